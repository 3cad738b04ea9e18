/*
 * Observer that makes the owning screen recompute its button states each time it is notified.
 */
package com.almetro.brslot.screens;

import com.almetro.brslot.events.Observer;

class SlotGameScreen$9 implements Observer {
    final SlotGameScreen screen;
    
    SlotGameScreen$9(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onNotify() {
        this.screen.updateButtonStates();
    }
}
