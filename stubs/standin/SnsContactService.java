/*
 * Stand-in for the vendor's contact (SNS) server, which can't be had here: the service under
 * /SNS/ that cms/channel/SnsServiceApi posts to (ISNS/loginSNS, ISNS/updatePushToken,
 * IContract/getContractList, addContract, delContract, getContractStat), answering in the JSON
 * the app's response classes parse, plus GET /SNS/kit/userData?userID= for the SNS-kit stand-in.
 * It knows the accounts of accounts.properties beside this file (<userId>.token, .name, .phone,
 * .contacts), keeps each account's contacts in memory from there on, and matches an address to
 * an account by its user id or its phone number. A contact is online while the XMPP server
 * stand-in of this process has it connected.
 * Mounted by standin.RestServer on /SNS/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

public final class SnsContactService implements HttpHandler {

    private static final String COOKIE = "JSESSIONID";

    /** The XMPP domain of an account that is not connected (the XMPP stand-in's default). */
    private static final String DOMAIN = "localhost";

    private final Properties accounts = new Properties();
    private final Map<String, Set<String>> contacts = new HashMap<>();
    private final Map<String, Integer> versions = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();

    public SnsContactService() throws IOException {
        try (InputStream in = SnsContactService.class.getResourceAsStream("accounts.properties")) {
            accounts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String key : accounts.stringPropertyNames()) {
            if (key.endsWith(".token")) {
                String user = key.substring(0, key.length() - ".token".length());
                Set<String> list = new LinkedHashSet<>();
                for (String id : accounts.getProperty(user + ".contacts", "").split(",")) {
                    if (!id.trim().isEmpty()) {
                        list.add(id.trim());
                    }
                }
                contacts.put(user, list);
                versions.put(user, 1);
            }
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject request = parse(exchange.getRequestBody());
        JsonObject answer;
        if (path.endsWith("/kit/userData")) {
            answer = userData(exchange.getRequestURI().getQuery());
        } else if (path.endsWith("/ISNS/loginSNS")) {
            answer = login(request, exchange);
        } else {
            String user = sessions.get(cookie(exchange.getRequestHeaders().getFirst("Cookie")));
            if (user == null) {
                answer = error("1002", "session invalid");
            } else if (path.endsWith("/ISNS/updatePushToken")) {
                pushTokens.put(user, text(request, "pushToken"));
                answer = ok();
            } else if (path.endsWith("/IContract/getContractList")) {
                answer = contractList(user);
            } else if (path.endsWith("/IContract/addContract")) {
                answer = changeContracts(user, request, true);
            } else if (path.endsWith("/IContract/delContract")) {
                answer = changeContracts(user, request, false);
            } else if (path.endsWith("/IContract/getContractStat")) {
                answer = contractStat(request);
            } else {
                answer = error("1003", "unknown request " + path);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The push token userId uploaded last, or null. */
    public synchronized String pushToken(String userId) {
        return pushTokens.get(userId);
    }

    private JsonObject login(JsonObject request, HttpExchange exchange) {
        String token = text(request, "serviceToken");
        for (String user : contacts.keySet()) {
            if (accounts.getProperty(user + ".token").equals(token)) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session + "; Path=/SNS");
                JsonObject rsp = new JsonObject();
                rsp.addProperty("sessionValidTime", 3600);
                JsonObject answer = ok();
                answer.add("LoginSNSRsp", rsp);
                return answer;
            }
        }
        return error("20001", "invalid service token");
    }

    private JsonObject contractList(String user) {
        JsonArray list = new JsonArray();
        for (String id : contacts.get(user)) {
            JsonObject item = new JsonObject();
            item.addProperty("account", accounts.getProperty(id + ".phone", id));
            item.addProperty("name", accounts.getProperty(id + ".name", ""));
            item.addProperty("jid", jid(id));
            item.addProperty("imageUrl", "");
            list.add(item);
        }
        JsonObject answer = ok();
        answer.addProperty("cmsCode", "");
        answer.addProperty("ver", String.valueOf(versions.get(user)));
        answer.add("contactList", list);
        return answer;
    }

    /**
     * Adds or deletes the accounts the request's addresses match. An added address answers "1"
     * (added, waiting for the other side) or "0" (already a contact); an address that matches no
     * other account gets no state.
     */
    private JsonObject changeContracts(String user, JsonObject request, boolean add) {
        JsonObject states = new JsonObject();
        JsonArray list = request.has("contractList") ? request.getAsJsonArray("contractList") : new JsonArray();
        for (JsonElement element : list) {
            String addr = text(element.getAsJsonObject(), "addr");
            String id = match(addr);
            if (id == null || id.equals(user)) {
                continue;
            }
            if (add) {
                states.addProperty(addr, contacts.get(user).add(id) ? "1" : "0");
            } else {
                contacts.get(user).remove(id);
            }
        }
        versions.merge(user, 1, Integer::sum);
        JsonObject rsp = new JsonObject();
        rsp.addProperty("ver", String.valueOf(versions.get(user)));
        if (add) {
            rsp.add("contractStates", states);
        }
        JsonObject answer = ok();
        answer.add(add ? "AddContractRsp" : "DelContractRsp", rsp);
        return answer;
    }

    /** Each asked address that matches an account: its JID, online (1) or not (0), active (flag 1). */
    private JsonObject contractStat(JsonObject request) {
        JsonArray statusList = new JsonArray();
        JsonArray list = request.has("list") ? request.getAsJsonArray("list") : new JsonArray();
        for (JsonElement element : list) {
            String id = match(element.getAsString());
            if (id != null) {
                JsonObject status = new JsonObject();
                status.addProperty("account", element.getAsString());
                status.addProperty("jid", jid(id));
                status.addProperty("status", XmppServer.boundJid(id) != null ? 1 : 0);
                status.addProperty("deviceType", 0);
                status.addProperty("ability", 1);
                status.addProperty("version", 1);
                status.addProperty("flag", 1);
                statusList.add(status);
            }
        }
        JsonObject answer = ok();
        answer.addProperty("cmsCode", "");
        answer.add("statusList", statusList);
        return answer;
    }

    private JsonObject userData(String query) {
        String id = (query != null && query.startsWith("userID=")) ? match(query.substring("userID=".length())) : null;
        if (id == null) {
            return error("1003", "unknown user");
        }
        JsonObject data = new JsonObject();
        data.addProperty("userID", id);
        data.addProperty("account", accounts.getProperty(id + ".phone", id));
        data.addProperty("displayName", accounts.getProperty(id + ".name", ""));
        data.addProperty("imageUrl", "");
        JsonObject answer = ok();
        answer.add("userData", data);
        return answer;
    }

    /** The account whose user id or phone number addr is, or null. */
    private String match(String addr) {
        if (addr == null) {
            return null;
        }
        if (contacts.containsKey(addr.trim())) {
            return addr.trim();
        }
        String number = nationalNumber(addr);
        for (String user : contacts.keySet()) {
            String phone = accounts.getProperty(user + ".phone");
            if (!number.isEmpty() && phone != null && nationalNumber(phone).equals(number)) {
                return user;
            }
        }
        return null;
    }

    /** The digits of a phone number, without the country code 86. */
    private static String nationalNumber(String phone) {
        String digits = phone.replaceAll("[^0-9]", "");
        return (digits.length() > 11 && digits.startsWith("86")) ? digits.substring(2) : digits;
    }

    private static String jid(String user) {
        String bound = XmppServer.boundJid(user);
        return bound != null ? bound : user + "@" + DOMAIN;
    }

    private static String cookie(String header) {
        if (header != null) {
            for (String pair : header.split(";")) {
                if (pair.trim().startsWith(COOKIE + "=")) {
                    return pair.trim().substring(COOKIE.length() + 1);
                }
            }
        }
        return "";
    }

    private static JsonObject parse(InputStream in) throws IOException {
        try {
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String text(JsonObject json, String key) {
        return (json.has(key) && !json.get(key).isJsonNull()) ? json.get(key).getAsString() : "";
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", "0");
        return answer;
    }

    private static JsonObject error(String code, String desc) {
        JsonObject exception = new JsonObject();
        exception.addProperty("errorDesc", desc);
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.add("CException", exception);
        return answer;
    }
}
