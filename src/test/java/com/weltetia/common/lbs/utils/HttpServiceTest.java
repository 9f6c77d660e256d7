/*
 * Starts a loopback HTTP server before each test that counts requests and answers every path with
 * 204 and no body. HttpService is then checked against it: a plain request returns that code with
 * an empty byte array, and a secure request with two attempts and fallback enabled throws without
 * any plain request reaching the handler.
 */
package com.weltetia.common.lbs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Pair;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // A length of -1 sends no body at all, which is why answer.second is expected to be an
            // empty array of length 0.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private String url(String scheme) {
        return scheme + "://127.0.0.1:" + server.getAddress().getPort() + "/lbs";
    }

    @Test
    public void anAnswerWithoutBodyGivesItsCodeAndAFailedSecureAttemptStaysSecure() throws Throwable {
        Pair<Integer, byte[]> answer = new HttpService.Builder().url(url("http")).body("{}").build().performRequest();
        assertEquals(204, (int) answer.first);
        assertEquals(0, answer.second.length);

        // The server speaks only plain HTTP, so the HTTPS handshake on this port cannot complete,
        // and the 500 ms timeout bounds each attempt.
        HttpService secure = new HttpService.Builder().url(url("https")).attempts(2).httpsFallToHttp(true).timeout(500).build();
        assertThrows(Exception.class, secure::performRequest);
        // The single request counted is the plain one from the first call; a fallback to http
        // would reach the handler and make the count 2.
        assertEquals(1, requests.get());
    }
}
