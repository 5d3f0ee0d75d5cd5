package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialcamera.CaptureActivity;
import com.android.volley.RequestQueue;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.dalletix.stub.StubServer;
import com.google.gson.JsonParser;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import util.RealTime;

/** Starts the stub server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected StubServer server;
    private ServiceController<RealTime> realTime;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, so every test starts from the seeded tables.
        server = StubServer.start();
        // Both the static URL and the stored access URL point at the stub before any screen reads
        // them.
        Vars.URL = server.url();
        Support.SetPref(RuntimeEnvironment.getApplication(), Vars.AccessURL, server.url());
    }

    @After
    public void stopServer() {
        // realTime exists only if handRealTime ran; it is destroyed before the server it may be
        // connected to stops.
        if (realTime != null) realTime.destroy();
        server.stop();
    }

    protected AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /** The /Token answer for the seeded driver's email and this password, or null when refused. */
    protected String token(String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("grant_type=password&username=driver%40dalletix.test&password="
                + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        // A refused password gives null rather than throwing.
        if (c.getResponseCode() != 200) return null;
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads byte by byte until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject().get("access_token").getAsString();
    }

    /**
     * Signs the seeded driver in (DriverId 1 in Miami, the vehicle given; 0 for none chosen), hands
     * over RealTime, connected to the hub at the site URL, opens the menu and picks the drawer item
     * (0: none).
     */
    protected MenuPageActivity openMenu(long vehicleId, int item) throws Exception {
        AppController app = app();
        app.setSiteUrl(server.url());
        // The token is fetched from the stub before the menu starts, so the menu's first requests
        // carry it.
        app.setToken(token("Driver#2026"));
        app.setDriverId(1);
        app.setCityId(1);
        app.setDriverName("Ana Lopez");
        app.setFirstName("Ana");
        app.setLastName("Lopez");
        app.setVehicleId(vehicleId);
        // The service binding must be registered before setup, since the menu binds the service
        // while it is being created.
        handRealTime();
        MenuPageActivity menu = Robolectric.buildActivity(MenuPageActivity.class).setup().get();
        // Item 0 leaves the menu on its first screen.
        if (item != 0) ((NavigationView) menu.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** Hands the menu's bindService the RealTime service (Android creates it; under Robolectric the test does). */
    protected void handRealTime() {
        // Built once per test; later calls reuse the same service and binding.
        if (realTime == null) {
            realTime = Robolectric.buildService(RealTime.class).create();
            shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RealTime.class),
                    realTime.get().onBind(new Intent(app(), RealTime.class)));
        }
    }

    /** The message of the alert shown last, or null when none is showing. */
    protected static String alertText() {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Only the newest alert is looked at: if it was dismissed the answer is null, even while
        // an older alert is still showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof android.support.v7.app.AlertDialog || d instanceof android.app.AlertDialog) {
                TextView message = (TextView) d.findViewById(android.R.id.message);
                return d.isShowing() && message != null ? message.getText().toString() : null;
            }
        }
        return null;
    }

    protected static void takePicture(Activity activity, View picture) {
        takePicture(activity, picture, true);
    }

    /**
     * Opens the drawer item with the answer to the GET path held back, moves on to Notifications,
     * then lets the answer go and waits until Volley has handled it.
     */
    protected MenuPageActivity leaveBeforeTheAnswer(int item, String path, StubServer.Handler answer) throws Exception {
        CountDownLatch held = new CountDownLatch(1);
        // The stub's thread blocks on the latch, so the answer cannot arrive before the drawer has
        // moved on.
        server.on("GET", path, r -> { held.await(); return answer.handle(r); });
        AtomicBoolean answered = new AtomicBoolean();
        // compareAndSet from false latches the flag: once the matching request finishes it stays
        // true, whatever events follow.
        app().getRequestQueue().addRequestEventListener((request, event) -> answered.compareAndSet(false,
                event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains(path)));
        MenuPageActivity menu = openMenu(1, item);
        ((NavigationView) menu.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_notification, 0);
        // Released only after Notifications is picked, so the held answer lands after its screen
        // has been left.
        held.countDown();
        waitFor(answered::get);
        return menu;
    }

    /**
     * Taps the picture view (once an earlier tap's debounce has been let go), picks the camera, and
     * hands the camera's and the crop's results back (the crop cancelled when not cropped).
     */
    protected static void takePicture(Activity activity, View picture, boolean cropped) {
        // With all three permissions granted up front, PickPicture goes straight to the source
        // choice without a system dialog.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Idling first lets an earlier tap's debounce run out, so this tap is not ignored.
        shadowOf(Looper.getMainLooper()).idle();
        picture.performClick();
        // button1 is the positive button, "Camera".
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        relay(activity, CaptureActivity.class);
        // A cancelled crop returns RESULT_CANCELED, so no picture is saved.
        if (cropped) relay(activity, CropImageActivity.class);
        else shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the screen that the activity started for a result and hands its result back. */
    private static void relay(Activity activity, Class<? extends Activity> screen) {
        Intent i = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Fails fast if the screen started is not the expected one.
        assertEquals(screen.getName(), i.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(screen, i).setup().get();
        shadowOf(activity).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /**
     * Runs the main looper until the condition holds (answers from the server arrive on it); its
     * clock moves with the real one, so delayed posts (Volley's image batches) come due too.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds; each round advances the looper 10 ms and then sleeps 10 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The sleep gives the stub server and Volley's threads time to produce the answer.
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
