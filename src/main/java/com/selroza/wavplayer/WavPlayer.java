/*
 * Plays queued WAV clips one after another on a single background thread. putBuffer adds clips,
 * startPlay starts the thread, and run takes each clip, builds an AudioTrack from its header and
 * writes it in chunks of the minimum buffer size, reporting start, completion or failure to the
 * clip's callback. mPlayState, shared by caller threads and the player thread, drives pause,
 * resume and stop: pause makes the thread wait on this object between chunks, resume notifies it,
 * and stop clears the queue and interrupts the thread so run exits.
 */
package com.selroza.wavplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 播放器 <br/>
 * 采用了<b>AudioTrack</b>,设置了其为MODE_STREAM播放模式
 */

public class WavPlayer implements Runnable {

    private static volatile WavPlayer instance = null;
    /**
     * Instance constants rather than static; isPlaying treats PAUSED as playing, so pause and stop
     * accept either state.
     */
    public final int PLAY_STATE_IDLE = 0;
    public final int PLAY_STATE_PLAYING = 1;
    public final int PLAY_STATE_PAUSEED = 2;
    public final int PLAY_STATE_STOP = 3;
    private final Object mReleaseLock = new Object();
    private volatile AudioTrack mAudioTrack;
    /**
     * Written by callers and the player thread; volatile so each side sees the other's changes
     * without locking.
     */
    private volatile int mPlayState;
    /**
     * True while run executes; startPlay starts a new thread only when it is false.
     */
    private volatile boolean mRunning;
    /**
     * The player thread, which stopPlay and release interrupt.
     */
    private volatile Thread mPlayThread;
    /**
     * Unbounded, so offer never waits for space or fails. take() blocks the player thread while the
     * queue is empty.
     */
    private LinkedBlockingQueue<PlayItem> mPlayItemList;
    /**
     * Set by initAudioTrack and used by run as both the track buffer size and the write chunk
     * size; run treats 0 as a failed init.
     */
    private int mMiniBufferSize;

    private WavPlayer() {
        mPlayState = PLAY_STATE_IDLE;
        mRunning = false;
        mPlayItemList = new LinkedBlockingQueue<>();
        mMiniBufferSize = 0;
    }

    /**
     * 单例模式
     *
     * @return WavPlayer
     */
    public static WavPlayer getInstance() {
        if (instance == null) {
            synchronized (WavPlayer.class) {
                if (instance == null) {
                    instance = new WavPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * 根据 WAV 头初始化音频流
     *
     * @param playBuffer 播放缓冲
     */
    private void initAudioTrack(byte[] playBuffer) {
        // Reads the canonical WAV header: byte 22 is the channel count's low byte, bytes 24 to 27
        // the little-endian sample rate and byte 34 the bits per sample, so the buffer needs at
        // least 35 bytes; a shorter one throws, which run catches and ends the thread.
        if (mAudioTrack == null) {
            int sampleRateInHz;
            int channelConfig;
            int audioFormat;

            // Any channel count other than 1 is played as stereo.
            if (1 == (playBuffer[22] & 0xFF)) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            } else {
                channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            }
            // E.g. bytes 0x80 0x3E 0x00 0x00 give 0x3E80, which is 16000.
            sampleRateInHz = (playBuffer[24] & 0xFF)
                    | ((playBuffer[25] & 0xFF) << 8)
                    | ((playBuffer[26] & 0xFF) << 16)
                    | ((playBuffer[27] & 0xFF) << 24);
            if (sampleRateInHz > 48000 || sampleRateInHz < 7999) {
                sampleRateInHz = 16000;
            }
            // Any sample size other than 8 bits is played as 16-bit.
            if (8 == (playBuffer[34] & 0xFF)) {
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            } else {
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            }
            mMiniBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, channelConfig, audioFormat, mMiniBufferSize, AudioTrack.MODE_STREAM);
        }
    }

    /**
     * 播放已经暂停
     * @return
     */
    private boolean isPauseed() {
        return mPlayState == PLAY_STATE_PAUSEED;
    }

    /**
     * 当前是播放状态
     * @return
     */
    private boolean isPlaying() {
        return mPlayState == PLAY_STATE_PLAYING || mPlayState == PLAY_STATE_PAUSEED;
    }

    /**
     * 当前是停止状态
     * @return
     */
    private boolean isStopped() {
        return mPlayState == PLAY_STATE_STOP;
    }

    /**
     * 获取当前播放器状态
     * @return
     */
    public int getPlayState() {
        return mPlayState;
    }

    /**
     * 当前正在播放任务，可以进行暂停操作
     * @return 如果成功返回true，失败返回false
     */
    public boolean pausePlay() {
        // Only flips the state; the player thread sees it before its next chunk, and audio already
        // written to the track still plays.
        if (isPlaying()) {
            mPlayState = PLAY_STATE_PAUSEED;    // 暂停播放
            return true;
        }

        return false;
    }

    /**
     * 将片段放入待播队列
     * @param item 待播片段
     */
    public void putBuffer(PlayItem item) {
        try {
            mPlayItemList.offer(item);
        } catch (IllegalArgumentException ignore) {
        }
    }

    /**
     * 释放播放器，清空待播队列，并重置播放器状态
     */
    public void release() {
        // Interrupting ends a thread blocked in take; the state returns to IDLE rather than STOP.
        if (mPlayThread != null)
            mPlayThread.interrupt();
        if (mAudioTrack != null)
            mAudioTrack.release();
        mAudioTrack = null;
        mPlayItemList.clear();
        mPlayState = PLAY_STATE_IDLE;
    }

    /**
     * 移除使用该回调的待播片段
     * @param cb 监听
     */
    public void removeCallback(IWavPlayerCallback cb) {
        // Matches by reference and collects matches before removing them; an item with a null
        // callback is removed only when cb is null.
        List<PlayItem> tmpItemList = new ArrayList<>();
        for (PlayItem item : mPlayItemList) {
            if (item.callback == cb) {
                tmpItemList.add(item);
            }
        }

        if (!tmpItemList.isEmpty()) {
            for (PlayItem playItem : tmpItemList) {
                mPlayItemList.remove(playItem);
            }
        }
    }

    /**
     * 继续播放<br/>
     * 如果调用了暂停播放，则重新切换播放状态为正在播放状态<br/>
     * 并唤醒线程，继续播放
     *
     * @return 如果成功返回true，如果失败返回false，失败原因：可能当前已经是播放状态
     */
    public boolean resumePlay() {
        // Notifies under this object's lock, the same monitor run waits on while paused.
        if (isPauseed()) {
            mPlayState = PLAY_STATE_PLAYING;
            synchronized(this) {
              notify();
            }
            return true;
        }

        return false;
    }

    /**
     * 播放的线程。该线程会在调用startPlay后，一直等待待播队列中需要播放的音频数据<br/>
     * 音频通过<b>AudioTrack.write</b>方法分段写入播放。
     *
     * @see WavPlayer#pausePlay()
     * @see WavPlayer#resumePlay()
     * @see WavPlayer#stopPlay()
     */
    @Override
    public void run() {
        // Loops until the state is STOP; an interrupt during take, or any other throwable, ends
        // the thread through the catch below, leaving mRunning false so startPlay can start a new
        // one.
        mRunning = true;
        while (!isStopped()) {
            try {
                PlayItem item = mPlayItemList.take();

                byte[] playBuffer = item.playBuffer;

                // Each clip gets a fresh track built from its own header, as clips may differ in
                // rate, channels or sample size.
                if (mAudioTrack != null) {
                    mAudioTrack.release();
                    mAudioTrack = null;
                }
                initAudioTrack(playBuffer); // 初始化音频流

                //初始化AudioTrack失败，通知回调并结束播放线程
                if (mMiniBufferSize == 0 || mAudioTrack == null) {
                    if (item.callback != null)
                        item.callback.onPlayFaild(item.serialNo, -3); // 初始化播放器错误
                    // Leaving the loop ends the thread; clips still queued stay there until
                    // startPlay starts a new thread.
                    break;
                }

                if (mAudioTrack != null) {
                    if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
                        mAudioTrack.play();
                }

                // From here pausePlay and stopPlay accept the state.
                mPlayState = PLAY_STATE_PLAYING;// 设置正在播放状态
                if (item.callback != null) {
                    item.callback.onPlayStart(item.serialNo);   // 开始播放当前的Item
                }

                int pieceNum;
                // Ceiling division: e.g. 10000 bytes with a 3840-byte minimum give 2 full chunks
                // plus one, so 3 pieces.
                if (playBuffer.length % mMiniBufferSize == 0) {
                    pieceNum = playBuffer.length / mMiniBufferSize;
                } else {
                    pieceNum = playBuffer.length / mMiniBufferSize + 1;
                }
                for (int j = 0; j < pieceNum; j++) {

                    // Pause is checked only between chunks, so it takes effect at the next chunk
                    // boundary.
                    if (isPauseed()) {  //暂停时阻塞线程，等待唤醒
                        try {
                            synchronized (this) {
                                // Checked again under the lock that resumePlay notifies on, so a
                                // resume just before wait() is not missed.
                                if (isPauseed())
                                    wait();
                            }
                        } catch (InterruptedException ignore) {
                        }
                    }

                    // Also reached after stopPlay's interrupt wakes a paused thread, since the
                    // InterruptedException above is swallowed.
                    if (isStopped()) {  //如果当前状态为停止播放，则结束当前片段的写入
                        break;
                    }

                    // Continuing the example, the last piece starts at 7680 and, as 7680 + 3840
                    // exceeds 10000, writes 2320 bytes.
                    if (j == pieceNum - 1) { //剩余的都一次写入
                        int writeLength = mMiniBufferSize;
                        if (mMiniBufferSize * j + mMiniBufferSize > playBuffer.length)
                            writeLength = playBuffer.length - mMiniBufferSize * j;

                        //AudioTrack 未初始化（state 为 0）时不写入
                        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
                            mAudioTrack.write(playBuffer, mMiniBufferSize * j, writeLength);
                    } else {
                        //AudioTrack 未初始化（state 为 0）时不写入
                        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED)
                            mAudioTrack.write(playBuffer, mMiniBufferSize * j, mMiniBufferSize);
                    }
                }

                // 一段音频缓冲区内容片段播放完毕
                if (item.callback != null) {
                    // Called after a stop cut the clip short as well as after a full write.
                    item.callback.onPlayComplete(item.serialNo);
                }

                mAudioTrack.stop();
            } catch (Throwable e) {
                e.printStackTrace();
                break;
            }
        }
        mRunning = false;
    }

    /**
     * 启动播放的线程。
     * @see WavPlayer#run()
     */
    public void startPlay() {
        // Clears STOP so a new thread's loop runs; PAUSED and PLAYING are left as they are.
        if (isStopped()) {
            mPlayState = PLAY_STATE_IDLE;
        }

        if (!mRunning) {
            mPlayThread = new Thread(this);
            mPlayThread.start();
        }
    }

    /**
     * 停止当前播放
     * @return true，停止当前播放状态成功，false 失败。
     */
    public boolean stopPlay() {
        // Wakes a paused thread first; isPlaying below also counts PAUSED, so a paused player is
        // stopped too.
        if (isPauseed()) { // 如果当前暂停了，则需要先唤醒播放线程
            synchronized (this) {
                 notify();
            }
        }

        if (isPlaying()) {
            mPlayState = PLAY_STATE_STOP; // 停止播放并清空待播队列
            // Queued clips from every caller are dropped, not only the current one.
            mPlayItemList.clear();
            // Wakes the player thread from take() or wait(), after the state is STOP.
            if (mPlayThread != null)
                mPlayThread.interrupt();
            return true;
        }

        // False when the state is IDLE or already STOP; the queue is then left untouched.
        return false;
    }
}
