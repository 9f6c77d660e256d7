package com.jd.mrd.mrdAndroidlogin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jd.mrd.mrdAndroidlogin.util.LoginUtils;

/**
 * The JD app opens this screen with LoginUtils.OPENJD_RETURN_URL; the thirdToken it appends goes to
 * LoginUtils by the local broadcast its JD login waits for.
 */
public class OpenJDReturnActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(LoginUtils.LOCAL_BROADCAST_JINGDONGLOGIN)
                .putExtra("thirdToken", data == null ? null : data.getQueryParameter("thirdToken")));
        finish();
    }
}
