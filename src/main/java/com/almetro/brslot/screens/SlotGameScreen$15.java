/*
 * Timer task that, when it fires, asks the owning screen to handle the end of a spin.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.Timer.Task;

class SlotGameScreen$15 extends Task {
    final SlotGameScreen screen;
    
    SlotGameScreen$15(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        this.screen.handleSpinEnded();
    }
}
