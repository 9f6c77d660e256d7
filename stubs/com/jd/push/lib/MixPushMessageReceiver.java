// Stand-in for the push SDK's receiver base (the push service is not rebuilt).
package com.jd.push.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the push service's intents into calls: a message ("msg"), a click on a shown message
 * ("msg", "type") and a new token ("token", "type").
 */
public abstract class MixPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_MESSAGE = "com.jd.push.lib.MESSAGE";
    public static final String ACTION_CLICK = "com.jd.push.lib.CLICK";
    public static final String ACTION_TOKEN = "com.jd.push.lib.TOKEN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_MESSAGE.equals(action)) {
            onPushMessage(context, intent.getStringExtra("msg"));
        } else if (ACTION_CLICK.equals(action)) {
            onClickMessage(context, intent.getStringExtra("msg"), intent.getIntExtra("type", 0));
        } else if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra("token"), intent.getIntExtra("type", 0));
        }
    }

    public abstract void onPushMessage(Context context, String msg);

    public abstract void onClickMessage(Context context, String msg, int type);

    public abstract void onToken(Context context, String token, int type);
}
