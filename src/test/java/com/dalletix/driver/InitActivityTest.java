/*
 * Checks the launch screen's enterprise lookup: the screen stores the server URL under AccessURL
 * and as the app's site URL, loads the cover image, and its buttons start sign-in and sign-up. For
 * a non-production enterprise the stored URL takes the localhost form. With the server stopped, a
 * sign-in click still stores the configured URL and starts the next screen.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dalletix.driver.registration.Register;
import com.dalletix.driver.utils.Support;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InitActivityTest extends AppTest {

    @Test
    public void loadsTheEnterpriseAndOpensSignInAndSignUp() throws Exception {
        // Clears the stored URL so the wait below can pass only once the screen has written it
        // afresh.
        Support.ClearPref(app(), "AccessURL");
        final InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        waitFor(() -> server.url().equals(Support.GetPref(activity, "AccessURL")));
        assertEquals(server.url(), app().getSiteUrl());
        final ImageView cover = (ImageView) activity.findViewById(R.id.imgCover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.btnSignin).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.btnSignup).performClick();
        assertEquals(Register.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void developmentUrlWhenNotInProduction() throws Exception {
        server.table("Enterprise").get(1).addProperty("ProductionFlag", false);
        final InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        String development = server.url().replace("127.0.0.1", "localhost");
        waitFor(() -> development.equals(Support.GetPref(activity, "AccessURL")));
        assertEquals(development, app().getSiteUrl());
    }

    @Test
    public void signInBeforeAnyAnswerFallsBackToTheSetting() {
        // With the server stopped no answer ever arrives, so the click comes before the screen has
        // stored any URL.
        server.stop();
        Support.ClearPref(app(), "AccessURL");
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        activity.findViewById(R.id.btnSignin).performClick();
        assertEquals(server.url(), Support.GetPref(activity, "AccessURL"));
        assertTrue(shadowOf(activity).getNextStartedActivity() != null);
    }
}
