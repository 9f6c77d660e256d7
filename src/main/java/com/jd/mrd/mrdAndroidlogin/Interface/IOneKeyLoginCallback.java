/*
 * Receives a one-key login's start, success, failure message and completion.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

public interface IOneKeyLoginCallback {
    void onStart();

    void onLoginSuccess();

    void onLoginFail(String message);

    void onComplied();
}
