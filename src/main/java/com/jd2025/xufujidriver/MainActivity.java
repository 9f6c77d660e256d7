/*
 * Flutter host screen whose engine setup adds every plugin listed in GeneratedPluginRegistrant, so
 * the Dart side can reach their channels.
 */
package com.jd2025.xufujidriver;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class MainActivity extends FlutterActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
}
