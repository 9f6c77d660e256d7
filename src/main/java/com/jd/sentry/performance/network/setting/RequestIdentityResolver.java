/*
 * Maps a full request URL to the key under which its network timing is reported.
 */
package com.jd.sentry.performance.network.setting;

/**
 * 网络监控中请求的标识
 */
public interface RequestIdentityResolver {
    String resolve(String url);
}
