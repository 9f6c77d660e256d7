/*
 * Receives the SDK's log lines at five levels, each with a tag and message and optionally a
 * Throwable; whatever implements it decides where the lines go.
 */
package com.jd.amon.sdk.JdBaseReporter.callback;

/**
 * 日志打印回调接口
 */
public interface LogCallBack {
    void debug(String TAG, String message);

    void debug(String TAG, String message, Throwable error);

    void info(String TAG, String message);

    void info(String TAG, String message, Throwable error);

    void warn(String TAG, String message);

    void warn(String TAG, String message, Throwable error);

    void error(String TAG, String message);

    void error(String TAG, String message, Throwable error);

    void verbose(String TAG, String message);

    void verbose(String TAG, String message, Throwable error);
}
