/*
 * A Sprite whose image is downloaded from a URL on a background thread. Until the image arrives it
 * draws a dark grey rectangle with an activity indicator, which spins while loading is true. The
 * loader thread reads the bytes, decodes them into a Pixmap and copies that into a power-of-two
 * Pixmap. It then posts to the libGDX render thread, where the Texture is created, the region,
 * size and origin are set, and loaded is turned on. The loading and loaded flags are shared
 * between these threads.
 */
package com.almetro.framework.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Jpeg;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteSprite extends Sprite {

    private Sprite indicator;
    private Sprite background;
    private Thread loaderThread;
    final String url;
    /**
     * loading is true while the loader thread runs. loaded becomes true only on the render thread,
     * once the texture region is in place.
     */
    boolean loading;
    boolean loaded;
    /**
     * boundsSet and colorSet record that the caller chose a size or tint before the image arrived,
     * so the load callback does not overwrite them.
     */
    boolean boundsSet;
    boolean colorSet;

    public RemoteSprite(String url) {
        this(url, false);
    }

    public RemoteSprite(String url, boolean start) {
        this.url = url;
        background = new Sprite(GameAssets.getInstance().getBlankTexture());
        background.setColor(0.2f, 0.2f, 0.2f, 1f);
        indicator = GameAssets.getInstance().createSprite("activity_indicator");
        createLoaderThread();
        if (start) {
            startLoading();
        }
    }

    public void startLoading() {
        // A Thread can be started only once, so the NEW check means the image is fetched at most
        // once per sprite, even after cancelLoading or a failed load.
        if (!loading && !loaded && loaderThread.getState() == Thread.State.NEW) {
            loaderThread.start();
        }
    }

    public void cancelLoading() {
        // The interrupt flag is checked only once, in run, after download returns. A cancelled
        // fetch is then dropped before decoding.
        if (loaderThread.isAlive()) {
            loaderThread.interrupt();
        }
    }

    @Override
    public void draw(Batch spriteBatch) {
        if (loaded) {
            super.draw(spriteBatch);
        } else {
            background.draw(spriteBatch);
            // The indicator turns one degree clockwise per draw call, so it spins at frame rate.
            // After a failed load it stays still.
            if (loading) {
                indicator.rotate(-1);
            }
            indicator.draw(spriteBatch);
        }
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        if (getTexture() != null) {
            setRegionHeight((int) height);
        }
        boundsSet = true;
        layoutIndicator();
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // Marks the size as chosen by the caller, so the load callback keeps it rather than using
        // the image's natural size.
        boundsSet = true;
        layoutIndicator();
    }

    @Override
    public void setColor(Color tint) {
        super.setColor(tint);
        colorSet = true;
    }

    @Override
    public void setColor(float r, float g, float b, float a) {
        super.setColor(r, g, b, a);
        colorSet = true;
    }

    @Override
    public void setColor(float color) {
        super.setColor(color);
        colorSet = true;
    }

    public void dispose() {
        cancelLoading();
        // A texture exists only once loaded is true, so before that there is nothing to dispose.
        if (loaded) {
            getTexture().dispose();
        }
    }

    /**
     * The background fills the sprite bounds. The indicator is a square half the shorter side,
     * centred, with its origin at its centre so it spins in place. For bounds (0,0,200,100), w is
     * 50 and the indicator sits at (75,25) with origin (25,25). Once loaded, nothing is laid out.
     */
    private void layoutIndicator() {
        if (!loaded) {
            background.setBounds(getX(), getY(), getWidth(), getHeight());
            float w = Math.min(getWidth(), getHeight()) * 0.5f;
            indicator.setBounds(getX() + (getWidth() - w) / 2, getY() + (getHeight() - w) / 2, w, w);
            indicator.setOrigin(w / 2, w / 2);
        }
    }

    private void createLoaderThread() {
        loaderThread = new Thread(new Runnable() {

            // Reads the whole response body into memory and returns it. Any exception gives null,
            // which run treats like empty data.
            private byte[] download() {
                HttpURLConnection connection = null;
                InputStream in = null;
                ByteArrayOutputStream out = null;
                try {
                    URL nsUrl = new URL(url);
                    connection = (HttpURLConnection) nsUrl.openConnection();
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.setUseCaches(true);

                    // A timeout of 0 means no limit, so 30 seconds is applied only where no
                    // timeout was already set.
                    if (connection.getReadTimeout() == 0) {
                        connection.setReadTimeout(30000);
                    }
                    if (connection.getConnectTimeout() == 0) {
                        connection.setConnectTimeout(30000);
                    }

                    connection.connect();

                    in = connection.getInputStream();

                    out = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[4096];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    byte[] data = out.toByteArray();
                    return data;
                } catch (Exception e) {
                    return null;
                } finally {
                    StreamUtils.closeQuietly(in);
                    StreamUtils.closeQuietly(out);
                }
            }

            @Override
            public void run() {
                loading = true;
                byte[] data = download();
                // With no data, or once cancelled, nothing is set, so the placeholder stays on screen.
                if (data == null || data.length == 0 || Thread.currentThread().isInterrupted()) {
                    loading = false;
                    return;
                }
                Pixmap tex;
                try {
                    // Decodes the downloaded bytes directly into a Pixmap.
                    tex = new Pixmap(data, 0, data.length);
                } catch (GdxRuntimeException ex) {
                    // Progressive JPEGs are decoded with the separate JPEG reader
                    if (ex.getMessage().contains("progressive") || ex.getCause().getMessage().contains("progressive")) {
                        tex = Jpeg.read(data, 0, data.length);
                    } else {
                        loading = false;
                        throw ex;
                    }

                }
                final int width = tex.getWidth();
                final int height = tex.getHeight();
                // Copy into a power-of-two pixmap; the texture region crops it back to the image size
                final int potWidth = MathUtils.nextPowerOfTwo(tex.getWidth());
                final int potHeight = MathUtils.nextPowerOfTwo(tex.getHeight());
                // For a 300x200 image, potWidth is 512 and potHeight is 256, and the image is
                // copied into the top-left corner of p2.
                final Pixmap p2 = new Pixmap(potWidth, potHeight, tex.getFormat());
                p2.drawPixmap(tex, 0, 0, 0, 0, tex.getWidth(), tex.getHeight());
                // The decoded pixmap is no longer needed once it has been copied.
                tex.dispose();
                // Texture creation needs the GL context, so it runs on the render thread. p2 is
                // disposed there after the texture has been built from it.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        TextureRegion region = new TextureRegion(new Texture(p2),
                                0, 0, width, height);
                        p2.dispose();
                        setRegion(region);
                        if (!colorSet) {
                            setColor(1, 1, 1, 1);
                        }
                        // Without a caller size, the sprite takes the image's pixel size, for
                        // example 300x200.
                        if (!boundsSet) {
                            setSize(region.getRegionWidth(), region.getRegionHeight());
                        }
                        // The origin is half the sprite size: (150,100) for a 300x200 image.
                        setOrigin(getWidth() / 2, getHeight() / 2);
                        // Set last, so draw switches to the image only after the region, size and
                        // origin are all in place.
                        loaded = true;
                    }
                });
                // This may run before the posted runnable does. In that gap the placeholder is
                // drawn with the indicator standing still.
                loading = false;
            }
        });
    }
}
