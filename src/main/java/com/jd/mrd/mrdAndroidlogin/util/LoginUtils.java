/*
 * Static entry point for the host app's login features, wrapping a lazily built WJLoginHelper and,
 * when the config carries OneKeyInfo, a OneKeyLoginHelper. init stores the Application and a
 * LoginParamConfig and builds the helper. Every later call reaches the helper through getHelper,
 * which reuses one instance until free clears it. Password and SMS logins first ask getCaptchaSid
 * for a risk session id (mSid) and may run a Verify captcha before the real request. WeChat,
 * openJDApp and one-key logins start an outside step and finish later from a listener, a local
 * broadcast or an access token. Results go to the caller's callback interfaces, risk-check
 * outcomes open a web activity, and all state sits in static fields shared by every caller.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.mrd.mrdAndroidlogin.Interface.IOneKeyLoginCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.IOneKeyLoginPreGetMobileCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.OnGetVerifyCodeCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.OnLoginSuccessCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.OnPhoneLoginCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.OnReqH5LoginCallback;
import com.jd.mrd.mrdAndroidlogin.activity.CommonJDWebViewActivity;
import com.jd.mrd.mrdAndroidlogin.activity.RiskControlWebActivity;
import com.jd.mrd.mrdAndroidlogin.constant.Constants;
import com.jd.mrd.mrdAndroidlogin.constant.NetworkConstant;
import com.jd.mrd.mrdAndroidlogin.view.InputHistoryReceiverNameDialog;
import com.jd.sec.DeviceFingerUtils;
import com.jd.sec.LogoManager;
import com.jd.stat.security.jma.JMA;
import com.jd.verify.SSLDialogCallback;
import com.jd.verify.Verify;
import com.jd.verify.model.IninVerifyInfo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wjlogin.onekey.sdk.common.OneKeyLoginHelper;
import com.wjlogin.onekey.sdk.common.listener.OnResponseCallback;
import com.wjlogin.onekey.sdk.model.OneKeyInfo;
import com.wjlogin.onekey.sdk.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;

import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.ChinaMobileLoginFailProcessor;
import jd.wjlogin_sdk.common.listener.LoginFailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.common.listener.UnionLoginFailProcessor;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;
import jd.wjlogin_sdk.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    /**
     * Activity that started the current one-key login, held weakly so this static field does not
     * keep it alive; dismissDialog reads it to close the progress dialog, and free clears it.
     */
    private static WeakReference<Activity> mWRefeActivity;
    private static String tag = "LoginUtils";
    /**
     * Created once by initOneKeyLoginHelper, from getHelper, when the config carries a OneKeyInfo;
     * while it is null the one-key entry points only log an error and return. free does not reset
     * it.
     */
    private static OneKeyLoginHelper oneKeyLoginHelper;
    /**
     * One shared map returned by getHeaderMap; each call clears and refills it, so a caller that
     * keeps the reference sees the values of the latest call.
     */
    public static HashMap<String, String> headerMap = new HashMap<>();
    /**
     * Starts as a default config so the callback setters work before init; init replaces it, but
     * the values getHelper reads (appid, develop type, one-key info, login switch) only take
     * effect when a helper is created.
     */
    private static LoginParamConfig loginParamConfig = new LoginParamConfig();
    /**
     * Captcha component used when getCaptchaSid reports that a check is needed; getVerifyCode
     * fetches it eagerly, and free releases it and sets it to null.
     */
    private static Verify mVerify;

    /**
     * Zero means not yet resolved; getHelper fills it from the config or, when the config gives 0,
     * from CommonUtil.getPassportAppId. It is copied into ClientInfo and into the risk, bind and
     * password-recovery URLs built here.
     */
    public static short PASSPORT_APPID = 0;
    /**
     * Last name submitted for SMS-code or password login; written before the request is sent,
     * whatever the outcome.
     */
    public static String loginName = "";
    public static final String EXTRA_KEY_LOGINDATA = "logindata";

    /**
     * Implicit intent action for the login screen; it is not final, so the host can point both
     * start methods at another action before calling them.
     */
    public static String LOGIN_ACTION="com.jd.mrd.commonlogin.action.login";

    /**
     * Starts the async device-fingerprint setup that the proxy reads later, stores the config
     * (null is replaced by defaults) and builds the helper. If a helper already exists, it is
     * kept, so this config's appid, develop type and one-key info are not applied until free
     * clears the helper and getHelper runs again.
     */
    public static void init(Application application,LoginParamConfig loginParamConfig){
        mApplication = application;
        DeviceFingerUtils.initAsync(mApplication);
        if(loginParamConfig!=null){
            LoginUtils.loginParamConfig =loginParamConfig;
        }else{
            LoginUtils.loginParamConfig =new LoginParamConfig();
        }
        getHelper(application);
    }

    /**
     * Application context kept for code that runs without an Activity: the fingerprint proxy, the
     * one-key callbacks and registration calls, and generateUrl.
     */
    private static Application mApplication;

    /**
     * App-scheme address passed unencoded as returnurl or succcb in the risk-check and
     * bind-account URLs built below.
     */
    public static final String RETURN_URL = "jdlogin.safecheck.jdmobile://communication";
    /**
     * Already percent-encoded, so getBackPassword inserts it into the recovery URL as it stands,
     * with no second encoding pass.
     */
    public static final String FROMREGIST = "https%3a%2f%2fplogin.m.jd.com%2fuser%2flogin.action%3fappid%3d100%26returnurl%3dregist.openApp.jdMobile%3a%2f%2fcommunication";
    /**
     * Return address handed to openJDApp when app-to-app authorization starts.
     */
    public static final String OPENJD_RETURN_URL = "jdlogin.openapp.jdmobile://virtual?action=thirdPartyLogin";
    /**
     * Lazily created by getHelper; free sets it back to null, which makes the next getHelper build
     * a fresh one from the current config.
     */
    private static WJLoginHelper helper;
    /**
     * Built once from PASSPORT_APPID and the config's app name; free clears it so a rebuilt helper
     * gets current values.
     */
    private static ClientInfo clientInfo;
    /**
     * WeChat API object created by initWeixinLogin; it stays null until the first WeChat login
     * with a usable id, and checkWX treats null as no support.
     */
    private static IWXAPI api;

    /**
     * 开发者模式
     */
    private static int developType = 0;

    /**
     * 风控验证码
     */
    private static String mSid = "";

    /**
     * Synchronized so concurrent first calls build one helper. Order matters: PASSPORT_APPID is
     * resolved before getClientInfo, because ClientInfo copies the appid once and caches it. The
     * proxy and develop mode are set right after creation, and the one-key helper is created here
     * as well, so the one-key methods only work after a getHelper call with a config that has
     * OneKeyInfo.
     */
    public static synchronized WJLoginHelper getHelper(Application application) {
        if (helper == null) {
            if (loginParamConfig == null) {
                loginParamConfig = new LoginParamConfig();
                developType = getDevelopType();

            } else {
                //如果有传递就使用传递的参数
                developType = loginParamConfig.getDevelopType();
            }
            PASSPORT_APPID = loginParamConfig.getAppid();
            // A config appid of 0 falls back to the value CommonUtil reads for the application,
            // and that value is stored for later calls.
            if (0 == PASSPORT_APPID) {
                PASSPORT_APPID = CommonUtil.getPassportAppId(application);
            }
            // The config's isLogintSwitch flag is passed to createInstance as the third argument.
            helper = WJLoginHelper.createInstance(application, getClientInfo(application),loginParamConfig.isLogintSwitch());
            helper.setWJLoginExtendProxy(mLoginParamProxy);
            helper.setDevelop(developType);

            OneKeyInfo oneKeyInfo = loginParamConfig.getOneKeyInfo();
            if (oneKeyInfo!=null){
                initOneKeyLoginHelper(oneKeyInfo);
            }
        }
        return helper;
    }

    /**
     * Caches the ClientInfo on the first call, so the appid and app name inside are those present
     * at that moment; if this ran before getHelper had resolved PASSPORT_APPID, the cached appid
     * would be 0. Union, subunion and partner are sent as empty strings, and the app name defaults
     * to the module name when the config gives none.
     */
    public static ClientInfo getClientInfo(Application application) {

        if (null == clientInfo) {
            clientInfo = new ClientInfo();
            clientInfo.setDwAppID(PASSPORT_APPID);
            String appName = "mrdAndroidlogin";
            if (!TextUtils.isEmpty(loginParamConfig.getAppName())) {
                appName = loginParamConfig.getAppName();
            }
            clientInfo.setAppName(appName);
            clientInfo.setDwGetSig(1);
            clientInfo.setUnionId("");
            clientInfo.setSubunionId("");
            clientInfo.setPartner("");
        }

        return clientInfo;
    }

    /**
     * Stores the callback on the config object current at call time; a later init with another
     * config object does not carry it over.
     */
    public static void setOnLoginSuccessCallback(OnLoginSuccessCallback callback) {
        if (loginParamConfig != null) {
            loginParamConfig.setOnLoginSuccessCallback(callback);
        } else {
            Log.e("LoginUtils", "请先初始化login设置！");
        }
    }

    /**
     * A single slot shared by flows: initWeixinLogin and getOneKeyLoginccessToken each overwrite
     * it with a callback that closes the risk page and restarts their own login, so the most
     * recent caller wins.
     */
    public static void setOnRiskLoginSuccessCallback(OnLoginSuccessCallback callback) {
        if (loginParamConfig != null) {
            loginParamConfig.setOnRiskLoginSuccessCallback(callback);
        } else {
            Log.e("LoginUtils", "请先初始化login设置！");
        }
    }

    /**
     * Unlike getHelper, the fallback value is returned without being stored, so PASSPORT_APPID
     * stays 0 until a helper is built.
     */
    public static short getPassportAppid(Application application) {
        if (PASSPORT_APPID != 0) {
            return PASSPORT_APPID;
        }
        return CommonUtil.getPassportAppId(application);
    }

    /**
     * Supplies device data the login helper asks for; getHelper attaches it. Its methods read
     * mApplication, so they rely on init having stored it.
     */
    private static WJLoginExtendProxy mLoginParamProxy = new WJLoginExtendProxy() {
        @Override
        public String getUuid() {
            return DeviceUtil.getUniquePhoneId();
        }

        @Override
        public String getDeviceFinger() {
            // The fingerprint is a JSON object with two keys; if a put throws, the object is still
            // returned with whatever keys were added before the failure.
            JSONObject json = new JSONObject();
            try {
                json.put("unionwsws", DeviceFingerUtils.getMergeLogo(mApplication));
                json.put("eid", LogoManager.getInstance(mApplication).getLogo());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json.toString();
        }

        @Override
        public String getJMAFinger() {
            return JMA.getSoftFingerprint(mApplication);
        }

        @Override
        public String getArea() {
            // No area value is supplied; this always returns the empty string.
            return "";
        }
    };

    /**
     * getHelper overwrites this field with the config's develop type whenever it builds the
     * helper, and only that value is passed to setDevelop.
     */
    public static void setDevelopType(int developType) {
        LoginUtils.developType = developType;
    }

    public static int getDevelopType() {
        return developType;
    }

    /**
     * These accessors go through getHelper, so calling one before init builds the helper with the
     * default config.
     */
    public static boolean isJdAppInstalled(Activity activity) {
        return getHelper(activity.getApplication()).isJDAppInstalled();
    }

    public static boolean isJdAppSupportAPI(Activity activity) {
        return getHelper(activity.getApplication()).isJDAppSupportAPI();
    }

    public static String getKeyPin(Activity activity) {
        return getHelper(activity.getApplication()).getPin();
    }

    public static String getA2(Activity activity) {
        return getHelper(activity.getApplication()).getA2();
    }

    public static  LoginParamConfig  getLoginParamConfig(){
        return loginParamConfig;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the Application;
     * the target is resolved through the implicit LOGIN_ACTION, so a matching activity must be
     * declared or startActivity throws ActivityNotFoundException.
     */
    public static void startLoginActivity(Context context){

        Intent intent = new Intent(LOGIN_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Starts in the caller's own task without flags, so it needs an Activity rather than any
     * Context.
     */
    public static void startNormalLoginActivity(Activity activity){
        Intent intent = new Intent(LOGIN_ACTION);
        activity.startActivity(intent);

    }


    /**
     * Returns false while api is null, i.e. before initWeixinLogin has run with a non-empty id;
     * otherwise any positive supported API level counts as usable.
     */
    private static boolean checkWX() {
        boolean installed = false;

        if (null != api) {
            installed = api.getWXAppSupportAPI() > 0;
        }

        return installed;
    }

    /**
     * 微信登录的广播接收
     */
    public static void handleWXLoginResp(Context mContext, BaseResp resp) {

        // Expects a SendAuth.Resp; any other BaseResp subtype fails this cast with
        // ClassCastException. The fields are copied into a Bundle and sent as a local broadcast,
        // so only receivers registered with LocalBroadcastManager in this process see them.
        SendAuth.Resp sendResp = (SendAuth.Resp) resp;

        Bundle b = new Bundle();
        b.putInt("type", sendResp.getType());
        b.putString("code", sendResp.code);
        b.putString("state", sendResp.state);
        b.putInt("errCode", sendResp.errCode);

        // The action string is fixed here; a receiver must register for exactly this action to get
        // type, code, state and errCode.
        Intent intent = new Intent("wxloginreceiver");
        intent.putExtras(b);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * token获取地址
     *
     * @param activity
     * @param url
     * @param callback
     */
    public static void reqH5JumpToken(final Activity activity, final String url, final OnReqH5LoginCallback callback) {
        // Wraps the target URL in a JSON jump request with action and to, asks the helper for a
        // jump token, and on success hands the caller a URL that opens the target carrying that
        // token.
        JSONObject json = new JSONObject();
        try {
            json.put("action", "to");
            json.put("to", url);
        } catch (Exception exception) {
        }
        String jumpUrl = json.toString();
        Log.d("login", "reqJumpToken jumpURl = "
                + jumpUrl);
        getHelper(activity.getApplication()).reqJumpToken(jumpUrl, new OnDataCallback<ReqJumpTokenResp>() {

            @Override
            public void onError(ErrorResult errorResult) {

                if (callback != null) {
                    callback.onLoginError(errorResult.getErrorMsg());
                }
            }

            @Override
            public void onSuccess(ReqJumpTokenResp reqJumpTokenResp) {

                // The result URL joins the token URL, the token and the encoded target: token URL
                // U, token T and target page?x=1 give U?wjmpkey=T&to=page%3Fx%3D1, so the target's
                // own query stays inside the to parameter.
                String tokenUrl = reqJumpTokenResp.getUrl();
                String token = reqJumpTokenResp.getToken();

                String callbackToURL = "";
                try {
                    callbackToURL = URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException exception) {
                    exception.printStackTrace();
                }
                String urlToLoad = tokenUrl + "?wjmpkey=" + token + "&to=" + callbackToURL;

                if (callback != null) {
                    callback.onLoginSuccess(urlToLoad);
                }
            }

            @Override
            public void onFail(FailResult failResult) {

                // These six reply codes are handled as a lost session: the helper's local online
                // state is cleared before onLoginExpired is reported, while every other code is
                // passed on as a plain failure message.
                if (11 == failResult.getReplyCode()
                        || 12 == failResult.getReplyCode()
                        || 13 == failResult.getReplyCode()
                        || 14 == failResult.getReplyCode()
                        || -91 == failResult.getReplyCode()
                        || -90 == failResult.getReplyCode()) {
                    getHelper(activity.getApplication()).clearLocalOnlineState();
                    if (callback != null) {
                        callback.onLoginExpired();
                    }
                } else {
                    if (callback != null) {
                        callback.onLoginFailed(failResult.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 请求头：pin、wsKey、passportAppId
     */
    public static HashMap<String, String> getHeaderMap(Activity activity) {
        // Fills the shared headerMap from the current helper: the pin URL-encoded as UTF-8, the
        // getA2 value as wsKey, and PASSPORT_APPID as text. The same map instance is returned on
        // every call, so its values reflect the latest call.
        headerMap.clear();
        if (headerMap.isEmpty()) {
            try {
                headerMap.put("pin", URLEncoder.encode(getHelper(activity.getApplication()).getPin(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            headerMap.put("wsKey", getHelper(activity.getApplication()).getA2());
            headerMap.put("passportAppId", String.valueOf(PASSPORT_APPID));
        }
        return headerMap;
    }


    /**
     * 获取短信验证码
     *
     * @param activity
     * @param phone    手机号
     */
    public static void getVerifyCode(final Activity activity, final String phone,final OnGetVerifyCodeCallback callback) {
        // First step of SMS login. A valid phone resets mSid, shows the loading dialog and hands
        // off to getCaptchaSid; whichever branch ends that chain dismisses the dialog. An invalid
        // phone only shows a toast, and the callback is not called.
        mVerify = Verify.getInstance();
        mVerify.setLoading(false);
        if (CommonUtil.checkPhoneFormat(phone)) {
            mSid = "";
            NetworkConstant.getDialog().showDialog(activity,"加载中...");
            getCaptchaSid(activity, phone,callback);
        } else {
            ToastUtil.text(activity, "请填写正确的手机号!", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 手机号登录
     *
     * @param activity
     * @param phone    手机号
     * @param code     验证码
     */
    public static void phoneVerifyCodeLogin(final Activity activity, final String phone, final String code, final OnPhoneLoginCallback callback) {
        // Second step of SMS login, after getVerifyCode has sent a code. Input checks show a toast
        // and return without calling the callback; otherwise the code is checked against the phone
        // number with an empty third argument.
        if (!CommonUtil.checkPhoneFormat(phone)) {
            ToastUtil.text(activity, "请填写正确的手机号", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.text(activity, "请填写短信验证码", Toast.LENGTH_SHORT);
            return;
        }
        NetworkConstant.getDialog().showDialog(activity, "登录中...");
        // Recorded before the request, so it holds the number even if the check fails.
        loginName = phone;
        getHelper(activity.getApplication()).checkMsgCodeForPhoneNumLogin4JD(phone, code, "", new OnCommonCallback() {
            @Override
            public void onSuccess() {
                NetworkConstant.getDialog().dismissDialog(activity);
                if (callback != null) {
                    callback.OnPhoneLoginSuccess();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                ToastUtil.text(activity.getApplicationContext(), error.getErrorMsg(), Toast.LENGTH_SHORT);
                NetworkConstant.getDialog().dismissDialog(activity);
                if (callback != null) {
                    callback.OnPhoneLoginFail(error.getErrorMsg());
                }
            }

            @Override
            public void onFail(FailResult fail) {
                ToastUtil.text(activity.getApplicationContext(), fail.getMessage(), Toast.LENGTH_SHORT);
                NetworkConstant.getDialog().dismissDialog(activity);
                // 调用此方法，提示用户手机可能变更
                if (115 == fail.getReplyCode()) {
                    // For this reply code the callback gets no failure here; the outcome arrives
                    // later from checkHistory4JDPhoneNumLoginNew once the user submits a past
                    // receiver name.
                    showInputReceiverDialog(activity, phone,callback);
                } else {
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 邮箱/手机号/用户名,密码登录
     *
     * @param activity
     * @param password
     */
    public static void accountPasswordLogin(final Activity activity, final String loginName, String password, final OnPhoneLoginCallback callback) {
        // The parameter shadows the static loginName, hence the class-qualified write below. The
        // password travels on in plain form and is hashed only in JDLoginWithPasswordNew; mSid is
        // reset so a session id from an earlier attempt is not reused.
        if (TextUtils.isEmpty(loginName)) {
            ToastUtil.text(activity, "请输入邮箱/手机号/用户名", Toast.LENGTH_SHORT);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.text(activity, "请输入密码", Toast.LENGTH_SHORT);
            return;
        }
        mSid = "";
        LoginUtils.loginName = loginName;
        NetworkConstant.getDialog().showDialog(activity, "登录中...");
        getAccountLoginCaptchaSid(activity, loginName, password, callback);
    }

    /**
     * 京东第三方登陆
     *
     * @param activity
     */
    public static void jdThirdLogin(final Activity activity, final OnPhoneLoginCallback callback){
        // Registers the receiver that will carry the token back before opening the app, so the
        // broadcast is not missed; the final login happens in toLoginByToken.
        initJdLogin(activity,callback);
        onClickJDThirdLogin(activity,callback);
    }


    /**
     * 微信第三方登陆
     *
     * @param activity
     */
    public static void weixinThirdLogin(final Activity activity, String weixinId, final OnPhoneLoginCallback callback){
        // Sets up the WeChat API and listeners, then sends the auth request; the login itself
        // completes later in toLoginByWXCode when the response listener receives a code.
        initWeixinLogin(activity,weixinId,callback);
        onClickWeixinLogin(activity);
    }

    /**
     * 忘记密码
     *
     * @param activity
     */
    public static void forgetPassword(Activity activity) {
        // Opens the password-recovery page with PASSPORT_APPID and a UTF-8-encoded return address
        // in the in-app web view.
        String forgetPwdURL = null;
        try {
            forgetPwdURL = "https://plogin.m.jd.com/cgi-bin/m/mfindpwd?appid="+ PASSPORT_APPID  +"&returnurl=" + URLEncoder.encode("https://farm.jd.com", "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CommonJDWebViewActivity.openJDWebView(activity, forgetPwdURL, "", false);
    }

    /**
     * 释放注册的资源
     *
     * @param activity
     */
    public static void free(Activity activity) {
        // Undoes per-session state: unregisters the token receiver, frees the captcha component,
        // drops the helper and ClientInfo so the next getHelper rebuilds them from the current
        // config, and resets the one-key fields with needRegister back to true. loginParamConfig,
        // the WeChat api, oneKeyLoginHelper and the click timestamp are left as they are.
        if (jdResponseReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(jdResponseReceiver);
            jdResponseReceiver = null;
        }

        /**登陆需要用到的参数*/
        //凭证信息
        mSid = "";
        if (mVerify != null) {
            mVerify.free();
            mVerify = null;
        }

        helper = null;
        clientInfo = null;
        operateType = null;
        accessCode = null;
        securityPhoneNum = null;
        mOneKeyLoginCallback = null;
        needRegister = true;
        if (mWRefeActivity != null) {
            // The progress dialog is dismissed before the weak reference is cleared, since
            // dismissDialog reads that reference.
            dismissDialog();
            mWRefeActivity.clear();
            mWRefeActivity = null;
        }
        Log.d("LoginUtils","=====free===");

    }

    /**
     * Debounce timestamp for the WeChat login button; -1 means no click has been accepted yet.
     */
    private static long thirdLoginLastclickTime = -1;

    /**
     * 第三方微信登入
     */
    private static void onClickWeixinLogin(Activity activity) {
        // Accepts a click only when more than 1000 ms passed since the last accepted one: accepted
        // at 5000, ignored at 5600 (600 ms later), accepted at 6100 (1100 ms later). The timestamp
        // moves only on accepted clicks, including ones where wxLogin stopped early with a toast.
        long curClickTime = System.currentTimeMillis();
        if (thirdLoginLastclickTime < 0 || ((curClickTime - thirdLoginLastclickTime) > 1000)) {
            wxLogin(activity);
            thirdLoginLastclickTime = curClickTime;
        }
    }

    /**
     * Sends a SendAuth request with the userinfo scope and a fixed state; the reply arrives
     * asynchronously through the WeChat SDK, not as a return value.
     */
    private static void wxLogin(Activity activity) {
        boolean supportWX = checkWX();
        if (!supportWX) {
            ToastUtil.text(activity, "未安装微信或微信版本过低！", Toast.LENGTH_SHORT);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "jdlogin";
        api.sendReq(req);
    }

    /**
     * Opens the app for authorization with OPENJD_RETURN_URL. onSuccess is empty because the token
     * comes back later as a local broadcast handled by the receiver from initJDReceiver; only
     * errors and failures reach the callback here.
     */
    private static void onClickJDThirdLogin(final Activity activity, final OnPhoneLoginCallback callback) {
        boolean supportAPI = getHelper(activity.getApplication()).isJDAppSupportAPI();
        if (supportAPI) {
            getHelper(activity.getApplication()).openJDApp(activity, OPENJD_RETURN_URL, new OnCommonCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(ErrorResult error) {
                    ToastUtil.text(activity, error.getErrorMsg(), Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(error.getErrorMsg());
                    }
                }

                @Override
                public void onFail(FailResult fail) {
                    ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }
            });
        } else {
            ToastUtil.text(activity,
                    "抱歉，您安装的京东商城版本过低，请更新京东商城app", Toast.LENGTH_SHORT);
        }
    }

    private static void initJdLogin(final Activity activity, final OnPhoneLoginCallback callback) {
        // Without the app installed this stops at a toast and no receiver is registered.
        if (!getHelper(activity.getApplication()).isJDAppInstalled()) {
            ToastUtil.text(activity, "当前手机上未检测到京东商城客户端，请先安装！", Toast.LENGTH_SHORT);
            return;
        }

        initJDReceiver(activity,callback);
    }

    /**
     * An empty weixinId falls back to the config's id; the chosen id is written to the global
     * Constants.WXAPP_ID before the API object is created and registered, so other code reading
     * that constant sees the same id.
     */
    private static void initWeixinLogin(final Activity activity, String weixinId, final OnPhoneLoginCallback callback){
        if(TextUtils.isEmpty(weixinId)){
            weixinId = getLoginParamConfig().getWeixinId();
        }
        if(!TextUtils.isEmpty(weixinId)){
            Constants.WXAPP_ID =weixinId;
            api = WXAPIFactory.createWXAPI(activity, Constants.WXAPP_ID, false);
            api.registerApp(Constants.WXAPP_ID);

            // After a risk-check page succeeds, that page is closed and the WeChat auth request is
            // sent again, still subject to the 1000 ms debounce; this replaces any risk callback
            // the one-key flow set.
            setOnRiskLoginSuccessCallback(new OnLoginSuccessCallback() {
                @Override
                public void onLoginSuccess(Activity riskWebActivity) {
                    if(riskWebActivity!=null){
                        riskWebActivity.finish();
                    }
                    onClickWeixinLogin(activity);
                }
            });
            // The listener is bound with this activity: a received code starts the account login,
            // and an error code goes to WXLoginError for user feedback.
            WechatLogin.setOnWXLoginResponseListener(new WechatLogin.OnWXLoginResponseListener() {
                @Override
                public void OnWXLoginResponse(String code, String state) {
                    Log.d("TAG", "===============OnWXLoginResponse============code:" + code + " state:" + state);
                    toLoginByWXCode(activity, code,callback);

                }

                @Override
                public void onWXLoginError(int errCode) {
                    Log.d("TAG", "===============onWXLoginError,code============" + errCode);
                    WXLoginError(activity, errCode);
                }

            }, activity);
        }else{
            ToastUtil.text(activity, "请先设置微信id", Toast.LENGTH_SHORT);
        }

    }


    /**
     * Exchanges the WeChat auth code for a login. UnionLoginFailProcessor routes failures into
     * named handlers; most show the message with its reply code and report failure, while the
     * jump, bind-account and send-message cases open a web page instead. An exception thrown while
     * setting up the call is only printed.
     */
    private static void toLoginByWXCode(final Activity activity, String code, final OnPhoneLoginCallback callback) {
        try {
            WXTokenInfo wxTokenInfo = new WXTokenInfo();
            wxTokenInfo.setCode(code);
            getHelper(activity.getApplication()).wxLogin(wxTokenInfo, new OnCommonCallback(new UnionLoginFailProcessor() {

                @Override
                public void onCommonHandler(FailResult fail) {
                    String msg = fail.getMessage();
                    byte replyCode = fail.getReplyCode();
                    // The toast joins message and reply code with a literal plus sign, e.g.
                    // message x and code 5 show x + 5.
                    ToastUtil.text(activity, msg + " + " + replyCode, Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }

                @Override
                public void handle0x24(FailResult fail) {
                    String msg = fail.getMessage();
                    byte replyCode = fail.getReplyCode();
                    ToastUtil.text(activity, msg + " + " + replyCode, Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }

                @Override
                public void handleBetween0x77And0x7a(FailResult fail) {
                    String msg = fail.getMessage();
                    String url = "";
                    if (fail.getJumpResult() != null) {
                        url = fail.getJumpResult().getUrl();
                    }
                    Log.i("wxFail", msg);
                    Log.i("wxFail replyCode:", fail.getReplyCode() + "");
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.text(activity, msg, Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.OnPhoneLoginFail(fail.getMessage());
                        }
                    } else {
                        try {
                            toWebActivity(activity,url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void handle0x6a(FailResult fail) {
                    String msg = fail.getMessage();
                    byte replyCode = fail.getReplyCode();
                    Log.i("wxFail", msg);
                    Log.i("wxFail replyCode:", fail.getReplyCode() + "");
                    ToastUtil.text(activity, msg + " + " + replyCode, Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }

                @Override
                public void handle0x64(FailResult fail) {
                    String msg = fail.getMessage();
                    byte replyCode = fail.getReplyCode();
                    Log.i("wxFail", msg);
                    Log.i("wxFail replyCode:", fail.getReplyCode() + "");
                    ToastUtil.text(activity, msg + " + " + replyCode, Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }

                @Override
                public void handleBetween0x7bAnd0x7e(FailResult fail) {
                    String msg = fail.getMessage();
                    byte replyCode = fail.getReplyCode();
                    Log.i("wxFail", msg);
                    Log.i("wxFail replyCode:", fail.getReplyCode() + "");
                    ToastUtil.text(activity, msg + " + " + replyCode, Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }

                @Override
                public void handle0x8(FailResult fail) {
                    String msg = fail.getMessage();
                    byte replyCode = fail.getReplyCode();
                    Log.i("wxFail", msg);
                    Log.i("wxFail replyCode:", fail.getReplyCode() + "");
                    ToastUtil.text(activity, msg + " + " + replyCode, Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }

                @Override
                public void bindJDAccount(FailResult fail) {
                    // 绑定账号
                    String msg = fail.getMessage();
                    JumpResult jmpRet = fail.getJumpResult();
                    String url = "";
                    String token = "";
                    if (jmpRet != null) {
                        url = jmpRet.getUrl();
                        token = jmpRet.getToken();
                    }
                    if (TextUtils.isEmpty(url)) {
                        ToastUtil.text(activity, msg, Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.OnPhoneLoginFail(fail.getMessage());
                        }
                    } else {
                        if(jmpRet!=null){
                            Log.e("LoginUtils", " weixinlogin onFail message 1111" + fail.getReplyCode() + "跳转至绑定登陆页面");
                            // Positional format: url B, PASSPORT_APPID 7 and token T give
                            // B?appid=7&token=T&succcb= followed by RETURN_URL, none of them
                            // encoded.
                            String fullToUrl = String.format("%1$s?appid=%2$s&token=%3$s&succcb=%4$s",
                                    url, PASSPORT_APPID, token, RETURN_URL);
                            toWebActivity(activity,fullToUrl);
                        }
                    }

                }

                @Override
                public void onSendMsg(FailResult fail) {
                    String msg = fail.getMessage();
                    String url = "";
                    String token = "";
                    if (fail.getJumpResult() != null) {
                        url = fail.getJumpResult().getUrl();
                        token = fail.getJumpResult().getToken();
                    }

                    Log.i("wxFail", msg);
                    Log.i("wxFail replyCode:", fail.getReplyCode() + "");
                    if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
                        ToastUtil.text(activity, msg, Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.OnPhoneLoginFail(fail.getMessage());
                        }
                    } else {
                        String jumpUrl = jumpFengkongM(url, token);
                        showDialog(activity, fail.getMessage(), "", "确定", "fengkong", jumpUrl);
                    }
                }

                @Override
                public void onSendMsgWithoutDialog(FailResult fail) {

                    JumpResult jmpRet = fail.getJumpResult();
                    String token = jmpRet.getToken();
                    String url = jmpRet.getUrl();

                    String jumpUrl = jumpFengkongM(url, token);
                    toWebActivity(activity,jumpUrl);
                }
            }
            ) {

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.OnPhoneLoginSuccess();
                    }
                }

                @Override
                public void onError(ErrorResult error) {
                    ToastUtil.text(activity, error.getErrorMsg(), Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(error.getErrorMsg());
                    }
                }

                @Override
                public void onFail(FailResult fail) {
                    ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.OnPhoneLoginFail(fail.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirm dialog whose positive action depends on tag: upgrade and fengkong open url in the
     * in-app web view, back finishes the activity, and any other tag only dismisses. The negative
     * button only dismisses.
     */
    private static void showDialog(Activity context, String msg, String title, String rightbt, final String tag, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(rightbt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if ("upgrade".equals(tag)) {
                    /**
                     * 升级
                     */
                    CommonJDWebViewActivity.openJDWebView(context, url, "", false);
                } else if ("fengkong".equals(tag)) {
                    CommonJDWebViewActivity.openJDWebView(context, url, "", false);
                } else if ("back".equals(tag)) {
                    context.finish();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Maps WeChat error codes to feedback. -5 opens the upgrade prompt and then, being neither -4,
     * -3 nor -2, also shows the generic failure toast. -4 shows nothing, -2 returns silently, -3
     * shows the network message as a long toast, and every other code shows the generic one.
     */
    private static void WXLoginError(Activity activity, int code) {
        Log.i("LoginUtils", "onWXLoginError Wechat login failed.");

        if (code == -5) {
            //不支持错误 由于微信版本太低，请更新至微信最新版本
            promptDownloadWX(activity, true);
        }
        if (code != -4) {
            String msg;
            if (code == -3) {
                //发送失败 由于网络原因，您此次登录失败
                msg = "\n登录失败！\n\n由于网络原因，您此次登录失败\n";
            } else if (code == -2) {
                //登录取消 用户取消
                return;
            } else {
                msg = "登录失败！";
            }
            ToastUtil.text(activity, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * upgrade chooses between the install message and the upgrade message; any exception from
     * building or showing the dialog is swallowed.
     */
    private static void promptDownloadWX(Activity activity, boolean upgrade) {
        Log.i("LoginUtils", "Prompt to dowanload wechat.");
        String msg = "抱歉，您尚未安装微信或者微信版本过低";
        if (upgrade) {
            msg = "请升级微信到最新版本使用";
        }
        try {
            showTwoBtnDialog(activity, msg, "去安装", "取消");
        } catch (Exception e) {
        }
    }

    /**
     * The positive button starts the browser and dismisses the dialog only after the launch
     * attempt; if the retry also finds no activity, the exception leaves the click handler before
     * dismiss runs.
     */
    private static void showTwoBtnDialog(Activity activity, String msg, String rightbt, String leftbt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        final Activity finalActivity = activity;
        builder.setPositiveButton(rightbt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://weixin.qq.com/");
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
                launchBrowser.setClassName(
                        "com.android.browser",
                        "com.android.browser.BrowserActivity");
                launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    finalActivity.startActivityForResult(launchBrowser, 0);
                } catch (ActivityNotFoundException e) {
                    // No stock browser: any app that shows the page
                    finalActivity.startActivityForResult(launchBrowser.setComponent(null), 0);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(leftbt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Registered by each JD login, in place of the one before. free() unregisters and clears it.
     */
    private static BroadcastReceiver jdResponseReceiver;
    /**
     * Action that initJDReceiver listens for; the token is read from the thirdToken extra of that
     * broadcast.
     */
    public static final String LOCAL_BROADCAST_JINGDONGLOGIN = "com.jd.wjloginclient.jdloginreceiver";

    // 京东授权登录返回的token
    private static String thirdToken;

    private static void initJDReceiver(final Activity activity,final OnPhoneLoginCallback callback) {
        // A receiver that already exists is replaced, so the token reaches this call's callback.
        if (jdResponseReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(jdResponseReceiver);
        }

        // The receiver captures this call's activity and callback; an empty thirdToken extra gives
        // a toast and the callback is not told.
        jdResponseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Kept in the static field so toLoginByToken can read it; it is cleared again only
                // after a successful token login.
                thirdToken = intent.getStringExtra("thirdToken");
                if (!TextUtils.isEmpty(thirdToken)) {
                    toLoginByToken(activity,callback);
                } else {
                    ToastUtil.text(activity, "授权登录失败", Toast.LENGTH_SHORT);
                }
            }
        };

        // 设置Receiver
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(LOCAL_BROADCAST_JINGDONGLOGIN);
        LocalBroadcastManager.getInstance(activity).registerReceiver(jdResponseReceiver, intentFilter);
    }

    private static void toLoginByToken(final Activity activity,final OnPhoneLoginCallback callback) {
            // Logs in with the stored token. Only success reaches the callback; errors and
            // failures show a toast with the message and leave thirdToken set.
            getHelper(activity.getApplication()).loginWithToken(thirdToken, new OnCommonCallback() {
                @Override
                public void onSuccess() {
                    ToastUtil.text(activity, "授权登录成功", Toast.LENGTH_SHORT);
                    thirdToken = null;
                    if (callback != null) {
                        callback.OnPhoneLoginSuccess();
                    }
                }

                @Override
                public void onError(ErrorResult error) {
                    ToastUtil.text(activity, "授权登录 error=" + error.getErrorMsg(), Toast.LENGTH_SHORT);
                }


                @Override
                public void onFail(FailResult fail) {
                    ToastUtil.text(activity, "授权登录 fail=" + fail.getMessage(), Toast.LENGTH_SHORT);
                }

            });
        }

    /**
     * 风控验证码
     */

    private static void getAccountLoginCaptchaSid(final Activity activity, final String account, final String password, final OnPhoneLoginCallback callback) {

        // Asks getCaptchaSid with type argument 4 and the login name. onSuccess means no captcha
        // is needed, so the password login runs with an empty vt while mSid is still empty. onFail
        // with a session id in getStrVal starts the Verify captcha, whose vt goes with mSid to
        // JDLoginWithPasswordNew. An expired session restarts this method with the same inputs, as
        // often as Verify reports it.
        JSONObject json = new JSONObject();
        try {
            json.put("loginName", account);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        getHelper(activity.getApplication()).getCaptchaSid(4, json, new OnCommonCallback() {
            /**
             * 调用getCaptchaSid（账号+密码登录）
             */
            // 获取用于风控系统识别用户的会话ID,不需要风控验证码
            @Override
            public void onSuccess() {
                // Empty vt: no captcha step took place.
                JDLoginWithPasswordNew(activity, account, password, "", callback);
            }

            @Override
            public void onError(ErrorResult error) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, error.getErrorMsg(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(error.getErrorMsg());
                }
            }

            @Override
            public void onFail(FailResult fail) {
                // 获取用于风控系统识别用户的会话ID,并且需要风控验证码
                mSid = fail.getStrVal();
                // No session id means the failure is final: the dialog closes and the message is
                // shown.
                if (TextUtils.isEmpty(mSid)) {
                    NetworkConstant.getDialog().dismissDialog(activity);
                    ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                    return;
                }
                // Reuses the instance when present; after free it is null, so it is fetched again
                // here.
                if (mVerify == null) {
                    mVerify = Verify.getInstance();
                }
                // CommonUtil.getRsn() is passed as the third argument, where the SMS flow passes
                // an empty string.
                mVerify.init(mSid, activity, CommonUtil.getRsn(), account, new SSLDialogCallback() {
                    @Override
                    public void onSuccess(IninVerifyInfo ininVerifyInfo) {
                        // 用户输入正确的验证码
                        String vt = ininVerifyInfo.getVt(); // vt 需要检验
                        JDLoginWithPasswordNew(activity, account, password, vt, callback);
                    }

                    @Override
                    public void onFail(String error) {
                        // 风控系统出错，请提示用户检查网络
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, error, Toast.LENGTH_SHORT);
                        if (callback != null) {
                            callback.OnPhoneLoginFail(error);
                        }
                    }

                    // showButton and onSSLError report an empty message, so the caller gets no
                    // text to show from these paths.
                    @Override
                    public void showButton(int buttonCount) {
                        // 风控系统出错，请提示用户检查网络
                        NetworkConstant.getDialog().dismissDialog(activity);
                        if (callback != null) {
                            callback.OnPhoneLoginFail("");
                        }
                    }

                    @Override
                    public void invalidSessiongId() {
                        // sessiongId 失效，请重新调用getCaptchaSid
                        getAccountLoginCaptchaSid(activity, account, password, callback);
                    }

                    @Override
                    public void onSSLError() {
                        // SSL 错误
                        NetworkConstant.getDialog().dismissDialog(activity);
                        if (callback != null) {
                            callback.OnPhoneLoginFail("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the account, the MD5 of the password from MD5.encrypt32, the shared mSid from the
     * captcha step and the vt (empty when no captcha ran). Every failure branch closes the dialog
     * first; risk branches open a web page, password recovery builds a recovery URL, and the rest
     * show and report the message.
     */
    private static void JDLoginWithPasswordNew(final Activity activity,final  String account, String password, String vt, final OnPhoneLoginCallback callback) {
        String md5password = MD5.encrypt32(password);
        getHelper(activity.getApplication()).JDLoginWithPasswordNew(account, md5password, mSid, vt, new OnLoginCallback(new LoginFailProcessor() {
            @Override
            public void onCommonHandler(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }

            @Override
            public void getBackPassword(FailResult fail) {
                /**
                 * 接口返回需要找回密码才能会调用
                 */
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                String appVersion = null;
                try {
                    PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    appVersion = pInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                /**
                 * 找回密码URL
                 */
                String findpwdUrl = "https://plogin.m.jd.com/cgi-bin/m/mfindpwd";
                // Positional format: %1$s base, %2$s PASSPORT_APPID, %3$s show_title 0, %4$s
                // android, %5$s OS release, %6$s the app's versionName (the text null if the
                // lookup failed), %7$s empty uuid, %8$s the account unencoded, %9$s FROMREGIST.
                String url = String.format("%1$s?appid=%2$s&show_title=%3$s&client_type=%4$s&os_version=%5$s" +
                                "&app_client_ver=%6$s&uuid=%7$s&account=%8$s&returnurl=%9$s",
                        findpwdUrl, PASSPORT_APPID, 0, "android", Build.VERSION.RELEASE,
                        appVersion, "", account, FROMREGIST);
                CommonJDWebViewActivity.openJDWebView(activity, url, "", false);
            }

            @Override
            public void accountNotExist(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }

            @Override
            public void handle0x6a(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }

            @Override
            public void handle0x64(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }

            @Override
            public void handle0x8(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }

            @Override
            public void handleBetween0x7bAnd0x7e(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }

            @Override
            public void onSendMsgWithoutDialog(FailResult fail) {

                NetworkConstant.getDialog().dismissDialog(activity);
                JumpResult jmpRet = fail.getJumpResult();
                String token = jmpRet.getToken();
                String url = jmpRet.getUrl();
                ToastUtil.text(activity, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                String jumpUrl = jumpFengkongM(url, token);
                toWebActivity(activity,jumpUrl);
            }

            // Opens the risk page at the jump URL the failure carries, right after the toast.
            @Override
            public void handleBetween0x77And0x7a(FailResult fail) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                toWebActivity(activity,fail.getJumpResult().getUrl());
            }

            @Override
            public void onSendMsg(FailResult fail) {
                // Behaves like onSendMsgWithoutDialog above: same toast, and the risk page opens
                // at once without a dialog.
                NetworkConstant.getDialog().dismissDialog(activity);
                JumpResult jmpRet = fail.getJumpResult();
                String token = jmpRet.getToken();
                String url = jmpRet.getUrl();
                ToastUtil.text(activity, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                String jumpUrl = jumpFengkongM(url, token);
                toWebActivity(activity,jumpUrl);
            }
        }
        ) {
            @Override
            public void onSuccess() {
                NetworkConstant.getDialog().dismissDialog(activity);
                if (callback != null) {
                    callback.OnPhoneLoginSuccess();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, error.getErrorMsg(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(error.getErrorMsg());
                }
            }

            @Override
            public void onFail(FailResult fail) {
                // super.onFail runs before this class's own dismissal, toast and report.
                super.onFail(fail);
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }
        });
    }

    /*
     * 验证收货人名字
     */
    private static void showInputReceiverDialog(final Activity activity,final String phoneNumber,final OnPhoneLoginCallback callback) {
        // Asks for a past receiver name as an identity check. In this listener BUTTON_NEGATIVE is
        // the branch that reads the input and submits it, and BUTTON_POSITIVE only closes the
        // dialog; an empty name shows a toast and submits nothing.
        new InputHistoryReceiverNameDialog(activity, "请输入历史收货人名字", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    InputHistoryReceiverNameDialog mInputHistoryReceiverNameDlg = (InputHistoryReceiverNameDialog) dialog;
                    String receiverName = mInputHistoryReceiverNameDlg.getInput();
                    if (!TextUtils.isEmpty(receiverName)) {
                        checkHistory4JDPhoneNumLoginNew(activity, phoneNumber, "", receiverName,callback);
                    } else {
                        ToastUtil.text(activity, "历史收货人名字不能为空！", Toast.LENGTH_SHORT);
                    }
                }
            }
        }).show();
    }

    private static void checkHistory4JDPhoneNumLoginNew(final Activity activity,final String phoneNumber,String verifyCode, String receiverName, final OnPhoneLoginCallback callback) {
        // Finishes the phone login with an empty verify code and the typed name; the callback gets
        // success or the message.
        getHelper(activity.getApplication()).checkHistory4JDPhoneNumLoginNew(phoneNumber, verifyCode, receiverName, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                NetworkConstant.getDialog().dismissDialog(activity);
                if (callback != null) {
                    callback.OnPhoneLoginSuccess();
                }
            }

            @Override
            public void onError(ErrorResult error) {
                ToastUtil.text(activity.getApplicationContext(), error.getErrorMsg(), Toast.LENGTH_SHORT);
                NetworkConstant.getDialog().dismissDialog(activity);
                if (callback != null) {
                    callback.OnPhoneLoginFail(error.getErrorMsg());
                }
            }

            @Override
            public void onFail(FailResult fail) {
                ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                NetworkConstant.getDialog().dismissDialog(activity);
                if (callback != null) {
                    callback.OnPhoneLoginFail(fail.getMessage());
                }
            }
        });
    }


    /**
     * 获取图形验证码
     * @param activity
     * @param phoneNumber
     */
    private static void getCaptchaSid(final Activity activity,final String phoneNumber,final OnGetVerifyCodeCallback callback) {
        // SMS counterpart of getAccountLoginCaptchaSid, with type argument 3 and the phone plus
        // country code. Without a captcha the code is sent with empty sid and vt; with one, mSid
        // and Verify's vt go to sendMsgCodeForPhoneNumLogin4JD. An expired session restarts this
        // method.
        JSONObject extInfo = new JSONObject();
        try {
            extInfo.put("phone", phoneNumber); // 对于手机号登录 ，需要带上手机号
            extInfo.put("countryCode", "86"); // 非中国大陆号码需要加上区号，例如香港"00852"
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getHelper(activity.getApplication()).getCaptchaSid(3, extInfo, new OnCommonCallback() {
            // 获取用于风控系统识别用户的会话ID,不需要风控验证码
            @Override
            public void onSuccess() {
                sendMsgCodeForPhoneNumLogin4JD(activity, phoneNumber, "", "",callback);
            }

            @Override
            public void onError(ErrorResult error) {
                NetworkConstant.getDialog().dismissDialog(activity);
                ToastUtil.text(activity, error.getErrorMsg(), Toast.LENGTH_SHORT);
                if(callback!=null){
                    callback.onfail(error.getErrorMsg());
                }
            }

            @Override
            public void onFail(FailResult fail) {
                // 获取用于风控系统识别用户的会话ID,并且需要风控验证码
                mSid = fail.getStrVal();
                if (TextUtils.isEmpty(mSid)) {
                    NetworkConstant.getDialog().dismissDialog(activity);
                    ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                    if(callback!=null){
                        callback.onfail(fail.getMessage());
                    }
                    return;
                }

                if (mVerify == null) {
                    mVerify = Verify.getInstance();
                }

                mVerify.init(mSid, activity, "", phoneNumber, new SSLDialogCallback() {
                    @Override
                    public void onSuccess(IninVerifyInfo ininVerifyInfo) { // 用户输入正确的验证码
                        String vt = ininVerifyInfo.getVt(); // vt 需要检验
                        sendMsgCodeForPhoneNumLogin4JD(activity, phoneNumber, mSid, vt,callback);
                    }

                    @Override
                    public void onFail(String error) {// 风控系统出错，请提示用户检查网络
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, error, Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(error);
                        }
                    }

                    @Override
                    public void showButton(int buttonCount) {
                        // 风控系统出错，请提示用户检查网络
                        NetworkConstant.getDialog().dismissDialog(activity);
                        if(callback!=null){
                            callback.onfail("");
                        }
                    }

                    @Override
                    public void invalidSessiongId() {// sessiongId 失效，请重新调用getCaptchaSid
                        getCaptchaSid(activity, phoneNumber, callback);
                    }

                    @Override
                    public void onSSLError() {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        // SSL 错误
                        if(callback!=null){
                            callback.onfail("");
                        }
                    }
                });
            }
        });
    }


    /**
     * 发送手机短信验证码
     *
     * @param activity
     * @param phone
     */
    private static void sendMsgCodeForPhoneNumLogin4JD(final Activity activity, final String phone, String sid, String vt, final OnGetVerifyCodeCallback callback) {
        // Requests the SMS code and reports a countdown in seconds through callback.onSuccess, or
        // a message through onfail. Every branch dismisses the dialog that getVerifyCode showed.
        getHelper(activity.getApplication()).sendMsgCodeForPhoneNumLogin4JD(phone, "",
                sid, vt, new OnDataCallback<SuccessResult>(new PhoneLoginFailProcessor() {

                    @Override
                    public void handle0xb4(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        String msg = fail.getMessage();
                        ToastUtil.text(activity, msg, Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(fail.getMessage());
                        }
                    }

                    @Override
                    public void handle0x73(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(fail.getMessage());
                        }
                    }

                    @Override
                    public void handleBetween0x77And0x7a(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(fail.getMessage());
                        }
                    }

                    @Override
                    public void handleBetween0x7bAnd0x7e(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(fail.getMessage());
                        }
                    }

                    @Override
                    public void onSendMsg(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        // 如果wjLoginJumpResult的url和token都不为空才处理
                        if (!TextUtils.isEmpty(fail.getJumpResult().getUrl()) && !TextUtils.isEmpty(fail.getJumpResult().getToken())) {
                            // The risk page opens instead of a failure report, so the caller's
                            // callback is not called on this path.
                            ToastUtil.text(activity, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                            String jumpUrl = jumpFengkongM(fail.getJumpResult().getUrl(), fail.getJumpResult().getToken());
                            toWebActivity(activity,jumpUrl);
                        } else {
                            ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                            if(callback!=null){
                                callback.onfail(fail.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onSendMsgWithoutDialog(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        // Same url-and-token check as onSendMsg, but when either is missing the
                        // message is only shown, not reported.
                        if (!TextUtils.isEmpty(fail.getJumpResult().getUrl()) && !TextUtils.isEmpty(fail.getJumpResult().getToken())) {
                            ToastUtil.text(activity, "您的账号异常，通过验证才能登录成功!", Toast.LENGTH_SHORT);
                            String jumpUrl = jumpFengkongM(fail.getJumpResult().getUrl(), fail.getJumpResult().getToken());
                            if (!TextUtils.isEmpty(jumpUrl)) {
                                toWebActivity(activity,jumpUrl);
                            }
                        } else {
                            ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void accountNotExist(FailResult fail) {
                        // An unknown number still counts as sent: the toast says logging in
                        // registers the account, and getIntVal is passed on unchanged as the
                        // countdown.
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, "验证码已发送,登录即注册成功！", Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onSuccess(fail.getIntVal());
                        }
                    }

                    @Override
                    public void onCommonHandler(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        // Reply codes 31 and -55 count as a code already sent: the caller gets
                        // getIntVal as the countdown, without the 60-second default used in
                        // onSuccess.
                        if (fail.getReplyCode() == 31 || fail.getReplyCode() == -55) {
                            if(callback!=null){
                                callback.onSuccess(fail.getIntVal());
                            }
                        } else {
                            String msg = fail.getMessage();
                            ToastUtil.text(activity, msg, Toast.LENGTH_SHORT);
                            if(callback!=null){
                                callback.onfail(msg);
                            }
                        }
                    }
                }) {

                    @Override
                    public void onSuccess(SuccessResult result) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        int secondLeft = result.getIntVal();
                        // A non-positive countdown becomes 60, so 0 or -1 reports 60 while 45
                        // reports 45.
                        if (secondLeft <= 0) {
                            secondLeft = 60;
                        }
                        if(callback!=null){
                            callback.onSuccess(secondLeft);
                        }
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, error.getErrorMsg(), Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(error.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFail(FailResult fail) {
                        NetworkConstant.getDialog().dismissDialog(activity);
                        ToastUtil.text(activity, fail.getMessage(), Toast.LENGTH_SHORT);
                        if(callback!=null){
                            callback.onfail(fail.getMessage());
                        }
                    }
                });
    }

    /**
     * 拼接风控验证页面地址
     */
    private static String jumpFengkongM(String url, String token) {
        // Builds url?appid=..&token=..&returnurl=..; url R, PASSPORT_APPID 7 and token T give
        // R?appid=7&token=T&returnurl= followed by RETURN_URL. Token and RETURN_URL are inserted
        // as they stand, without encoding.
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=%4$s",
                url, PASSPORT_APPID, token, RETURN_URL);
    }

    private static void toWebActivity(Activity activity,String url){
        // The page address travels in the url extra; no task flag is set, so the context must be
        // an Activity.
        Intent intent= new Intent(activity, RiskControlWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
    private static void toWebActivity(Application application,String url){
        // Variant for callbacks that hold no Activity; Android requires FLAG_ACTIVITY_NEW_TASK
        // when starting an activity from a non-Activity context.
        Intent intent= new Intent(application, RiskControlWebActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }

    /**start ****************一键登录实现**************************/


    private static synchronized OneKeyLoginHelper initOneKeyLoginHelper(OneKeyInfo oneKeyInfo){
        // Builds the helper once from a fresh OneKeyInfo holding only the CM, CU and CT id and key
        // pairs; later calls return the existing helper and ignore the info passed. The log prints
        // the ids but not the keys.
        if (oneKeyLoginHelper == null) {
            OneKeyInfo oneKeyInfoNew = new OneKeyInfo();
            oneKeyInfoNew.setCmAppId(oneKeyInfo.getCmAppId());
            oneKeyInfoNew.setCmAppKey(oneKeyInfo.getCmAppKey());
            oneKeyInfoNew.setCuAppId(oneKeyInfo.getCuAppId());
            oneKeyInfoNew.setCuAppKey(oneKeyInfo.getCuAppKey());
            oneKeyInfoNew.setCtAppId(oneKeyInfo.getCtAppId());
            oneKeyInfoNew.setCtAppKey(oneKeyInfo.getCtAppKey());

            oneKeyLoginHelper = OneKeyLoginHelper.createInstance(mApplication, oneKeyInfoNew, true);

            Log.d(tag,"====>initOneKeyLoginHelper ,oneKeyInfo :\n " +
                    "oneKeyInfo.getCmAppId: "+   oneKeyInfo.getCmAppId()+
                    "\n oneKeyInfo.getCuAppId: "+ oneKeyInfo.getCuAppId()+
                    "\n oneKeyInfo.getCtAppId: "+ oneKeyInfo.getCtAppId());
        }
        return oneKeyLoginHelper;
    }
    //一键登录的手机号
    static String securityPhoneNum;
    //一键登录预取号
    public static void oneKeyLoginPreGetMobile(final IOneKeyLoginPreGetMobileCallback iOneKeyLoginCallback) {
        // Needs the one-key helper built in getHelper; without it the call only logs and returns.
        // A null JSON result calls no callback in either branch. On success the securityPhone
        // value is passed on, or an empty string when the key is absent, as optString returns.
        if (oneKeyLoginHelper == null) {
            Log.e(tag, "使用 一键登录需要配置OneKeyInfo");
            return;
        }
        oneKeyLoginHelper.preGetMobile(new OnResponseCallback() {

            @Override
            public void onFail(JSONObject jsonObject) {
                if (jsonObject != null) {
                    iOneKeyLoginCallback.onPreGetMobileFail(jsonObject.toString());
                }
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    String mSecurityPhone = jsonObject.optString("securityPhone");
                    iOneKeyLoginCallback.onPreGetMobileSuccess(mSecurityPhone);
                }
            }
        });
    }
    private static void dismissDialog() {
        // Closes the progress dialog on the activity saved by getOneKeyLoginccessToken; does
        // nothing when none was saved or it has been garbage-collected.
        if (mWRefeActivity != null && mWRefeActivity.get()!= null) {
            NetworkConstant.getDialog().dismissDialog(mWRefeActivity.get());
        }
    }
    /**
     * Access code from getAccessToken, sent by both the login and the register calls.
     */
    static String accessCode;
    /**
     * One static callback shared by the three one-key login and three register calls. It holds no
     * per-request data and forwards to whatever mOneKeyLoginCallback is current, so a second login
     * started before the first finishes also receives the first one's results. A null current
     * callback makes each handler return quietly.
     */
    static final OnCommonCallback mOneKeyLoginCommonCallback=new OnCommonCallback(new ChinaMobileLoginFailProcessor() {

        @Override
        public void handle0x6a(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void handle0x8(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void accountLocked(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void handle0x64(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void accountNotExist(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void onCommonHandler(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void handle0x24(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }


        @Override
        public void onSendMsgWithoutDialog(FailResult fail) {
            dismissDialog();
            if (fail != null && fail.getJumpResult() != null) {
                String url = generateUrl(fail.getJumpResult().getUrl(), fail.getJumpResult().getToken());
                LoginUtils.toWebActivity(mApplication, url);
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onComplied();
            } else {
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onLoginFail("矮油，程序出错了");
            }
        }

        @Override
        public void onSendMsg(FailResult fail) {
            dismissDialog();
            if (fail != null && fail.getJumpResult() != null) {
                String url = generateUrl(fail.getJumpResult().getUrl(), fail.getJumpResult().getToken());
                LoginUtils.toWebActivity(mApplication, url);
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onComplied();
            } else {
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onLoginFail("矮油，程序出错了");
            }
        }

        @Override
        public void handleBetween0x77And0x7a(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void handleBetween0x7bAnd0x7e(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }

        @Override
        public void voiceVerification(FailResult fail) {
            dismissDialog();
            if (fail != null && fail.getJumpResult() != null) {
                String url = generateUrl(fail.getJumpResult().getUrl(), fail.getJumpResult().getToken());
                LoginUtils.toWebActivity(mApplication, url);
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onComplied();
            } else {
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onLoginFail("矮油，程序出错了");
            }
        }

        @Override
        public void toRegister(FailResult fail) {
            //保证toRegister这个方法只执行一次。
            if (!needRegister) {
                dismissDialog();
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onLoginFail(fail.getMessage());
                return;
            }
            needRegister = false;
            if ("CM".equals(operateType)) {
                cmRegist();
            } else if ("CU".equals(operateType)) {
                cuRegist();
            } else if ("CT".equals(operateType)) {
                ctRegist();
            }
        }

    }
    ) {
        @Override
        public void onSuccess() {
            // Success closes the dialog and reports to the current one-key callback.
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginSuccess();
        }

        @Override
        public void onError(ErrorResult error) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(error.getErrorMsg());
        }

        @Override
        public void onFail(FailResult fail) {
            dismissDialog();
            if (mOneKeyLoginCallback == null) {
                return;
            }
            mOneKeyLoginCallback.onLoginFail(fail.getMessage());
        }
    };
    //一键登录返回结果
    static String operateType;
    //用于判断是否已经执行过一遍代码
    static boolean needRegister;
    private static void cmRegist() {
        // Register calls send the phone saved by getOneKeyLoginccessToken plus the access code;
        // the login calls below send only the code.
        getHelper(mApplication).chinaMobileOneKeyRegister(securityPhoneNum, accessCode, mOneKeyLoginCommonCallback);
    }

    private static void cuRegist() {
        getHelper(mApplication).unicomOneKeyRegister(securityPhoneNum, accessCode, mOneKeyLoginCommonCallback);
    }

    private static void ctRegist() {
        getHelper(mApplication).telecomOneKeyRegister(securityPhoneNum, accessCode, mOneKeyLoginCommonCallback);
    }

    private static void cmLogin() {
        getHelper(mApplication).chinaMobileOneKeyLogin(accessCode, mOneKeyLoginCommonCallback);
    }

    private static void cuLogin() {
        getHelper(mApplication).unicomOneKeyLogin(accessCode, mOneKeyLoginCommonCallback);
    }

    private static void ctLogin() {
        // The telecom login takes an extra leading argument, sent here as an empty string.
        getHelper(mApplication).telecomOneKeyLogin("", accessCode, mOneKeyLoginCommonCallback);
    }

    public static void getOneKeyLoginccessToken(final Activity activity, final String securityPhone, final IOneKeyLoginCallback onPhoneLoginCallback) {
        // Starts one-key login: installs a risk callback that closes the risk page and reruns this
        // method, shows the dialog, saves the activity weakly with the phone and callback, calls
        // onStart, then asks for an access token. The callback is used directly, so it must be
        // non-null. Results come back through mOneKeyLoginCommonCallback.
        if (oneKeyLoginHelper == null) {
            Log.e(tag, "使用 一键登录需要配置OneKeyInfo");
            return;
        }
        setOnRiskLoginSuccessCallback(new OnLoginSuccessCallback() {
            @Override
            public void onLoginSuccess(Activity riskWebActivity) {
                if(riskWebActivity!=null){
                    riskWebActivity.finish();
                }
                getOneKeyLoginccessToken(activity,securityPhone,onPhoneLoginCallback);
            }
        });
        NetworkConstant.getDialog().showDialog(activity, "登录中...");
        mWRefeActivity = new WeakReference<>(activity);
        securityPhoneNum = securityPhone;
        mOneKeyLoginCallback = onPhoneLoginCallback;
        mOneKeyLoginCallback.onStart();
        oneKeyLoginHelper.getAccessToken(new OnResponseCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.d(tag,"===> getOneKeyLoginccessToken onSuccess operateType:" + jsonObject.optString("operateType"));
                    accessCode = jsonObject.optString("accessCode");
                    operateType = jsonObject.optString("operateType");
                    needRegister = true;
                    // An empty access code, or an operateType other than CM, CU or CT, starts no
                    // login here.
                    if (!TextUtils.isEmpty(accessCode)) {
                        if ("CM".equals(operateType)) {
                            cmLogin();
                        } else if ("CU".equals(operateType)) {
                            cuLogin();
                        } else if ("CT".equals(operateType)) {
                            ctLogin();
                        }
                        Log.d(tag, "==> getOneKeyLoginccessToken onSuccess");
                    }
                }
            }

            @Override
            public void onFail(JSONObject jsonObject) {
                dismissDialog();
                if (mOneKeyLoginCallback == null) {
                    return;
                }
                mOneKeyLoginCallback.onLoginFail(jsonObject.toString());

            }
        });
    }
    /**
     * Current one-key caller; replaced by each getOneKeyLoginccessToken and cleared by free, after
     * which late results are dropped.
     */
    static  IOneKeyLoginCallback mOneKeyLoginCallback;

    private static String generateUrl(String url, String token) {
        // Same layout as jumpFengkongM, but the appid comes from the cached ClientInfo and the
        // return address is written out literally, the same text as RETURN_URL. The log line,
        // which includes the token, is written only when LogUtil.enableLog is on.
        if (LogUtil.enableLog)
            LogUtil.LogI("LoginUtils", " url=" + url + " token=" + token);
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=jdlogin.safecheck.jdmobile://communication",
                url, getClientInfo(mApplication).getDwAppID(), token);
    }
    /**end*******************一键登录实现*************************/

}
