/*
 * Holds one pooled music playback for AudioManager: its Music, start and end times, listener, fade
 * and ducking flag. Muting saves the current volume and sets 0, and volume changes made while
 * muted only update the saved value. reset() disposes the Music, restores a ducked background
 * track to full volume and clears the fields for reuse.
 */
package com.almetro.brslot.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Pool;

class MusicTrack implements Pool.Poolable {
	String path;
	Music music;
	long startTime;
	long endTime;
	long stopTime;
	boolean cached;
	SoundCallback listener;
	VolumeFade fade;
	boolean ducksMusic;
	
	boolean muted;
	float savedVolume;
	
	final AudioManager manager;
	
	MusicTrack(AudioManager manager) {
		this.manager =manager;
	}

	public void setMuted(boolean muted) {
		if(muted != this.muted) {
			if(muted) {
				savedVolume = music.getVolume();
				music.setVolume(0);
			} else {
				music.setVolume(savedVolume);
			}
			this.muted = muted;
		}
	}
	public void setVolume(float volume) {
		if(music!=null) {
			// Keeps the track silent; the new value is applied on unmute.
			if (isMuted()) {
				this.savedVolume = volume;
			} else {
				this.music.setVolume(volume);
			}	
		}
	}

	public float getVolume() {
		return music!=null ? (isMuted() ? savedVolume : music.getVolume()) :0.0f;
	}

	public boolean isMuted() {
		return muted;
	}
	@Override
	public void reset() {
		if(music!=null) {
			music.dispose();
			music=null;
		}
		// restores the background music this track had lowered
		if(ducksMusic && this != manager.currentMusic && manager.currentMusic != null) {
			manager.currentMusic.setVolume(1f);
		}
		this.muted=false;
		this.savedVolume=0.0f;
		this.cached = false;
		this.listener = null;
		this.path = null;
		this.startTime = 0;
		this.endTime = 0;
		this.stopTime = 0;
		this.fade = null;
		this.ducksMusic = false;
	}
}
