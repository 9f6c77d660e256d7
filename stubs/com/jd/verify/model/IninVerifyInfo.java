// Stand-in for the outside risk verification SDK (not rebuilt).
package com.jd.verify.model;

public class IninVerifyInfo {
    private final String vt;

    public IninVerifyInfo(String vt) {
        this.vt = vt;
    }

    public String getVt() {
        return vt;
    }
}
