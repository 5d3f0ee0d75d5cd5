package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.dalletix.stub.HubApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import util.RealTime;

public class MenuPageActivityTest extends AppTest {

    private ServiceController<RealTime> realTime;

    /** Android creates RealTime for the menu's bindService; under Robolectric the test hands it over. */
    @Before
    public void signedInWithRealTime() {
        app().setSiteUrl(server.url());
        app().setDriverId(1);
        app().setFirstName("Ana");
        app().setLastName("Lopez");
        app().setVehicleId(0);
        app().setLastActivity(null);
        Intent intent = new Intent(app(), RealTime.class);
        realTime = Robolectric.buildService(RealTime.class, intent).create();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RealTime.class),
                realTime.get().onBind(intent));
    }

    @After
    public void stopRealTime() {
        realTime.destroy();
    }

    private MenuPageActivity menu() {
        return Robolectric.buildActivity(MenuPageActivity.class).setup().get();
    }

    private static Fragment inFrame(MenuPageActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** What each screen loads is its own test's concern: its pending requests are dropped. */
    private void dropTheirRequests() {
        app().getRequestQueue().cancelAll((RequestQueue.RequestFilter) r -> true);
    }

    private Object session(String field) throws Exception {
        Field f = AppController.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(app());
    }

    @Test
    public void twoApprovedVehiclesAreOfferedAndThePickBecomesTheSessionVehicle() throws Exception {
        server.table("Enterprise").get(1).addProperty("PublishKeyStripe", "pk_test_dalletix");
        final MenuPageActivity activity = menu();
        waitFor(() -> inFrame(activity) instanceof ChooseVehicleActivity);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        assertEquals("Ana Lopez", ((TextView) nav.getHeaderView(0).findViewById(R.id.userNameLogged)).getText().toString());
        waitFor(() -> "pk_test_dalletix".equals(session("publishKeyStripe")));
        assertEquals(15, session("rideTimeLimit"));

        ListView list = (ListView) inFrame(activity).getView().findViewById(R.id.lstVehicle);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Work van", rows.getItem(0));
        assertEquals("Toyota", ((TextView) rows.getView(1, null, list).findViewById(android.R.id.text2)).getText().toString());
        list.performItemClick(rows.getView(1, null, list), 1, rows.getItemId(1));
        assertEquals(2, app().getVehicleId());
        assertTrue(inFrame(activity) instanceof MapActivity);
    }

    @Test
    public void oneApprovedVehicleIsChosenAtOnceAndNoneShowsTheAlert() throws Exception {
        // Status 7 counts as approved as 4 does; 2 (pending) does not.
        server.table("Vehicle").get(1).addProperty("StatusDriverVehicleId", 7);
        server.table("Vehicle").get(2).addProperty("StatusDriverVehicleId", 2);
        server.table("Enterprise").get(1).add("RideTimeLimit", com.google.gson.JsonNull.INSTANCE);
        final MenuPageActivity one = menu();
        waitFor(() -> inFrame(one) instanceof MapActivity);
        assertEquals(1, app().getVehicleId());
        waitFor(() -> Integer.valueOf(0).equals(session("rideTimeLimit")) && session("publishKeyStripe") != null);

        app().setVehicleId(0);
        server.table("Vehicle").get(1).addProperty("StatusDriverVehicleId", 2);
        final MenuPageActivity none = menu();
        waitFor(() -> "your vehicle not approved yet".equals(MainActivityTest.alertText()));
        assertEquals(null, inFrame(none));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> inFrame(none) instanceof MapActivity);
        assertEquals(0, app().getVehicleId());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndLastActivityReopensIt() throws Exception {
        app().setVehicleId(1);
        MenuPageActivity activity = menu();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        Object[][] items = {
                {R.id.nav_profile, ProfileActivity.class}, {R.id.nav_documents, ImageDocumentsFragment.class},
                {R.id.nav_changepassword, ChangePasswordActivity.class}, {R.id.nav_map, MapActivity.class},
                {R.id.nav_vehicle, ListVehicleActivity.class}, {R.id.nav_helper, ListAssistantFragment.class},
                {R.id.nav_schedule, ScheduleListFragment.class}, {R.id.nav_notification, NotificationActivity.class},
                {R.id.nav_rides, RidesActivity.class}, {R.id.nav_helprules, HelpFragment.class}};
        for (Object[] item : items) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[1], inFrame(activity).getClass());
            dropTheirRequests();
        }

        Object[][] restores = {
                {"UploadDocuments", ImageDocumentsFragment.class}, {"ListVehicle", ListVehicleActivity.class},
                {"Chat", MapActivity.class}, {"ChooseVehicle", MapActivity.class}, {"Main", MapActivity.class},
                {"DisputeList", RidesActivity.class}, {"Helper", ListAssistantFragment.class},
                {"Schedule", ScheduleListFragment.class}};
        for (Object[] restore : restores) {
            app().setLastActivity((String) restore[0]);
            assertEquals(restore[1], inFrame(menu()).getClass());
            // Used once; ScheduleListFragment marks itself again when it opens.
            assertEquals(restore[0].equals("Schedule") ? "Schedule" : "", app().getLastActivity());
            dropTheirRequests();
        }
    }

    @Test
    public void exitDisconnectsLogsOutAndClearsTheTask() throws Exception {
        final MenuPageActivity activity = menu();
        waitFor(() -> activity.realTime != null);
        // Going online (the map's job) registers the driver on the hub.
        activity.realTime.Connect("D", "device", 1, 25.76, -80.19, 1, 2);
        waitFor(() -> HubApi.connectedIds(server).equals(Arrays.asList(1L)));
        app().setVehicleId(2);
        app().setVehicleOnline(true);
        app().setOpenRideId(7);
        app().setRideId(7);
        Support.SetPref(app(), Vars.LoginEmail, "driver@dalletix.test");
        Support.SetPref(app(), Vars.LoginPassword, "Driver#2026");

        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        waitFor(() -> HubApi.connectedIds(server).equals(Collections.emptyList()));
        assertEquals(RealTime.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(null, activity.realTime);
        assertEquals(0, app().getVehicleId());
        assertFalse(app().isVehicleOnline());
        assertEquals(0L, session("openRideId"));
        assertEquals(0L, session("rideId"));
        assertEquals("", Support.GetPref(app(), Vars.LoginEmail));
        assertEquals("", Support.GetPref(app(), Vars.LoginPassword));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }
}
