// Stand-in for the Android rating prompt (AppRater) on the desktop: counted uses, significant
// events and the store page become log lines; no prompt is shown.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.settings.SettingsService;

public class DesktopRatingService implements SettingsService {
    private static final String TAG = "Rating";

    @Override
    public void reset() {
        Gdx.app.log(TAG, "Store page for rating");
    }

    @Override
    public void setSound(boolean soundState) {
        Gdx.app.log(TAG, "Use recorded, prompt " + (soundState ? "allowed" : "held back"));
    }

    @Override
    public void setMusic(boolean musicState) {
        Gdx.app.log(TAG, "Use recorded, prompt " + (musicState ? "allowed" : "held back"));
    }

    @Override
    public void setVibration(boolean vibrationState) {
        Gdx.app.log(TAG, "Significant event recorded, prompt " + (vibrationState ? "allowed" : "held back"));
    }
}
