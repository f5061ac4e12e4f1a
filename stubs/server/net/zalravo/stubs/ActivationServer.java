/*
 * Stand-in for the operator's activation service (the device licence behind
 * Utils.retrofitObjectWHMCS, RetrofitPost.getuserinfo / getvpnserver): a small HTTP server on
 * 127.0.0.1. It reads the UserSend JSON the app posts to getuserinfo and ALWAYS refuses it:
 * {"status":0,"playlist":[]} (400 when the body is not a UserSend). Nothing activates a device
 * here. getvpnserver answers the VPN server list (ListServerVpn) from the data file
 * stubs/vpn-servers.json (read from the working directory, the repository root).
 *
 * DEFAULT_PORT 8091 is the port of AppConst.ACTIVATION_URL's default (http://localhost:8091/); new
 * ActivationServer() listens on a free port, new ActivationServer(port) on that port; url(),
 * requests() (with the posted bodies) and stop() come from StubServer.
 */
package net.zalravo.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class ActivationServer extends StubServer {

    public static final int DEFAULT_PORT = 8091;

    private final String vpnServers;

    public ActivationServer() throws IOException {
        this(0);
    }

    public ActivationServer(int port) throws IOException {
        super(port);
        vpnServers = new String(Files.readAllBytes(Paths.get("stubs", "vpn-servers.json")), StandardCharsets.UTF_8);
        start();
    }

    @Override
    protected void answer(HttpExchange exchange, String path, String asked) throws IOException {
        if (path.equals("/getuserinfo")) {
            if (isUserSend(asked)) {
                sendJson(exchange, "{\"status\":0,\"playlist\":[]}");
            } else {
                send(exchange, 400, "text/plain", new byte[0]);
            }
        } else if (path.equals("/getvpnserver")) {
            sendJson(exchange, vpnServers);
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    private static boolean isUserSend(String body) {
        try {
            JsonElement userSend = JsonParser.parseString(body);
            // Any JSON object with a mac key passes as a UserSend, and no other field or value is
            // checked.
            return userSend.isJsonObject() && userSend.getAsJsonObject().has("mac");
        } catch (RuntimeException e) {
            return false;
        }
    }
}
