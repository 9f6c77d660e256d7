/*
 * Robolectric test that starts the app through AppStart and drives the speech plugin over its
 * method channel. It checks each reply kind and the TextToSpeech shadow: the text reaches the
 * engine on startPlay, stopPlay stops it, release shuts it down, and an unknown method answers
 * notImplemented.
 */
package com.garronia.jdfspeechsynthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jd2025.xufujidriver.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class JdfspeechsynthesisPluginTest {
    private static final String CHANNEL = "jdfspeechsynthesis";

    @Test
    public void speaksStopsAndReleasesThroughTheRegisteredPlugin() throws Exception {
        AppStart app = new AppStart().start();
        assertEquals("success", app.call(CHANNEL, "init", null, 0).kind);
        assertEquals("success", app.call(CHANNEL, "startPlay", Collections.singletonMap("text", "前方路口右转"), 0).kind);
        // Taken after startPlay, so it is the TextToSpeech created last, whose spoken text is then
        // checked.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals("前方路口右转", tts.getLastSpokenText());

        assertEquals("success", app.call(CHANNEL, "stopPlay", null, 0).kind);
        // The same shadow is checked again, so stop and shutdown are seen on the engine that
        // spoke.
        assertTrue(tts.isStopped());
        assertEquals("success", app.call(CHANNEL, "release", null, 0).kind);
        assertTrue(tts.isShutdown());

        // pause is not handled on this channel, so the reply is notImplemented.
        assertEquals("notImplemented", app.call(CHANNEL, "pause", null, 0).kind);
    }
}
