/*
 * Adds six plugin instances to the engine's registry, a new object for each on every call, in the
 * order listed. Adding a plugin attaches it to the engine, so Jdf2025labpushPlugin registers its
 * receiver and replays its cached push messages here.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hands the engine each plugin of the project, as a Flutter build generates it.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.garronia.jdfspeechsynthesis.JdfspeechsynthesisPlugin());
        flutterEngine.getPlugins().add(new com.jd.lab2025.upgrade.UpgradePlugin());
        flutterEngine.getPlugins().add(new com.jd2025.flutter.jdf2025labpush.Jdf2025labpushPlugin());
        flutterEngine.getPlugins().add(new com.jd.mrd.flutter.plugins.imagepicker.ImagePickerPlugin());
        flutterEngine.getPlugins().add(new com.jd.mrd.jdfpassportlogin.JdfpassportloginPlugin());
        flutterEngine.getPlugins().add(new com.jd.lomir.jdf.jdf_face_ocr_plugin.JdfFaceOcrPlugin());
    }
}
