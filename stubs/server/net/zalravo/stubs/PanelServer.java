/*
 * Stand-in for the IPTV panel (AppConst.BASE_URL, the playlist's host): a small HTTP server on
 * 127.0.0.1 that answers player_api.php (POST form or GET query: username, password, action, plus
 * category_id / vod_id / series_id) from the data file stubs/panel.json (read from the working
 * directory, the repository root), and serves a small stream file on /live/, /movie/ and
 * /series/<user>/<pass>/<id>.<ext>. Every request is recorded (StubServer.requests()), so a test
 * can check that a stream or an action was asked for.
 *
 * Unknown credentials get {"user_info":{"auth":0}}. Without an action (or with one the panel does
 * not know) the answer is the login: user_info (auth 1 and the account's status) and server_info
 * (url 127.0.0.1 and this server's port). An account's status is its subscription; the catalogue
 * actions and the streams are for Active accounts only; any other account gets the login answer
 * to every action, and 404 for streams. The data file holds no Active account: only a test's own
 * call to addActiveAccount makes one. Unknown vod_id / series_id answer [].
 *
 * xmltv.php (username and password in the query) serves Active accounts the XMLTV guide: one
 * <programme> per entry of the data's "epg" list (plain text, nothing to escape); 404 otherwise.
 *
 * new PanelServer() listens on a free port, new PanelServer(port) on that port (DEFAULT_PORT for
 * StubServer.main); url(), requests() and stop() come from StubServer.
 */
package net.zalravo.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PanelServer extends StubServer {

    public static final int DEFAULT_PORT = 8090;

    /** Five empty MPEG-TS packets: the small file served for every known stream. */
    private static final byte[] STREAM = new byte[5 * 188];

    static {
        for (int i = 0; i < STREAM.length; i += 188) {
            STREAM[i] = 0x47;
            STREAM[i + 1] = 0x1F;
            STREAM[i + 2] = (byte) 0xFF;
            STREAM[i + 3] = 0x10;
        }
    }

    private final JsonObject data;
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> streamIds = new HashMap<>();

    public PanelServer() throws IOException {
        this(0);
    }

    public PanelServer(int port) throws IOException {
        super(port);
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs", "panel.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            // Accounts are keyed by username, newline, password, so a pair repeated in the data
            // keeps only its last entry; addActiveAccount uses the same key and replaces an
            // existing account with that pair.
            accounts.put(a.get("username").getAsString() + "\n" + a.get("password").getAsString(), a);
        }
        streamIds.put("live", ids(data.getAsJsonArray("live_streams"), "stream_id"));
        streamIds.put("movie", ids(data.getAsJsonArray("vod_streams"), "stream_id"));
        Set<String> episodes = new HashSet<>();
        for (Map.Entry<String, JsonElement> serie : data.getAsJsonObject("series_info").entrySet()) {
            for (Map.Entry<String, JsonElement> season : serie.getValue().getAsJsonObject().getAsJsonObject("episodes").entrySet()) {
                episodes.addAll(ids(season.getValue().getAsJsonArray(), "id"));
            }
        }
        streamIds.put("series", episodes);
        start();
    }

    /** For tests only: adds an account whose subscription is Active (expiring 2100-01-01). */
    public void addActiveAccount(String username, String password) {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("status", "Active");
        account.addProperty("exp_date", "4102444800");
        account.addProperty("is_trial", "0");
        // active_cons stays 0 and max_connections is never enforced, so any number of streams may
        // play at once on one account.
        account.addProperty("active_cons", "0");
        account.addProperty("created_at", "1700000000");
        account.addProperty("max_connections", "1");
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        account.add("allowed_output_formats", formats);
        accounts.put(username + "\n" + password, account);
    }

    @Override
    protected void answer(HttpExchange exchange, String path, String asked) throws IOException {
        if (path.equals("/player_api.php")) {
            sendJson(exchange, playerApi(form(asked)).toString());
            return;
        }
        if (path.equals("/xmltv.php")) {
            Map<String, String> form = form(asked);
            // The guide is the same for every Active account; no channel or date filter from the
            // query is applied.
            if (isActive(accounts.get(form.get("username") + "\n" + form.get("password")))) {
                send(exchange, 200, "application/xml; charset=utf-8", xmltv().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        // /<live|movie|series>/<user>/<pass>/<id>.<ext>
        String[] parts = path.split("/");
        // Only the id before the last dot is checked against the data, so the extension is
        // ignored: /live/u/p/101.m3u8 and /live/u/p/101.ts both get the same MPEG-TS bytes,
        // whatever allowed_output_formats says.
        if (parts.length == 5 && streamIds.containsKey(parts[1]) && isActive(accounts.get(parts[2] + "\n" + parts[3]))
                && parts[4].contains(".") && streamIds.get(parts[1]).contains(parts[4].substring(0, parts[4].lastIndexOf('.')))) {
            send(exchange, 200, "video/mp2t", STREAM);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private JsonElement playerApi(Map<String, String> form) {
        JsonObject account = accounts.get(form.get("username") + "\n" + form.get("password"));
        if (account == null) {
            JsonObject userInfo = new JsonObject();
            userInfo.addProperty("auth", 0);
            JsonObject answer = new JsonObject();
            answer.add("user_info", userInfo);
            return answer;
        }
        String action = isActive(account) ? form.getOrDefault("action", "") : "";
        switch (action) {
            case "get_live_categories":
                return data.get("live_categories");
            case "get_vod_categories":
                return data.get("vod_categories");
            case "get_series_categories":
                return data.get("series_categories");
            case "get_live_streams":
                return inCategory(data.getAsJsonArray("live_streams"), form.get("category_id"));
            case "get_vod_streams":
                return inCategory(data.getAsJsonArray("vod_streams"), form.get("category_id"));
            case "get_series":
                return inCategory(data.getAsJsonArray("series"), form.get("category_id"));
            case "get_vod_info": {
                JsonObject movie = find(data.getAsJsonArray("vod_streams"), "stream_id", form.get("vod_id"));
                if (movie == null) {
                    return new JsonArray();
                }
                JsonObject answer = new JsonObject();
                // A movie with no vod_info entry still answers, with info as JSON null beside its
                // movie_data.
                answer.add("info", data.getAsJsonObject("vod_info").get(form.get("vod_id")));
                answer.add("movie_data", movie);
                return answer;
            }
            case "get_series_info": {
                JsonObject serie = find(data.getAsJsonArray("series"), "series_id", form.get("series_id"));
                if (serie == null) {
                    return new JsonArray();
                }
                JsonObject answer = data.getAsJsonObject("series_info").getAsJsonObject(form.get("series_id")).deepCopy();
                answer.add("info", serie);
                return answer;
            }
            default:
                return login(account);
        }
    }

    private JsonObject login(JsonObject account) {
        JsonObject userInfo = account.deepCopy();
        userInfo.addProperty("message", "");
        userInfo.addProperty("auth", 1);
        JsonObject serverInfo = data.getAsJsonObject("server_info").deepCopy();
        serverInfo.addProperty("url", "127.0.0.1");
        serverInfo.addProperty("port", String.valueOf(port()));
        JsonObject answer = new JsonObject();
        answer.add("user_info", userInfo);
        answer.add("server_info", serverInfo);
        return answer;
    }

    private String xmltv() {
        StringBuilder guide = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n");
        for (JsonElement item : data.getAsJsonArray("epg")) {
            JsonObject programme = item.getAsJsonObject();
            guide.append(String.format("  <programme channel=\"%s\" start=\"%s\" stop=\"%s\"><title>%s</title><desc>%s</desc></programme>%n",
                    programme.get("channel").getAsString(), programme.get("start").getAsString(), programme.get("stop").getAsString(),
                    programme.get("title").getAsString(), programme.get("desc").getAsString()));
        }
        return guide.append("</tv>\n").toString();
    }

    private static boolean isActive(JsonObject account) {
        return account != null && account.get("status").getAsString().equals("Active");
    }

    private static JsonArray inCategory(JsonArray items, String categoryId) {
        if (categoryId == null || categoryId.isEmpty()) {
            return items;
        }
        JsonArray found = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("category_id").getAsString().equals(categoryId)) {
                found.add(item);
            }
        }
        return found;
    }

    private static JsonObject find(JsonArray items, String key, String id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static Set<String> ids(JsonArray items, String key) {
        Set<String> ids = new HashSet<>();
        for (JsonElement item : items) {
            ids.add(item.getAsJsonObject().get(key).getAsString());
        }
        return ids;
    }

    private static Map<String, String> form(String asked) {
        Map<String, String> form = new HashMap<>();
        for (String pair : asked.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty name are dropped, and a repeated name keeps its last
            // value, so a field in the POST body overrides the same field in the query.
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
