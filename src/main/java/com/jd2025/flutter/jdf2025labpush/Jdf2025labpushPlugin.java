/*
 * Connects Android push delivery to Dart over the jdf2025labpush channel. Attaching creates the
 * channel, registers the receiver and then replays the static cache in insertion order; detaching
 * unregisters the receiver. Live and cached messages use the same onPushMessage method, so Dart
 * handles them one way.
 */
package com.jd2025.flutter.jdf2025labpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands push messages to Dart ("onPushMessage" with the message JSON): those the app broadcasts as
 * com.jd.push.action, and on attach those queued while the app was not running.
 */
public class Jdf2025labpushPlugin implements FlutterPlugin {
    /**
     * Static and public so messages can be queued before any plugin instance exists;
     * onAttachedToEngine replays the list and then clears it.
     */
    public static final List<String> CACHE_PUSH_MESSAGE = new ArrayList<>();
    private MethodChannel channel;
    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards the msg extra unchanged, null included, on the channel created by the
            // latest attach.
            channel.invokeMethod("onPushMessage", intent.getStringExtra("msg"));
        }
    };

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "jdf2025labpush");
        IntentFilter filter = new IntentFilter("com.jd.push.action");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        for (String msg : CACHE_PUSH_MESSAGE) {
            channel.invokeMethod("onPushMessage", msg);
        }
        CACHE_PUSH_MESSAGE.clear();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        context.unregisterReceiver(receiver);
    }
}
