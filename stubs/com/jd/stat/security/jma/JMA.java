// Stand-in for the outside device fingerprint SDKs (not rebuilt).
package com.jd.stat.security.jma;

import android.content.Context;

import com.jd.sec.LogoManager;

public class JMA {
    public static String getSoftFingerprint(Context context) {
        return "jma-" + LogoManager.getInstance(context).getLogo();
    }
}
