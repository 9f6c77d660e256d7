/*
 * Lists the three environments a login can target.
 */
package com.jd.lomir.idaas.sdk;

/**
 * 登录环境
 */
public enum LoginEnum {
    TEST, UAT, PRO
}
