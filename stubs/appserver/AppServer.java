/*
 * Stand-in for the app's server (register.php), which can't be had here. It serves
 * /s/register.php on 127.0.0.1 and answers the app's form posts from what was posted:
 * cmd=register keeps the token, cmd=ping knows the kept tokens, cmd=purchase records a purchase.
 * Each answers "OK", or "ERROR: ..." saying what was missing or unknown.
 * Start it with: java stubs/appserver/AppServer.java [port]
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppServer {

    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final Set<String> purchases = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/s/register.php", this::handle);
        server.start();
    }

    /** The address to give the app as its verbos.server system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/s/register.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> params = parse((query == null ? "" : query) + "&" + body);
        byte[] reply = answer(params).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    String answer(Map<String, String> params) {
        String cmd = params.getOrDefault("cmd", "");
        String token = params.getOrDefault("token", "");
        switch (cmd) {
            case "register":
                if (token.isEmpty()) return "ERROR: no token";
                if (params.getOrDefault("prod", "").isEmpty()) return "ERROR: no product";
                tokens.add(token);
                return "OK";
            case "ping":
                return tokens.contains(token) ? "OK" : "ERROR: unknown token";
            case "purchase":
                for (String key : new String[] {"sku", "package", "purchToken"}) {
                    if (params.getOrDefault(key, "").isEmpty()) return "ERROR: no " + key;
                }
                if (!purchases.add(params.get("purchToken"))) return "ERROR: purchase already registered";
                return "OK";
            default:
                return "ERROR: unknown command " + cmd;
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("App server stand-in at " + server.url());
    }
}
