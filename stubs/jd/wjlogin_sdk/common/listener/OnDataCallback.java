// Stand-in for the outside WJLogin sign-in SDK (not rebuilt): no server; it answers from the request.
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/** A request's answer with data; with a processor, refusals go to the processor instead of onFail. */
public abstract class OnDataCallback<T> {
    final FailProcessor processor;

    public OnDataCallback() {
        this(null);
    }

    public OnDataCallback(FailProcessor processor) {
        this.processor = processor;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);

    public void refuse(FailResult fail) {
        if (processor != null) processor.dispatch(fail);
        else onFail(fail);
    }
}
