/*
 * Describes the box a meter value is drawn in: font and scale, alignment, geometry, optional
 * arcade, sim and tournament colors, and two flags for how the font is loaded.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ValueBox")
public class ValueBox {

	@Attribute(name = "font")
	private String font;

	@Attribute(name = "fontScale")
	private float fontScale;

	@Attribute(name = "alignment")
	private TextAlignment alignment;

	@Attribute(name = "x")
	private float posX;

	@Attribute(name = "y")
	private float posY;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

	/**
	 * The three colors are optional, but their getters parse without a null check. Only call a
	 * color getter when that color is configured.
	 */
	@Attribute(name = "arcadeColor", required = false)
	private String arcadeColor;

	@Attribute(name = "simColor", required = false)
	private String simColor;

	@Attribute(name = "tournamentColor", required = false)
	private String tournamentColor;

	/**
	 * Both flags are false when their attributes are absent.
	 */
	@Attribute(name = "fontUsesAssetManager", required = false)
	private boolean fontUsesAssetManager;
	
	@Attribute(name = "usesFullPathToFont", required = false)
	private boolean usesFullPathToFont;	

	public String getFont() {
		return font;
	}

	public float getFontScale() {
		return fontScale;
	}

	public TextAlignment getAlignment() {
		return alignment;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Each color getter parses its string again and returns a new Color on every call.
	 */
	public Color getArcadeColor() {
		return ColorParser.parseColor(arcadeColor);
	}

	public Color getSimColor() {
		return ColorParser.parseColor(simColor);
	}

	public Color getTournamentColor() {
		return ColorParser.parseColor(tournamentColor);
	}

	public boolean isFontUsesAssetManager() {
		return fontUsesAssetManager;
	}

	public boolean isUsesFullPathToFont() {
		return usesFullPathToFont;
	}
}
