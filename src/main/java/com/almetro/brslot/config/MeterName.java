/*
 * Reads only the name attribute of a Meter reference inside a screen layout, and MeterScreen
 * copies it out.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "Meter")
	class MeterName {

	@Attribute(name = "name")
	String name;
}
