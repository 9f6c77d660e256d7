/*
 * Provides the process-wide entry point for the reporting SDK: a lazily created singleton that,
 * once initialized, holds the application context, the user profile, a Strategy built from that
 * context and a ReportCore that does the sending. Callers must call initialize first, because
 * until then strategy and reportCore are null, so sendData and sendException return without doing
 * anything and getEntity returns null. Data calls are gated by the Strategy before they reach
 * ReportCore, while exception calls skip the Strategy entirely. Logging goes through an injected
 * LogCallBack or, if none is set, a do-nothing fallback.
 */
package com.jd.amon.sdk.JdBaseReporter;

import android.content.Context;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.callback.LogCallBack;
import com.jd.amon.sdk.JdBaseReporter.core.ReportCore;
import com.jd.amon.sdk.JdBaseReporter.entity.StategyEntity;
import com.jd.amon.sdk.JdBaseReporter.entity.UserProfile;
import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy;
import com.jd.amon.sdk.JdBaseReporter.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class ReportSdk {
    /**
     * Set by the first initialize call and never cleared, so every later initialize call is
     * ignored, even one that passes a different context, profile or callback.
     */
    private boolean isInitFinish;

    private LogCallBack logCallBack;
    // logCallBack未设置时使用的空实现
    private LogCallBack tempLogCallBack;


    private Context context;

    private Strategy strategy;

    private ReportCore reportCore;

    /**
     * Volatile so that the double-checked locking in getReportsdk publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ReportSdk reportsdk;

    private UserProfile userProfile;

    private ReportSdk() {

    }

    public static ReportSdk getReportsdk() {
        // The first check skips the lock once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (null == reportsdk) {
            synchronized (ReportSdk.class) {
                if (null == reportsdk) {
                    reportsdk = new ReportSdk();
                }
            }
        }
        return reportsdk;
    }

    public void initialize(Context context, UserProfile userProfile, boolean isDebug) {
        if (!isInitFinish) {
            // Stores the long-lived application context, whatever kind of context the caller
            // passed.
            this.context = context.getApplicationContext();
            this.userProfile = userProfile;
            // Strategy must be assigned before ReportCore is built, because the ReportCore
            // constructor reads it back through getReportsdk().getStrategy() to decide whether to
            // start a local reporter.
            this.strategy = new Strategy(this.context);
            this.reportCore = new ReportCore(this.context);
            Logger.isDebug = isDebug;
            isInitFinish = true;
        }
    }

    /**
     * 支持外部注入自定义log实现。
     * 
     * @param context 上下文对象
     * @param userProfile 用户信息
     * @param logCallBack 自定义log实现
     * @param isDebug 是否开启调试模式
     */
    public void initialize(Context context, UserProfile userProfile, LogCallBack logCallBack, boolean isDebug) {
        if (!isInitFinish) {
            this.context = context.getApplicationContext();
            this.userProfile = userProfile;
            this.strategy = new Strategy(this.context);
            this.reportCore = new ReportCore(this.context);
            // Unlike the three-argument overload, this also installs the log callback;
            // setLogCallBack can still replace it later.
            this.logCallBack = logCallBack;
            Logger.isDebug = isDebug;
            isInitFinish = true;
        }
    }

    /**
     * 是否初始化完毕
     */
    public boolean hasInit() {
        return this.isInitFinish;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获取当前设置的logCallBack，可能为null
     */
    public LogCallBack getCurrentLogCallBack() {
        return logCallBack;
    }

    public LogCallBack getLogCallBack() {
        // Creates the empty fallback lazily when no callback is set, then reuses it; a callback
        // set later through setLogCallBack wins because it is checked first on each call.
        if (logCallBack == null && tempLogCallBack == null) {
            // 使用一个空的log实现
            tempLogCallBack = new EmptyLogCallBack();
        }
        return logCallBack == null ? tempLogCallBack : logCallBack;
    }

    /**
     * 设置日志打印回调接口。
     * 
     * @param logCallBack 如果想要控制sdk日志打印，可以设置此回调
     * 
     */
    public void setLogCallBack(LogCallBack logCallBack) {
        this.logCallBack = logCallBack;
    }

    /**
     * Fallback that discards every message and throwable, so SDK code can call getLogCallBack()
     * without null checks.
     */
    class EmptyLogCallBack implements LogCallBack {

        @Override
        public void debug(String TAG, String message) {

        }

        @Override
        public void debug(String TAG, String message, Throwable error) {

        }

        @Override
        public void info(String TAG, String message) {

        }

        @Override
        public void info(String TAG, String message, Throwable error) {

        }

        @Override
        public void warn(String TAG, String message) {

        }

        @Override
        public void warn(String TAG, String message, Throwable error) {

        }

        @Override
        public void error(String TAG, String message) {

        }

        @Override
        public void error(String TAG, String message, Throwable error) {

        }

        @Override
        public void verbose(String TAG, String message) {

        }

        @Override
        public void verbose(String TAG, String message, Throwable error) {

        }

    }

    public Strategy getStrategy() {
        return strategy;
    }

    // 获取策略根据typeId，chId
    public StategyEntity getEntity(String typeId, String chId) {
        StategyEntity entity = null;
        // Both ids must be non-empty and initialize must have run; otherwise null is returned
        // without consulting the Strategy.
        if (!TextUtils.isEmpty(typeId) && !TextUtils.isEmpty(chId)) {
            if (strategy != null) {
                entity = strategy.getEntity(typeId, chId);
            }
        }
        return entity;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void updateUUID(String uuid) {
        // Updates the profile object passed to initialize in place; before initialize, or if a
        // null profile was given, the call does nothing.
        if (null != userProfile) {
            userProfile.setUuid(uuid);
        }
    }

    public void updateAccountId(String accountId) {
        if (null != userProfile) {
            userProfile.setAccountId(accountId);
        }
    }

    /**
     * 往Strategy中注册Listener
     */
    public void registStrategyChangeLisener(Strategy.IStrategyChange listener) {
        if (strategy != null) {
            strategy.registerListener(listener);
        }
    }

    /**
     * 从Strategy中反注册Listener
     */
    public void unRegisterStrategyChangeListener(Strategy.IStrategyChange listener) {
        if (strategy != null) {
            strategy.unregisterListener(listener);
        }
    }

    /**
     * 批量数据上送.
     */
    public void sendData(ArrayList<HashMap<String, String>> data, String sdk, String typeId, String chId) {
        // Data is dropped silently when not initialized, when the typeId/chId pair is not
        // enabled, or when the global switch is off. Every Throwable is caught, so the caller
        // never sees a failure.
        try {
            Logger.log("send data with typeid : " + typeId + ", chId : " + chId);

            if (null == strategy) {
                return;
            }

            // The per-type check runs before the global switch, and both must pass for the data to
            // be sent.
            if (!strategy.isTypeEnabled(typeId, chId)) {
                return;
            }

            if (!strategy.isSwitchOn()) {
                return;
            }
            // ReportCore then chooses real-time or local delivery for this typeId/chId pair.
            reportCore.sendData(data, sdk, typeId, chId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-record variant with the same gating as the batch overload above.
     */
    public void sendData(HashMap<String, String> data, String sdk, String typeId, String chId) {
        try {
            Logger.log("send data with typeid : " + typeId + ", chId : " + chId);

            if (null == strategy) {
                return;
            }

            if (!strategy.isTypeEnabled(typeId, chId)) {
                return;
            }

            if (!strategy.isSwitchOn()) {
                return;
            }

            reportCore.sendData(data, sdk, typeId, chId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报异常，不需要进行控制，批量异常上送
     */
    public void sendException(ArrayList<HashMap<String, String>> data, String sdk) {
        try {
            if (null == reportCore) {
                return;
            }

            // Exceptions skip isTypeEnabled and isSwitchOn; only a missing ReportCore, meaning
            // initialize has not run, drops them.
            Logger.warn("sendException() ignore strategy switch state");
            reportCore.sendException(data, sdk);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void sendException(HashMap<String, String> data, String sdk) {
        try {
            if (null == reportCore) {
                return;
            }

            Logger.warn("sendException() ignore strategy switch state");
            reportCore.sendException(data, sdk);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
