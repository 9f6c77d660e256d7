package com.jd.sentry.performance.network;

/**
 * 该模块的监控上下文
 */
public class NetworkPerfContext {
}
