/*
 * Receives a login's response text, or an error code and message.
 */
package com.jd.lomir.idaas.sdk;

public interface LoginCallback {
    void onSuccess(String responseString);

    void onError(int errorCode, String error);
}
