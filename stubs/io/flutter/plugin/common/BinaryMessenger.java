// Stand-in for the Flutter engine's embedding API (the engine is not on any registry here).
package io.flutter.plugin.common;

/** The link between the platform side and Dart: one handler a channel name. */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** A call from the platform side to Dart. */
    void invokeMethod(String channel, String method, Object arguments);
}
