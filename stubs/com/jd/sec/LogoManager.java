// Stand-in for the outside device fingerprint SDKs (not rebuilt).
package com.jd.sec;

import android.content.Context;

import com.jd.mrd.mrdAndroidlogin.util.DeviceUtil;

/** The device fingerprint ("logo"), made from the device and the app. */
public class LogoManager {
    public enum ServerLocation {CHA}

    private static LogoManager instance;
    private final Context context;

    private LogoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogoManager getInstance(Context context) {
        if (instance == null) instance = new LogoManager(context);
        return instance;
    }

    public void initInBackground(ServerLocation location) {
    }

    public String getLogo() {
        return DeviceUtil.getUniquePhoneId() + "-" + context.getPackageName().hashCode();
    }
}
