package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A paytable instruction text: localization keys of the text, font and font scale, its colors,
 * position and width, and optional embedded images. The root name must stay Instruction, because
 * the inline list in PaytableConfiguration matches entries by it.
 */
@Root(name = "Instruction")
public class Instruction {

	@Attribute(name = "valueKey")
	private String valueKey;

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
	private float originX;

	@Attribute(name = "y")
	private float originY;

	@Attribute(name = "width")
	private float width;

	/**
	 * Null when there are no images.
	 */
	@ElementList(inline = true, name = "Image", required = false)
	private List<ImageItem> images;

	public String getValueKey() {
		return valueKey;
	}

	public String getFontKey() {
		return fontKey;
	}

	public String getFontScaleKey() {
		return fontScaleKey;
	}

	public TextAlignment getAlignment() {
		return alignment;
	}

	public float getOriginX() {
		return originX;
	}

	public float getOriginY() {
		return originY;
	}

	public float getWidth() {
		return width;
	}

	public List<ImageItem> getImages() {
		return images;
	}

	/**
	 * Parsed on every call, so each call returns a new Color.
	 */
	public Color getColor() {
		return ColorParser.parseColor(color);
	}

	/**
	 * Returns null when absent.
	 */
	public Color getShadowColor() {
		if (shadowColor == null) {
			return null;
		}
		return ColorParser.parseColor(shadowColor);
	}

	/**
	 * Defaults to {-2, -2}, like Label. Otherwise the first two comma-separated values.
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
