/*
 * Exercises the menu's vehicle list and VehicleActivity against the stub server. The tests edit an
 * approved vehicle, insert one with its three document images, edit and delete a pending one, and
 * make an edit whose answers have empty bodies. busy counts the Volley requests queued but not yet
 * finished, so save and the waits treat zero as all server work done. openVehicles must run first,
 * because it registers the counting listener and sets the menu field that vehicleScreen reads.
 * Document buttons go through document, which sets the app's stored path for the picture and hands
 * back the upload screen's result.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.dalletix.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

public class VehicleTest extends AppTest {

    /**
     * Adds one on REQUEST_QUEUED and removes one on REQUEST_FINISHED, so zero means the queue is
     * idle.
     */
    private final AtomicInteger busy = new AtomicInteger();
    private MenuPageActivity menu;

    /** The menu of the seeded driver, vehicle 1 chosen, with the drawer's Vehicles picked. */
    private ListView openVehicles() throws Exception {
        // The listener is added before the menu opens so that the menu's first requests are
        // counted too; call this once per test, since each call adds another listener.
        app().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) busy.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) busy.decrementAndGet();
        });
        menu = openMenu(1, R.id.nav_vehicle);
        // The list exists only once the fragment is attached; its adapter fills from the server
        // after that.
        ListView list = waitForView(menu, R.id.lstVehicle);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * The cast is unchecked, so the caller's declared type must match the view with that id.
     */
    private static <T> T waitForView(Activity a, int id) throws Exception {
        waitFor(() -> a.findViewById(id) != null);
        return (T) a.findViewById(id);
    }

    /** VehicleActivity started with the Intent the list sends, its lists (and the vehicle) loaded. */
    private VehicleActivity vehicleScreen() throws Exception {
        // The list or the Add button only records the start; it is replayed here into a built
        // activity.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(VehicleActivity.class.getName(), next.getComponent().getClassName());
        VehicleActivity a = Robolectric.buildActivity(VehicleActivity.class, next).setup().get();
        // An idle queue plus three entries in both spinners means the lists have loaded, along
        // with the vehicle for an edit.
        waitFor(() -> busy.get() == 0 && ((Spinner) a.findViewById(R.id.spinClass)).getCount() == 3
                && ((Spinner) a.findViewById(R.id.spinBrand)).getCount() == 3);
        return a;
    }

    private void save(VehicleActivity a) throws Exception {
        // Waits for an idle queue rather than for a result, so callers check alerts or stored rows
        // afterward.
        a.findViewById(R.id.btnUpdateVehicle).performClick();
        waitFor(() -> busy.get() == 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void listsTheVehiclesAndAChangeToAnApprovedOneWaitsForApproval() throws Exception {
        // Vehicle 2 gets class 3 before loading, so the class spinner's selection can be checked
        // against it.
        server.table("Vehicle").get(2).addProperty("VehicleClassId", 3);
        ListView list = openVehicles();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Work van", list.getAdapter().getItem(0));
        assertEquals("Box truck", list.getAdapter().getItem(2));

        shadowOf(list).performItemClick(1);
        // Row 1 is vehicle 2, recorded as the vehicle being edited.
        assertEquals(2, app().getEditVehicieId());
        VehicleActivity a = vehicleScreen();
        assertEquals("PCK-202", text(a, R.id.txtPlate));
        assertEquals("06-30-2031", text(a, R.id.txtVehicleLicenseExpiration));
        assertEquals("Toyota", ((Spinner) a.findViewById(R.id.spinBrand)).getSelectedItem());
        // The class spinner shows each class as its two numbers joined by " / ".
        assertEquals("3000.0 / 10000.0", ((Spinner) a.findViewById(R.id.spinClass)).getSelectedItem());

        type(a, R.id.txtPlate, "PCK-999");
        save(a);
        // The approved vehicle keeps its stored plate and gets status 7, while the changed plate
        // goes to a VehicleTemp row holding only the changed fields.
        assertEquals("Some changes need to be approval. Than by 15 days you'll have response ", alertText());
        JsonObject vehicle = server.table("Vehicle").get(2);
        assertEquals("PCK-202", vehicle.get("PlateNumber").getAsString());
        assertEquals(7, vehicle.get("StatusDriverVehicleId").getAsInt());
        JsonObject temp = server.table("VehicleTemp").where("VehicleId", 2).get(0);
        assertEquals("PCK-999", temp.get("PlateNumber").getAsString());
        assertFalse(temp.has("VehicleBrandId") || temp.has("VehicleClassId") || temp.has("VehicleName"));
        // The pending values show in the second set of fields: the year group is shown and the
        // vehicle group stays hidden.
        assertEquals("PCK-999", text(a, R.id.txtPlate2));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutYear2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layoutVehicle2).getVisibility());

        // A document button shows the upload screen the approved picture.
        a.findViewById(R.id.lnkChangePicture).performClick();
        waitFor(() -> busy.get() == 0);
        Intent upload = shadowOf(a).getNextStartedActivityForResult().intent;
        // approved_path points at the stored side image under the server's URL.
        assertEquals(server.url() + "/files/vehicle/2/VehicleImage.png", upload.getStringExtra("approved_path"));
        assertEquals("VehicleImage", upload.getStringExtra("param"));
        // Opening the upload screen adds no second pending change.
        assertEquals(1, server.table("VehicleTemp").all().size());

        // Once the pending change has been shown, a second change the same day still sends the class.
        type(a, R.id.txtPlate, "PCK-998");
        save(a);
        // temp and vehicle are the objects read earlier, so these checks expect the server to
        // update its rows in place; the same VehicleTemp row takes the new plate.
        assertEquals("PCK-998", temp.get("PlateNumber").getAsString());
        assertFalse(temp.has("VehicleClassId"));
        assertEquals(3, vehicle.get("VehicleClassId").getAsInt());
    }

    private File image(String name, int color) throws Exception {
        // Makes a one-color 40 by 30 bitmap and saves it as a JPEG in the cache, so the uploaded
        // bytes can be compared with the file.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Picks a date in the picker the field opens. */
    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        // Takes the latest dialog as the picker that the field just opened.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0: updateDate(2031, 2, 5) shows as 03-05-2031.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the callbacks posted by the OK click, so the field is filled
        // before this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The document button opens the upload screen, which hands back the picked picture's path. */
    private static void document(VehicleActivity a, int button, String param, File picked) {
        a.findViewById(button).performClick();
        Intent upload = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(UploadDocumentsWithPreviewActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(param, upload.getStringExtra("param"));
        assertEquals("Vehicle", upload.getStringExtra("lastActivity"));
        AppController app = (AppController) a.getApplicationContext();
        // Sets the app's path for that document, as the upload screen does before it returns.
        if (param.equals("VehicleImage")) app.setStr_Reg_Path_Vehicle_Side(picked.getPath());
        if (param.equals("VehicleLicense")) app.setStr_Reg_Path_Vehicle_Registration(picked.getPath());
        if (param.equals("InsurancePolicy")) app.setStr_Reg_Path_Vehicle_Insurance(picked.getPath());
        // The result names the document under the parm extra.
        shadowOf(a).receiveResult(upload, Activity.RESULT_OK, new Intent().putExtra("parm", param));
    }

    @Test
    public void insertsAVehicleWithItsImagesWhileAnotherIsChosen() throws Exception {
        openVehicles();
        menu.findViewById(R.id.btnAddVehicle).performClick();
        // Add sets the edit id to 0, so the screen inserts.
        assertEquals(0, app().getEditVehicieId());
        VehicleActivity a = vehicleScreen();
        type(a, R.id.txtVehicleName, "City van");
        ((Spinner) a.findViewById(R.id.txtYear)).setSelection(2);
        // The year text depends on the current year, so it is read back rather than hard-coded.
        String year = (String) ((Spinner) a.findViewById(R.id.txtYear)).getSelectedItem();
        type(a, R.id.txtPlate, "CTY-404");
        type(a, R.id.txtVehicleLicense, "REG-77");
        pickDate(a, R.id.txtVehicleLicenseExpiration, 2031, 2, 5);
        assertEquals("03-05-2031", text(a, R.id.txtVehicleLicenseExpiration));
        type(a, R.id.txtInsurancePolicy, "POL-88");
        pickDate(a, R.id.txtInsurancePolicyExpiration, 2032, 0, 20);
        ((Spinner) a.findViewById(R.id.spinBrand)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spinClass)).setSelection(1);

        // The images are required for an insert.
        save(a);
        // Without images the insert stops at a missing one and adds no row.
        assertEquals("You need to upload Vehicle Insurance Policy image", alertText());
        assertEquals(3, server.table("Vehicle").all().size());

        File side = image("side.jpg", Color.RED), registration = image("reg.jpg", Color.GREEN), insurance = image("ins.jpg", Color.BLUE);
        document(a, R.id.lnkChangePicture, "VehicleImage", side);
        document(a, R.id.btnVehicleLicense, "VehicleLicense", registration);
        document(a, R.id.btnInsurancePolicy, "InsurancePolicy", insurance);
        // A license that expires within the month is refused.
        java.util.Calendar soon = java.util.Calendar.getInstance();
        // A date 10 days ahead falls within the month that the license check refuses.
        soon.add(java.util.Calendar.DATE, 10);
        pickDate(a, R.id.txtVehicleLicenseExpiration, soon.get(java.util.Calendar.YEAR), soon.get(java.util.Calendar.MONTH), soon.get(java.util.Calendar.DATE));
        save(a);
        assertEquals("Vehicle License expired or it'll expire in one month", alertText());
        assertEquals(3, server.table("Vehicle").all().size());
        pickDate(a, R.id.txtVehicleLicenseExpiration, 2031, 2, 5);
        // Clicked directly because the success alert, not an idle queue, marks the end of the
        // insert.
        a.findViewById(R.id.btnUpdateVehicle).performClick();
        waitFor(() -> "Vehicle was successfully inserted and it will be evaluate.".equals(alertText()));

        // The new vehicle is row 4, after the three seeded ones, with status 2.
        JsonObject v = server.table("Vehicle").get(4);
        assertEquals(1, v.get("DriverId").getAsLong());
        assertEquals(2, v.get("StatusDriverVehicleId").getAsInt());
        assertEquals("City van", v.get("VehicleName").getAsString());
        assertEquals(year, v.get("VericleYear").getAsString());
        assertEquals("CTY-404", v.get("PlateNumber").getAsString());
        assertEquals(2, v.get("VehicleBrandId").getAsInt());
        assertEquals(2, v.get("VehicleClassId").getAsInt());
        // Dates are stored as yyyy-MM-dd: the picked 2031, 2, 5 becomes 2031-03-05, and 2032, 0,
        // 20 becomes 2032-01-20.
        assertEquals("2031-03-05", v.get("VehicleLicenseExpiration").getAsString());
        assertEquals("2032-01-20", v.get("InsurancePolicyExpiration").getAsString());
        // Each URL on the row names a file the server holds, and its bytes must equal the picked
        // image.
        assertArrayEquals(Files.readAllBytes(side.toPath()), server.file(v.get("SidePhotoVehicleURL").getAsString()));
        assertArrayEquals(Files.readAllBytes(registration.toPath()), server.file(v.get("VehicleLicenseImageURL").getAsString()));
        assertArrayEquals(Files.readAllBytes(insurance.toPath()), server.file(v.get("InsurancePolicyURL").getAsString()));
    }

    @Test
    public void aPendingVehicleTakesAChangeAtOnceAndDeletingLeavesItOutOfTheList() throws Exception {
        ListView list = openVehicles();
        // Row 2 is vehicle 3; its change goes straight into its row, and no VehicleTemp row is
        // made.
        shadowOf(list).performItemClick(2);
        VehicleActivity a = vehicleScreen();
        type(a, R.id.txtVehicleName, "Big box truck");
        save(a);
        assertEquals("Vehicle was successfully updated and it will be evaluate.", ShadowToast.getTextOfLatestToast());
        assertEquals("Big box truck", server.table("Vehicle").get(3).get("VehicleName").getAsString());
        assertTrue(server.table("VehicleTemp").all().isEmpty());

        a.findViewById(R.id.btnDeleteVehicle).performClick();
        waitFor(() -> busy.get() == 0);
        assertEquals("Vehicle has been successful deleted", ShadowToast.getTextOfLatestToast());
        // Deleting keeps the row but sets status 6, and the reloaded list leaves it out.
        assertEquals(6, server.table("Vehicle").get(3).get("StatusDriverVehicleId").getAsInt());

        // Up goes back to the menu, which opens the list again; the deleted vehicle is left out.
        shadowOf(a).clickMenuItem(android.R.id.home);
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MenuPageActivity.class.getName(), back.getComponent().getClassName());
        MenuPageActivity menu2 = Robolectric.buildActivity(MenuPageActivity.class, back).setup().get();
        ListView list2 = waitForView(menu2, R.id.lstVehicle);
        waitFor(() -> list2.getAdapter().getCount() == 2);
        assertEquals("Pickup", list2.getAdapter().getItem(1));
    }

    @Test
    public void anEditAnsweredWithEmptyBodiesKeepsTheStoredYearLeftOnSelect() throws Exception {
        // Keeps the original PUT handler so the override still stores the change before it answers
        // with an empty body.
        StubServer.Handler put = server.route("PUT", "/api/vehicle/");
        // An empty answer for the pending change leaves the second set of fields hidden.
        server.on("GET", "/api/vehicleTempbyid", r -> new StubServer.Res(200, "application/json", new byte[0]));
        server.on("PUT", "/api/vehicle/", r -> { put.handle(r); return new StubServer.Res(200, "application/json", new byte[0]); });
        ListView list = openVehicles();
        shadowOf(list).performItemClick(2);
        VehicleActivity a = vehicleScreen();
        assertEquals(View.GONE, a.findViewById(R.id.txtForApproved2).getVisibility());

        // A document button saves the form first, the year left on Select.
        ((Spinner) a.findViewById(R.id.txtYear)).setSelection(0);
        type(a, R.id.txtVehicleName, "Big box truck");
        // The document button saves the form before leaving, and the toast confirms the save.
        a.findViewById(R.id.btnVehicleLicense).performClick();
        waitFor(() -> busy.get() == 0);
        assertEquals("Vehicle was successfully updated and it will be evaluate.", ShadowToast.getTextOfLatestToast());
        JsonObject v = server.table("Vehicle").get(3);
        assertEquals("Big box truck", v.get("VehicleName").getAsString());
        assertEquals(2022, v.get("VericleYear").getAsInt());
    }
}
