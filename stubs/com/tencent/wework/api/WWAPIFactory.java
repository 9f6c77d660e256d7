// Stand-in for the Work WeChat open SDK (sign-in service, not rebuilt): "installed" asks the package manager.
package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

/**
 * Sending opens the Work WeChat app with the request; without the app nothing is sent. The app
 * answers with a broadcast whose action is the registered schema (extras errCode and code),
 * handed to the request's handler as a WWAuthMessage.Resp.
 */
public class WWAPIFactory {
    static final String PACKAGE = "com.tencent.wework";

    public static IWWAPI createWWAPI(final Context context) {
        return new IWWAPI() {
            private String schema;

            @Override
            public boolean registerApp(String schema) {
                this.schema = schema;
                return true;
            }

            @Override
            public void unregisterApp() {
                schema = null;
            }

            @Override
            public boolean isWWAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE);
                if (intent == null || !(message instanceof WWAuthMessage.Req)) return false;
                WWAuthMessage.Req req = (WWAuthMessage.Req) message;
                intent.putExtra("schema", schema).putExtra("appId", req.appId).putExtra("agentId", req.agentId)
                        .putExtra("state", req.state).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.registerReceiver(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent answer) {
                        c.unregisterReceiver(this);
                        WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                        resp.errCode = answer.getIntExtra("errCode", 0);
                        resp.code = answer.getStringExtra("code");
                        handler.handleResp(resp);
                    }
                }, new IntentFilter(schema), Context.RECEIVER_EXPORTED);
                context.startActivity(intent);
                return true;
            }

            @Override
            public void detach() {
            }
        };
    }
}
