/*
 * Pairs a screen id with the Button elements configured for that screen. The list is optional and
 * stays null when the screen has no buttons.
 */
package com.almetro.brslot.config;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ButtonScreen")
public class ButtonScreen {

	@Attribute(name = "screen")
	private ScreenId screen;

	@ElementList(inline = true, name = "Button", required = false)
	private List<Button2> buttons;

	public ScreenId getScreen() {
		return screen;
	}

	public List<Button2> getButtons() {
		return buttons;
	}
}
