// Stand-in for the Flutter engine's embedding API (the engine is not on any registry here).
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that is told of the activity the engine runs in. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
