// Stand-in for the WeChat open SDK (sign-in service, not rebuilt): "installed" asks the package manager.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * sendReq opens the WeChat app with the request; WeChat answers by starting the app's
 * wxapi.WXEntryActivity with the extras "wx_type", "wx_errcode", "wx_code" and "wx_state", which
 * handleIntent reads.
 */
public class WXAPIFactory {
    static final String PACKAGE = "com.tencent.mm";

    /**
     * checkSignature is ignored here; in the real SDK it decides whether the WeChat app's
     * signature is verified.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                // This gives true without registering the id anywhere, unlike the real
                // registerApp, which registers the app id with WeChat.
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                try {
                    return context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    return 0;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
                if (intent == null) return false;
                intent.putExtra("wx_appid", appId).putExtra("wx_type", req.getType())
                        .putExtra("wx_package", context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (req instanceof SendAuth.Req) intent.putExtra("wx_state", ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || intent.getIntExtra("wx_type", 0) != SendAuth.TYPE) return false;
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra("wx_errcode", -1);
                resp.code = intent.getStringExtra("wx_code");
                resp.state = intent.getStringExtra("wx_state");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
