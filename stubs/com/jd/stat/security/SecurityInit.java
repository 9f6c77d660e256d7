// Stand-in for the outside device fingerprint SDKs (not rebuilt).
package com.jd.stat.security;

import android.content.Context;

public class SecurityInit {
    public static void init(Context context, TrackBaseData data, boolean a, boolean b) {
    }
}
