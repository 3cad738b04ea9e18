package com.almetro.brslot.freegame;

import com.almetro.framework.engine.SpinState;
import com.almetro.framework.services.Service;

/**
 * Service contract for the free-game intro: startIntro prepares, activate shows, finish ends it.
 */
public interface FreeGameIntroView extends Service {

	void activate();
	boolean isActive();
	void finish();
	void startIntro(SpinState spinState);
}
