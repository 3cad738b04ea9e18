/*
 * Holds the required position, size and color of the game mode label. getColor parses the color
 * string on every call.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "GameModeLabel")
public class GameModeLabel {

	@Attribute(name = "x")
	private float posX;

	@Attribute(name = "y")
	private float posY;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

	@Attribute(name = "color")
	private String color;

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
	 * Creates a new Color each time, so callers can change it without affecting others.
	 */
	public Color getColor() {
		return ColorParser.parseColor(color);
	}

}
