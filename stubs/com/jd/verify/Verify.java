// Stand-in for the outside risk verification SDK (not rebuilt).
package com.jd.verify;

import android.app.Activity;
import android.text.TextUtils;

import com.jd.amon.sdk.JdBaseReporter.utils.Md5Utils;
import com.jd.verify.model.IninVerifyInfo;

/** The check passes at once for a session id and an account, with a vt made from both. */
public class Verify {
    private static final Verify instance = new Verify();

    public static Verify getInstance() {
        return instance;
    }

    public void setLoading(boolean loading) {
    }

    public void init(String sid, Activity activity, String rsn, String account, SSLDialogCallback callback) {
        if (TextUtils.isEmpty(sid)) {
            callback.invalidSessiongId();
        } else if (TextUtils.isEmpty(account)) {
            callback.onFail("account is required");
        } else {
            callback.onSuccess(new IninVerifyInfo(Md5Utils.md5(sid + account)));
        }
    }

    public void free() {
    }
}
