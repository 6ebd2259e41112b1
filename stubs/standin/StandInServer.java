/*
 * Runs one HTTP server on a loopback port picked by the system, which url() reports, and sends
 * each request to the Route registered for its exact path. Before the route runs, headers are
 * lower-cased and query fields, then url-encoded body fields, go into params, so a body field
 * replaces a query field of the same name. A null reply gives a JSON 404, an exception a JSON 500,
 * and a set redirect makes the status 302; a reply starting with "<" goes out as HTML.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the payment gateway (PaymentGateway),
 * the wz SDK's API and the app's own API. One HTTP server on a loopback port; each backend registers its
 * paths and does the work from the request. Tests and the start command point the code's base URLs at url().
 */
public class StandInServer {

    /** One request: its method, path, query and form or JSON fields, and the raw body. */
    public static class Request {
        public String method;
        public String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body;
        public String contentType = "";
        /** Set by a route: the answer is a redirect (302) there. */
        public String redirect;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    public interface Route {
        /** The reply body (JSON, or a page's HTML), or null for 404. */
        String handle(Request request) throws Exception;
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        int status = 200;
        Request request = new Request();
        try {
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
            request.contentType = request.headers.getOrDefault("content-type", "");
            request.body = readAll(exchange.getRequestBody());
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            if (request.contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(request.body, StandardCharsets.UTF_8), request.params);
            }
            Route route = routes.get(request.path);
            reply = route == null ? null : route.handle(request);
            if (reply == null) {
                status = 404;
                reply = "{\"code\":\"404\",\"msg\":\"no such path\"}";
            }
        } catch (Exception e) {
            status = 500;
            reply = "{\"code\":\"500\",\"msg\":\"" + e + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        if (request.redirect != null) {
            status = 302;
            exchange.getResponseHeaders().set("Location", request.redirect);
        }
        String type = reply.startsWith("<") ? "text/html" : "application/json";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
