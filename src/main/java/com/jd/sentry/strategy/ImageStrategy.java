/*
 * Strategy switched by server rule typeId 4, chId 1, carrying one ImagePerfContext that is created
 * with it and returned by getContext.
 */
package com.jd.sentry.strategy;

import com.jd.sentry.performance.network.ImagePerfContext;

public class ImageStrategy extends SentryStrategy {
    public static final String TYPE_ID = "4";
    public static final String CH_ID = "1";
    private final ImagePerfContext context = new ImagePerfContext();

    public ImageStrategy() {
        super(TYPE_ID, CH_ID);
    }

    public ImagePerfContext getContext() {
        return context;
    }
}
