// Stand-in for an outside device SDK (not rebuilt): it answers from the device as Android gives it.
package com.jd.android.sdk.oaid;

public interface OaidInfoRequestListener {
    void onResult(OaidInfo oaidInfo);
}
