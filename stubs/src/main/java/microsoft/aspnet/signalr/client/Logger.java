/*
 * Stand-in for the SignalR Java client (not served by any registry). The logger a HubConnection
 * hands to its transport; the stand-in's HubConnection logs its failures to standard error.
 */
package microsoft.aspnet.signalr.client;

public interface Logger {
    /**
     * There is no LogLevel argument, unlike the client's log(message, level).
     */
    void log(String message);
}
