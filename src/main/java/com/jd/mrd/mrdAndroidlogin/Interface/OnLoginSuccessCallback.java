/*
 * Receives the activity in which a login finished, such as RiskControlWebActivity.
 */
package com.jd.mrd.mrdAndroidlogin.Interface;

import android.app.Activity;

public interface OnLoginSuccessCallback {
    void onLoginSuccess(Activity riskWebActivity);
}
