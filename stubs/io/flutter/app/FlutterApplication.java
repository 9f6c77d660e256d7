// Stand-in for the Flutter engine's embedding API (the engine is not on any registry here).
package io.flutter.app;

import android.app.Application;

/** The application base class a Flutter app extends. */
public class FlutterApplication extends Application {
}
