/*
 * Receives an SMS send's response text, or an error code and message.
 */
package com.jd.lomir.idaas.sdk;

public interface SendSmsCallback {
    void onSmsSuccess(String responseString);

    void onSmsError(int errorCode, String error);
}
