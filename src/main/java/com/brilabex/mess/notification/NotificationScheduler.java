package com.brilabex.mess.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.TaskStackBuilder;

import com.brilabex.mess.R;

import java.util.Calendar;

/**
 * Schedules, cancels and posts the daily selfie reminder. All three use
 * DAILY_REMINDER_REQUEST_CODE (the second alarm DAILY_REMINDER_REQUEST_CODE + 1), so their
 * PendingIntents match and a later call replaces or cancels an earlier one.
 */
public class NotificationScheduler {
  int notifyID = 1;
  String CHANNEL_ID = "my_channel_01";// The id of the channel.
  String channelName = "Channel Name";// The user-visible name of the channel.
  public static final int DAILY_REMINDER_REQUEST_CODE = 100;
  public final static String TAG = "NotificationScheduler";


  public static void setReminder(Context context, Class<?> cls, int hour, int min) {
    Calendar calendar = Calendar.getInstance();

    // First trigger: one second past the given hour and minute, today or tomorrow
    Calendar setcalendar = Calendar.getInstance();

    setcalendar.set(Calendar.HOUR_OF_DAY, hour);
    setcalendar.set(Calendar.MINUTE, min);
    setcalendar.set(Calendar.SECOND, 1);


    // cancel already scheduled reminders
    NotificationScheduler.cancelReminder(context, cls);


    // If that time has already passed today, the first trigger moves to tomorrow. For example, a
    // call at 14:30 for 08:00 yields 08:00:01 the next day.
    if (setcalendar.before(calendar)) {
      setcalendar.add(Calendar.DATE, 1);
    }

    // Enable a receiver

    ComponentName receiver = new ComponentName(context, cls);
    PackageManager pm = context.getPackageManager();

    // The receiver has to be enabled or the alarm broadcast is not delivered. DONT_KILL_APP keeps
    // the running process alive while the state changes.
    pm.setComponentEnabledSetting(receiver,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
        PackageManager.DONT_KILL_APP);

    Intent intent1 = new Intent(context, cls);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,DAILY_REMINDER_REQUEST_CODE,intent1,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager am =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

    // AlarmManager replaces an alarm with an equal PendingIntent, so the second alarm, starting at
    // time 0 and repeating every 5000*60*10 = 3,000,000 ms (50 minutes), has a request code of its
    // own and leaves the first in place.
    am.setInexactRepeating(AlarmManager.RTC_WAKEUP, setcalendar.getTimeInMillis(),
                    AlarmManager.INTERVAL_FIFTEEN_MINUTES,
        pendingIntent);


    // Add second alarm

      am.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0,
              5000*60*10,
      PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE + 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

  }

  public static void cancelReminder(Context context, Class<?> cls) {
    // Disable a receiver
    ComponentName receiver = new ComponentName(context, cls);
    PackageManager pm = context.getPackageManager();

    pm.setComponentEnabledSetting(receiver,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
        PackageManager.DONT_KILL_APP);

    Intent intent1 = new Intent(context, cls);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    AlarmManager am =
        (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // Both the alarm and the PendingIntent are cancelled, so the next getBroadcast with this
    // request code builds a fresh one. The second alarm goes too.
    am.cancel(pendingIntent);
    pendingIntent.cancel();
    am.cancel(PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE + 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
  }

  /**
   * Posts the reminder. Tapping it opens cls on top of its declared parent activities.
   */
  public static void showNotification(Context context, Class<?> cls, String title, String content) {

    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    Intent notificationIntent = new Intent(context, cls);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addParentStack(cls);
    stackBuilder.addNextIntent(notificationIntent);


    // This reuses request code 100, but it is an activity PendingIntent rather than a broadcast
    // one, so it does not collide with the alarm's.
    PendingIntent intent = stackBuilder.getPendingIntent(DAILY_REMINDER_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


    Notification notification;
    Notification.Builder nb;
    // Must match the channel created below
    String channelId = TAG;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      nb = new Notification.Builder(context, channelId);
    } else {
      nb = new Notification.Builder(context);
    }

    notification = nb
            .setContentTitle(title)
            .setContentText(content)
            .setAutoCancel(true)
            .setSound(alarmSound)
            .setSmallIcon(R.drawable.ic_notifications_black_24dp)
            .setContentIntent(intent)
            .build();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      nb.setChannelId(TAG);
    }



    NotificationManager notificationManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // Since android Oreo notification channel is needed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The channel id must equal the channelId given to the builder, or on API 26+ nothing is
      // shown. Creating an existing channel again has no effect.
      NotificationChannel channel = new NotificationChannel(TAG,
          "NotificationDemo",
          NotificationManager.IMPORTANCE_DEFAULT);
      notificationManager.createNotificationChannel(channel);
    }

    // Because the id is fixed, each new reminder replaces the previous one instead of stacking.
    notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);
  }

}
