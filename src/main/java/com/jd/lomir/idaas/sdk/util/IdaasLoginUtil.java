/*
 * Wraps a login SDK client in a single shared instance that sends SMS codes, logs users in by
 * password, SMS code or second factor, logs out and cancels accounts. init stores the activity and
 * configuration, creates the SDK client and sets its host and profile. Every other public method
 * reads that state, so init must run first or the call throws a NullPointerException. Requests
 * take tenant code, app id and similar fields from the configuration, and each SDK response
 * reaches the caller's callback as Gson JSON. The slider-captcha flows show a dialog first and
 * send the SMS request only after the check passes, using the captcha's validate string as the
 * auth code.
 */
package com.jd.lomir.idaas.sdk.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.jd.loginSdk.common.ProfileEnum;
import com.jd.loginSdk.common.SceneEnum;
import com.jd.loginSdk.common.UserToken;
import com.jd.loginSdk.model.BaseResponse;
import com.jd.loginSdk.model.LoginRequest;
import com.jd.loginSdk.model.SessionRequest;
import com.jd.loginSdk.service.LoginSDKImpl;
import com.jd.loginsdkmodule.sdk.callback.CommonCallBack;
import com.jd.lomir.idaas.sdk.LoginCallback;
import com.jd.lomir.idaas.sdk.LoginParamConfig;
import com.jd.lomir.idaas.sdk.SendSmsCallback;
import com.jd.mrd.mrdAndroidlogin.util.DeviceUtil;
import com.jd.sec.DeviceFingerUtils;
import com.jd.sec.LogoManager;
import com.selroza.captcha.IJdjrCaptchaCallback;
import com.selroza.captcha.dialog.JdjrCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds mutable state shared by all callers. Calling init again replaces the activity,
 * configuration and SDK client for every flow started afterwards, and each new captcha dialog
 * replaces the stored builder.
 */
public class IdaasLoginUtil {
    /**
     * Volatile singleton slot; because getInstance is synchronized, only one instance is created
     * even when several threads call it first.
     */
    private static volatile IdaasLoginUtil mInstance;
    /**
     * Activity passed to init. pwdLogin uses it to obtain the device logo; the captcha flows only
     * log it and build their dialogs on the activity passed to them.
     */
    private Activity mActivity;
    /**
     * SDK client, created fresh on each init; it is null until init runs, so a login call made
     * before init throws a NullPointerException.
     */
    private LoginSDKImpl login;
    /**
     * Not null after init, because a null config is replaced by a default LoginParamConfig.
     */
    private LoginParamConfig loginParamConfig;
    /**
     * Builder of the most recent captcha dialog, kept so free can clear its callback; each new
     * dialog overwrites it, so free reaches only the last one.
     */
    private JdjrCaptchaDialog.Builder builder;

    private IdaasLoginUtil() {

    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static synchronized IdaasLoginUtil getInstance() {
        if (mInstance == null) {
            mInstance = new IdaasLoginUtil();
        }
        return mInstance;
    }

    /**
     * Must be called before any other method. The config must be set before initLogin reads the
     * host, develop type and secret, and the SDK client must exist before initLogin configures it.
     */
    public void init(Activity activity, LoginParamConfig config) {
        mActivity = activity;
        // A null config falls back to a default LoginParamConfig, whose host, develop type and
        // secret then drive initLogin.
        if(config == null){
            loginParamConfig = new LoginParamConfig();
        }else {
            loginParamConfig = config;
        }
        login = new LoginSDKImpl();
        initLogin();
        // Starts device fingerprint setup asynchronously; init returns without waiting for it to
        // finish.
        DeviceFingerUtils.initAsync(activity);
    }

    /**
     * Chooses the host and SDK profile, then initializes the client with that host and the app
     * secret. A host set in the config wins and leaves the profile unset. Otherwise the develop
     * type picks the profile, and only UAT also changes the host. For example, an empty host with
     * TEST sets the TEST profile but keeps the default host literal.
     */
    private void initLogin() {
        // Default host, used for PRO, TEST and any other develop type when the config gives no
        // host.
        String host = "sso.example";
        // TextUtils.isEmpty treats both null and an empty string as no host configured.
        if (TextUtils.isEmpty(loginParamConfig.getHost())) {
            // 默认是sdk默认环境
            switch (loginParamConfig.getDevelopType()) {
                case PRO:
                    // 正式公网
                    login.setProfile(ProfileEnum.PRO);
                    break;
                case UAT:
                    // 测试环境
                    host = "staging-sso.example";
                    login.setProfile(ProfileEnum.UAT);
                    break;
                case TEST:
                    login.setProfile(ProfileEnum.TEST);
                    break;
                // Any other develop type sets no profile and keeps the default host.
                default:
                    break;
            }
        } else {
            // A configured host is used as given, and no profile is set on the client in this
            // branch.
            host = loginParamConfig.getHost();
        }
        // Logs the chosen host, then passes it with the app secret to login.init. This runs on
        // every init because each init creates a new client.
        Log.d("initLogin", "host = " + host);
        // 初始化环境
        login.init(host, loginParamConfig.getAppSecret());
    }

    /**
     * Captcha step before a login SMS is sent. The dialog is shown only when the activity exists,
     * is not finishing and the dialog was built; otherwise no SMS is sent and no callback fires.
     * When the check passes, the captcha's validate string becomes the auth code of the SMS
     * request. When it fails, onSmsError receives the captcha's code and a fixed message.
     */
    public void sendLoginSMS(Activity activity, String mobile, Map<String, Object> ext, SendSmsCallback sendSmsCallback) {
        JdjrCaptchaDialog dialog = createJdjrCaptchaDialog(activity, new IJdjrCaptchaCallback() {
            @Override
            public void verifyComplete(boolean verifyResult, String validate, int code) {
                Log.d("sendLoginSMS", "verifyResult = " + verifyResult + "         code = " + code + "validate" + validate);
                if (verifyResult) {
                    //验证通过去获取验证码
                    realSendLoginSMS(mobile, validate, ext, sendSmsCallback);
                } else {
                    // A null sendSmsCallback is accepted, and failures are then not reported to
                    // anyone.
                    if (sendSmsCallback != null) {
                        sendSmsCallback.onSmsError(code, "校验失败");
                    }
                }

            }
        });
        Log.d("IdaasLoginUtil", "sendLoginSMS,loginParamConfig.getScene():" + loginParamConfig.getScene()
                + " loginParamConfig.getSlideId():" + loginParamConfig.getSlideId()+ " mActivity:" + mActivity);
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.show();
        }

    }


    /**
     * Builds a new captcha dialog from the configured scene and slide id, with the Android id as
     * user identity. The builder is stored in the builder field so free can reach it, and the
     * dialog calls the given callback when verification completes.
     */
    private JdjrCaptchaDialog createJdjrCaptchaDialog(Activity activity, IJdjrCaptchaCallback callback) {
        builder = new JdjrCaptchaDialog.Builder();
        JdjrCaptchaDialog dialog = builder
                //业务场景
                .setSence(loginParamConfig.getScene())
                //所依附APP的ID
                .setAppid(loginParamConfig.getSlideId())
                .setProduct(3)
                //自定义用户身份信息
                .setUserIdentity(DeviceUtil.getAndroidId())
                .setAutoValidateSuccessTitle("验证通过，等待短信发送")
                //回调
                .setCallback(callback)
                //初始化并返回视图
                .build(activity);
        return dialog;
    }

    /**
     * Same captcha gate as sendLoginSMS, but a passed check sends the second-factor message for an
     * account and password instead of an SMS to a mobile number.
     */
    public void sendLoginMsgFor2FA(Activity activity, String account, String pwd, Map<String, Object> ext, SendSmsCallback sendSmsCallback) {

        JdjrCaptchaDialog dialog = createJdjrCaptchaDialog(activity, new IJdjrCaptchaCallback() {
            @Override
            public void verifyComplete(boolean verifyResult, String validate, int code) {
                Log.d("sendLoginMsgFor2FA", "verifyResult = " + verifyResult + "         code = " + code + "validate" + validate);
                if (verifyResult) {
                    //验证通过去获取验证码
                    realSendLoginSMSFor2FA(account, pwd, validate, ext, sendSmsCallback);
                } else {
                    if (sendSmsCallback != null) {
                        sendSmsCallback.onSmsError(code, "校验失败");
                    }
                }

            }
        });
        Log.d("IdaasLoginUtil", "sendLoginMsgFor2FA,loginParamConfig.getScene():" + loginParamConfig.getScene()
                + " loginParamConfig.getSlideId():" + loginParamConfig.getSlideId()+ " mActivity:" + mActivity);
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.show();
        }
    }

    /**
     * 短信登录
     *
     * @param mobile
     * @param authCode
     * @param ext
     * @param loginCallback
     */
    public void smsLogin(String mobile, String authCode, Map<String, Object> ext, final LoginCallback loginCallback) {
        // A null ext is replaced by the device-info map; an ext the caller supplies is sent as
        // given, with no device info added.
        if (ext == null) {
            ext = getDeviceInfo();
        }
        // The constructor takes the mobile number, tenant code, app id and ext; only the auth code
        // is added, so this request carries no source or language.
        LoginRequest loginRequest = new LoginRequest(mobile, loginParamConfig.getTenantCode(), loginParamConfig.getAppId(), ext);
        loginRequest.setAuthCode(authCode);
        // Each branch serializes the whole BaseResponse with Gson, so the caller receives both the
        // response code and the result as JSON.
        login.smsLogin(loginRequest, new CommonCallBack<UserToken>() {
            @Override
            public void onSuccess(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param authCode
     * @param ext
     * @param sendSmsCallback
     */
    private void realSendLoginSMS(String mobile, String authCode, Map<String, Object> ext, SendSmsCallback sendSmsCallback) {
        // Here authCode is the captcha validate string, not an SMS code. The request is tagged
        // with REGISTER_SMS_SCENE and the configured source.
        if (ext == null) {
            ext = getDeviceInfo();
        }
        LoginRequest loginRequest = new LoginRequest(mobile, loginParamConfig.getTenantCode(), loginParamConfig.getAppId(), ext);
        loginRequest.setAuthCode(authCode);
        loginRequest.setSource(loginParamConfig.getSource());
        loginRequest.setSceneEnum(SceneEnum.REGISTER_SMS_SCENE);
        // On success, onSmsSuccess receives the JSON response; on error, onSmsError receives the
        // response code and the same JSON.
        login.sendLoginSMS(loginRequest, new CommonCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, Object>> data) {
                if (sendSmsCallback != null) {
                    sendSmsCallback.onSmsSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<Map<String, Object>> data) {
                if (sendSmsCallback != null) {
                    sendSmsCallback.onSmsError(data.getCode(), new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * Sends a login SMS gated by an image captcha instead of the slider dialog. The uuid and
     * captcha go on the request and no auth code is set. The scene, source and sendLoginSMS
     * endpoint are the same as in realSendLoginSMS, so results arrive the same way.
     */
    public void sendLoginSMSByImageCode(String mobile, String uuid, String captcha, Map<String, Object> ext, SendSmsCallback sendSmsCallback) {
        if (ext == null) {
            ext = getDeviceInfo();
        }
        LoginRequest loginRequest = new LoginRequest(mobile, loginParamConfig.getTenantCode(), loginParamConfig.getAppId(), ext);
        loginRequest.setSource(loginParamConfig.getSource());
        loginRequest.setSceneEnum(SceneEnum.REGISTER_SMS_SCENE);
        loginRequest.setUuid(uuid);
        loginRequest.setCaptcha(captcha);
        login.sendLoginSMS(loginRequest, new CommonCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, Object>> data) {
                if (sendSmsCallback != null) {
                    sendSmsCallback.onSmsSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<Map<String, Object>> data) {
                if (sendSmsCallback != null) {
                    sendSmsCallback.onSmsError(data.getCode(), new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * Builds an account-and-password request that carries the captcha validate string as its auth
     * code, plus language and source, and asks the SDK to send the second-factor message. On
     * error, onSmsError receives the response code.
     */
    private void realSendLoginSMSFor2FA(String account, String pwd, String authCode, Map<String, Object> ext, SendSmsCallback sendSmsCallback) {
        if (ext == null) {
            ext = getDeviceInfo();
        }
        System.err.println("realSendLoginSMSFor2FA，loginParamConfig :" + loginParamConfig.toString());
        LoginRequest loginRequest = new LoginRequest(account, pwd, loginParamConfig.getTenantCode(), loginParamConfig.getAppId(), ext);

        loginRequest.setAuthCode(authCode);
        loginRequest.setLanguage(loginParamConfig.getLanguage());
        loginRequest.setSource(loginParamConfig.getSource());
        Log.e("TAGTAG", "realSendLoginSMSFor2FA request");
        login.sendMsgFor2FA(loginRequest, new CommonCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, Object>> data) {
                if (sendSmsCallback != null) {
                    sendSmsCallback.onSmsSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<Map<String, Object> > data) {
                if (sendSmsCallback != null) {
                    sendSmsCallback.onSmsError(data.getCode(), new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * 普通登录
     *
     * @param account
     * @param pwd
     * @param ext
     * @param loginCallback
     */
    public void pwdLogin(String account, String pwd, Map<String, Object> ext, LoginCallback loginCallback) {
        // Password login. The request carries the device logo obtained through the activity stored
        // by init, so init must have run with a usable activity.
        if (ext == null) {
            ext = getDeviceInfo();
        }
        // The account-and-password constructor takes tenant code and app id from the config; eid
        // and source are set afterwards.
        LoginRequest loginRequest = new LoginRequest(account, pwd, loginParamConfig.getTenantCode(), loginParamConfig.getAppId(), ext);
        loginRequest.setEid(LogoManager.getInstance(mActivity).getLogo());
        loginRequest.setSource(loginParamConfig.getSource());
        Log.e("TAGTAG", "loginByPwd LoginRequest");
        login.pwdLogin(loginRequest, new CommonCallBack<UserToken>() {
            @Override
            public void onSuccess(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<UserToken> data) {
                // The try/catch means an exception thrown by the caller's callback, or while
                // reading the result, is printed instead of leaving the SDK callback. A throwing
                // callback therefore also skips the regKey capture below.
                try {
                    if (loginCallback != null) {
                        loginCallback.onSuccess(new Gson().toJson(data));
                    }
                    System.err.println("**********************************************************************************");
                    System.err.println("error resp2:" + data.getCode());
                    System.err.println("**********************************************************************************");

                    // When the code is 177 and a result is present, its regKey and validateType
                    // are stored in the static fields for a later loginSubmitFor2FA call. Any
                    // other code leaves the previous values in place.
                    if (data.getCode() == 177 && data.getResult() != null) {
                        regKey = data.getResult().getRegKey();
                        validateType = data.getResult().getValidateType();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Completes a second-factor login. The account, password and received auth code are sent with
     * regKey and validateType, which callers can take from the static fields filled by pwdLogin.
     * Language and source come from the config.
     */
    public void loginSubmitFor2FA(String account, String pwd, String authCode, String regKey, String validateType, Map<String, Object> ext, LoginCallback loginCallback) {
        if (ext == null) {
            ext = getDeviceInfo();
        }
        System.err.println("loginParamConfig :" + loginParamConfig.toString());
        LoginRequest loginRequest = new LoginRequest(account, pwd, loginParamConfig.getTenantCode(), loginParamConfig.getAppId(), ext);

        loginRequest.setAuthCode(authCode);
        loginRequest.setLanguage(loginParamConfig.getLanguage());
        loginRequest.setSource(loginParamConfig.getSource());
        loginRequest.setRegKey(regKey);
        loginRequest.setValidateType(validateType);
        Log.e("TAGTAG", "loginSubmitFor2FA request");
        login.loginSubmitFor2FA(loginRequest, new CommonCallBack<UserToken>() {
            @Override
            public void onSuccess(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * Ends the session for the given token. Unlike the other calls it takes no ext and always
     * sends the device-info map.
     */
    public void logout(String token, LoginCallback loginCallback) {
        SessionRequest sessionRequest = new SessionRequest();
        sessionRequest.setToken(token);
        sessionRequest.setAppId(loginParamConfig.getAppId());
        sessionRequest.setTenantCode(loginParamConfig.getTenantCode());
        sessionRequest.setExt(getDeviceInfo());
        login.logout(sessionRequest, new CommonCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, Object>> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<Map<String, Object>> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * Requests cancellation of the account for a phone number. The request is filled field by
     * field, with tenant code, app id, language and source taken from the config.
     */
    public void cancelAccount(String traceId, String phone, Map<String, Object> ext, LoginCallback loginCallback) {
        if (ext == null) {
            ext = getDeviceInfo();
        }
        System.err.println("loginParamConfig :" + loginParamConfig.toString());
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setLanguage(loginParamConfig.getLanguage());
        loginRequest.setAccount(phone);
        loginRequest.setTenantCode(loginParamConfig.getTenantCode());
        loginRequest.setAppId(loginParamConfig.getAppId());
        // A null or empty traceId is replaced by the current time in milliseconds as a string; for
        // example, a clock reading of 1234 gives the trace id "1234".
        loginRequest.setTraceId(TextUtils.isEmpty(traceId) ? System.currentTimeMillis() + "" : traceId);
        loginRequest.setExt(ext);
        loginRequest.setSource(loginParamConfig.getSource());

        login.cancelAccount(loginRequest, new CommonCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(BaseResponse<Map<String, Object>> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<Map<String, Object>> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + new Gson().toJson(data));
                System.err.println("**********************************************************************************");
            }
        });
    }

    /**
     * 快捷登录
     *
     * @param account       手机号/码
     * @param authCode      短信验证码
     * @param loginCallback
     */
    public void loginAndRegisterBySms(String account, String authCode, Map<String, Object> ext, LoginCallback loginCallback) {
        if (ext == null) {
            ext = getDeviceInfo();
        }
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setAccount(account);
        loginRequest.setAuthCode(authCode);
        loginRequest.setSource(loginParamConfig.getSource());
        loginRequest.setAppId(loginParamConfig.getAppId());
        loginRequest.setLanguage(loginParamConfig.getLanguage());
        loginRequest.setTenantCode(loginParamConfig.getTenantCode());
        loginRequest.setExt(ext);
        login.quickLoginSubmit(loginRequest, new CommonCallBack<UserToken>() {
            @Override
            public void onSuccess(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("success resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }

            @Override
            public void onError(BaseResponse<UserToken> data) {
                if (loginCallback != null) {
                    loginCallback.onSuccess(new Gson().toJson(data));
                }
                System.err.println("**********************************************************************************");
                System.err.println("error resp2:" + data.getCode());
                System.err.println("**********************************************************************************");
            }
        });
    }


    /**
     * Builds the fallback ext map. The fingerprint comes from DeviceUtil and the other keys hold
     * fixed literal values. A new map is built on each call, and the raw Map return type lets
     * callers assign it to Map<String, Object> as an unchecked conversion.
     */
    private Map getDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("fingerprint", DeviceUtil.getUniquePhoneId());
        map.put("macAddress", "02:00:00:00:00:00");
        map.put("imei", "0B3F521AE19F03E4FBD0E35E19344B8D");
        map.put("ip", "192.168.1.1");
        map.put("model","iphone 11");
        map.put("version","13.6");
        return map;
    }

    /**
     * Public mutable statics shared by the whole process and written only on pwdLogin's error
     * path. They start empty and are not cleared after a successful login.
     */
    public static String regKey = "";
    public static String validateType = "";


    /**
     * Clears the callback on the last captcha builder, and does nothing if no dialog was ever
     * created. The activity, configuration and SDK client stay held.
     */
    public void free() {
        if (builder != null) {
            builder.setCallback(null);
        }
    }
}
