/*
 * Lazily opens one private SharedPreferences file, caches it in a static field, and reads and
 * writes string values through it. Both accessors go through getSharedPreferences. Only the
 * Context passed on the first call is used to open the file, and later Contexts are ignored.
 */
package com.fenrelin.risk.cpp;

import android.content.Context;
import android.content.SharedPreferences;

public class VersionSwitchSPUtil {

    private static volatile SharedPreferences preferences = null;


    /**
     * The method is synchronized, so two concurrent first calls cannot both open the file and
     * overwrite the cached instance.
     */
    public static synchronized SharedPreferences getSharedPreferences(Context context) {
        if (preferences == null)
            preferences = context.getSharedPreferences("BIOMETRIC_VERSION",
                    Context.MODE_PRIVATE);
        return preferences;
    }

    public static String getStringFromSharedPreference(Context context, String key,
                                                       String defaultValue) {
        String result = defaultValue;
        SharedPreferences preferences = getSharedPreferences(context);
        if (preferences != null) {
            result = preferences.getString(key, defaultValue);
        }
        return result;
    }

    /**
     * 将键值对以键值对的形式存放
     */
    public static boolean putStringValueByKey(Context context, String key,
                                              String value) {
        try {
            // commit writes synchronously, but its boolean result is discarded, so a true return
            // means only that no exception was thrown.
            getSharedPreferences(context).edit().putString(key, value)
                    .commit();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
