/*
 * Sends the stored body as an HTTP POST on a connection from openConnection, using the timeouts,
 * input flag and headers held by the base class. The outcome goes to listener: onSuccess with the
 * UTF-8 response text for status 200, and onFailure for any other status or any throwable, which
 * is also logged. requestTime is set just before connecting, and the finally block sets
 * responseTime and closes the streams and the connection.
 */
package com.jd.amon.sdk.JdBaseReporter.c;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求事件
 */
public class StatisHttpPost extends BaseHttpRequest {

	public StatisHttpPost(int conT, int readT, int retryT, String charsetOut, String charsetIn, boolean isDoInput) {
		super(conT, readT, retryT, charsetOut, charsetIn, isDoInput);
	}

	@Override
	public void send() {
		HttpURLConnection conn = null;
		InputStream is = null;
		ByteArrayOutputStream baos = null;
		try {
			// 建立连接
			conn = this.openConnection();
			// 设置连接超时时间
			conn.setConnectTimeout(connectTimeout);
			conn.setDoOutput(true);
			// setDoInput is only called when the flag is true.
			if (doInput) {
				conn.setDoInput(doInput);
			}
			// 设置不用缓存
			conn.setUseCaches(false);
			// 设置请求方法为POST
			conn.setRequestMethod("POST");
			// 设置自动重定向
			conn.setInstanceFollowRedirects(true);
			// 设置读取超时时间
			conn.setReadTimeout(readTimeout);
			// 设置设置HTTP请求头信息
			HashMap<String, String> headers = this.getHeaders();
			if (headers != null) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			// 记录请求开始时间
			requestTime = new Date().getTime();
			// Errors from connect are only printed; the send goes on, and a lasting failure then
			// comes out of the stream calls below into the outer catch.
			try {
				conn.connect();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (AssertionError e) {
				e.printStackTrace();
			}
			// 向HttpURLConnection发送数据
			OutputStream out = conn.getOutputStream();
			// An empty body skips the write, but the stream is still flushed and closed.
			byte[] data = getBody().getBytes();
			if (data.length != 0) {
				out.write(data);
			}
			out.flush();
			out.close();
			// 获取服务器端返回的数据
			int responseCode = conn.getResponseCode();

			is = conn.getInputStream();
			byte[] buff = new byte[1024];
			int len = -1;
			baos = new ByteArrayOutputStream(buff.length);
			// For status 400 and above HttpURLConnection throws from getInputStream, so those
			// cases reach onFailure without reading a body.
			while ((len = is.read(buff)) != -1) {
				baos.write(buff, 0, len);
			}

			// readResponse gets the buffered bytes, and the text is then read back from
			// getResponseBytes rather than from baos.
			readResponse(conn, baos);
			// 数据加工
			String result = new String(getResponseBytes(), "utf-8");
			// 接口请求失败后要做的动作
			if (responseCode != HttpURLConnection.HTTP_OK) {
				// Any status other than 200, such as 204, is turned into an exception so that the
				// listener gets onFailure.
				throw new IOException("request url : " + conn.getURL() + " , http status code is : "
						+ responseCode + " , response data : " + result);
			}
			// 返回正确结果
			listener.onSuccess(result);
		} catch (Throwable e) {
			listener.onFailure();
			e.printStackTrace();
			ReportSdk.getReportsdk().getLogCallBack().error("StatisHttpPost", "send", e);
		} finally {
			responseTime = new Date().getTime();
			if (is != null) {
				try {
					is.close();
				} catch (Throwable e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Throwable e) {
				}
			}
			if (conn != null) {
				try {
					conn.disconnect();
				} catch (Throwable e) {
				}
			}
		}
	}
}
