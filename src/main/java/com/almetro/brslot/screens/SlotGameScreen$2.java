/*
 * Forwards a click from whichever button this listener is attached to the owning screen's
 * bonus-collect handler; the clicked button is ignored.
 */
package com.almetro.brslot.screens;

import com.almetro.brslot.button.Button2;
import com.almetro.brslot.button.ButtonListener;

class SlotGameScreen$2 implements ButtonListener {
    final SlotGameScreen screen;
    
    SlotGameScreen$2(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onClick(final Button2 button) {
        this.screen.onBonusCollectPressed();
    }
}
