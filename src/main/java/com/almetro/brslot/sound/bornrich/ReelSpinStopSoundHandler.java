/*
 * Plays the configured stop sound whenever a reel stops, for any index, taking the sound from the
 * folder of the current game.
 */
package com.almetro.brslot.sound.bornrich;

import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.config.StopSoundConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.sound.StopSoundListener;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class ReelSpinStopSoundHandler implements StopSoundListener {

	@Override
	public void playStop(final int index, final StopSoundConfig config) {
		// The audio service is looked up at each call, not kept.
		final AudioService audio = ServiceLocator.getInstance().get(AudioService.class);
		final GameTitle game = GameManager.getInstance().getCurrentGame();
		final String path = GameAssets.getInstance().getSfxPath(game, config.getSoundName());
		audio.playNewSound(path);
	}

}
