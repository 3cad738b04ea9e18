/*
 * Observer that makes the owning screen refresh its credit meter each time it is notified.
 */
package com.almetro.brslot.screens;

import com.almetro.brslot.events.Observer;

class SlotGameScreen$7 implements Observer {
    final SlotGameScreen screen;
    
    SlotGameScreen$7(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onNotify() {
        this.screen.updateCreditMeter();
    }
}
