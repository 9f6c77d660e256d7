/*
 * Holds one static ITTS, a SystemTTS created on demand. speak and stop create it if needed, and
 * release shuts it down and clears it so a later init can rebuild it.
 */
package com.garronia.jdfspeechsynthesis.tts;

import android.content.Context;

public class TTSUtil {
    private static ITTS mTTS;

    public static void init(Context context) {
        if (null == mTTS) {
            mTTS = new SystemTTS(context);
        }
    }

    public static void speak(String txt, Context context) {
        init(context);
        mTTS.speak(txt, context);
    }

    public static int stop(Context context) {
        init(context);
        return mTTS.stop();
    }

    public static void release() {
        if (null != mTTS) {
            mTTS.release();
            mTTS = null;
        }
    }
}
