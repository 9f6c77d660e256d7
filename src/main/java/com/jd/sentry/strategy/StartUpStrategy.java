package com.jd.sentry.strategy;

import com.jd.sentry.SentryTimeWatcher;

public class StartUpStrategy extends SentryStrategy {
    public static final String TYPE_ID = "6";
    public static final String CH_ID = "1";

    public StartUpStrategy() {
        super(TYPE_ID, CH_ID);
    }

    /**
     * Rules that arrive after the start send the start-up time that was recorded before them.
     */
    @Override
    public void onChange() {
        SentryTimeWatcher.reportStartUp();
    }
}
