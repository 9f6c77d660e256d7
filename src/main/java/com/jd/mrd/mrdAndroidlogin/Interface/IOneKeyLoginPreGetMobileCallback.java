/*
 * Receives the outcome of fetching the phone number before one-key login.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

public interface IOneKeyLoginPreGetMobileCallback {
    void onPreGetMobileSuccess(String msg);

    void onPreGetMobileFail(String message);
}
