/*
 * Pooled per-playback state for one libGDX Sound id, which the pool clears through reset between
 * uses. Pausing works by muting: the audible volume is parked in pausedVolume and restored on
 * resume. Volume changes made while paused only update that parked value.
 */
package com.almetro.brslot.audio;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.Pool.Poolable;

class SoundInstance implements Poolable {

    final AudioManager manager;

    String name;    

    float volume;

    float pausedVolume;

    long soundId;

    long pauseTime;

    Sound sound;

    boolean ownsSound;

    VolumeFade panel;

    long startTime;

    SoundCallback listener;

    private boolean paused;

    SoundInstance(AudioManager manager) {
        super();
        this.manager = manager;
    }

    boolean isPaused() {
        return paused;
    }

    void setPaused(boolean pausePlease) {
        if (pausePlease != paused) {
            if (pausePlease) {
                // Save the audible level before muting so that resuming can put it back.
                pausedVolume = volume;
                setVolume(0f);
            } else {
                // The flag is cleared first so that setVolume takes the audible branch and applies
                // pausedVolume to the sound; with the flag still set it would only rewrite
                // pausedVolume.
                paused = false;
                setVolume(pausedVolume);
            }
            paused = pausePlease;
        }
    }

    /**
     * With no Sound attached the call is ignored, so a volume set before a sound is assigned is
     * not kept.
     */
    void setVolume(float volume) {
        if (sound != null) {
            if (isPaused()) {
                pausedVolume = volume;
            } else {
                this.volume = volume;
                sound.setVolume(soundId, volume);
            }
        }
    }

    float getVolume() {
        return isPaused() ? pausedVolume : volume;
    }

    void stop() {
        if (sound != null) {
            sound.stop();
            sound = null;
        }
    }

    @Override
    public void reset() {
        if (sound != null) {
            if (!ownsSound) {
                sound.dispose();
            }
            sound = null;
        }
        paused = false;
        name = null;
        startTime = 0;
        pauseTime = 0;
        soundId = 0;

        volume = 0;
        pausedVolume = 0;
        panel = null;
    }    

}
