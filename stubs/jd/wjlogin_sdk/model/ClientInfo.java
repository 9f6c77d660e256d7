// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.model;

public class ClientInfo {
    private short dwAppID;
    private String appName;
    private int dwGetSig;
    private String unionId;
    private String subunionId;
    private String partner;

    public short getDwAppID() {
        return dwAppID;
    }

    public void setDwAppID(short dwAppID) {
        this.dwAppID = dwAppID;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDwGetSig(int dwGetSig) {
        this.dwGetSig = dwGetSig;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setSubunionId(String subunionId) {
        this.subunionId = subunionId;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }
}
