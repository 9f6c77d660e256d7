// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginSdk.common;

public enum SceneEnum {
    LOGIN_SMS_SCENE, REGISTER_SMS_SCENE
}
