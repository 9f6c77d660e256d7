/*
 * Produces a risk token string for a business id by reusing a ready token, then a locally computed
 * result, and then a server request that uploads collected device information. requestAsync is the
 * entry point: it runs requestResult on the executor when called from the main thread, or inline
 * otherwise, and passes the string to HttpHelper.deliverResult. requestResult coordinates
 * concurrent callers through the running flag and the lock monitor. requestWithStrategy asks the
 * strategy manager whether to call buildPayload, which assembles the JSON and sends it.
 * queryResCode and reportDeviceStatus are separate network calls that share the token and strategy
 * managers.
 */
package com.selroza.risk.biometric.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.selroza.risk.biometric.config.BizConfig;
import com.selroza.risk.biometric.helper.CrashRecorder;
import com.selroza.risk.biometric.helper.LocalResultHelper;
import com.selroza.risk.biometric.helper.LogFileWriter;
import com.selroza.risk.biometric.helper.PayloadBuilder;
import com.selroza.risk.biometric.helper.RequestSender;
import com.selroza.risk.device.collect.DeviceInfoCollector;
import com.selroza.risk.device.collect.DeviceReporter;
import com.selroza.risk.device.entity.CollectState;
import com.selroza.risk.util.common.LogUtil;
import com.selroza.risk.util.common.PrefsUtil;
import com.selroza.risk.util.httputil.HttpHelper;
import com.selroza.risk.util.httputil.HttpUrls;
import com.selroza.risk.util.httputil.LorasHttpCallback;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BiometricCore {

    /**
     * 实例
     */
    private static volatile BiometricCore instance = null;

    /**
     * 构造方法
     */
    private BiometricCore() {
    }

    /**
     * Set to true before a token is created and reset in requestResult's finally block. A caller
     * that sees true waits on lock instead of immediately starting its own request.
     */
    private volatile Boolean running = false;
    private final Object lock = new Object();

    /**
     * 获取BiometricCore实例
     */
    public static BiometricCore getInstance(Context context) {
        // Double-checked locking on the volatile instance, so the body runs at most once. The
        // context is read only during that first creation: if the stored "token" is empty, a local
        // temporary token is saved under "localtoken".
        if (instance == null) {
            synchronized (BiometricCore.class) {
                if (instance == null) {
                    instance = new BiometricCore();
                    String localtoken = PrefsUtil.getString(context, "token", "");
                    if (localtoken.equals("")) {
                        // 线下临时token
                        PrefsUtil.putString(context, "localtoken", BiometricManager.getInstance().getTokenManager().getLocalToken(context));
                    }
                }
            }
        }
        return instance;
    }


    /**
     * 请求,并获得结果
     */
    private String requestResult(Context ctx, String xwho, String business_type) {
        // 默认返回
        String code = "ERR0R_FAIL_NULL_RESULT";

        try {
            // If another request is in flight, wait up to 1000 ms on lock, which the finally block
            // notifies. For example, if the first caller finishes after 300 ms and the token is
            // ready, the waiter returns getToken at once. If it is still not ready after the wait,
            // the caller falls through and starts its own request.
            if (running) {
                synchronized (this.lock) {
                    //如果不成功则阻塞后返回
                    if (BiometricManager.getInstance().getTokenManager().isTokenReady()) {
                        code = BiometricManager.getInstance().getTokenManager().getToken(ctx);
                        return code;
                    } else {
                        this.lock.wait(1000);
                        if (BiometricManager.getInstance().getTokenManager().isTokenReady()) {
                            code = BiometricManager.getInstance().getTokenManager().getToken(ctx);
                            return code;
                        }
                    }
                }
            }
            running = true;

            //从Native获取设备信息
            code = BiometricManager.getInstance().getTokenManager().createToken(ctx);

            String xwhat = ctx.getPackageName();

            //使用设备信息请求本地试用
            if (!TextUtils.isEmpty(code)) {
                // The local result replaces the token only when HttpHelper.isValidResult accepts
                // it; otherwise the flow continues to the server request.
                String jsonInput = LocalResultHelper.getLocalResult(ctx, xwhat, xwho, code, business_type);
                if (HttpHelper.isValidResult(jsonInput)) {
                    code = jsonInput;
                    return code;
                }
            }

            /**请求打码**/
            code = requestWithStrategy(ctx, xwho, business_type, 0);
            return code;
        } catch (Throwable error) {
            LogUtil.logError(error);
            return code;
        } finally {
            // Runs on every return path, including the early returns while holding the token. This
            // ensures waiters in the branch above are woken and the next caller does not see a
            // stale running flag.
            running = false;
            synchronized (this.lock) {
                this.lock.notifyAll();
            }
        }
    }

    private String buildPayload(Context ctx, String xwho, String business_type, int strategy_result) {
        // 缺省返回
        String code = "ERR0R_FAIL_ERROR_PARAM";


        try {
            JSONObject jsonInput = new JSONObject();

            // 读取设备信息
            long device_read_start_t = System.currentTimeMillis();
            DeviceInfoCollector cp = new DeviceInfoCollector();
            LinkedHashMap<String, String> device_info_map = cp.collect(ctx, xwho);
            long device_read_end_t = System.currentTimeMillis();

            // State 7 means the device collection recorded a crash, so a crash record is stored
            // against the crash URL. The state is then reset to 0 so the next collection starts
            // clean.
            if (CollectState.state == 7) {
                // 采集到设备信息发生过闪退，就记录此本地记录
                CrashRecorder.record(ctx, HttpUrls.getCrashUrl());
            }
            // 重置采集状态
            CollectState.state = 0;

            JSONObject device_json = new JSONObject(device_info_map);
            jsonInput.put("deviceInfo", device_json);

            BizConfig bizconfig = BiometricManager.getInstance().getStrategyManager().getBizConfig(xwho);
            // cltDtl is added only when a BizConfig exists for this business id.
            if (bizconfig != null) {
                //增加业务采集数据
                jsonInput.put("cltDtl", bizconfig.getCollectDetail());
            }
            jsonInput.put("isStrategy", strategy_result);

            // The two timestamps bracket the device collection, so the server can see how long
            // reading the device took.
            PayloadBuilder.appendCommonParams(jsonInput, ctx.getPackageName(), xwho, String.valueOf(device_read_start_t), String.valueOf(device_read_end_t), business_type);
            jsonInput.put("token", BiometricManager.getInstance().getTokenManager().getToken(ctx));
            jsonInput.put("cuid", BundleHolder.getCuid(ctx));
            // 闪退捕获
            jsonInput.put("cCrash", BiometricManager.getInstance().getStrategyManager().getCrashInfo());
            // The sender's response string becomes the result. A JSONException anywhere above
            // yields the parameter-error string instead.
            code = RequestSender.send(ctx, HttpUrls.getRiskUrl(), jsonInput, xwho);
        } catch (JSONException e) {
            LogUtil.logError(e);
            code = "ERR0R_FAIL_ERROR_PARAM";
        }

        return code;
    }

    /**
     * 请求
     */
    String requestWithStrategy(Context ctx, String xwho, String business_type, int strategy_result) {
        // 默认返回
        String code = "ERR0R_FAIL_ERROR_PARAM";

        try {

            //根据策略判断是否向服务器请求数据
            boolean is_request = BiometricManager.getInstance().getStrategyManager().shouldRequest(ctx, xwho, business_type);
            // When the strategy declines a request, no payload is built and the current token is
            // returned without any network call.
            if (is_request) {
                code = buildPayload(ctx, xwho, business_type, strategy_result);
                if (BiometricManager.getInstance().getStrategyManager().shouldWriteLog(xwho)) {
                    // 打码写入本地SDK日志文件
                    LogFileWriter.write(ctx, business_type, code);
                }

                // Device status reporting happens only when the strategy marks this business id as
                // asynchronous. Any exception from reading the config or reporting is logged and
                // leaves code unchanged.
                boolean device_async = BiometricManager.getInstance().getStrategyManager().isDeviceAsync(xwho);
                if (device_async) {
                    try {
                        BizConfig bizconfig = BiometricManager.getInstance().getStrategyManager().getBizConfig(xwho);
                        reportDeviceStatus(ctx, xwho, business_type, bizconfig.getReportStatus(), bizconfig.getStrategyId());
                    } catch (Exception e) {
                        LogUtil.logError(e);
                    }
                }
            } else {
                code = BiometricManager.getInstance().getTokenManager().getToken(ctx);
            }

        } catch (Throwable error) {

        }
        // Throwables from the block above are discarded, so the caller receives either the default
        // parameter-error string or whatever code was last assigned.
        return code;
    }

    /**
     * 查询响应码判断成功与否
     */
    void queryResCode(Context ctx, String xwho, LorasHttpCallback callback) {
        // Creates a fresh token rather than reusing one. appId, bizId and token are added only
        // when non-empty, while time is always sent.
        try {
            // 获取当前包名
            String appId = ctx.getPackageName();
            // 获取发送给后台的Token
            String token = BiometricManager.getInstance().getTokenManager().createToken(ctx);
            // 开始封装请求数据
            JSONObject jsonObject = new JSONObject();

            if (appId != null && !appId.equals("")) {
                jsonObject.put("appId", appId);
            }
            if (xwho != null && !xwho.equals("")) {
                jsonObject.put("bizId", xwho);
            }
            if (token != null && !token.equals("")) {
                jsonObject.put("token", token);
            }
            jsonObject.put("time", System.currentTimeMillis());

            // The callback succeeds only when the response code is "1" and data.resCode is
            // non-empty. A missing field, parse error or other code is reported as 903 on the
            // current thread.
            HttpHelper.getInstance().post(jsonObject, HttpUrls.getResCodeUrl(), new LorasHttpCallback() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject re = new JSONObject(content);
                        String code = re.getString("code");
                        if (code != null && "1".equals(code)) {
                            JSONObject data = re.getJSONObject("data");
                            String resCode = data.getString("resCode");
                            if (resCode != null && !resCode.equals("")) {
                                callback.onSuccess(resCode);
                            } else {
                                callback.onFailInCurentThread(903, "ERR0R_FAIL_HTTP_EXCEPTION");
                            }
                        } else {
                            callback.onFailInCurentThread(903, "ERR0R_FAIL_HTTP_EXCEPTION");
                        }
                    } catch (Exception e) {
                        callback.onFailInCurentThread(903, "ERR0R_FAIL_HTTP_EXCEPTION");
                    }
                }

                @Override
                public void onFailInCurentThread(int exceptionCode, String message) {
                    callback.onFailInCurentThread(exceptionCode, message);
                }

                // Failures delivered on the network thread are forwarded unchanged.
                @Override
                public void onFailInNetThread(int exceptionCode, String message) {
                    callback.onFailInNetThread(exceptionCode, message);
                }
            });

        } catch (Exception e) {
            callback.onFailInCurentThread(903, "ERR0R_FAIL_HTTP_EXCEPTION");
        }
    }

    void reportDeviceStatus(Context ctx, String business_id, String app_id, int status, int strategy_id) {
        try {
            // 设备信息上报
            if (DeviceReporter.started.compareAndSet(false, true)) {
                new DeviceReporter(ctx).report(business_id, app_id, status, strategy_id, HttpUrls.getReportUrl());
            }
        } catch (Throwable error) {
            LogUtil.logError(error);
        }

    }

    /**
     * 快速请求
     */
    void requestAsync(final Context ctx, final String xwho, final String business_type, final LorasHttpCallback callback) {
        try {
            // The bundle is held per thread, so on the main thread it is captured here and set
            // again inside the worker before requestResult runs. Off the main thread the request
            // blocks the caller directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                final Bundle bundle = BundleHolder.threadBundle.get();
                BiometricManager.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        BundleHolder.threadBundle.set(bundle);
                        String data = requestResult(ctx, xwho, business_type);
                        HttpHelper.deliverResult(callback, data);
                    }
                });
            } else {
                String data = requestResult(ctx, xwho, business_type);
                HttpHelper.deliverResult(callback, data);
            }
        } catch (Throwable error) {
            // Any Throwable while scheduling or running the request is reported as 902 with the
            // parameter-error string.
            callback.onFailInCurentThread(902, "ERR0R_FAIL_ERROR_PARAM");
        }
    }
}
