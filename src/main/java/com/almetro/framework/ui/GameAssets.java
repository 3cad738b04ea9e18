/*
 * Keeps one shared libGDX AssetManager for the app and adds lookup of atlas regions by name. The
 * manager is created on first use. Creating it at once queues the core texture atlases, using the
 * low-resolution variants when DeviceInfo reports a low-res device, and the generic sound effects.
 * Callers then drive loading through update, which after each step indexes the regions of every
 * loaded atlas so that createSprite can find the right atlas from a region name alone. allLoaded
 * reports whether that core set is ready, dispose releases it and drops the manager, and the
 * helper methods build per-game asset paths from a title's name.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;
import com.almetro.brslot.games.GameTitle;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class GameAssets {
    /**
     * Created eagerly as the single shared instance; the AssetManager inside it is created lazily
     * by getAssetManager.
     */
    private static final GameAssets instance = new GameAssets();
    /**
     * Null until first access and again after dispose; the other methods reach it through
     * getAssetManager, so the next access after dispose recreates it and queues the core files
     * again.
     */
    private AssetManager assetManager;
    /**
     * Loaded straight from a file rather than through the manager, so it is freed separately in
     * dispose and disposeBlankTexture.
     */
    private Texture blankTexture;

    /**
     * Maps each atlas region name to the path of the atlas it was found in; registerAtlasRegions
     * fills it and unload prunes it, and createSprite depends on it.
     */
    private Map<String, String> regionAtlasPaths = new ConcurrentHashMap<String, String>();
    /**
     * Holds file names passed to load and not yet unloaded; load checks it so that a path reaches
     * the manager only once.
     */
    private Set<String> pendingLoads = new HashSet<String>();

    private GameAssets() {
    }

    public static GameAssets getInstance() {
        return instance;
    }

    /**
     * Creates the manager and queues the core atlases and sounds on the first call, or on the
     * first call after dispose.
     */
    private AssetManager getAssetManager() {
        if (assetManager == null) {
            // Create the manager under a lock
            synchronized (this) {
                initManager();
            }
        }

        return assetManager;
    }

    public void dispose() {
        if (blankTexture != null) {
            blankTexture.dispose();
            blankTexture = null;
        }

        // Unloading the atlases through unload also drops their region-name entries, which has to
        // happen while the manager still reports their types.
        unloadAtlases();
        // This sound list has to match queueSounds and allLoaded; a sound added to one of the
        // three needs adding to the other two.
        unload("Generic/sfx/button_push.mp3");
        unload("Generic/sfx/button_push2.mp3");
        unload("Generic/sfx/button_push3.mp3");
        unload("Generic/sfx/cashin.mp3");
        unload("Generic/sfx/cymbals.mp3");
        unload("Generic/sfx/drumroll.mp3");
        unload("Generic/sfx/fb_notification.mp3");
        unload("Generic/sfx/firealarm.mp3");
        unload("Generic/sfx/firealarm2.mp3");
        unload("Generic/sfx/firealarm3.mp3");
        unload("Generic/sfx/gamble_lose.mp3");
        unload("Generic/sfx/gamble_takewin.mp3");
        unload("Generic/sfx/gamble_win.mp3");
        unload("Generic/sfx/notification.mp3");
        // Nulling the manager and emptying pendingLoads lets the next access build a fresh manager
        // and queue every core file again.
        assetManager.dispose();
        assetManager = null;
        pendingLoads.clear();
    }

    private void initManager() {
        // The field is assigned before anything is queued because load calls getAssetManager,
        // which would otherwise still see null and run initManager again.
        assetManager = new AssetManager();
        queueCoreAssets();
        queueSounds();
    }

    /**
     * Returns true only when every core atlas and every generic sound queued by initManager has
     * finished loading; the paths checked mirror queueCoreAssets and queueSounds.
     */
    public boolean allLoaded() {
        return areCoreAssetsLoaded() &&
                isLoaded("Generic/sfx/button_push.mp3", Sound.class) &&
                isLoaded("Generic/sfx/button_push2.mp3", Sound.class) &&
                isLoaded("Generic/sfx/button_push3.mp3", Sound.class) &&
                isLoaded("Generic/sfx/cashin.mp3", Sound.class) &&
                isLoaded("Generic/sfx/cymbals.mp3", Sound.class) &&
                isLoaded("Generic/sfx/drumroll.mp3", Sound.class) &&
                isLoaded("Generic/sfx/fb_notification.mp3", Sound.class) &&
                isLoaded("Generic/sfx/firealarm.mp3", Sound.class) &&
                isLoaded("Generic/sfx/firealarm2.mp3", Sound.class) &&
                isLoaded("Generic/sfx/firealarm3.mp3", Sound.class) &&
                isLoaded("Generic/sfx/gamble_lose.mp3", Sound.class) &&
                isLoaded("Generic/sfx/gamble_takewin.mp3", Sound.class) &&
                isLoaded("Generic/sfx/gamble_win.mp3", Sound.class) &&
                isLoaded("Generic/sfx/notification.mp3", Sound.class);
    }

    //-------------------------------------------------------------
    // Proxy methods to underlying asset manager
    //-------------------------------------------------------------

    public <T> T get(String fileName) {
        // Both get overloads ask the manager, which throws if the file is not loaded yet; the
        // typed form also matches the asset's class.
        return getAssetManager().get(fileName);
    }

    public <T> T get(String fileName, Class<T> type) {
        return getAssetManager().get(fileName, type);
    }

    /**
     * Two load calls for one path reach the manager once; the path can be queued again only after
     * unload removes it from pendingLoads.
     */
    public <T> void load(String fileName, Class<T> type) {
        if (!pendingLoads.contains(fileName)) {
            pendingLoads.add(fileName);
            getAssetManager().load(fileName, type);
        }
    }

    public void unload(String fileName) {
        // Forgetting the name first lets a later load queue the file again.
        pendingLoads.remove(fileName);

        // Need to remove TextureRegion->atlas path mapping if atlas was unloaded
        if (getAssetManager().getAssetType(fileName) != null && getAssetManager().getAssetType(fileName).equals(TextureAtlas.class)) {
            Iterator<Map.Entry<String, String>> iterator = regionAtlasPaths.entrySet().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getValue().equals(fileName)) {
                    iterator.remove();
                }
            }
        }

        // The region entries are pruned above, before this call, because once the manager drops
        // the file it no longer reports its type and the TextureAtlas check would not match.
        getAssetManager().unload(fileName);
    }

    public <T> boolean contains(T asset) {
        return getAssetManager().containsAsset(asset);
    }

    public <T> String getFileName(T asset) {
        return getAssetManager().getAssetFileName(asset);
    }

    public boolean isLoaded(String fileName) {
        return getAssetManager().isLoaded(fileName);
    }

    public boolean isLoaded(String fileName, Class type) {
        return getAssetManager().isLoaded(fileName, type);
    }

    /**
     * Get a {@link TextureAtlas} instance containing a given {@link TextureRegion}.
     */
    public TextureAtlas getAtlasForSprite(String regionName) {
        // Only regions of atlases already indexed by update are found; an unknown name, or one
        // whose atlas was unloaded, throws a RuntimeException.
        String atlasPath = regionAtlasPaths.get(regionName);
        if (atlasPath == null) {
            throw new RuntimeException("TextureAtlas not found for sprite with name " + regionName);
        }

        return get(atlasPath, TextureAtlas.class);
    }

    /**
     * Creates a {@link Sprite} instance using given {@link TextureRegion} as source.
     */

    public Sprite createSprite(String regionName) {
        TextureAtlas atlas = getAtlasForSprite(regionName);
        // A new Sprite is built from the region on each call, so callers can position and tint
        // their sprites independently.
        return atlas.createSprite(regionName);
    }

    public boolean update() {
        // Region indexing runs after every step, finished or not, so atlases that completed during
        // this step are usable at once; the returned flag is the manager's, true once the queue is
        // empty.
        boolean update = getAssetManager().update();
        registerAtlasRegions();
        return update;
    }

    public boolean update(int millis) {
        // Works like update, but lets the manager keep loading for up to the given milliseconds
        // before returning.
        boolean update = getAssetManager().update(millis);
        registerAtlasRegions();
        return update;
    }

    public void finishLoading() {
        // Blocks until the queue is done but does not index atlas regions, so an update call is
        // still needed before createSprite can find regions from atlases loaded here.
        getAssetManager().finishLoading();
    }

    public int getLoadedCount() {
        return getAssetManager().getLoadedAssets();
    }

    public int getQueuedCount() {
        return getAssetManager().getQueuedAssets();
    }

    public float getProgress() {
        return getAssetManager().getProgress();
    }

    public int getReferenceCount(String fileName) {
        return getAssetManager().getReferenceCount(fileName);
    }

    public void setReferenceCount(String fileName, int refCount) {
        getAssetManager().setReferenceCount(fileName, refCount);
    }

    public String getDiagnostics() {
        return getAssetManager().getDiagnostics();
    }

    public Array<String> getAssetNames() {
        return getAssetManager().getAssetNames();
    }

    public Array<String> getDependencies(String fileName) {
        return getAssetManager().getDependencies(fileName);
    }

    public Class getAssetType(String fileName) {
        return getAssetManager().getAssetType(fileName);
    }

    //-------------------------------------------------------------
    // Helper methods for asset paths
    //-------------------------------------------------------------
    public String getSymbolButtonsPath(GameTitle gameTitle) {
        // Example: for a title whose getName returns N, a low-res device gets
        // N/gfx/symbols_buttons_textures_lr.txt and other devices
        // N/gfx/symbols_buttons_textures.txt; the background, additional background and animation
        // paths below follow the same pattern.
        String path = gameTitle.getName();
        boolean lowRes = DeviceInfo.getInstance().isLowRes();

        if (lowRes) {
            path += "/gfx/symbols_buttons_textures_lr.txt";
        } else {
            path += "/gfx/symbols_buttons_textures.txt";
        }

        return path;
    }

    public String getBackgroundPath(GameTitle gameTitle) {
        String path = gameTitle.getName();
        boolean lowRes = DeviceInfo.getInstance().isLowRes();

        if (lowRes) {
            path += "/gfx/background_textures_lr.txt";
        } else {
            path += "/gfx/background_textures.txt";
        }

        return path;
    }

    public String getAdditionalBackgroundPath(GameTitle gameTitle) {
        boolean lowRes = DeviceInfo.getInstance().isLowRes();

        String path;
        if (lowRes) {
            path = gameTitle.getName() + "/gfx/additional_bg_textures_lr.txt";
        } else {
            path = gameTitle.getName() + "/gfx/additional_bg_textures.txt";
        }

        return path;
    }

    public String getAnimationPath(GameTitle gameTitle) {
        String path = gameTitle.getName();
        boolean lowRes = DeviceInfo.getInstance().isLowRes();

        if (lowRes) {
            path += "/gfx/animation_textures_lr.txt";
        } else {
            path += "/gfx/animation_textures.txt";
        }

        return path;
    }

    public String getFgTextPath() {
        return "Generic/gfx/fg_text.txt";
    }

    public String getFontPath(String fontName) {
        return "data/fonts/" + fontName + ".fnt";
    }

    /**
     * Localized fonts sit under the title's own folder, while getFontPath uses the shared
     * data/fonts folder.
     */
    public String getLocalizedFontPath(String fontName, GameTitle title) {
        return title.getName() + "/fonts/" + fontName + ".fnt";

    }

    public String getSfxPath(GameTitle gameTitle, String soundName) {
        return gameTitle.getName() + "/sfx/" + soundName;
    }

    /**
     * getGenericSoundPath below builds the identical path.
     */
    public String getGenericSfxPath(String soundName) {
        return "Generic/sfx/" + soundName;
    }

    public String getGenericSoundPath(String soundName) {
        return "Generic/sfx/" + soundName;
    }

    public String getBgmPath(GameTitle gameTitle, String bgmName) {
        return gameTitle.getName() + "/bgm/" + bgmName;
    }

    public Texture getBlankTexture() {
        // Created on first request and again after each disposal; linear filtering and repeat
        // wrapping let the one image be stretched smoothly or tiled across any size.
        if (blankTexture == null) {
            Gdx.app.log("Assets", "Blank texture is null - setting it up");
            blankTexture = new Texture(Gdx.files.internal("Generic/gfx/line_texture.png"));
            blankTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
            blankTexture.setWrap(TextureWrap.Repeat, TextureWrap.Repeat);
        }

        return blankTexture;
    }

    //-------------------------------------------------------------
    // Private helper methods
    //-------------------------------------------------------------

    private void registerAtlasRegions() {
        // getAssetNames lists only assets that have finished loading, so atlases still queued are
        // picked up by a later update.
        for (String fileName : getAssetManager().getAssetNames()) {
            // An atlas whose path already appears as a value is skipped, so each atlas is scanned
            // once; unload removes its entries, so a reloaded atlas is scanned again.
            if (getAssetType(fileName).equals(TextureAtlas.class) && !regionAtlasPaths.containsValue(fileName)) {
                TextureAtlas atlas = get(fileName, TextureAtlas.class);
                for (AtlasRegion region : atlas.getRegions()) {
                    // put overwrites, so a region name that appears in several atlases maps to
                    // whichever atlas was scanned last.
                    regionAtlasPaths.put(region.name, fileName);
                }
            }
        }
    }

    private boolean areCoreAssetsLoaded() {
        // Checks the same resolution variant that queueCoreAssets picked; button_text.txt has one
        // version shared by both branches.
        boolean coreAssetsLoaded = true;

        if (DeviceInfo.getInstance().isLowRes()) {
            coreAssetsLoaded &= isLoaded("Generic/gfx/button_text.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/gamble_cards_lr.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/generic_buttons_lr.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/generic_backgrounds_lr.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/all_icons_lr.txt", TextureAtlas.class);
        } else {
            coreAssetsLoaded &= isLoaded("Generic/gfx/button_text.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/gamble_cards.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/generic_buttons.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/generic_backgrounds.txt", TextureAtlas.class);
            coreAssetsLoaded &= isLoaded("Generic/gfx/all_icons.txt", TextureAtlas.class);
        }

        return coreAssetsLoaded;
    }

    private void queueCoreAssets() {
        // button_text.txt is queued at both resolutions; the other atlases come in _lr variants on
        // low-res devices.
        load("Generic/gfx/button_text.txt", TextureAtlas.class);

        if (DeviceInfo.getInstance().isLowRes()) {
            load("Generic/gfx/gamble_cards_lr.txt", TextureAtlas.class);
            load("Generic/gfx/generic_buttons_lr.txt", TextureAtlas.class);
            load("Generic/gfx/generic_backgrounds_lr.txt", TextureAtlas.class);
            load("Generic/gfx/all_icons_lr.txt", TextureAtlas.class);
        } else {
            load("Generic/gfx/gamble_cards.txt", TextureAtlas.class);
            load("Generic/gfx/generic_buttons.txt", TextureAtlas.class);
            load("Generic/gfx/generic_backgrounds.txt", TextureAtlas.class);
            load("Generic/gfx/all_icons.txt", TextureAtlas.class);
        }
    }

    private void unloadAtlases() {
        // This method has to list the same files as queueCoreAssets, or atlases stay loaded and
        // their region names stay mapped after dispose.
        unload("Generic/gfx/button_text.txt");

        if (DeviceInfo.getInstance().isLowRes()) {
            unload("Generic/gfx/generic_buttons_lr.txt");
            unload("Generic/gfx/generic_backgrounds_lr.txt");
            unload("Generic/gfx/all_icons_lr.txt");
            unload("Generic/gfx/gamble_cards_lr.txt");
        } else {
            unload("Generic/gfx/generic_buttons.txt");
            unload("Generic/gfx/generic_backgrounds.txt");
            unload("Generic/gfx/all_icons.txt");
            unload("Generic/gfx/gamble_cards.txt");
        }
    }

    private void queueSounds() {
        load("Generic/sfx/button_push.mp3", Sound.class);
        load("Generic/sfx/button_push2.mp3", Sound.class);
        load("Generic/sfx/button_push3.mp3", Sound.class);
        load("Generic/sfx/cashin.mp3", Sound.class);
        load("Generic/sfx/cymbals.mp3", Sound.class);
        load("Generic/sfx/drumroll.mp3", Sound.class);
        load("Generic/sfx/fb_notification.mp3", Sound.class);
        load("Generic/sfx/firealarm.mp3", Sound.class);
        load("Generic/sfx/firealarm2.mp3", Sound.class);
        load("Generic/sfx/firealarm3.mp3", Sound.class);
        load("Generic/sfx/gamble_lose.mp3", Sound.class);
        load("Generic/sfx/gamble_takewin.mp3", Sound.class);
        load("Generic/sfx/gamble_win.mp3", Sound.class);
        load("Generic/sfx/notification.mp3", Sound.class);
    }

    /**
     * Frees only the blank texture; the next getBlankTexture call reloads it from file.
     */
    public void disposeBlankTexture() {
        if (blankTexture != null) {
            blankTexture.dispose();
            blankTexture = null;
        }
    }

    public void release() {
    }
}
