/*
 * Writes log lines and stack traces only when a static flag allows: debugEnabled gates logInfo,
 * logError and logException, and verboseEnabled gates logVerbose and logExceptionVerbose. Both
 * flags start false, so every call is silent by default.
 */
package com.unicom.xiaowo.login.net;

import android.util.Log;

public class LogUtil {

    private static boolean debugEnabled = false;

    private static boolean verboseEnabled = false;

    public static void logInfo(String msg) {
        if (debugEnabled) {
            Log.i("UniAccount", "4.4.0AR02B0721 " + msg);
        }
    }

    public static void logError(String msg) {
        if (debugEnabled) {
            Log.e("UniAccount", "4.4.0AR02B0721" + msg);
        }
    }

    public static void logVerbose(String msg) {
        if (verboseEnabled) {
            Log.i("UniAccount", "4.4.0AR02B0721 " + msg);
        }
    }

    public static void logException(final Exception e) {
        if (debugEnabled) {
            e.printStackTrace();
        }
    }

    public static void logExceptionVerbose(final Exception e) {
        if (verboseEnabled) {
            e.printStackTrace();
        }
    }

}
