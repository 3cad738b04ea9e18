// Stand-in for the Android popup service (AndroidPopupService) on the desktop: toasts, popups and
// alerts become log lines, and no dialog button is ever pressed.
package com.almetro.framework.services.desktop;

import com.badlogic.gdx.Gdx;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.services.notification.NotificationService;

/**
 * showMessage logs like showToast and showPopup goes through showImagePopup with no image; image
 * names, dismiss labels and dialog handlers go unused, so showDialog never answers its caller.
 */
public class DesktopPopupService implements NotificationService {
    private static final String TAG = "Popup";

    @Override
    public void showMessage(CharSequence message) {
        Gdx.app.log(TAG, "Toast: " + message);
    }

    @Override
    public void showToast(CharSequence message) {
        Gdx.app.log(TAG, "Toast: " + message);
    }

    @Override
    public void showAlert(String title, String message, String dismissLabel) {
        Gdx.app.log(TAG, "Alert: " + title + " - " + message);
    }

    @Override
    public void showPopup(String title, String message, Object... args) {
        showImagePopup(title, message, null, args);
    }

    @Override
    public void showImagePopup(String title, String message, String imageName, Object... args) {
        // The message is a format pattern, as on Android.
        Gdx.app.log(TAG, "Popup: " + title + " - " + String.format(message, args));
    }

    @Override
    public void showComingSoonAlert() {
        Gdx.app.log(TAG, "Alert: coming soon");
    }

    @Override
    public void promptPlayGamesSignIn() {
        Gdx.app.log(TAG, "Alert: Play Games sign-in required");
    }

    @Override
    public void promptRateGame() {
        Gdx.app.log(TAG, "Alert: rate the game");
    }

    @Override
    public void showDialog(String title, String message, String dismissLabel, NotificationHandler positive, NotificationHandler negative) {
        Gdx.app.log(TAG, "Dialog: " + title + " - " + message);
    }
}
