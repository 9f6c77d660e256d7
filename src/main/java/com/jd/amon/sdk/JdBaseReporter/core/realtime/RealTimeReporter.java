/*
 * Delivers records to the reporting URL one batch at a time from a dedicated background thread.
 * report() stamps each record with an sdkVersion field and puts the batch on an unbounded queue;
 * the worker loop takes batches in order, converts each to a JSONArray and posts it. A failed post
 * stores every element in the CORE storage, and a successful post passes the server response to
 * Strategy.update, so uploads also refresh the strategy.
 */
package com.jd.amon.sdk.JdBaseReporter.core.realtime;

import android.content.Context;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.storage.StorageManager;
import com.jd.amon.sdk.JdBaseReporter.c.ReportHttpPost;
import com.jd.amon.sdk.JdBaseReporter.callback.ReportCallback;
import com.jd.amon.sdk.JdBaseReporter.core.BaseReporter;
import com.jd.amon.sdk.JdBaseReporter.utils.CommonUtils;
import com.jd.amon.sdk.JdBaseReporter.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeReporter extends BaseReporter {
    /**
     * Unbounded, so offer() in report() never rejects a batch; batches queued before start() wait
     * until the worker thread runs.
     */
    private LinkedBlockingQueue<ArrayList<HashMap<String, String>>> queue = new LinkedBlockingQueue<ArrayList<HashMap<String, String>>>();
    private Thread thread;

    Runnable worker = new Runnable() {
        @Override
        public void run() {
            // Runs for the life of the thread: any Throwable from one batch is logged and the loop
            // moves on, and the failing batch is not put back on the queue.
            while (true) {
                try {
                    ArrayList<HashMap<String, String>> m = queue.take();
                    Logger.log("获取数据并进行上报");
                    upload(toJsonArray(m));
                } catch (Throwable e) {
                    e.printStackTrace();
                    ReportSdk.getReportsdk().getLogCallBack()
                            .error("RealTimeReporter", "实时上报异常", e);
                }
            }
        }
    };

    public RealTimeReporter(Context c) {
        this.context = c;
        thread = new Thread(worker, "realTime-Thread");
        Logger.log("实时上报模块初始化");
    }

    private JSONArray toJsonArray(ArrayList<HashMap<String, String>> data) {

        // Each map goes through the inherited toJsonString; maps that give an empty string or fail
        // to parse are skipped, so a batch of three where one fails yields a two-element array.
        // Null or empty input returns null, which upload treats as nothing to send.
        if (data != null && data.size() > 0) {
            JSONArray array = new JSONArray();
            for (HashMap<String, String> m : data) {
                String val = toJsonString(m);
                if (!TextUtils.isEmpty(val)) {
                    try {
                        JSONObject obj = new JSONObject(val);
                        array.put(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ReportSdk.getReportsdk().getLogCallBack()
                                .error("RealTimeReporter", "list2JsonArray异常", e);
                    }
                }
            }
            return array;
        } else {
            return null;
        }
    }

    private void upload(final JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }
        Logger.log("数据不为空 开启网络请求");
        ReportHttpPost poster = new ReportHttpPost();
        poster.setUrl(CommonUtils.getUrl());
        Logger.log(CommonUtils.getUrl());
        poster.setJsonArrayData(array, context);
        poster.setCallback(new ReportCallback() {
            @Override
            public void onError() {
                Logger.log("数据上报(onError) 数据存入数据库");
                // Keeps the failed batch in storage as one string per element instead of dropping
                // it.
                storeOffline(array);

                ReportSdk.getReportsdk().getLogCallBack().error("RealTimeReporter",
                        "onError：上报失败，保存数据库");
            }

            @Override
            public void onSuccess(String t) {
                Logger.log("数据上报(onSuccess)");
                // The upload response is passed to Strategy.update, just as RuleFetchThread does
                // with its rule response.
                ReportSdk.getReportsdk().getStrategy().update(t);

                ReportSdk.getReportsdk().getLogCallBack().debug("RealTimeReporter",
                        "onSuccess：上报成功: " + t);
            }
        });
        poster.send();
    }

    private void storeOffline(JSONArray array) {
        ArrayList<String> value = new ArrayList<String>();
        for (int i = 0, count = array.length(); i < count; i++) {
            value.add(array.optString(i));
        }
        StorageManager.getInstance(context).forType(StorageManager.Type.CORE).insert(value);
    }

    @Override
    public synchronized void start() {
        // The started flag, checked under the lock, ensures the thread is started once; a second
        // Thread.start would throw IllegalThreadStateException.
        if (!started) {
            thread.start();
            started = true;
            Logger.log("实时上报模块启动");
        }
    }

    @Override
    public void report(ArrayList<HashMap<String, String>> data, String sdk) {
        if (data == null || data.size() <= 0) {
            return;
        }
        // 添加sdkVersion字段
        for (int index = 0; index < data.size(); index++) {
            // Mutates the caller's maps in place and overwrites any existing sdkVersion value.
            HashMap<String, String> temp = data.get(index);
            temp.put("sdkVersion", sdk);
        }
        queue.offer(data);
        Logger.log("实时上报接收数据并开始处理");
    }

    @Override
    public void report(HashMap<String, String> data, String sdk) {
        if (data == null) {
            return;
        }
        data.put("sdkVersion", sdk);
        // Wraps the single record in a one-element batch so the worker handles both overloads the
        // same way.
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(data);
        queue.offer(list);
        Logger.log("实时上报接收数据并开始处理");
    }

}
