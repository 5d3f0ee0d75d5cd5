/*
 * Stand-in for the SignalR Java client (not served by any registry). The Android platform
 * component that Platform.loadPlatformComponent takes; it carries nothing in the stand-in.
 */
package microsoft.aspnet.signalr.client.http.android;

public class AndroidPlatformComponent {
}
