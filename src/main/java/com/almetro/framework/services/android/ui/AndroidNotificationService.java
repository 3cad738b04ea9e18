/*
 * Schedules and cancels local notifications through the Android AlarmManager. Each alarm is a
 * broadcast PendingIntent aimed at NotificationAlarmReceiver, and the notification's text, quiet
 * flag and icon names ride along as extras for the receiver to build from. An alarm is identified
 * by its action plus a "timer:<id>" data URI. Scheduling the same id again therefore replaces the
 * earlier alarm, and cancelNotification can rebuild a matching intent without the extras.
 * clearNotifications removes notifications already posted, not pending alarms. The Activity held
 * from construction supplies the system services and the application context.
 */
package com.almetro.framework.services.android.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.almetro.brslot.NotificationAlarmReceiver;
import com.almetro.framework.services.notification.NotificationKeys;

import java.util.Date;

public class AndroidNotificationService implements NotificationKeys
{
   //==========================================================================
   // Member Data
   //==========================================================================

   private final Activity activity;

   //==========================================================================
   // Construction
   //==========================================================================

   public AndroidNotificationService(Activity activity)
   {
      this.activity = activity;
   }

   //==========================================================================
   // Interface Methods
   //==========================================================================

   @Override
   public void scheduleNotificationAt(Date time, String id, boolean quiet, String ticker, String title, String action)
   {
      // Uses the drawables named ic_launcher and ic_stat_notify as the big and small icons.
      scheduleNotificationWithIcons(time, id, quiet, ticker, title, action, "ic_launcher", "ic_stat_notify");
   }


   @Override
   public void scheduleNotificationWithIcons(Date time, String id, boolean quiet, String ticker, String title, String action, String bigIconResource, String smallIconResource)
   {
      AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(activity.getApplicationContext(), NotificationAlarmReceiver.class);
      intent.setAction("com.almetro.NotificationBroadcast");
      // The data URI is what keeps alarms of different ids apart, since every PendingIntent here
      // uses request code 0 and intent matching ignores extras.
      intent.setData(Uri.parse("timer:" + id));

      intent.putExtra("notification.quiet", quiet);
      intent.putExtra("notification.id", id);
      intent.putExtra("notification.ticker", ticker);
      intent.putExtra("notification.title", title);
      intent.putExtra("notification.action", action);
      intent.putExtra("notification.small.icon", smallIconResource);
      intent.putExtra("notification.big.icon", bigIconResource);

      // FLAG_UPDATE_CURRENT makes the PendingIntent of an id that is already scheduled take the
      // new extras, and set() with that same PendingIntent replaces its earlier trigger time.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when the alarm
      // falls due.
      alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTime(), pendingIntent);
   }

   @Override
   public void clearNotifications()
   {
      NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
      manager.cancelAll();
   }

   @Override
   public void cancelAllScheduled()
   {
      // Only these four ids are cancelled; alarms scheduled under any other id stay set.
      cancelNotification("DailyBonus");
      cancelNotification("HourlyBonus");
      cancelNotification("InFreeGame");
      cancelNotification("WeeklyPlay");
   }

   @Override
   public void cancelNotification(String id)
   {
      AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent(activity.getApplicationContext(), NotificationAlarmReceiver.class);
      intent.setAction("com.almetro.NotificationBroadcast");
      intent.setData(Uri.parse("timer:" + id));
      // Action, data and component match the scheduling intent, so this resolves to the same
      // PendingIntent even though the extras and flags differ.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, intent, 0);
      alarmManager.cancel(pendingIntent);
   }
}
