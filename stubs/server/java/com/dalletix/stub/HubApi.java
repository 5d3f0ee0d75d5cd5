/*
 * Part of the API/hub server stand-in (see StubServer): the SignalR hub "ChatHub", on the small
 * protocol of the client stand-in (stubs/src/main/java/microsoft/aspnet/signalr/client):
 *  - GET  /signalr/connect: an event stream; first "data: {"C":"<connection id>"}", then one
 *    "data: {"M":[{"H":"ChatHub","M":event,"A":[payload]}]}" line per event (":" lines keep it alive).
 *  - POST /signalr/send?connectionId=..: {"H":hub,"M":method,"A":[args],"I":n} -> {"I":n} or {"I":n,"E":..}.
 *  - POST /signalr/abort?connectionId=..: closes that stream.
 * Hub methods (argument order as util.RealTime invokes them) answer with MessageReceived-shaped
 * payloads: Connect -> onConnected, SendToSpecific / SendMessageToGroup -> ReceivedMessageServer,
 * Disconnect -> Disconnected. Drivers' last positions are kept in the table "DriverPosition" (one
 * row per DriverId).
 */
package com.dalletix.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class HubApi {

    private static final String CLOSE = "\u0000close";

    /** One client's event stream. */
    static final class Conn {
        final String id = UUID.randomUUID().toString();
        final BlockingQueue<String> out = new LinkedBlockingQueue<>();
    }

    /** The hub's registry: connections, the user ids they registered under, groups. */
    static final class Hub {
        final Map<String, Conn> conns = new ConcurrentHashMap<>();
        final Map<Long, Set<Conn>> byUser = new ConcurrentHashMap<>();
        final Map<String, Set<Conn>> groups = new ConcurrentHashMap<>();

        synchronized void register(long userId, Conn c) {
            byUser.computeIfAbsent(userId, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(c);
        }
        synchronized List<Conn> under(long userId) {
            Set<Conn> s = byUser.get(userId);
            return s == null ? new ArrayList<>() : new ArrayList<>(s);
        }
        synchronized void join(String group, Conn c) {
            groups.computeIfAbsent(group, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(c);
        }
        synchronized List<Conn> group(String group) {
            Set<Conn> s = groups.get(group);
            return s == null ? new ArrayList<>() : new ArrayList<>(s);
        }
        synchronized void drop(Conn c) {
            conns.remove(c.id);
            byUser.values().forEach(s -> s.remove(c));
            byUser.values().removeIf(Set::isEmpty);
            groups.values().forEach(s -> s.remove(c));
            c.out.offer(CLOSE);
        }
    }

    /** The DriverPosition row of a driver (DriverId, VehicleId, Latitude, Longitude, Status, ...), or null. */
    public static JsonObject driverPosition(StubServer s, long driverId) {
        return s.table("DriverPosition", "DriverId").get(driverId);
    }

    static void install(StubServer s) {
        Hub hub = new Hub();
        StubServer.Table positions = s.table("DriverPosition", "DriverId");

        s.context("/signalr/connect", ex -> stream(hub, ex));

        s.on("POST", "/signalr/abort", r -> {
            Conn c = hub.conns.get(String.valueOf(r.q("connectionId")));
            if (c != null) hub.drop(c);
            return new JsonObject();
        });

        s.on("POST", "/signalr/send", r -> {
            JsonObject call = r.obj();
            JsonObject answer = new JsonObject();
            if (call.has("I")) answer.add("I", call.get("I"));
            Conn c = hub.conns.get(String.valueOf(r.q("connectionId")));
            if (c == null) {
                answer.addProperty("E", "Unknown connection id");
                return answer;
            }
            String hubName = call.has("H") ? call.get("H").getAsString() : "ChatHub";
            JsonArray a = call.has("A") ? call.getAsJsonArray("A") : new JsonArray();
            String m = call.get("M").getAsString();
            switch (m.toLowerCase()) {
                case "connect": {
                    // Connect(name, userType, driverId, latitude, longitude, ownerId, vehicleId)
                    long userId = lng(a, 2), ownerId = lng(a, 5);
                    hub.register(userId, c);
                    JsonObject p = message(str(a, 0), "Connected", str(a, 1), userId);
                    p.addProperty("Destiny", str(a, 0));
                    p.addProperty("DestinyId", ownerId);
                    p.addProperty("OperatorId", ownerId);
                    p.addProperty("Latitude", dbl(a, 3));
                    p.addProperty("Longitude", dbl(a, 4));
                    p.addProperty("VehicleId", lng(a, 6));
                    p.addProperty("ConnectionId", c.id);
                    send(c, hubName, "onConnected", p);
                    // The party it names as owner, when another one, hears of it too.
                    if (ownerId != 0 && ownerId != userId) {
                        for (Conn o : hub.under(ownerId)) if (o != c) send(o, hubName, "onConnected", p);
                    }
                    break;
                }
                case "sendtospecific": {
                    // SendToSpecific(senderName, message, userType, senderId, destinationId)
                    long to = lng(a, 4);
                    JsonObject p = message(str(a, 0), str(a, 1), str(a, 2), lng(a, 3));
                    p.addProperty("SenderId", String.valueOf(lng(a, 3)));
                    p.addProperty("DestinyId", to);
                    p.addProperty("ConnectionId", c.id);
                    for (Conn o : hub.under(to)) send(o, hubName, "ReceivedMessageServer", p);
                    break;
                }
                case "sendmessagetogroup": {
                    // SendMessageToGroup(name, groupName, userType, driverId, lat, lon, vehicleId, status)
                    String group = str(a, 1);
                    long driverId = lng(a, 3);
                    hub.join(group, c);
                    synchronized (positions) {
                        JsonObject row = positions.get(driverId);
                        if (row == null) {
                            row = new JsonObject();
                            row.addProperty("DriverId", driverId);
                            positions.insert(row);
                        }
                        row.addProperty("Name", str(a, 0));
                        row.addProperty("UserType", str(a, 2));
                        row.addProperty("GroupName", group);
                        row.addProperty("VehicleId", lng(a, 6));
                        row.addProperty("Latitude", dbl(a, 4));
                        row.addProperty("Longitude", dbl(a, 5));
                        row.addProperty("Status", (short) lng(a, 7));
                    }
                    // A position, not chat text: Message stays empty so the chat screen skips it.
                    JsonObject p = message(str(a, 0), null, str(a, 2), driverId);
                    p.addProperty("OperatorId", driverId);
                    p.addProperty("UserGroup", group);
                    p.addProperty("VehicleId", lng(a, 6));
                    p.addProperty("Latitude", dbl(a, 4));
                    p.addProperty("Longitude", dbl(a, 5));
                    p.addProperty("Option", (short) lng(a, 7));
                    p.addProperty("ConnectionId", c.id);
                    for (Conn o : hub.group(group)) if (o != c) send(o, hubName, "ReceivedMessageServer", p);
                    break;
                }
                case "disconnect": {
                    // Disconnect(userType, ownerId)
                    long id = lng(a, 1);
                    synchronized (hub) {
                        hub.byUser.remove(id);
                        hub.groups.values().forEach(g -> g.remove(c));
                    }
                    synchronized (positions) {
                        JsonObject row = positions.get(id);
                        if (row != null) row.addProperty("Status", 0);
                    }
                    send(c, hubName, "Disconnected", message(null, "Disconnected", str(a, 0), id));
                    break;
                }
                default:
                    answer.addProperty("E", "'" + m + "' method could not be resolved.");
            }
            return answer;
        });
    }

    /** Serves one event stream until the client aborts, the stream breaks, or the server stops. */
    private static void stream(Hub hub, HttpExchange ex) throws IOException {
        Conn c = new Conn();
        hub.conns.put(c.id, c);
        try {
            ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            JsonObject init = new JsonObject();
            init.addProperty("C", c.id);
            write(out, "data: " + init + "\n\n");
            while (true) {
                String msg = c.out.poll(15, TimeUnit.SECONDS);
                if (CLOSE.equals(msg)) break;
                write(out, msg == null ? ":\n\n" : "data: " + msg + "\n\n");
            }
        } catch (IOException | InterruptedException e) {
            // The client went away.
        } finally {
            hub.drop(c);
            ex.close();
        }
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void send(Conn c, String hubName, String event, JsonObject payload) {
        JsonObject m = new JsonObject();
        m.addProperty("H", hubName);
        m.addProperty("M", event);
        JsonArray args = new JsonArray();
        args.add(payload);
        m.add("A", args);
        JsonArray all = new JsonArray();
        all.add(m);
        JsonObject frame = new JsonObject();
        frame.add("M", all);
        c.out.offer(frame.toString());
    }

    /** A MessageReceived-shaped payload stamped with the current time and date. */
    private static JsonObject message(String sender, String text, String userType, long userId) {
        Date now = new Date();
        JsonObject p = new JsonObject();
        p.addProperty("Sender", sender);
        p.addProperty("Message", text);
        p.addProperty("UserType", userType);
        p.addProperty("UserId", userId);
        p.addProperty("CurrentTime", " (" + new SimpleDateFormat("H:mm").format(now) + ")");
        p.addProperty("CurrentDate", new SimpleDateFormat("yyyy-MM-dd").format(now));
        return p;
    }

    private static JsonElement arg(JsonArray a, int i) {
        return i < a.size() && !a.get(i).isJsonNull() ? a.get(i) : null;
    }
    private static String str(JsonArray a, int i) { JsonElement e = arg(a, i); return e == null ? null : e.getAsString(); }
    private static long lng(JsonArray a, int i) { JsonElement e = arg(a, i); return e == null ? 0 : e.getAsLong(); }
    private static double dbl(JsonArray a, int i) { JsonElement e = arg(a, i); return e == null ? 0 : e.getAsDouble(); }
}
