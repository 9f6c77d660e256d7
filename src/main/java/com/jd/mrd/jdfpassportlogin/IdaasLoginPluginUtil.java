/*
 * Bridges Flutter method calls to the IdaasLoginUtil SDK. Each public method reads named arguments
 * from a MethodCall, passes them to one SDK call, and answers the MethodChannel.Result from that
 * call's success or error callback rather than on return. One shared instance holds the Activity
 * from its first creation and the SDK handle. init builds a LoginParamConfig from the "iDaasInfo"
 * map and must run before the login and SMS methods, because only init assigns mIdaasLoginUtil.
 * free releases the SDK and clears the shared instance, so the next getInstance builds a fresh
 * one.
 */
package com.jd.mrd.jdfpassportlogin;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jd.lomir.idaas.sdk.LoginCallback;
import com.jd.lomir.idaas.sdk.LoginEnum;
import com.jd.lomir.idaas.sdk.LoginParamConfig;
import com.jd.lomir.idaas.sdk.SendSmsCallback;
import com.jd.lomir.idaas.sdk.util.IdaasLoginUtil;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * IDAAS 登录功能提供类
 *
 */
public class IdaasLoginPluginUtil {
    /**
     * Log tag used by init and by the SMS error callbacks.
     */
    final String TAG = "IdaasLoginPluginUtil";

    /**
     * Shared instance; it stays set until free clears it.
     */
    private  static IdaasLoginPluginUtil mIdaasLoginPluginUtil ;
    /**
     * The Activity from the first getInstance call; init passes this one to the SDK.
     */
    private  Activity mActivity;
    /**
     * Assigned only in init, so it is null before init and again after free.
     */
    private IdaasLoginUtil mIdaasLoginUtil ;

    private IdaasLoginPluginUtil(){
    }
    /**
     * Creates the instance on the first call only. Later calls return it unchanged and ignore
     * their activity argument, so mActivity stays the first Activity until free runs.
     */
    public static IdaasLoginPluginUtil getInstance( Activity activity){
        if (mIdaasLoginPluginUtil == null){
            mIdaasLoginPluginUtil = new IdaasLoginPluginUtil();
            mIdaasLoginPluginUtil.mActivity = activity;
        }
        return mIdaasLoginPluginUtil;
    }

    /**
     * 账号密码登录
     * @param call
     * @param result
     */
    public void loginWithAccountPassword(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        // call.argument returns null for a missing key, and the values are passed on to pwdLogin
        // as they are.
        String account = call.argument("account");
        String pwd = call.argument("pwd");
        Log.e("TAGTAG", "pwdLogin account == " + account);

        // The third argument is always null here. The Result is answered later from this callback,
        // so the Dart side gets its reply when the SDK reports back.
        mIdaasLoginUtil.pwdLogin(account, pwd, null,new LoginCallback() {
            @Override
            public void onSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onError( int errorCode, String error) {
                // The int code becomes the string error code, e.g. 1001 is sent as "1001", and the
                // SDK text becomes the message, with no details.
                result.error( ""+errorCode, error, null);
            }
        });
    }


    /**
     * 发送登录短信验证码
     * @param call
     * @param result
     */
    public void sendLoginSMS(Activity activity,@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        String phone = call.argument("mobile");
        // Uses the Activity passed in by the caller, not the stored mActivity.
        mIdaasLoginUtil.sendLoginSMS(activity, phone, null, new SendSmsCallback() {
            @Override
            public void onSmsSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onSmsError(int errorCode, String error) {
                // For these two codes this call's Result gets no reply. Any other code, e.g. 5, is
                // sent as error "5".
                if (errorCode == -1 || errorCode == -2) {
                    //-1、-2 只记录日志，不回调错误
                    Log.e(TAG, "sendVerifyCode,onSmsError code: " + errorCode + " errorMsg: " + error);
                }else {
                    result.error(""+errorCode, error, null);
                }
            }
        });
    }

    /**
     * 短信验证码登录
     * @param call
     * @param result
     */
    public void loginWithVerifyCode(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        String phone = call.argument("mobile");
        String smsCode = call.argument("authCode");
        // Reads the keys "mobile" and "authCode", the same phone key as sendLoginSMS.
        mIdaasLoginUtil.smsLogin(phone, smsCode, null, new LoginCallback() {
            @Override
            public void onSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onError(int errorCode, String error) {
                result.error( ""+errorCode, error, null);
            }
        });

    }

    /**
     * 账号注销
     * @param call
     * @param result
     */
    public void cancelAccount(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        String account = call.argument("account");
        // The first and third arguments are null, so only the account is sent.
        mIdaasLoginUtil.cancelAccount(null, account, null, new LoginCallback() {
            @Override
            public void onSuccess(String responseString) {
                // Success replies with fixed text and drops the SDK's response string.
                result.success("注销成功");
            }

            @Override
            public void onError(int errorCode, String error) {
                result.error( ""+errorCode, error, null);
            }
        });
    }

    public void loginAndRegisterBySms(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        // The phone number is read from the "account" key here, while sendLoginSMS and
        // loginWithVerifyCode read "mobile".
        String phone = call.argument("account");
        String smsCode = call.argument("authCode");
        mIdaasLoginUtil.loginAndRegisterBySms(phone, smsCode, null, new LoginCallback() {
            @Override
            public void onSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onError(int errorCode, String error) {
                result.error( ""+errorCode, error, null);
            }
        });

    }

    public void sendMsgFor2FA(Activity activity,@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        String username = call.argument("account");
        String password = call.argument("pwd");
        // The username and password go with the SMS request; the error callback treats codes -1
        // and -2 the same way sendLoginSMS does.
        mIdaasLoginUtil.sendLoginMsgFor2FA(activity, username, password, null, new SendSmsCallback() {
            @Override
            public void onSmsSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onSmsError(int errorCode, String error) {
                if (errorCode == -1 || errorCode == -2) {
                    //-1、-2 只记录日志，不回调错误
                    Log.e(TAG, "sendMsgFor2FA,onSmsError code: " + errorCode + " errorMsg: " + error);
                }else {
                    result.error(""+errorCode, error, null);
                }
            }
        });

    }

    /**
     * 双因子验证提交登录
     * @param call
     * @param result
     */
    public void loginSubmitFor2FA(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        String username = call.argument("account");
        String password = call.argument("pwd");
        String smsCode = call.argument("authCode");
        String registerKey = call.argument("regKey");
        String vType = call.argument("validateType");
        // regKey and validateType from the call are forwarded as registerKey and vType, after the
        // username, password and SMS code.
        mIdaasLoginUtil.loginSubmitFor2FA(username, password, smsCode,registerKey,vType, null, new LoginCallback() {
            @Override
            public void onSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onError(int errorCode, String error) {
                result.error(""+errorCode, error, null);
            }
        });

    }

    /**
     * 初始化
     * @param call
     * @param result
     */
    public void init(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        try{
            Map<String,Object> iDaasInfo = call.argument("iDaasInfo");
            // iDaasDev is an int that getLoginEnv turns into the SDK environment.
            int iDaasDev = call.argument("iDaasDev");

            //初始化sdk
            String appId = (String) iDaasInfo.get("appId");
            String appSecret = (String) iDaasInfo.get("appSecret");
            String tenantCode = (String) iDaasInfo.get("tenantCode");
            String slideId = (String) iDaasInfo.get("slideId");
            // The map key is spelled "slideSence", and its value goes to setScene.
            String slideScene = (String) iDaasInfo.get("slideSence");
            String host = (String) iDaasInfo.get("loginHost");
            String source = (String) iDaasInfo.get("source");

            Log.d(TAG,"===>init,host："+host);
            // Assigning the SDK handle here is what the other methods depend on.
            mIdaasLoginUtil = IdaasLoginUtil.getInstance();
            // Example: iDaasDev 1 gives LoginEnum.UAT, and the strings from the map fill the
            // remaining builder fields.
            LoginParamConfig config = (new LoginParamConfig.Builder()).setDevelopType(getLoginEnv(iDaasDev)).setAppId(appId).setAppSecret(appSecret).setSlideId(slideId).setTenantCode(tenantCode).setScene(slideScene).setHost(host).setSource(source).build();

            // The SDK is initialised with mActivity, the Activity stored by the first getInstance
            // call.
            mIdaasLoginUtil.init(mActivity,config);
        }catch (Error e){
            // Only java.lang.Error is caught here. On success this method sends no reply of its
            // own; the plugin's "init" case does that.
            result.error("-112","IdaasLoginPluginUtil init 初始化失败",e.getMessage());
            Log.e(TAG,e.toString());
        }

    }


    //获得环境
    //0 = 测试环境(test)
    //1 =集成环境(uat)
    //2 = 正式环境(pro)
    public LoginEnum getLoginEnv(int iDaasDev){
        // Any value other than 0, 1 or 2, e.g. 5 or -1, falls through to PRO.
        switch (iDaasDev){
            case  0:
                return LoginEnum.TEST;
            case  1:
                return LoginEnum.UAT;
            case  2:
                return LoginEnum.PRO;
        }
        return  LoginEnum.PRO;
    }


    public void sendLoginSMSByImageCode(@NonNull MethodCall call,  @NonNull MethodChannel.Result result){
        String phone= call.argument("mobile");
        String uuid =call.argument("uuid");
        String captcha = call.argument("captcha");
        Log.d("TAGTAG===", "sendLoginSMSByImageCode mobile == " + phone+  " uuid==" + uuid+
                " captcha==" + captcha);
        // The uuid and captcha travel with the phone number; the fourth argument is null as in the
        // other SDK calls.
        mIdaasLoginUtil.sendLoginSMSByImageCode( phone,uuid, captcha,null,new SendSmsCallback() {
            @Override
            public void onSmsSuccess(String responseString) {
                result.success(responseString);
            }

            @Override
            public void onSmsError(int errorCode, String error) {
                // Unlike the other SMS paths, -3 is also only logged here and gets no reply.
                if (errorCode == -1 || errorCode == -2 || errorCode == -3) {
                    //-1、-2、-3 只记录日志，不回调错误
                    Log.e(TAG, "sendLoginSMSByImageCode,onSmsError code: " + errorCode + " errorMsg: " + error);
                }else {
                    result.error(""+errorCode, error, null);
                }
            }
        });
    }

    public void free(){
        // Releases the SDK first, then clears the static instance, so the next getInstance creates
        // a new one bound to its own Activity.
        mIdaasLoginUtil.free();
        mIdaasLoginPluginUtil=null;
        mIdaasLoginUtil = null;
    }
}
