/*
 * Describes one payline by its number, color, pip position and sprite, and its ordered list of
 * points. The color string is parsed once and cached.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Line")
public class Line {

	@Attribute(name = "number")
	private int number;

	@Attribute(name = "color")
	private String colorCode;

	@Attribute(name = "pipPositionX")
	private float pipPositionX;

	@Attribute(name = "pipPositionY")
	private float pipPositionY;

	@Attribute(name = "pipSprite")
	private String pipSprite;

	@ElementList(inline = true, name = "Point")
	private List<LinePoint> points;

	/**
	 * Left null until getColor runs for the first time.
	 */
	private Color parsedColor;

	public int getNumber() {
		return number;
	}

	public float getPipPositionX() {
		return pipPositionX;
	}

	public float getPipPositionY() {
		return pipPositionY;
	}

	/**
	 * Parses on the first call and then returns the same Color object. If a caller changes that
	 * object, every later caller sees the change.
	 */
	public Color getColor() {
		if (parsedColor == null) {
			parsedColor = ColorParser.parseColor(colorCode);
		}

		return parsedColor;
	}

	public String getPipSprite() {
		return pipSprite;
	}

	public List<LinePoint> getPoints() {
		return points;
	}
}
