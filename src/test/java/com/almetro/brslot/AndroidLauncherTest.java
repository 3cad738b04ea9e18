/*
 * Runs the Android launcher under Robolectric and drives its popups, scheduled reminders, rate
 * prompt and reachability checks through the shared ServiceLocator. Each test begins with a new
 * launcher from createServices, while one class-wide local HTTP server answers every reachability
 * request with the status held in reachabilityStatus, so a test changes reachability by setting
 * that field. The helpers stand in for the game thread's frame, for a restart after a saved date
 * was shifted, and for a significant event, and each idles the main looper so posted work finishes
 * before the asserts.
 */
package com.almetro.brslot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almetro.brslot.game.PlayerProfile;
import com.almetro.framework.network.NetworkReachability;
import com.almetro.framework.services.ServiceLocator;
import com.almetro.framework.services.notification.NotificationHandler;
import com.almetro.framework.services.notification.NotificationKeys;
import com.almetro.framework.services.notification.NotificationService;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.Date;

/**
 * The Android start's services, created as the launcher creates them (its GL surface can't open
 * here). The reachability checks ask www.google.com, which the test JVM's hosts file
 * (src/test/resources/hosts) points at this machine, where a local server answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000, used to shift the rater's saved
	 * dates by whole days.
	 */
	static final long DAY = 86400000L;
	static HttpServer reachabilityServer;
	/**
	 * Volatile because the server's handler thread reads it while the test thread writes it.
	 */
	static volatile int reachabilityStatus;
	AndroidLauncher launcher;

	@BeforeClass
	public static void answerReachabilityChecks() throws Exception {
		// Binds loopback port 80, the port a plain http request to the redirected host name lands
		// on; on many systems a port below 1024 needs elevated rights.
		reachabilityServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		reachabilityServer.createContext("/", exchange -> {
			// A length of -1 tells HttpServer to send no body, so the answer is only the status
			// code the current test chose.
			exchange.sendResponseHeaders(reachabilityStatus, -1);
			exchange.close();
		});
		reachabilityServer.start();
	}

	@AfterClass
	public static void stopServer() {
		// A delay of 0 stops the server at once, without waiting for open exchanges.
		reachabilityServer.stop(0);
	}

	@Before
	public void createServices() {
		// Reset before every test because the field is static and the connectivity test sets it to
		// 500, which would otherwise make later reachability checks fail.
		reachabilityStatus = 200;
		// Safe to call per test: the backend is only created while Gdx.app is still null.
		HeadlessGdx.start();
		// get() hands back the activity without running its lifecycle, which is why createGame is
		// called directly on the next line.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		launcher.createGame(null);
	}

	@Test
	public void popupsShowToastsAlertsAndConfirms() {
		NotificationService popups = ServiceLocator.getInstance().getNotificationService();
		// The format "%s credits" with the argument "500" gives "500 credits", the text asserted
		// for the toast below.
		popups.showImagePopup("Bonus", "%s credits", "dollar_sign", "500");
		// The popup is posted to the main looper, so the toast exists only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("Bonus", ((TextView) toast.getView().findViewById(R.id.title_toast)).getText().toString());
		assertEquals("500 credits", ((TextView) toast.getView().findViewById(R.id.text_toast)).getText().toString());
		ImageView image = (ImageView) toast.getView().findViewById(R.id.image_toast);
		assertEquals(R.drawable.dollar_sign, shadowOf(image.getDrawable()).getCreatedFromResId());

		popups.showAlert("Coming soon", "Not yet.", "Close");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Coming soon", alert.getTitle().toString());
		assertEquals("Not yet.", alert.getMessage().toString());

		// A one-element array lets the anonymous handler count calls, since a captured local must
		// be effectively final.
		final int[] confirmed = new int[1];
		NotificationHandler reset = new NotificationHandler() {
			public String getChannel() {
				return "OK";
			}

			public void clear() {
				confirmed[0]++;
			}
		};
		// Opens a new dialog for each button, cancel first and then confirm; a count of 1 means
		// only the positive button reaches the handler's clear.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			popups.showDialog("Reset", "Reset credits?", "Cancel", reset, null);
			shadowOf(Looper.getMainLooper()).idle();
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(1, confirmed[0]);
	}

	@Test
	public void hourlyBonusReminderIsPostedAtItsTimeAndCancelled() {
		NotificationKeys reminders = ServiceLocator.getInstance().getNotificationKeys();
		AlarmManager alarmManager = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
		NotificationManager notificationManager = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		// One hour ahead: now + 3,600,000 ms, which must come back unchanged as the alarm's
		// trigger time.
		Date when = new Date(System.currentTimeMillis() + 3600000L);
		reminders.scheduleNotificationAt(when, NotificationKeys.HOURLY_BONUS, false, "Your hourly bonus is ready", "Hourly bonus", "Touch to collect");

		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(when.getTime(), alarm.triggerAtTime);
		// The alarm never fires in a test, so its saved intent is handed to the receiver by hand,
		// just as the system would deliver it.
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		new NotificationAlarmReceiver().onReceive(launcher, fired);
		Notification notification = shadowOf(notificationManager).getAllNotifications().get(0);
		assertEquals("Hourly bonus", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Touch to collect", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification.contentIntent);

		notificationManager.cancelAll();
		// The same intent with QUIET set must post nothing, which is why all notifications are
		// cancelled first.
		new NotificationAlarmReceiver().onReceive(launcher, fired.putExtra(NotificationKeys.QUIET, true));
		assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());

		// Cancelling by the same key must remove the alarm scheduled above.
		reminders.cancelNotification(NotificationKeys.HOURLY_BONUS);
		assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
	}

	@Test
	public void ratePromptFollowsDaysUsesAndEventsFromTheLaunchersCalls() {
		// the start (counted on the game's first frame) and six returns to the foreground
		for (int i = 0; i < 6; i++) {
			// Six restarts plus the start counted on the first frame give the use count of 7
			// asserted below.
			launcher.onRestart();
		}
		gameFrame();
		assertEquals(7, raterState().getInt("APPIRATER_USE_COUNT", 0));
		// The first-use date moved four days back makes the rater old enough; the loop then checks
		// that the first four significant events still bring no prompt, and the fifth call brings
		// it.
		startAgainWithDateBack("APPIRATER_FIRST_USE_DATE", 4 * DAY);
		for (int i = 0; i < 4; i++) {
			assertNull(significantEvent());
		}

		Dialog prompt = significantEvent();
		assertEquals("If you enjoy playing brslot, would you mind taking a moment to rate it? Thanks for your support!",
				((TextView) prompt.findViewById(R.id.appirater_message_area)).getText().toString());
		// Rate later closes the prompt and stops the very next event from reopening it.
		prompt.findViewById(R.id.appirater_rate_later_button).performClick();
		assertFalse(prompt.isShowing());
		assertNull(significantEvent());

		// two days after "later", the next start brings the prompt itself
		startAgainWithDateBack("APPIRATER_REMINDER_REQUEST_DATE", 3 * DAY);
		// The restart alone shows the prompt; its rate button opens the store page for the package
		// and marks the current version as rated, after which events bring no prompt.
		ShadowDialog.getLatestDialog().findViewById(R.id.appirater_rate_button).performClick();
		assertEquals("market://details?id=com.almetro.brslot", shadowOf(launcher).getNextStartedActivity().getDataString());
		assertTrue(raterState().getBoolean("APPIRATER_RATED_CURRENT_VERSION", false));
		assertNull(significantEvent());

		// Clearing the rated flag lets the prompt show again; a shift of 0 restarts with the
		// reminder date still three days back from the previous step.
		raterState().edit().putBoolean("APPIRATER_RATED_CURRENT_VERSION", false).commit();
		startAgainWithDateBack("APPIRATER_REMINDER_REQUEST_DATE", 0);
		// Declining is stored too, and from then on significant events bring no prompt.
		ShadowDialog.getLatestDialog().findViewById(R.id.appirater_cancel_button).performClick();
		assertTrue(raterState().getBoolean("APPIRATER_DECLINED_TO_RATE", false));
		assertNull(significantEvent());
	}

	@Test
	public void freshInstallsFirstSignificantEventFindsTheFirstUseDate() {
		// One frame sets a fresh install's first-use date, so the first event is counted without a
		// prompt.
		gameFrame();
		assertNull(significantEvent());
		assertEquals(1, raterState().getInt("APPIRATER_SIG_EVENT_COUNT", 0));
	}

	@Test
	public void connectivityChangeReachesTheGamesNetworkFlag() throws Exception {
		// Runs AsyncTask work on the calling thread, so the reachability request finishes inside
		// the broadcast's handling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Cleared first, so a true result can only come from the connectivity change.
		PlayerProfile.getInstance().setTutorialCompleted(false);
		assertTrue(connectivityChangedTo(true));
		assertFalse(connectivityChangedTo(false));
		// back within three minutes: the server is asked again, and now fails
		reachabilityStatus = 500;
		assertFalse(connectivityChangedTo(true));
		assertTrue(NetworkReachability.isConnected());
		assertFalse(NetworkReachability.isReachable());
	}

	/** The game's network flag after a connectivity broadcast, its reachability test run at once. */
	boolean connectivityChangedTo(boolean connected) {
		ConnectivityManager connectivity = (ConnectivityManager) launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the shadow reports no connection at all; otherwise a
		// connected Wi-Fi network is set.
		shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
		launcher.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// isTutorialCompleted is the flag this test reads as the game's network state.
		return PlayerProfile.getInstance().isTutorialCompleted();
	}

	/** What the game's thread runs before drawing a frame: the launcher's posted calls. */
	void gameFrame() {
		// Runs everything the launcher posted for the game thread, then clears the list so the
		// next frame does not run the same calls again.
		for (Runnable posted : launcher.getRunnables()) {
			posted.run();
		}
		launcher.getRunnables().clear();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The game starts again after the saved date was moved back. */
	void startAgainWithDateBack(String dateKey, long back) {
		// Subtracts the shift from the stored date, reading 0 when the key is missing; a larger
		// date back makes more days seem to have passed.
		raterState().edit().putLong(dateKey, raterState().getLong(dateKey, 0) - back).commit();
		// Clears the latest dialog, so any dialog found after the restart was opened by that
		// restart.
		ShadowDialog.reset();
		// A new launcher rereads the shifted preferences, as a real start would.
		launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
		launcher.createGame(null);
		gameFrame();
	}

	/** The dialog that a significant event of the game brings, if any. */
	Dialog significantEvent() {
		// Cleared first, so a null result means this event opened no dialog.
		ShadowDialog.reset();
		ServiceLocator.getInstance().getSettingsService().onSignificantEvent(true);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	SharedPreferences raterState() {
		// The private preferences named after the package, the store holding the APPIRATER keys
		// read above.
		return launcher.getSharedPreferences(launcher.getPackageName(), Context.MODE_PRIVATE);
	}
}
