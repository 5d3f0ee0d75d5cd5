/*
 * Drives the helper screens reached from the menu against the stub server: listing the seeded
 * helper, adding one, changing its phone, deleting it, refusing a helper with no name, and saving
 * when the server answers with an empty body. Each test opens the menu signed in as driver 1 on
 * the helper item, waits for the list to load, and follows the Intent each screen starts into a
 * real AssistantActivity built by Robolectric. What the server stored is checked through its
 * DriverAssistant table, and what the user saw through toasts, field errors and the list's
 * adapter.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dalletix.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AssistantTest extends AppTest {

    /** The menu's helpers' list, loaded. */
    private ListView helpers(MenuPageActivity menu) throws Exception {
        // The list view exists only once the helper item's screen is in place, so its lookup is
        // awaited before the adapter's count is.
        waitFor(() -> menu.findViewById(R.id.lstAssistant) != null);
        ListView list = (ListView) menu.findViewById(R.id.lstAssistant);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** The helper screen started with the Intent the list sent. */
    private AssistantActivity helperScreen(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when the click started some other screen.
        assertEquals(AssistantActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AssistantActivity.class, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void anAddedHelperIsListedThenItsPhoneChangesAndItIsDeleted() throws Exception {
        MenuPageActivity menu = openMenu(1, R.id.nav_helper);
        ListView list = helpers(menu);
        // Row 0 is the helper the stub server is seeded with.
        assertEquals("Carlos Ruiz", list.getAdapter().getItem(0));

        menu.findViewById(R.id.btnAddAssistant).performClick();
        // Adding puts 0 into the edit id held by AppController.
        assertEquals(0, app().getEditDriverAssistantId());
        AssistantActivity add = helperScreen(menu);
        assertEquals("Add a new helper", add.getSupportActionBar().getTitle());
        type(add, R.id.txtFullName, "Maria Diaz");
        type(add, R.id.txtPhoneNumber, "(305)555-0142");
        add.findViewById(R.id.btnUpdate).performClick();
        // Saving is finished once the helper screen starts its next activity.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        assertEquals("Driver's Assistant has been included successful", ShadowToast.getTextOfLatestToast());

        // Saving goes back to the menu, which shows the helpers again.
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(MenuPageActivity.class.getName(), back.getComponent().getClassName());
        ActivityController<MenuPageActivity> menu2 = Robolectric.buildActivity(MenuPageActivity.class, back).setup();
        ListView list2 = helpers(menu2.get());
        // The reloaded list holds the seeded helper and the new one, in that order.
        assertEquals(2, list2.getAdapter().getCount());
        assertEquals("Maria Diaz", list2.getAdapter().getItem(1));
        // The new row got id 2 and the signed-in driver's id 1.
        JsonObject maria = server.table("DriverAssistant").get(2);
        assertEquals(1, maria.get("DriverId").getAsLong());
        assertEquals("(305)555-0142", maria.get("CellNumber").getAsString());

        shadowOf(list2).performItemClick(1);
        // Tapping position 1 puts that helper's id, 2, into AppController before the edit screen
        // opens.
        assertEquals(2, app().getEditDriverAssistantId());
        AssistantActivity edit = helperScreen(menu2.get());
        // The edit screen fills its fields from the server, so the test waits for the name to
        // arrive.
        waitFor(() -> "Maria Diaz".equals(((EditText) edit.findViewById(R.id.txtFullName)).getText().toString()));
        assertEquals("(305)555-0142", ((EditText) edit.findViewById(R.id.txtPhoneNumber)).getText().toString());
        type(edit, R.id.txtPhoneNumber, "(305)555-0177");
        edit.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("Driver's Assistant has saved successful", ShadowToast.getTextOfLatestToast());
        // maria is the row object read before the edit, so these checks pass only when the stub
        // updates that stored object in place; name and driver must stay as they were.
        assertEquals("(305)555-0177", maria.get("CellNumber").getAsString());
        assertEquals("Maria Diaz", maria.get("FullName").getAsString());
        assertEquals(1, maria.get("DriverId").getAsLong());

        edit.findViewById(R.id.btnDeleteAssistant).performClick();
        waitFor(() -> "Driver's Assistant has deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.table("DriverAssistant").get(2));
        // Pausing and resuming the menu makes it load the list again, now without the deleted
        // helper.
        menu2.pause().resume();
        waitFor(() -> list2.getAdapter().getCount() == 1);
    }

    @Test
    public void aHelperWithoutANameIsRefused() throws Exception {
        MenuPageActivity menu = openMenu(1, R.id.nav_helper);
        helpers(menu);
        menu.findViewById(R.id.btnAddAssistant).performClick();
        AssistantActivity add = helperScreen(menu);
        type(add, R.id.txtPhoneNumber, "(305)555-0100");
        add.findViewById(R.id.btnUpdate).performClick();
        // The name check runs on the tap, before any request, so the error is already set.
        assertEquals("Name must be informed", ((EditText) add.findViewById(R.id.txtFullName)).getError().toString());
        // No row reaches the server and the screen does not move on.
        assertEquals(1, server.table("DriverAssistant").all().size());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void anUpdateAndAnInsertAnsweredWithAnEmptyBodyAreSaved() throws Exception {
        // The stub's own handlers are kept and still run, so rows are written, but each answer is
        // replaced by a 200 with no body.
        StubServer.Handler update = server.route("POST", "/api/driverassistant/"), insert = server.route("POST", "/api/driverAssistant");
        server.on("POST", "/api/driverassistant/", r -> { update.handle(r); return new StubServer.Res(200, "application/json", new byte[0]); });
        server.on("POST", "/api/driverAssistant", r -> { insert.handle(r); return new StubServer.Res(200, "application/json", new byte[0]); });
        MenuPageActivity menu = openMenu(1, R.id.nav_helper);
        shadowOf(helpers(menu)).performItemClick(0);
        AssistantActivity edit = helperScreen(menu);
        waitFor(() -> "Carlos Ruiz".equals(((EditText) edit.findViewById(R.id.txtFullName)).getText().toString()));
        type(edit, R.id.txtPhoneNumber, "(305)555-0111");
        edit.findViewById(R.id.btnUpdate).performClick();
        // Waits for either outcome, so a refused save fails on the toast assertion instead of
        // timing out.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null || alertText() != null);
        assertEquals("Driver's Assistant has saved successful", ShadowToast.getTextOfLatestToast());

        menu.findViewById(R.id.btnAddAssistant).performClick();
        AssistantActivity add = helperScreen(menu);
        type(add, R.id.txtFullName, "Maria Diaz");
        add.findViewById(R.id.btnUpdate).performClick();
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null || alertText() != null);
        assertEquals("Driver's Assistant has been included successful", ShadowToast.getTextOfLatestToast());
        // The insert stored one row next to the seeded one; the update added none.
        assertEquals(2, server.table("DriverAssistant").all().size());
    }
}
