/*
 * Describes a text label by its text key and optional simKey, font keys, color, optional shadow
 * color and offset, alignment and box geometry. The colors and shadow offset are parsed from
 * strings on each getter call.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Label")
public class Label {

	@Attribute(name = "key")
	private String key;

	@Attribute(name = "simKey", required = false)
	private String simKey;

	@Attribute(name = "fontKey")
	private String fontKey;

	@Attribute(name = "fontScaleKey")
	private String fontScaleKey;

	@Attribute(name = "color")
	private String color;

	@Attribute(name = "shadowColor", required = false)
	private String shadowColor;

	@Attribute(name = "shadowOffset", required = false)
	private String shadowOffset;

	@Attribute(name = "alignment")
	private TextAlignment alignment;

	@Attribute(name = "x")
	private float posX;

	@Attribute(name = "y")
	private float posY;

	/**
	 * Optional. It reads 0 when absent, because the float default is not overridden.
	 */
	@Attribute(name = "multiLineY", required = false)
	private float multiLineY;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

	public String getKey() {
		return key;
	}

	public String getFontKey() {
		return fontKey;
	}

	public String getSimKey() {
		return simKey;
	}

	public String getFontScaleKey() {
		return fontScaleKey;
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

	public float getMultiLineY() {
		return multiLineY;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	/**
	 * The color attribute is required, so the parse always has input once the label has been read.
	 */
	public Color getColor() {
		return ColorParser.parseColor(color);
	}

	/**
	 * Returns null when no shadow color is given.
	 */
	public Color getShadowColor() {
		if (shadowColor == null) {
			return null;
		}
		return ColorParser.parseColor(shadowColor);
	}

	/**
	 * Follows the same rules as Button2.getShadowOffset: it defaults to {-2, -2}, and "1.5,-1"
	 * gives {1.5, -1.0}. Only the first two parts are read, and fewer than two throws an
	 * exception.
	 */
	public float[] getShadowOffset() {
		float[] result;
		if (shadowOffset == null) {
			result = new float[] {-2F, -2F};
		} else {
			result = new float[2];
			String[] coords = shadowOffset.split(",");

			for (int i = 0; i < 2; i++) {
				result[i] = Float.parseFloat(coords[i]);
			}
		}
		return result;

	}
}
