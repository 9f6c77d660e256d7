/*
 * Creates one Toast with the given text and duration and shows it at once.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void text(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
