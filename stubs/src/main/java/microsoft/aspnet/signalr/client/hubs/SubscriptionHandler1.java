/*
 * Stand-in for the SignalR Java client (not served by any registry). A handler of a hub event
 * with one argument, already turned into the class given to HubProxy.on. Called on the
 * connection's reader thread.
 */
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> {
    void run(E1 p1);
}
