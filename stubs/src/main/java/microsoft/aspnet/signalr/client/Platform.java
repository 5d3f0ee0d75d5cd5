/*
 * Stand-in for the SignalR Java client (not served by any registry). Platform only records the
 * platform component the caller loads; the stand-in's HTTP work needs nothing from it.
 */
package microsoft.aspnet.signalr.client;

import microsoft.aspnet.signalr.client.http.android.AndroidPlatformComponent;

public class Platform {
    private static volatile AndroidPlatformComponent component;

    public static void loadPlatformComponent(AndroidPlatformComponent c) {
        component = c;
    }

    public static AndroidPlatformComponent getComponent() {
        return component;
    }
}
