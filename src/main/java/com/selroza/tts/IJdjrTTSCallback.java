package com.selroza.tts;

import com.selroza.wavplayer.IWavPlayerCallback;

/**
 * TTS 回调
 */
public interface IJdjrTTSCallback extends IWavPlayerCallback {

    /**
     * 网络请求失败
     */
    int NETWORK_ERROR = -1;
    /**
     * 合成接口返回错误
     */
    int SERVER_SYNTHESIS_ERROR = -2;
    /**
     * 初始化播放器错误
     */
    int INIT_PLAYER_ERROR = -3;

    /**
     * 未知错误
     */
    int UNKONW_ERROR = -4;

    /**
     * 开始合成
     *
     * @param sn 请求序列号
     */
    void onSynthesisStarted(final String sn);

    /**
     * 合成失败
     *
     * @param sn      请求序列号
     * @param msg     错误提示
     * @param msgCode 错误码
     */
    void onSynthesisFailed(final String sn, final String msg, final int msgCode);

    /**
     * 获取合成的语音文件
     *
     * @param sn   请求序列号
     * @param data 数据片段
     */
    void onBinaryReceived(final String sn, byte[] data);
}
