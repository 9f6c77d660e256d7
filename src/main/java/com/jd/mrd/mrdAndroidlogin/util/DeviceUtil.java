/*
 * Two device identifiers: a hash of six build fields, which is the same on every device of one
 * model, and the ANDROID_ID setting.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.jd.amon.sdk.JdBaseReporter.utils.Md5Utils;

/**
 * 设备标识
 */
public class DeviceUtil {
    /** 由设备型号信息得出的稳定标识 */
    public static String getUniquePhoneId() {
        return Md5Utils.md5(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MODEL + Build.PRODUCT);
    }

    /** 本应用所在进程的 ANDROID_ID，取不到时为空串 */
    public static String getAndroidId() {
        try {
            // Reflection gets the running Application, so callers need not pass a Context; any
            // failure here ends in the empty-string fallback.
            Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }
}
