/*
 * Timer task that, when it fires, asks the owning screen to start its bonus round.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.Timer.Task;

class SlotGameScreen$14 extends Task {
    final SlotGameScreen screen;
    
    SlotGameScreen$14(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        this.screen.startBonusRound();
    }
}
