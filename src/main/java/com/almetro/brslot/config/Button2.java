/*
 * Holds one Button element of the XML button layout, filled in by the Simple XML framework from
 * its attributes. Each getter call turns the string attributes into a libGDX Color through
 * ColorParser, or into a float array by splitting on commas and parsing each part. Optional
 * numeric attributes that are omitted keep their field defaults: position and size read back as
 * -1, rotation as 0, and disabled as false.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Button")
public class Button2 {

	/**
	 * Required; ButtonConfiguration indexes buttons by this value, so if two buttons share a type,
	 * the one listed later wins.
	 */
	@Attribute(name = "type")
	private ButtonType buttonType;

	@Attribute(name = "image", required = false)
	private String image;

	@Attribute(name = "imageAtlas", required = false)
	private String imageAtlas;

	@Attribute(name = "textKey", required = false)
	private String textKey;

	@Attribute(name = "textColor", required = false)
	private String textColor;

	@Attribute(name = "shadowColor", required = false)
	private String shadowColor;

	@Attribute(name = "shadowOffset", required = false)
	private String shadowOffset;

	@Attribute(name = "textOffset", required = false)
	private String textOffset;

	@Attribute(name = "fontKey", required = false)
	private String fontKey;

	@Attribute(name = "fontScaleKey", required = false)
	private String fontScaleKey;

	@Attribute(name = "buttonTextImageKey", required = false)
	private String buttonTextImageKey;

	@Attribute(name = "disabled", required = false)
	private boolean disabled;

	@Attribute(name = "textAlignment", required = false)
	private TextAlignment textAlignment = TextAlignment.Center;

	/**
	 * x, y, width and height use -1 to mean the attribute was not given.
	 */
	@Attribute(name = "x", required = false)
	private float posX = -1;

	@Attribute(name = "y", required = false)
	private float posY = -1;

	@Attribute(name = "width", required = false)
	private float width = -1;

	@Attribute(name = "height", required = false)
	private float height = -1;

	@Attribute(name = "rotation", required = false)
	private float rotation = 0;

	public ButtonType getButtonType() {
		return buttonType;
	}

	public String getImage() {
		return image;
	}

	public String getImageAtlas() {
		return imageAtlas;
	}

	public String getTextKey() {
		return textKey;
	}

	public String getFontKey() {
		return fontKey;
	}

	public String getFontScaleKey() {
		return fontScaleKey;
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
	 * There is no null check here, unlike getShadowColor, so textColor must be present before this
	 * is called.
	 */
	public Color getTextColor() {
		return ColorParser.parseColor(textColor);
	}

	public Color getShadowColor() {
		// Returns null when no shadow color is configured, which lets callers skip drawing a
		// shadow.
		if (shadowColor == null) {
			return null;
		}
		return ColorParser.parseColor(shadowColor);
	}

	public TextAlignment getTextAlignment() {
		return textAlignment;
	}

	public float getRotation() {
		return rotation;
	}

	public String getButtonTextImageKey() {
		return buttonTextImageKey;
	}

	public boolean isDisabled() {
		return disabled;
	}

	/**
	 * Builds a new array on each call. Without the attribute it returns {-2, -2}. Otherwise it
	 * reads the first two comma-separated parts, so "3, 4" gives {3.0, 4.0}, because
	 * Float.parseFloat trims whitespace. Parts after the second are ignored. Fewer than two parts
	 * throws ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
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

	/**
	 * Returns null when unset. Otherwise it reads exactly three comma-separated values, so
	 * "1,2,0.5" gives {1.0, 2.0, 0.5}, with the same exceptions as getShadowOffset for too few or
	 * non-numeric parts.
	 */
	public float[] getTextOffset() {
		float[] result;
		if (textOffset == null) {
			result = null;
		} else {
			result = new float[3];
			String[] coords = textOffset.split(",");

			for (int i = 0; i < 3; i++) {
				result[i] = Float.parseFloat(coords[i]);
			}
		}
		return result;
	}
}
