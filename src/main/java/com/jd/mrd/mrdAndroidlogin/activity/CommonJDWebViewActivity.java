/*
 * Shows a single WebView with JavaScript enabled, loading the url extra under the title extra.
 * Subclasses change page handling by overriding createClient.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页页面：打开 url 附加参数指向的网页
 */
public class CommonJDWebViewActivity extends Activity {
    protected WebView webView;

    public static void openJDWebView(Context context, String url, String title, boolean newTask) {
        Intent intent = new Intent(context, CommonJDWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // Starting an activity from a non-activity context needs NEW_TASK, so the flag is added
        // then even when newTask is false.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl, so the first page load and its redirects already go through the
        // subclass's client.
        webView.setWebViewClient(createClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    protected WebViewClient createClient() {
        return new WebViewClient();
    }
}
