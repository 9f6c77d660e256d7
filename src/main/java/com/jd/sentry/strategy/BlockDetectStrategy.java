/*
 * Strategy switched by server rule typeId 3, chId 1, carrying one BlockDetectContext that is
 * created with it and returned by getContext.
 */
package com.jd.sentry.strategy;

import com.jd.sentry.performance.block.BlockDetectContext;

public class BlockDetectStrategy extends SentryStrategy {
    public static final String TYPE_ID = "3";
    public static final String CH_ID = "1";
    private final BlockDetectContext context = new BlockDetectContext();

    public BlockDetectStrategy() {
        super(TYPE_ID, CH_ID);
    }

    public BlockDetectContext getContext() {
        return context;
    }
}
