/*
 * Drives the driver app's menu screen against AppTest's stub server and checks which fragment ends
 * up in its frame, read through inFrame. The tests cover how the session vehicle is chosen from
 * the number of approved vehicles, the screen each drawer item opens, and the screen opened for
 * each saved last-screen name. They also cover Exit, which stops the real-time and location
 * services, clears the session and the saved login, and starts InitActivity in a fresh task.
 * dropTheirRequests empties the Volley queue between steps, so one screen's loads do not land
 * while the next is checked.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import util.LocationService;
import util.RealTime;

public class MenuPageActivityTest extends AppTest {

    /**
     * Runs pending fragment transactions first. Commits are queued, so without this
     * findFragmentById could still return the fragment shown before the last navigation.
     */
    private static Fragment inFrame(MenuPageActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** What each screen loads is its own test's concern: its pending requests are dropped. */
    private void dropTheirRequests() {
        // The filter accepts every request, so all pending ones are cancelled, whichever screen
        // queued them.
        app().getRequestQueue().cancelAll((RequestQueue.RequestFilter) r -> true);
    }

    @Test
    public void twoApprovedVehiclesAreOfferedAndThePickBecomesTheSessionVehicle() throws Exception {
        // With 0 as the first argument the session has no vehicle yet, so the menu loads the
        // vehicles and shows the chooser first.
        final MenuPageActivity activity = openMenu(0, 0);
        waitFor(() -> inFrame(activity) instanceof ChooseVehicleActivity);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        assertEquals("Ana Lopez", ((TextView) nav.getHeaderView(0).findViewById(R.id.userNameLogged)).getText().toString());

        ListView list = (ListView) inFrame(activity).getView().findViewById(R.id.lstVehicle);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("Work van", rows.getItem(0));
        assertEquals("Toyota", ((TextView) rows.getView(1, null, list).findViewById(android.R.id.text2)).getText().toString());
        // Row 1 is the second approved vehicle, so the tap stores vehicle id 2 and replaces the
        // chooser with the map.
        list.performItemClick(rows.getView(1, null, list), 1, rows.getItemId(1));
        assertEquals(2, app().getVehicleId());
        assertTrue(inFrame(activity) instanceof MapActivity);
    }

    @Test
    public void oneApprovedVehicleIsChosenAtOnceAndNoneShowsTheAlert() throws Exception {
        // Status 7 counts as approved as 4 does; 2 (pending) does not.
        server.table("Vehicle").get(1).addProperty("StatusDriverVehicleId", 7);
        server.table("Vehicle").get(2).addProperty("StatusDriverVehicleId", 2);
        // With vehicle 1 approved (7) and vehicle 2 pending (2), exactly one vehicle qualifies, so
        // it is taken without showing the chooser.
        final MenuPageActivity one = openMenu(0, 0);
        waitFor(() -> inFrame(one) instanceof MapActivity);
        assertEquals(1, app().getVehicleId());

        server.table("Vehicle").get(1).addProperty("StatusDriverVehicleId", 2);
        // With both vehicles pending none qualifies: the alert shows and the frame stays empty
        // until it is confirmed, after which the map opens with vehicle id 0.
        final MenuPageActivity none = openMenu(0, 0);
        waitFor(() -> "your vehicle not approved yet".equals(alertText()));
        assertEquals(null, inFrame(none));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> inFrame(none) instanceof MapActivity);
        assertEquals(0, app().getVehicleId());
    }

    @Test
    public void eachDrawerItemOpensItsScreenAndLastActivityReopensIt() throws Exception {
        MenuPageActivity activity = openMenu(1, 0);
        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        // Each row pairs a drawer item id with the fragment class it must put in the frame.
        Object[][] items = {
                {R.id.nav_profile, ProfileActivity.class}, {R.id.nav_documents, ImageDocumentsFragment.class},
                {R.id.nav_changepassword, ChangePasswordActivity.class}, {R.id.nav_map, MapActivity.class},
                {R.id.nav_vehicle, ListVehicleActivity.class}, {R.id.nav_helper, ListAssistantFragment.class},
                {R.id.nav_schedule, ScheduleListFragment.class}, {R.id.nav_notification, NotificationActivity.class},
                {R.id.nav_rides, RidesActivity.class}, {R.id.nav_helprules, HelpFragment.class}};
        for (Object[] item : items) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[1], inFrame(activity).getClass());
            // Cancels this screen's loads so they cannot reach the frame during the next item's
            // check.
            dropTheirRequests();
        }

        // Each row pairs a saved last-screen name with the fragment a fresh menu opens for it;
        // Chat, ChooseVehicle and Main all open the map.
        Object[][] restores = {
                {"UploadDocuments", ImageDocumentsFragment.class}, {"ListVehicle", ListVehicleActivity.class},
                {"Chat", MapActivity.class}, {"ChooseVehicle", MapActivity.class}, {"Main", MapActivity.class},
                {"DisputeList", RidesActivity.class}, {"Helper", ListAssistantFragment.class},
                {"Schedule", ScheduleListFragment.class}};
        for (Object[] restore : restores) {
            app().setLastActivity((String) restore[0]);
            assertEquals(restore[1], inFrame(openMenu(1, 0)).getClass());
            // Used once; ScheduleListFragment marks itself again when it opens.
            assertEquals(restore[0].equals("Schedule") ? "Schedule" : "", app().getLastActivity());
            dropTheirRequests();
        }
    }

    @Test
    public void exitDisconnectsLogsOutAndClearsTheTask() throws Exception {
        final MenuPageActivity activity = openMenu(0, 0);
        // realTime is set asynchronously, so the test waits for it before sending through it.
        waitFor(() -> activity.realTime != null);
        // Going online (the map's job) sends the driver's position to the hub.
        activity.realTime.SendMessageToGroup("Ana Lopez", "G", "O", 1, 25.76, -80.19, 2, (short) 1);
        // The wait ends once the hub stub holds a position for driver 1.
        waitFor(() -> HubApi.driverPosition(server, 1) != null);
        // The session and the saved login are filled in so the test can see Exit clear each of
        // them.
        app().setVehicleId(2);
        app().setVehicleOnline(true);
        Support.SetPref(app(), Vars.LoginEmail, "driver@dalletix.test");
        Support.SetPref(app(), Vars.LoginPassword, "Driver#2026");

        NavigationView nav = (NavigationView) activity.findViewById(R.id.navigation_view);
        nav.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        // Exit marks the stored position with status 0, which shows the driver went offline.
        waitFor(() -> HubApi.driverPosition(server, 1).get("Status").getAsInt() == 0);
        // The stopped-service queue is read in order: RealTime first, then LocationService.
        assertEquals(RealTime.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The position updates that the map started stop too, so no fix reaches the hub after Exit.
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(null, activity.realTime);
        assertEquals(0, app().getVehicleId());
        assertFalse(app().isVehicleOnline());
        assertEquals("", Support.GetPref(app(), Vars.LoginEmail));
        assertEquals("", Support.GetPref(app(), Vars.LoginPassword));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InitActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK drops the menu from the back stack, so Back cannot
        // return to it after logout.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void exitLogsOutWhenTheHubCouldNotBeReached() throws Exception {
        handRealTime(); // no site URL yet: RealTime has no hub connection
        MenuPageActivity activity = openMenu(0, 0);
        waitFor(() -> activity.realTime != null);
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_exit, 0);
        // Even without a hub connection, Exit still goes on to InitActivity.
        assertEquals(InitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
