/*
 * Strategy switched by server rule typeId 1, chId 1, carrying one ActivityPerfContext that is
 * created with it and returned by getContext.
 */
package com.jd.sentry.strategy;

import com.jd.sentry.performance.activity.core.ActivityPerfContext;

public class ActivityStrategy extends SentryStrategy {
    public static final String TYPE_ID = "1";
    public static final String CH_ID = "1";
    private final ActivityPerfContext context = new ActivityPerfContext();

    public ActivityStrategy() {
        super(TYPE_ID, CH_ID);
    }

    public ActivityPerfContext getContext() {
        return context;
    }
}
