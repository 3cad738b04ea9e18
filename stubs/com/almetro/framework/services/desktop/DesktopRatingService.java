// Stand-in for the Android rating prompt (AppRater) on the desktop: counted uses, significant
// events and the store page become log lines; no prompt is shown.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.settings.SettingsService;

public class DesktopRatingService implements SettingsService {
    private static final String TAG = "Rating";

    @Override
    public void rateNow() {
        Gdx.app.log(TAG, "Store page for rating");
    }

    @Override
    public void onLaunch(boolean canPrompt) {
        Gdx.app.log(TAG, "Use recorded, prompt " + (canPrompt ? "allowed" : "held back"));
    }

    @Override
    public void onReturn(boolean canPrompt) {
        Gdx.app.log(TAG, "Use recorded, prompt " + (canPrompt ? "allowed" : "held back"));
    }

    @Override
    public void onSignificantEvent(boolean canPrompt) {
        Gdx.app.log(TAG, "Significant event recorded, prompt " + (canPrompt ? "allowed" : "held back"));
    }
}
