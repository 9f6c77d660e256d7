/*
 * Gives the intent it was started with to the WeChat SDK, which sends any parsed request or
 * response to this handler, and then closes. Only sign-in responses (SendAuth.Resp) go on, to
 * LoginUtils.handleWXLoginResp.
 */
package com.jd2025.xufujidriver.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.jd.mrd.mrdAndroidlogin.constant.Constants;
import com.jd.mrd.mrdAndroidlogin.util.LoginUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this screen with its answer; a sign-in answer goes to LoginUtils.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Constants.WXAPP_ID, false).handleIntent(getIntent(), this);
        // Finishes straight after handling, so the screen shows nothing of its own.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            LoginUtils.handleWXLoginResp(this, resp);
        }
    }
}
