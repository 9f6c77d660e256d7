// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

public abstract class OnLoginCallback extends OnCommonCallback {
    public OnLoginCallback(LoginFailProcessor processor) {
        super(processor);
    }

    @Override
    public void onFail(FailResult fail) {
    }
}
