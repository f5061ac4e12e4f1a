/*
 * Base of the stand-in servers that replace the app's outside world in runs and tests: PanelServer
 * (the IPTV panel) and ActivationServer (the operator's activation service). A JDK HttpServer bound
 * to 127.0.0.1, on a free port (port 0) or the port given. Every request is recorded as its path,
 * followed by "?" and what was asked (the query and the request body, joined by "&") when there is
 * any, e.g. "/player_api.php?username=u&password=p&action=get_live_streams" or "/live/u/p/101.ts".
 * main starts both stand-ins on their default ports.
 */
package net.zalravo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StubServer {

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    protected StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String asked = query == null ? body : body.isEmpty() ? query : query + "&" + body;
                String path = exchange.getRequestURI().getPath();
                requests.add(asked.isEmpty() ? path : path + "?" + asked);
                answer(exchange, path, asked);
            } finally {
                exchange.close();
            }
        });
    }

    /** Called by each stand-in at the end of its constructor, once its data is read. */
    protected void start() {
        server.start();
    }

    /** Answers one request; asked is the query and the body, as recorded. */
    protected abstract void answer(HttpExchange exchange, String path, String asked) throws IOException;

    protected static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // The JDK HttpServer reads -1 as no body and 0 as a chunked body of unknown length, so an
        // empty reply must pass -1.
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    protected static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>", e.g. for AppConst.BASE_URL or a playlist's host. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** The requests received so far, oldest first. */
    public List<String> requests() {
        // The live copy-on-write list is returned, so it can be read while requests keep arriving.
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new PanelServer(PanelServer.DEFAULT_PORT);
        new ActivationServer(ActivationServer.DEFAULT_PORT);
    }
}
