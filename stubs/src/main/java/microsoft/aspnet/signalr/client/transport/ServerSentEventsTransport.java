/*
 * Stand-in for the SignalR Java client (not served by any registry). Names the server-sent
 * events transport: HubConnection.start opens a GET stream whose "data:" lines carry the hub
 * messages; invocations go up as POSTs.
 */
package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

public class ServerSentEventsTransport implements ClientTransport {
    /**
     * The logger is ignored, while the real transport logs through it.
     */
    public ServerSentEventsTransport(Logger logger) { }

    @Override
    public String getName() { return "serverSentEvents"; }
}
