/*
 * Holds the free-game settings: music, intro and outro scales, the shake font keys, the outro
 * duration and sprite, and a comma-separated list of intro sound effects. Every attribute is
 * required, so the configuration read fails if any one is missing.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "FreeGameConfiguration")
public class FreeGameConfiguration {

	@Attribute(name = "bgMusic")
	private String bgMusic;

	@Attribute(name = "outroMusic")
	private String outroMusic;

	@Attribute(name = "introScale")
	private float introScale;

	@Attribute(name = "outroScale")
	private float outroScale;

	@Attribute(name = "shakeFontKey")
	private String shakeFontKey;

	@Attribute(name = "shakeFontScaleKey")
	private String shakeFontScaleKey;

	@Attribute(name = "outroDuration")
	private float outroDuration;

	@Attribute(name = "introSoundEffects")
	private String introSoundEffects;

	@Attribute(name = "fgOutroSprite")
	private String fgOutroSprite;

	/**
	 * Caches the split form of introSoundEffects and is filled on the first call to
	 * getIntroSoundEffects.
	 */
	private String[] introSoundEffectList = null;

	public String getBgMusic() {
		return bgMusic;
	}

	public String getOutroMusic() {
		return outroMusic;
	}

	public float getIntroScale() {
		return introScale;
	}

	public float getOutroScale() {
		return outroScale;
	}

	public String getShakeFontKey() {
		return shakeFontKey;
	}

	public String getShakeFontScaleKey() {
		return shakeFontScaleKey;
	}

	public float getOutroDuration() {
		return outroDuration;
	}

	public String getFgOutroSprite() {
		return fgOutroSprite;
	}

	/**
	 * Splits the string on commas on the first call and returns the same array afterwards, so
	 * "a,b" gives {"a", "b"}. Spaces around names are kept. Because the cached array itself is
	 * returned, changes a caller makes to it are seen by later callers.
	 */
	public String[] getIntroSoundEffects() {
		if (introSoundEffectList == null) {
			introSoundEffectList = introSoundEffects.split(",");
		}

		return introSoundEffectList;
	}

}
