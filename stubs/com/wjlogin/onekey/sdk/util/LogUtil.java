// Stand-in for the outside one-key (carrier) sign-in SDK (not rebuilt): the carrier comes from the SIM as Android gives it.
package com.wjlogin.onekey.sdk.util;

import android.util.Log;

public class LogUtil {
    public static boolean enableLog = false;

    public static void LogI(String tag, String msg) {
        Log.i(tag, msg);
    }
}
