// Stand-in for the Android local notification service (AndroidNotificationService) on the
// desktop: scheduling and cancelling notifications become log lines.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.notification.NotificationKeys;

import java.util.Date;

/**
 * Both schedule calls log one line with no icons or action, and cancelAllScheduled logs a cancel
 * for each of four keys.
 */
public class DesktopNotificationService implements NotificationKeys {
    private static final String TAG = "Notification";

    @Override
    public void clearNotifications() {
        Gdx.app.log(TAG, "Cleared shown notifications");
    }

    @Override
    public void cancelNotification(String id) {
        Gdx.app.log(TAG, "Cancelled " + id);
    }

    @Override
    public void scheduleNotificationAt(Date time, String id, boolean quiet, String ticker, String title, String action) {
        scheduleNotificationWithIcons(time, id, quiet, ticker, title, action, "ic_launcher", "ic_stat_notify");
    }

    @Override
    public void scheduleNotificationWithIcons(Date time, String id, boolean quiet, String ticker, String title, String action, String bigIconResource, String smallIconResource) {
        Gdx.app.log(TAG, "Scheduled " + id + " at " + time + (quiet ? " (quiet): " : ": ") + title + " - " + ticker);
    }

    @Override
    public void cancelAllScheduled() {
        cancelNotification(DAILY_BONUS);
        cancelNotification(HOURLY_BONUS);
        cancelNotification(IN_FREE_GAME);
        cancelNotification(WEEKLY_PLAY);
    }
}
