// Stand-in for the Flutter engine's embedding API (the engine is not on any registry here).
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

/** The older embedding's plugin registration types. */
public interface PluginRegistry {
    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }

    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
