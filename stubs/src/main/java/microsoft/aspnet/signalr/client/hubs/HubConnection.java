/*
 * Stand-in for the SignalR Java client (not served by any registry). A connection to the hubs at
 * {url}/signalr, on a small protocol of the stand-in's own over plain HttpURLConnection:
 *  - start(): GET {url}/signalr/connect?transport=serverSentEvents, an event stream; the server's
 *    first "data:" line is {"C":"<connection id>"}, after which the future is done. A reader
 *    thread then reads the "data:" lines {"M":[{"H":hub,"M":event,"A":[args]}]} and hands each to
 *    the proxy of that hub (HubProxy.on handlers run on the reader thread).
 *  - invoke: POST {url}/signalr/send?connectionId=<id>, body {"H":hub,"M":method,"A":[..],"I":n};
 *    the answer is {"I":n} or {"I":n,"E":"error"}. The POST is made on the calling thread.
 *  - stop(): POST {url}/signalr/abort?connectionId=<id> and closes the stream.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

/**
 * Unlike the real SignalR client, which sends a negotiate request before it connects, start()
 * opens the event stream straight away on a daemon reader thread and counts the connection as
 * started once the first id arrives. Invocations are posted on the caller's thread and need that
 * id. stop() clears the id and closes the stream.
 */
public class HubConnection {
    static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<String, HubProxy>();
    private final AtomicInteger callId = new AtomicInteger();
    private final Logger logger = new Logger() {
        @Override
        public void log(String message) {
            System.err.println("SignalR stand-in: " + message);
        }
    };
    private volatile String connectionId;
    private volatile HttpURLConnection stream;
    private volatile boolean stopped;

    public HubConnection(String url) {
        String u = url.trim();
        while (u.endsWith("/")) u = u.substring(0, u.length() - 1);
        if (!u.toLowerCase().endsWith("/signalr")) u += "/signalr";
        this.url = u;
    }

    public Logger getLogger() { return logger; }

    public HubProxy createHubProxy(String hubName) {
        HubProxy p = proxies.get(hubName.toLowerCase());
        if (p == null) {
            p = new HubProxy(this, hubName);
            proxies.put(hubName.toLowerCase(), p);
        }
        return p;
    }

    /** Opens the event stream; the future is done when the server has given the connection id. */
    public SignalRFuture<Void> start(final ClientTransport transport) {
        final SignalRFuture<Void> started = new SignalRFuture<Void>();
        stopped = false;
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                read(transport, started);
            }
        }, "signalr-reader");
        reader.setDaemon(true);
        reader.start();
        return started;
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        String id = connectionId;
        connectionId = null;
        if (id != null) {
            try {
                post("/abort?connectionId=" + URLEncoder.encode(id, "UTF-8"), "{}");
            } catch (IOException e) {
                logger.log("abort: " + e);
            }
        }
        HttpURLConnection c = stream;
        stream = null;
        if (c != null) c.disconnect();
    }

    private void read(ClientTransport transport, SignalRFuture<Void> started) {
        try {
            String name = transport == null ? "serverSentEvents" : transport.getName();
            HttpURLConnection c = (HttpURLConnection) new URL(url + "/connect?transport=" + name).openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(5000);
            c.setReadTimeout(0);
            c.setRequestProperty("Accept", "text/event-stream");
            stream = c;
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " from " + url + "/connect");
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "UTF-8"));
            String line;
            while (!stopped && (line = in.readLine()) != null) {
                if (!line.startsWith("data:")) continue;
                JsonObject o = JsonParser.parseString(line.substring(5).trim()).getAsJsonObject();
                if (o.has("C")) {
                    connectionId = o.get("C").getAsString();
                    started.setResult(null);
                }
                if (o.has("M")) deliver(o.getAsJsonArray("M"));
            }
            if (!started.isDone()) throw new IOException("The stream ended before the connection started");
        } catch (Exception e) {
            if (!started.isDone()) started.triggerError(e);
            else if (!stopped) logger.log("stream: " + e);
        } finally {
            connectionId = null;
        }
    }

    private void deliver(JsonArray messages) {
        for (JsonElement m : messages) {
            JsonObject msg = m.getAsJsonObject();
            HubProxy p = proxies.get(msg.get("H").getAsString().toLowerCase());
            if (p == null) continue;
            try {
                p.dispatch(msg.get("M").getAsString(), msg.has("A") ? msg.getAsJsonArray("A") : new JsonArray());
            } catch (RuntimeException e) {
                logger.log("handler of " + msg.get("M") + ": " + e);
            }
        }
    }

    SignalRFuture<Void> send(String hub, String method, Object[] args) {
        SignalRFuture<Void> f = new SignalRFuture<Void>();
        String id = connectionId;
        if (id == null) {
            f.triggerError(new IllegalStateException("The connection was not started"));
            return f;
        }
        JsonObject body = new JsonObject();
        body.addProperty("H", hub);
        body.addProperty("M", method);
        body.add("A", GSON.toJsonTree(args == null ? new Object[0] : args));
        int n = callId.incrementAndGet();
        body.addProperty("I", n);
        try {
            JsonObject answer = JsonParser.parseString(post("/send?connectionId=" + URLEncoder.encode(id, "UTF-8"), body.toString())).getAsJsonObject();
            if (answer.has("E") && !answer.get("E").isJsonNull()) f.triggerError(new IOException(answer.get("E").getAsString()));
            else f.setResult(null);
        } catch (Exception e) {
            logger.log("invoke " + method + ": " + e);
            f.triggerError(e);
        }
        return f;
    }

    private String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url + path).openConnection(Proxy.NO_PROXY);
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int k;
                while ((k = in.read(buf)) > 0) b.write(buf, 0, k);
                in.close();
            }
            String text = new String(b.toByteArray(), "UTF-8");
            if (code != 200) throw new IOException("HTTP " + code + ": " + text);
            return text;
        } finally {
            c.disconnect();
        }
    }
}
