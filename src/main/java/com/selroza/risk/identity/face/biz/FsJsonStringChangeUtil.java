/*
 * Converts string values from server JSON into colour ints, URL strings, ints, floats and booleans
 * without throwing on bad input. When a conversion fails, each parser prints the stack trace and
 * returns a fixed fallback. It also reports a format_exception event through VerityTracker,
 * carrying a JSON object from getJSONObject with the field name, the raw value and the error
 * message.
 */
package com.selroza.risk.identity.face.biz;

import android.content.Context;
import android.graphics.Color;

import com.selroza.risk.identity.face.VerityTracker;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * describe:后台返回的json字段格式转换工具类
 */

 public class FsJsonStringChangeUtil {

    private static final String JSON_FILED_VALUE = "value";
    private static final String JSON_FILED_ERROR_MSG = "errorMsg";
    private static final String JSON_FILED_VALUE_NAME = "valueName";

    private static final String FORMAT_EXCEPTION = "format_exception";

    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * 转换颜色字符串为颜色整数值
     *
     * @param valueName 字段名，转换失败时上报
     */
    public static int parseColor(Context context, String value, String valueName) {
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a named colour. Anything
        // else leaves 0, which is also the int for fully transparent black.
        int colorInt = 0;
        try {
            colorInt = Color.parseColor(value);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject js = getJSONObject(valueName, value, e.getMessage());
            //try catch 建议加上这个日志，方便排除
            VerityTracker.trackerAction(context, FORMAT_EXCEPTION, js);
        }
        return colorInt;
    }

    public static String parseUrl(Context context, String value, String valueName) {
        // The URL constructor throws for a missing or unknown protocol, so a bare host name with
        // no scheme returns null.
        String urlString = null;
        try {
            URL url = new URL(value);
            urlString = url.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject js = getJSONObject(valueName, value, e.getMessage());
            //try catch 建议加上这个日志，方便排除
            VerityTracker.trackerAction(context, FORMAT_EXCEPTION, js);
        }
        return urlString;
    }

    /**
     * 转换整数字符串为数值
     *
     * @param valueName 字段名，转换失败时上报
     */
    public static int parseInt(Context context, String value, int defaultValue, String valueName) {
        // Only plain decimal integers within int range parse, so "12.5" or "3000000000" keeps
        // defaultValue.
        int number = defaultValue;
        try {
            number = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject js = getJSONObject(valueName, value, e.getMessage());
            //try catch 建议加上这个日志，方便排除
            VerityTracker.trackerAction(context, FORMAT_EXCEPTION, js);
        }
        return number;
    }

    public static int parseInt(Context context, String value, String valueName) {
        return parseInt(context, value, 0, valueName);
    }

    public static float parseFloat(Context context, String value, String valueName) {
        // Float.parseFloat trims whitespace and accepts forms such as "1e3"; a null or malformed
        // value returns 0.0f.
        float floatNumber = 0.0f;
        try {
            floatNumber = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject js = getJSONObject(valueName, value, e.getMessage());
            //try catch 建议加上这个日志，方便排除
            VerityTracker.trackerAction(context, FORMAT_EXCEPTION, js);
        }
        return floatNumber;
    }

    public static boolean parseBoolean(Context context, String value, String valueName) {
        boolean booleanNumber = false;
        // Only "true" or "false" in any letter case pass, so "yes", "1" or null are reported and
        // give false. This check also means Boolean.parseBoolean below never sees an unexpected
        // string.
        if (!TRUE.equalsIgnoreCase(value)
                && !FALSE.equalsIgnoreCase(value)) {
            JSONObject js = getJSONObject(valueName, value, "value is not boolean type");
            VerityTracker.trackerAction(context, FORMAT_EXCEPTION, js);
        } else {
            try {
                booleanNumber = Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                JSONObject js = getJSONObject(valueName, value, e.getMessage());
                VerityTracker.trackerAction(context, FORMAT_EXCEPTION, js);
            }
        }
        return booleanNumber;
    }

    /**
     * The keys are fixed, so put should not fail. If value or errorMsg is null, org.json's put
     * leaves that key out of the report.
     */
    private static JSONObject getJSONObject(String valueName, String value, String errorMsg) {
        JSONObject js = new JSONObject();
        try {
            js.put(JSON_FILED_VALUE_NAME, valueName);
            js.put(JSON_FILED_VALUE, value);
            js.put(JSON_FILED_ERROR_MSG, errorMsg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return js;
    }
}
