/*
 * Forwards SDK log lines with a fixed tag to ReportSdk's LogCallBack, but only while the public
 * isDebug flag, false by default, is set.
 */
package com.jd.amon.sdk.JdBaseReporter.utils;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;

/**
 * SDK 日志，isDebug 时才打印
 */
public class Logger {
    private static final String TAG = "JdBaseReporter";
    public static boolean isDebug = false;

    public static void log(String message) {
        if (isDebug) ReportSdk.getReportsdk().getLogCallBack().debug(TAG, message);
    }

    public static void warn(String message) {
        if (isDebug) ReportSdk.getReportsdk().getLogCallBack().warn(TAG, message);
    }

    public static void error(String message) {
        if (isDebug) ReportSdk.getReportsdk().getLogCallBack().error(TAG, message);
    }
}
