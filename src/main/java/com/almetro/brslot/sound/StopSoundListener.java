package com.almetro.brslot.sound;

import com.almetro.brslot.config.StopSoundConfig;

/**
 * Called per reel stop; index is that reel's position.
 */
public interface StopSoundListener {
	/** Plays the stop sound for the reel at the given index */
	void playStop(final int index, final StopSoundConfig config);
}
