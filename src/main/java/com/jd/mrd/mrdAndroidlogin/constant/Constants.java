/*
 * A public static field, so any code can set it at run time.
 */
package com.jd.mrd.mrdAndroidlogin.constant;

public class Constants {
    /** 微信开放平台 appid，微信登录时设置 */
    public static String WXAPP_ID = "";
}
