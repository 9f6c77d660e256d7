// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginSdk.model;

import com.jd.loginSdk.common.SceneEnum;

import java.util.Map;

public class LoginRequest {
    public String account;
    public String pwd;
    public String tenantCode;
    public String appId;
    public Map ext;
    public String authCode;
    public String source;
    public SceneEnum sceneEnum;
    public String uuid;
    public String captcha;
    public String language;
    public String eid;
    public String regKey;
    public String validateType;
    public String traceId;

    public LoginRequest() {
    }

    public LoginRequest(String account, String tenantCode, String appId, Map ext) {
        this(account, null, tenantCode, appId, ext);
    }

    public LoginRequest(String account, String pwd, String tenantCode, String appId, Map ext) {
        this.account = account;
        this.pwd = pwd;
        this.tenantCode = tenantCode;
        this.appId = appId;
        this.ext = ext;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setTenantCode(String tenantCode) {
        this.tenantCode = tenantCode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setExt(Map ext) {
        this.ext = ext;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSceneEnum(SceneEnum sceneEnum) {
        this.sceneEnum = sceneEnum;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setRegKey(String regKey) {
        this.regKey = regKey;
    }

    public void setValidateType(String validateType) {
        this.validateType = validateType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
