/*
 * Checks two menu screens fed by the stub server: the notice list for the driver's city, and the
 * help list whose tapped title loads its document into a WebView. Each test opens the menu on a
 * drawer item and waits for the list to fill. The last test checks that leaving help before its
 * request answers shows no alert.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalletix.stub.StubServer;

import org.junit.Test;

public class NotificationHelpTest extends AppTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void theNoticesInForceForTheDriversCityShow() throws Exception {
        final MenuPageActivity menu = openMenu(1, R.id.nav_notification);
        // The list view exists only once the fragment is attached, so the wait covers both its
        // presence and a non-empty count.
        waitFor(() -> menu.findViewById(R.id.lstNotice) != null && ((ListView) menu.findViewById(R.id.lstNotice)).getCount() > 0);
        ListView list = (ListView) menu.findViewById(R.id.lstNotice);
        // Miami's two notices in force; not its expired one, nor Orlando's.
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Airport pickups", text(row, R.id.txtSubject));
        assertEquals("Pickups at MIA use the cell phone lot from Monday.", text(row, R.id.txtNotification));
        // Each notice shows a date range: two dates written as two digits, two digits and four
        // digits, joined by " - ".
        assertTrue(text(row, R.id.txtNoticeDate).matches("\\d\\d-\\d\\d-\\d{4} - \\d\\d-\\d\\d-\\d{4}"));
        assertEquals("Hurricane season", text(list.getAdapter().getView(1, null, list), R.id.txtSubject));
        assertEquals("Notifications", menu.getTitle().toString());
    }

    @Test
    public void helpListsTheDriversHelpTitlesAndShowsTheOneTapped() throws Exception {
        final MenuPageActivity menu = openMenu(1, R.id.nav_helprules);
        waitFor(() -> menu.findViewById(R.id.lstHelp) != null && ((ListView) menu.findViewById(R.id.lstHelp)).getCount() > 0);
        ListView list = (ListView) menu.findViewById(R.id.lstHelp);
        // Type 2 documents of the driver app only.
        assertEquals(2, list.getCount());
        assertEquals("Cancellations", list.getItemAtPosition(0));
        assertEquals("Loading and unloading", list.getItemAtPosition(1));

        // Tapping position 1 picks "Loading and unloading", whose body is then looked for in the
        // WebView's last loaded data.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        WebView web = (WebView) menu.findViewById(R.id.webvHelp);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("Helpers load; the driver secures the load."));
        assertEquals("Help & Rules", menu.getTitle().toString());
    }

    @Test
    public void leavingHelpBeforeItsDocumentsArriveIsQuiet() throws Exception {
        // The stubbed 500 answer comes only after the screen has been left, so no alert may
        // appear.
        leaveBeforeTheAnswer(R.id.nav_helprules, "/api/documentbyapp", r -> StubServer.Res.error(500, "Server error"));
        assertNull(alertText());
    }
}
