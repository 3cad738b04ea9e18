/*
 * Describes the message bar: text color, symbol size, font keys, an optional background sprite
 * with its own rectangle, and a required Bounds child. getBounds returns the bounds as a libGDX
 * Rectangle through BoundsConfig.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "MessageBarConfiguration")
public class MessageBarConfiguration {

	@Attribute(name = "color")
	private String colorCode;

	@Attribute(name = "symbolWidth")
	private float symbolWidth;

	@Attribute(name = "symbolHeight")
	private float symbolHeight;

	@Attribute(name = "fontKey")
	private String fontKey;

	@Attribute(name = "fontScaleKey")
	private String fontScaleKey;

	/**
	 * The background sprite attributes are optional. bgSprite is null and the four floats are 0
	 * when they are absent.
	 */
	@Attribute(name = "bgSprite", required = false)
	private String bgSprite;

	@Attribute(name = "bgSpriteX", required = false)
	private float bgSpriteX;

	@Attribute(name = "bgSpriteY", required = false)
	private float bgSpriteY;

	@Attribute(name = "bgSpriteWidth", required = false)
	private float bgSpriteWidth;

	@Attribute(name = "bgSpriteHeight", required = false)
	private float bgSpriteHeight;

	/**
	 * Required, so getBounds has an object to delegate to once parsing succeeds.
	 */
	@Element(name = "Bounds")
	private BoundsConfig bounds;

	/**
	 * Holds the parsed color once getColor has been called.
	 */
	private Color color;

	public float getSymbolWidth() {
		return symbolWidth;
	}

	public float getSymbolHeight() {
		return symbolHeight;
	}

	public Rectangle getBounds() {
		return bounds.getBounds();
	}

	/**
	 * Parses once and hands out the same Color object on later calls, so a change made by one
	 * caller is seen by all.
	 */
	public Color getColor() {
		if (color == null) {
			color = ColorParser.parseColor(colorCode);
		}

		return color;
	}

	public String getFontKey() {
		return fontKey;
	}

	public String getFontScaleKey() {
		return fontScaleKey;
	}

	public String getBgSprite() {
		return bgSprite;
	}

	public float getBgSpriteX() {
		return bgSpriteX;
	}

	public float getBgSpriteY() {
		return bgSpriteY;
	}

	public float getBgSpriteWidth() {
		return bgSpriteWidth;
	}

	public float getBgSpriteHeight() {
		return bgSpriteHeight;
	}
}
