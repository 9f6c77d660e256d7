/*
 * Turns text into speech through one HTTPS request per call and can hand the returned audio to the
 * shared WavPlayer. A public start method checks the text, then doSynthesis builds a JSON body,
 * replaces it with an envelope of encrypt, encKey, encData and businessId fields, signs it with
 * the app key and posts it through this instance's executor. The response handler unpacks the
 * audio and reports through the callback, which release() clears; each callback invocation checks
 * for null first. Playback controls delegate to the WavPlayer singleton, so they act on audio
 * queued by any synthesizer.
 */
package com.selroza.tts;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.selroza.a.a;
import com.selroza.a.b;
import com.selroza.a.d;
import com.selroza.wavplayer.PlayItem;
import com.selroza.wavplayer.WavPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音合成器
 */
public class JdjrSpeechSynthesizer {

    /**
     * Target of each request; its path is repeated literally as "/v1/speech/tts" in the signed
     * string in doSynthesis, so the two must change together.
     */
    private final String url = "https://tts-api.example/v1/speech/tts";
    private TTSParams params;
    /**
     * Set by the constructor and cleared by release(); once null, the start methods throw and
     * response handling skips its notifications.
     */
    private IJdjrTTSCallback callback;

    /**
     * Created per synthesizer by d.a(17); doSynthesis submits requests to it and stopPlay calls
     * its a() before stopping playback.
     */
    private com.selroza.a.a executor;

    /**
     * Package-private, so code outside this package gets instances through
     * TTSClient.getSpeechSynthesizer.
     */
    JdjrSpeechSynthesizer(TTSParams ttsParams, IJdjrTTSCallback cb) {
        params = ttsParams;
        callback = cb;
        executor = d.a(17);
    }

    /**
     * Returns the HMAC-SHA1 of value keyed with encryptKey as Base64 without line breaks, with
     * both strings turned to bytes in the platform default charset; any failure, including a null
     * key, is rethrown unchecked.
     */
    private static String hmacSha1(String value, String encryptKey) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(encryptKey.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            byte[] rawHmac = mac.doFinal(value.getBytes());
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException("failed--HmacSHA1: ", e);
        }
    }

    /**
     * Shared entry for start and startWithPlay: throws NullPointerException once release() has
     * run, and for empty text returns "" without sending anything or firing any callback.
     */
    private String startSynthesis(String text, boolean autoPlay) {
        if (callback == null) {
            throw new NullPointerException("SpeechSynthesizer has released!");
        }
        return text.isEmpty() ? "" : doSynthesis(text, autoPlay);
    }

    /**
     * Builds the plain body {businessId, text, rate}; the rate falls back to 16000 when the sample
     * rate is not a number, e.g. null, and a JSONException from put leaves a partly filled object.
     */
    private JSONObject buildRequestJson(final String text) {
        JSONObject reqJson = new JSONObject();
        try {
            reqJson.put("businessId", params.getBusinessId());
            reqJson.put("text", text);
            int rate = 16000;
            try {
                rate = Integer.parseInt(params.getSampleRate());
            } catch (NumberFormatException ignore) {
            }
            reqJson.put("rate", rate);
        } catch (JSONException ignore) {
        }
        return reqJson;
    }

    /**
     * Removes this callback's pending items from the shared play queue before dropping the
     * reference; a second call does nothing.
     */
    private void releaseCallback() {
        if (callback != null) {
            WavPlayer.getInstance().removeCallback(callback);
            callback = null;
        }
    }

    /**
     * Builds an id of the form fingerprint prefix, dash, current millis, dash, nine-digit number.
     */
    private static String generateRequestId() {
        Random random = new Random();
        // nextInt(999999999) gives 0 to 999999998; adding 100000000 to values below that keeps
        // nine digits, e.g. 42 becomes 100000042.
        int randomInt = random.nextInt(999999999);
        if (randomInt < 100000000) {
            randomInt += 100000000;
        }
        String fp = Build.FINGERPRINT;
        String requestId;
        if (!TextUtils.isEmpty(fp)) {
            // md5Hex yields 32 hex chars, of which the first nine are kept; with an empty
            // fingerprint the id starts with the dash.
            requestId = md5Hex(fp);
            if (requestId.length() > 9) {
                requestId = requestId.substring(0, 9);
            }
        } else {
            requestId = "";
        }
        requestId = new StringBuilder(requestId)
                .append("-")
                .append(System.currentTimeMillis())
                .append("-")
                .append(randomInt)
                .toString();
        return requestId;
    }

    /**
     * Lowercase hex MD5 of the default-charset bytes, 32 chars long; empty or null input and a
     * missing MD5 provider both give "".
     */
    private static String md5Hex(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] array = messageDigest.digest(value.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte anArray : array) {
                String hex = Integer.toHexString(anArray & 0xFF);
                // toHexString drops the leading zero, so byte 0x0A gives "a", padded here to "0a"
                // to keep two chars per byte.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends one request and returns its id at once; results arrive later through the executor
     * callback, which uses requestId, keyEnc and autoPlay captured here.
     */
    private String doSynthesis(String text, final boolean autoPlay) {
        // Captured once so the signed string and the jdd-timestamp header carry the same value.
        long currentTimeMillis = System.currentTimeMillis();
        final String requestId = generateRequestId();
        JSONObject jsonObject = buildRequestJson(text);
        // Kept for the response handler, which passes it to com.selroza.b.a.a.b when the reply has
        // encrypt set.
        final String keyEnc = com.selroza.b.a.a.a();

        try {
            String data = jsonObject.toString();
            // 对内容进行加密
            String encData = com.selroza.b.a.a.a(keyEnc, data);
            // 用公钥对内容密钥进行加密
            String publickey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCaLo4puE86YiT+xt" +
                    "9QNGloItuyCyqyFOEZAgBOeCMLTI7N7zDV1RPigumUrhzxPZmk/F2rSZJ" +
                    "HKREE7Vboqmzu+E8CLpX27IB8yxyx5ni9tBMp75uZAttX4V99ThusH8um" +
                    "twyKCmCAZep1frM8ncTo8KSLkRvEEY2mgE+TWXgglQIDAQAB";
            String deKey = com.selroza.b.a.a.c(publickey, keyEnc);
            // From here the plain body is replaced, so on success the text only travels inside
            // encData.
            jsonObject = new JSONObject();
            jsonObject.put("encrypt", true);
            jsonObject.put("encKey", deKey);
            jsonObject.put("encData", encData);
            jsonObject.put("businessId", params.getBusinessId());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The signature covers the MD5 of the exact body string sent below, the timestamp and the
        // path, joined by semicolons and keyed with the app key; changing the body after this line
        // would break the match.
        String signMsg = hmacSha1(md5Hex(jsonObject.toString()) + ";" + currentTimeMillis + ";" + "/v1/speech/tts", params.getAppKey());
        if (callback != null) {
            // Fires before the request is handed to the executor, so onSynthesisStarted precedes
            // any result callback for this id.
            callback.onSynthesisStarted(requestId);
        }
        // The body passed to the builder is the same jsonObject string that was hashed for the
        // signature.
        a.a_2 req = new a.a_2.a_3()
                .a("jdd-appId", params.getAppId())
                .a("jdd-sign", signMsg)
                .a("jdd-timestamp", String.valueOf(currentTimeMillis))
                .a("Accept-Encoding", "gzip")
                .a(url)
                .b(10000)
                .a()
                .a(17)
                .b(jsonObject.toString())
                .b();
        executor.a(req, new b<String>() {
            @Override
            public void a(int code, int reason, String e) {
                // Read once, so a release() between the check and the call cannot null it.
                IJdjrTTSCallback failedCallback = callback;
                if (failedCallback != null) {
                    failedCallback.onSynthesisFailed(requestId, e, IJdjrTTSCallback.NETWORK_ERROR);
                }
            }

            // Expects result.code 0 with a data object; any other code reports result.msg as
            // SERVER_SYNTHESIS_ERROR, while a missing result, or missing data on code 0, fires no
            // callback.
            @Override
            public void a(int code, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject result = jsonObject.optJSONObject("result");
                    if (result != null) {
                        int errorCode = result.optInt("code");
                        if (errorCode == 0) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            if (dataObj != null) {
                                // With encrypt true, the real data object is the JSON string
                                // obtained from encData and keyEnc.
                                if (dataObj.optBoolean("encrypt")) {
                                    String encData = dataObj.optString("encData");
                                    // 解密返回内容
                                    String dataStr = com.selroza.b.a.a.b(keyEnc, encData);
                                    dataObj = new JSONObject(dataStr);
                                }
                                String data_base64 = dataObj.optString("content_base64");
                                final String sn = dataObj.optString("sn");
                                // Malformed Base64 throws IllegalArgumentException. That reaches
                                // the generic catch below, which reports the failure.
                                byte[] voiceBuffer = Base64.decode(data_base64, Base64.NO_WRAP);
                                if (voiceBuffer.length > 0) {
                                    if (callback != null) {
                                        // This id joins the local requestId and the server sn with
                                        // "  -  ", while playback callbacks later get requestId
                                        // alone.
                                        callback.onBinaryReceived(requestId + "  -  " + sn, voiceBuffer);
                                    }
                                    if (autoPlay) {
                                        // The item carries the callback as of now; startPlay
                                        // starts a thread only if none runs, otherwise the running
                                        // thread takes the item from the queue.
                                        PlayItem item = new PlayItem(voiceBuffer, requestId, callback);
                                        WavPlayer.getInstance().putBuffer(item);
                                        WavPlayer.getInstance().startPlay();
                                    }
                                } else {
                                    if (callback != null)
                                        callback.onSynthesisFailed(requestId, "Synthesis buffer empty!", IJdjrTTSCallback.SERVER_SYNTHESIS_ERROR);
                                }
                            }
                        } else {
                            String msg = result.optString("msg");
                            if (callback != null)
                                callback.onSynthesisFailed(requestId, msg, IJdjrTTSCallback.SERVER_SYNTHESIS_ERROR);
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onSynthesisFailed(requestId, e.getMessage(), IJdjrTTSCallback.SERVER_SYNTHESIS_ERROR);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null)
                        callback.onSynthesisFailed(requestId, e.getMessage(), IJdjrTTSCallback.SERVER_SYNTHESIS_ERROR);
                }
            }
        });

        return requestId;
    }

    /**
     * 暂停合成音频播放<br/>
     * 和{@link JdjrSpeechSynthesizer#resumePlay()}方法一起使用<br/>
     * 如需停止当前的播放，请调用{@link JdjrSpeechSynthesizer#stopPlay()}
     *
     * @return <b>true</b>播放状态成功设置为暂停播放状态<br/>
     * <b>false</b>表示当前没有可暂停的播放任务
     */
    public boolean pausePlay() {
        return WavPlayer.getInstance().pausePlay();
    }

    /**
     * 释放回调，并移除使用该回调的待播片段
     */
    public void release() {
        releaseCallback();
    }

    /**
     * 合成文本为语音，但不进行音频播放，请求成功将通过回调<b>onBinaryReceived</b>返回语音buffer
     *
     * @param text 合成文本
     * @return 请求的sn
     */
    public String start(String text) {
        return startSynthesis(text, false);
    }

    /**
     * 合成文本为语音并加入播放队列，请求成功将通过回调<b>onBinaryReceived</b>返回语音buffer<br/>
     * 播放单条音频并停止先前的播放可以使用{@link JdjrSpeechSynthesizer#startWithPlayCurrent}
     *
     * @param text 合成文本
     * @return 请求的sn
     */
    public String startWithPlay(String text) {
        return startSynthesis(text, true);
    }

    /**
     * 单条消息朗读，同时停止先前的音频播放
     *
     * @param text 合成文本
     * @return 请求的sn
     */
    public String startWithPlayCurrent(String text) {
        // stopPlay clears the shared queue and halts current audio first; the new clip is queued
        // only when its response arrives, and startPlay then resets the STOP state.
        stopPlay();
        return startWithPlay(text);
    }

    /**
     * 继续音频播放<br/>
     * 和{@link JdjrSpeechSynthesizer#pausePlay()}方法一起使用
     *
     * @return <b>true</b>播放状态成功设置为继续播放状态<br/>
     * <b>false</b>表示当前没有可继续的播放任务，或当前已经在播放的状态
     */
    public boolean resumePlay() {
        return WavPlayer.getInstance().resumePlay();
    }

    /**
     * 停止音频播放
     *
     * @return <b>true</b>表示对播放任务成功设置停止状态，会停止播放正在播放的音频片段<br/>
     * <b>false</b>表示当前没有可停止的播放任务
     */
    public boolean stopPlay() {
        // Stops the shared player, which halts audio queued by every synthesizer, not only this
        // one.
        executor.a();
        return WavPlayer.getInstance().stopPlay();
    }
}
