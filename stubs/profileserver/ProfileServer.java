/*
 * Stand-in for the game's profile server (its userProfile endpoint), which can't be had: a small
 * HTTP server on 127.0.0.1 that keeps the profiles it has seen by androidId. A device it knows is
 * answered as an existing user with its stored profile; a new one is stored and answered as
 * created. Point ServerConfig.baseUrl at url() to use it.
 */
package profileserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ProfileServer {
    private final HttpServer server;
    private final Map<String, JSONObject> profiles = new HashMap<>();

    private ProfileServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/userProfile", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
    }

    /** Starts a server on a free loopback port. */
    public static ProfileServer start() throws IOException {
        ProfileServer profileServer = new ProfileServer();
        profileServer.server.start();
        return profileServer;
    }

    /** The base url the app appends "userProfile" to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        int code;
        JSONObject reply = new JSONObject();
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new JSONException("POST a profile");
            }
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String androidId = request.getString("androidId");
            synchronized (profiles) {
                JSONObject profile = profiles.get(androidId);
                boolean known = profile != null;
                if (!known) {
                    profile = new JSONObject()
                            .put("name", request.getString("name"))
                            .put("androidId", androidId)
                            .put("dateOfJoin", String.valueOf(request.getLong("dateOfJoin")))
                            .put("rupee", request.getInt("rupee"));
                    profiles.put(androidId, profile);
                }
                reply = new JSONObject(profile.toString())
                        .put("status", 1)
                        .put("exiting_user", known)
                        .put("profile_create", !known)
                        .put("message", known ? "Profile found" : "Profile created");
            }
            code = 200;
        } catch (JSONException e) {
            code = 400;
            try {
                reply.put("status", 0).put("message", e.getMessage());
            } catch (JSONException ignored) {
                // the message is only a courtesy
            }
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
