/*
 * Holds a low multiple, a high multiple and a comma-separated list of sound names, read from a
 * RollingMeterSound element.
 */
package com.almetro.brslot.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "RollingMeterSound")
public class RollingMeterSoundConfig {
    @Attribute(name = "lowMultiple")
    private float lowMultiple;
    @Attribute(name = "highMultiple")
    private float highMultiple;
    @Attribute(name = "soundNames")
    private String soundNames;

    private List<String> soundNameList;

    public float getLowMultiple() {
        return lowMultiple;
    }

    public float getHighMultiple() {
        return highMultiple;
    }

    public List<String> getSoundNameList() {
        if (soundNameList == null) {
            soundNameList = new ArrayList<>();
            // The names are split on the first call and the list is cached. Names are not trimmed,
            // so "a, b" yields "a" and " b". The returned list is the cached ArrayList itself, so
            // callers can change it.
            final String[] names = soundNames.split(",");
            soundNameList.addAll(Arrays.asList(names));
        }
        return soundNameList;
    }
}
