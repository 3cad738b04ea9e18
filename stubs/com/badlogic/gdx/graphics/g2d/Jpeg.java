package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * Stand-in for the JPEG reader that RemoteSprite expects in libGDX's package (libGDX 1.5.5 has none).
 * Decodes JPEGs that Pixmap's own decoder rejects, progressive ones included, with the JDK's image
 * reader (javax.imageio, so on the desktop only).
 */
public class Jpeg {

    public static Pixmap read(byte[] data, int offset, int length) {
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(data, offset, length));
        } catch (IOException e) {
            throw new GdxRuntimeException("Couldn't read JPEG", e);
        }
        if (image == null) {
            throw new GdxRuntimeException("Not a readable image");
        }
        Pixmap pixmap = new Pixmap(image.getWidth(), image.getHeight(), Pixmap.Format.RGBA8888);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // ARGB to RGBA
                int argb = image.getRGB(x, y);
                pixmap.drawPixel(x, y, (argb << 8) | (argb >>> 24));
            }
        }
        return pixmap;
    }
}
