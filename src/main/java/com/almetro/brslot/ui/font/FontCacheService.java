/*
 * Service contract for a font cache keyed by name and scale: fonts can be queued for background
 * loading, polled for progress, fetched on demand, and disposed one at a time or all together.
 */
package com.almetro.brslot.ui.font;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.almetro.framework.services.Service;

public interface FontCacheService extends Service {

	public void disposeFont(String fontName, float size);

    public boolean isCached(float scale, final String fontName);

    public void preload(float scale, final String fontName);

    public void unload(float scale, final String fontName);

    public BitmapFont getFont(float scale, String fontName);

    public boolean hasPending();

    public void processQueue();

    public BitmapFont getDefaultFont();

    /**
     * Dispose all the fonts
     */
    public void disposeAll();

    /**
     * Log the current status of loaded fonts.
     */
    public void logStatus();
}
