/*
 * Bridges a Flutter method channel named "jdfspeechsynthesis" to the static TTSUtil text-to-speech
 * helper. Either onAttachedToEngine or the static registerWith wires the channel to a handler that
 * holds the application Context. Each call name (init, startPlay, stopPlay, release) maps to one
 * TTSUtil method and is answered with a null success, while unknown names get notImplemented.
 * Detaching from the engine clears the handler and releases the speech engine.
 */
package com.garronia.jdfspeechsynthesis;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.garronia.jdfspeechsynthesis.tts.TTSUtil;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry.Registrar;

public class JdfspeechsynthesisPlugin implements FlutterPlugin, MethodCallHandler {
    private Context applicationContext;
    private MethodChannel channel;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        applicationContext = flutterPluginBinding.getApplicationContext();
        // The channel name must match the one used on the Dart side, and messages arrive through
        // the engine's Dart executor.
        channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "jdfspeechsynthesis");
        channel.setMethodCallHandler(this);
    }

    // Registration through the older PluginRegistry.Registrar API.
    public static void registerWith(Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "jdfspeechsynthesis");
        JdfspeechsynthesisPlugin jdfspeechsynthesisPlugin = new JdfspeechsynthesisPlugin();
        // The activity is converted to its application Context, so the speech engine does not keep
        // a reference to the activity itself.
        jdfspeechsynthesisPlugin.applicationContext = registrar.activity().getApplicationContext();
        // The channel stays local on this path, so the instance's channel field is never set by
        // registerWith.
        channel.setMethodCallHandler(jdfspeechsynthesisPlugin);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        try {
            switch (call.method) {
                case "init":
                    // Calling init first is optional, because speak and stop call TTSUtil.init
                    // themselves.
                    TTSUtil.init(applicationContext);
                    result.success(null);
                    break;
                case "startPlay":
                    // A missing "text" argument is null; SystemTTS.speak ignores null or empty
                    // text.
                    TTSUtil.speak(call.argument("text"), applicationContext);
                    result.success(null);
                    break;
                case "stopPlay":
                    TTSUtil.stop(applicationContext);
                    result.success(null);
                    break;
                case "release":
                    // After a release, the next speak or stop builds a new engine through init.
                    TTSUtil.release();
                    result.success(null);
                    break;
                default:
                    result.notImplemented();
                    break;
            }
        } catch (Exception e) {
            // An exception is only logged, and no reply is sent on result for that call.
            Log.e("Jdfspeech", "onMethodCall error:" + e);
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // The handler is removed before the engine is released, so no further channel call reaches
        // TTSUtil while it is shutting down.
        channel.setMethodCallHandler(null);
        TTSUtil.release();
    }
}
