// Stand-in for the outside slide captcha SDK (not rebuilt): a dialog with a pass and a cancel button.
package com.selroza.captcha.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.selroza.captcha.IJdjrCaptchaCallback;

import java.util.UUID;

/** "通过" passes with a fresh validate token (code 0); "取消" fails with code -1. */
public class JdjrCaptchaDialog {
    private final AlertDialog dialog;

    JdjrCaptchaDialog(Activity activity, String title, final IJdjrCaptchaCallback callback) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setPositiveButton("通过", (d, w) -> callback.verifyComplete(true, UUID.randomUUID().toString(), 0))
                .setNegativeButton("取消", (d, w) -> callback.verifyComplete(false, "", -1))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private String title = "";
        private IJdjrCaptchaCallback callback;

        public Builder setSence(String scene) {
            return this;
        }

        public Builder setAppid(String appid) {
            return this;
        }

        public Builder setProduct(int product) {
            return this;
        }

        public Builder setUserIdentity(String identity) {
            return this;
        }

        public Builder setAutoValidateSuccessTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setCallback(IJdjrCaptchaCallback callback) {
            this.callback = callback;
            return this;
        }

        public JdjrCaptchaDialog build(Activity activity) {
            return new JdjrCaptchaDialog(activity, title, callback);
        }
    }
}
