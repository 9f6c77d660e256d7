/*
 * Starts app-wide services for the Flutter application. attachBaseContext records a start time and
 * installs the base-info callbacks. onCreate then requests the OAID, reads the stored phone number
 * to set up the reporting SDK, and may run an upgrade check. SentryTimeWatcher start and end marks
 * bracket onCreate so its duration is recorded.
 */
package com.jd2025.xufujidriver;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.jd.amon.sdk.JdBaseReporter.entity.UserProfile;
import com.jd.sentry.Sentry;
import com.jd.sentry.SentryConfig;
import com.jd.sentry.SentryTimeWatcher;
import com.jd.lab2025.upgrade.JDFlutterUpgradeUtils;
import com.weltetia.sdk.baseinfo.BaseInfo;
import com.weltetia.sdk.uuid.UUID;

import io.flutter.app.FlutterApplication;

public class DriverApplication extends FlutterApplication {
    private String userid;
    public static long shooterStartTime ;

    @Override
    public void onCreate() {
        SentryTimeWatcher.recordMethodTimeStart();
        super.onCreate();
        MultiDex.install(this);
        //请求 oaid
        BaseInfoHelper.requestOAID(this);

        SharedPreferences prefs = getSharedPreferences(BaseInfoHelper.SP_FILE_NAME, Context.MODE_PRIVATE);
        userid = prefs.getString(BaseInfoHelper.sp_prefix+"phoneNumb","");
        initJDsShooter();
        // The upgrade runs only when an OAID is already available and the current process name
        // equals the package name, that is, in the main process. If the OAID is empty at this
        // point, the upgrade is skipped.
        String oaid = BaseInfo.getOAID();
        // 子进程运行时，不进行升级任务
        if (!TextUtils.isEmpty(oaid) && getApplicationContext().getPackageName().equals(getCurrentProcessName())) {
            // The OAID is reused as the upgrade module's uuid.
            JDFlutterUpgradeUtils.uuid = oaid;
            JDFlutterUpgradeUtils.initConifg(this,
                    "YOUR_APP_ID","YOUR_APP_SECRET",null,R.drawable.load_logo);
            //立即升级
            JDFlutterUpgradeUtils.upgrade();
        }

        SentryTimeWatcher.recordMethodTimeEnd();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The time is taken before anything else, so the attach mark covers all of the
        // base-context setup.
        shooterStartTime= SystemClock.elapsedRealtime();
        super.attachBaseContext(base);
        // The base-info callbacks are installed here, before onCreate, so they already exist when
        // onCreate requests the OAID.
        BaseInfoHelper.initBaseInfoSDK(base);
        SentryTimeWatcher.markAppAttachBaseContextData(shooterStartTime);
    }

    private void initJDsShooter() {
        // Reporting is set up only when a phone number has been stored; with the empty default,
        // nothing is initialized in this process.
        if(userid == null || "".equals(userid)){
            return;
        }
        Sentry.initialize(SentryConfig.newBuilder(DriverApplication.this)
                .setAppId("YOUR_APP_ID")
                .setIsReportByRealTime(true)
                .setAccountIdConfig(() -> userid)
                .setUuidConfig(new UserProfile.IUUIDCallBack() {
                    @Override
                    public String uuid() {
                        return UUID.readDeviceUUIDBySync(getApplicationContext());
                    }
                })
                .build());
    }

    /**
     * 子进程运行时，不进行升级任务
     */
    private String getCurrentProcessName() {
        // Scans the running processes for this pid. If none matches, it returns an empty string,
        // which makes the main-process check in onCreate fail.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }

        }
        return processName;
    }
}
