package com.almetro.brslot.games;

import com.almetro.brslot.screens.SlotGameScreen;
import com.almetro.framework.engine.GameEngine;

/**
 * Keeps the title being played. Until a title is chosen it is BornRich.
 */
public class GameManager {

	private static final GameManager INSTANCE = new GameManager();

	private GameTitle currentGame = GameTitle.BornRich;

	private GameManager() {
	}

	public static GameManager getInstance() {
		return INSTANCE;
	}

	public GameTitle getCurrentGame() {
		return currentGame;
	}

	public void setCurrentGame(GameTitle game) {
		currentGame = game;
	}

	/**
	 * @return the maths of the current title
	 */
	public GameEngine getCurrentMath() {
		return currentGame.getMath();
	}

	/**
	 * @return a new screen of the current title, built from its entry's ScreenClass
	 */
	public SlotGameScreen getCurrentScreen() {
		try {
			return (SlotGameScreen) currentGame.getConfig().getScreenClass().newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Error creating screen of " + currentGame.name(), e);
		}
	}
}
