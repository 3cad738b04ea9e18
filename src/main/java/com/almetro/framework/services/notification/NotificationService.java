/*
 * Declares user-facing messages, from toasts and alerts to popups and dialogs, with delays and
 * intervals passed as Strings, not numbers, and extra popup data passed as varargs.
 */
package com.almetro.framework.services.notification;

import com.almetro.framework.services.Service;

public interface NotificationService extends Service {
    void showMessage(CharSequence message);

    void showToast(CharSequence message);

    void showAlert(String message, String delay, String interval);

    void showPopup(String message, String delay, Object... data);

    void showImagePopup(String message, String delay, String interval, Object... args);

    void showComingSoonAlert();

    void promptPlayGamesSignIn();

    void promptRateGame();

    void showDialog(String message, String delay, String interval, NotificationHandler toClose, NotificationHandler toNotify);
}
