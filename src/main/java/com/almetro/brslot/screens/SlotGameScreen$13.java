/*
 * Async task that unlocks credit-milestone achievements from a credit total fixed when the task is
 * built. Each of the seven thresholds is checked on its own, so one large total also unlocks every
 * lower milestone it passes. An unlock is skipped when the achievement is already unlocked.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.framework.social.SocialManager;

class SlotGameScreen$13 implements AsyncTask<Object> {
    /**
     * A primitive copy of the balance, so later changes to the live balance do not affect this
     * task.
     */
    final long credits;
    final SlotGameScreen screen;
    
    SlotGameScreen$13(final SlotGameScreen screen, final long credits) {
        this.screen = screen;
        this.credits = credits;
    }
    
    @Override
    public Object call() {
        final SocialManager socialManager = SocialManager.getInstance();
        // Example: 300000 credits passes the 100000 and 250000 thresholds but not 500000, so at
        // most two achievements unlock.
        if (this.credits >= 100000L && !socialManager.isUnlocked("first_pot_of_gold")) {
            socialManager.unlock("first_pot_of_gold");
        }
        if (this.credits >= 250000L && !socialManager.isUnlocked("spinning_250")) {
            socialManager.unlock("spinning_250");
        }
        if (this.credits >= 500000L && !socialManager.isUnlocked("spinning_500")) {
            socialManager.unlock("spinning_500");
        }
        if (this.credits >= 1000000L && !socialManager.isUnlocked("million_mania")) {
            socialManager.unlock("million_mania");
        }
        if (this.credits >= 10000000L && !socialManager.isUnlocked("multi_millions")) {
            socialManager.unlock("multi_millions");
        }
        if (this.credits >= 1000000000L && !socialManager.isUnlocked("banking_billions")) {
            socialManager.unlock("banking_billions");
        }
        if (this.credits >= 1000000000000L && !socialManager.isUnlocked("trillionaire")) {
            socialManager.unlock("trillionaire");
        }
        return null;
    }
}
