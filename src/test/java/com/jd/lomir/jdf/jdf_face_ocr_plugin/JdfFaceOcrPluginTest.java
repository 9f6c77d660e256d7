package com.jd.lomir.jdf.jdf_face_ocr_plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jd2025.xufujidriver.AppStart;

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

    private AppStart.Reply faceAuth(String... pairs) throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("appName", "driver");
        args.put("appAuthorityKey", "key");
        args.put("businessId", "biz");
        for (int i = 0; i < pairs.length; i += 2) args.put(pairs[i], pairs[i + 1]);
        return app.call("jdf_face_ocr_plugin", "startFaceAuth", args, 5000);
    }

    @Test
    public void personOrPinPassesWithTheCheckJson() throws Exception {
        AppStart.Reply reply = faceAuth("realName", "张三", "idNo", "110101199001011234");
        assertEquals("success", reply.kind);
        assertTrue(((String) reply.value).contains("\"code\":\"0\""));
        assertEquals("success", faceAuth("pin", "driver01").kind);
    }

    @Test
    public void missingIdentityOrRefusedTokenOrFailedCheckAnswerErrors() throws Exception {
        AppStart.Reply reply = faceAuth("realName", "张三");
        assertEquals("'error'", reply.code);
        assertTrue(reply.message.contains("基础信息有误"));

        app.tokenServer.stop();
        reply = faceAuth("pin", "driver01");
        assertEquals("'error'", reply.code);
        assertEquals("获取token失败", reply.message);

        app.tokenServer();
        reply = faceAuth("pin", "driver01", "appName", "");
        assertEquals("2", reply.code);
        assertTrue(reply.message.contains("missing appName"));
    }
}
