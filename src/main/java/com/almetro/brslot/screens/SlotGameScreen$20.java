/*
 * Async task that runs the screen's throttled save and then submits the saved credit balance as a
 * score twice: to the achievements manager under the given name, and to the social service without
 * the name.
 */
package com.almetro.brslot.screens;

import com.badlogic.gdx.utils.async.AsyncTask;
import com.almetro.brslot.game.SaveData;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.social.SocialManager;

class SlotGameScreen$20 implements AsyncTask<Object> {
    final String name;
    final SlotGameScreen screen;
    
    SlotGameScreen$20(final SlotGameScreen screen, final String name) {
        this.screen = screen;
        this.name = name;
    }
    
    @Override
    public Object call() {
        this.screen.saveStateThrottled();
        SocialManager.getInstance().submitScore(SaveData.getInstance().getCurrentCredits(), this.name);
        ServiceLocator.getInstance().getFacebookService().submitScore(SaveData.getInstance().getCurrentCredits());
        return null;
    }
}
