/*
 * Stand-in for the SignalR Java client (not served by any registry). A way of carrying hub
 * traffic; the stand-in has one, server-sent events (ServerSentEventsTransport).
 */
package microsoft.aspnet.signalr.client.transport;

public interface ClientTransport {
    /** The name sent to the server as the "transport" query value. */
    String getName();
}
