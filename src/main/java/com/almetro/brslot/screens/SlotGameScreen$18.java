/*
 * Async task that flushes the button service without forcing. When a screenshot is in progress or
 * the social service is logged in, it first asks the wait overlay to check for updates.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.ui.ScreenshotService;

class SlotGameScreen$18 implements AsyncTask<Object> {
    final SlotGameScreen screen;
    
    SlotGameScreen$18(final SlotGameScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public Object call() {
        if (!ScreenshotService.isBusy() && !ServiceLocator.getInstance().getFacebookService().isLoggedIn()) {
            ServiceLocator.getInstance().getButtonService().flush(false);
        }
        else {
            ServiceLocator.getInstance().getWaitOverlayControl().checkForUpdates();
            ServiceLocator.getInstance().getButtonService().flush(false);
        }
        return null;
    }
}
