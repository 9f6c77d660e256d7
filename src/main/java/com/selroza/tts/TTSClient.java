/*
 * Process-wide entry point created on the first getInstance call, whose constructor runs b.a()
 * once; it hands out new synthesizers and releases the shared WavPlayer.
 */
package com.selroza.tts;

import com.selroza.b.a.b;
import com.selroza.wavplayer.WavPlayer;

/**
 * TTS 客户端，提供单例模式
 */
public final class TTSClient {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile TTSClient instance = null;

    /**
     * 单例模式
     *
     * @return TTSClient
     */
    public static TTSClient getInstance() {
        if (instance == null) {
            synchronized (TTSClient.class) {
                if (instance == null) {
                    instance = new TTSClient();
                }
            }
        }
        return instance;
    }

    private TTSClient() {
        b.a();
    }

    /**
     * 创建语音合成器
     *
     * @param ttsParams 合成参数
     * @param callback  回调
     * @return SpeechSynthesizer
     */
    public JdjrSpeechSynthesizer getSpeechSynthesizer(TTSParams ttsParams, IJdjrTTSCallback callback) {
        return new JdjrSpeechSynthesizer(ttsParams, callback);
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Interrupts the player thread and clears queued audio for all synthesizers at once.
        WavPlayer.getInstance().release();
    }
}
