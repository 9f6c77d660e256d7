/*
 * Connects the image_picker method channel to an ImagePickerDelegate that exists only while an
 * activity is attached. The channel is registered when the engine attaches. Each activity attach
 * builds a new delegate that writes to the activity's external Pictures directory and registers it
 * for activity results; detaching unregisters and drops it. Configuration changes just run detach
 * and then attach.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.os.Environment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Routes the picker's calls to the ImagePickerDelegate of the activity the engine runs in.
 */
public class ImagePickerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private ImagePickerDelegate delegate;
    private ActivityPluginBinding activityBinding;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getFlutterEngine().getDartExecutor(), "plugins.flutter.io/image_picker");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        delegate = new ImagePickerDelegate(binding.getActivity(),
                binding.getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // Activity results reach the delegate only through this listener, which
        // onDetachedFromActivity removes again.
        binding.addActivityResultListener(delegate);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding.removeActivityResultListener(delegate);
        // Clearing it makes later calls fail with no_activity until an activity attaches again.
        delegate = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (delegate == null) {
            // Answers calls that arrive before any activity, or between a detach and the next
            // attach.
            result.error("no_activity", "image picker needs an activity", null);
            return;
        }
        switch (call.method) {
            case "chooseImageFromGallery":
                delegate.chooseImageFromGallery(call, result);
                break;
            case "takeImageWithCamera":
                delegate.takeImageWithCamera(call, result);
                break;
            default:
                // Any other method name is reported as not implemented.
                result.notImplemented();
        }
    }
}
