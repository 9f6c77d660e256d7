/*
 * Parses string values into colors, URLs, ints, floats and booleans without throwing. On any
 * failure it reports a "format_exception" event through IdentityTracker, carrying a JSON payload
 * of the value's name, the raw value and the error message. It then returns a fallback (0, null or
 * false). The parsers share only the key constants and the payload builder.
 */
package com.selroza.risk.identity.verify.util;

import android.content.Context;
import android.graphics.Color;

import com.selroza.risk.identity.verify.tracker.IdentityTracker;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class FsJsonStringChangeUtil {

    private static final String FORMAT_EXCEPTION = "format_exception";
    private static final String JSON_FILED_VALUE_NAME = "valueName";
    private static final String JSON_FILED_VALUE = "value";
    private static final String JSON_FILED_ERROR_MSG = "errorMsg";

    private static final String TRUE = "true";
    private static final String FALSE = "false";

    /**
     * Failure returns 0, the same int that "#00000000" parses to, so callers cannot tell a bad
     * value from transparent black.
     */
    public static int parseColor(Context context, String value, String valueName) {
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            e.printStackTrace();
            IdentityTracker.tracker(context, FORMAT_EXCEPTION, getJSONObject(valueName, value, e.getMessage()));
        }
        return 0;
    }

    public static String parseUrl(Context context, String value, String valueName) {
        try {
            // The URL constructor only checks form and a known protocol, so "abc" or a null value
            // is reported and gives null.
            URL url = new URL(value);
            return url.toString();
        } catch (Exception e) {
            e.printStackTrace();
            IdentityTracker.tracker(context, FORMAT_EXCEPTION, getJSONObject(valueName, value, e.getMessage()));
            return null;
        }
    }

    public static int parseInt(Context context, String value, String valueName) {
        try {
            // A value such as "1.5", " 12" or null throws here, so it is reported and yields 0.
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            IdentityTracker.tracker(context, FORMAT_EXCEPTION, getJSONObject(valueName, value, e.getMessage()));
        }
        return 0;
    }

    public static float parseFloat(Context context, String value, String valueName) {
        try {
            // Accepts forms like "1e3" (1000.0); null throws NullPointerException, which the broad
            // catch also reports.
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
            IdentityTracker.tracker(context, FORMAT_EXCEPTION, getJSONObject(valueName, value, e.getMessage()));
        }
        return 0;
    }

    public static boolean parseBoolean(Context context, String value, String valueName) {
        // Boolean.parseBoolean maps anything but "true" to false, so this check stops "yes" or "1"
        // from silently becoming false; "TRUE" passes and gives true.
        if (TRUE.equalsIgnoreCase(value) || FALSE.equalsIgnoreCase(value)) {
            try {
                return Boolean.parseBoolean(value);
            } catch (Exception e) {
                e.printStackTrace();
                IdentityTracker.tracker(context, FORMAT_EXCEPTION, getJSONObject(valueName, value, e.getMessage()));
            }
        } else {
            IdentityTracker.tracker(context, FORMAT_EXCEPTION, getJSONObject(valueName, value, "value is not boolean type"));

        }
        return false;
    }

    private static JSONObject getJSONObject(String valueName, String value, String errorMsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so a null value or message is
            // left out of the payload.
            jsonObject.put(JSON_FILED_VALUE_NAME, valueName);
            jsonObject.put(JSON_FILED_VALUE, value);
            jsonObject.put(JSON_FILED_ERROR_MSG, errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
