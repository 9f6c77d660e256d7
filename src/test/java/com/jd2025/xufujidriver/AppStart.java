/*
 * Test harness that starts a fresh app process inside one class loader and talks to it the way
 * Dart does. The settings (pref, reportServer, tokenServer and the oaid field) are applied before
 * start. start resets static singletons, writes the preferences file, creates the manifest's
 * providers and sets up MainActivity. call then sends channel messages through the engine's
 * DartExecutor and collects the answer in a Reply while running the main looper. await waits on
 * any condition the same way, and stop shuts down the loopback servers that were started.
 */
package com.jd2025.xufujidriver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.garronia.jdfspeechsynthesis.tts.TTSUtil;
import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.entity.DeviceInfo;
import com.jd.amon.sdk.JdBaseReporter.storage.StorageManager;
import com.jd.amon.sdk.JdBaseReporter.utils.CommonUtils;
import com.jd.lab2025.upgrade.UpgradeProvider;
import com.jd.sentry.Sentry;
import com.jd.sentry.SentryTimeWatcher;
import com.weltetia.sdk.jdupgrade.JDUpgrade;

import com.jd.lomir.jdf.jdf_face_ocr_plugin.GetIdentityTokenLoader;
import com.jd.mrd.jdfpassportlogin.IdaasLoginPluginUtil;
import com.jd.mrd.jdfpassportlogin.WWAuthUtil;
import com.jd.mrd.mrdAndroidlogin.util.LoginParamConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginUtils;
import com.jd.mrd.mrdAndroidlogin.view.CommonLoadingDialog;

import localserver.ReportServer;
import localserver.TokenServer;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as the host does: the device and the stored preferences first, then the process
 * (application and providers), then MainActivity with its engine. Tests that use it run with
 * {@code @LazyApplication(LazyLoad.ON)}, so that nothing starts before {@link #start}.
 */
public class AppStart {
    /**
     * Written to FlutterSharedPreferences.xml by start. Boolean values become boolean entries,
     * Integer values int entries, and any other type a string entry.
     */
    public final Map<String, Object> prefs = new HashMap<>();
    /**
     * When set, start stores it under "oaid" in secure settings before the app starts.
     */
    public String oaid;
    /**
     * Null until start runs, so activity and dart can only be used after start.
     */
    public ActivityController<MainActivity> controller;

    public AppStart pref(String key, Object value) {
        prefs.put(key, value);
        return this;
    }

    public ReportServer reportServer;

    /** Serves the given rules to the reporter on loopback and points the report setting at it. */
    public AppStart reportServer(File rules) throws Exception {
        reportServer = new ReportServer(0, rules);
        // Set as a system property before start, so the reporter created during start sees this
        // server's address.
        System.setProperty(CommonUtils.URL_SETTING, reportServer.url());
        return this;
    }

    public TokenServer tokenServer;

    /** Serves face check tokens on loopback and points the token loader at it. */
    public AppStart tokenServer() throws Exception {
        tokenServer = new TokenServer(0);
        // onlineUri is static and newProcess does not reset it, so it keeps this address for later
        // starts in the same class loader.
        GetIdentityTokenLoader.onlineUri = tokenServer.url();
        return this;
    }

    /**
     * Each server is stopped only if its builder was called.
     */
    public void stop() {
        if (reportServer != null) reportServer.stop();
        if (tokenServer != null) tokenServer.stop();
    }

    /** A new process: the static state an earlier start left in this class loader is cleared. */
    static void newProcess() throws Exception {
        // Each row is a class, a static field name and the value that field gets. LoginParamConfig
        // gets a fresh instance rather than null.
        Object[][] fields = {
                {ReportSdk.class, "reportsdk", null}, {UpgradeProvider.class, "isUserAgreed", false},
                {BaseInfoHelper.class, "isUserAgreed", false}, {Sentry.class, "sentryConfig", null},
                {SentryTimeWatcher.class, "reported", false}, {SentryTimeWatcher.class, "startUpTime", -1L},
                {JDUpgrade.class, "config", null}, {StorageManager.class, "instance", null},
                {DeviceInfo.class, "instance", null}, {TTSUtil.class, "mTTS", null},
                {Class.forName("com.garronia.jdfspeechsynthesis.tts.SystemTTS"), "mTextToSpeech", null},
                {LoginUtils.class, "helper", null}, {LoginUtils.class, "oneKeyLoginHelper", null},
                {LoginUtils.class, "loginParamConfig", new LoginParamConfig()}, {LoginUtils.class, "jdResponseReceiver", null},
                {LoginUtils.class, "clientInfo", null}, {IdaasLoginPluginUtil.class, "mIdaasLoginPluginUtil", null},
                {WWAuthUtil.class, "wwAuthUtil", null}, {CommonLoadingDialog.class, "dialog", null}};
        for (Object[] f : fields) {
            // A renamed or removed field makes getDeclaredField throw NoSuchFieldException,
            // failing every start.
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            // set with a null target works because every listed field is static.
            field.set(null, f[2]);
        }
        // The lifecycle dispatcher keeps a static initialised flag. Clearing it lets the next
        // application start set it up again.
        Field lifecycle = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
        lifecycle.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) lifecycle.get(null)).set(false);
    }

    public AppStart start() throws Exception {
        // Statics are cleared first, so the providers and activity created below start from empty
        // state.
        newProcess();
        if (oaid != null) {
            Settings.Secure.putString(null, "oaid", oaid);
        }
        // The preferences file has to exist before the providers and MainActivity below start.
        File dir = new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("com.jd2025.xufujidriver-dataDir").toFile(), "shared_prefs");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "FlutterSharedPreferences.xml"))) {
            out.write("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n");
            for (Map.Entry<String, Object> e : prefs.entrySet()) {
                Object v = e.getValue();
                // For example, pref("flutter.phoneNumb", "13800000000") writes a string element
                // with the value as text, while pref("x", true) writes a boolean element with
                // value="true".
                String type = v instanceof Boolean ? "boolean" : v instanceof Integer ? "int" : "string";
                out.write(type.equals("string")
                        ? "<string name=\"" + e.getKey() + "\">" + v + "</string>\n"
                        : "<" + type + " name=\"" + e.getKey() + "\" value=\"" + v + "\" />\n");
            }
            out.write("</map>\n");
        }
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric makes a manifest's providers only when asked for: make them as a process start does
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider class named in the manifest is loaded by name and created with its own
            // ProviderInfo.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        // setup runs the activity through create, start, postCreate, resume and visible, which
        // brings up the Flutter engine used by dart.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return this;
    }

    public MainActivity activity() {
        return controller.get();
    }

    public DartExecutor dart() {
        return activity().getFlutterEngine().getDartExecutor();
    }

    /** Sends one call as Dart does and waits up to timeoutMs for its reply. */
    public Reply call(String channel, String method, Object arguments, long timeoutMs) throws InterruptedException {
        Reply reply = new Reply();
        // The Reply itself is the callback, so whichever of its methods the plugin calls fills it.
        dart().send(channel, new MethodCall(method, arguments), reply);
        long end = System.currentTimeMillis() + timeoutMs;
        // Idles the main looper every 20 ms until a reply arrives or the time is up. With a zero
        // timeout the loop is skipped.
        while (reply.kind == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The last idle runs already posted work even on a zero timeout. The reply can still be
        // pending when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    /** Waits up to timeoutMs for the condition, running the main looper meanwhile. */
    public static boolean await(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before any idling, so one that is already true returns at once
        // without running the looper.
        while (!condition.getAsBoolean()) {
            // Returns false only after the deadline has passed. Callers that ignore the result use
            // this as a timed idle.
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return true;
    }

    /** A JSON text as Dart's codec hands it over: objects as Maps, arrays as Lists. */
    public static Object fromJson(Object json) throws Exception {
        // Objects and arrays are converted recursively, so nested values come back as Maps and
        // Lists all the way down.
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(fromJson(((JSONArray) json).get(i)));
            return list;
        }
        // JSONObject.NULL becomes null, and strings, numbers and booleans are returned as they
        // are.
        return json == JSONObject.NULL ? null : json;
    }

    /**
     * A call's answer. kind stays null until the plugin answers and is written last in each
     * callback.
     */
    public static class Reply implements MethodChannel.Result {
        /**
         * Because kind is volatile and written after the other fields, a thread that reads a
         * non-null kind also sees value, code and message.
         */
        public volatile String kind;
        public Object value;
        public String code;
        public String message;

        @Override
        public void success(Object result) {
            value = result;
            kind = "success";
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            code = errorCode;
            message = errorMessage;
            value = errorDetails;
            kind = "error";
        }

        @Override
        public void notImplemented() {
            kind = "notImplemented";
        }

        @Override
        public String toString() {
            if (kind == null) return "no reply";
            // An error with code "-1", message "登录取消" and no details gives "error -1: 登录取消".
            // Success with "WW" gives "success WW", and notImplemented gives "notImplemented".
            if ("error".equals(kind)) return "error " + code + ": " + message + (value == null ? "" : " " + value);
            return "success".equals(kind) ? "success " + value : kind;
        }
    }
}
