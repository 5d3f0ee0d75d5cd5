package com.dalletix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import util.RealTime;

/** Screens that the menu's drawer puts in its frame, opened the way the menu opens them. */
public abstract class MenuFragmentTest extends AppTest {

    private ServiceController<RealTime> realTime;

    @After
    public void stopRealTime() {
        if (realTime != null) realTime.destroy();
    }

    /** The /Token answer for the seeded driver's email and this password, or null when refused. */
    String token(String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("grant_type=password&username=driver%40dalletix.test&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        if (c.getResponseCode() != 200) return null;
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject().get("access_token").getAsString();
    }

    /** Signs the seeded driver in (vehicle 1 chosen), opens the menu and picks the drawer item. */
    MenuPageActivity openFromMenu(int item) throws Exception {
        AppController app = app();
        if (realTime == null) realTime = MapActivityTest.bindRealTime(this);
        app.setToken(token("Driver#2026"));
        app.setDriverId(1);
        app.setFirstName("Ana");
        app.setLastName("Lopez");
        app.setVehicleId(1);
        MenuPageActivity menu = Robolectric.buildActivity(MenuPageActivity.class).setup().get();
        ((NavigationView) menu.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The message of the alert shown last, or null when none is showing. */
    static String alertText() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof android.support.v7.app.AlertDialog || d instanceof android.app.AlertDialog) {
                TextView message = (TextView) d.findViewById(android.R.id.message);
                return d.isShowing() && message != null ? message.getText().toString() : null;
            }
        }
        return null;
    }

    /** The fragment's views by id. */
    static class View {
        final Fragment f;

        View(Fragment f) { this.f = f; }

        String text(int id) {
            return ((TextView) f.getView().findViewById(id)).getText().toString();
        }

        void set(int id, String text) {
            ((EditText) f.getView().findViewById(id)).setText(text);
        }

        void click(int id) {
            f.getView().findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
