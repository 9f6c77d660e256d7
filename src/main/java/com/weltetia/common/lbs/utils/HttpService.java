/*
 * Sends one HTTP request with a set method, headers, body, timeout and attempt count, and returns
 * the status code with the raw response body. Builder collects the settings and build() passes
 * them to the private constructor. performRequest then tries up to attempts times: it opens a
 * connection, applies headers, method and body, reads the status and headers, and reads the
 * success or error stream in full with slurp. mUrl and mResponseHeaders are instance state changed
 * by each request, so an https-to-http rewrite also carries over to later calls on the same
 * object.
 */
package com.weltetia.common.lbs.utils;

import android.os.Build;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpService {
    private static final String TAG = HttpService.class.getSimpleName();
    private String mUrl;
    private int mRequestMethod;
    private Map<String, String> mRequestHeaders;
    /**
     * Null until an attempt gets as far as reading the status; after that it holds the headers of
     * the latest such attempt.
     */
    private Map<String, List<String>> mResponseHeaders;
    private String mData;
    /**
     * Used in milliseconds as both the connect and the read timeout of every attempt.
     */
    private int timeout;
    private int attempts;
    private boolean httpsFallToHttp;

    private HttpService(String url, int requestMethod,
                        Map<String, String> requestHeaders, String data,
                        boolean httpsFallToHttp, int attempts, int timeout) {
        mUrl = url;
        mRequestMethod = requestMethod;
        mRequestHeaders = requestHeaders;
        mData = data;
        this.httpsFallToHttp = httpsFallToHttp;
        this.attempts = attempts;
        this.timeout = timeout;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return mResponseHeaders;
    }

    /**
     * A 200 returns at once; any other status or exception moves on to the next attempt. For
     * example, with attempts 3 and replies 500, 500, 200 the result is (200, body); with three 500
     * replies it is the third reply's code and error body.
     */
    public Pair<Integer, byte[]> performRequest() throws Throwable {
        byte[] response = new byte[0];
        int responseCode = 0;
        // Counting from 1 makes i >= attempts true exactly on the final try.
        for (int i = 1; i <= attempts; i++) {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            boolean success;
            try {
                connection = openConnection(new URL(mUrl));
                // Set request headers
                if (mRequestHeaders != null) {
                    for (String headerName : mRequestHeaders.keySet()) {
                        connection.setRequestProperty(headerName, mRequestHeaders.get(headerName));
                    }
                }
                setConnectionParametersForRequest(connection, mData);
                responseCode = connection.getResponseCode();
                mResponseHeaders = connection.getHeaderFields();
                // Only 200 counts as success, so other 2xx codes such as 204 are retried too.
                success = responseCode == HttpURLConnection.HTTP_OK;
                if (success) {
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = connection.getErrorStream();
                }
                // getErrorStream can return null when the server sent no error body, which gives
                // an empty array here.
                response = inputStream != null ? slurp(inputStream) : new byte[0];
                if (inputStream != null) {
                    inputStream.close();
                }
                if (success) {
                    return new Pair<Integer, byte[]>(responseCode, response);
                }
                // On the last attempt a non-200 reply is returned to the caller, not thrown.
                if (i >= attempts) {
                    return new Pair<Integer, byte[]>(responseCode, response);
                }

                //失败时，将https的url替换为http。
                if (httpsFallToHttp && mUrl.startsWith("https://") && attempts >= 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    // This only happens when the flag is set, the URL is https, at least two
                    // attempts are allowed and the device runs below Android 9. It overwrites
                    // mUrl, so the remaining attempts and any later performRequest call use http.
                    mUrl = mUrl.replaceFirst("https://", "http://");
                }

            } catch (Throwable t) {
                t.printStackTrace();

                // Earlier failures are only printed and retried; the last one propagates to the
                // caller.
                if (i >= attempts) {
                    throw t;
                }
                //失败时，将https的url替换为http。
                if (httpsFallToHttp && mUrl.startsWith("https://") && attempts >= 2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    mUrl = mUrl.replaceFirst("https://", "http://");
                }
            } finally {
                // Runs after the returns above as well, so every attempt's connection is
                // disconnected.
                if (connection != null) {
                    connection.disconnect();
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // Reached only when attempts is zero or negative, since the last loop pass always returns
        // or throws; the result is then (0, empty array).
        return new Pair<Integer, byte[]>(responseCode, response);
    }

    private void setConnectionParametersForRequest(HttpURLConnection connection,
                                                   String data) throws IOException {
        // Any value other than GET, including unknown numbers, is sent as POST with a body.
        switch (mRequestMethod) {
            case Method.POST:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, data);
                break;
            case Method.GET:
                connection.setRequestMethod("GET");
                break;

            default:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, data);
                break;
        }
    }

    /**
     * Opening the output stream needs doOutput, which openConnection sets for every non-GET
     * method. A null body still opens and closes the stream, so an empty body is sent. Text is
     * encoded with the platform default charset.
     */
    private void addBodyIfExists(HttpURLConnection connection, String body)
            throws IOException {
        DataOutputStream wr;
        if (connection != null) {
            wr = new DataOutputStream(connection.getOutputStream());
            if (body != null) {
                wr.write(body.getBytes());
            }
            wr.flush();
            wr.close();
        }
    }

    public interface Method {
        public static final int POST = 0;
        public static final int GET = 1;
    }

    private HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection connection = createConnection(url);

        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setDoInput(true);
        // Must match setConnectionParametersForRequest, which writes a body for every method
        // except GET.
        connection.setDoOutput(mRequestMethod != Method.GET);

        return connection;
    }

    /**
     * Create an {@link HttpURLConnection} for the specified {@code url}.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        if ("https".equals(url.getProtocol().toLowerCase())) {
            return (HttpsURLConnection) url.openConnection();
        } else {
            return (HttpURLConnection) url.openConnection();
        }
    }

    /**
     * Reads in 8 KB chunks until end of stream and leaves closing the stream to the caller.
     */
    byte[] slurp(InputStream inputStream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = inputStream.read(buffer, 0, buffer.length)) != -1) {
            baos.write(buffer, 0, count);
        }
        baos.flush();
        return baos.toByteArray();
    }

    public static class Builder {
        private String mUrl;
        private int mRequestMethod;
        private Map<String, String> mHeaders;
        private String mBody;
        private int timeout;
        private int attempts;
        private boolean httpsFallToHttp;

        /**
         * URL stays null and httpsFallToHttp false unless set; a null URL makes each attempt fail
         * with MalformedURLException.
         */
        public Builder() {
            mRequestMethod = Method.POST;
            mHeaders = new HashMap<String, String>();
            attempts = 1;
            timeout = 5000;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder requestMethod(int method) {
            mRequestMethod = method;
            return this;
        }

        /**
         * The map is kept by reference, not copied; null is allowed and means no extra headers are
         * sent.
         */
        public Builder headers(Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }

        public Builder body(String body) {
            mBody = body;
            return this;
        }

        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder attempts(int attempts) {
            this.attempts = attempts;
            return this;
        }

        public Builder httpsFallToHttp(boolean httpsFallToHttp) {
            this.httpsFallToHttp = httpsFallToHttp;
            return this;
        }

        public HttpService build() {
            return new HttpService(mUrl, mRequestMethod,
                    mHeaders, mBody, httpsFallToHttp, attempts, timeout);
        }
    }
}
