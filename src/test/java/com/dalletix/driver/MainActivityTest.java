/*
 * Tests the sign-in screen against the test server's seeded driver. signIn builds a fresh screen,
 * fills in the email and password, and clicks Login. A good login starts the menu, fills the app's
 * driver id, names and token, and saves the login so the next launch offers it. Empty fields, a
 * wrong password and a suspended driver each show an alert and start nothing.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    private MainActivity signIn(String email, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.txtPassword)).setText(password);
        // Empty fields are caught on the click itself, so their alerts can be read at once; server
        // answers need waitFor.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void seededDriverSignsInAndTheLoginIsRemembered() throws Exception {
        final MainActivity activity = signIn("driver@dalletix.test", "Driver#2026");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, app().getDriverId());
        assertEquals("Ana", app().getFirstName());
        assertEquals("Lopez", app().getLastName());
        // The display name is the last name, a slash, then the first name.
        assertEquals("Lopez / Ana", app().getDriverName());
        // The app holds the token from the first record of the server's Token table.
        assertEquals(server.table("Token").all().get(0).get("Token").getAsString(), app().getToken());
        assertEquals("driver@dalletix.test", Support.GetPref(app(), Vars.LoginEmail));
        assertEquals("Driver#2026", Support.GetPref(app(), Vars.LoginPassword));

        // The next launch of the screen offers the saved login.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("driver@dalletix.test", ((EditText) again.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("Driver#2026", ((EditText) again.findViewById(R.id.txtPassword)).getText().toString());
    }

    @Test
    public void missingFieldsWrongPasswordAndSuspendedDriverStayOnTheScreen() throws Exception {
        MainActivity activity = signIn("", "Driver#2026");
        assertEquals("Please Enter Email", alertText());
        activity = signIn("driver@dalletix.test", "");
        assertEquals("Please Enter Password", alertText());
        // No token record exists, so neither empty-field attempt reached the server.
        assertEquals(0, server.table("Token").all().size());

        final MainActivity wrong = signIn("driver@dalletix.test", "wrong");
        waitFor(() -> "Email or password is invalid".equals(alertText()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertEquals(0, app().getDriverId());
        // A failed login leaves the driver id at 0 and saves no email.
        assertEquals("", Support.GetPref(app(), Vars.LoginEmail));

        // Status 5 on the Driver row makes the correct password end in an access alert instead of
        // the menu.
        server.table("Driver").get(1).addProperty("StatusDriverVehicleId", 5);
        final MainActivity suspended = signIn("driver@dalletix.test", "Driver#2026");
        waitFor(() -> "Your access is not allowed".equals(alertText()));
        assertNull(shadowOf(suspended).getNextStartedActivity());
        assertEquals(0, app().getDriverId());
    }
}
