/*
 * Strategy switched by server rule typeId 2, chId 1, with no module state.
 */
package com.jd.sentry.strategy;

public class AppForegroundStrategy extends SentryStrategy {
    public static final String TYPE_ID = "2";
    public static final String CH_ID = "1";

    public AppForegroundStrategy() {
        super(TYPE_ID, CH_ID);
    }
}
