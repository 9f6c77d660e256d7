/*
 * Holds the parts of one HTTP request: address, headers, body, timeouts, retry count and the last
 * response bytes. The sending itself is left to a subclass's send(). A subclass can open a
 * connection with openConnection and store the answer with readResponse. setCallback installs a
 * listener whose onFailure calls send() again until the retry budget is spent, so one instance may
 * be sent several times with the same state.
 */
package com.jd.amon.sdk.JdBaseReporter.c;

import com.jd.amon.sdk.JdBaseReporter.callback.ReportCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

/**
 * 请求基类：地址、请求头、请求体，以及失败后的重试
 */
public abstract class BaseHttpRequest {
    protected int connectTimeout;
    protected int readTimeout;
    protected int retryTimes;
    protected boolean doInput;
    protected long requestTime;
    protected long responseTime;
    protected Listener listener;

    private String url;
    private String body = "";
    private final HashMap<String, String> headers = new HashMap<String, String>();
    /**
     * Starts as an empty array, so getResponseBytes returns non-null even before any response.
     */
    private byte[] responseBytes = new byte[0];

    public BaseHttpRequest(int conT, int readT, int retryT, String charsetOut, String charsetIn, boolean isDoInput) {
        this.connectTimeout = conT;
        this.readTimeout = readT;
        this.retryTimes = retryT;
        this.doInput = isDoInput;
    }

    public abstract void send();

    public void setUrl(String url) {
        this.url = url;
    }

    public void setBody(String body) {
        // A null body becomes an empty string, so getBody never returns null.
        this.body = body == null ? "" : body;
    }

    public String getBody() {
        return body;
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    protected HttpURLConnection openConnection() throws IOException {
        // Builds a fresh URL from the current url on each call. A null or malformed url makes new
        // URL throw MalformedURLException, which is an IOException.
        return (HttpURLConnection) new URL(url).openConnection();
    }

    /**
     * Keeps the answer's bytes, unpacked where the server gzipped them.
     */
    protected void readResponse(HttpURLConnection conn, ByteArrayOutputStream baos) throws IOException {
        byte[] raw = baos.toByteArray();
        // The header is compared ignoring case, so GZIP also triggers unpacking. Any other or
        // missing encoding keeps the bytes exactly as read.
        if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
            InputStream in = new GZIPInputStream(new ByteArrayInputStream(raw));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
            raw = out.toByteArray();
        }
        responseBytes = raw;
    }

    protected byte[] getResponseBytes() {
        return responseBytes;
    }

    /**
     * A failure sends again until retryTimes sends have failed, then tells the callback.
     */
    public void setCallback(final ReportCallback callback) {
        listener = new Listener() {
            // The failure count lives in this listener. With retryTimes 3, failures one and two
            // resend and the third calls onError: three sends in all. With 0 or 1, the first
            // failure goes straight to onError. Calling setCallback again starts a fresh count.
            int failures = 0;

            @Override
            public void onSuccess(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                if (++failures < retryTimes) {
                    send();
                } else {
                    callback.onError();
                }
            }
        };
    }

    protected interface Listener {
        void onSuccess(String result);

        void onFailure();
    }
}
