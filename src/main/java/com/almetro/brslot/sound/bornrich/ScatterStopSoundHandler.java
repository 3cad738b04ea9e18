/*
 * Plays a numbered scatter sound only when the stopping reel holds a scatter. Bit i of the mask
 * from getSpinIndex() marks reel i. The number is how many scatters have landed up to and
 * including this reel.
 */
package com.almetro.brslot.sound.bornrich;

import com.almetro.brslot.audio.AudioService;
import com.almetro.brslot.config.StopSoundConfig;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.brslot.game.SaveData;
import com.almetro.brslot.sound.StopSoundListener;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.GameAssets;

public class ScatterStopSoundHandler implements StopSoundListener {

	@Override
	public void playStop(final int index, final StopSoundConfig config) {
		int count = 0;
		// Get scatter mask
		final int scatterMask = SaveData.getInstance().getMathData().getSpinIndex();
		// Count scatters on earlier reels
		for (int i = 0; i < index; ++i) {
			if ((scatterMask & (1 << i)) != 0) {
				++count;
			}
		}
		// Check if reel contains scatter
		if ((scatterMask & (1 << index)) != 0) {
			// Play stop sound
			final String name = config.getSoundName() + Integer.toString(++count) + ".mp3";
			final AudioService audio = ServiceLocator.getInstance().get(AudioService.class);
			final GameTitle game = GameManager.getInstance().getCurrentGame();
			final String path = GameAssets.getInstance().getSfxPath(game, name);
			audio.playNewSound(path);
		}
	}

}
