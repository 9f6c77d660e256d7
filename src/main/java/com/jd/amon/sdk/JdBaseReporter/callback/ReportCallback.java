/*
 * Receives a request's outcome: the answer text, or a bare error signal.
 */
package com.jd.amon.sdk.JdBaseReporter.callback;

/**
 * 网络请求结果回调
 */
public interface ReportCallback {
    void onSuccess(String t);

    void onError();
}
