/*
 * Holds the reel area's start point and pixel size, a symbol name prefix, an optional frame rate
 * and an optional list of per-reel SingleReelConfig entries, all read from a ReelConfiguration
 * element.
 */
package com.almetro.brslot.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ReelConfiguration")
public class ReelConfig {
    @Attribute(name = "startPointX")
    private float startPointX;
    @Attribute(name = "startPointY")
    private float startPointY;
    @Attribute(name = "reelWidthPixels")
    private float reelWidthPixels;
    @Attribute(name = "reelHeightPixels")
    private float reelHeightPixels;
    /**
     * Optional. When the attribute is absent the field stays 0, and getExpectedFrameRate falls
     * back to 60.
     */
    @Attribute(name = "expectedFrameRate", required = false)
    private int expectedFrameRate;
    @Attribute(name = "symbolNamePrefix")
    private String symbolNamePrefix;
    /**
     * Inline means each SingleReelConfiguration element sits directly under the root with no
     * wrapper element. When there are none, the field stays null.
     */
    @ElementList(name = "SingleReelConfiguration", required = false, inline = true)
    private List<SingleReelConfig> singleReelConfigs;

    public float getStartPointX() {
        return startPointX;
    }

    public float getStartPointY() {
        return startPointY;
    }

    public float getReelWidthPixels() {
        return reelWidthPixels;
    }

    public float getReelHeightPixels() {
        return reelHeightPixels;
    }

    public List<SingleReelConfig> getSingleReelConfigs() {
        return singleReelConfigs;
    }

    public String getSymbolNamePrefix() {
        return symbolNamePrefix;
    }

    public int getExpectedFrameRate() {
        // An explicit 0 in the XML is treated the same as a missing attribute and also gives 60.
        return expectedFrameRate == 0 ? 60 : expectedFrameRate;
    }
}
