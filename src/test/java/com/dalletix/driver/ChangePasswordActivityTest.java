package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class ChangePasswordActivityTest extends MenuFragmentTest {

    private MenuPageActivity menu;
    private View v;

    private Intent change(String current, String password, String confirmation) {
        v.set(R.id.txtCurrentPassword, current);
        v.set(R.id.txtNewPassword, password);
        v.set(R.id.txtConfirmationPassword, confirmation);
        v.click(R.id.btnChange);
        return shadowOf(menu).getNextStartedActivity();
    }

    private void open() throws Exception {
        menu = openMenu(1, R.id.nav_changepassword);
        v = new View(menu.getSupportFragmentManager().findFragmentById(R.id.frame));
        assertEquals("Change Password", menu.getTitle().toString());
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        open();
        Intent next = change("Driver#2026", "Nueva#2027", "Nueva#2027");
        assertEquals(MenuPageActivity.class.getName(), next.getComponent().getClassName());
        waitFor(() -> token("Nueva#2027") != null);
        assertNull(token("Driver#2026"));
        // The change went through: no failure alert is left behind on the screen it came from.
        assertNull(alertText());
    }

    @Test
    public void fieldChecksAndAWrongCurrentPasswordLeaveThePassword() throws Exception {
        open();
        assertNull(change("", "Nueva#2027", "Nueva#2027"));
        assertEquals("Current password is empty", alertText());
        assertNull(change("Driver#2026", "", "Nueva#2027"));
        assertEquals("New passwords must not be empty", alertText());
        assertNull(change("Driver#2026", "Nueva#2027", "Nueva#2028"));
        assertEquals("New password is not equal New confirmation password", alertText());

        assertNotNull(change("Wrong#2026", "Nueva#2027", "Nueva#2027"));
        waitFor(() -> "Inernet is not working".equals(alertText()));
        assertNotNull(token("Driver#2026"));
        assertNull(token("Nueva#2027"));
    }
}
