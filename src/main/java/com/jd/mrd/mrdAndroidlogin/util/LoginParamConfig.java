/*
 * Holds the settings handed to the login SDK. Develop type, app id, logintSwitch and one-key info
 * are filled through the nested Builder and read back by getters, while the two success callbacks
 * are set on the built object itself.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import com.jd.mrd.mrdAndroidlogin.Interface.OnLoginSuccessCallback;
import com.wjlogin.onekey.sdk.model.OneKeyInfo;

/**
 * 登录 SDK 的参数
 */
public class LoginParamConfig {
    private int developType;
    /**
     * Kept as a short, the same type that CommonUtil.getPassportAppId returns.
     */
    private short appid;
    private boolean logintSwitch;
    private OneKeyInfo oneKeyInfo;
    private String appName;
    private String weixinId;
    private OnLoginSuccessCallback onLoginSuccessCallback;
    private OnLoginSuccessCallback onRiskLoginSuccessCallback;

    public int getDevelopType() {
        return developType;
    }

    public short getAppid() {
        return appid;
    }

    public boolean isLogintSwitch() {
        return logintSwitch;
    }

    public OneKeyInfo getOneKeyInfo() {
        return oneKeyInfo;
    }

    public String getAppName() {
        return appName;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setOnLoginSuccessCallback(OnLoginSuccessCallback callback) {
        onLoginSuccessCallback = callback;
    }

    /**
     * Read back through getOnRiskLoginSuccessCallback; the plain success callback is only stored
     * here.
     */
    public void setOnRiskLoginSuccessCallback(OnLoginSuccessCallback callback) {
        onRiskLoginSuccessCallback = callback;
    }

    public OnLoginSuccessCallback getOnRiskLoginSuccessCallback() {
        return onRiskLoginSuccessCallback;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance and build() returns it, so two build() calls
         * give the same object, and setters called after build() still change it.
         */
        private final LoginParamConfig config = new LoginParamConfig();

        public Builder setDevelopType(int developType) {
            config.developType = developType;
            return this;
        }

        public Builder setAppid(short appid) {
            config.appid = appid;
            return this;
        }

        public Builder setLogintSwitch(boolean logintSwitch) {
            config.logintSwitch = logintSwitch;
            return this;
        }

        public Builder setOneKeyInfo(OneKeyInfo oneKeyInfo) {
            config.oneKeyInfo = oneKeyInfo;
            return this;
        }

        public LoginParamConfig build() {
            return config;
        }
    }
}
