/*
 * Measures application start-up and reports it once. The attach time is stored first,
 * recordMethodTimeStart and recordMethodTimeEnd bracket onCreate, and the end call works out both
 * durations and then tries reportStartUp; StartUpStrategy.onChange calls reportStartUp again when
 * rules arrive later.
 */
package com.jd.sentry;

import android.os.SystemClock;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.sentry.strategy.StartUpStrategy;

import java.util.HashMap;

/**
 * 启动耗时：从 attachBaseContext 到 Application.onCreate 结束
 */
public class SentryTimeWatcher {
    private static long attachBaseContextTime;
    private static long onCreateStartTime;
    private static long onCreateTime;
    /**
     * -1 means not yet measured, so reportStartUp sends nothing before recordMethodTimeEnd has
     * run.
     */
    private static long startUpTime = -1;
    private static boolean reported;

    public static void markAppAttachBaseContextData(long time) {
        attachBaseContextTime = time;
    }

    public static void recordMethodTimeStart() {
        onCreateStartTime = SystemClock.elapsedRealtime();
    }

    public static void recordMethodTimeEnd() {
        long end = SystemClock.elapsedRealtime();
        onCreateTime = end - onCreateStartTime;
        // Example: attach stored at 1000 ms and end at 1800 ms give startUpTime 800; the attach
        // value must come from elapsedRealtime too.
        startUpTime = end - attachBaseContextTime;
        reportStartUp();
    }

    /**
     * Sends the recorded start-up time once, when the start-up strategy is enabled.
     */
    public static synchronized void reportStartUp() {
        SentryConfig config = Sentry.getSentryConfig();
        // reported limits sending to one time even when both call sites reach this method;
        // synchronized keeps the check and the flag update together.
        if (reported || startUpTime < 0 || config == null || !config.isEnableStartUpTime()) return;
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("startUpTime", String.valueOf(startUpTime));
        data.put("onCreateTime", String.valueOf(onCreateTime));
        ReportSdk.getReportsdk().sendData(data, StartUpStrategy.SDK_VERSION, StartUpStrategy.TYPE_ID, StartUpStrategy.CH_ID);
        reported = true;
    }
}
