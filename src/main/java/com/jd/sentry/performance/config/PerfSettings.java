/*
 * Starts as an empty object, and PerfManager.onChange replaces it on each change.
 */
package com.jd.sentry.performance.config;

import org.json.JSONObject;

/**
 * 性能监控的基础配置
 */
public class PerfSettings {
    public static JSONObject baseConfig = new JSONObject();
}
