/*
 * Fetches the reporting strategy on its own HandlerThread and keeps retrying until a request
 * succeeds. startWorker must be called before requestStrategy, since it starts the thread and
 * creates the Handler that requestStrategy posts to. Message 1001 runs fetchRule on the worker
 * looper; onSuccess feeds the response into the shared Strategy and quits the looper, while
 * onError posts another 1001 after 300 * 1000 ms, so the cycle repeats until a success.
 */
package com.jd.amon.sdk.JdBaseReporter.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.callback.ReportCallback;
import com.jd.amon.sdk.JdBaseReporter.c.ReportHttpPost;
import com.jd.amon.sdk.JdBaseReporter.utils.CommonUtils;
import com.jd.amon.sdk.JdBaseReporter.utils.Logger;

public class RuleFetchThread extends HandlerThread implements ReportCallback {
    private final Context context;
    ReportCore reportCore;
    Handler handler;

    public RuleFetchThread(Context c, ReportCore report) {
        super("report-rule-time-Thread");
        this.context = c;
        this.reportCore = report;
        Logger.log("初始化策略获取类");
    }

    public void startWorker() {
        super.start();
        if (handler == null) {
            // getLooper() waits until the newly started thread has prepared its looper, so this
            // Handler runs fetchRule on the worker thread.
            handler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1001) {
                        fetchRule();
                    }
                    super.handleMessage(msg);
                }
            };
        }
    }

    public void requestStrategy() {
        handler.sendEmptyMessage(1001);
    }

    public void fetchRule() {
        Logger.log("开始发送getRule请求");
        ReportHttpPost poster = new ReportHttpPost();
        poster.setUrl(CommonUtils.getUrl());
        Logger.log(CommonUtils.getUrl());
        // Null payload, because the rule request carries no report records.
        poster.setJsonArrayData(null, context);
        poster.setCallback(this);
        poster.send();
    }

    /*
     * @see com.jd.amon.sdk.JdBaseReporter.callback.ReportCallback#onSuccess(
     * java.lang.String)
     */
    @Override
    public void onSuccess(String t) {
        Logger.log("策略获取成功 返回结果为：" + t);
        ReportSdk.getReportsdk().getStrategy().update(t);
        quitWorker();

    }

    private void quitWorker() {
        try {
            // Drops any pending retry messages before quitting, so no further fetch runs after a
            // success.
            handler.removeCallbacksAndMessages(null);
            getLooper().quit();

            Logger.log("策略获取成功 销毁当前线程成功");
        } catch (Throwable e) {
            Logger.log("策略获取成功 销毁当前线程失败 " + e.getMessage());
        }
    }

    /*
     * @see com.jd.amon.sdk.JdBaseReporter.callback.ReportCallback#onError()
     */
    @Override
    public void onError() {
        // 获取策略失败，延迟再次请求策略

        handler.sendEmptyMessageDelayed(1001, 300 * 1000);// 延迟5分钟再请求
        Logger.log("策略获取error 延时5分钟进行再次请求");

    }

}
