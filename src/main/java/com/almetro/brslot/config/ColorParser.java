package com.almetro.brslot.config;

import com.badlogic.gdx.graphics.Color;

public class ColorParser {

	/**
	 * Null input throws. For example, "# FF 80 00" becomes "FF8000" before parsing.
	 */
	public static Color parseColor(String colorString) {

		// strip spaces and '#' before parsing the hex value
		return Color.valueOf(colorString.replaceAll(" ", "").replaceAll("#", ""));
	}
}
