/*
 * A loading overlay shown over an activity, optionally with a title, then dismissed.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

import android.app.Activity;

/**
 * 加载中遮罩
 */
public interface ILoadinDialog {
    void showDialog(Activity activity);

    void showDialog(Activity activity, String title);

    boolean isShow();

    void dismissDialog(Activity activity);
}
