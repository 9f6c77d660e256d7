// Stand-in for the outside IDaaS sign-in SDK (not rebuilt): no server; it answers from the request.
package com.jd.loginsdkmodule.sdk.callback;

import com.jd.loginSdk.model.BaseResponse;

public interface CommonCallBack<T> {
    void onSuccess(BaseResponse<T> data);

    void onError(BaseResponse<T> data);
}
