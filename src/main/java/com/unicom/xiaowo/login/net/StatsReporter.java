/*
 * Builds JSON event reports from device, app and client details and hands them to ReportClient;
 * reportEvent is throttled through a timestamp kept by PrefsUtil, while reportEventWithParam is
 * not. Failures while building or sending are swallowed silently.
 */
package com.unicom.xiaowo.login.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.unicom.xiaowo.login.report.ReportClient;

public class StatsReporter 
{
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

	// Reports at most once per day
	public static void reportEvent(Context context, String code)
	{
		long now = System.currentTimeMillis();
		long lastReportTime = PrefsUtil.getLastReportTime(context);
		// The window is 86,400,000 ms: with the last report 10 hours ago, the call returns without
		// sending anything.
		if(now - lastReportTime < 24 * 3600 * 1000)
		{
			return;
		}
		// The time is saved before the report is built, so a failure below still holds off the
		// next attempt for a day.
		PrefsUtil.setLastReportTime(context, now);
		try
		{
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("clientid", ClientInfo.getClientId());
			json.put("deviceid", DeviceUtil.getDeviceId(context));
			json.put("brand", android.os.Build.BRAND);
			json.put("model", android.os.Build.MODEL);
			json.put("osver", android.os.Build.VERSION.RELEASE);
			json.put("sdkver", "4.4.0AR02B0721");
			json.put("pkgname", context.getPackageName());
			json.put("appname", CommonUtil.getAppName(context));
			json.put("appver", CommonUtil.getAppVersion(context));
			json.put("timestamp", dateFormat.format(new Date()));
			
			LogUtil.logInfo(json.toString());
			ReportClient.getInstance().report(context, json.toString());
		}
		catch(Exception e)
		{
			
		}
	}
	
	public static void reportEventWithParam(Context context, String code, String param)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("clientid", ClientInfo.getClientId());
			json.put("deviceid", DeviceUtil.getDeviceId(context));
			json.put("sdkver", "4.4.0AR02B0721");
			json.put("timestamp", dateFormat.format(new Date()));
			json.put("param1", param);
			// Only code "1003" with a non-empty param also adds the IMSI from DeviceUtil as
			// param3.
			if("1003".equals(code) && !TextUtils.isEmpty(param))
			{
				String imsi = DeviceUtil.getImsi(context);
				json.put("param3", imsi);
			}
			LogUtil.logInfo(json.toString());
			ReportClient.getInstance().report(context, json.toString());
		}
		catch(Exception e)
		{
			
		}
	}
	
}
