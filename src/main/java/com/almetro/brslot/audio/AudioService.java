/*
 * Declares the audio operations of a framework Service: playing, looping, fading and stopping
 * music, one-shot sounds and tracks, plus mute, music-volume control and a sound-duration query.
 * Most play and fade calls come in a plain form and a callback form. Fades take a TextCallback and
 * playback takes a SoundCallback, so a caller that must act when the audio reaches that point uses
 * the callback form. The track methods pass a duckMusic flag on to the implementation.
 */
package com.almetro.brslot.audio;

import com.almetro.framework.services.Service;

public interface AudioService extends Service {

    void fadeMusic(float volume, float overTime);
    
    void fadeMusicWithCallback(float volume, float overTime, TextCallback callback);

    void playSound(String fileName);

    void fadeSound(String fileName, float volume, float overTime);

    void fadeSoundWithCallback(String fileName, float volume, float overTime, TextCallback callback);

    void playMusicWithCallback(String fileName, SoundCallback listener);

    void playTrackWithCallback(String fileName, SoundCallback listener, boolean duckMusic);

    void playTrackOverMusic(String fileName, boolean duckMusic);

    void setMuted(boolean isMuted);

    void setMusicVolume(float musicVolume);

    void stopSound(String fileName);

    void loopMusicWithCallback(String fileName, SoundCallback listener);

    void fadeTrack(String fileName, float volume, float overTime);

    void fadeTrackWithCallback(String fileName, float volume, float overTime, TextCallback callback);

    void playNewSound(String fileName);

    void playMusic(String fileName);

    void stopMusic();

    void loopMusic(String fileName);

    void resumeMusic();

    void playTrack(String fileName);

    void stopAll();

    void stopTrack(String sound);

    float getMusicVolume();

    float getSoundDuration(String sound);
    
    void unmute();
    
    void dispose();

}
