/*
 * Robolectric tests of how app start treats the upgrade SDK and monitoring, depending on stored
 * Flutter preferences and whether a device OAID is set. Log output is read by tag through
 * ShadowLog, and the agreement flag is read from the FlutterSharedPreferences file, whose keys
 * carry the flutter. prefix. Each test starts its own AppStart with its own preferences.
 */
package com.jd.lab2025.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd2025.xufujidriver.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLog;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpgradeStartTest {
    /**
     * Joins every message logged under one tag with newlines, so contains can match any entry; a
     * tag with no entries gives an empty string.
     */
    private static String log(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
    }

    /**
     * Reads false when the key was never written, so a missing flag counts as not agreed.
     */
    private static boolean agreedStored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getBoolean("flutter.is_user_agreed", false);
    }

    @Test
    public void agreedStartWithOaidChecksAtStartAndOnDartsCall() throws Exception {
        AppStart app = new AppStart().pref("flutter.is_user_agreed", true);
        app.oaid = "OAID-7";
        app.start();
        assertTrue(log("UpgradeProvider").contains("UpgradeProvider 初始化 appKey:YOUR_UPGRADE_APPKEY"));
        assertTrue(log("JDFlutterUpgradeUtils").contains("checked appKey=YOUR_APP_ID uuid=OAID-7"));
        // Unlike the next test, no flutter.phoneNumb is stored here, and the report SDK stays
        // uninitialised.
        assertFalse(ReportSdk.getReportsdk().hasInit());

        // Clearing first makes the next log check match only what the Dart upgrade call produced.
        ShadowLog.clear();
        assertEquals("success", app.call("plugins.flutter.jd.2025lab/upgrade", "upgrade", null, 0).kind);
        assertTrue(log("JDFlutterUpgradeUtils").contains("====>upgrade:message:checked appKey="));
        // check is not handled on the upgrade channel.
        assertEquals("notImplemented", app.call("plugins.flutter.jd.2025lab/upgrade", "check", null, 0).kind);
    }

    @Test
    public void splashProtocolFalseCountsAsAgreementAndIsStored() throws Exception {
        // Only splash_protocol and a phone number are stored; the agreement flag must be written
        // by the start itself.
        new AppStart().pref("flutter.splash_protocol", false).pref("flutter.phoneNumb", "13800000000").start();
        assertTrue(agreedStored());
        assertTrue(log("UpgradeProvider").contains("SDK完成初始化"));
        // no OAID on this device: no check at start, but monitoring starts for the stored account
        assertEquals("", log("JDFlutterUpgradeUtils"));
        assertTrue(ReportSdk.getReportsdk().hasInit());
    }

    @Test
    public void notAgreedSkipsTheSdkAndTheCheckSaysSo() throws Exception {
        AppStart app = new AppStart().pref("flutter.splash_protocol", true);
        app.oaid = "OAID-7";
        app.start();
        assertTrue(log("UpgradeProvider").contains("不初始化Upgrade sdk"));
        assertFalse(agreedStored());
        // Without agreement no check runs at start; the later upgrade call only logs that it came
        // before init.
        assertEquals("", log("JDFlutterUpgradeUtils"));

        app.call("plugins.flutter.jd.2025lab/upgrade", "upgrade", null, 0);
        assertTrue(log("JDFlutterUpgradeUtils").contains("upgrade check before init"));
    }
}
