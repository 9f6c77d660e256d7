/*
 * Base for reporters: subclasses start sending and accept one or many string records tagged with
 * an SDK version. toJsonString turns a record into a JSON object string, or into an empty string
 * for null.
 */
package com.jd.amon.sdk.JdBaseReporter.core;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 上报器基类
 */
public abstract class BaseReporter {
    protected Context context;
    protected boolean started;

    public abstract void start();

    public abstract void report(ArrayList<HashMap<String, String>> data, String sdk);

    public abstract void report(HashMap<String, String> data, String sdk);

    protected String toJsonString(HashMap<String, String> data) {
        return data == null ? "" : new JSONObject(data).toString();
    }
}
