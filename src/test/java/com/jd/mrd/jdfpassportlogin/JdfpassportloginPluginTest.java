/*
 * Tests the passport login plugin over its method channel. A fresh app is started and initialised
 * with iDaaS, one-key and app settings before each test. Helpers build argument maps from
 * key/value pairs, install fake packages in the shadow package manager so launches resolve, click
 * captcha dialogs and wait on pending replies. Answers that depend on another screen or app are
 * produced by building that screen or sending a broadcast, then running the main looper until the
 * reply is filled. Most replies are JSON text and are checked by substring.
 */
package com.jd.mrd.jdfpassportlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.jd.mrd.mrdAndroidlogin.R;
import com.jd.mrd.mrdAndroidlogin.activity.CommonJDWebViewActivity;
import com.jd.mrd.mrdAndroidlogin.activity.RiskControlWebActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginUtils;
import com.jd.mrd.mrdAndroidlogin.view.InputHistoryReceiverNameDialog;
import com.jd2025.xufujidriver.AppStart;
import com.jd2025.xufujidriver.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class JdfpassportloginPluginTest {
    /**
     * Every call in this class goes to this channel through the call helper.
     */
    private static final String CHANNEL = "jdfpassportlogin";
    private AppStart app;

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Arguments alternate key and value, so "account", "driver" gives {account=driver}. An odd
        // count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException,
        // and a repeated key keeps its last value.
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private AppStart.Reply call(String method, Object... args) throws Exception {
        // Waits up to one second. A call that is waiting on a dialog or another app returns with
        // kind still null.
        return app.call(CHANNEL, method, map(args), 1000);
    }

    /**
     * Registers the package with a launcher activity named pkg + ".Main", so the plugin finds the
     * app installed and its launch intent resolves to that package.
     */
    private static void install(String pkg) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Before
    public void start() throws Exception {
        app = new AppStart().start();
        // Initialises the plugin with every settings group. Each test then begins with init
        // already answered with success.
        AppStart.Reply init = call("init", "iDaasInfo", map("appId", "app", "appSecret", "secret", "tenantCode", "t1", "slideId", "s1",
                        "slideSence", "login", "loginHost", "sso.test", "source", "driver"), "iDaasDev", 0,
                "onKeyInfo", map("cmAppId", "cm", "cmAppKey", "cmk"), "appid", 100, "develop", 1, "isLoginSwith", true);
        assertEquals("success", init.kind);
    }

    private static void captcha(int button) {
        // Always clicks the most recent AlertDialog, so it must be called after the call that
        // raised the captcha.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the work posted by the click before the caller reads the reply.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void await(AppStart.Reply reply) throws InterruptedException {
        // The boolean that await returns is dropped, so on a timeout the next assertion on the
        // reply fails instead.
        AppStart.await(() -> reply.kind != null, 1000);
    }

    @Test
    public void idaasSignInAndSmsCalls() throws Exception {
        assertTrue(((String) call("idass_pwdLogin", "account", "driver", "pwd", "secret1").value).contains("\"code\":0"));
        // The "2fa_driver" account answers code 177 with a regKey rather than signing in. The
        // later 2FA calls carry that account and a regKey.
        String twoFactor = (String) call("idass_pwdLogin", "account", "2fa_driver", "pwd", "secret1").value;
        assertTrue(twoFactor.contains("\"code\":177") && twoFactor.contains("regKey"));

        AppStart.Reply reply = call("idass_sendMsgFor2FA", "account", "2fa_driver", "pwd", "secret1");
        // Sending the 2FA SMS first shows a captcha dialog, and the positive button lets the send
        // go on.
        captcha(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((String) reply.value).contains("\"code\":0"));
        assertTrue(((String) call("idass_loginSubmitFor2FA", "account", "2fa_driver", "pwd", "secret1", "authCode", "123456",
                "regKey", "k", "validateType", "sms").value).contains("\"code\":0"));

        reply = call("idass_sendLoginSMS", "mobile", "13800000000");
        captcha(DialogInterface.BUTTON_POSITIVE);
        assertTrue(((String) reply.value).contains("\"code\":0"));
        reply = call("idass_sendLoginSMS", "mobile", "13800000000");
        // Cancelling the captcha leaves the reply unanswered rather than answering an error.
        captcha(DialogInterface.BUTTON_NEGATIVE);
        assertNull(reply.kind);

        assertTrue(((String) call("idass_sendLoginSMSByImageCode", "mobile", "13800000000", "uuid", "u1", "captcha", "ab12").value).contains("\"code\":0"));
        // the server's refusals of an SMS send come back as errors
        assertEquals("400", call("idass_sendLoginSMSByImageCode", "mobile", "13800000000", "uuid", "u1").code);
        // Without a mobile number, the send still goes through the captcha and then answers error
        // code "400".
        reply = call("idass_sendLoginSMS");
        captcha(DialogInterface.BUTTON_POSITIVE);
        assertEquals("400", reply.code);
        reply = call("idass_sendMsgFor2FA", "account", "2fa_driver");
        captcha(DialogInterface.BUTTON_POSITIVE);
        assertEquals("400", reply.code);
        // init without the one-key arguments it needs answers an error
        assertEquals("-112", call("init", "onKeyInfo", map("cmAppId", "cm")).code);
        assertTrue(((String) call("loginAndRegisterBySms", "account", "13800000000", "authCode", "123456").value).contains("\"code\":0"));
    }

    @Test
    public void passwordAndVerifyCodeLoginWithTheLoadingOverlayAndTheReceiverNameDialog() throws Exception {
        // An empty password answers nothing and shows a toast instead.
        assertNull(call("loginWithAccountPassword", "account", "driver01", "password", "").kind);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        AppStart.Reply reply = call("loginWithAccountPassword", "account", "driver01", "password", "secret1");
        assertTrue(((String) reply.value).contains("\"pin\":\"driver01\""));
        // The loading overlay lives in MainActivity's own layout and is hidden again once the
        // login has answered.
        View overlay = app.activity().findViewById(R.id.loading_rlayout);
        assertEquals(View.GONE, overlay.getVisibility());

        // This verify code brings up the receiver name dialog. The reply waits until a name is
        // typed and the dialog's second button is clicked.
        reply = call("loginWithVerifyCode", "phone", "13800000000", "verifycode", "115");
        InputHistoryReceiverNameDialog dialog = (InputHistoryReceiverNameDialog) ShadowDialog.getLatestDialog();
        assertNull(reply.kind);
        ((EditText) dialog.findViewById(R.id.et_input)).setText("张三");
        dialog.findViewById(R.id.tv_btn_2).performClick();
        await(reply);
        assertTrue(((String) reply.value).contains("\"pin\":\"13800000000\""));

        // The "risk_driver" account opens RiskControlWebActivity with a URL carrying returnurl set
        // to LoginUtils.RETURN_URL.
        reply = call("loginWithAccountPassword", "account", "risk_driver", "password", "secret1");
        Intent risk = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(RiskControlWebActivity.class.getName(), risk.getComponent().getClassName());
        assertTrue(risk.getStringExtra("url").contains("returnurl=" + LoginUtils.RETURN_URL));

        // forgetPassword answers success at once and opens CommonJDWebViewActivity on a page whose
        // URL contains "mfindpwd".
        assertEquals("success", call("forgetPassword").kind);
        Intent web = shadowOf(app.activity()).getNextStartedActivity();
        assertEquals(CommonJDWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("mfindpwd"));
    }

    @Test
    public void weChatAnswerComesBackThroughTheEntryActivity() throws Exception {
        install("com.tencent.mm");
        AppStart.Reply reply = call("loginWithWx", "weixinId", "wx123");
        // With the package installed, loginWithWx launches it and keeps the reply pending.
        assertEquals("com.tencent.mm", shadowOf(app.activity()).getNextStartedActivity().getComponent().getPackageName());
        // a call made while WeChat answers keeps its own reply
        AppStart.Reply other = call("loginWithAccountPassword", "account", "driver01", "password", "secret1");

        // Building WXEntryActivity with these extras delivers the answer. The pending login then
        // answers with a pin made of "wx_" followed by the code, here "wx_C0DE".
        Intent answer = new Intent(app.activity(), WXEntryActivity.class)
                .putExtra("wx_type", 1).putExtra("wx_errcode", 0).putExtra("wx_code", "C0DE").putExtra("wx_state", "jdlogin");
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        await(reply);
        assertTrue(((String) reply.value).contains("\"pin\":\"wx_C0DE\""));
        assertTrue(((String) other.value).contains("\"pin\":\"driver01\""));

        // the risk check page hands its return to the callback the WeChat login set
        RiskControlWebActivity risk = Robolectric.buildActivity(RiskControlWebActivity.class,
                new Intent().putExtra("url", "https://risk.example/check")).setup().get();
        // The page is the first child of the activity's content view. A load of RETURN_URL is
        // intercepted (true) and finishes the activity.
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) risk.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, LoginUtils.RETURN_URL + "?ok=1"));
        assertTrue(risk.isFinishing());

        // WeChat too old: its install page opens in whatever browser the device has
        call("loginWithWx", "weixinId", "wx123");
        // Error code -5 brings up a dialog rather than answering. Idling lets it appear.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_type", 1).putExtra("wx_errcode", -5)).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // From here on, starting an activity that nothing resolves fails, so a browser for http is
        // registered before the dialog's button is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        while (shadowOf(app.activity()).getNextStartedActivity() != null) ;
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The positive button opens this address as a VIEW intent's data.
        assertEquals("http://weixin.qq.com/", shadowOf(app.activity()).getNextStartedActivity().getDataString());
    }

    /** Opens the app's return address as the JD app does, through the screen the manifest names for it. */
    private void jdAppReturns(String url) throws Exception {
        // The activity that handles the URL is looked up from the manifest and built with the same
        // intent, as the system would deliver it.
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        String screen = app.activity().getPackageManager().resolveActivity(back, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), back).setup();
    }

    @Test
    public void jdAppLoginAnswersWithTheTokenItReturns() throws Exception {
        // Without the JD package installed, loginWithJD answers nothing.
        assertNull(call("loginWithJD").kind);
        install("com.jingdong.app.mall");
        AppStart.Reply reply = call("loginWithJD");
        // A return without a thirdToken shows a failure toast and leaves the reply pending. The
        // following return with thirdToken=T1 answers pin "jd_T1".
        jdAppReturns(LoginUtils.OPENJD_RETURN_URL);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("授权登录失败", ShadowToast.getTextOfLatestToast());
        jdAppReturns(LoginUtils.OPENJD_RETURN_URL + "&thirdToken=T1");
        await(reply);
        assertTrue(((String) reply.value).contains("\"pin\":\"jd_T1\""));

        // a later JD login, and one after the login state was freed, get their own tokens
        reply = call("loginWithJD");
        jdAppReturns(LoginUtils.OPENJD_RETURN_URL + "&thirdToken=T2");
        await(reply);
        assertTrue(((String) reply.value).contains("\"pin\":\"jd_T2\""));
        // Even after LoginUtils.free, the next loginWithJD gets the token of its own return, T3.
        LoginUtils.free(app.activity());
        reply = call("loginWithJD");
        jdAppReturns(LoginUtils.OPENJD_RETURN_URL + "&thirdToken=T3");
        await(reply);
        assertTrue(((String) reply.value).contains("\"pin\":\"jd_T3\""));
    }

    @Test
    public void loginsThatNeedACaptchaGoThroughVerify() throws Exception {
        // The "captcha_driver" account goes through the verify step and still answers with its own
        // pin.
        assertTrue(((String) call("loginWithAccountPassword", "account", "captcha_driver", "password", "secret1").value)
                .contains("\"pin\":\"captcha_driver\""));
        // sendVerifyCode answers with the integer 60.
        assertEquals(60, call("sendVerifyCode", "phone", "17000000000").value);
    }

    @Test
    public void workWeChatAnswersTheCodeACancelOrAFailure() throws Exception {
        // init accepts Work WeChat settings alone. Their schema "ww1" becomes the broadcast action
        // used below.
        assertEquals("success", call("init", "iDaasInfo", map("appId", "app"), "iDaasDev", 2, "workwx", map("schema", "ww1", "appid", "a", "agentid", "g")).kind);
        install("com.tencent.wework");
        // Each row is the errCode to broadcast and the expected Reply.toString(). For example, 0
        // answers "success WW", carrying the code extra, while -1 and 1 answer errors -1 and -2.
        String[][] answers = {{"0", "success WW"}, {"-1", "error -1: 登录取消"}, {"1", "error -2: 登录失败"}};
        for (String[] answer : answers) {
            AppStart.Reply reply = call("onWWAuth");
            // The broadcast's action is the schema given to init, so this is the intent the plugin
            // waits for.
            RuntimeEnvironment.getApplication().sendBroadcast(
                    new Intent("ww1").putExtra("errCode", Integer.parseInt(answer[0])).putExtra("code", "WW"));
            await(reply);
            assertEquals(answer[1], reply.toString());
        }
    }

    @Test
    public void oneKeyLoginRegistersThroughTheCarrierAndWorkWeChatNeedsItsApp() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // With this SIM operator and line number, oneKeyLoginPreGetMobile masks the number. It
        // keeps the first three and last four digits: 13800001111 becomes 138****1111.
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setLine1Number("13800001111");
        assertEquals("138****1111", call("oneKeyLoginPreGetMobile").value);
        // An empty securityPhone answers error code "loginFail".
        assertEquals("loginFail", call("oneKeyLoginWithOperator", "securityPhone", "").code);
        assertTrue(((String) call("oneKeyLoginWithOperator", "securityPhone", "138****1111").value).contains("\"pin\":\"138****1111\""));

        // Work WeChat is not installed in this test, so onWWAuth answers error code "-11".
        call("init", "iDaasInfo", map("appId", "app"), "iDaasDev", 2, "workwx", map("schema", "ww1", "appid", "a", "agentid", "g"));
        assertEquals("-11", call("onWWAuth").code);
    }
}
