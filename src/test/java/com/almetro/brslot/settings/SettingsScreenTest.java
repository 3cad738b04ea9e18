/*
 * Checks that, with Play services installed and nobody signed in, each of the settings screen's
 * three Play Games menus shows the sign-in-required dialog. Pressing that dialog's positive button
 * tries a sign-in, which fails here. The headless engine, the achievement and notification
 * services, the current game and the audio manager are set up first, because the screen and its
 * dialogs reach them through the service locator and singletons.
 */
package com.almetro.brslot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import com.almetro.brslot.AndroidLauncher;
import com.almetro.brslot.HeadlessGdx;
import com.almetro.brslot.audio.AudioManager;
import com.almetro.brslot.games.GameManager;
import com.almetro.brslot.games.GameTitle;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.achievements.AchievementService;
import com.almetro.framework.services.android.games.GooglePlayGamesService;
import com.almetro.framework.services.android.games.GooglePlayGamesServiceTest;
import com.almetro.framework.services.android.ui.AndroidPopupService;
import com.almetro.framework.services.notification.NotificationService;
import com.almetro.framework.text.Localization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** With Play services present but no player signed in, each Play Games menu asks for the sign-in, whose button starts it. */
    @Test
    public void signedOutPlayerIsAskedToSignInBeforeThePlayGamesMenus() throws Exception {
        HeadlessGdx.start();
        GooglePlayGamesServiceTest.installPlayServices();
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        GooglePlayGamesService playGames = new GooglePlayGamesService(activity);
        ServiceLocator.getInstance().register(AchievementService.class, playGames);
        ServiceLocator.getInstance().register(NotificationService.class, new AndroidPopupService(activity));
        GameManager.getInstance().setCurrentGame(GameTitle.BornRich);
        new AudioManager().attach();

        SettingsScreen settings = new SettingsScreen();
        for (Runnable menu : new Runnable[] {settings::showLeaderboardsMenu, settings::showAchievementsMenu, settings::showCloudSaveMenu}) {
            // Clearing the recorded dialogs before each menu makes the checked title belong to the
            // dialog that this menu opened.
            ShadowAlertDialog.reset();
            menu.run();
            // The dialog is shown through the main looper, so the looper is idled before the
            // latest dialog is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Localization.localize("gpgs.login.required.title"),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }

        // Only the dialog left from the last loop pass, the cloud-save menu's, is clicked. Its
        // positive button starts the sign-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first message under the GPGS tag records the failed sign-in, and the service must
        // still report itself signed out.
        assertEquals("Sign in failed", ShadowLog.getLogsForTag("GPGS").get(0).msg);
        assertFalse(playGames.isSignedIn());
    }
}
