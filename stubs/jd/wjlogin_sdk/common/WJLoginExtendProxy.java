// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common;

public interface WJLoginExtendProxy {
    String getUuid();

    String getDeviceFinger();

    String getJMAFinger();

    String getArea();
}
