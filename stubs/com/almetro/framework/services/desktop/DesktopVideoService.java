// Stand-in for the platform's video ad service (ReminderControl, no Android implementation in the
// tree) on the desktop: no video is ever ready, so the game takes its no-video path.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.reminder.ReminderControl;

public class DesktopVideoService implements ReminderControl {
    private static final String TAG = "Video";

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void show() {
        Gdx.app.log(TAG, "No video ads on the desktop");
    }

    @Override
    public void hide() {
        Gdx.app.log(TAG, "No video to hide");
    }
}
