// Stand-in for an outside device SDK (not rebuilt): it answers from the device as Android gives it.
package com.jd.android.sdk.oaid;

public class OaidInfo {
    private final String oaid;

    public OaidInfo(String oaid) {
        this.oaid = oaid;
    }

    public String getOAID() {
        return oaid;
    }
}
