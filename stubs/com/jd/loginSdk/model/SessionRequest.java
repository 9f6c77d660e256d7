// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginSdk.model;

import java.util.Map;

public class SessionRequest {
    String token;
    String appId;
    String tenantCode;
    Map ext;

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }
}
