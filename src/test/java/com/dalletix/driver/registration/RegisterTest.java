/*
 * Exercises the Register sign-up form, together with its SMS code popup, against the stub server.
 * fill types the form and calls SetPrefCatch so the values reach the preferences, which later
 * Register instances load again. pickBirthday sets the date of birth through the picker. toCode
 * carries a new driver up to the code popup, enterCode types the newest code the server recorded,
 * and receiveSms delivers the code the way the radio would. The tests cover a full registration, a
 * wrong code followed by a resend, the form's checks, server failures after the account is made,
 * and the resend offer.
 */
package com.dalletix.driver.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletix.driver.AppTest;
import com.dalletix.driver.MainActivity;
import com.dalletix.driver.R;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.dalletix.stub.StubServer;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

public class RegisterTest extends AppTest {

    @Test
    public void newDriverWithCameraPhotoVerifiedBySmsIsRegistered() throws Exception {
        // The form starts empty here, so the photo has to be taken through the camera.
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        // fill also saves the typed values to the preferences; the last block of this test depends
        // on that.
        fill(activity, "Maria", "Perez", "maria@dalletix.test", "3055550123");

        // The photo: camera, then the crop, saved and kept for the next visit
        ImageView image = (ImageView) activity.findViewById(R.id.img_Users);
        // The placeholder drawable is kept so the test can tell when the cropped photo has
        // replaced it.
        Drawable dummy = image.getDrawable();
        takePicture(activity, image);
        // The camera and crop intents are cleared, so later checks see only the screen that
        // registration starts.
        shadowOf(activity).clearNextStartedActivities();
        // The saved photo's path is kept in the preferences, and the file must not be empty.
        String photo = Support.GetPref(activity, Vars.UserImage);
        assertTrue(new File(photo).length() > 0);
        // The picture is set on the ImageView asynchronously, hence the wait.
        waitFor(() -> image.getDrawable() != dummy);

        // The agreement popup
        activity.findViewById(R.id.txt_Agreement).performClick();
        // The popup's content view may appear after the click returns, so the test waits for the
        // WebView.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.web_View) != null);
        WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web_View);
        // The agreement is loaded as HTML data, so it is checked through the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<h3>Driver agreement</h3>"));
        ShadowDialog.getLatestDialog().findViewById(R.id.img_Close).performClick();

        // A birth year far enough back passes the age check.
        pickBirthday(activity, 1990);
        ((CheckBox) activity.findViewById(R.id.checkBox_Confirmation)).setChecked(true);
        // Continue asks the server for an SMS code and opens the PIN popup.
        activity.findViewById(R.id.txt_Continue).performClick();

        // The code arrives by SMS and fills the PIN entry, which registers the driver
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry) != null);
        // The stub server records every code it sends, together with the phone number in its
        // stored format.
        List<JsonObject> codes = server.table("SmsCode").all();
        // The phone number reaches the server with the +1 country prefix and the masked layout.
        assertEquals("+1(305) 555-0123", codes.get(0).get("CellPhone").getAsString());
        // No text is typed: the code arrives in the message, and the app fills the PIN entry from
        // it.
        receiveSms("Dalletix code: " + codes.get(0).get("Code").getAsString());

        ShadowActivity shadow = shadowOf(activity);
        // Registration runs in the background, so the test waits for the checklist to be started.
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(Document_Checklist.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        JsonObject driver = server.table("Driver").where("Email", "maria@dalletix.test").get(0);
        assertEquals("Maria", driver.get("FirstName").getAsString());
        assertEquals("Perez", driver.get("LastName").getAsString());
        // The driver record stores the masked phone number without the country prefix.
        assertEquals("(305) 555-0123", driver.get("PhoneNumber").getAsString());
        // The new DriverId is also kept in the AppController for the checklist steps.
        assertEquals(driver.get("DriverId").getAsLong(), app().getDriverId());
        // The stored photo is the picture taken: the camera's size and colour, not a blank one
        byte[] stored = server.file(driver.get("PhotoURL").getAsString());
        Bitmap photoStored = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The stored photo must be 64 pixels wide with a mostly blue centre pixel, the camera's
        // picture rather than the placeholder.
        assertEquals(64, photoStored.getWidth());
        int pixel = photoStored.getPixel(32, 32);
        assertTrue(Color.blue(pixel) > 180 && Color.red(pixel) < 80);
        JsonObject account = server.table("Account").where("Email", "maria@dalletix.test").get(0);
        // A freshly registered account has role 6, the role the checklist tests start from.
        assertEquals(6, account.get("RoleId").getAsInt());
        // No copy of the password is kept once the driver is registered
        assertEquals("", Support.GetPref(activity, Vars.Password) + Support.GetPref(activity, Vars.TempPassword)
                + Support.GetPref(activity, Vars.ConfirmPassword));

        // The form comes back filled from the preferences
        Register again = Robolectric.buildActivity(Register.class).setup().get();
        // A fresh Register loads its fields from the preferences that fill saved.
        assertEquals("Maria", ((EditText) again.findViewById(R.id.edt_FirstName)).getText().toString());
        // The phone field hands back the digits without the mask.
        assertEquals("3055550123", ((MaskedEditText) again.findViewById(R.id.edt_Phone_Number)).getUnmaskedText());
    }

    @Test
    public void takenEmailShowsTheServerMessageAfterWrongCodeAndResend() throws Exception {
        // This first instance exists only to save the form to the preferences, and is then
        // dropped.
        fill(Robolectric.buildActivity(Register.class).setup().get(), "Rita", "Gomez", "rider@dalletix.test", "3055550199");
        // Any non-empty photo preference passes the photo check.
        Support.SetPref(app(), Vars.UserImage, "x");
        // The second instance starts with the fields the first one saved.
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.checkBox_Confirmation)).setChecked(true);
        activity.findViewById(R.id.txt_Continue).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry) != null);
        Dialog verification = ShadowDialog.getLatestDialog();
        EditText pin = (EditText) verification.findViewById(R.id.txt_pin_entry);
        String first = server.table("SmsCode").all().get(0).get("Code").getAsString();

        // The code chosen differs from the real one whatever the server sent.
        pin.setText(first.equals("1000") ? "1001" : "1000");
        // The main looper clock is advanced one second before Submit is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        verification.findViewById(R.id.LinearSubmit).performClick();
        // A wrong code shows the alert and clears the PIN entry.
        assertEquals("Invalid Code. Please Check", alertText());
        assertEquals("", pin.getText().toString());

        // Resend asks the server for a second code, so the table then holds two.
        verification.findViewById(R.id.LinearResend).performClick();
        waitFor(() -> server.table("SmsCode").all().size() == 2);
        String second = server.table("SmsCode").all().get(1).get("Code").getAsString();
        // The activity keeps the expected code in RecSMSCode; the test waits for it to take the
        // resent value before typing.
        waitFor(() -> activity.RecSMSCode == Integer.parseInt(second));
        pin.setText(second);
        // Typing the full correct code sends the registration without pressing Submit, and the
        // server answers that the email is taken.
        waitFor(() -> "Email 'rider@dalletix.test' is already taken.".equals(alertText()));
        // The refused registration creates no second account with that email.
        assertEquals(1, server.table("Account").where("Email", "rider@dalletix.test").size());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void formChecksUnderEighteenAndRegisteredDriver() throws Exception {
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        fill(activity, "Tom", "Lee", "tom@dalletix.test", "3055550111");
        ((EditText) activity.findViewById(R.id.edt_Confirm_Email)).setText("tom@dalletix.tes");
        activity.findViewById(R.id.txt_Continue).performClick();
        assertEquals("Please upload driver image", alertText());
        assertEquals("Email missmatched", ((EditText) activity.findViewById(R.id.edt_Confirm_Email)).getError().toString());

        Support.SetPref(activity, Vars.UserImage, "x");
        // The activity is rebuilt so the photo preference is read, with the rest of the form
        // loaded from the preferences.
        activity = Robolectric.buildActivity(Register.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.checkBox_Confirmation)).setChecked(true);
        // A birthday seventeen years back always leaves the driver under 18, whatever today's
        // date.
        pickBirthday(activity, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 17);
        activity.findViewById(R.id.txt_Continue).performClick();
        assertEquals("You must be at least 18 years old", alertText());

        pickBirthday(activity, 1985);
        ((EditText) activity.findViewById(R.id.edt_Email)).setText("driver@dalletix.test");
        ((EditText) activity.findViewById(R.id.edt_Confirm_Email)).setText("driver@dalletix.test");
        activity.findViewById(R.id.txt_Continue).performClick();
        // The stub server already has a driver with this email, so the server check refuses it.
        waitFor(() -> "You are already registered as a Driver. Please log in".equals(alertText()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No SMS code is requested for an already registered driver.
        assertTrue(server.table("SmsCode").all().isEmpty());

        // A driver part-way through the sign-up (role 6) goes on to the checklist as itself
        server.table("Account").where("Email", "driver@dalletix.test").get(0).addProperty("RoleId", 6);
        activity.findViewById(R.id.txt_Continue).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        assertEquals(Document_Checklist.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Both ids come from the server's existing driver record, not from a new registration.
        assertEquals(1, app().getDriverId());
        assertEquals(1, app().getCityId());
    }

    @Test
    public void failuresAfterTheAccountIsMadeAreShown() throws Exception {
        // The sign-in that follows the new account is refused
        StubServer.Handler token = server.route("POST", "/Token");
        server.on("POST", "/Token", r -> StubServer.Res.error(400, "invalid_grant"));
        Register activity = toCode("Ines", "ines@dalletix.test", "3055550144");
        // The code makes the account, and then the sign-in that follows is refused.
        enterCode();
        waitFor(() -> "Email or password is invalid".equals(alertText()));
        // The progress dialog is dismissed on failure, not left spinning.
        assertFalse(activity.Progress_Dialog.isShowing());

        // The driver record is refused
        server.on("POST", "/Token", token);
        server.on("POST", "/api/driver", r -> StubServer.Res.error(500, "Server error"));
        Register next = toCode("Luis", "luis@dalletix.test", "3055550155");
        enterCode();
        waitFor(() -> "Please Check the form".equals(alertText()));
        assertFalse(next.Progress_Dialog.isShowing());
    }

    @Test
    public void resendPressedAgainOffersToGoOnWithoutTheCodeOnce() throws Exception {
        Register activity = toCode("Eva", "eva@dalletix.test", "3055550166");
        // The first resend's wait, shortened from 30 s
        Field wait = Register.class.getDeclaredField("ScheduleTime");
        wait.setAccessible(true);
        wait.setInt(activity, 500);
        Dialog verification = ShadowDialog.getLatestDialog();
        verification.findViewById(R.id.LinearResend).performClick();
        // The second press comes while the first wait is still running, which brings up the offer.
        verification.findViewById(R.id.LinearResend).performClick();
        String offer = "Due to delay in delivering SMS code you can press \"ok\" and confirm your phone later";
        waitFor(() -> offer.equals(alertText()));
        // A real one-second sleep outlasts the 500 ms wait, and idling then runs whatever that
        // wait posted.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one offer dialog may be showing once the wait has passed.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d instanceof AlertDialog
                && offer.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).count());
    }

    /** Sends the form of a new driver (photo chosen) and waits for the SMS code popup. */
    private Register toCode(String first, String email, String phone) throws Exception {
        // The photo preference is set first, so the form skips the camera.
        Support.SetPref(app(), Vars.UserImage, "x");
        Register activity = Robolectric.buildActivity(Register.class).setup().get();
        fill(activity, first, "Diaz", email, phone);
        ((CheckBox) activity.findViewById(R.id.checkBox_Confirmation)).setChecked(true);
        activity.findViewById(R.id.txt_Continue).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry) != null);
        return activity;
    }

    /** Types the last code sent into the popup. */
    private void enterCode() {
        // The newest code is the last one in the table, which matters after a resend.
        List<JsonObject> codes = server.table("SmsCode").all();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_pin_entry))
                .setText(codes.get(codes.size() - 1).get("Code").getAsString());
    }

    /** Types the form's fields (passwords matching). */
    private static void fill(Register a, String first, String last, String email, String phone) {
        ((EditText) a.findViewById(R.id.edt_FirstName)).setText(first);
        ((EditText) a.findViewById(R.id.edt_LastName)).setText(last);
        ((EditText) a.findViewById(R.id.edt_Email)).setText(email);
        ((EditText) a.findViewById(R.id.edt_Confirm_Email)).setText(email);
        ((EditText) a.findViewById(R.id.edt_Password)).setText("Secret#2026");
        ((EditText) a.findViewById(R.id.edt_Confirm_Password)).setText("Secret#2026");
        ((EditText) a.findViewById(R.id.edt_Phone_Number)).setText(phone);
        // SetPrefCatch saves the typed fields, and a new Register loads them again.
        a.SetPrefCatch();
    }

    /** Opens the date picker from the DOB field and sets May 20 of the year. */
    private static void pickBirthday(Register a, int year) {
        a.findViewById(R.id.edt_DOB).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May.
        picker.updateDate(year, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows the date as month-day-year, separated by dashes.
        assertEquals("05-20-" + year, ((EditText) a.findViewById(R.id.edt_DOB)).getText().toString());
    }

    /** Broadcasts an incoming SMS (a GSM SMS-DELIVER PDU, UCS-2 text) as the radio would. */
    private void receiveSms(String text) throws Exception {
        // The text is sent as UCS-2, that is, big-endian UTF-16 bytes.
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The last header byte holds the text's length in bytes as a single octet, so the text has
        // to fit in one message.
        pdu.write(new byte[]{0x00, 0x04, 0x08, (byte) 0x81, 0x51, 0x55, 0x10, 0x00, 0x00, 0x08,
                0x62, 0x20, 0x10, 0x21, 0x43, 0x00, 0x00, (byte) ud.length});
        pdu.write(ud);
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The message goes in the pdus extra with format 3gpp, as the platform delivers it, and is
        // broadcast through the application context.
        sms.putExtra("pdus", new Object[]{pdu.toByteArray()});
        sms.putExtra("format", "3gpp");
        app().sendBroadcast(sms);
    }
}
