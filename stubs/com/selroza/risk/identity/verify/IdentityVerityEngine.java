// Stand-in for the camera face check SDK (a device, not rebuilt): no camera here, so the check
// answers at once from the params it is given.
package com.selroza.risk.identity.verify;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The check passes (code "0") when IdentityParams carries verifyToken, businessId, appName and
 * appAuthorityKey; otherwise it fails with code "2" and a message naming what is missing.
 */
public class IdentityVerityEngine {
    private static final IdentityVerityEngine instance = new IdentityVerityEngine();
    private static final String[] REQUIRED = {"verifyToken", "businessId", "appName", "appAuthorityKey"};

    public static IdentityVerityEngine getInstance() {
        return instance;
    }

    public void checkIdentityVerity(Context context, Bundle bundle, String paramsJson, IdentityVerityCallback callback) {
        String businessId = "";
        String token = "";
        StringBuilder missing = new StringBuilder();
        try {
            JSONObject params = new JSONObject(paramsJson).optJSONObject("IdentityParams");
            if (params == null) params = new JSONObject();
            businessId = params.optString("businessId");
            token = params.optString("verifyToken");
            for (String key : REQUIRED) {
                if (TextUtils.isEmpty(params.optString(key))) missing.append(missing.length() == 0 ? "" : ",").append(key);
            }
            JSONObject result = new JSONObject();
            result.put("code", missing.length() == 0 ? "0" : "2");
            result.put("msg", missing.length() == 0 ? "success" : "missing " + missing);
            result.put("businessId", businessId);
            result.put("token", token);
            callback.onVerifyResult(missing.length() == 0 ? 0 : 2, businessId, token, null,
                    new JSONObject().put("IdentityCallBackResult", result).toString());
        } catch (Exception e) {
            callback.onVerifyResult(-1, businessId, token, null,
                    "{\"IdentityCallBackResult\":{\"code\":\"-1\",\"msg\":\"bad params\"}}");
        }
    }

    public void release() {
    }
}
