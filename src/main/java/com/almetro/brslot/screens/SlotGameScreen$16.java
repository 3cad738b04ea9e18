/*
 * Timer task that, when it fires, asks the owning screen to handle a play-button press.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.Timer.Task;

class SlotGameScreen$16 extends Task {
    final SlotGameScreen screen;
    
    SlotGameScreen$16(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        this.screen.handlePlayButton();
    }
}
