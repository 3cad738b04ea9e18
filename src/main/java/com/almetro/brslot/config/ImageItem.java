package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An icon embedded in an instruction text where the placeholder ${name} stands. Its position comes
 * from localization keys holding floats; the lookup keys, when localized, override them.
 */
@Root(name = "Image")
public class ImageItem {

	@Attribute(name = "name")
	private String name;

	@Attribute(name = "file")
	private String file;

	@Attribute(name = "positionKeyX")
	private String positionKeyX;

	@Attribute(name = "positionKeyY")
	private String positionKeyY;

	@Attribute(name = "positionXLookupKey", required = false)
	private String positionXLookupKey;

	@Attribute(name = "positionYLookupKey", required = false)
	private String positionYLookupKey;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

	public String getName() {
		return name;
	}

	public String getFile() {
		return file;
	}

	public String getPositionKeyX() {
		return positionKeyX;
	}

	public String getPositionKeyY() {
		return positionKeyY;
	}

	public String getPositionXLookupKey() {
		return positionXLookupKey;
	}

	public String getPositionYLookupKey() {
		return positionYLookupKey;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
