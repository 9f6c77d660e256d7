/*
 * Reads the report address from the jd.report.url system property, falling back to a built-in
 * default.
 */
package com.jd.amon.sdk.JdBaseReporter.utils;

/**
 * 上报地址：取自设置 jd.report.url
 */
public class CommonUtils {
    public static final String URL_SETTING = "jd.report.url";

    public static String getUrl() {
        return System.getProperty(URL_SETTING, "http://127.0.0.1:8765/report");
    }
}
