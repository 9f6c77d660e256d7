package com.selroza.wavplayer;

/**
 * 播放回调
 */
public interface IWavPlayerCallback {
    /**
     * 开始播放缓冲区中当前的片段
     * @param sn 请求sn
     */
    void onPlayStart(final String sn);

    /**
     * 音频缓冲区中播放的音频片段结束
     * @param sn 请求sn
     */
    void onPlayComplete(final String sn);

    /**
     * 播放失败回调
     * @param sn    请求sn
     * @param errorCode 错误码
     */
    void onPlayFaild(final String sn, int errorCode);
}
