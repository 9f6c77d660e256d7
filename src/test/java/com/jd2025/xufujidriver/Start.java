/*
 * Runs the app under Robolectric as one JUnit test driven entirely by system properties. It seeds
 * the AppStart instance with the OAID and preferences, starts its report and token servers, sends
 * a single channel call, and prints what came back: the reply, any spoken text, the calls made
 * toward Dart and the reports the server received. The finally block makes app.stop() run even
 * when a step throws.
 */
package com.jd2025.xufujidriver;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;

import io.flutter.plugin.common.MethodCall;

import java.util.Iterator;

/**
 * The README's start: brings the app up under Robolectric, sends the channel call given by
 * -Dchannel, -Dmethod and -Dargs (JSON) as Dart would, and prints the reply. -Dprefs (a JSON object
 * of FlutterSharedPreferences keys) and -Doaid set up the device before the start.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class Start {
    @Test
    public void start() throws Exception {
        // Sending Robolectric's android.util.Log output to stdout puts the app's own log lines
        // among the printed results.
        ShadowLog.stream = System.out;
        AppStart app = new AppStart();
        app.oaid = System.getProperty("oaid");
        // The default "{}" has no keys, so the loop below does nothing when -Dprefs is absent;
        // malformed JSON throws here, before any server starts.
        JSONObject prefs = new JSONObject(System.getProperty("prefs", "{}"));
        for (Iterator<String> keys = prefs.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // prefs.get keeps each value's JSON type, so {"count":3} hands pref an Integer rather
            // than the string "3".
            app.pref(key, prefs.get(key));
        }
        try {
            app.reportServer(new java.io.File(System.getProperty("rules", "stubs/localserver/rules.json")));
            app.tokenServer().start();
            String channel = System.getProperty("channel");
            // Without -Dchannel the servers have still started, and the finally block still stops
            // them, so the run only checks that the app comes up.
            if (channel == null) {
                System.out.println("started; no -Dchannel given");
                return;
            }
            // nextValue accepts any JSON value, not only objects; the default text "null" gives
            // JSONObject.NULL before fromJson converts it.
            Object args = AppStart.fromJson(new JSONTokener(System.getProperty("args", "null")).nextValue());
            AppStart.Reply reply = app.call(channel, System.getProperty("method"), args,
                    Long.getLong("wait", 3000));
            System.out.println("reply: " + reply);
            // The last instance is null when the app never created a TextToSpeech, and this check
            // keeps shadowOf from being handed null.
            if (ShadowTextToSpeech.getLastTextToSpeechInstance() != null) {
                System.out.println("spoken: " + Shadows.shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
            }
            for (MethodCall call : app.dart().toDart) {
                System.out.println("to Dart: " + call.method + " " + call.arguments);
            }
            // The same -Dwait value is reused as a pause in milliseconds, so -Dwait=5000 waits 5 s
            // for reports that arrive after the reply before their list is read.
            Thread.sleep(Long.getLong("wait", 3000));
            for (String report : app.reportServer.reports) {
                System.out.println("report server got: " + report);
            }
        } finally {
            app.stop();
        }
    }
}
