/*
 * Encodes a Pixmap into the caller's buffer at a given size and returns a format name such as
 * PNG_FORMAT or JPG_FORMAT.
 */
package com.almetro.framework.services.screenshot;

import com.badlogic.gdx.graphics.Pixmap;
import com.almetro.framework.services.Service;

import java.io.ByteArrayOutputStream;

public interface ImageEncoder extends Service {
    String PNG_FORMAT = "png";
    String JPG_FORMAT = "jpg";

    String encode(Pixmap p, ByteArrayOutputStream buffer, int size);
}
