/*
 * One queued clip: WAV bytes, the id sent back in playback callbacks and an optional callback,
 * whose fields WavPlayer reads directly.
 */
package com.selroza.wavplayer;

/**
 * 包含待播放的音频片段，回调，请求 sn
 */
public class PlayItem {
    byte[] playBuffer;
    String serialNo;
    IWavPlayerCallback callback;

    public PlayItem(byte[] playBuffer, String serialNo, IWavPlayerCallback callback) {
        this.playBuffer = playBuffer;
        this.serialNo = serialNo;
        this.callback = callback;
    }
}
