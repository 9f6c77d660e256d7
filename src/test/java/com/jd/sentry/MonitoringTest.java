/*
 * Tests the monitoring set-up and the reporter's rules. Each test starts the app with a phone
 * number preference and a loopback report server that serves a rules JSON. It then waits for those
 * rules to show up in Sentry's config or the reporter's Strategy. Reports the server receives are
 * read as strings from reportServer.reports and matched by substring. The @After method stops the
 * servers.
 */
package com.jd.sentry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.jd.amon.sdk.JdBaseReporter.ReportSdk;
import com.jd.amon.sdk.JdBaseReporter.storage.StorageManager;
import com.jd.amon.sdk.JdBaseReporter.strategy.Strategy;
import com.jd.amon.sdk.JdBaseReporter.utils.CommonUtils;
import com.jd2025.xufujidriver.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MonitoringTest {
    private AppStart app;

    private AppStart start(File rules) throws Exception {
        // The phone number preference is what later appears as accountId in the first report.
        app = new AppStart().pref("flutter.phoneNumb", "13800000000").reportServer(rules);
        return app.start();
    }

    private static File rules(String json) throws Exception {
        // Each call writes its own temporary file, so tests don't share rule files.
        File file = File.createTempFile("rules", ".json");
        Files.write(file.toPath(), json.getBytes("UTF-8"));
        return file;
    }

    private static HashMap<String, String> data(String key) {
        HashMap<String, String> data = new HashMap<>();
        data.put("key", key);
        return data;
    }

    private static String curTime(String report) {
        // Takes the first curTime string value in the report text, or null when the report has
        // none.
        Matcher time = Pattern.compile("\"curTime\":\"([^\"]+)\"").matcher(report);
        return time.find() ? time.group(1) : null;
    }

    @After
    public void stop() {
        if (app != null) app.stop();
    }

    @Test
    public void startFetchesTheRulesAndReportsTheStartUpTime() throws Exception {
        // This rules file is read relative to the working directory the tests run in.
        start(new File("stubs/localserver/rules.json"));
        // The network switch is awaited because it turns on only once the fetched rules are
        // applied. The other switches are read after that.
        assertTrue(AppStart.await(() -> Sentry.getSentryConfig().isEnableNetworkInstrument(), 5000));
        SentryConfig config = Sentry.getSentryConfig();
        assertTrue(config.isEnableActivityInstrument());
        assertTrue(config.isEnableAppForegroud());
        assertFalse(config.isEnableBlockDetect());
        assertFalse(config.isEnableImageInstrument());
        assertFalse(config.isEnableWebViewInstrument());
        assertTrue(AppStart.await(() -> app.reportServer.reports.stream().anyMatch(r -> r.contains("startUpTime")), 5000));
        // The first report carries the stored phone number as accountId.
        assertTrue(app.reportServer.reports.get(0).contains("\"accountId\":\"13800000000\""));
    }

    @Test
    public void otherRulesGiveOtherStates() throws Exception {
        // Global switch on with only typeId 3 listed. Block detection turns on, and the switches
        // checked below stay off.
        start(rules("{\"switch\":\"1\",\"strategy\":[{\"typeId\":\"3\",\"chId\":\"1\",\"ret\":\"1\",\"rea\":\"1\"}]}"));
        assertTrue(AppStart.await(() -> Sentry.getSentryConfig().isEnableBlockDetect(), 5000));
        SentryConfig config = Sentry.getSentryConfig();
        assertFalse(config.isEnableNetworkInstrument());
        assertFalse(config.isEnableStartUpTime());
        assertFalse(config.isEnableActivityInstrument());
    }

    @Test
    public void realTimeDataReachesTheServerAndAFailedUploadIsKept() throws Exception {
        start(new File("stubs/localserver/rules.json"));
        Strategy strategy = ReportSdk.getReportsdk().getStrategy();
        // Data is sent only after the global switch has come on from the served rules.
        assertTrue(AppStart.await(strategy::isSwitchOn, 5000));

        // The last two arguments match the typeId and chId used in the rules, "5" and "1".
        ReportSdk.getReportsdk().sendData(data("sent"), "1.9.0", "5", "1");
        assertTrue(AppStart.await(() -> app.reportServer.reports.stream().anyMatch(r -> r.contains("\"key\":\"sent\"")), 5000));
        // each report is stamped when it is made
        String sent = app.reportServer.reports.stream().filter(r -> r.contains("\"key\":\"sent\"")).findFirst().get();
        // The first report and the one carrying "sent" carry different curTime values.
        assertNotEquals(curTime(app.reportServer.reports.get(0)), curTime(sent));

        // With the server stopped, the upload fails and the data is expected in the CORE table
        // instead.
        app.reportServer.stop();
        ReportSdk.getReportsdk().sendData(data("kept"), "1.9.0", "5", "1");
        StorageManager.Table core = StorageManager.getInstance(RuntimeEnvironment.getApplication()).forType(StorageManager.Type.CORE);
        // Waits up to ten seconds, because storing follows the failed upload.
        assertTrue(AppStart.await(() -> !core.query(10).isEmpty(), 10000));
        assertTrue(core.query(10).get(0).value.contains("\"key\":\"kept\""));
    }

    @Test
    public void rulesDecideWhatIsSentAndAreKeptForTheNextStart() throws Exception {
        // Global switch off, with type 5 channel 1 enabled. The wait below confirms the rules were
        // loaded before anything is sent.
        start(rules("{\"switch\":\"0\",\"strategy\":[{\"typeId\":\"5\",\"chId\":\"1\",\"ret\":\"1\",\"rea\":\"1\"}]}"));
        Strategy strategy = ReportSdk.getReportsdk().getStrategy();
        assertTrue(AppStart.await(() -> strategy.getEntity("5", "1") != null, 5000));
        // the global switch is off: nothing is sent, whatever the type says
        ReportSdk.getReportsdk().sendData(data("off"), "1.9.0", "5", "1");
        // a report's answer carries no rules and changes nothing; broken rules are ignored
        strategy.update("{\"code\":\"0\"}");
        strategy.update("{not json");
        // Type 5 channel 1 is still enabled after both ignored updates.
        assertTrue(strategy.isTypeEnabled("5", "1"));
        // The same type with ret "0" turns it off while the global switch turns on.
        strategy.update("{\"switch\":\"1\",\"strategy\":[{\"typeId\":\"5\",\"chId\":\"1\",\"ret\":\"0\",\"rea\":\"1\"}]}");
        assertFalse(strategy.isTypeEnabled("5", "1"));
        ReportSdk.getReportsdk().sendData(data("disabled"), "1.9.0", "5", "1");
        // The pause gives any upload time to arrive before checking that no report carries a
        // "key".
        Thread.sleep(500);
        assertEquals(0, app.reportServer.reports.stream().filter(r -> r.contains("\"key\"")).count());

        // the next process starts from the kept rules, before any answer from the server
        System.setProperty(CommonUtils.URL_SETTING, "http://127.0.0.1:1/report");
        Strategy next = new Strategy(RuntimeEnvironment.getApplication());
        // The kept rules are the last update: switch on, and type 5 channel 1 disabled.
        assertTrue(next.isSwitchOn());
        assertFalse(next.isTypeEnabled("5", "1"));
        assertFalse(next.isRealTime("6", "1"));
    }
}
