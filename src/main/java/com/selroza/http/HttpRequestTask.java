/*
 * Runs one HTTP GET or POST described by HttpManager.RequestParams and reports the outcome to a
 * ResponseListener. run calls execute up to retryCount + 1 times. It stops at the first positive
 * code (success, a non-200 status, or a failure already reported) or when the thread is
 * interrupted, while timeouts and I/O errors return negative codes that cause another attempt.
 * Callbacks are delivered on the worker thread when the callback mode is 17 and are otherwise
 * posted through a Handler. A ParsingResponseListener has its parse method run on the worker
 * thread before delivery.
 */
package com.selroza.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.jd.sentry.performance.network.instrumentation.urlconnection.ShooterUrlConnectionInstrumentation;
import com.selroza.common.log.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * http请求任务
 */
public class HttpRequestTask implements Runnable {

    private HttpManager.RequestParams request; // 请求
    private ResponseListener listener; // 回调事件
    private int requestId; // 请求的id
    /**
     * The Handler is created only when the callback mode is 16, and the non-17 branches of both
     * notify methods post through it.
     */
    private Handler handler;

    HttpRequestTask(HttpManager.RequestParams req, ResponseListener listener, int id) {
        request = req;
        this.listener = listener;
        requestId = id;
        // 16: 在主线程回调
        if (req.getCallbackThread() == 16) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 通知请求失败
     */
    private void notifyFailure(final int errCode, final String errMsg) {
        // Thread.interrupted clears the interrupt flag as it checks, so an interrupted task drops
        // this callback and the flag ends up cleared.
        if (null == listener || Thread.interrupted()) return;

        if (17 == request.getCallbackThread()) {
            // 工作线程回调
            listener.onFailure(requestId, errCode, errMsg);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(requestId, errCode, errMsg);
                }
            });
        }
    }

    /**
     * 通知请求成功
     */
    private void notifySuccess(final String result) {
        if (null == listener || Thread.interrupted()) return;

        if (17 == request.getCallbackThread()) {
            // 工作线程回调
            if (listener instanceof ParsingResponseListener) {
                ParsingResponseListener l = (ParsingResponseListener) listener;
                // parse runs on this worker thread before the result reaches the listener.
                final Object parsedResponse = l.parse(result);
                l.onSuccess(requestId, parsedResponse);
            } else {
                listener.onSuccess(requestId, result);
            }
        } else {
            if (listener instanceof ParsingResponseListener) {
                // Parsing happens before posting, so only onSuccess runs on the main thread.
                final Object parsedResponse = ((ParsingResponseListener) listener).parse(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(requestId, parsedResponse);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(requestId, result);
                    }
                });
            }
        }
    }

    /**
     * 创建请求参数，把URL的参数加到URL中
     *
     * @return 含参数的URL
     */
    private String buildUrl() {

        // When there are parameters, keys are appended as-is and values are passed through
        // Uri.encode, in the map's iteration order. For example, {a: "x y", b: "1"} produces
        // url?a=x%20y&b=1.
        if (null == request.getParams()) {
            return request.getUrl(); // 无参数
        }

        StringBuilder url = new StringBuilder(request.getUrl());
        url.append("?");
        for (Map.Entry<String, String> entry : request.getParams().entrySet()) {
            url.append(entry.getKey());
            url.append("=");
            url.append(Uri.encode(entry.getValue()));
            url.append("&");
        }
        if (url.toString().endsWith("&")) {
            return url.substring(0, url.length() - 1);
        } else {
            return url.toString();
        }
    }

    /**
     * 发送请求
     *
     * @return 1=成功或无需重试（SecurityException、MalformedURLException已通知失败）；
     * -2=SocketTimeoutException，读取超时；
     * -4=IOException；
     * 其他=HTTP响应码
     */
    public int execute() {

        String url = buildUrl();
        LogUtil.d(url);

        HttpURLConnection conn = null;
        BufferedInputStream in = null;
        int statusCode = 1;
        try {
            // Opening is routed through ShooterUrlConnectionInstrumentation, and the connection it
            // returns is used for the rest of the request.
            conn = (HttpURLConnection) ShooterUrlConnectionInstrumentation.openConnection(new URL(url).openConnection());

            if (request.isPost()) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true); // 提交数据
            } else {
                conn.setRequestMethod("GET");
            }

            conn.setConnectTimeout(request.getConnectTimeout()); // 建立连接超时时间（毫秒）
            conn.setReadTimeout(request.getReadTimeout()); // 读取数据超时时间（毫秒）
            conn.addRequestProperty("Connection", "Keep-Alive"); // 保持长连接

            if (null != request.getHeaders()) {
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet()) {
                    conn.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            conn.setDoInput(true); // 接受数据
            conn.connect(); // 创建连接

            if (request.isPost()) {
                // 写入数据，如果是post请求
                BufferedOutputStream out = new BufferedOutputStream(
                        conn.getOutputStream());
                // The body is written after connect and before getResponseCode, and getBytes uses
                // the platform default charset. A POST request needs a non-null body.
                out.write(request.getBody().getBytes()); // 写入
                out.close();
            }

            // Only 200 has its body read. Any other status, including other 2xx codes, is returned
            // to run unchanged.
            statusCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == statusCode) {
                byte[] bytes = new byte[1024];
                ByteArrayOutputStream responses = new ByteArrayOutputStream();
                int length;

                in = new BufferedInputStream(conn.getInputStream());
                while ((length = in.read(bytes)) != -1) {
                    // Thread.interrupted clears the flag, so it is set again so that notifySuccess
                    // and run can see the interruption. notifySuccess then returns without
                    // delivering the partial body.
                    if (Thread.interrupted()) {
                        Thread.currentThread().interrupt();
                        break; // 中断后停止读取
                    }
                    // Bytes are collected and decoded once, with the platform default charset, so a
                    // character split across two reads stays whole.
                    responses.write(bytes, 0, length);
                }
                notifySuccess(responses.toString());
                return 1;
            } else {
                // 非200响应，返回响应码
                return statusCode;
            }
        } catch (SocketTimeoutException e) {
            // SocketTimeoutException and MalformedURLException are both subclasses of IOException,
            // so their catches must stay ahead of the IOException catch. A timeout returns -2, and
            // run makes another attempt.
            return -2;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            notifyFailure(-4, e.getMessage());
            return 1; // 不正确的URL，不必再重试
        } catch (IOException e) {
            // Other I/O errors, such as a failed connect, return -4, and run makes another
            // attempt.
            return -4;
        } catch (SecurityException e) {
            e.printStackTrace();
            notifyFailure(-3, e.getMessage());
            return 1; // 可以证明是因为安全问题，所以不必再重试
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != conn) {
                // The connection is disconnected in the finally block, so it is released on every
                // return path, including exceptions.
                conn.disconnect();
            }
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("OriginalHttpHandler");
        int code = -1;
        // The loop is inclusive of retryCount, so a retryCount of 2 allows up to three attempts.
        for (int i = 0; i <= request.getRetryCount(); i++) {
            if (Thread.interrupted()) break;
            code = execute();
            LogUtil.d("result = " + code);
            // Any positive code ends the loop, including a non-200 status such as 404. Only the
            // negative timeout and I/O codes lead to another attempt.
            if (code > 0) break; // 成功
        }
        // Traces: three timeouts leave -2, which is reported as (-2, ""). A 404 is reported as
        // (404, ""). An interrupt before the first attempt leaves -1; the check in the loop
        // already cleared the flag, so -1 is still reported.
        if (1 != code) notifyFailure(code, "");
    }

}
