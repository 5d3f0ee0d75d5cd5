/*
 * Opens the profile fragment through the menu, checks the driver's shown data, and drives its save
 * button against the stub server's Driver and SmsCode tables. A save with the cell unchanged
 * writes the driver at once. A new cell first gets an SMS code, and typing that code into the
 * popup's PIN field completes the save. The View helper reads, sets and clicks views by id inside
 * the fragment.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.dalletix.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ProfileActivityTest extends MenuFragmentTest {

    private JsonObject driver() {
        // Reads driver 1 as the stub server holds it at each call, so the waits see saved changes.
        return server.table("Driver").get(1);
    }

    @Test
    public void showsTheDriverAndSavesBankDataWithTheSameCell() throws Exception {
        MenuPageActivity menu = openMenu(1, R.id.nav_profile);
        Fragment profile = menu.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(profile instanceof ProfileActivity);
        View v = new View(profile);
        waitFor(() -> "Ana Lopez".equals(v.text(R.id.lblDriverName)));
        assertEquals("Profile", menu.getTitle().toString());
        assertEquals("driver@dalletix.test", v.text(R.id.txtDriverEmail));
        // The SSN is shown masked, with only its last four digits.
        assertEquals("***-**-6789", v.text(R.id.txtSSN));
        assertEquals("(305) 555-0101", v.text(R.id.txtDriverCell));
        assertEquals("011000015", v.text(R.id.txtBankRouting));
        assertEquals("123456", v.text(R.id.txtBankAccount));

        // An account that differs from its confirmation is refused.
        v.set(R.id.txtBankAccount, "555000111");
        v.set(R.id.txtConfirmBankAccount, "555000112");
        v.click(R.id.btnUpdateDriver);
        assertEquals("Bank Account Numbers Does Not match!", alertText());

        v.set(R.id.txtConfirmBankAccount, "555000111");
        v.click(R.id.btnUpdateDriver);
        waitFor(() -> "555000111".equals(driver().get("BankAccountNumber").getAsString()));
        waitFor(() -> "Profile has been saved successful".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("(305) 555-0101", driver().get("CellNumber").getAsString());
        // No SMS code is created because the cell did not change.
        assertEquals(0, server.table("SmsCode").all().size());

        // A save answered with an empty body is a save; one answered without the driver is not.
        StubServer.Handler save = server.route("PUT", "/api/Driver/");
        server.on("PUT", "/api/Driver/", r -> {
            save.handle(r);
            return new StubServer.Res(200, "application/json", new byte[0]);
        });
        v.click(R.id.btnUpdateDriver);
        // A second toast confirms that the empty-bodied answer counted as a save.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // An empty JSON object, holding no driver, makes the save end in the generic alert.
        server.on("PUT", "/api/Driver/", r -> new JsonObject());
        v.click(R.id.btnUpdateDriver);
        waitFor(() -> "Server Error".equals(alertText()));
    }

    @Test
    public void aNewCellIsVerifiedBySmsBeforeItIsSaved() throws Exception {
        MenuPageActivity menu = openMenu(1, R.id.nav_profile);
        View v = new View(menu.getSupportFragmentManager().findFragmentById(R.id.frame));
        waitFor(() -> "Ana Lopez".equals(v.text(R.id.lblDriverName)));

        // The SMS service refusing the number: the alert, not a progress dialog left up.
        StubServer.Handler sms = server.route("POST", "/api/smscode");
        server.on("POST", "/api/smscode", r -> StubServer.Res.error(400, "Invalid phone number"));
        v.set(R.id.txtDriverCell, "3055550999");
        // The confirmation must match the stored account 123456, or the mismatch alert would come
        // before the SMS request.
        v.set(R.id.txtConfirmBankAccount, "123456");
        v.click(R.id.btnUpdateDriver);
        waitFor(() -> "Invalid Phone Number".equals(alertText()));
        // Puts the original SMS handler back for the next request.
        server.on("POST", "/api/smscode", sms);

        v.set(R.id.txtDriverCell, "3055550202");
        v.click(R.id.btnUpdateDriver);
        waitFor(() -> server.table("SmsCode").all().size() == 1);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("(305) 555-0101", driver().get("CellNumber").getAsString());

        List<JsonObject> codes = server.table("SmsCode").all();
        // The typed 3055550202 is sent for the SMS with the +1 prefix and formatted as (305)
        // 555-0202.
        assertEquals("+1(305) 555-0202", codes.get(0).get("CellPhone").getAsString());
        ((PinEntryEditText) popup.findViewById(R.id.txt_pin_entry)).setText(codes.get(0).get("Code").getAsString());
        waitFor(() -> "(305) 555-0202".equals(driver().get("CellNumber").getAsString()));
        assertFalse(popup.isShowing());
        // Verification updates both the cell and the phone number fields.
        assertEquals("(305) 555-0202", driver().get("PhoneNumber").getAsString());
    }
}
