/*
 * Observer that, on each notification, refreshes the screen's credit and bet meters and then sets
 * the counter registered as WinMeter back to zero.
 */
package com.almetro.brslot.screens;

import com.almetro.brslot.events.Observer;
import com.almetro.framework.services.ServiceLocator;

class SlotGameScreen$8 implements Observer {
    final SlotGameScreen screen;
    
    SlotGameScreen$8(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onNotify() {
        this.screen.updateCreditMeter();
        this.screen.updateBetMeters();
        ServiceLocator.getInstance().getCounterService().getCounter("WinMeter").setValue(0L);
    }
}
