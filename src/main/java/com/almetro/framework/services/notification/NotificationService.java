package com.almetro.framework.services.notification;

import com.almetro.framework.services.Service;

public interface NotificationService extends Service {
    void showMessage(CharSequence message);

    void showToast(CharSequence message);

    /**
     * delay and interval are passed as strings in every schedule variant, not as numbers.
     */
    void scheduleNotification(String message, String delay, String interval);

    void scheduleNotificationWithData(String message, String delay, Object... data);

    void scheduleNotificationWithArgs(String message, String delay, String interval, Object... args);

    void cancelAll();

    void cancelScheduled();

    void registerChannel();

    /**
     * toClose and toNotify are separate NotificationHandler arguments with their own channels.
     */
    void scheduleNotificationWithActions(String message, String delay, String interval, NotificationHandler toClose, NotificationHandler toNotify);
}
