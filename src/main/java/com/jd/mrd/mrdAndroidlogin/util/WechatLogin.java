/*
 * Sends the result of a WeChat sign-in, which arrives as a local broadcast with action
 * wxloginreceiver, to one listener. Each call unregisters the receiver that is held statically and
 * registers a new one, so only the listener set last gets results.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 听取 LoginUtils.handleWXLoginResp 发出的 wxloginreceiver 广播，交给设置的监听
 */
public class WechatLogin {
    private static BroadcastReceiver receiver;

    public static void setOnWXLoginResponseListener(final OnWXLoginResponseListener listener, Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        if (receiver != null) {
            manager.unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing errCode reads as -1, so such a broadcast goes to onWXLoginError(-1);
                // only 0 hands code and state to the success callback.
                int errCode = intent.getIntExtra("errCode", -1);
                if (errCode == 0) {
                    listener.OnWXLoginResponse(intent.getStringExtra("code"), intent.getStringExtra("state"));
                } else {
                    listener.onWXLoginError(errCode);
                }
            }
        };
        manager.registerReceiver(receiver, new IntentFilter("wxloginreceiver"));
    }

    public interface OnWXLoginResponseListener {
        void OnWXLoginResponse(String code, String state);

        void onWXLoginError(int errCode);
    }
}
