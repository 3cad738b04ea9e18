/*
 * Observer that calls the owning screen's arcade-reset handler on each notification; it holds no
 * other state.
 */
package com.almetro.brslot.screens;

import com.almetro.brslot.events.Observer;

class SlotGameScreen$10 implements Observer {
    final SlotGameScreen screen;
    
    SlotGameScreen$10(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onNotify() {
        this.screen.onArcadeReset();
    }
}
