/*
 * Exposes the upgrade check to Dart over a single method channel: onAttachedToEngine binds this
 * instance as the handler, onMethodCall forwards the upgrade method to
 * JDFlutterUpgradeUtils.upgrade, and onDetachedFromEngine unbinds it.
 */
package com.jd.lab2025.upgrade;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class UpgradePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    static final String CHANNEL_NAME = "plugins.flutter.jd.2025lab/upgrade";
    private MethodChannel channel;
    static boolean init = false;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), CHANNEL_NAME);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only the method name "upgrade" is acted on. Any other name is answered notImplemented.
        switch (call.method) {
            case "upgrade":
                JDFlutterUpgradeUtils.upgrade();
                // Replies as soon as the check is started, so Dart receives null whatever the
                // check later finds.
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Clearing the handler stops further calls from reaching this instance after detach.
        channel.setMethodCallHandler(null);
    }

    /**
     * Registrar path: builds its own channel with a fresh plugin instance, whose channel field
     * stays null.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), CHANNEL_NAME);
        channel.setMethodCallHandler(new UpgradePlugin());
    }
}
