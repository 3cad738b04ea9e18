/*
 * Holds win-show settings read from a WinshowConfiguration element: a multiplier position, a
 * multiplier sprite prefix, and three durations for the cycle, the line flash and the animation
 * pulse.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "WinshowConfiguration")
public class WinshowConfig {
    /**
     * All six attributes are required, so an element missing any of them fails to parse. The units
     * of the durations are not defined here.
     */
    @Attribute(name = "multiplierX")
    private float multiplierX;
    @Attribute(name = "multiplierY")
    private float multiplierY;
    @Attribute(name = "winshowDurationPerCycle")
    private float winshowDurationPerCycle;
    @Attribute(name = "winshowLineFlashDuration")
    private float winshowLineFlashDuration;
    @Attribute(name = "winshowAnimationPulseDuration")
    private float winshowAnimationPulseDuration;
    @Attribute(name = "multiplierSpritePrefix")
    private String multiplierSpritePrefix;

    public float getMultiplierX() {
        return multiplierX;
    }

    public float getMultiplierY() {
        return multiplierY;
    }

    public String getMultiplierSpritePrefix() {
        return multiplierSpritePrefix;
    }

    public float getWinshowDurationPerCycle() {
        return winshowDurationPerCycle;
    }

    public float getWinshowLineFlashDuration() {
        return winshowLineFlashDuration;
    }

    public float getWinshowAnimationPulseDuration() {
        return winshowAnimationPulseDuration;
    }
}
