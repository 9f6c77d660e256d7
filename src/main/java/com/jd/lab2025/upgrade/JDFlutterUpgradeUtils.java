/*
 * Wraps the JDUpgrade SDK for this plugin: initConifg builds an UpgradeConfig from its arguments
 * plus the static partner and uuid fields and passes it to JDUpgrade.init, and upgrade starts
 * JDUpgrade.unlimitedCheckAndPop with a listener that only logs messages. UpgradeProvider calls
 * initConifg at app startup once consent is recorded, and UpgradePlugin calls upgrade when Dart
 * invokes the channel method.
 */
package com.jd.lab2025.upgrade;

import android.app.Application;
import android.util.Log;

import com.weltetia.sdk.jdupgrade.JDUpgrade;
import com.weltetia.sdk.jdupgrade.RemindType;
import com.weltetia.sdk.jdupgrade.UpgradeConfig;
import com.weltetia.sdk.jdupgrade.UpgradeEventListener;
import com.weltetia.sdk.jdupgrade.UpgradeType;

/**
 * 封装升级工具类
 */
public class JDFlutterUpgradeUtils {

    public static boolean custom = false;
    public static boolean autoCheck = false;// 自动检测设置
    /**
     * Read only inside initConifg, as uuid is, so a new value reaches the SDK only through a later
     * initConifg call.
     */
    public static String partner = "partner";// 渠道名称默认partner
    public static String acceptType = "";
    public static String uuid="";

    public static void initConifg(Application application,String Appkey, String AppSecret,String userId,int icon) {
        JDUpgrade.init(application, new UpgradeConfig.Builder(Appkey, AppSecret, icon)
                .setUuid(uuid)
                .setPartner(partner)
                .setUserId(userId)
                .setShowToast(false)
                .setIgnoreUserRejectInUnlimitedCheck(false)
                .setLogEnable(true)
                .setAutoInstallAfterDownload(true)
                .setAutoDownloadWithWifi(false).build());
    }

    public static void upgrade() {
        // Of the listener callbacks only onMessage acts; dialog and download events are ignored.
        JDUpgrade.unlimitedCheckAndPop(new UpgradeEventListener() {
            @Override
            public void onShowRemindDialog(RemindType remindType, UpgradeType upgradeType) {
            }

            @Override
            public void onMessage(String message) {
                Log.d("JDFlutterUpgradeUtils", "====>upgrade:message:" + message);
            }

            @Override
            public void onDownloadStart(boolean b) {
            }

            @Override
            public void onDownloadFinish(boolean b) {
            }

            @Override
            public void onCloseRemindDialog(RemindType remindType, UpgradeType upgradeType) {
            }
        });
    }
}
