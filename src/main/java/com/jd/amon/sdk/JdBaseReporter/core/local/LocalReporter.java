/*
 * Writes each reported record as a JSON row into the CORE table and uploads the rows from its own
 * HandlerThread. start() creates that thread and posts the first uploadStored after INTERVAL. A
 * run either finds nothing and reposts itself, or sends one ReportHttpPost whose success or error
 * callback reposts the next run; the chain continues only through those paths. report() and the
 * upload runs share the one table, and rows leave it only in the success callback.
 */
package com.jd.amon.sdk.JdBaseReporter.core.local;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.jd.amon.sdk.JdBaseReporter.c.ReportHttpPost;
import com.jd.amon.sdk.JdBaseReporter.callback.ReportCallback;
import com.jd.amon.sdk.JdBaseReporter.core.BaseReporter;
import com.jd.amon.sdk.JdBaseReporter.storage.StorageManager;
import com.jd.amon.sdk.JdBaseReporter.utils.CommonUtils;
import com.jd.amon.sdk.JdBaseReporter.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地上报：数据先存入数据库，由工作线程定时批量上送，成功后删除。
 * Rows that a failed real-time upload stored are sent the same way.
 */
public class LocalReporter extends BaseReporter {
    /**
     * 60 000 ms: the wait before the first run, after an empty table, and after each answer.
     */
    static final long INTERVAL = 60 * 1000;
    /**
     * With 120 stored rows, the runs send 50, then 50, then 20, one batch per run.
     */
    static final int BATCH = 50;
    private final StorageManager.Table table;
    private Handler handler;

    public LocalReporter(Context c) {
        this.context = c;
        this.table = StorageManager.getInstance(c).forType(StorageManager.Type.CORE);
        Logger.log("本地上报模块初始化");
    }

    @Override
    public synchronized void start() {
        // Repeated calls return here, so each reporter creates at most one thread and one upload
        // chain.
        if (started) return;
        HandlerThread thread = new HandlerThread("local-report-Thread");
        thread.start();
        handler = new Handler(thread.getLooper());
        handler.postDelayed(this::uploadStored, INTERVAL);
        started = true;
        Logger.log("本地上报模块启动");
    }

    /**
     * Sends one batch of stored rows; they are deleted only once the server took them.
     */
    void uploadStored() {
        final List<StorageManager.Row> rows = table.query(BATCH);
        if (rows.isEmpty()) {
            handler.postDelayed(this::uploadStored, INTERVAL);
            return;
        }
        JSONArray array = new JSONArray();
        for (StorageManager.Row row : rows) {
            try {
                // A row that isn't valid JSON is logged and left out of the array, yet stays in
                // rows, so a successful send deletes it with the rest.
                array.put(new JSONObject(row.value));
            } catch (JSONException e) {
                Logger.error("本地数据格式错误 " + row.value);
            }
        }
        ReportHttpPost poster = new ReportHttpPost();
        poster.setUrl(CommonUtils.getUrl());
        poster.setJsonArrayData(array, context);
        poster.setCallback(new ReportCallback() {
            @Override
            public void onSuccess(String t) {
                table.delete(rows);
                handler.postDelayed(LocalReporter.this::uploadStored, INTERVAL);
            }

            @Override
            public void onError() {
                handler.postDelayed(LocalReporter.this::uploadStored, INTERVAL);
            }
        });
        poster.send();
    }

    @Override
    public void report(ArrayList<HashMap<String, String>> data, String sdk) {
        if (data == null || data.isEmpty()) return;
        ArrayList<String> values = new ArrayList<String>();
        for (HashMap<String, String> m : data) {
            // Writes sdkVersion into the caller's own map before serializing, so the caller sees
            // the added key.
            m.put("sdkVersion", sdk);
            values.add(toJsonString(m));
        }
        // All rows of one call go into the table in one transaction.
        table.insert(values);
    }

    @Override
    public void report(HashMap<String, String> data, String sdk) {
        if (data == null) return;
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        list.add(data);
        report(list, sdk);
    }
}
