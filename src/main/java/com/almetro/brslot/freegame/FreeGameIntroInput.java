package com.almetro.brslot.freegame;

import com.badlogic.gdx.InputProcessor;

/**
 * Takes all input while the free game intro is active, so nothing below it reacts. Once the
 * fade-in has completed (touched is set), a touch starts the free games like a shake does.
 */
public class FreeGameIntroInput implements InputProcessor {

	/** Set when the fade-in has completed and the intro waits for a shake or touch. */
	public boolean touched;

	private final FreeGameIntroView screen;

	public FreeGameIntroInput(FreeGameIntroView screen) {
		this.screen = screen;
	}

	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return true;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (touched) {
			screen.finish();
		}
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return true;
	}

	@Override
	public boolean scrolled(int amount) {
		return true;
	}
}
