package com.brivania.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SDK's remote servers (account, report, log, combine, pay, anti-addiction), for
 * tests and the start only. One JDK HttpServer on 127.0.0.1 at a free port; every area adds its
 * paths in a routes class of its own, installed from the constructor. State is in memory.
 */
public class StubServer {

    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static class Request {
        public String method;
        public String path;
        public String body;
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, String> headers = new HashMap<>();

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    public static class Reply {
        public int status = 200;
        public String contentType = "application/json; charset=utf-8";
        public String body = "";

        public static Reply of(int status, String contentType, String body) {
            Reply reply = new Reply();
            reply.status = status;
            reply.contentType = contentType;
            reply.body = body;
            return reply;
        }

        /** The envelope the SDK's clients parse: {status, message, data}. */
        public static Reply envelope(int status, String message, Object data) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", status);
                json.put("message", message);
                json.put("data", data == null ? new JSONObject() : data);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return of(200, "application/json; charset=utf-8", json.toString());
        }

        public static Reply ok(Object data) {
            return envelope(0, "ok", data);
        }

        public static Reply html(String body) {
            return of(200, "text/html; charset=utf-8", body);
        }
    }

    private static StubServer instance;

    private final HttpServer server;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    public static synchronized StubServer get() {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    private StubServer() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", this::serve);
        AccountRoutes.install(this);
        CoreRoutes.install(this);
        PayRoutes.install(this);
        CombineRoutes.install(this);
        SocialRoutes.install(this);
        UserCenterRoutes.install(this);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The dev URL map that points every base URL of the SDK at this server, keyed as the SDK reads it. */
    public Map<String, String> devUrlMap() {
        Map<String, String> map = new HashMap<>();
        map.put("FYP_PAY_URL", baseUrl() + "/pay");
        map.put("FYP_ACCOUNT_URL", baseUrl() + AccountRoutes.BASE);
        map.put("FYP_REPORT_URL", baseUrl() + AccountRoutes.REPORT);
        map.put("FY_LOG_URL", baseUrl() + "/log");
        map.put("FY_ANTI_URL", baseUrl() + "/anti/");
        map.put("FYC_COMBINE_URL", baseUrl() + CombineRoutes.BASE);
        return map;
    }

    public synchronized void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Requests received on a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request request : received) {
                if (request.path.equals(path)) list.add(request);
            }
        }
        return list;
    }

    public void clearReceived() {
        received.clear();
    }

    private void serve(HttpExchange exchange) {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), String.join(",", header.getValue()));
            }
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            request.body = read(exchange.getRequestBody());
            String type = request.headers.get("content-type");
            // Only a form-encoded or untyped body is parsed into params; a JSON body stays in body
            // alone, so a sign check that reads params sees none of its fields.
            if (type == null || type.contains("x-www-form-urlencoded")) {
                parseQuery(request.body, request.params);
            }
            received.add(request);
            Handler handler;
            synchronized (this) {
                handler = routes.get(request.path);
            }
            // An unrouted path answers a plain-text 404 rather than the JSON envelope, and a
            // handler's exception becomes a plain-text 500 that carries the exception's text.
            reply = handler == null ? Reply.of(404, "text/plain", "no route " + request.path) : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.of(500, "text/plain", String.valueOf(e));
        }
        try {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    static void parseQuery(String query, Map<String, String> into) throws Exception {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            // A repeated key keeps only its last value, and a query key overwritten by the same
            // key in a form body takes the body's value.
            into.put(key, value);
        }
    }
}
