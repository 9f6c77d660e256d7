/*
 * Holds the credentials, business id and sample rate that a synthesizer reads when building and
 * signing requests; values are set only through the nested Builder.
 */
package com.selroza.tts;

/**
 * 合成参数
 */
public class TTSParams {

    /**
     * 8000Hz 采样率
     */
    public final static String rate8K = "8000";
    /**
     * 16000Hz 采样率
     */
    public final static String rate16K = "16000";
    /**
     * 22050Hz 采样率
     */
    public final static String rate22K = "22050";

    private String appId;
    private String appKey;
    private String businessId;
    /**
     * Defaults to "16000", so a Builder that never calls setSampleRate still yields a rate the
     * request body can parse.
     */
    private String sampleRate = TTSParams.rate16K;
    private String serialNo;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getSampleRate() {
        return sampleRate;
    }

    /**
     * 建造者，创建合成通道Config信息
     */
    public static class Builder {

        /**
         * build() returns this same object rather than a copy, so setters called after build still
         * change params already handed out.
         */
        private TTSParams ttsParams;

        public Builder() {
            ttsParams = new TTSParams();
        }

        public TTSParams build() {
            return ttsParams;
        }

        public Builder setAppId(String appId) {
            ttsParams.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            ttsParams.appKey = appKey;
            return this;
        }

        public Builder setBusinessId(String businessId) {
            ttsParams.businessId = businessId;
            return this;
        }

        /**
         * Only values parsing to 8000, 16000 or 22050 are kept as given; anything else, e.g.
         * "44100" or "abc", becomes "16000".
         */
        public Builder setSampleRate(String rate) {
            try {
                int sampleRate = Integer.parseInt(rate);
                if (sampleRate == 8000 || sampleRate == 16000 || sampleRate == 22050) {
                    ttsParams.sampleRate = rate;
                } else {
                    ttsParams.sampleRate = rate16K;
                }
            } catch (NumberFormatException ignore) {
                ttsParams.sampleRate = rate16K;
            }
            return this;
        }

        public Builder setSerialNo(String serialNo) {
            ttsParams.serialNo = serialNo;
            return this;
        }
    }
}
