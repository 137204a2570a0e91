/*
 * Stand-in for the app's HTTP servers, which can't be had here, on 127.0.0.1 (the GRS and url
 * settings point at http://127.0.0.1:18080). A small router:
 * - /agreementservice/user: the agreement service. "as.user.sign" records, in memory, that the
 *   user of the access token consented to an agreement type (144 user agreement, 10035 privacy
 *   statement) in its latest version; "as.user.query" answers from that record (nothing for a
 *   type never signed), in the JSON that agreement.QueryAgreementResponse and
 *   SignAgreementResponse parse.
 * - /SNS/: the contact service (SnsContactService).
 * - /legal/ and /SNS/html/: the legal pages the app shows (files in pages/ beside this one).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class RestServer {
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer server;

    public final SnsContactService contactService = new SnsContactService();

    /** agrType -> latest version of that agreement. */
    private final Map<Integer, Long> latest = new ConcurrentHashMap<>();

    /** access token -> agrType -> {version signed, sign time}. */
    private final Map<String, Map<Integer, long[]>> signed = new ConcurrentHashMap<>();

    private RestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/agreementservice/user", this::agreement);
        server.createContext("/SNS/", contactService);
        server.createContext("/SNS/html/", this::page);
        server.createContext("/legal/", this::page);
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "RestServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static RestServer start(int port) throws IOException {
        return new RestServer(port);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("REST server stand-in on http://127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    public void stop() {
        server.stop(0);
    }

    /** A new version of an agreement type: whoever signed an older one must sign again. */
    public void publishAgreement(int agrType, long version) {
        latest.put(agrType, version);
    }

    private long latestVersion(int agrType) {
        return latest.getOrDefault(agrType, 1L);
    }

    private void agreement(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String token = form.get("access_token");
        JsonObject answer = new JsonObject();
        JsonObject request;
        try {
            request = JsonParser.parseString(form.getOrDefault("request", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            request = null;
        }
        if (token == null || token.isEmpty() || request == null) {
            answer.addProperty("errorCode", 1);
        } else if ("as.user.sign".equals(form.get("nsp_svc"))) {
            Map<Integer, long[]> user = signed.computeIfAbsent(token, key -> new ConcurrentHashMap<>());
            for (JsonElement item : request.getAsJsonArray("signInfo")) {
                JsonObject sign = item.getAsJsonObject();
                int agrType = sign.get("agrType").getAsInt();
                if (sign.has("isAgree") && sign.get("isAgree").getAsBoolean()) {
                    user.put(agrType, new long[] {latestVersion(agrType), System.currentTimeMillis()});
                } else {
                    user.remove(agrType);
                }
            }
            answer.addProperty("errorCode", 0);
        } else if ("as.user.query".equals(form.get("nsp_svc"))) {
            Map<Integer, long[]> user = signed.getOrDefault(token, new HashMap<>());
            JsonArray infos = new JsonArray();
            for (JsonElement item : request.getAsJsonArray("agrInfo")) {
                int agrType = item.getAsJsonObject().get("agrType").getAsInt();
                long[] sign = user.get(agrType);
                if (sign == null) {
                    continue;
                }
                JsonObject info = new JsonObject();
                info.addProperty("agrType", agrType);
                info.addProperty("version", sign[0]);
                info.addProperty("latestVersion", latestVersion(agrType));
                info.addProperty("needSign", sign[0] != latestVersion(agrType));
                info.addProperty("signTime", sign[1]);
                infos.add(info);
            }
            answer.addProperty("errorCode", 0);
            answer.add("signInfo", infos);
        } else {
            answer.addProperty("errorCode", 2);
        }
        send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Form fields, decoded once more where the client encoded a value before the form did. */
    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                if (value.startsWith("%7B") || value.contains("%22")) {
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                }
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), value);
            }
        }
        return form;
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.startsWith("/legal/") ? path.substring("/legal/".length()) : "service-policy";
        try (InputStream in = RestServer.class.getResourceAsStream("pages/" + name + ".html")) {
            if (in == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "text/html; charset=UTF-8", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
