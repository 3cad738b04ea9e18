/*
 * Gives the meter layout for one screen: its screen id, optional background images, and the meters
 * to show, listed by name. The names are meant to match meters looked up through
 * MeterConfigurations.getMeter.
 */
package com.almetro.brslot.config;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MeterScreen")
public class MeterScreen {

	@Attribute(name = "screen")
	private ScreenId screen;

	@ElementList(inline = true, name = "MeterBackground", required = false)
	private List<MeterBackground> meterBackgrounds;

	@ElementList(inline = true, name = "Meter")
	private List<MeterName> meterNames;

	public ScreenId getScreen() {
		return screen;
	}

	public List<MeterBackground> getMeterBackgrounds() {
		return meterBackgrounds;
	}

	/**
	 * Builds a new list on each call in XML order. Two Meter entries named "a" and "b" give ["a",
	 * "b"], and a caller can change the list without affecting the configuration.
	 */
	public List<String> getMeterNames() {
		List<String> result = new ArrayList<String>();
		for (MeterName meterName : meterNames) {
			result.add(meterName.name);
		}

		return result;
	}
}
