/*
 * Turns an alarm broadcast into a posted notification. The text, the icon names and the
 * notification tag all arrive as string extras on the intent, so the code that schedules the alarm
 * and this receiver must use the same NotificationKeys names. On API 26 and later a channel is
 * registered before each post, because a builder needs one there.
 */
package com.almetro.brslot;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.almetro.framework.services.notification.NotificationKeys;

/**
 * Posts the local notification that AndroidNotificationService set an alarm for, from the alarm
 * intent's extras; a quiet one posts nothing. A tap opens the game.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
	/**
	 * One channel id shared by every reminder; the name the user sees for it is the app name.
	 */
	static final String CHANNEL_ID = "reminders";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing QUIET extra counts as false, so only an alarm that set it to true is skipped.
		if (intent.getBooleanExtra(NotificationKeys.QUIET, false)) {
			return;
		}
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel whose id already exists does not add a second one, so this runs
			// again on every alarm.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes every reminder share one PendingIntent,
		// and each post refreshes it.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// Icons are looked up by drawable name at run time, so renaming a drawable also means
		// changing the name the scheduler sends.
		builder.setSmallIcon(resources.getIdentifier(intent.getStringExtra(NotificationKeys.SMALL_ICON), "drawable", packageName))
				.setLargeIcon(BitmapFactory.decodeResource(resources, resources.getIdentifier(intent.getStringExtra(NotificationKeys.BIG_ICON), "drawable", packageName)))
				.setTicker(intent.getStringExtra(NotificationKeys.TICKER))
				.setContentTitle(intent.getStringExtra(NotificationKeys.TITLE))
				.setContentText(intent.getStringExtra(NotificationKeys.ACTION))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true);
		// Notifications are keyed by tag and id; with the id fixed at 0, the ID extra works as the
		// key, so a new alarm with the same ID replaces the one on screen.
		manager.notify(intent.getStringExtra(NotificationKeys.ID), 0, builder.build());
	}
}
