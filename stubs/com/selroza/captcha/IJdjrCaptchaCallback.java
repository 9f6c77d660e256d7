// Stand-in for the outside slide captcha SDK (not rebuilt): a dialog with a pass and a cancel button.
package com.selroza.captcha;

public interface IJdjrCaptchaCallback {
    void verifyComplete(boolean verifyResult, String validate, int code);
}
