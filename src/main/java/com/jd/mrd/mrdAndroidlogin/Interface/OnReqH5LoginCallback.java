/*
 * Receives a web login request's outcome: a URL, an error, an expiry, or a failure message.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

public interface OnReqH5LoginCallback {
    void onLoginSuccess(String url);

    void onLoginError(String error);

    void onLoginExpired();

    void onLoginFailed(String message);
}
