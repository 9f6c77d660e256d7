package com.jd.sentry;

import android.app.Application;

/**
 * 监控入口：保存应用、调试开关与配置
 */
public class Sentry {
    private static Application application;
    private static boolean isDebug;
    private static SentryConfig sentryConfig;

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * The config's build() has set up the reporter SDK and registered the strategies.
     */
    public static void initialize(SentryConfig config) {
        sentryConfig = config;
    }

    public static SentryConfig getSentryConfig() {
        return sentryConfig;
    }
}
