/*
 * Wraps Android's TextToSpeech engine in one process-wide static instance that is created lazily
 * on first use and shut down by release. The engine initializes asynchronously. Its init callback
 * chooses the language by API level and clears the static supported flag when that language lacks
 * data or support. After that, speak only logs, and stop no longer calls the engine. Each speak
 * call replaces anything still playing or queued.
 */
package com.garronia.jdfspeechsynthesis.tts;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

public class SystemTTS implements ITTS {
    private static final String TAG = "SystemTTS";
    private static TextToSpeech mTextToSpeech;
    /**
     * The flag starts as true, so requests made before onInit completes are still passed to the
     * engine. release does not reset it, so a failed language check persists for the process.
     */
    private static boolean supported = true;

    SystemTTS(Context context) {
        getTTSInstance(context);
    }

    private static TextToSpeech getTTSInstance(Context context) {
        if (null == mTextToSpeech) {
            mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        int result;
                        // API 23 (M) and older use English, and newer levels use Chinese. For
                        // example, SDK 23 gets ENGLISH and SDK 24 gets CHINESE.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            result = mTextToSpeech.setLanguage(Locale.ENGLISH);
                        } else {
                            result = mTextToSpeech.setLanguage(Locale.CHINESE);
                        }
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            supported = false;
                            Log.e(TAG, "TextToSpeech,不支持朗读功能");
                        }
                    }
                }
            });
            // The rate is set immediately after construction, possibly before onInit has run; 0.9
            // is slightly below the normal rate of 1.0.
            mTextToSpeech.setSpeechRate(0.9f);
        }
        return mTextToSpeech;
    }

    @Override
    public void speak(String txt, Context context) {
        try {
            if (TextUtils.isEmpty(txt)) return;
            if (supported) {
                // QUEUE_FLUSH drops whatever is playing or queued and speaks this text at once.
                getTTSInstance(context).speak(txt, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                Log.e(TAG, "TextToSpeech,不支持朗读功能");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int stop() {
        try {
            // If no engine has been created yet there is nothing to stop, so success is reported.
            if (null == mTextToSpeech) return TextToSpeech.SUCCESS;
            if (supported) {
                return mTextToSpeech.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return TextToSpeech.ERROR;
        }
        return TextToSpeech.SUCCESS;
    }

    @Override
    public void release() {
        if (null != mTextToSpeech) {
            mTextToSpeech.shutdown();
            // Clearing the field lets the next getTTSInstance call build a fresh engine.
            mTextToSpeech = null;
        }
    }
}
