/*
 * Fetches a face-verification access token on a loader's background thread. It copies the caller's
 * bundle values into a JSON object, posts it with HttpManager.postJsonString, and returns the
 * reply's accessToken field. An empty reply, a missing field or any exception gives an empty
 * string, which the plugin's onLoadFinished treats as a failed token request.
 */
package com.jd.lomir.jdf.jdf_face_ocr_plugin;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class GetIdentityTokenLoader extends AsyncTaskLoader<String> {

    public static String preUri = "https://facegw-pre.example/api/v1/verification/generateAccessToken";
    public static String onlineUri = "https://facegw.example/api/v1/verification/generateAccessToken";
    public static String requestJson = "";

    Context mContext;
    Bundle mBundle;

    /**
     * Calling forceLoad in the constructor starts the background load as soon as the LoaderManager
     * creates the loader, so the caller needs no extra start step.
     */
    public GetIdentityTokenLoader(Context context, Bundle args) {
        super(context);
        mContext = context;
        mBundle = args;
        forceLoad();
    }

    @Override
    public String loadInBackground() {
        try {
            // Keys missing from the bundle read as null, and JSONObject.put with a null value
            // removes the key. For example, when realName and idNo were given, pin is left out of
            // the request.
            String pin = mBundle.getString("pin");
            String realName = mBundle.getString("realName");
            String idNo = mBundle.getString("idNo");
            JSONObject jsonrequest = new JSONObject();
            jsonrequest.put("pin", pin);
            jsonrequest.put("realName", realName);
            jsonrequest.put("idNo", idNo);
            jsonrequest.put("appName", mBundle.getString("appName"));
            jsonrequest.put("appAuthorityKey", mBundle.getString("appAuthorityKey"));
            jsonrequest.put("businessId", mBundle.getString("businessId"));
            jsonrequest.put("configType", mBundle.getString("configType"));
            String json = jsonrequest.toString();

            // HttpManager returns null on a non-success status or an I/O error, and
            // TextUtils.isEmpty treats null and "" alike, so both lead to an empty token.
            String result = HttpManager.postJsonString(onlineUri, json);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonresult = new JSONObject(result);
                // optString returns an empty string when accessToken is absent, so a reply without
                // that field also reads as a failure to the caller.
                return jsonresult.optString("accessToken");
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
