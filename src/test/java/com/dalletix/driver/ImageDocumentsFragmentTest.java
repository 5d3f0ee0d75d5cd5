/*
 * Tests the documents screen that the menu shows in its frame. open reaches it and waits for its
 * city list, view finds views in its layout, click idles after a press, and PlacesGeocoder stands
 * in for the device geocoder. The tests check that an address and city change becomes a pending
 * DriverTemp record while the Driver row keeps its old values. They also check that an upload from
 * the preview screen marks its tile and shows again on reopening. The last cases cover an empty
 * pending-change answer, a failed city list, and picking an address prediction.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AutoCompleteTextView;

import com.dalletix.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImageDocumentsFragmentTest extends AppTest {

    private MenuPageActivity menu;
    private Fragment documents;

    private android.view.View view(int id) {
        return documents.getView().findViewById(id);
    }

    private void open() throws Exception {
        menu = openMenu(1, R.id.nav_documents);
        documents = menu.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(documents instanceof ImageDocumentsFragment);
        // Later checks type city names and expect the matching CityId, so the list must be loaded
        // before any field is filled.
        waitFor(() -> ((ImageDocumentsFragment) documents).listCity != null);
    }

    @Test
    public void aChangedAddressAndCityWaitForApprovalAndShowOnReopening() throws Exception {
        open();
        assertEquals("100 Bay St", ((android.widget.TextView) view(R.id.txtDriverAddress)).getText().toString());
        ((AutoCompleteTextView) view(R.id.EdtAddress)).setText("200 Lake Ave");
        ((AutoCompleteTextView) view(R.id.ActCity)).setText("orlando");
        view(R.id.BtnUpdate).performClick();
        waitFor(() -> alertText() != null && alertText().startsWith("Some changes need to be approval"));

        // The change lands in the DriverTemp record keyed by DriverId 1, while the Driver row
        // keeps the old address and now has status 7.
        JsonObject temp = server.table("DriverTemp").where("DriverId", 1).get(0);
        assertEquals("200 Lake Ave", temp.get("Address").getAsString());
        assertEquals(2, temp.get("CityId").getAsInt());
        JsonObject driver = server.table("Driver").get(1);
        assertEquals("100 Bay St", driver.get("Address").getAsString());
        assertEquals(7, driver.get("StatusDriverVehicleId").getAsInt());

        // Reopening reads the pending record and warns that the change is still waiting for
        // evaluation.
        open();
        assertEquals("You have changed this Driver data and we haven't evaluated yet !", alertText());
    }

    @Test
    public void anUploadedLicenseMarksItsTileAndTheReopenedScreenShowsIt() throws Exception {
        open();
        assertEquals(android.view.View.GONE, view(R.id.CheckedFrontOfLicense).getVisibility());
        view(R.id.RelativeFrontOfLicense).performClick();
        // The tile starts the upload screen for a result, passing the document name and the URL of
        // the currently approved image on the test server.
        Intent upload = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("DriverLicense", upload.getStringExtra("param"));
        assertEquals(server.url() + "/files/profile/1/DriverLicense.png", upload.getStringExtra("approved_path"));

        UploadDocumentsWithPreviewActivity screen = Robolectric.buildActivity(UploadDocumentsWithPreviewActivity.class, upload).setup().get();
        click(screen, R.id.btnUploadImage);
        // Uploading with no picture chosen is refused with an alert before any request is made.
        assertEquals("Please Choose an Image", alertText());
        takePicture(screen, screen.findViewById(R.id.btnChooseImage));
        assertTrue(screen.picturePath.endsWith(".jpg"));

        click(screen, R.id.btnUploadImage);
        // The screen finishes itself once the upload is done, and returns the document name under
        // the key parm.
        waitFor(screen::isFinishing);
        ShadowActivity result = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("DriverLicense", result.getResultIntent().getStringExtra("parm"));
        // The new file's URL is stored in DriverTemp and the file exists on the server, while the
        // Driver row still points at the approved image.
        String url = server.table("DriverTemp").where("DriverId", 1).get(0).get("DriverLicenseImageURL").getAsString();
        assertNotNull(server.file(url));
        assertEquals("/files/profile/1/DriverLicense.png", server.table("Driver").get(1).get("DriverLicenseImageURL").getAsString());

        // Delivering the result to the menu that hosts the fragment marks only the
        // front-of-license tile.
        shadowOf(menu).receiveResult(upload, Activity.RESULT_OK, result.getResultIntent());
        assertEquals(android.view.View.VISIBLE, view(R.id.CheckedFrontOfLicense).getVisibility());
        assertEquals(android.view.View.GONE, view(R.id.CheckedBackOfLicense).getVisibility());

        open();
        // After reopening, the mark comes from the server's records, so the test waits for them to
        // load.
        waitFor(() -> view(R.id.CheckedFrontOfLicense).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, view(R.id.CheckedResidencyProof).getVisibility());
    }

    @Test
    public void anEmptyAnswerForThePendingChangesMeansNone() throws Exception {
        // The pending-change request answers 200 with an empty body, and the screen must take this
        // as no pending change: the dialog closes and the waiting notice stays hidden.
        server.on("GET", "/api/drivertempbyid", r -> new StubServer.Res(200, "application/json; charset=utf-8", new byte[0]));
        open();
        waitFor(() -> !((ImageDocumentsFragment) documents).Progress_Dialog.isShowing());
        assertEquals(android.view.View.GONE, view(R.id.ApprovalWaiting).getVisibility());
    }

    @Test
    public void aFailedCityListFreesTheScreenAndTheDriverCanStillSave() throws Exception {
        // A driver still in review (no pending-change record is read); the city list fails.
        server.table("Driver").get(1).addProperty("StatusDriverVehicleId", 2);
        server.on("GET", "/api/city", r -> StubServer.Res.error(500, "Server error"));
        menu = openMenu(1, R.id.nav_documents);
        documents = menu.getSupportFragmentManager().findFragmentById(R.id.frame);
        // Keeps this dialog instance so that later checks look at the same one.
        Dialog loading = ((ImageDocumentsFragment) documents).Progress_Dialog;
        waitFor(() -> alertText() != null);
        // The failed list raised an alert, and the loading dialog must already be closed.
        assertFalse(loading.isShowing());

        // The typed city is sent without a list to match it; the saved driver comes back.
        ((AutoCompleteTextView) view(R.id.ActCity)).setText("Orlando");
        view(R.id.BtnUpdate).performClick();
        // With no list loaded, the typed city is still sent; the test waits only for the dialog to
        // close after the save.
        waitFor(() -> !loading.isShowing());
        // An answer without the driver is a save too.
        server.on("PUT", "/api/driver2", r -> new JsonObject());
        view(R.id.BtnUpdate).performClick();
        waitFor(() -> "Images/Documents has been saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loading.isShowing());
    }

    /** A click on a ButterKnife-bound view (the binding takes the next click after the looper runs). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Running the main looper lets the bound click handler and its posted work finish before
        // the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(shadows = PlacesGeocoder.class)
    public void aPickedPredictionFillsTheCity() throws Exception {
        // The only address the shadow geocoder knows: its first line contains Lake, and its exact
        // coordinates serve reverse lookups.
        Address lake = new Address(Locale.US);
        lake.setAddressLine(0, "200 Lake Ave, Orlando, FL 32801");
        lake.setLocality("Orlando");
        lake.setLatitude(28.54);
        lake.setLongitude(-81.38);
        // The list is static and shared by every test using the shadow, so it is cleared before
        // use.
        PlacesGeocoder.all.clear();
        PlacesGeocoder.all.add(lake);
        open();
        AutoCompleteTextView address = (AutoCompleteTextView) view(R.id.EdtAddress);
        address.requestFocus();
        address.setText("Lake");
        // Predictions come from the geocoder after the typing, so the test waits until the single
        // match is in the adapter.
        waitFor(() -> address.getAdapter().getCount() == 1);
        // Calls the listener directly with position 0, the way picking the first prediction would,
        // with null views.
        address.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AutoCompleteTextView city = (AutoCompleteTextView) view(R.id.ActCity);
        waitFor(() -> "Orlando".equals(city.getText().toString()));
        // After the pick fills the city, focus has moved to the city field.
        assertTrue(city.hasFocus());
    }

    /** A device Geocoder that knows the addresses in {@code all}. */
    @Implements(Geocoder.class)
    public static class PlacesGeocoder {
        /**
         * Static, because Robolectric creates the shadow instances itself, so tests fill the list
         * before any Geocoder exists.
         */
        static List<Address> all = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present, so code that checks isPresent goes on to use it.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            List<Address> out = new ArrayList<>();
            // Matches a case-insensitive substring of the first address line: Lake matches 200
            // Lake Ave, Orlando, FL 32801. It stops adding once max addresses are collected.
            for (Address a : all) if (a.getAddressLine(0).toLowerCase().contains(name.toLowerCase()) && out.size() < max) out.add(a);
            return out;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            List<Address> out = new ArrayList<>();
            // Uses exact double equality, so only the very coordinates set on an Address, such as
            // 28.54 and -81.38, find it.
            for (Address a : all) if (a.getLatitude() == lat && a.getLongitude() == lng && out.size() < max) out.add(a);
            return out;
        }
    }
}
