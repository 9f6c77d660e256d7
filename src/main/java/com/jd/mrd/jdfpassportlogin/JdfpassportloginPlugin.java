/*
 * Flutter plugin on the "jdfpassportlogin" channel that routes each method call to one of three
 * back ends. LoginUtils handles password, SMS, one-key and third-party login. IdaasLoginPluginUtil
 * handles the "idass_" calls and loginAndRegisterBySms, and WWAuthUtil handles "onWWAuth".
 * onAttachedToEngine, or registerWith, creates the channel, and onAttachedToActivity, or
 * registerWith, stores the Activity and fetches both helper singletons that the routed calls use.
 * The LoginUtils methods reply from SDK callbacks, sending getUserInfo's JSON after a login.
 * onDetachedFromEngine unregisters the IWWAPI client, frees LoginUtils and drops the channel.
 */
package com.jd.mrd.jdfpassportlogin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.jd.mrd.mrdAndroidlogin.Interface.IOneKeyLoginCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.IOneKeyLoginPreGetMobileCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.OnGetVerifyCodeCallback;
import com.jd.mrd.mrdAndroidlogin.Interface.OnPhoneLoginCallback;
import com.jd.mrd.mrdAndroidlogin.util.LoginParamConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginUtils;
import com.wjlogin.onekey.sdk.model.OneKeyInfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** JdfpassportloginPlugin */
public class JdfpassportloginPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware{
  private static final String TAG = "JdfpassportloginPlugin";

  /**
   * Set by onAttachedToActivity or registerWith. LoginUtils calls, getUserInfo and the
   * runOnUiThread replies all use it.
   */
  private Activity activity;
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  //回调处理
  private MethodChannel.Result result;
  //上下文
  private Context applicationContext;

  /**
   * The same object WWAuthUtil.getInstance returns. It serves the "workwx" step of "init" and the
   * "onWWAuth" call.
   */
  private WWAuthUtil mWWAuthUtil;
  /**
   * The same object IdaasLoginPluginUtil.getInstance returns. It serves every IDaaS call and the
   * IDaaS step of "init".
   */
  private IdaasLoginPluginUtil mIdaasLoginPluginUtil;


  /**
   * 实现FlutterPlugin接口中的方法
   */
  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // Kept for LoginUtils.init, which casts it to Application.
    applicationContext = flutterPluginBinding.getApplicationContext();
    // The channel name must match the name used on the Dart side.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "jdfpassportlogin");
    channel.setMethodCallHandler(this);
  }

  /**
   * 实现registerWith方法
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    // Older registration path. It does in one step what onAttachedToEngine and
    // onAttachedToActivity do together.
    final JdfpassportloginPlugin plugin = new JdfpassportloginPlugin();
    plugin.channel = new MethodChannel(registrar.messenger(), "jdfpassportlogin");
    plugin.activity = registrar.activity();
    plugin.applicationContext = registrar.activity().getApplicationContext();
    plugin.channel.setMethodCallHandler(plugin);

    plugin.mIdaasLoginPluginUtil = IdaasLoginPluginUtil.getInstance(registrar.activity());
    plugin.mWWAuthUtil = WWAuthUtil.getInstance(registrar.activity());
  }

  /**
   * Dispatches on call.method. Exceptions thrown while a case runs synchronously become an "error"
   * reply. Outcomes the SDKs report later are answered from their callbacks.
   */
  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    // Only the latest Result is kept here. Each method below copies it before its callbacks are
    // made, so a call that overlaps an earlier one gets its own reply.
    this.result = result;
    try {
      switch (call.method){
        //初始化SDK
        case "init":
          try {
            // An empty OneKeyInfo is built even without a map, but LoginUtils.init is then
            // skipped.
            OneKeyInfo oneKeyInfo = new OneKeyInfo();
            Map<String, Object> oneKeyInfoMap = call.argument("onKeyInfo");
            // LoginUtils.init runs only when "onKeyInfo" is a non-empty map. "appid" and "develop"
            // are then unboxed to int, and "isLoginSwith" to boolean.
            if(oneKeyInfoMap!=null && !oneKeyInfoMap.isEmpty() && oneKeyInfoMap.size()!=0){
              oneKeyInfo.setCmAppId((String)oneKeyInfoMap.get("cmAppId"));
              oneKeyInfo.setCmAppKey((String)oneKeyInfoMap.get("cmAppKey"));
              oneKeyInfo.setCuAppId((String)oneKeyInfoMap.get("cuAppId"));
              oneKeyInfo.setCuAppKey((String)oneKeyInfoMap.get("cuAppKey"));
              oneKeyInfo.setCtAppId((String)oneKeyInfoMap.get("ctAppId"));
              oneKeyInfo.setCtAppKey((String)oneKeyInfoMap.get("ctAppKey"));
              init(call.argument("appid"), call.argument("develop"), call.argument("isLoginSwith"), oneKeyInfo);
            }
            //自己封装的Idaas账号密码登录需要初始化
            mIdaasLoginPluginUtil.init(call,result);
            // This map only decides whether the WWAuthUtil step runs; WWAuthUtil.init reads
            // "workwx" again itself.
            Map<String, Object> wxMap = call.argument("workwx");
            if(wxMap!=null && !wxMap.isEmpty() && wxMap.size()!=0){
              //需要单独初始化
              mWWAuthUtil.init(call,result);
            }
            // One reply for the whole init, after the IDaaS and Work WeChat parts.
            result.success(null);
          } catch (Exception e) {
            e.printStackTrace();
            // An exception from any init step, e.g. a ClassCastException on a map value, becomes
            // error code "-112".
            result.error("-112", "init 初始化失败", e.getMessage());
          }
          break;
        //账号密码登录 手机验证码登录
        case "loginWithAccountPassword":
          // The password key here is "password", while the IDaaS path reads "pwd".
          loginWithAccountPassword(call.argument("account"), call.argument("password"));
          break;
        case "loginWithVerifyCode":
          // This path reads "phone" and "verifycode", not the IDaaS keys "mobile" and "authCode".
          loginWithVerifyCode(call.argument("phone"), call.argument("verifycode"));
          break;
        case "sendVerifyCode":
          sendVerifyCode(call.argument("phone"));
          break;
        //加载忘记密码页面
        case "forgetPassword":
          try {
            // Replies success as soon as LoginUtils.forgetPassword returns, without waiting for
            // any outcome of the page.
            forgetPassword();
            result.success(null);
          } catch (Exception e) {
            e.printStackTrace();
            result.error("error", e.getMessage(), null);
          }
          break;
        //快捷登录 三方登录
        case "loginWithWx":
          loginWithWx(call.argument("weixinId"));
          break;
        case "loginWithJD":
          loginWithJD();
          break;
        //一键登录
        case "oneKeyLoginPreGetMobile":
          // The normal reply comes from the callback. This catch covers only exceptions thrown
          // before the SDK takes over.
          try {
            oneKeyLoginPreGetMobile();
          } catch (Exception e) {
            e.printStackTrace();
            result.error("loginFail", e.getMessage(), null);
          }
          break;
        case "oneKeyLoginWithOperator":
          try {
            oneKeyLoginWithOperator(call.argument("securityPhone"));
          } catch (Exception e) {
            e.printStackTrace();
            result.error("loginFail", e.getMessage(), null);
          }
          break;
        // Falls through, so both method names run the same handler.
        case "idass_quickLoginSubmit":
          //短信快速提交
        case "loginAndRegisterBySms":
          //短信登錄
          mIdaasLoginPluginUtil.loginAndRegisterBySms( call,result);
          break;
        case "idass_pwdLogin":
          //账号密码登录
          mIdaasLoginPluginUtil.loginWithAccountPassword( call,result);
          break;
        case "idass_sendLoginSMS":
          //发送登录短信
          mIdaasLoginPluginUtil.sendLoginSMS(activity,  call,result);
          break;
        case "idass_sendMsgFor2FA":
          //双因子验证时候发送短信:发送登录短信
          mIdaasLoginPluginUtil.sendMsgFor2FA(activity, call,result);
          break;
        case "idass_loginSubmitFor2FA":
          //双因子验证时候提交登录
          mIdaasLoginPluginUtil.loginSubmitFor2FA( call,result);
          break;
        case "idass_sendLoginSMSByImageCode":
          //发送登录短信
          mIdaasLoginPluginUtil.sendLoginSMSByImageCode( call,result);
          break;

        // mWWAuthUtil is set only when an Activity attaches, so this call is skipped before that.
        case "onWWAuth":
          //企微扫码登录
          if (mWWAuthUtil != null){
            mWWAuthUtil.WWAuthLogin(result);
          }

          break;
        default:
          // Any method name not listed above is answered as not implemented.
          result.notImplemented();
          break;
      }

    }catch (Exception e){
      e.printStackTrace();
      // The outer catch covers every case that has no try of its own.
      result.error("error", e.getMessage(), null);
    }

  }

  /**
   * 忘记密码
   */
  private void forgetPassword() {
    LoginUtils.forgetPassword(activity);
  }

  /**
   * 微信三方登录
   */
  private void loginWithWx(String appId) {
    final MethodChannel.Result result = this.result;
    LoginUtils.weixinThirdLogin(activity, appId, new OnPhoneLoginCallback() {
      @Override
      public void OnPhoneLoginSuccess() {
        // The reply is the JSON from getUserInfo, read after the SDK reports success, not data
        // from the callback.
        result.success(getUserInfo());
      }

      @Override
      public void OnPhoneLoginFail(String error) {
        Log.e("TAD","=====loginWithWx,failMsg:"+error);
        result.error("loginFail", error, null);
      }
    });
  }

  /**
   * 京东三方登录
   */
  private void loginWithJD() {
    final MethodChannel.Result result = this.result;
    LoginUtils.jdThirdLogin(activity, new OnPhoneLoginCallback() {
      @Override
      public void OnPhoneLoginSuccess() {
        result.success(getUserInfo());
      }

      @Override
      public void OnPhoneLoginFail(String error) {
        result.error("loginFail", error, null);
      }
    });
  }

  /**
   * 发送短信验证码
   * @param phone 手机号
   */
  private void sendVerifyCode(String phone) {
    // The callback's int parameter is also named result, so this call's Result has another name.
    final MethodChannel.Result finalResult = this.result;
    LoginUtils.getVerifyCode(activity, phone, new OnGetVerifyCodeCallback() {
      @Override
      public void onSuccess(int result) {
        // The SDK's int is sent through unchanged as the reply value.
        finalResult.success(result);
      }

      @Override
      public void onfail(String error) {
        finalResult.error("sendVerifyCodeFail", error, null);
      }
    });
  }

  /**
   * 手机验证码登录
   * @param phone 手机号
   * @param verifyCode 手机验证码
   */
  private void loginWithVerifyCode(String phone,String verifyCode) {
    final MethodChannel.Result result = this.result;
    LoginUtils.phoneVerifyCodeLogin(activity, phone, verifyCode, new OnPhoneLoginCallback() {
      @Override
      public void OnPhoneLoginSuccess() {
        result.success(getUserInfo());
      }

      @Override
      public void OnPhoneLoginFail(String error) {
        result.error("loginFail", error, null);
      }
    });
  }

  /**
   * 获取登录用户相关信息
   * @return
   */
  private String getUserInfo(){
    // Builds {"pin", "a2", "account"} from the LoginUtils helper. With org.json, putting a null
    // value removes that key, so a missing value leaves its key out.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("pin", LoginUtils.getHelper(activity.getApplication()).getPin());
      jsonObject.put("a2", LoginUtils.getHelper(activity.getApplication()).getA2());
      jsonObject.put("account", LoginUtils.getHelper(activity.getApplication()).getUserAccount());
      Log.d(TAG,"getUserInfo,pin:"+jsonObject.optString("pin"));
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  /**
   * 密码登录
   * @param account 账号
   * @param password 密码
   */
  private void loginWithAccountPassword(String account,String password) {
    final MethodChannel.Result result = this.result;
    LoginUtils.accountPasswordLogin(activity, account, password, new OnPhoneLoginCallback() {
      @Override
      public void OnPhoneLoginSuccess() {
        result.success(getUserInfo());
      }

      @Override
      public void OnPhoneLoginFail(String error) {
        result.error("loginFail", error, null);
      }
    });
  }

  /**
   * 初始化登录Sdk
   * @param appId 登录平台颁发的appid
   * @param develop 环境类型
   */
  private void init(int appId,int develop,boolean isLoginSwith,OneKeyInfo oneKeyInfo) {
    // appId is narrowed to short, so values above 32767 wrap, e.g. 40000 becomes -25536. develop
    // goes through getDevelopType first.
    LoginParamConfig config = new LoginParamConfig.Builder().setDevelopType(getDevelopType(develop))
            .setAppid((short) appId)
            .setLogintSwitch(isLoginSwith)
            .setOneKeyInfo(oneKeyInfo)
            .build();
    // The cast holds because applicationContext comes from getApplicationContext on the binding or
    // the registrar's Activity.
    LoginUtils.init((Application) applicationContext, config);
  }

  /**
   * 获取开发类型，0、1、2 原样返回，其他值返回 0
   * @param develop
   * @return
   */
  private int getDevelopType(int develop){
    // type starts at 0, and that is what an unmatched value such as 3 returns.
    int type = 0;
    switch (develop){
      case 0:
        type = 0;
        break;
      case 1:
        type = 1;
        break;
      case 2:
        type = 2;
        break;
    }
    return type;
  }

  /**
   * 一键登录预取号
   */
  private void oneKeyLoginPreGetMobile() {
    final MethodChannel.Result result = this.result;
    // Both replies are posted with runOnUiThread, so the Result is answered on the main thread, as
    // Flutter platform channels require.
    LoginUtils.oneKeyLoginPreGetMobile(new IOneKeyLoginPreGetMobileCallback() {
      @Override
      public void onPreGetMobileSuccess(String msg) {
        Log.e("wei","======oneKeyLoginPreGetMobile=====Thread.currentThread().getName():"+Thread.currentThread().getName());
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            result.success(msg);
          }
        });

      }

      @Override
      public void onPreGetMobileFail(String message) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            result.error("loginFail", message, null);
          }
        });
      }
    });
  }

  /**
   * 一键登录
   * @param securityPhone 预取号得到的手机号
   */
  private void oneKeyLoginWithOperator(String securityPhone) {
    final MethodChannel.Result result = this.result;
    // TextUtils.isEmpty rejects both null and "", so the SDK is never called without a number.
    if (TextUtils.isEmpty(securityPhone)) {
      result.error("loginFail", "securityPhone 不能为null,确保 call oneKeyLoginPreGetMobile 获取手机号", null);
      return;
    }
    LoginUtils.getOneKeyLoginccessToken(activity, securityPhone, new IOneKeyLoginCallback() {
      // onStart and onComplied send nothing; only onLoginSuccess and onLoginFail reply.
      @Override
      public void onStart() {

      }
      @Override
      public void onLoginSuccess() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // getUserInfo runs on the UI thread after login, so it reads the helper's state once
            // login has finished.
            result.success(getUserInfo());
          }
        });

      }

      @Override
      public void onLoginFail(String message) {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            result.error("loginFail", message, null);
          }
        });
      }

      @Override
      public void onComplied() {

      }
    });
  }


  /**
   * 解绑flutter engine的时候调用
   */
  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    Log.d("WWAuthPlugin","===detach==");
    try{
      // Only when the IWWAPI handle exists: unregister and detach it, then clear the static
      // singleton so a later getInstance builds a new one.
      if(mWWAuthUtil != null && mWWAuthUtil.iwwapi!=null){
        mWWAuthUtil.iwwapi.unregisterApp();
        mWWAuthUtil.iwwapi.detach();
        WWAuthUtil.wwAuthUtil = null;
      }
    }catch (Exception e){
      // Exceptions here are logged and ignored, so the rest of the teardown still runs.
      Log.d("WWAuthPlugin","忽略 detach error java.lang.IllegalArgumentException: Receiver not registered: com.tencent.wework.api.WWAPIImpl$1@9a6eaca");
    }

    // Skipped when no Activity was ever attached, since LoginUtils.free needs one.
    if(activity!=null){
      LoginUtils.free(activity);
      Log.d(TAG,"onDetachedFromEngine,资源释放了...");
    }
    // Removing the handler before dropping the channel stops further calls from reaching this
    // plugin.
    channel.setMethodCallHandler(null);
    channel = null;


  }

  /**
   * 绑定Activity时调用
   */
  @Override
  public void onAttachedToActivity(@NonNull @org.jetbrains.annotations.NotNull ActivityPluginBinding binding) {
    // LoginUtils calls and the runOnUiThread replies depend on this Activity.
    activity = binding.getActivity();

    // Both getInstance calls keep only the first Activity they see. Later attachments get the same
    // helpers back.
    mIdaasLoginPluginUtil = IdaasLoginPluginUtil.getInstance(binding.getActivity());
    mWWAuthUtil = WWAuthUtil.getInstance(binding.getActivity());
  }


  /**
   * The config-change and detach callbacks are empty, so activity and both helpers keep their
   * earlier references.
   */
  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull @org.jetbrains.annotations.NotNull ActivityPluginBinding binding) {

  }

  @Override
  public void onDetachedFromActivity() {

  }
}
