/*
 * Reads the reminder's hour and minute from the private "reminder_prefs" file. Each call queries
 * the preferences again, so a value stored under "hour" or "min" is seen at once.
 */
package com.brilabex.mess.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The selfie reminder's time of day, kept in its own preferences.
 */
public class LocalData {
    private static final String APP_SHARED_PREFS = "reminder_prefs";
    private static final String reminderHour = "hour";
    private static final String reminderMin = "min";
    private final SharedPreferences appSharedPrefs;

    public LocalData(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
    }

    public int get_hour() {
        // With nothing stored, the reminder time is 20:00: hour 20 and minute 0.
        return appSharedPrefs.getInt(reminderHour, 20);
    }

    public int get_min() {
        return appSharedPrefs.getInt(reminderMin, 0);
    }
}
