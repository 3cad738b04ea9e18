package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Bounds of the red dot that marks waiting gifts. All attributes are required.
 */
@Root(name = "RedDotConfiguration")
public class IndicatorLayout {

	@Attribute(name = "x")
	private float x;

	@Attribute(name = "y")
	private float y;

	@Attribute(name = "width")
	private float width;

	@Attribute(name = "height")
	private float height;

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
}
