/*
 * Describes one reel. Its index and stop sound come from attributes. Its row count, bounce steps,
 * spacing, margin, start point, spin count, spin velocity, symbol size and reel size come from
 * child elements. It may also carry StopSound entries.
 */
package com.almetro.brslot.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "SingleReelConfiguration")
public class SingleReelConfig {

    @Attribute(name = "reelIndex")
    private int reelIndex;
    /**
     * Every reel needs this single sound name, alongside the optional StopSound entries that are
     * triggered by symbols.
     */
    @Attribute(name = "reelStopSound")
    private String reelStopSound;

    @Element(name = "NumRows")
    private int numRows;
    @Element(name = "ReelBounceStepPixels")
    private float[] reelBounceStepPixels;
    @Element(name = "VerticalSpacingPixels")
    private float verticalSpacingPixels;
    @Element(name = "LeftMarginPixels")
    private float leftMarginPixels;
    /**
     * This start point belongs to this reel alone, separate from the start point of the whole reel
     * set held in ReelConfig.
     */
    @Element(name = "StartPointX")
    private float startPointX;
    @Element(name = "StartPointY")
    private float startPointY;
    @Element(name = "SymbolSpinCount")
    private int symbolSpinCount;
    @Element(name = "SymbolSpinVelocityPixels")
    private int symbolSpinVelocityPixels;
    @Element(name = "SymbolWidth")
    private float symbolWidth;
    @Element(name = "SymbolHeight")
    private float symbolHeight;
    @Element(name = "Width")
    private float width;
    @Element(name = "Height")
    private float height;

    /**
     * Optional inline list of StopSound children. It is null, not empty, when none are given, so
     * getStopSounds can return null.
     */
    @ElementList(name = "StopSound", required = false, inline = true)
    private List<StopSoundConfig> stopSounds;

    public int getReelIndex() {
        return reelIndex;
    }

    public int getNumRows() {
        return numRows;
    }

    public float[] getReelBounceStepPixels() {
        return reelBounceStepPixels;
    }

    public float getVerticalSpacingPixels() {
        return verticalSpacingPixels;
    }

    public float getLeftMarginPixels() {
        return leftMarginPixels;
    }

    public float getStartPointX() {
        return startPointX;
    }

    public float getStartPointY() {
        return startPointY;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getSymbolSpinCount() {
        return symbolSpinCount;
    }

    public int getSymbolSpinVelocityPixels() {
        return symbolSpinVelocityPixels;
    }

    public float getSymbolWidth() {
        return symbolWidth;
    }

    public float getSymbolHeight() {
        return symbolHeight;
    }

    public String getReelStopSound() {
        return reelStopSound;
    }

    public List<StopSoundConfig> getStopSounds() {
        return stopSounds;
    }
}
