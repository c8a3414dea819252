/*
 * Stand-in for the T map API server, which can't be had here. It answers the calls that
 * com.jalrelor.api.ApiClient makes, for the app keys that it was started with:
 * certification (GET /tmap/js, GET /tlp/js) and usage statistics (GET /tmap/invokeStatistics).
 * Run: TmapApiServer RESTURL KEY... (RESTURL as in the app's config.properties).
 */
package tmapapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TmapApiServer {

    private final HttpServer server;
    private final Set<String> appKeys;
    private final AtomicInteger statistics = new AtomicInteger();

    /** A server on the host and port of restUrl (for example http://127.0.0.1:18480). */
    public TmapApiServer(String restUrl, String... appKeys) throws IOException {
        URI uri = URI.create(restUrl);
        this.appKeys = new HashSet<>(Arrays.asList(appKeys));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        new TmapApiServer(args[0], Arrays.copyOfRange(args, 1, args.length)).start();
    }

    public TmapApiServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** How many usage statistics calls were accepted. */
    public int statisticsCount() {
        return statistics.get();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String appKey = exchange.getRequestHeaders().getFirst("appKey");
        String[] required;
        if (path.equals("/tmap/js")) {
            required = new String[] {"version", "format", "type", "mobileVersion"};
        } else if (path.equals("/tlp/js")) {
            required = new String[] {"type", "bizAppId"};
        } else if (path.equals("/tmap/invokeStatistics")) {
            required = new String[] {"version", "format", "invokeCate", "invokeResult"};
        } else {
            reply(exchange, 404, error("No such API: " + path));
            return;
        }
        for (String name : required) {
            if (query.get(name) == null || query.get(name).isEmpty()) {
                reply(exchange, 400, error("Missing parameter: " + name));
                return;
            }
        }
        if (path.equals("/tlp/js") && !"MOBILE".equals(query.get("type"))) {
            reply(exchange, 400, error("Unknown type: " + query.get("type")));
        } else if (path.equals("/tmap/invokeStatistics") && !query.get("invokeResult").matches("su|fa")) {
            reply(exchange, 400, error("Unknown invokeResult: " + query.get("invokeResult")));
        } else if (appKey == null || !appKeys.contains(appKey)) {
            reply(exchange, 401, error("Invalid appKey: " + appKey));
        } else if (path.equals("/tmap/invokeStatistics")) {
            statistics.incrementAndGet();
            reply(exchange, 200, "<statistics><result>success</result></statistics>");
        } else {
            reply(exchange, 200, "<certification><result>success</result></certification>");
        }
    }

    private static String error(String message) {
        return "<error><message>" + message.replace("&", "&amp;").replace("<", "&lt;") + "</message></error>";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void reply(HttpExchange exchange, int status, String xml) throws IOException {
        System.out.println("T map API: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
