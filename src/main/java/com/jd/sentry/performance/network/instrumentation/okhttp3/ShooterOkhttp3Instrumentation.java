/*
 * Adds timing to OkHttp clients. newInstance returns the client unchanged when there is no config
 * or network instrumentation is off; otherwise it returns a rebuilt copy whose interceptor times
 * each call and sends the URL key, status code and milliseconds to the report SDK. newCall only
 * passes the request through.
 */
package com.jd.sentry.performance.network.instrumentation.okhttp3;

import android.os.SystemClock;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.sentry.Sentry;
import com.jd.sentry.SentryConfig;
import com.jd.sentry.strategy.NetworkStrategy;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * okhttp3 网络监控：网络策略开启时，每个请求的地址、状态码与耗时会被上报
 */
public class ShooterOkhttp3Instrumentation {
    public static Object newInstance(OkHttpClient client) {
        final SentryConfig config = Sentry.getSentryConfig();
        if (config == null || !config.isEnableNetworkInstrument()) return client;
        return client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            long start = SystemClock.elapsedRealtime();
            // If proceed throws, nothing is reported and the exception reaches the caller
            // unchanged.
            Response response = chain.proceed(request);
            HashMap<String, String> data = new HashMap<String, String>();
            // The configured resolver turns the full URL into the report key; the default one
            // drops the query string.
            data.put("url", config.getRequestIdentityResolver().resolve(request.url().toString()));
            data.put("code", String.valueOf(response.code()));
            data.put("time", String.valueOf(SystemClock.elapsedRealtime() - start));
            ReportSdk.getReportsdk().sendData(data, NetworkStrategy.SDK_VERSION, NetworkStrategy.TYPE_ID, NetworkStrategy.CH_ID);
            return response;
        }).build();
    }

    public static Call newCall(OkHttpClient client, Request request) {
        return client.newCall(request);
    }
}
