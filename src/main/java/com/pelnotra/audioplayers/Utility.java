/*
 * Static helpers that store and read boolean and string values in the app's default
 * SharedPreferences, so every caller uses one shared store keyed by plain strings.
 */
package com.pelnotra.audioplayers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Utility {
    public static String lagcode = "lagcode";

    public static void setPreference(Context context, String key, boolean value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);

        // commit writes synchronously, so the value is persisted before the method returns.
        edit.commit();
    }

    public static void setPreference(Context context, String key,
                              String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);

        edit.commit();
    }


    /**
     * Returns defvalue when the key is absent. It throws ClassCastException if the string setter
     * stored a string under the same key.
     */
    public static boolean getPreference(Context context, String key, boolean defvalue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        return pref.getBoolean(key, defvalue);
    }

    public static String getPreference(Context context, String key, String defvalue) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns defvalue when the key is absent. A key holding a boolean makes getString throw
        // ClassCastException.
        return pref.getString(key, defvalue);
    }
}
