/*
 * Declares calls that schedule, cancel and clear device notifications, together with plain string
 * constants. Seven keys share the notification. prefix and four are bare names. Scheduling takes a
 * date, title, quiet flag, messages and an id, and a single id can later be passed to
 * cancelNotification.
 */
package com.almetro.framework.services.notification;

import com.almetro.framework.services.Service;

import java.util.Date;

public interface NotificationKeys extends Service {

    String TITLE = "notification.title";
    String TICKER = "notification.ticker";

    String ACTION = "notification.action";
    String ID = "notification.id";

    String QUIET = "notification.quiet";

    String SMALL_ICON = "notification.small.icon";
    String BIG_ICON = "notification.big.icon";

    String DAILY_BONUS = "DailyBonus";
    String HOURLY_BONUS = "HourlyBonus";
    String IN_FREE_GAME = "InFreeGame";
    String WEEKLY_PLAY = "WeeklyPlay";

    public void clearNotifications();

    public void cancelNotification(final String id);

    public void scheduleNotificationAt(Date date, final String title, final boolean isQuiet, String message, String offMessage, String id);

    /**
     * Takes the same date, title, quiet flag, message and id as scheduleNotificationAt, plus two
     * icon names, the pair that SMALL_ICON and BIG_ICON also name.
     */
    public void scheduleNotificationWithIcons(final Date date, final String title, boolean isQuiet, final String message,final String bigMessage, final String id,
                                              final String smallIcon, final String bigIcon);
    
    public void cancelAllScheduled();
}
