package com.jd.sentry.performance.activity.core;

/**
 * 该模块的监控上下文
 */
public class ActivityPerfContext {
}
