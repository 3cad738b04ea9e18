/*
 * Receives spin start, per-reel stop and spin end notifications.
 */
package com.almetro.brslot.reels2;

public interface ReelSetListener {
    void onSpinStart();

    void onSymbolStopped(int index);

    void onSpinEnd();
}
