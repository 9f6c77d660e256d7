// Stand-in for the outside upgrade SDK (not rebuilt): no server behind it.
package com.weltetia.sdk.jdupgrade;

import android.app.Application;
import android.content.pm.PackageInfo;

/** A check tells its listener what it checked: the app key and the installed version. */
public class JDUpgrade {
    private static Application application;
    private static UpgradeConfig config;

    public static void init(Application app, UpgradeConfig upgradeConfig) {
        application = app;
        config = upgradeConfig;
    }

    public static void unlimitedCheckAndPop(UpgradeEventListener listener) {
        if (config == null) {
            listener.onMessage("upgrade check before init");
            return;
        }
        String version;
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            version = "unknown";
        }
        listener.onMessage("checked appKey=" + config.appKey + " uuid=" + config.uuid + " version=" + version);
    }
}
