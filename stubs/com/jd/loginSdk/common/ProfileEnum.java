// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginSdk.common;

public enum ProfileEnum {
    TEST, UAT, PRO
}
