/*
 * Holds a rectangle's x, y, width and height, read from XML attributes, and builds a libGDX
 * Rectangle from them on first request.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.math.Rectangle;

import org.simpleframework.xml.Attribute;

public class BoundsConfig {
    @Attribute(name = "x")
    private float x;
    @Attribute(name = "y")
    private float y;
    @Attribute(name = "width")
    private float width;
    @Attribute(name = "height")
    private float height;
    private Rectangle bounds;

    public Rectangle getBounds() {
        // The Rectangle is built once and the same object is returned on later calls, so a change
        // one caller makes to it is seen by every other caller.
        if(bounds == null) {
            bounds = new Rectangle(x, y, width,height);
        }
        return bounds;
    }
}
