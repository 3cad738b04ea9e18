/*
 * Describes how a number is drawn on a symbol: its group, positions, font and scale, width,
 * alignment, two colors and a flash period in milliseconds. All of these are read as attributes of
 * a Number element.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Number")
public class NumberConfig {
    @Attribute(name = "group")
    private int group;
    /**
     * The XML names are shortened: pointSX and pointCX fill the start-x and center-x fields.
     */
    @Attribute(name = "pointSX")
    private float pointStartX;
    @Attribute(name = "pointY")
    private float pointY;
    @Attribute(name = "pointCX")
    private float pointCenterX;
    @Attribute(name = "font")
    private String font;
    @Attribute(name = "fontScale")
    private float fontScale;
    @Attribute(name = "color")
    private String color;
    @Attribute(name = "flashingColor")
    private String flashingColor;
    @Attribute(name = "width")
    private float width;
    /**
     * The Simple library matches the attribute text to one of the constants Left, Center or Right
     * by name.
     */
    @Attribute(name = "alignment")
    private TextAlignment alignment;
    @Attribute(name = "flashTimeMillis")
    private int flashTimeMillis;

    public int getGroup() {
        return group;
    }

    public float getPointStartX() {
        return pointStartX;
    }

    public float getPointY() {
        return pointY;
    }

    public float getPointCenterX() {
        return pointCenterX;
    }

    public String getFont() {
        return font;
    }

    public float getFontScale() {
        return fontScale;
    }

    public float getWidth() { return width; }

    public int getFlashTimeMillis() {
        return flashTimeMillis;
    }

    public TextAlignment getAlignment() {
        return alignment;
    }

    /**
     * Calls ColorParser on every call instead of caching the result. getFlashingColor works the
     * same way.
     */
    public Color getColor() {
        return ColorParser.parseColor(color);
    }

    public Color getFlashingColor() {
        return ColorParser.parseColor(flashingColor);
    }
}
