// Stand-in for the outside upgrade SDK (not rebuilt): no server behind it.
package com.weltetia.sdk.jdupgrade;

public class UpgradeConfig {
    final String appKey;
    final String appSecret;
    final int icon;
    final String uuid;
    final String partner;
    final String userId;

    private UpgradeConfig(Builder b) {
        appKey = b.appKey;
        appSecret = b.appSecret;
        icon = b.icon;
        uuid = b.uuid;
        partner = b.partner;
        userId = b.userId;
    }

    public static class Builder {
        private final String appKey;
        private final String appSecret;
        private final int icon;
        private String uuid;
        private String partner;
        private String userId;

        public Builder(String appKey, String appSecret, int icon) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.icon = icon;
        }

        public Builder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setPartner(String partner) {
            this.partner = partner;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setShowToast(boolean show) {
            return this;
        }

        public Builder setIgnoreUserRejectInUnlimitedCheck(boolean ignore) {
            return this;
        }

        public Builder setLogEnable(boolean enable) {
            return this;
        }

        public Builder setAutoInstallAfterDownload(boolean auto) {
            return this;
        }

        public Builder setAutoDownloadWithWifi(boolean auto) {
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
