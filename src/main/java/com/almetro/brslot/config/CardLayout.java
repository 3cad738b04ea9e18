/*
 * Holds the gamble screen's card geometry, read from XML attributes by the Simple XML framework,
 * which fills the private fields by reflection. The getters only return those fields, so the
 * values stay fixed once parsed.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Layout of the gamble screen: the card, the suit drawn on it and the checkmark positions of the
 * full and half stake. Only opaque may be absent; it is then false.
 */
@Root(name = "GambleConfiguration")
public class CardLayout {

	@Attribute(name = "opaque", required = false)
	private boolean opaque;

	/**
	 * Kept as a sprite name; turning it into an image is left to the caller.
	 */
	@Attribute(name = "cardSprite")
	private String cardSpriteName;

	/**
	 * Each attribute from here on is required, so a configuration missing any one of them fails to
	 * parse rather than giving 0.
	 */
	@Attribute(name = "x")
	private float x;

	@Attribute(name = "y")
	private float y;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

	/**
	 * Checkmarks have only a position here; their size is not configured.
	 */
	@Attribute(name = "fullCheckmarkX")
	private float fullCheckmarkX;

	@Attribute(name = "fullCheckmarkY")
	private float fullCheckmarkY;

	@Attribute(name = "halfCheckmarkX")
	private float halfCheckmarkX;

	@Attribute(name = "halfCheckmarkY")
	private float halfCheckmarkY;

	/**
	 * Suit bounds are separate from the card bounds; nothing here ties them to the card or keeps
	 * them inside it.
	 */
	@Attribute(name = "suitX")
	private float suitX;

	@Attribute(name = "suitY")
	private float suitY;

	@Attribute(name = "suitWidth")
	private float suitWidth;

	@Attribute(name = "suitHeight")
	private float suitHeight;

	public boolean isOpaque() {
		return opaque;
	}

	public String getCardSpriteName() {
		return cardSpriteName;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getFullCheckmarkX() {
		return fullCheckmarkX;
	}

	public float getFullCheckmarkY() {
		return fullCheckmarkY;
	}

	public float getHalfCheckmarkX() {
		return halfCheckmarkX;
	}

	public float getHalfCheckmarkY() {
		return halfCheckmarkY;
	}

	public float getSuitX() {
		return suitX;
	}

	public float getSuitY() {
		return suitY;
	}

	public float getSuitWidth() {
		return suitWidth;
	}

	public float getSuitHeight() {
		return suitHeight;
	}
}
