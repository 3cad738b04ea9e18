/*
 * Places one background image on a meter screen by its image name, optional atlas path, position
 * and size. Every attribute except atlasPath is required.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "MeterBackground")
public class MeterBackground {

	@Attribute(name = "image")
	private String image;

	/**
	 * Null when the attribute is absent.
	 */
	@Attribute(name = "atlasPath", required = false)
	private String atlasPath;

	@Attribute(name = "x")
	private float posX;

	@Attribute(name = "y")
	private float posY;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

	public String getImage() {
		return image;
	}

	public String getAtlasPath() {
		return atlasPath;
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
}
