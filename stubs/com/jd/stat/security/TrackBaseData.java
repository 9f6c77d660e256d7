// Stand-in for the outside device fingerprint SDKs (not rebuilt).
package com.jd.stat.security;

public class TrackBaseData {
    public static class TrackBaseDataBuilder {
        /**
         * Setters drop their values here, so build() returns empty data, unlike the SDK's builder.
         */
        public TrackBaseDataBuilder partner(String v) {
            return this;
        }

        public TrackBaseDataBuilder deviceCode(String v) {
            return this;
        }

        public TrackBaseDataBuilder subunionId(String v) {
            return this;
        }

        public TrackBaseDataBuilder unionId(String v) {
            return this;
        }

        public TrackBaseDataBuilder pin(String v) {
            return this;
        }

        public TrackBaseDataBuilder useRemoteConfig(boolean v) {
            return this;
        }

        public TrackBaseData build() {
            return new TrackBaseData();
        }
    }
}
