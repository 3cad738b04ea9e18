/*
 * Receives start, play, stop, pause and finish events, each carrying the affected sound's file
 * name.
 */
package com.almetro.brslot.audio;

public interface SoundCallback {

    void onStart(String filename);

    void onPlay(String filename);

    void onStop(String filename);

    void onPause(String filename);

    void onFinish(String filename);
}
