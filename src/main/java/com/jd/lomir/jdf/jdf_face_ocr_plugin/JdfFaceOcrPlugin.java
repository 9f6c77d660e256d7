/*
 * Connects the Flutter channel jdf_face_ocr_plugin to a face-verification flow. A startFaceAuth
 * call stores its result, checks the identity arguments, and starts a loader that fetches an
 * access token over HTTP. When the token arrives, realExecFaceAuth passes it with the app details
 * to IdentityVerityEngine, whose callback answers the stored result. mResult is set on entry and
 * cleared when the flow answers, so a second call made while it is held is rejected. The activity
 * used for the loader and the engine comes from the activity binding or from the legacy registrar.
 */
package com.jd.lomir.jdf.jdf_face_ocr_plugin;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.selroza.risk.identity.verify.IdentityVerityCallback;
import com.selroza.risk.identity.verify.IdentityVerityEngine;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JdfFaceOcrPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private MethodChannel channel;
    private Activity mActivity;
    /**
     * The pending call's result, answered later from the loader or the verification callback and
     * then cleared. A call that comes while one is pending is answered already_active.
     */
    private MethodChannel.Result mResult;
    static final String TAG = "JdfFaceOcrPlugin";
    /**
     * Copied from the latest startFaceAuth call in requestToken and read again in
     * realExecFaceAuth, so they carry state from the token request to the verification step.
     */
    private String pin,realName,idNo,appName,appAuthorityKey,businessId;
    /**
     * Set by onLoadFinished just before realExecFaceAuth runs, and sent to the engine as
     * verifyToken.
     */
    private String token;


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The channel name must match the one the Dart side uses to invoke startFaceAuth.
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "jdf_face_ocr_plugin");
        channel.setMethodCallHandler(this);
    }

    // Registers the plugin through the old Registrar API, equivalent to onAttachedToEngine.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "jdf_face_ocr_plugin");
        final JdfFaceOcrPlugin instance = new JdfFaceOcrPlugin();
        channel.setMethodCallHandler(instance);
        // Here the registrar supplies the activity directly, while the embedding path gets it
        // later in onAttachedToActivity.
        instance.mActivity = registrar.activity();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("startFaceAuth")) {
            if (mResult != null) {
                result.error("already_active", "Face auth is already active", null);
                return;
            }
            mResult = result;
            startFaceAuth(call);
        } else {
            result.notImplemented();
        }
    }

    private void startFaceAuth(MethodCall call) {
        requestToken(call);
    }

    /**
     * realName and idNo together take precedence. Otherwise pin alone is accepted, and if neither
     * is usable the call fails at once. For example, realName "A" with an empty idNo and a
     * non-empty pin sends only the pin.
     */
    private void requestToken(MethodCall call) {
        // 请求OPENAPI接口得到 token；
        pin = call.argument("pin");
        realName = call.argument("realName");
        idNo = call.argument("idNo");
        appName = call.argument("appName");
        appAuthorityKey = call.argument("appAuthorityKey");
        businessId = call.argument("businessId");

        Bundle bundle = new Bundle();
        boolean isError = false;
        if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idNo)) {
            bundle.putString("realName", realName);
            bundle.putString("idNo", idNo);
        } else if (!TextUtils.isEmpty(pin)) {
            bundle.putString("pin", pin);
        } else {
            isError = true;
        }
        if (isError) {
            // Clearing mResult after answering lets a later startFaceAuth call start instead of
            // being rejected as already_active.
            mResult.error("'error'", " 基础信息有误 realName：" + realName + " idNo：" + idNo + " pin：" + pin, null);
            mResult = null;
            return;
        }

        bundle.putString("appName", appName);
        bundle.putString("appAuthorityKey", appAuthorityKey);
        bundle.putString("businessId", businessId);
        // configType is fixed here rather than taken from the call, and it ends up in the token
        // request JSON.
        bundle.putString("configType", "verificationSDK");

        // restartLoader with the callbacks' hash as the ID drops any earlier loader under that ID
        // and builds a new one from this bundle, so each call makes a fresh token request. The
        // result arrives in requestTokenCallbacks.onLoadFinished.
        mActivity.getLoaderManager().restartLoader(requestTokenCallbacks.hashCode(), bundle, requestTokenCallbacks);
    }

    private void realExecFaceAuth() {
        //根据identityParamsJson上传活体检测参数，
        JSONObject identityParamsSon = new JSONObject();
        JSONObject identityParamsJson = new JSONObject();
        try {
            identityParamsSon.put("businessId",businessId);
            identityParamsSon.put("appName",appName);
            identityParamsSon.put("appAuthorityKey",appAuthorityKey);
            identityParamsSon.put("verifyToken", token);
            identityParamsJson.put("IdentityParams",identityParamsSon);
            identityParamsJson.put("type", "51");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String identityParams = identityParamsJson.toString();
        IdentityVerityEngine.getInstance().checkIdentityVerity(mActivity, null, identityParams, new IdentityVerityCallback() {
            @Override
            public void onVerifyResult(int i, String businessId, String token, Bundle bundle, String callbackJsonString) {
                try {
                    Log.d("IdentityVerityCallback", callbackJsonString);
                    Gson gson = new Gson();
                    // Gson parses into generic maps, so code must arrive as a JSON string. A
                    // numeric code would parse as a Double and fail the String cast, and a missing
                    // IdentityCallBackResult also throws; both land in the catch and answer error
                    // -1.
                    Map<String, Map<String, String>> identityCallBackResult = gson.fromJson(callbackJsonString, Map.class);
                    Map<String, String> map = identityCallBackResult.get("IdentityCallBackResult");
                    String code = map.get("code");
                    String msg = map.get("msg");
                    // Code "0" sends the whole callback JSON back as success. Any other code
                    // becomes the error code, with the JSON as the message.
                    if ("0".equals(code)) {
                        mResult.success(callbackJsonString);
                    } else {
                        mResult.error(code, callbackJsonString, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mResult.error("-1", "解析失败，callbackJsonString：" + callbackJsonString, null);
                }
                // Clearing mResult and releasing the engine after every outcome of this callback
                // lets the next startFaceAuth proceed.
                mResult = null;
                IdentityVerityEngine.getInstance().release();
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        // Releases the verification engine when the plugin is removed from the Flutter engine.
        IdentityVerityEngine.getInstance().release();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        mActivity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    /**
     * This one instance's hashCode serves as the loader ID in requestToken, and its onCreateLoader
     * builds the loader from the bundle passed there.
     */
    LoaderManager.LoaderCallbacks<String> requestTokenCallbacks = new LoaderManager.LoaderCallbacks<String>() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new GetIdentityTokenLoader(mActivity, args);
        }

        @Override
        public void onLoadFinished(Loader loader, String tokenResult) {
            // An empty token, which comes from an HTTP failure, a missing accessToken or an
            // exception in the loader, ends the call with an error instead of starting
            // verification.
            if (!TextUtils.isEmpty(tokenResult)) {
                token = tokenResult;
                realExecFaceAuth();
                Log.d(TAG, "==>onLoadFinished,token received");
            } else {
                mResult.error("\'error\'", "获取token失败", null);
                mResult = null;
            }

        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    };

}
