/*
 * Stand-in for the SignalR Java client (not served by any registry). The client side of one hub:
 * invoke(method, args...) POSTs {"H":hub,"M":method,"A":[args],"I":n} (JSON, by Gson) to
 * {url}/signalr/send?connectionId=..; on(event, handler, Class) registers the handler that the
 * connection's reader thread calls when the server sends that event, with the event's first
 * argument turned into the given class by Gson.
 */
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription<?>> handlers = new ConcurrentHashMap<String, Subscription<?>>();

    private static class Subscription<T> {
        final SubscriptionHandler1<T> handler;
        final Class<T> type;

        Subscription(SubscriptionHandler1<T> handler, Class<T> type) {
            this.handler = handler;
            this.type = type;
        }

        void call(JsonElement arg) {
            handler.run(arg == null || arg.isJsonNull() ? null : HubConnection.GSON.fromJson(arg, type));
        }
    }

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    /** Calls a hub method on the server; the future is done once the server has handled it. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        return connection.send(hubName, method, args);
    }

    /** Registers the handler of a server event (one per event name; a later one replaces it). */
    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameter1) {
        // The client keeps every handler added for an event, while here the last one replaces the
        // earlier.
        handlers.put(eventName.toLowerCase(), new Subscription<E1>(handler, parameter1));
    }

    /** Called by the connection's reader thread for each event addressed to this hub. */
    void dispatch(String eventName, JsonArray args) {
        Subscription<?> s = handlers.get(eventName.toLowerCase());
        if (s == null) return;
        s.call(args != null && args.size() > 0 ? args.get(0) : null);
    }
}
