/*
 * Holds a login's settings. They are filled in through Builder and then read through getters only,
 * since the config has no setters of its own.
 */
package com.jd.lomir.idaas.sdk;

/**
 * IDaaS 登录参数
 */
public class LoginParamConfig {
    /**
     * Stays PRO unless the Builder sets another environment.
     */
    private LoginEnum developType = LoginEnum.PRO;
    private String appId;
    private String appSecret;
    private String slideId;
    private String tenantCode;
    private String scene;
    private String host;
    private String source;
    /**
     * The Builder has no setter for this, so it always stays zh_CN.
     */
    private String language = "zh_CN";

    public LoginEnum getDevelopType() {
        return developType;
    }

    public String getLanguage() {
        return language;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSlideId() {
        return slideId;
    }

    public String getTenantCode() {
        return tenantCode;
    }

    public String getScene() {
        return scene;
    }

    public String getHost() {
        return host;
    }

    public String getSource() {
        return source;
    }

    /**
     * Lists every field except appSecret and language.
     */
    @Override
    public String toString() {
        return "LoginParamConfig{developType=" + developType + ", appId=" + appId + ", tenantCode=" + tenantCode
                + ", slideId=" + slideId + ", scene=" + scene + ", host=" + host + ", source=" + source + "}";
    }

    /**
     * Writes straight into one config object. build() returns that same object each time, so
     * setters called after build() still change the config already handed out.
     */
    public static class Builder {
        private final LoginParamConfig config = new LoginParamConfig();

        public Builder setDevelopType(LoginEnum developType) {
            config.developType = developType;
            return this;
        }

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            config.appSecret = appSecret;
            return this;
        }

        public Builder setSlideId(String slideId) {
            config.slideId = slideId;
            return this;
        }

        public Builder setTenantCode(String tenantCode) {
            config.tenantCode = tenantCode;
            return this;
        }

        public Builder setScene(String scene) {
            config.scene = scene;
            return this;
        }

        public Builder setHost(String host) {
            config.host = host;
            return this;
        }

        public Builder setSource(String source) {
            config.source = source;
            return this;
        }

        /**
         * No validation happens here; fields left unset stay null.
         */
        public LoginParamConfig build() {
            return config;
        }
    }
}
