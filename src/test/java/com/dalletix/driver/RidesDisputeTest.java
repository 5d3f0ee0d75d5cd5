/*
 * Opens the rides list from the menu, starts DisputeActivity for a tapped ride with the Intent the
 * list sends, and registers a dispute against the stub server's Dispute and DisputeItem tables.
 * rides() sets the menu field that disputeFor reads, so rides() must run first. Validation is
 * checked too: no types loaded, type position 0, or an empty description keep the screen up and
 * store nothing.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RidesDisputeTest extends AppTest {

    private MenuPageActivity menu;

    private static String text(android.view.View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The menu's rides list, its five rides loaded. */
    private ListView rides() throws Exception {
        menu = openMenu(1, R.id.nav_rides);
        // All five seeded rides must be loaded before any row is read.
        waitFor(() -> menu.findViewById(R.id.lstRides) != null && ((ListView) menu.findViewById(R.id.lstRides)).getCount() == 5);
        return (ListView) menu.findViewById(R.id.lstRides);
    }

    /** The dispute screen for the ride at the position of the list, its types loaded. */
    private DisputeActivity disputeFor(ListView list, int position) throws Exception {
        // Position also serves as the row id, matching a tap on that row.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DisputeActivity.class.getName(), intent.getComponent().getClassName());
        // The started Intent is only recorded, so it is replayed here into a built activity.
        final DisputeActivity dispute = Robolectric.buildActivity(DisputeActivity.class, intent).setup().get();
        // Four entries in the type spinner show that its types have loaded.
        waitFor(() -> ((Spinner) dispute.findViewById(R.id.spinDisputeType)).getCount() == 4);
        return dispute;
    }

    /**
     * Picks the type position and the description, then taps Register; it does not wait, so
     * callers check or wait for the outcome they expect.
     */
    private static void register(DisputeActivity dispute, int type, String description) {
        ((Spinner) dispute.findViewById(R.id.spinDisputeType)).setSelection(type);
        ((TextView) dispute.findViewById(R.id.txtDescription)).setText(description);
        dispute.findViewById(R.id.btnRegister).performClick();
    }

    @Test
    public void ridesListAndADisputeStoredForTheRide() throws Exception {
        ListView list = rides();
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("Finished", text(row, R.id.txtRideStatus));
        // The fare carries a dollar sign and two decimals: 78 shows as $ 78.00.
        assertEquals("$ 78.00", text(row, R.id.txtRideFare));
        assertTrue(text(row, R.id.txtRideDate).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AP]M"));
        assertEquals("Scheduled", text(list.getAdapter().getView(3, null, list), R.id.txtRideStatus));

        DisputeActivity dispute = disputeFor(list, 1);
        // Row 1 is ride 2, which is stored as the selected ride.
        assertEquals(2, app().getSelectedRideId());
        assertEquals("$ 78.00", text(dispute.findViewById(R.id.Container), R.id.txtRideFare));
        assertTrue(text(dispute.findViewById(R.id.Container), R.id.txtRequestDate).matches("\\d\\d-\\d\\d-\\d{4} .*"));

        register(dispute, 2, "Sent through a toll road");
        waitFor(() -> shadowOf(dispute).peekNextStartedActivity() != null);
        // Back to the menu, which shows the rides again.
        final MenuPageActivity back = Robolectric.buildActivity(MenuPageActivity.class, shadowOf(dispute).getNextStartedActivity()).setup().get();
        waitFor(() -> back.findViewById(R.id.lstRides) != null && ((ListView) back.findViewById(R.id.lstRides)).getCount() == 5);
        JsonObject stored = server.table("Dispute").where("RideId", 2).get(0);
        assertEquals(2, stored.get("DisputeTypeId").getAsInt());
        // The item is looked up by the id the stored dispute received.
        JsonObject item = server.table("DisputeItem").where("DisputeId", stored.get("DisputeId").getAsLong()).get(0);
        assertEquals(1, item.get("DriverId").getAsLong());
        assertEquals(12, item.get("RiderId").getAsLong());
        assertEquals("Sent through a toll road", item.get("Description").getAsString());
    }

    @Test
    public void noTypeOrNoDescriptionIsRefused() throws Exception {
        // A request date the screen cannot read shows as it came.
        server.table("Ride").get(1).addProperty("RequestedDate", "2024-03-05 09:30:00");
        DisputeActivity dispute = disputeFor(rides(), 0);
        assertEquals("2024-03-05 09:30:00", text(dispute.findViewById(R.id.Container), R.id.txtRequestDate));
        // Register tapped before the types have arrived.
        Robolectric.buildActivity(DisputeActivity.class, dispute.getIntent()).create().get().findViewById(R.id.btnRegister).performClick();
        assertEquals("Issue type must selected", alertText());
        // Position 0 counts as no type and gets the same alert.
        register(dispute, 0, "Rider left without paying the tip");
        assertEquals("Issue type must selected", alertText());
        register(dispute, 1, "");
        assertEquals("Description must be informed", alertText());
        AppTest.waitFor(() -> true);
        // Nothing was started and no Dispute row exists, so all three refusals stopped before
        // reaching the server.
        assertNull(shadowOf(dispute).getNextStartedActivity());
        assertTrue(server.table("Dispute").all().isEmpty());
    }
}
