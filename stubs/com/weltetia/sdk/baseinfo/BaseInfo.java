// Stand-in for an outside device SDK (not rebuilt): it answers from the device as Android gives it.
package com.weltetia.sdk.baseinfo;

import android.content.Context;
import android.provider.Settings;

import com.jd.android.sdk.oaid.OaidInfo;
import com.jd.android.sdk.oaid.OaidInfoRequestListener;

/**
 * Device facts behind the app's privacy hook: the OAID is the device's "oaid" secure setting, read
 * only once the user has agreed; a device without one gives "".
 */
public class BaseInfo {
    private static Context context;
    private static IPrivacyCheck privacyCheck;

    public static void init(Context c) {
        context = c.getApplicationContext() == null ? c : c.getApplicationContext();
    }

    public static void setPrivacyCheckUtil(IPrivacyCheck check) {
        privacyCheck = check;
    }

    public static void setBackForegroundCheckUtil(IBackForegroundCheck check) {
    }

    public static void setDensityRelateCheck(IDensityRelateCheck check) {
    }

    public static void setBuildConfigGetter(IBuildConfigGetter getter) {
    }

    public static String getOAID() {
        if (context == null || privacyCheck == null || !privacyCheck.isUserAgreed()) return "";
        String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
        return oaid == null ? "" : oaid;
    }

    public static void startRequestOaidInfo(OaidInfoRequestListener listener) {
        listener.onResult(new OaidInfo(getOAID()));
    }
}
