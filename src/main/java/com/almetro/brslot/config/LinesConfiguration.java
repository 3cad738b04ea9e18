/*
 * Holds settings shared by all paylines: thickness, line style, box offsets and scatter color. It
 * also holds the optional list of Line elements, which is null when none are given.
 */
package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "LinesConfiguration")
	public class LinesConfiguration {

	@Attribute(name = "thickness")
	private float thickness;

	@Attribute(name = "lineStyle")
	private String lineStyle;

	@Attribute(name = "boxOffsetX")
	private float boxOffsetX;

	@Attribute(name = "boxOffsetY")
	private float boxOffsetY;

	@Attribute(name = "scatterColor")
	private String scatterColorCode;

	@ElementList(inline = true, name = "Line", required = false)
	private List<Line> lines;

	public float getThickness() {
		return thickness;
	}

	public String getLineStyle() {
		return lineStyle;
	}

	public float getBoxOffsetX() {
		return boxOffsetX;
	}

	public float getBoxOffsetY() {
		return boxOffsetY;
	}

	public List<Line> getLines() {
		return lines;
	}

	/**
	 * Unlike Line.getColor, this is not cached and returns a newly parsed Color on every call.
	 */
	public Color getScatterColor() {
		return ColorParser.parseColor(scatterColorCode);
	}
}
