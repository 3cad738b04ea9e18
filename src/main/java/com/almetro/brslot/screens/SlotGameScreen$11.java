/*
 * Observer that makes the owning screen reload its state each time it is notified; it keeps
 * nothing else.
 */
package com.almetro.brslot.screens;

import com.almetro.brslot.events.Observer;

class SlotGameScreen$11 implements Observer {
    final SlotGameScreen screen;
    
    SlotGameScreen$11(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onNotify() {
        this.screen.reloadState();
    }
}
