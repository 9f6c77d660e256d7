// Small working replacement of the face check's token service (the real one cannot be had), on
// loopback.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Answers generateAccessToken: a request carrying pin, or realName and idNo, gets a fresh token;
 * any other request is refused.
 */
public class TokenServer {
    private final HttpServer server;

    public TokenServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/v1/verification/generateAccessToken", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/verification/generateAccessToken";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            boolean person = !request.optString("realName").isEmpty() && !request.optString("idNo").isEmpty();
            if (person || !request.optString("pin").isEmpty()) {
                ReportServer.answer(exchange, 200, new JSONObject().put("result", "0")
                        .put("accessToken", UUID.randomUUID().toString()).toString());
                return;
            }
        } catch (Exception e) {
            // a body that is no JSON object is refused below
        }
        ReportServer.answer(exchange, 400, "{\"result\":\"1\",\"msg\":\"pin or realName and idNo required\"}");
    }
}
