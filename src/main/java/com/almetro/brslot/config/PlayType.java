/*
 * Names the reel phase at which a StopSoundConfig plays its sound.
 */
package com.almetro.brslot.config;

public enum PlayType {
    Appeared, Stopping, Stopped;
}
