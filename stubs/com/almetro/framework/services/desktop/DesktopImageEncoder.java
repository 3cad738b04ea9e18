// Stand-in for the Android JPEG encoder (PixmapJpegEncoder) on the desktop: does the same work
// with javax.imageio, a JPEG at quality 40 whose longer side is size.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.almetro.framework.services.screenshot.ImageEncoder;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Copies the pixmap into an RGB image one pixel at a time, scales it with bilinear filtering and
 * writes it with the first JPEG writer ImageIO lists; a write failure becomes a
 * GdxRuntimeException.
 */
public class DesktopImageEncoder implements ImageEncoder {
    @Override
    public String encode(Pixmap p, ByteArrayOutputStream buffer, int size) {
        BufferedImage source = new BufferedImage(p.getWidth(), p.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int j = 0; j < p.getHeight(); ++j) {
            for (int i = 0; i < p.getWidth(); ++i) {
                // RGBA8888 to RGB, alpha dropped
                source.setRGB(i, j, p.getPixel(i, j) >>> 8);
            }
        }

        // The longer side becomes size, keeping the aspect ratio.
        int width = size;
        int height = size;
        if (source.getWidth() > source.getHeight()) {
            // Example: a 960x640 capture at size 480 gives 480x320.
            height = Math.round(((float) width / (float) source.getWidth()) * (float) source.getHeight());
        } else if (source.getHeight() > source.getWidth()) {
            width = Math.round(((float) height / (float) source.getHeight()) * (float) source.getWidth());
        }

        BufferedImage preview = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = preview.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(source, 0, 0, width, height, null);
        g.dispose();

        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(0.4f);
        try {
            ImageOutputStream out = ImageIO.createImageOutputStream(buffer);
            writer.setOutput(out);
            writer.write(null, new IIOImage(preview, null, null), param);
            out.close();
        } catch (IOException e) {
            throw new GdxRuntimeException(e);
        } finally {
            writer.dispose();
        }

        return JPG_FORMAT;
    }
}
