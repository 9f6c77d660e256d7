/*
 * Builds the signed form body for a report or a rule request and sets its headers.
 * setJsonArrayData takes the DeviceInfo JSON, adds the given array under "data", passes the text
 * bytes through ByteEncoder.compress and then ByteEncoder.encode, and hands the result to
 * buildRequestBody. buildRequestBody puts it in a map with app, version, function and time fields,
 * signs the map with a key built once from a string resource, and joins the pairs into key=value&
 * text ending in sign. A null array gives a getRule request instead of a report. Sending is left
 * to the inherited send.
 */
package com.jd.amon.sdk.JdBaseReporter.c;

import android.content.Context;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.R;
import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.entity.DeviceInfo;
import com.jd.amon.sdk.JdBaseReporter.utils.ByteEncoder;
import com.jd.amon.sdk.JdBaseReporter.utils.SignUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报服务
 */
public class ReportHttpPost extends StatisHttpPost {

    /**
     * Static, so the key is built on first use and shared by every instance; an empty value means
     * it has not been built yet.
     */
    private static String secretKey = "";


    public ReportHttpPost() {
        // Passes 30000 and 10000 as conT and readT, 3 as retryT, utf-8 for both charsets, and true
        // for isDoInput.
        super(30000, 10000, 3, "utf-8", "utf-8", true);
    }

    /**
     * 获取签名密钥
     */
    private String getSecretKey(Context context) {
        // Not synchronized, so two threads may both build the key; they build the same text.
        if (TextUtils.isEmpty(secretKey)) {
            secretKey = "YOUR_SIGN_KEY_PREFIX" +
                    context.getResources().getString(R.string.privateKeyP21) +
                    "YOUR_SIGN_KEY_SUFFIX";
        }
        return secretKey;
    }

    /**
     * 获取请求参数内容
     *
     * @param data          请求体数据
     * @param clientRequest true 时为上报请求，否则为获取规则
     */
    private String buildRequestBody(String data, boolean clientRequest, Context context) {
        long timeMillis = System.currentTimeMillis();
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            params.put("appid", "YOUR_APP_ID");
            params.put("body", data);
            params.put("build", ReportSdk.getReportsdk().getUserProfile().getVersionCode());
            params.put("client", "android");
            params.put("clientVersion", ReportSdk.getReportsdk().getUserProfile().getVersionName());
            params.put("functionId", clientRequest ? "report" : "getRule");
            params.put("t", String.valueOf(timeMillis));
            // The sign covers the seven fields already in the map; sign itself is appended
            // afterwards and is not part of the signed set.
            String sign = SignUtils.sign(params, getSecretKey(context));

            StringBuilder buffer = new StringBuilder();
            // HashMap order is not fixed, so the field order in the body can vary; each pair ends
            // with '&', so sign always follows one.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                buffer.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                buffer.append("=");
                buffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                buffer.append("&");
            }
            // Unlike the other pairs, the sign is appended without URL encoding.
            buffer.append("sign=" + sign);
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            ReportSdk.getReportsdk().getLogCallBack().error("HttpPost", "generateRequestBody", e);
        }
        // On any failure the body becomes an empty string, and setJsonArrayData still sets it and
        // adds the headers.
        return "";
    }

    /**
     * 设置参数
     *
     * @param data 上报数据，为 null 时获取规则
     */
    public void setJsonArrayData(JSONArray data, Context context) {
        boolean isClientRequest = false;    //有数据时为上报请求
        try {
            JSONObject jsonObject = DeviceInfo.getInstance(context).toJson();
            if (data != null) {
                isClientRequest = true;
                jsonObject.put("data", data);
            }
            // getBytes here uses the platform default charset.
            String encode = ByteEncoder.encode(ByteEncoder.compress(jsonObject.toString().getBytes()));
            this.setBody(buildRequestBody(encode, isClientRequest, context));
            this.addHeader("connection", "close");
            this.addHeader("Accept-Encoding", "gzip,deflate");
            this.addHeader("Content-Type", "application/x-www-form-urlencoded");
        } catch (JSONException e) {
            e.printStackTrace();
            ReportSdk.getReportsdk().getLogCallBack().error("HttpPost", "setJsonArrayData", e);
        } catch (Exception e) {
            e.printStackTrace();
            ReportSdk.getReportsdk().getLogCallBack().error("HttpPost", "setJsonArrayData", e);
        }
    }

}
