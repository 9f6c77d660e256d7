/*
 * Cuts at the first '?': "/path?x=1&y=2" becomes "/path"; a URL without '?' comes back unchanged.
 */
package com.jd.sentry.performance.network.setting;

/**
 * 默认以去掉参数的地址作为请求标识
 */
public class DefaultRequestIdentityResolver implements RequestIdentityResolver {
    @Override
    public String resolve(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
