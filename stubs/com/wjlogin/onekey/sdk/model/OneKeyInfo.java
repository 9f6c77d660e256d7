// Stand-in for the outside one-key (carrier) sign-in SDK (not rebuilt): the carrier comes from the SIM as Android gives it.
package com.wjlogin.onekey.sdk.model;

/** The app ids and keys of the three carriers. */
public class OneKeyInfo {
    private String cmAppId;
    private String cmAppKey;
    private String cuAppId;
    private String cuAppKey;
    private String ctAppId;
    private String ctAppKey;

    public String getCmAppId() {
        return cmAppId;
    }

    public void setCmAppId(String cmAppId) {
        this.cmAppId = cmAppId;
    }

    public String getCmAppKey() {
        return cmAppKey;
    }

    public void setCmAppKey(String cmAppKey) {
        this.cmAppKey = cmAppKey;
    }

    public String getCuAppId() {
        return cuAppId;
    }

    public void setCuAppId(String cuAppId) {
        this.cuAppId = cuAppId;
    }

    public String getCuAppKey() {
        return cuAppKey;
    }

    public void setCuAppKey(String cuAppKey) {
        this.cuAppKey = cuAppKey;
    }

    public String getCtAppId() {
        return ctAppId;
    }

    public void setCtAppId(String ctAppId) {
        this.ctAppId = ctAppId;
    }

    public String getCtAppKey() {
        return ctAppKey;
    }

    public void setCtAppKey(String ctAppKey) {
        this.ctAppKey = ctAppKey;
    }
}
