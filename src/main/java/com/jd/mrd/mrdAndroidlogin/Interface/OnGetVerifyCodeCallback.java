/*
 * Receives an integer result, or an error text, for a verification code request.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

public interface OnGetVerifyCodeCallback {
    void onSuccess(int result);

    void onfail(String error);
}
