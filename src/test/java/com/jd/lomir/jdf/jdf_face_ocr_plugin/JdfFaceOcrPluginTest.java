/*
 * Robolectric tests for startFaceAuth on the jdf_face_ocr_plugin channel, each run against an app
 * started with a token server and stopped afterwards. They check that a real name with an id
 * number, or a pin, succeeds and that a second call made while one is running is refused with
 * already_active. They also check that a missing id number, a stopped token server and an empty
 * appName each answer with their own code and message.
 */
package com.jd.lomir.jdf.jdf_face_ocr_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd2025.xufujidriver.AppStart;

import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class JdfFaceOcrPluginTest {
    private AppStart app;

    @Before
    public void start() throws Exception {
        app = new AppStart().tokenServer().start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Starts from the three required arguments, then applies the key/value pairs in order, so a
     * later pair overwrites a default, as the empty appName does; an odd number of strings throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> args(String... pairs) {
        Map<String, Object> args = new HashMap<>();
        args.put("appName", "driver");
        args.put("appAuthorityKey", "key");
        args.put("businessId", "biz");
        for (int i = 0; i < pairs.length; i += 2) args.put(pairs[i], pairs[i + 1]);
        return args;
    }

    private AppStart.Reply faceAuth(String... pairs) throws Exception {
        return app.call("jdf_face_ocr_plugin", "startFaceAuth", args(pairs), 5000);
    }

    @Test
    public void personOrPinPassesWithTheCheckJson() throws Exception {
        AppStart.Reply reply = faceAuth("realName", "张三", "idNo", "110101199001011234");
        assertEquals("success", reply.kind);
        // The success value is the check result as JSON text, with code "0".
        assertTrue(((String) reply.value).contains("\"code\":\"0\""));
        assertEquals("success", faceAuth("pin", "driver01").kind);

        // a second call while the first waits for its token is turned away; the first goes on
        AppStart.Reply first = new AppStart.Reply();
        AppStart.Reply second = new AppStart.Reply();
        app.dart().send("jdf_face_ocr_plugin", new MethodCall("startFaceAuth", args("pin", "driver01")), first);
        app.dart().send("jdf_face_ocr_plugin", new MethodCall("startFaceAuth", args("pin", "driver02")), second);
        // The refusal is checked right after sending, while first is polled through await for up
        // to 5000 ms.
        assertEquals("already_active", second.code);
        assertTrue(AppStart.await(() -> first.kind != null, 5000));
        assertEquals("success", first.kind);
    }

    @Test
    public void missingIdentityOrRefusedTokenOrFailedCheckAnswerErrors() throws Exception {
        AppStart.Reply reply = faceAuth("realName", "张三");
        // The error code is the literal text 'error', quotes included.
        assertEquals("'error'", reply.code);
        assertTrue(reply.message.contains("基础信息有误"));

        // With the token server stopped, getting a token fails; calling tokenServer() afterwards
        // starts one again for the last case.
        app.tokenServer.stop();
        reply = faceAuth("pin", "driver01");
        assertEquals("'error'", reply.code);
        assertEquals("获取token失败", reply.message);

        app.tokenServer();
        reply = faceAuth("pin", "driver01", "appName", "");
        // Code 2 with "missing appName" comes from a failed check after a token was obtained, not
        // from the token step.
        assertEquals("2", reply.code);
        assertTrue(reply.message.contains("missing appName"));
    }
}
