// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginSdk.service;

import android.text.TextUtils;

import com.jd.loginSdk.common.ProfileEnum;
import com.jd.loginSdk.common.UserToken;
import com.jd.loginSdk.model.BaseResponse;
import com.jd.loginSdk.model.LoginRequest;
import com.jd.loginSdk.model.SessionRequest;
import com.jd.loginsdkmodule.sdk.callback.CommonCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each call answers at once: code 0 when the request carries what the call needs (and init gave
 * a host), code 400 naming what is missing otherwise. A password login of an account whose name
 * starts with "2fa" asks for the second factor (code 177 with a regKey).
 */
public class LoginSDKImpl {
    private String host;

    public void setProfile(ProfileEnum profile) {
    }

    public void init(String host, String appSecret) {
        this.host = host;
    }

    private static String missing(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            if (TextUtils.isEmpty(pairs[i + 1])) return pairs[i];
        }
        return null;
    }

    private <T> void answer(CommonCallBack<T> callback, String missing, T result) {
        if (host == null) {
            callback.onError(new BaseResponse<T>(500, "not initialized", null));
        } else if (missing != null) {
            callback.onError(new BaseResponse<T>(400, missing + " is required", null));
        } else {
            callback.onSuccess(new BaseResponse<T>(0, "success", result));
        }
    }

    private static UserToken token() {
        return new UserToken(UUID.randomUUID().toString(), null, null);
    }

    private static Map<String, Object> sent() {
        Map<String, Object> result = new HashMap<>();
        result.put("sent", true);
        return result;
    }

    public void pwdLogin(LoginRequest r, CommonCallBack<UserToken> callback) {
        if (r.account != null && r.account.startsWith("2fa") && host != null && !TextUtils.isEmpty(r.pwd)) {
            callback.onError(new BaseResponse<UserToken>(177, "second factor required",
                    new UserToken(null, UUID.randomUUID().toString(), "sms")));
            return;
        }
        answer(callback, missing("account", r.account, "pwd", r.pwd), token());
    }

    public void smsLogin(LoginRequest r, CommonCallBack<UserToken> callback) {
        answer(callback, missing("account", r.account, "authCode", r.authCode), token());
    }

    public void quickLoginSubmit(LoginRequest r, CommonCallBack<UserToken> callback) {
        answer(callback, missing("account", r.account, "authCode", r.authCode), token());
    }

    public void sendLoginSMS(LoginRequest r, CommonCallBack<Map<String, Object>> callback) {
        String check = TextUtils.isEmpty(r.authCode) ? missing("uuid", r.uuid, "captcha", r.captcha) : null;
        answer(callback, check != null ? check : missing("account", r.account), sent());
    }

    public void sendMsgFor2FA(LoginRequest r, CommonCallBack<Map<String, Object>> callback) {
        answer(callback, missing("account", r.account, "pwd", r.pwd, "authCode", r.authCode), sent());
    }

    public void loginSubmitFor2FA(LoginRequest r, CommonCallBack<UserToken> callback) {
        answer(callback, missing("account", r.account, "pwd", r.pwd, "authCode", r.authCode, "regKey", r.regKey), token());
    }

    public void logout(SessionRequest r, CommonCallBack<Map<String, Object>> callback) {
        answer(callback, null, new HashMap<String, Object>());
    }

    public void cancelAccount(LoginRequest r, CommonCallBack<Map<String, Object>> callback) {
        answer(callback, missing("account", r.account), new HashMap<String, Object>());
    }
}
