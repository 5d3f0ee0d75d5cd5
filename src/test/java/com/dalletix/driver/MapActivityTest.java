/*
 * Tests going online from the menu's map. openMap waits for the map fragment, nextStarted skips
 * the RealTime starts, and answer plays back a permission dialog's result. With permissions
 * granted, switching online starts LocationService, and a simulated GPS fix reaches the position
 * label, the app's coordinates and the hub's driver-position record. A less accurate later fix is
 * ignored, and switching off stops the service. With permissions refused, the switch stays off
 * until an answer grants one of the two location permissions.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.dalletix.stub.HubApi;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import util.LocationService;
import util.RealTime;

public class MapActivityTest extends AppTest {

    /** The signed-in driver with vehicle 2 chosen, on the menu's map. */
    static MenuPageActivity openMap(AppTest t) throws Exception {
        MenuPageActivity menu = t.openMenu(2, R.id.nav_map);
        waitFor(() -> menu.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof MapActivity);
        return menu;
    }

    /** The next service started that is not RealTime (the menu's binding counts as a start here). */
    static Intent nextStarted(AppController app) {
        Intent i;
        // Takes started services off the queue one at a time and drops RealTime ones; returns null
        // once the queue is empty.
        do i = shadowOf(app).getNextStartedService();
        while (i != null && RealTime.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }

    @Test
    public void onlineSendsTheFixToTheMapAndTheHubAndOfflineStops() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuPageActivity menu = openMap(this);
        Switch online = (Switch) menu.findViewById(R.id.toolbar).findViewById(R.id.onlineSwitch);
        assertEquals(View.VISIBLE, online.getVisibility());

        online.performClick();
        Intent started = nextStarted(app());
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        assertTrue(app().isVehicleOnline());
        // Robolectric does not run started services, so the test builds LocationService from the
        // started intent and calls create and startCommand itself.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // Lets anything the service posted to the main thread run before a fix is simulated.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.761681);
        fix.setLongitude(-80.191788);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager passes the fix to the listeners registered for its provider.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        TextView position = (TextView) menu.findViewById(R.id.lblPosition);
        // The label shows the two coordinates as given, joined by a comma and a space.
        waitFor(() -> position.getText().toString().equals("25.761681, -80.191788"));
        assertEquals(25.761681, app().getLatitudeDriver(), 1e-9);
        assertEquals(-80.191788, app().getLongitudeDriver(), 1e-9);
        // The hub's record for driver 1 carries the vehicle 2 chosen in openMap and status 1.
        JsonObject row = HubApi.driverPosition(server, 1);
        assertEquals(25.761681, row.get("Latitude").getAsDouble(), 1e-9);
        assertEquals(-80.191788, row.get("Longitude").getAsDouble(), 1e-9);
        assertEquals(2, row.get("VehicleId").getAsLong());
        assertEquals(1, row.get("Status").getAsInt());

        // A later, far less accurate fix from the network does not replace it.
        Location rough = new Location(LocationManager.NETWORK_PROVIDER);
        rough.setLatitude(25.7);
        rough.setLongitude(-80.3);
        rough.setAccuracy(1500);
        // Ten seconds newer, but accurate only to 1500 against 5, so the unchanged label shows
        // that here accuracy wins over recency.
        rough.setTime(fix.getTime() + 10000);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(rough);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("25.761681, -80.191788", position.getText().toString());

        online.performClick();
        // The switch stops the service through the app context, so the stop is read from the app's
        // shadow.
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(app().isVehicleOnline());
        // Runs the hand-built service's onDestroy, which the stop request alone does not reach.
        service.destroy();
    }

    /** The user's answer to the permission dialog, delivered the way the system does. */
    static void answer(android.app.Activity a, int... results) {
        // Takes the permission request the activity started for a result and answers it with the
        // same permission names and the given results, position by position.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void onlineAsksForTheLocationAndStaysOffWhenRefused() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MenuPageActivity menu = openMap(this);
        Switch online = (Switch) menu.findViewById(R.id.toolbar).findViewById(R.id.onlineSwitch);

        online.performClick();
        // Both denied: the switch unchecks itself, the vehicle stays offline and no service
        // starts.
        answer(menu, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertFalse(online.isChecked());
        assertFalse(app().isVehicleOnline());
        assertNull(nextStarted(app()));

        online.performClick();
        // With one of the two permissions granted, the switch goes online and LocationService
        // starts.
        answer(menu, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertTrue(online.isChecked());
        assertTrue(app().isVehicleOnline());
        assertEquals(LocationService.class.getName(), nextStarted(app()).getComponent().getClassName());
    }
}
