// Stand-in for the Flutter engine's embedding API (the engine is not on any registry here).
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

/** Holds the Dart side's messenger and the plugins attached to it. */
public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final Plugins plugins = new Plugins();

    /**
     * This constructor only keeps the application context, while Flutter's FlutterEngine also
     * loads and attaches the native engine here.
     */
    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public void destroy() {
        plugins.detachFromActivity();
        for (FlutterPlugin plugin : plugins.all) {
            plugin.onDetachedFromEngine(new FlutterPlugin.FlutterPluginBinding(context, this));
        }
        plugins.all.clear();
    }

    /** The engine's plugin registry. */
    public class Plugins {
        final List<FlutterPlugin> all = new ArrayList<>();
        private ActivityPluginBinding activityBinding;

        /**
         * Flutter skips a plugin whose class is already registered with the engine, but this add
         * appends duplicates and attaches each one again.
         */
        public void add(FlutterPlugin plugin) {
            all.add(plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public void attachToActivity(Activity activity) {
            activityBinding = new ActivityPluginBinding(activity);
            for (FlutterPlugin plugin : all) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
                }
            }
        }

        public void detachFromActivity() {
            if (activityBinding == null) return;
            for (FlutterPlugin plugin : all) {
                if (plugin instanceof ActivityAware) {
                    ((ActivityAware) plugin).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
        }
    }
}
