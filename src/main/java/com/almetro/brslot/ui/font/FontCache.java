/*
 * Caches bitmap fonts by name and scale, loading them either synchronously on demand in getFont or
 * in the background from a queue. preload only enqueues a key; processQueue, called repeatedly,
 * starts at most one background load per call and waits until that font appears in loadedFonts
 * before taking the next. The background task parses the font file on a single-thread executor,
 * then posts texture and font creation to the render thread. attach must run before processQueue
 * or getDefaultFont, because it creates the executor and default font and registers the cache as
 * FontCacheService; detach undoes all of that.
 */
package com.almetro.brslot.ui.font;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.framework.component.Component;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.DeviceInfo;
import com.almetro.framework.ui.GameAssets;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FontCache implements FontCacheService, Component {

	private AsyncExecutor executor;

	/**
	 * Master fonts by key; getFont hands out copies of these, and the dispose methods act on these
	 * entries.
	 */
	final Map<FontKey, BitmapFont> loadedFonts;

	/**
	 * Key whose background load is in flight; it stays set until that font lands in loadedFonts
	 * and a later processQueue call moves on, so hasPending reports true meanwhile.
	 */
	private FontKey pendingFont;

	private BitmapFont defaultFont;

	private Queue<FontKey> pendingQueue;

	/**
	 * Maps each listed name ending in -30 to the same name ending in -15; keyFor consults it only
	 * on low-resolution devices.
	 */
	private final Map<String, String> fontAliases;
	
	public FontCache() {
		fontAliases = new HashMap<String, String>();
		fontAliases.put("arial-30", "arial-15");
		fontAliases.put("baabook-30", "baabook-15");
		fontAliases.put("boombox-30", "boombox-15");
		fontAliases.put("calibri-30", "calibri-15");
		fontAliases.put("edosz-30", "edosz-15");
		fontAliases.put("lucidahw-30", "lucidahw-15");
		fontAliases.put("stheiti-30", "stheiti-15");
		fontAliases.put("yuppysc-30", "yuppysc-15");
		fontAliases.put("yuppytc-30", "yuppytc-15");
		
		loadedFonts = new ConcurrentHashMap<FontKey, BitmapFont>();
		pendingQueue = new ConcurrentLinkedQueue<FontKey>();

	}

	@Override
	public boolean hasPending() {
		return !pendingQueue.isEmpty() || pendingFont != null;
	}

	@Override
	public boolean isCached(float scale, final String fontName) {
		return loadedFonts.containsKey(keyFor(fontName, scale));
	}

	@Override
	public void preload(float scale, final String fontName) {
		final FontKey key = keyFor(fontName, scale);
		// Add the key to queue
		pendingQueue.add(key);
	}

	@Override
	public void unload(float scale, final String fontName) {
		disposeFont(fontName, scale);
	}

	@Override
	public void processQueue() {
		if (!pendingQueue.isEmpty() || pendingFont != null) {
			boolean preload = false;
			// No load in flight: poll past keys that are already loaded; an exhausted queue leaves
			// pendingFont null and starts nothing.
			if (pendingFont == null) {
				// Get the next font
				do {
					pendingFont = pendingQueue.poll();

					if (pendingFont == null) {
						preload = false;
						// There's no font to fetch
						break;
					}
				} while (loadedFonts.containsKey(pendingFont));
				if (pendingFont != null) {
					preload = true;
				}
			} else if (pendingFont != null && loadedFonts.containsKey(pendingFont)) {
				do {
					// Grab next font to load
					pendingFont = pendingQueue.poll();

					if (pendingFont == null) {
						break;
					}
				} while (loadedFonts.containsKey(pendingFont));
				if (pendingFont != null) {
					preload = true;
				}
			}

			if (preload) {
				final FontKey next = pendingFont;
				executor.submit(new AsyncTask<Object>() {

					@Override
					public Object call() {
						String fontPath = next.fontName;
						// Bare names resolve through GameAssets; a name containing a slash is used
						// directly as an internal file path.
						if (!fontPath.contains("/")) {
							fontPath =GameAssets.getInstance().getFontPath(next.fontName);
						}
						// Only the font descriptor is parsed here, off the render thread; the
						// texture must be created on the render thread, which postRunnable
						// arranges.
						final BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData(Gdx.files.internal(fontPath), false);
						// Build the font on the render thread
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								Texture texture = new Texture(data.getImagePath(0));
								TextureRegion textureRegion = new TextureRegion(texture);
								textureRegion.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
								BitmapFont newFont = new BitmapFont(data, textureRegion, true);
								newFont.setScale(next.size);
								loadedFonts.put(next, newFont);
								// The font then owns its texture, so disposing it through
								// disposeFont or disposeAll also frees the texture.
								newFont.setOwnsTexture(true);
							}
						});
						return null;
					}
				});
			}
		}
	}

	@Override
	public BitmapFont getFont(float scale, String fontName) {
		final FontKey key = keyFor(fontName, scale);
		BitmapFont font = loadedFonts.get(key);
		if (font == null) {
			// We don't have it yet, we'll need to load it. We need to
			// do it synchronously, as we need it now.
			Gdx.app.log("FONT", "Shared font not configured with scale " + scale + " and name " + fontName + " creating font and caching");
			String fontPath = fontName;
			if (!fontPath.contains("/")) {
				fontPath =GameAssets.getInstance().getFontPath(fontName);
			}
			font = new BitmapFont(Gdx.files.internal(fontPath), false);
			TextureRegion region = font.getRegion();
			region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			font.setScale(scale);
			loadedFonts.put(key, font);
		}

		// Each caller gets a new BitmapFont sharing the cached font's data and region, while the
		// cached entry stays in the map for later calls.
		BitmapFont copy = new BitmapFont(font.getData(), font.getRegion(), font.usesIntegerPositions());
		return copy;
	}

	@Override
	public BitmapFont getDefaultFont() {
		// Same copying as getFont; defaultFont is null before attach and after detach.
		return new BitmapFont(defaultFont.getData(), defaultFont.getRegion(), defaultFont.usesIntegerPositions());
	}

	@Override
	public void disposeFont(String fontName, float size) {
		// Remove and dispose the font
		final FontKey key = keyFor(fontName, size);
		BitmapFont font = loadedFonts.get(key);
		if (font != null) {
			loadedFonts.remove(key);
			font.dispose();
		}
	}

	@Override
	public void disposeAll() {
		for (BitmapFont font : loadedFonts.values()) {
			font.dispose();
		}
		loadedFonts.clear();
	}

	@Override
	public void logStatus() {
		Gdx.app.log("FSS", "Cache items " + loadedFonts.size() + " with contents " + loadedFonts.toString());
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void attach() {
		// Create the default libGDX font
		defaultFont = new BitmapFont();
		TextureRegion region = defaultFont.getRegion();
		region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// One worker thread, so queued font files are parsed one at a time.
		executor = new AsyncExecutor(1);
		ServiceLocator.getInstance().register(FontCacheService.class, this);
	}

	@Override
	public void detach() {
		ServiceLocator.getInstance().unregister(this);
		pendingQueue.clear();

		if (executor != null) {
			executor.dispose();
			executor = null;
		}

		disposeAll();

		defaultFont.dispose();
		defaultFont = null;
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	private FontKey keyFor(String fontName, float scale) {
		// On low-resolution devices an aliased name becomes its -15 variant at double scale, e.g.
		// arial-30 at 0.5 becomes arial-15 at 1.0; other names keep their name and scale.
		if (DeviceInfo.getInstance().isLowRes() && fontAliases.get(fontName) != null) {
			return new FontKey(this, fontAliases.get(fontName), 2 * scale);
		}
		else {
			return new FontKey(this, fontName, scale);
		}
	}

}
