/*
 * Contract for a speech engine: speak text, stop with a status code, release resources.
 */
package com.garronia.jdfspeechsynthesis.tts;

import android.content.Context;

public interface ITTS {

    void speak(String txt, Context context);

    int stop();

    void release();
}
