/*
 * Reads this app's PackageInfo through the context ReportSdk holds, looking it up again on every
 * call. When the lookup fails, the getters fall back to 0, an empty string and false.
 */
package com.jd.amon.sdk.JdBaseReporter.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;

/**
 * 本应用的包信息
 */
public class PackageInfoUtil {
    private static PackageInfo info() {
        try {
            Context context = ReportSdk.getReportsdk().getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = info();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = info();
        return info == null ? "" : info.versionName;
    }

    /**
     * 安装后从未升级过
     */
    public static boolean isNewUser() {
        PackageInfo info = info();
        // True when the install and last-update times match, which holds until the first update.
        return info != null && info.firstInstallTime == info.lastUpdateTime;
    }
}
