/*
 * Stand-in for the SignalR Java client (not served by any registry). Platform only takes the
 * platform component the caller loads; the stand-in's HTTP work needs nothing from it.
 */
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

public class Platform {
    /**
     * The body is empty, while the real client keeps the component for its HTTP work.
     */
    public static void loadPlatformComponent(AndroidPlatformComponent c) {
    }
}
