/*
 * Describes a named meter with an optional text label, a required value box and optional
 * rolling-meter sounds. MeterConfigurations indexes meters by their name.
 */
package com.almetro.brslot.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Meter")
public class Meter {

	@Attribute(name = "name")
	private String name;

	/**
	 * Null when the meter has no Label element.
	 */
	@Element(name = "Label", required = false)
	private Label label;

	@Element(name = "ValueBox")
	private ValueBox valueBox;

	/**
	 * Null when no RollingMeterSound elements are given.
	 */
	@ElementList(inline = true, name = "RollingMeterSound", required = false)
	private List<RollingMeterSoundConfig> rollingMeterSounds;

	public String getName() {
		return name;
	}

	public Label getLabel() {
		return label;
	}

	public ValueBox getValueBox() {
		return valueBox;
	}

	public List<RollingMeterSoundConfig> getRollingMeterSounds() {
		return rollingMeterSounds;
	}

}
