/*
 * Holds the global button list, the per-screen button lists and an optional push sound. Lookups by
 * button type or by screen go through maps that are built from the parsed lists on the first call
 * and reused afterwards.
 */
package com.almetro.brslot.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ButtonConfiguration")
public class ButtonConfiguration {

	@ElementList(inline = true, name = "Button")
	private List<Button2> buttons;

	@ElementList(inline = true, name = "ButtonScreen")
	private List<ButtonScreen> buttonScreens;

	@Attribute(name = "pushSound", required = false)
	private String pushSound;

	private Map<ButtonType, Button2> buttonsByType;
	private Map<ScreenId, ButtonScreen> buttonScreensByScreen;

	public List<Button2> getButtons() {
		return buttons;
	}

	public List<ButtonScreen> getButtonScreens() {
		return buttonScreens;
	}

	public String getPushSound() {
		return pushSound;
	}

	/**
	 * Builds the screen index once from buttonScreens. A later entry with the same screen replaces
	 * an earlier one, and a screen that is not listed returns null. Changes made to the list after
	 * the first call are not reflected in the index.
	 */
	public ButtonScreen getButtonScreen(ScreenId screen) {
		if (buttonScreensByScreen == null) {
			buttonScreensByScreen = new HashMap<ScreenId, ButtonScreen>();
			for (ButtonScreen buttonScreen : buttonScreens) {
				buttonScreensByScreen.put(buttonScreen.getScreen(), buttonScreen);
			}
		}
		return buttonScreensByScreen.get(screen);
	}

	/**
	 * Uses the same lazy index as getButtonScreen, keyed by ButtonType. An unknown type returns
	 * null.
	 */
	public Button2 getButton(ButtonType type) {
		if (buttonsByType == null) {
			buttonsByType = new HashMap<ButtonType, Button2>();
			for (Button2 button : buttons) {
				buttonsByType.put(button.getButtonType(), button);
			}
		}
		return buttonsByType.get(type);
	}
}
