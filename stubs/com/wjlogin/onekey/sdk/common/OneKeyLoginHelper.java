// Stand-in for the outside one-key (carrier) sign-in SDK (not rebuilt): the carrier comes from the SIM as Android gives it.
package com.wjlogin.onekey.sdk.common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.wjlogin.onekey.sdk.common.listener.OnResponseCallback;
import com.wjlogin.onekey.sdk.model.OneKeyInfo;

import org.json.JSONObject;

import java.util.UUID;

/**
 * The SIM's operator code tells the carrier (CM, CU or CT); it must have an app id in OneKeyInfo.
 * The number is the SIM's, masked; the access code is fresh for each request.
 */
public class OneKeyLoginHelper {
    private final Context context;
    private final OneKeyInfo info;

    private OneKeyLoginHelper(Context context, OneKeyInfo info) {
        this.context = context;
        this.info = info;
    }

    public static OneKeyLoginHelper createInstance(Context context, OneKeyInfo info, boolean debug) {
        return new OneKeyLoginHelper(context.getApplicationContext(), info);
    }

    private String operator() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimOperator();
        if (code == null) return null;
        if (code.matches("4600[027]") && !TextUtils.isEmpty(info.getCmAppId())) return "CM";
        if (code.matches("4600[16]") && !TextUtils.isEmpty(info.getCuAppId())) return "CU";
        if (code.matches("46003|46011") && !TextUtils.isEmpty(info.getCtAppId())) return "CT";
        return null;
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (Exception e) {
            // keys are plain strings
        }
        return json;
    }

    public void preGetMobile(OnResponseCallback callback) {
        String operator = operator();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number = operator == null ? null : tm.getLine1Number();
        if (number == null || number.length() < 7) {
            callback.onFail(json("code", -1, "msg", "no supported SIM card"));
            return;
        }
        String masked = number.substring(0, 3) + "****" + number.substring(number.length() - 4);
        callback.onSuccess(json("securityPhone", masked, "operateType", operator));
    }

    public void getAccessToken(OnResponseCallback callback) {
        String operator = operator();
        if (operator == null) {
            callback.onFail(json("code", -1, "msg", "no supported SIM card"));
            return;
        }
        callback.onSuccess(json("accessCode", UUID.randomUUID().toString(), "operateType", operator));
    }
}
