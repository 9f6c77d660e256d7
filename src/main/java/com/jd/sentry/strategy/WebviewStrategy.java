/*
 * Strategy switched only by server rule typeId 7, chId 1.
 */
package com.jd.sentry.strategy;

public class WebviewStrategy extends SentryStrategy {
    public static final String TYPE_ID = "7";
    public static final String CH_ID = "1";

    public WebviewStrategy() {
        super(TYPE_ID, CH_ID);
    }
}
