/*
 * Stand-in for the app's REST API server and its SignalR hub, which cannot be had here. A small
 * working server on the JDK's HTTP server: in-process, loopback, a free port, data kept in memory.
 * Each *Api class beside this one installs the endpoints of one part of the app and its seed data.
 */
package com.dalletix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    public interface Handler {
        /** Answers a JsonElement (200), a Res, or throws. */
        Object handle(Req req) throws Exception;
    }

    /** One request: method, path (the part after a prefix route in tail), query, body. */
    public static class Req {
        public String method, path, tail = "";
        public final Map<String, String> query = new LinkedHashMap<>();
        public byte[] bytes;
        HttpExchange exchange;

        public String body() { return new String(bytes, StandardCharsets.UTF_8); }
        public JsonElement json() { return JsonParser.parseString(body()); }
        public JsonObject obj() { return json().getAsJsonObject(); }
        public String header(String name) { return exchange.getRequestHeaders().getFirst(name); }
        public String q(String name) { return query.get(name.toLowerCase()); }
        public long qLong(String name) { return Long.parseLong(q(name)); }
        /** The form-encoded body's fields, names in lower case. */
        public Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>();
            parse(body(), m);
            return m;
        }
    }

    /** An answer with a status other than 200, or a body that is not JSON. */
    public static class Res {
        final int status;
        final byte[] body;
        final String type;

        public Res(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
        public static Res json(int status, JsonElement body) {
            return new Res(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
        /** The error shape the app reads: {"Message": ...}. */
        public static Res error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("Message", message);
            return json(status, o);
        }
    }

    /** A table of JSON records keyed by an id field. */
    public static class Table {
        final String idField;
        final List<JsonObject> rows = new ArrayList<>();
        long nextId = 1;

        Table(String idField) { this.idField = idField; }

        public synchronized JsonObject insert(JsonObject row) {
            if (!row.has(idField) || row.get(idField).isJsonNull() || row.get(idField).getAsLong() == 0) {
                row.addProperty(idField, nextId);
            }
            nextId = Math.max(nextId, row.get(idField).getAsLong() + 1);
            rows.add(row);
            return row;
        }
        public synchronized JsonObject get(long id) {
            for (JsonObject r : rows) if (r.get(idField).getAsLong() == id) return r;
            return null;
        }
        public synchronized List<JsonObject> where(String field, Object value) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : rows) {
                JsonElement v = r.get(field);
                if (v != null && !v.isJsonNull() && v.getAsString().equalsIgnoreCase(String.valueOf(value))) out.add(r);
            }
            return out;
        }
        public synchronized List<JsonObject> all() { return new ArrayList<>(rows); }
        public synchronized boolean remove(long id) { return rows.remove(get(id)); }
    }

    public static final Gson GSON = new Gson();

    private final HttpServer http;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Table> tables = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final String url;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Starts a server with its seed data on a free loopback port. */
    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.on("GET", "/files/", r -> {
            byte[] b = s.files.get(r.path);
            return b == null ? Res.error(404, "No such file") : new Res(200, r.path.endsWith(".png") ? "image/png" : "image/jpeg", b);
        });
        EnterpriseApi.install(s);
        CoreApi.install(s);
        HubApi.install(s);
        AccountApi.install(s);
        RideApi.install(s);
        ScheduleApi.install(s);
        NoticeApi.install(s);
        ProfileApi.install(s);
        VehicleApi.install(s);
        AssistantApi.install(s);
        ChatApi.install(s);
        s.http.start();
        return s;
    }

    public void stop() { http.stop(0); }

    /** Serves a path with its own handler (for streams that the JSON routes cannot give). */
    public void context(String path, com.sun.net.httpserver.HttpHandler h) { http.createContext(path, h); }

    public String url() { return url; }

    /** Registers a route; a path ending in "/" takes every path below it, the rest in Req.tail. */
    public void on(String method, String path, Handler h) { routes.put(method + " " + path.toLowerCase(), h); }

    /** The handler of a route, or null. */
    public Handler route(String method, String path) { return routes.get(method + " " + path.toLowerCase()); }

    public Table table(String name, String idField) { return tables.computeIfAbsent(name, k -> new Table(idField)); }

    public Table table(String name) { return tables.get(name); }

    /** Keeps a file and answers the path it is served under. */
    public String putFile(String path, byte[] data) {
        files.put(path, data);
        return path;
    }

    public byte[] file(String path) { return files.get(path); }

    public static byte[] resource(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            return readAll(in);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }

    static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                into.put(k.toLowerCase(), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
    }

    private Handler find(Req r) {
        String p = r.path.toLowerCase();
        Handler h = routes.get(r.method + " " + p);
        if (h != null) return h;
        String best = null;
        for (String key : routes.keySet()) {
            String kp = key.substring(key.indexOf(' ') + 1);
            if (key.startsWith(r.method + " ") && kp.endsWith("/") && p.startsWith(kp) && (best == null || kp.length() > best.length())) best = kp;
        }
        if (best == null) return null;
        r.tail = r.path.substring(best.length());
        return routes.get(r.method + " " + best);
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = new Req();
            r.exchange = ex;
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), r.query);
            r.bytes = readAll(ex.getRequestBody());
            Handler h = find(r);
            if (h == null) {
                res = Res.error(404, "No HTTP resource was found that matches the request URI '" + r.path + "'.");
            } else {
                Object o = h.handle(r);
                res = o instanceof Res ? (Res) o : Res.json(200, o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
            }
        } catch (Exception e) {
            res = Res.error(400, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    /** A JSON array of the rows. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }
}
