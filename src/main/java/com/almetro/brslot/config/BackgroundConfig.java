/*
 * Holds two image names, one for the base game and one for the free game, read by the Simple XML
 * library from a BackgroundConfiguration element.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "BackgroundConfiguration")
public class BackgroundConfig {
    @Attribute(name = "baseGameImage")
    private String baseGameImage;
    @Attribute(name = "freeGameImage")
    private String freeGameImage;

    public String getBaseGameImage() {
        return baseGameImage;
    }

    public String getFreeGameImage() {
        return freeGameImage;
    }
}
