/*
 * Intercepts navigations in the risk-check page by supplying its own WebViewClient.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.mrd.mrdAndroidlogin.Interface.OnLoginSuccessCallback;
import com.jd.mrd.mrdAndroidlogin.util.LoginUtils;

/**
 * 风控验证网页：验证通过后网页跳到 LoginUtils.RETURN_URL，此时交给设置的风控成功回调
 */
public class RiskControlWebActivity extends CommonJDWebViewActivity {
    @Override
    protected WebViewClient createClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every other URL itself.
                if (url == null || !url.startsWith(LoginUtils.RETURN_URL)) return false;
                OnLoginSuccessCallback callback = LoginUtils.getLoginParamConfig().getOnRiskLoginSuccessCallback();
                if (callback != null) {
                    callback.onLoginSuccess(RiskControlWebActivity.this);
                } else {
                    finish();
                }
                // True keeps the return URL from loading. When a callback exists, this activity
                // stays open and is passed to it.
                return true;
            }
        };
    }
}
