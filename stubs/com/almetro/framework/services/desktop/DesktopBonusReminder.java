// Stand-in for the platform's interstitial ad behind BonusReminder (no subclass in the tree) on
// the desktop: an ad shows and closes at once, so BonusReminder's own eligibility and claim rules
// run.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.reminder.BonusReminder;

public class DesktopBonusReminder extends BonusReminder {
    private static final String TAG = "Interstitial";

    @Override
    public boolean isPending() {
        // An ad closes as soon as it shows, so none is ever on screen.
        return false;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void start() {
        Gdx.app.log(TAG, "Ads started");
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "Ad shown and closed");
        claim();
    }

    @Override
    public boolean tryShow() {
        show();
        return true;
    }

    @Override
    public void stop() {
        Gdx.app.log(TAG, "Ads stopped");
    }
}
