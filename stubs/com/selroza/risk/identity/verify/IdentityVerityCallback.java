// Stand-in for the camera face check SDK (a device, not rebuilt).
package com.selroza.risk.identity.verify;

import android.os.Bundle;

public interface IdentityVerityCallback {
    void onVerifyResult(int i, String businessId, String token, Bundle bundle, String callbackJsonString);
}
