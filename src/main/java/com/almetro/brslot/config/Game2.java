/*
 * Describes one Game element. It holds the game's name and abbreviated name, the math and screen
 * classes it uses, and optional sections for background, message bar, reels, lines, meters, mode
 * label, paytable, buttons, free games, win show, gamble, red dot and settings. Configuration
 * keeps a list of these. The name, abbreviated name and both classes are required. Any optional
 * section is null when its element is absent, so callers must check before using it.
 */
package com.almetro.brslot.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Game")
public class Game2 {

	@Attribute(name = "name")
	private String name;

	@Element(name = "AbbreviatedName")
	private String abbreviatedName;

	/**
	 * The element text is turned into a Class by the XML framework. A name that cannot be resolved
	 * fails the whole configuration read.
	 */
	@Element(name = "MathClass")
	private Class mathClass;

	@Element(name = "ScreenClass")
	private Class screenClass;

	/**
	 * Each XML element name here maps to a config type whose name can differ, such as
	 * BackgroundConfig.
	 */
	@Element(name = "BackgroundConfiguration", required = false)
	private BackgroundConfig backgroundConfiguration;

	@Element(name = "MessageBarConfiguration", required = false)
	private MessageBarConfiguration messageBarConfiguration;

	@Element(name = "ReelConfiguration", required = false)
	private ReelConfig reelConfiguration;

	@Element(name = "LinesConfiguration", required = false)
	private LinesConfiguration linesConfiguration;

	/**
	 * This game-level meter section is held separately from the one in Common.
	 */
	@Element(name = "MeterConfigurations", required = false)
	private MeterConfigurations meterConfigurations;

	@Element(name = "GameModeLabel", required = false)
	private GameModeLabel gameModeLabel;

	@Element(name = "PaytableConfiguration", required = false)
	private PaytableConfiguration paytableConfiguration;

	/**
	 * This game-level button section is held separately from the one in Common.
	 */
	@Element(name = "ButtonConfiguration", required = false)
	private ButtonConfiguration buttonConfiguration;

	@Element(name = "FreeGameConfiguration", required = false)
	private FreeGameConfiguration freeGameConfiguration;

	@Element(name = "WinshowConfiguration", required = false)
	private WinshowConfig winshowConfiguration;

	/**
	 * The GambleConfiguration element is read as a CardLayout.
	 */
	@Element(name = "GambleConfiguration", required = false)
	private CardLayout gambleConfiguration;

	/**
	 * The RedDotConfiguration element is read as an IndicatorLayout.
	 */
	@Element(name = "RedDotConfiguration", required = false)
	private IndicatorLayout redDotConfiguration;

	@Element(name = "SettingsConfiguration", required = false)
	private SettingsConfig settingsConfiguration;

	public String getAbbreviatedName() {
		return abbreviatedName;
	}

	public String getName() {
		return name;
	}

	public Class getMathClass() {
		return mathClass;
	}

	public Class getScreenClass() {
		return screenClass;
	}

	public ReelConfig getReelConfiguration() {
		return reelConfiguration;
	}

	public MessageBarConfiguration getMessageBarConfiguration() {
		return messageBarConfiguration;
	}

	public LinesConfiguration getLinesConfiguration() {
		return linesConfiguration;
	}

	public MeterConfigurations getMeterConfigurations() {
		return meterConfigurations;
	}

	public GameModeLabel getGameModeLabel() {
		return gameModeLabel;
	}

	public PaytableConfiguration getPaytableConfiguration() {
		return paytableConfiguration;
	}

	public ButtonConfiguration getButtonConfiguration() {
		return buttonConfiguration;
	}

	public FreeGameConfiguration getFreeGameConfiguration() {
		return freeGameConfiguration;
	}

	public BackgroundConfig getBackgroundConfiguration() {
		return backgroundConfiguration;
	}

	public WinshowConfig getWinshowConfiguration() {
		return winshowConfiguration;
	}

	public CardLayout getGambleConfiguration() {
		return gambleConfiguration;
	}

	public IndicatorLayout getRedDotConfiguration() {
		return redDotConfiguration;
	}

	public SettingsConfig getSettingsConfiguration() {
		return settingsConfiguration;
	}
}
