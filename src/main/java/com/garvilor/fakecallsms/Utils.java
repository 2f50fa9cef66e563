/*
 * Reads and writes two settings, the name to speak and whether speaking is on, in a private
 * SharedPreferences file. Each call opens the file by name, so no setup call is needed first.
 */
package com.garvilor.fakecallsms;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The caller-name speech settings, kept in SharedPreferences.
 */
public class Utils {

    /**
     * Every getter and setter opens this same file, so a value written from one screen is read by
     * any other.
     */
    private static final String PREFERENCES_FILE = "speak_settings";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    public static String getNameToSpeak(Context context) {
        return preferences(context).getString("nameToSpeak", "");
    }

    public static void setNameToSpeak(String name, Context context) {
        // apply queues the write to disk and returns at once, yet the getters in this process
        // already see the new value.
        preferences(context).edit().putString("nameToSpeak", name).apply();
    }

    public static boolean isSpeakEnable(Context context) {
        return preferences(context).getBoolean("speakEnable", false);
    }

    public static void setSpeakEnable(boolean enable, Context context) {
        preferences(context).edit().putBoolean("speakEnable", enable).apply();
    }
}
