/*
 * Reads a string from the app's manifest meta-data, returning null when the context or key is
 * null, the package lookup fails, there is no meta-data, or the key is absent.
 */
package com.jd.lab2025.upgrade;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class UpgradeUtil {


	public static String getMetaValue(Context cxt, String key) {
        String metaVal = null;
        if (cxt != null && key != null) {
            try {
                ApplicationInfo applicationInfo = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (applicationInfo != null) {
                    metaData = applicationInfo.metaData;
                }

                if (metaData != null) {
                    // getString also yields null when the value isn't a string, e.g. a purely
                    // numeric android:value, which is stored as an integer.
                    metaVal = metaData.getString(key);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }

        return metaVal;
    }
}
