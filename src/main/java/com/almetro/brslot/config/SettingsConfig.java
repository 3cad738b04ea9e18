/*
 * Holds the settings screen's background sprite, heading color, heading shadow color and shadow
 * offset, read from attributes. The optional ones have defaults.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "SettingsConfiguration")
public class SettingsConfig {
    @Attribute(name = "backgroundSprite")
    private String backgroundSprite;
    @Attribute(name = "headingShadowColor", required = false)
    private String headingShadowColor;
    @Attribute(name = "headingShadowOffset", required = false)
    private String headingShadowOffset;
    /**
     * Simple leaves an absent optional attribute at its initial value, so this field stays white
     * when headingColor is missing.
     */
    @Attribute(name = "headingColor", required = false)
    private String headingColor = "#ffffff";

    public String getBackgroundSprite() {
        return backgroundSprite;
    }

    public Color getHeadingColor() { return ColorParser.parseColor(headingColor); }

    /**
     * Callers get null when no shadow color is configured.
     */
    public Color getHeadingShadowColor() { return headingShadowColor == null ? null : ColorParser.parseColor(headingShadowColor); }

    public float[] getHeadingShadowOffset() {
        final float[] ret;
        if (headingShadowOffset == null) {
            // With no attribute the offset defaults to {-2, -2}. Otherwise the first two
            // comma-separated values are parsed, so "3,-1" gives {3, -1}. Extra values are
            // ignored, and fewer than two values throw ArrayIndexOutOfBoundsException.
            ret = new float[] {-2f, -2f};
        } else {
            ret = new float[2];
            final String[] parts = headingShadowOffset.split(",");
            for (int i = 0; i < 2; ++i) {
                ret[i] = Float.parseFloat(parts[i]);
            }
        }
        return ret;
    }
}
