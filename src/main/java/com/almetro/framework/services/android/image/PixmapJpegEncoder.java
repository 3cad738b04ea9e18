/*
 * Turns a libGDX Pixmap into a JPEG preview on Android. The pixels are repacked into an int array
 * and wrapped in an Android Bitmap. That bitmap is scaled so its longer side equals size while the
 * aspect ratio is kept, then compressed at quality 40 into the caller's buffer. Both bitmaps are
 * then recycled, and the method returns JPG_FORMAT to name what it wrote.
 */
package com.almetro.framework.services.android.image;

import android.graphics.Bitmap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.almetro.framework.services.screenshot.ImageEncoder;

import java.io.ByteArrayOutputStream;

public class PixmapJpegEncoder implements ImageEncoder {
    @Override
    public String encode(Pixmap p, ByteArrayOutputStream buffer, int size) {
        final int[] pixels = toPixelArray(p);
        // The bitmap takes its width and height from Gdx.graphics, not from the pixmap, so the
        // pixel array must hold at least screen width times screen height entries.
        Bitmap source = Bitmap.createBitmap(pixels, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), Bitmap.Config.ARGB_8888);
        int width = size;
        int height = size;

        // With size 200 and an 800x600 source, height = round(200 / 800 × 600) = 150, giving
        // 200x150; a square source falls through both branches and stays 200x200.
        if (source.getWidth() > source.getHeight()) {
            height = Math.round(((float) width / (float) source.getWidth()) * (float) source.getHeight());
        } else if (source.getHeight() > source.getWidth()) {
            width = Math.round(((float) height / (float) source.getHeight()) * (float) source.getWidth());
        }

        Bitmap preview = Bitmap.createScaledBitmap(source, width, height, true);
        preview.compress(Bitmap.CompressFormat.JPEG, 40, buffer);

        if (source != null && !source.isRecycled()) {
            source.recycle();
        }

        if (preview != null && !preview.isRecycled()) {
            preview.recycle();
        }

        return JPG_FORMAT;
    }

    private int[] toPixelArray(Pixmap pixmap) {
        int w = pixmap.getWidth();
        int h = pixmap.getHeight();
        int[] pixels = new int[w * h];
        int index = 0;

        // Rows are filled top to bottom and left to right, the row-major order createBitmap reads
        // when its stride equals the width.
        for (int j = 0; j < h; ++j) {
            for (int i = 0; i < w; ++i, ++index) {
                int p = pixmap.getPixel(i, j);
                // RGBA8888 to ARGB with the alpha forced opaque
                pixels[index] = (p >> 8) | 0xff000000;
            }
        }

        return pixels;
    }
}
