// Stand-in for the outside one-key (carrier) sign-in SDK (not rebuilt): the carrier comes from the SIM as Android gives it.
package com.wjlogin.onekey.sdk.common.listener;

import org.json.JSONObject;

public interface OnResponseCallback {
    void onSuccess(JSONObject jsonObject);

    void onFail(JSONObject jsonObject);
}
