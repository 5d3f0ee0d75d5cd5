/*
 * Exercises the driver sign-up checklist against the stub server, with the AppController as shared
 * state. registeredDriver seeds the server tables and the AppController so the driver looks as if
 * sign-up step 1 is done. open taps a checklist row and builds the screen that tap started, from
 * the same intent. The first test fills the address, license and SSN steps in turn, marks the
 * vehicle step through the controller, submits, and then reads the submitted values back from the
 * server's records and files. The second test checks each step's validation alerts, and checks
 * that a refused submission leaves the checklist usable.
 */
package com.dalletix.driver.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalletix.driver.AppController;
import com.dalletix.driver.AppTest;
import com.dalletix.driver.MainActivity;
import com.dalletix.driver.R;
import com.dalletix.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DocumentChecklistTest extends AppTest {

    @Test
    public void stepsFilledAfterStepOneAreSentForEvaluation() throws Exception {
        // The assertions after Submit read the submitted fields from this same returned object.
        JsonObject driver = registeredDriver(server, app());
        // setup() runs the activity through create, start and resume, so the screen is live before
        // any click.
        ActivityController<Document_Checklist> controller = Robolectric.buildActivity(Document_Checklist.class).setup();
        Document_Checklist checklist = controller.get();
        // With no step done, Submit stops at the address step's alert first.
        checklist.findViewById(R.id.txt_Submit).performClick();
        assertEquals("Please Complete Your Address", alertText());

        // Address: the city is one of the server's, the proof a camera picture, cropped
        Register_Address address = open(checklist, R.id.LayoutAddress, Register_Address.class);
        // The city field is typed only once the adapter built from the server's city list is in
        // place.
        waitFor(() -> address.ActCity.getAdapter() != null);
        address.EdtAddress.setText("200 Ocean Dr");
        address.EdtAddress2.setText("Apt 5");
        // The city is typed in lower case, yet the assertions below expect the server's
        // capitalized name with id 2, so the typed text is matched to a server entry.
        address.ActCity.setText("orlando");
        address.EdtState.setText("FL");
        address.EdtZipcode.setText("32801");
        // Every field is filled but no proof picture has been taken, so Update stops at the proof
        // alert.
        address.txt_Update.performClick();
        assertEquals("Please Choose Proof of Residence", alertText());
        // takePicture, from AppTest, goes through the camera and crop starting from the tapped
        // view.
        takePicture(address, address.findViewById(R.id.relative_AddProofImage));
        assertEquals(View.VISIBLE, address.ImgVerified.getVisibility());
        address.txt_Update.performClick();
        // A finishing activity means the step accepted its input and closed.
        assertTrue(address.isFinishing());

        // Driver license: number, front and back
        DriverLicense license = open(checklist, R.id.LayoutDriverLicense, DriverLicense.class);
        license.EdtLicenseNumber.setText("FL-998877");
        // Only the front picture is taken, so the next Update asks for the back.
        takePicture(license, license.RelativeDummyImageFront);
        license.txt_Update.performClick();
        assertEquals("Please Choose Back of License", alertText());
        takePicture(license, license.RelativeDummyImageBack);
        assertEquals(View.VISIBLE, license.RelaiveImageBack.getVisibility());
        license.txt_Update.performClick();
        assertTrue(license.isFinishing());

        // SSN and bank
        Register_SSN_TAX ssn = open(checklist, R.id.LayoutSSN, Register_SSN_TAX.class);
        // The SSN is typed as nine digits with no separators, and is later stored exactly as
        // typed.
        ssn.edtmask_SSN.setText("987654321");
        ssn.edt_BankRoutingNumber.setText("021000021");
        ssn.edt_BankAccountNumber.setText("5550001");
        // The repeated account number matches; a mismatch is what the second test checks.
        ssn.edt_BankAccountNumberRepeat.setText("5550001");
        ssn.txt_Update.performClick();
        assertTrue(ssn.isFinishing());

        // The vehicle step (VehicleRegistrationTest) leaves the new vehicle's id
        app().setVehicleId(3);
        // The done markers are checked only after a pause and resume, so the checklist refreshes
        // them when it comes back to the front.
        controller.pause().resume();
        // All four step markers must be visible before Submit can go through.
        for (int id : new int[]{R.id.ImgAddressDone, R.id.ImgDriverLicenseDone, R.id.ImgSSNDone, R.id.ImgVehicleDone}) {
            assertEquals(View.VISIBLE, checklist.findViewById(id).getVisibility());
        }

        checklist.findViewById(R.id.txt_Submit).performClick();
        // Submission is asynchronous, so the test polls until the evaluation alert appears.
        waitFor(() -> "Your registration is in evaluation process, please wait our response".equals(alertText()));
        // The two address lines are stored joined with a comma and a space.
        assertEquals("200 Ocean Dr, Apt 5", driver.get("Address").getAsString());
        assertEquals(2, driver.get("CityId").getAsInt());
        assertEquals("Orlando", driver.get("CityName").getAsString());
        assertEquals("FL", driver.get("StateAcronym").getAsString());
        assertEquals("32801", driver.get("ZIPCode").getAsString());
        assertEquals("987654321", driver.get("SocialSecurityNumber").getAsString());
        assertEquals("021000021", driver.get("BankRoutingNumber").getAsString());
        assertEquals("5550001", driver.get("BankAccountNumber").getAsString());
        assertEquals("FL-998877", driver.get("DriverLicenseNumber").getAsString());
        assertEquals("Nora", driver.get("FirstName").getAsString());
        // Each image URL must name a stored file that starts with the JPEG start-of-image marker,
        // 0xFF 0xD8.
        for (String url : new String[]{"ResidenceProofImageURL", "DriverLicenseImageURL", "DriverLicenseImageBackURL"}) {
            byte[] image = server.file(driver.get(url).getAsString());
            assertTrue(url, image.length > 0 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
        }
        // After submission the account's role is 9, no longer the 6 that registeredDriver gave it.
        assertEquals(9, server.table("Account").where("Email", "nora@dalletix.test").get(0).get("RoleId").getAsInt());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the dialog click posted, which starts the next
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button leads to MainActivity, and the checklist closes.
        assertEquals(MainActivity.class.getName(), shadowOf(checklist).getNextStartedActivity().getComponent().getClassName());
        assertTrue(checklist.isFinishing());
    }

    @Test
    public void missingFieldsShowTheirAlertsAndKeepNothing() throws Exception {
        // Only the server and AppController state is needed here, so the returned record is not
        // kept.
        registeredDriver(server, app());
        // The step screen is built directly here, not through the checklist row.
        Register_Address address = Robolectric.buildActivity(Register_Address.class).setup().get();
        waitFor(() -> address.ActCity.getAdapter() != null);
        // On an empty form the address alert comes first.
        address.txt_Update.performClick();
        assertEquals("Please Enter Address", alertText());
        address.EdtAddress.setText("1 Main St");
        // This name is not in the server's city list, so the city check fails; the name used next
        // passes.
        address.ActCity.setText("Springfield");
        address.txt_Update.performClick();
        assertEquals("Please Select City", alertText());
        // With a known city the check moves on to the empty state field.
        address.ActCity.setText("Houston");
        address.txt_Update.performClick();
        assertEquals("Please Enter State", alertText());
        assertFalse(address.isFinishing());
        // A rejected form leaves no address in the AppController.
        assertNull(app().getStr_Reg_Address());

        DriverLicense license = Robolectric.buildActivity(DriverLicense.class).setup().get();
        license.txt_Update.performClick();
        assertEquals("Please Enter License Number", alertText());
        license.EdtLicenseNumber.setText("X1");
        license.txt_Update.performClick();
        // Once the license number is given, the missing front picture is what stops the form.
        assertEquals("Please Choose Front of License", alertText());
        assertNull(app().getStr_Reg_License_Number());

        Register_SSN_TAX ssn = Robolectric.buildActivity(Register_SSN_TAX.class).setup().get();
        ssn.edtmask_SSN.setText("123456789");
        ssn.edt_BankRoutingNumber.setText("011000015");
        ssn.edt_BankAccountNumber.setText("1234");
        // The repeat swaps the last two digits, which is enough to fail the match.
        ssn.edt_BankAccountNumberRepeat.setText("1243");
        ssn.txt_Update.performClick();
        assertEquals("Bank Account numbers does not match", alertText());
        // The SSN is not kept while the bank numbers disagree.
        assertNull(app().getStr_Reg_SSN());

        // Every step done but the driver is unknown to the server: the send fails and can be retried
        fillSteps(app());
        // fillSteps has also set a vehicle id, so all four steps count as done and only the
        // server's refusal can stop Submit.
        app().setDriverId(99);
        Document_Checklist checklist = Robolectric.buildActivity(Document_Checklist.class).setup().get();
        checklist.findViewById(R.id.txt_Submit).performClick();
        waitFor(() -> "Server Error".equals(alertText()));
        // After the error, Submit is enabled again so the send can be retried, and no next screen
        // is started.
        assertTrue(checklist.findViewById(R.id.txt_Submit).isEnabled());
        assertNull(shadowOf(checklist).getNextStartedActivity());
    }

    /** A driver as sign-up step 1 leaves it: account (role 6) with a token, driver record, ids in the AppController. */
    static JsonObject registeredDriver(StubServer server, AppController app) {
        JsonObject account = new JsonObject();
        account.addProperty("UserId", "7f1c2a9e-0000-4000-8000-000000000042");
        account.addProperty("Email", "nora@dalletix.test");
        account.addProperty("Password", "Secret#2026");
        account.addProperty("RoleId", 6);
        // The next line reads AccountId from this object without ever setting it, so it relies on
        // insert adding the id to the row.
        server.table("Account").insert(account);
        JsonObject token = new JsonObject();
        token.addProperty("Token", "nora-token");
        // The token row is tied to the account through the AccountId.
        token.addProperty("AccountId", account.get("AccountId").getAsLong());
        server.table("Token").insert(token);
        JsonObject driver = new JsonObject();
        driver.addProperty("UserId", account.get("UserId").getAsString());
        driver.addProperty("FirstName", "Nora");
        driver.addProperty("LastName", "Diaz");
        driver.addProperty("Email", "nora@dalletix.test");
        driver.addProperty("CellNumber", "(305) 555-0177");
        driver.addProperty("StatusDriverVehicleId", 1);
        server.table("Driver").insert(driver);
        // The DriverId is likewise read back from the inserted row and becomes the AppController's
        // driver id.
        app.setDriverId(driver.get("DriverId").getAsLong());
        app.setToken("nora-token");
        app.setEmail("nora@dalletix.test");
        return driver;
    }

    /** The values of every finished step, as the step screens keep them. */
    private static void fillSteps(AppController app) {
        // Address2 is set to an empty string, not left null, and the city id is kept as a string.
        app.setStr_Reg_Address("1 Main St");
        app.setStr_Reg_Address2("");
        app.setStr_Reg_City("Houston");
        app.setStr_Reg_City_Id("3");
        app.setStr_Reg_License_Number("X1");
        app.setStr_Reg_SSN("123456789");
        // A vehicle id is what marks the vehicle step as done.
        app.setVehicleId(3);
    }

    /** Taps the step's row and starts the screen it asks for. */
    static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        // The row's click must start the step screen; getNextStartedActivity also removes that
        // intent from the queue.
        from.findViewById(row).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        // Building the screen from the started intent keeps any extras the checklist put on it.
        return Robolectric.buildActivity(screen, i).setup().get();
    }
}
