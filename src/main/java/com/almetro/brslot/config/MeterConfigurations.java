/*
 * Holds the meter definitions and the per-screen meter layouts. getMeter and getMeterScreen answer
 * lookups through maps built from these lists on the first call and reused afterwards.
 */
package com.almetro.brslot.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "MeterConfigurations")
public class MeterConfigurations {

	@ElementList(inline = true, name = "Meter", required = false)
	private List<Meter> meters;

	/**
	 * In the XML these entries are MeterGameType elements. The entry name overrides MeterScreen's
	 * own root name.
	 */
	@ElementList(inline = true, name = "MeterGameType", entry = "MeterGameType", required = false)
	private List<MeterScreen> meterScreens;

	/**
	 * Both maps stay null until the first lookup fills them.
	 */
	private Map<String, Meter> meterByName;
	private Map<ScreenId, MeterScreen> meterScreenByScreen;

	public List<Meter> getMeters() {
		return meters;
	}

	public List<MeterScreen> getMeterScreens() {
		return meterScreens;
	}

	/**
	 * Builds the name index once. A null meter list gives an empty map, so every lookup then
	 * returns null. A later meter with the same name replaces an earlier one, and an unknown name
	 * returns null.
	 */
	public Meter getMeter(String meterName) {
		if (meterByName == null) {
			meterByName = new HashMap<String, Meter>();
			if (meters != null) {
				for (Meter meter : meters) {
					meterByName.put(meter.getName(), meter);
				}
			}
		}

		return meterByName.get(meterName);
	}

	/**
	 * Uses the same lazy index as getMeter, keyed by screen. A missing list gives an empty map,
	 * and a screen that is not listed returns null.
	 */
	public MeterScreen getMeterScreen(ScreenId screen) {
		if (meterScreenByScreen == null) {
			meterScreenByScreen = new HashMap<ScreenId, MeterScreen>();
			if (meterScreens != null) {
				for (MeterScreen meterScreen : meterScreens) {
					meterScreenByScreen.put(meterScreen.getScreen(), meterScreen);
				}
			}
		}

		return meterScreenByScreen.get(screen);
	}
}
