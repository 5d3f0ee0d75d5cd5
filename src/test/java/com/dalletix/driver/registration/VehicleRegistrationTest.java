/*
 * Exercises the vehicle step of driver sign-up against the stub server. Vehicle_Registration loads
 * its class, make and model lists from the server, and takes a plate number and a side picture.
 * VehicleDocument then takes the policy number and two pictures and saves the vehicle before
 * sending the driver back to the checklist. Spinners report their selections as they would on a
 * device, so the selection-driven model list and class picture can be waited for. The tests cover
 * a full registration and the sign-in that follows, the Other model and a refused save, and lists
 * that fail to load.
 */
package com.dalletix.driver.registration;

import static com.dalletix.driver.registration.DocumentChecklistTest.open;
import static com.dalletix.driver.registration.DocumentChecklistTest.registeredDriver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dalletix.driver.AppTest;
import com.dalletix.driver.MainActivity;
import com.dalletix.driver.MenuPageActivity;
import com.dalletix.driver.R;
import com.dalletix.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Calendar;

public class VehicleRegistrationTest extends AppTest {

    /** Spinner selections notify once, after layout, as on a device (not also at once, Robolectric's default). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // The property is cleared so later test classes get Robolectric's default spinner
        // behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void vehicleWithClassAndPicturesIsRegisteredFromTheChecklist() throws Exception {
        JsonObject driver = registeredDriver(server, app());
        // A class whose id differs from its place in the list
        JsonObject flatbed = new JsonObject();
        // The class id, 7, differs from the position it will take in the spinner, which is 4.
        flatbed.addProperty("VehicleClassId", 7);
        flatbed.addProperty("VehicleClassDescription", "Flatbed");
        flatbed.addProperty("ImageUrl", "/files/vehicleclass/class.png");
        server.table("VehicleClass").insert(flatbed);
        // The vehicle count is taken first so that exactly one new vehicle can be checked for.
        int vehicles = server.table("Vehicle").all().size();

        Document_Checklist checklist = Robolectric.buildActivity(Document_Checklist.class).setup().get();
        Vehicle_Registration reg = open(checklist, R.id.LayoutVehicle, Vehicle_Registration.class);
        // The check mark stays hidden until a vehicle picture has been taken.
        assertEquals(View.GONE, reg.img_Checked_Vehicle_Image.getVisibility());
        // There are five classes here, against four in the next test; the difference is the
        // inserted class.
        waitFor(() -> reg.spinner_Vehicle_Class.getCount() == 5);
        assertEquals(4, reg.spinner_Vehicle_Make.getCount());
        // Selecting a make loads that make's models from the server.
        reg.spinner_Vehicle_Make.setSelection(2);
        waitFor(() -> reg.Spinner_Vehicle_Model.getCount() == 4);
        // The model list ends with "Other", which opens a free-text model field.
        assertEquals("Other", reg.Spinner_Vehicle_Model.getItemAtPosition(3));
        reg.Spinner_Vehicle_Model.setSelection(2);
        // The assertions below expect year position 3 to be stored as the current year minus 2.
        reg.spinner_Vehicle_Year.setSelection(3);
        // Position 4 is the inserted class, and it must be saved by its id, 7.
        reg.spinner_Vehicle_Class.setSelection(4);
        // Idling lets the selection listeners run, which fills the class name and starts the class
        // picture load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Flatbed", reg.Txt_Vehicle_Class.getText().toString());
        // Picasso hands its pictures over in batches, after a delay on the (paused) clock
        waitFor(() -> {
            // Each poll moves the paused clock on by 100 ms, so Picasso's delayed batches get
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return reg.img_Vehicle_Class.getDrawable() instanceof BitmapDrawable;
        });

        reg.txt_Continue.performClick();
        assertEquals("Please Enter Vehicle Plate", alertText());
        reg.edt_Vehicle_Plate.setText("FLT-707");
        reg.txt_Continue.performClick();
        assertEquals("Please Choose Vehicle Image", alertText());
        // Taking the picture turns the check mark visible and lets Continue go on.
        takePicture(reg, reg.PlaceHolderLayout);
        assertEquals(View.VISIBLE, reg.img_Checked_Vehicle_Image.getVisibility());
        reg.txt_Continue.performClick();
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(VehicleDocument.class.getName(), next.getComponent().getClassName());

        // The document screen is built from the intent so it receives what the first screen passed
        // on.
        VehicleDocument doc = Robolectric.buildActivity(VehicleDocument.class, next).setup().get();
        assertEquals(View.VISIBLE, doc.PlaceholderVehicleRegisteration.getVisibility());
        doc.EdtPolicyNumber.setText("POL-7788");
        // Only the registration picture is taken, so Update stops at the insurance alert.
        takePicture(doc, doc.PlaceholderVehicleRegisteration);
        doc.txt_Update.performClick();
        assertEquals("Please Choose Vehicle Insurance", alertText());
        takePicture(doc, doc.PlaceholderVehicleInsurance);
        doc.txt_Update.performClick();
        // Saving is asynchronous; the screen finishes only once the server has accepted the
        // vehicle.
        waitFor(doc::isFinishing);

        assertEquals(vehicles + 1, server.table("Vehicle").all().size());
        // The vehicle is looked up by the id the save left in the AppController.
        JsonObject v = server.table("Vehicle").get(app().getVehicleId());
        assertEquals(driver.get("DriverId").getAsLong(), v.get("DriverId").getAsLong());
        assertEquals(7, v.get("VehicleClassId").getAsInt());
        // The brand id matches make position 2, and the name is the model at position 2.
        assertEquals(2, v.get("VehicleBrandId").getAsInt());
        assertEquals("Silverado", v.get("VehicleName").getAsString());
        // The server record's field is spelled VericleYear, and the code uses it as it stands.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 2, v.get("VericleYear").getAsInt());
        assertEquals("FLT-707", v.get("PlateNumber").getAsString());
        assertEquals("POL-7788", v.get("InsurancePolicyNumber").getAsString());
        // A new vehicle is stored with status 2, which the later sign-in treats as not yet
        // approved.
        assertEquals(2, v.get("StatusDriverVehicleId").getAsInt());
        for (String url : new String[]{"SidePhotoVehicleURL", "VehicleLicenseImageURL", "InsurancePolicyURL"}) {
            assertTrue(url, server.file(v.get(url).getAsString()).length > 0);
        }

        // After saving, the driver returns to the checklist, where only the vehicle step is
        // ticked.
        Intent back = shadowOf(doc).getNextStartedActivity();
        assertEquals(Document_Checklist.class.getName(), back.getComponent().getClassName());
        Document_Checklist shown = Robolectric.buildActivity(Document_Checklist.class, back).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.ImgVehicleDone).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.ImgAddressDone).getVisibility());

        // Coming back to the step shows what was chosen (the class by its id)
        Vehicle_Registration again = Robolectric.buildActivity(Vehicle_Registration.class).setup().get();
        // The class is restored by its stored id, 7, which lands the spinner back on position 4.
        waitFor(() -> again.spinner_Vehicle_Class.getSelectedItemPosition() == 4);
        assertEquals(2, again.spinner_Vehicle_Make.getSelectedItemPosition());
        assertEquals("FLT-707", again.edt_Vehicle_Plate.getText().toString());

        // The sign-in that follows sign-up starts a new session: the new vehicle, still pending,
        // is not taken as chosen, and no screen of an earlier session reopens
        app().setLastActivity("Schedule");
        MainActivity signIn = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.txtEmail)).setText("nora@dalletix.test");
        ((EditText) signIn.findViewById(R.id.txtPassword)).setText("Secret#2026");
        // Intents left over from building MainActivity are cleared, so the next one is the
        // login's.
        shadowOf(signIn).clearNextStartedActivities();
        signIn.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null);
        handRealTime();
        MenuPageActivity menu = Robolectric.buildActivity(MenuPageActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        // The pending vehicle brings up the not-approved alert instead of being used as the chosen
        // vehicle.
        waitFor(() -> "your vehicle not approved yet".equals(alertText()));
        // No fragment is put into the frame after that alert.
        assertNull(menu.getSupportFragmentManager().findFragmentById(R.id.frame));
    }

    @Test
    public void otherModelNeedsItsNameAndAFailedSaveStaysOnTheScreen() throws Exception {
        registeredDriver(server, app());
        Vehicle_Registration reg = Robolectric.buildActivity(Vehicle_Registration.class).setup().get();
        // Only the server's own four classes are present in this test.
        waitFor(() -> reg.spinner_Vehicle_Class.getCount() == 4);
        // Nothing is selected yet, and the make is the first thing checked.
        reg.txt_Continue.performClick();
        assertEquals("Please Select Vehicle Make", alertText());
        reg.spinner_Vehicle_Make.setSelection(1);
        waitFor(() -> reg.Spinner_Vehicle_Model.getCount() == 4);
        // Position 3 is "Other", which shows the free-text model field.
        reg.Spinner_Vehicle_Model.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, reg.relative_Model_Other.getVisibility());
        reg.txt_Continue.performClick();
        assertEquals("Please Enter Vehicle Model", alertText());
        // The typed model name is what gets kept, instead of a list entry.
        reg.edt_Model_Other.setText("E-350");
        reg.spinner_Vehicle_Year.setSelection(1);
        reg.edt_Vehicle_Plate.setText("ECO-350");
        takePicture(reg, reg.PlaceHolderLayout);
        reg.txt_Continue.performClick();
        // Every other field is filled, so only the missing class selection stops the form.
        assertEquals("Please Choose Vehicle Class", alertText());
        reg.spinner_Vehicle_Class.setSelection(2);
        reg.txt_Continue.performClick();
        assertEquals("E-350", app().getStr_Reg_Vehicle_Model());
        // Model and class are kept in the AppController for VehicleDocument; here the class is
        // kept as the text "2".
        assertEquals("2", app().getStr_Reg_Vehicle_Class());

        // The driver is unknown to the server: nothing is saved and Update can be pressed again
        app().setDriverId(99);
        int vehicles = server.table("Vehicle").all().size();
        VehicleDocument doc = Robolectric.buildActivity(VehicleDocument.class, shadowOf(reg).getNextStartedActivity()).setup().get();
        doc.txt_Update.performClick();
        assertEquals("Please Enter the Policy Number", alertText());
        doc.EdtPolicyNumber.setText("P-1");
        // A picture whose crop is cancelled is not taken
        takePicture(doc, doc.PlaceholderVehicleRegisteration, false);
        doc.txt_Update.performClick();
        assertEquals("Please Choose Vehicle Registration", alertText());
        takePicture(doc, doc.PlaceholderVehicleRegisteration);
        takePicture(doc, doc.PlaceholderVehicleInsurance);
        doc.txt_Update.performClick();
        // After the refused save, Update is enabled again while the screen stays open.
        waitFor(() -> doc.txt_Update.isEnabled());
        // The refused save adds no vehicle.
        assertEquals(vehicles, server.table("Vehicle").all().size());
        assertFalse(doc.isFinishing());
    }

    @Test
    public void failedListsLeaveTheScreenUsable() throws Exception {
        registeredDriver(server, app());
        // The real class handler is saved so that later in the test the class list can load again.
        StubServer.Handler classes = server.route("GET", "/api/vehicleclass");
        server.on("GET", "/api/vehicleclass", r -> StubServer.Res.error(500, "Server error"));
        Vehicle_Registration reg = Robolectric.buildActivity(Vehicle_Registration.class).setup().get();
        // The failed class load still dismisses the progress dialog and shows the error.
        waitFor(() -> !reg.Progress_Dialog.isShowing());
        assertEquals("Server Error", alertText());
        reg.txt_Continue.performClick();
        // Continue still runs its checks even though the lists failed to load.
        assertEquals("Please Select Vehicle Make", alertText());

        // A failing model list must also show the error and dismiss the dialog.
        server.on("GET", "/api/vehiclemodelbybrand", r -> StubServer.Res.error(500, "Server error"));
        reg.spinner_Vehicle_Make.setSelection(1);
        waitFor(() -> "Server Error".equals(alertText()));
        assertFalse(reg.Progress_Dialog.isShowing());

        // The makes fail: the classes still come
        server.on("GET", "/api/vehicleclass", classes);
        // Only the make list fails this time, while the class list still loads.
        server.on("GET", "/api/vehiclebrand", r -> StubServer.Res.error(500, "Server error"));
        Vehicle_Registration again = Robolectric.buildActivity(Vehicle_Registration.class).setup().get();
        // The test waits for both the class list and the dismissed dialog, since the two requests
        // end separately.
        waitFor(() -> again.spinner_Vehicle_Class.getCount() == 4 && !again.Progress_Dialog.isShowing());
        assertEquals("Server Error", alertText());
        again.txt_Continue.performClick();
        assertEquals("Please Select Vehicle Make", alertText());
    }
}
