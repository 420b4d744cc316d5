/*
 * Reads and writes typed values in a single private SharedPreferences file. Every setter commits
 * synchronously, so a value written by one screen can be read by the next straight away. When a
 * key is missing, getters fall back to defaults: an empty string, false or zero.
 */
package com.pelravex.wakti.games.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceData {
    /**
     * Name of the preferences file. Changing it would orphan every stored value, including the
     * premium and deep-link flags.
     */
    public static final String PREFS_SETTINGS = "WaktiG";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_IS_PREMIUM = "isPremium";
    public static final String KEY_REFERRING_LINK = "referringLink";
    public static final String KEY_IS_DEEPLINK_USER = "isDeeplinkUser";
    public static final String KEY_PACKAGE_ID = "packageId";
    public static final String KEY_OPENEXT = "openExt";
    public static final String KEY_ADVERTISING_ID = "AdvertisingId";
    public static final String KEY_THANK_YOU_URL = "thankYouUrl";
    public static final String KEY_LOAD = "load";

    /**
     * Removes every stored key, so the premium state, load URL, flags and cached IDs are all lost
     * together.
     */
    public static void clearPreference(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.clear();
        editor.commit();
    }

    public static void setStringPrefs(String key, Context context,
                                      String string) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, string);
        // commit writes on the calling thread and reports success, but the result is ignored here
        // and in the other setters.
        editor.commit();
    }

    public static String getStringPrefs(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    public static void setBooleanPrefs(String key, Context context,
                                       Boolean bool) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // putBoolean takes a primitive, so a null Boolean argument throws when it is unboxed.
        editor.putBoolean(key, bool);
        editor.commit();
    }

    public static boolean getBooleanPrefs(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public static void setIntPref(String key, Context context, int value) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntPref(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PREFS_SETTINGS, Context.MODE_PRIVATE);
        return settings.getInt(key, 0);
    }
}
