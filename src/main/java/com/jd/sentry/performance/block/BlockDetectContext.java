package com.jd.sentry.performance.block;

/**
 * 该模块的监控上下文
 */
public class BlockDetectContext {
}
