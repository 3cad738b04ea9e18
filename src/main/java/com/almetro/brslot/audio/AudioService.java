package com.almetro.brslot.audio;

import com.almetro.framework.services.Service;

/**
 * Audio operations offered as a service. Sounds are addressed by file name, so stop, pause,
 * resume, fade, unload and volume queries act on whatever was played under that name.
 */
public interface AudioService extends Service {

    void setListenerPosition(float x, float y);
    
    void playPositioned(float volume, float pan, TextCallback callback);

    void playSound(String fileName);

    void playSoundAt(String fileName, float volume, float pan);

    void playSoundAtPositioned(String fileName, float volume, float pan, TextCallback callback);

    void playSoundWithCallback(String fileName, SoundCallback listener);

    void playLoopingSoundWithCallback(String fileName, SoundCallback listener, boolean canStopAll);

    void playSoundLooped(String fileName, boolean stopAllSounds);

    void setMuted(boolean isMuted);

    void setMusicVolume(float musicVolume);

    void stopSound(String fileName);

    void loopSoundWithCallback(String fileName, SoundCallback listener);

    void loopSoundAt(String fileName, float volume, float pan);

    void loopSoundAtPositioned(String fileName, float volume, float pan, TextCallback callback);

    void pauseSound(String fileName);

    void resumeSound(String fileName);

    void pauseAll();

    void preloadSound(String fileName);

    void resumeAll();

    void unloadSound(String fileName);

    void stopAll();

    void fadeOutSound(String sound);

    float getMasterVolume();

    float getSoundVolume(String sound);
    
    void unmute();
    
    void dispose();

}
