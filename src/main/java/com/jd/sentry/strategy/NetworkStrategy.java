/*
 * Strategy switched by server rule typeId 5, chId 1, holding one NetworkPerfContext;
 * ShooterOkhttp3Instrumentation reports under these ids.
 */
package com.jd.sentry.strategy;

import com.jd.sentry.performance.network.NetworkPerfContext;

public class NetworkStrategy extends SentryStrategy {
    public static final String TYPE_ID = "5";
    public static final String CH_ID = "1";
    private final NetworkPerfContext context = new NetworkPerfContext();

    public NetworkStrategy() {
        super(TYPE_ID, CH_ID);
    }

    public NetworkPerfContext getContext() {
        return context;
    }
}
