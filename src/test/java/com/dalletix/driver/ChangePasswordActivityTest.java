/*
 * Tests the change-password screen that the menu shows in its frame. open reaches the screen and
 * wraps its fragment in a View helper. change fills the three fields, clicks Change and returns
 * the next activity the menu started, or null if none. One test checks that an accepted change
 * starts the menu and that only the new password then yields a token. The other covers the local
 * field checks and a server refusal, and after each one no activity has started and the old
 * password still works.
 */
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

    /**
     * Uses peek rather than get, so the started intent stays queued for the later read. View.click
     * idles the main looper, so local field checks have already run and raised their alert by the
     * time this returns.
     */
    private Intent change(String current, String password, String confirmation) {
        v.set(R.id.txtCurrentPassword, current);
        v.set(R.id.txtNewPassword, password);
        v.set(R.id.txtConfirmationPassword, confirmation);
        v.click(R.id.btnChange);
        return shadowOf(menu).peekNextStartedActivity();
    }

    private void open() throws Exception {
        menu = openMenu(1, R.id.nav_changepassword);
        v = new View(menu.getSupportFragmentManager().findFragmentById(R.id.frame));
        assertEquals("Change Password", menu.getTitle().toString());
    }

    @Test
    public void theNewPasswordSignsInAndTheOldOneNoLonger() throws Exception {
        open();
        // The menu opens once the server has taken the change.
        change("Driver#2026", "Nueva#2027", "Nueva#2027");
        // The menu starts only after the server answers, so the test waits for the start instead
        // of reading it right after the click.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(MenuPageActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(token("Nueva#2027"));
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

        // A refused change stays on the screen and shows the server's reason.
        assertNull(change("Wrong#2026", "Nueva#2027", "Nueva#2027"));
        waitFor(() -> "Incorrect password.".equals(alertText()));
        assertNull(shadowOf(menu).peekNextStartedActivity());
        // The old password still yields a token and the new one does not, so the refused change
        // left the account as it was.
        assertNotNull(token("Driver#2026"));
        assertNull(token("Nueva#2027"));
    }
}
