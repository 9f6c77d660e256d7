// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginSdk.common;

/** A signed-in session's token; regKey and validateType when a second factor is asked. */
public class UserToken {
    private String token;
    private String regKey;
    private String validateType;

    public UserToken(String token, String regKey, String validateType) {
        this.token = token;
        this.regKey = regKey;
        this.validateType = validateType;
    }

    public String getRegKey() {
        return regKey;
    }

    public String getValidateType() {
        return validateType;
    }
}
