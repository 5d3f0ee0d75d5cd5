/*
 * Covers the schedule list reached from the menu and ScheduleActivity, where a driver confirms or
 * cancels a scheduled move. Rows are read through RecyclerView view holders. Tapping a row starts
 * ScheduleActivity for a result, and Proceed moves the schedule's stored status from 1 to 2. Once
 * the result is handed back, the list shows the row's status change from "Waiting confirmation" to
 * "Confirmed". status reads the stored status id directly from the stub server.
 */
package com.dalletix.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalletix.driver.model.ScheduleList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScheduleTest extends AppTest {

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.RecyclerScheduleList);
    }

    /**
     * Only holders that are laid out can be found, so callers wait until the holder at the
     * position exists.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private long status(long scheduleId) {
        return server.table("Schedule").get(scheduleId).get("ScheduleStatusId").getAsLong();
    }

    @Test
    public void listOpensAScheduleAndProceedConfirmsIt() throws Exception {
        final MenuPageActivity menu = openMenu(1, R.id.nav_schedule);
        waitFor(() -> list(menu) != null && list(menu).getAdapter() != null && list(menu).getAdapter().getItemCount() == 2);
        // Holders appear after layout, one step later than the adapter count.
        waitFor(() -> list(menu).findViewHolderForAdapterPosition(1) != null);
        assertEquals("Sofa, two armchairs and 12 boxes", row(list(menu), 0, R.id.TxtDescription));
        assertEquals("Waiting confirmation", row(list(menu), 0, R.id.ScheduleStatus));
        assertTrue(row(list(menu), 1, R.id.ScheduleDate).matches("\\d\\d-\\d\\d-\\d{4}"));

        list(menu).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row starts the screen for a result, so the Intent comes from the for-result queue;
        // its rideid extra is a string.
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals("4", intent.getStringExtra("rideid"));
        final ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        // Waits on the estimated time as the sign that the route details have arrived.
        waitFor(() -> schedule.lblEstimatedTime.getText().length() > 0);
        assertEquals("25.76, -80.2", schedule.EdtPickupPlace.getText().toString());
        assertEquals("Apt 4B, ring twice", schedule.EdtReferencePickup.getText().toString());
        assertEquals("25.95, -80.14", schedule.EdtDestinationLocation.getText().toString());
        assertEquals("Loading dock 2", schedule.EdtDestinationLocationRef.getText().toString());
        assertEquals("Sofa, two armchairs and 12 boxes", schedule.Edt_Items_to_be_moved.getText().toString());
        // Distance shows in miles with one decimal, and duration in hours and minutes.
        assertEquals("14.6 Miles", schedule.lblMileDistance.getText().toString());
        assertEquals("1 h 28 min", schedule.lblEstimatedTime.getText().toString());
        assertEquals(2, schedule.recycler_Images.getAdapter().getItemCount());
        // Images load asynchronously; the wait ends when the first holder shows a decoded bitmap
        // wider than one pixel.
        waitFor(() -> {
            RecyclerView.ViewHolder h = schedule.recycler_Images.findViewHolderForAdapterPosition(0);
            return h != null && ((ImageView) h.itemView).getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) ((ImageView) h.itemView).getDrawable()).getBitmap().getWidth() > 1;
        });

        schedule.btnProceed.performClick();
        // The screen finishes only after the API accepts the confirmation.
        waitFor(schedule::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(schedule).getResultCode());
        assertEquals(2, status(1));

        // Handing RESULT_OK back to the menu makes the list reload, so row 0 then reads Confirmed.
        shadowOf(menu).receiveResult(intent, Activity.RESULT_OK, null);
        waitFor(() -> list(menu).findViewHolderForAdapterPosition(0) != null && "Confirmed".equals(row(list(menu), 0, R.id.ScheduleStatus)));
        assertEquals("Waiting confirmation", row(list(menu), 1, R.id.ScheduleStatus));
    }

    @Test
    public void leavingBeforeTheStatusesArriveIsQuiet() throws Exception {
        // The usual statuses handler is passed, and its answer comes only after the screen has
        // been left.
        MenuPageActivity menu = leaveBeforeTheAnswer(R.id.nav_schedule, "/api/ScheduleStatus", server.route("GET", "/api/ScheduleStatus"));
        assertEquals("Notifications", menu.getTitle().toString());
    }

    @Test
    public void cancelChangesNothingAndARefusedConfirmationStays() throws Exception {
        // The detail is built by hand and passed as an Intent extra, so no list is needed to open
        // the screen.
        ScheduleList detail = new ScheduleList();
        detail.setScheduleId("2");
        detail.setSheduleDateTime("2030-04-05T14:30:00");
        detail.setDeliveryDescription("Washing machine");
        Intent intent = new Intent(app(), ScheduleActivity.class).putExtra("rideid", "5").putExtra("detail", detail);

        ScheduleActivity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        // 2030-04-05T14:30:00 shows as month-day-year on a 12-hour clock: 04-05-2030 02:30 PM.
        assertEquals("04-05-2030 02:30 PM", schedule.Edt_Schedule_Date_Time.getText().toString());
        schedule.btnCancel.performClick();
        assertTrue(schedule.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(schedule).getResultCode());
        // Cancel sends RESULT_CANCELED and leaves schedule 2 at status 1.
        assertEquals(1, status(2));

        // Taken already: the API refuses, the screen says so and stays.
        server.table("Schedule").get(2).addProperty("ScheduleStatusId", 4);
        final ScheduleActivity again = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        again.btnProceed.performClick();
        waitFor(() -> "Unable to confirm the schedule!".equals(alertText()));
        // After the refusal the screen does not finish, and status 4 stays.
        assertFalse(again.isFinishing());
        assertEquals(4, status(2));
    }
}
