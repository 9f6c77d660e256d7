/*
 * Receives a phone login's success, or its failure text.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

public interface OnPhoneLoginCallback {
    void OnPhoneLoginSuccess();

    void OnPhoneLoginFail(String error);
}
