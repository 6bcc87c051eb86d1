/*
 * Stores and reads int and string values by key in shared preferences, opening the store again on
 * every call rather than keeping it. The getters differ only in the fallback they return when a
 * key has never been saved. Each save method puts one key and calls commit, which writes
 * synchronously, so the next getter on that key sees the new value.
 */
package com.bramerel.corner.sxvideoplayer.apps.AppContent.Extra1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every accessor uses the same "ConnectPreferences" file in private mode, so a key written by
 * one method is read by all the others.
 */
public class AppSettings {

    /**
     * A missing key yields the string "0" rather than null, so a caller cannot tell an unset key
     * from a saved "0".
     */
    public static String getStringSetting(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getString(keyValue, "0");
    }

    /**
     * Returns 0 for a missing key, and SharedPreferences throws ClassCastException if the key
     * holds a non-int value such as one written by saveString.
     */
    public static int getIntSetting(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getInt(keyValue, 0);
    }

    /**
     * Same store and key space as getIntSetting; only the fallback differs, 50 when the key was
     * never saved.
     */
    public static int getIntDefault50(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getInt(keyValue, 50);
    }



    /**
     * Fallback of 30 for a key never saved; a stored value, including 0, is returned as is.
     */
    public static int getIntDefault30(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getInt(keyValue, 30);
    }

    /**
     * Fallback of 5 for a key never saved.
     */
    public static int getIntDefault5(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getInt(keyValue, 5);
    }

    /**
     * Behaves exactly like getIntSetting, with a fallback of 0.
     */
    public static int getIntSettingAlt(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getInt(keyValue, 0);
    }

    /**
     * Also identical to getIntSetting, with a fallback of 0.
     */
    public static int getIntSettingDefault(Context context, String keyValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        return settings.getInt(keyValue, 0);
    }


    /**
     * Same write as saveInt; either one may be used for any int key.
     */
    public static void saveIntAlt(Context context, String keyValue, int newValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(keyValue, newValue);
        editor.commit();
    }

    public static void saveInt(Context context, String keyValue, int newValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(keyValue, newValue);
        editor.commit();
    }


    /**
     * Strings share the key space with ints, so reusing a key across types changes what the other
     * getters can read.
     */
    public static void saveString(Context context, String keyValue, String newValue) {
        SharedPreferences settings = context.getSharedPreferences("ConnectPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(keyValue, newValue);
        editor.commit();
    }


}
