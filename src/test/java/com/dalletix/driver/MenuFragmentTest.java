package com.dalletix.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

/** Screens that the menu's drawer puts in its frame, opened the way the menu opens them. */
public abstract class MenuFragmentTest extends AppTest {

    /** The fragment's views by id. */
    static class View {
        /**
         * Views are looked up on each call, so a recreated fragment view is still found.
         */
        final Fragment f;

        View(Fragment f) { this.f = f; }

        String text(int id) {
            return ((TextView) f.getView().findViewById(id)).getText().toString();
        }

        /**
         * The id must belong to an EditText, or the cast fails.
         */
        void set(int id, String text) {
            ((EditText) f.getView().findViewById(id)).setText(text);
        }

        void click(int id) {
            f.getView().findViewById(id).performClick();
            // Runs the handlers posted to the main looper by the click before the test asserts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
