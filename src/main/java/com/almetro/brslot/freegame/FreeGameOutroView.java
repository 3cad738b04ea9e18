package com.almetro.brslot.freegame;

import com.almetro.framework.services.Service;

/**
 * Service contract for the outro: start with a win, then show, then beginFadeOut.
 */
public interface FreeGameOutroView extends Service {

	void start(long winAmount);
	void show();
	void beginFadeOut();
	boolean isActive();
}
