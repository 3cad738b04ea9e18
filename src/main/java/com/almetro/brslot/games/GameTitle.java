package com.almetro.brslot.games;

import com.almetro.brslot.config.Configuration;
import com.almetro.brslot.config.Game2;
import com.almetro.framework.engine.GameEngine;

/**
 * The eight slot titles. Each name is the title's asset folder and the name of its Game entry in
 * data/configuration.xml.
 */
public enum GameTitle {
	BornRich, FluffyDogs, SmallDevils, MermaidSeas, CoffeeBreak, SpinningSpace, LaPatisserie, ClubbingNights;

	private Game2 config;
	private GameEngine math;

	/**
	 * @return the asset folder of this title
	 */
	public String getName() {
		return name();
	}

	/**
	 * @return the name of this title's Game entry in the configuration
	 */
	public String getConfigName() {
		return getConfig().getName();
	}

	/**
	 * @return the Game entry of data/configuration.xml whose name is this title
	 */
	public Game2 getConfig() {
		if (config == null) {
			for (Game2 game : Configuration.getInstance().getGames()) {
				if (game.getName().equals(name())) {
					config = game;
				}
			}
		}
		return config;
	}

	/**
	 * @return the one maths instance of this title, built from the entry's MathClass
	 */
	public GameEngine getMath() {
		if (math == null) {
			try {
				math = (GameEngine) getConfig().getMathClass().newInstance();
			} catch (Exception e) {
				throw new RuntimeException("Error creating math of " + name(), e);
			}
		}
		return math;
	}
}
