/*
 * Returns the ILoadinDialog that CommonLoadingDialog.getInstanceDialog gives, for showing during
 * requests.
 */
package com.jd.mrd.mrdAndroidlogin.constant;

import com.jd.mrd.mrdAndroidlogin.Interface.ILoadinDialog;
import com.jd.mrd.mrdAndroidlogin.view.CommonLoadingDialog;

public class NetworkConstant {
    /** 请求时的加载中遮罩 */
    public static ILoadinDialog getDialog() {
        return CommonLoadingDialog.getInstanceDialog();
    }
}
