// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

import jd.wjlogin_sdk.common.listener.FailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;

/**
 * Answers from the request: a login with what it needs signs in (pin and a2 kept); an account or
 * phone that starts with "risk" is refused with the risk check page to open; a login name that
 * starts with "captcha", or a phone number of the 170 range, is asked for a captcha (a refusal with
 * a fresh session id), and an SMS send or login with that session id needs the captcha's vt; an
 * SMS code of six digits passes, any other number is the server's reply code for it (115: confirm
 * a past receiver name); a one-key login is refused with "register first" until a one-key
 * register. The JD app is asked of the package manager.
 */
public class WJLoginHelper {
    static final String JD_PACKAGE = "com.jingdong.app.mall";
    static final String RISK_PAGE = "https://risk.example/check";
    private final Context context;
    private String pin = "";
    private String a2 = "";
    private String account = "";
    private boolean oneKeyRegistered;

    private WJLoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WJLoginHelper createInstance(Context context, ClientInfo clientInfo, boolean loginSwitch) {
        return new WJLoginHelper(context);
    }

    public void setWJLoginExtendProxy(WJLoginExtendProxy proxy) {
    }

    public void setDevelop(int developType) {
    }

    public boolean isJDAppInstalled() {
        return context.getPackageManager().getLaunchIntentForPackage(JD_PACKAGE) != null;
    }

    public boolean isJDAppSupportAPI() {
        return isJDAppInstalled();
    }

    public String getPin() {
        return pin;
    }

    public String getA2() {
        return a2;
    }

    public String getUserAccount() {
        return account;
    }

    public void clearLocalOnlineState() {
        pin = a2 = account = "";
    }

    private void signIn(String name, OnCommonCallback callback) {
        if (name.startsWith("risk")) {
            callback.refuse(new FailResult(FailProcessor.SEND_MSG, "risk check required")
                    .setJumpResult(new JumpResult(RISK_PAGE, UUID.randomUUID().toString())));
            return;
        }
        pin = name;
        account = name;
        a2 = UUID.randomUUID().toString();
        callback.onSuccess();
    }

    public void checkMsgCodeForPhoneNumLogin4JD(String phone, String code, String countryCode, OnCommonCallback callback) {
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || !code.matches("\\d+")) {
            callback.onError(new ErrorResult("phone and a numeric code are required"));
        } else if (code.length() == 6) {
            signIn(phone, callback);
        } else {
            callback.refuse(new FailResult((byte) Integer.parseInt(code), "reply " + code));
        }
    }

    public void checkHistory4JDPhoneNumLoginNew(String phone, String code, String receiverName, OnCommonCallback callback) {
        if (TextUtils.isEmpty(receiverName)) {
            callback.refuse(new FailResult((byte) 1, "receiver name required"));
        } else {
            signIn(phone, callback);
        }
    }

    public void getCaptchaSid(int type, JSONObject ext, OnCommonCallback callback) {
        String name = ext.optString("loginName");
        String phone = ext.optString("phone");
        if (name.isEmpty() && phone.isEmpty()) {
            callback.onError(new ErrorResult("phone or loginName required"));
        } else if (phone.startsWith("170") || name.startsWith("captcha")) {
            callback.refuse(new FailResult((byte) 0, "captcha required").setStrVal(UUID.randomUUID().toString()));
        } else {
            callback.onSuccess();
        }
    }

    public void sendMsgCodeForPhoneNumLogin4JD(String phone, String countryCode, String sid, String vt, OnDataCallback<SuccessResult> callback) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            callback.refuse(new FailResult((byte) 0x73, "phone number invalid"));
        } else if (!TextUtils.isEmpty(sid) && TextUtils.isEmpty(vt)) {
            callback.onError(new ErrorResult("captcha vt required"));
        } else {
            callback.onSuccess(new SuccessResult(60));
        }
    }

    public void JDLoginWithPasswordNew(String name, String md5Password, String sid, String vt, OnLoginCallback callback) {
        if (TextUtils.isEmpty(name)) {
            callback.refuse(new FailResult(FailProcessor.ACCOUNT_NOT_EXIST, "account does not exist"));
        } else if (md5Password == null || !md5Password.matches("[0-9a-f]{32}")) {
            callback.onError(new ErrorResult("password required"));
        } else if (!TextUtils.isEmpty(sid) && TextUtils.isEmpty(vt)) {
            callback.onError(new ErrorResult("captcha vt required"));
        } else {
            signIn(name, callback);
        }
    }

    public void wxLogin(WXTokenInfo info, OnCommonCallback callback) {
        if (TextUtils.isEmpty(info.getCode())) {
            callback.onError(new ErrorResult("WeChat code required"));
        } else {
            signIn("wx_" + info.getCode(), callback);
        }
    }

    public void loginWithToken(String token, OnCommonCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onError(new ErrorResult("token required"));
        } else {
            signIn("jd_" + token, callback);
        }
    }

    /** Opens the JD app, which answers later by opening returnUrl with a thirdToken parameter. */
    public void openJDApp(Activity activity, String returnUrl, OnCommonCallback callback) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(JD_PACKAGE);
        if (intent == null) {
            callback.onError(new ErrorResult("JD app not installed"));
            return;
        }
        activity.startActivity(intent.putExtra("returnUrl", returnUrl));
        callback.onSuccess();
    }

    public void reqJumpToken(String jumpUrl, OnDataCallback<ReqJumpTokenResp> callback) {
        if (TextUtils.isEmpty(a2)) {
            callback.refuse(new FailResult((byte) 13, "not signed in"));
        } else {
            callback.onSuccess(new ReqJumpTokenResp("https://jump.example/jump", a2));
        }
    }

    private void oneKeyLogin(String accessCode, OnCommonCallback callback) {
        if (TextUtils.isEmpty(accessCode)) {
            callback.onError(new ErrorResult("access code required"));
        } else if (!oneKeyRegistered) {
            callback.refuse(new FailResult(FailProcessor.TO_REGISTER, "register first"));
        } else {
            signIn("onekey_" + accessCode.hashCode(), callback);
        }
    }

    private void oneKeyRegister(String phone, String accessCode, OnCommonCallback callback) {
        if (TextUtils.isEmpty(accessCode)) {
            callback.onError(new ErrorResult("access code required"));
            return;
        }
        oneKeyRegistered = true;
        signIn(TextUtils.isEmpty(phone) ? "onekey" : phone, callback);
    }

    public void chinaMobileOneKeyLogin(String accessCode, OnCommonCallback callback) {
        oneKeyLogin(accessCode, callback);
    }

    public void unicomOneKeyLogin(String accessCode, OnCommonCallback callback) {
        oneKeyLogin(accessCode, callback);
    }

    public void telecomOneKeyLogin(String phone, String accessCode, OnCommonCallback callback) {
        oneKeyLogin(accessCode, callback);
    }

    public void chinaMobileOneKeyRegister(String phone, String accessCode, OnCommonCallback callback) {
        oneKeyRegister(phone, accessCode, callback);
    }

    public void unicomOneKeyRegister(String phone, String accessCode, OnCommonCallback callback) {
        oneKeyRegister(phone, accessCode, callback);
    }

    public void telecomOneKeyRegister(String phone, String accessCode, OnCommonCallback callback) {
        oneKeyRegister(phone, accessCode, callback);
    }
}
