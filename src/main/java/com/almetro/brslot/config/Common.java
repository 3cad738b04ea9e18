/*
 * Holds the Common element, which sits beside the game list: an optional button configuration and
 * optional meter configurations. Each getter returns null when its element is absent.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Common")
public class Common {

	@Element(name = "ButtonConfiguration", required = false)
	private ButtonConfiguration buttonConfiguration;

	@Element(name = "MeterConfigurations", required = false)
	private MeterConfigurations meterConfigurations;

	public ButtonConfiguration getButtonConfiguration() {
		return buttonConfiguration;
	}

	public MeterConfigurations getMeterConfigurations() {
		return meterConfigurations;
	}
}
