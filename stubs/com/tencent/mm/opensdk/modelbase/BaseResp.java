// Stand-in for the WeChat open SDK (sign-in service, not rebuilt): "installed" asks the package manager.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
