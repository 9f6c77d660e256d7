/*
 * Sends one JSON POST per call through a new OkHttp client wrapped by
 * ShooterOkhttp3Instrumentation and returns the response body as a string. Only a successful
 * response yields a body. Any other status or I/O error is logged and the method returns null.
 */
package com.jd.lomir.jdf.jdf_face_ocr_plugin;

import android.util.Log;

import com.jd.sentry.performance.network.instrumentation.okhttp3.ShooterOkhttp3Instrumentation;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpManager {
    public static final MediaType JSON_MediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Runs synchronously through execute(), so it must be called off the main thread, as
     * GetIdentityTokenLoader does from loadInBackground.
     */
    public static String postJsonString(String url, String json){
        OkHttpClient okHttp = (OkHttpClient) ShooterOkhttp3Instrumentation.newInstance(new OkHttpClient());
        Headers headers = new Headers.Builder()
                .add("Accept", "application/json")
                .add("Content-type", "application/json;charset=utf-8")
                .build();
        RequestBody requestBody = RequestBody.create(JSON_MediaType, json);
        Request request = new Request.Builder()
                .url(url)
                .headers(headers)
                .post(requestBody)
                .build();
        try {
            Log.e("HttpManager","---- request url : " + url);
            Response response = ShooterOkhttp3Instrumentation.newCall(okHttp, request).execute();
            if (response.isSuccessful()) {
                String body = response.body().string();
                Log.e("HttpManager","---- response url : " + url);
                return body;
            }else {
                // The failed response is closed before throwing so that its connection is
                // released. The IOException is caught just below, which turns the error into a
                // null return.
                response.close();
                throw new IOException("Unexpected code " + response);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
