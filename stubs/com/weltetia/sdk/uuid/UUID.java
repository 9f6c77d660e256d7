// Stand-in for an outside device SDK (not rebuilt): it answers from the device as Android gives it.
package com.weltetia.sdk.uuid;

import android.content.Context;
import android.provider.Settings;

/** The device id is the device's ANDROID_ID, "" where it has none. */
public class UUID {
    public static String readAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String readDeviceUUIDBySync(Context context) {
        return readAndroidId(context);
    }
}
