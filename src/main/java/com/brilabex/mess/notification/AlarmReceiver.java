/*
 * Handles two kinds of broadcast. After a device boot it re-arms the reminder alarms at the hour
 * and minute kept in LocalData. On any other broadcast, including the alarm itself firing or one
 * with a null action, it posts the selfie reminder notification, which opens
 * QuarantineTracker_Activity.
 */
package com.brilabex.mess.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brilabex.mess.user.QuarantineTracker_Activity;
import com.brilabex.mess.utils.LocalData;

public class AlarmReceiver extends BroadcastReceiver {
    String TAG = "AlarmReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {

        // This method is called when the BroadcastReceiver is receiving an Intent broadcast.
        if(intent.getAction() != null && context != null) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
                Log.e(TAG, "onReceive: BOOT_COMPLETED");
                // Set the alarm here.
                Class<AlarmReceiver> cls = AlarmReceiver.class;

                LocalData localData = new LocalData(context);
                // Passing this receiver's own class makes the scheduled alarms deliver back here,
                // where they reach the notification branch below.
                NotificationScheduler.setReminder(context, cls,
                        localData.get_hour(),localData.get_min());
                // Returning here keeps a reboot from also posting a notification.
                return;
            }
        }

        Log.e(TAG, "onReceive: " +TAG);
        NotificationScheduler.showNotification(context, QuarantineTracker_Activity.class,
                "You have to take selfie",
                "Please Take selfie and upload it.");
    }
}
