/*
 * Keeps two switches in memory on one shared instance. loadSettings replaces them from storage and
 * saveSettings writes them back; the setters change memory only, until the next save.
 */
package com.almetro.brslot.game;

/**
 * The player's sound and cloud save switches, persisted through EncryptedPreferences. Both are on
 * until the player turns them off.
 */
public class AudioSettings {

    /**
     * Created with the class, so both switches are true until loadSettings runs.
     */
    private static final AudioSettings INSTANCE = new AudioSettings();

    private boolean audioEnabled = true;
    private boolean cloudSaveEnabled = true;

    private AudioSettings() {
    }

    public static AudioSettings getInstance() {
        return INSTANCE;
    }

    public void loadSettings() {
        EncryptedPreferences prefs = EncryptedPreferences.getInstance();
        // An absent key leaves the setting on, and any stored value other than "true" (in any
        // case) turns it off. Each key is read and decrypted twice.
        audioEnabled = (prefs.getValue("audioEnabled") == null) || Boolean.parseBoolean(prefs.getValue("audioEnabled"));
        cloudSaveEnabled = (prefs.getValue("cloudSaveEnabled") == null) || Boolean.parseBoolean(prefs.getValue("cloudSaveEnabled"));
    }

    /**
     * Writes the settings; EncryptedPreferences.flush() commits them.
     */
    public void saveSettings() {
        EncryptedPreferences prefs = EncryptedPreferences.getInstance();
        prefs.putValue("audioEnabled", Boolean.toString(audioEnabled));
        prefs.putValue("cloudSaveEnabled", Boolean.toString(cloudSaveEnabled));
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isCloudSaveEnabled() {
        return cloudSaveEnabled;
    }

    public void setCloudSaveEnabled(boolean cloudSaveEnabled) {
        this.cloudSaveEnabled = cloudSaveEnabled;
    }
}
