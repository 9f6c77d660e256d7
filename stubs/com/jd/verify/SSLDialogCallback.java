// Stand-in for the outside risk verification SDK (not rebuilt).
package com.jd.verify;

import com.jd.verify.model.IninVerifyInfo;

public interface SSLDialogCallback {
    void onSuccess(IninVerifyInfo ininVerifyInfo);

    void onFail(String error);

    void showButton(int buttonCount);

    void invalidSessiongId();

    void onSSLError();
}
