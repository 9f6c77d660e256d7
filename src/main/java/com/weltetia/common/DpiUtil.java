/*
 * Screen width and height in pixels, from the DisplayMetrics of the context's current resources
 * configuration.
 */
package com.weltetia.common;

import android.content.Context;

/**
 * 屏幕尺寸（像素）
 */
public class DpiUtil {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
