// Stand-in for the Work WeChat open SDK (sign-in service, not rebuilt): "installed" asks the package manager.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    void unregisterApp();

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);

    void detach();
}
