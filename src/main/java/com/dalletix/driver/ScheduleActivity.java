/*
 * Shows one schedule and lets the driver confirm it. onCreate reads the ScheduleList from the
 * "detail" extra for the date, the items and the picture URLs, then calls GetRide. GetRide fetches
 * the ride named by the "rideid" extra and fills the pickup and destination addresses through the
 * geocoder, their references, the miles and the time between the ride's dates. Proceed sends a PUT
 * to scheduleconfirm with the schedule id and finishes with RESULT_OK on success. One progress
 * dialog spans each request and is closed by the success callbacks, ShowAlert or onDestroy.
 */
package com.dalletix.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.dalletix.driver.model.ScheduleDetail;
import com.dalletix.driver.model.ScheduleList;
import com.dalletix.driver.utils.Support;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import butterknife.ButterKnife;

/**
 * Shows one schedule of the list (extra "detail") with its ride (fetched by the extra "rideid") and
 * its pictures; Proceed confirms it on the API and returns RESULT_OK, Cancel closes the screen.
 */
public class ScheduleActivity extends AppCompatActivity {
    EditText EdtPickupPlace, EdtReferencePickup, EdtDestinationLocation, EdtDestinationLocationRef, Edt_Schedule_Date_Time, Edt_Items_to_be_moved;
    TextView lblMileDistance, lblEstimatedTime;
    RecyclerView recycler_Images;
    Button btnCancel, btnProceed;
    Toolbar toolbar;

    AppController obj;
    ScheduleList detail;
    ScheduleDetail scheduleDetail;
    String rideid;
    /**
     * A single non-cancelable dialog is reused for every request on this screen; the isShowing
     * checks make repeated show or hide calls harmless.
     */
    private Dialog Progress_Dialog;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        ButterKnife.bind(this);
        toolbar.setTitle("Schedule");
        setSupportActionBar(toolbar);

        obj = (AppController) getApplicationContext();
        alertBuilder = new AlertDialog.Builder(this);
        // Must run before the showProgressDialog call at the end of onCreate, which dereferences
        // Progress_Dialog.
        Create_Pop_Loading();

        rideid = getIntent().getStringExtra("rideid");
        detail = (ScheduleList) getIntent().getSerializableExtra("detail");

        Edt_Schedule_Date_Time.setText(Support.FormatDate(detail.getSheduleDateTime(), "MM-dd-yyyy hh:mm a"));
        Edt_Items_to_be_moved.setText(detail.getDeliveryDescription());

        recycler_Images.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // A schedule without pictures gets an empty list, so the adapter's getItemCount always has
        // a list to measure.
        recycler_Images.setAdapter(new ImagesAdapter(detail.getScheduleImage() != null ? detail.getScheduleImage() : new ArrayList<String>()));

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Proceed();
            }
        });

        // The dialog stays up until GetRide's callback hides it, directly on success or through
        // ShowAlert on error.
        showProgressDialog();
        GetRide();
    }

    void Cancel() {
        finish();
    }

    /** The schedule's ride: pickup and destination with their references, miles and time. */
    void GetRide() {
        // The id is the "rideid" extra as given; the GET returns one JSON object.
        Support.ServiceObject(Request.Method.GET, Support.GetPref(this, "AccessURL") + "/api/ridebyid?id=" + rideid, obj.getToken(),
                new AppController.JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideProgressDialog();
                        // Gson maps the response onto ScheduleDetail; the coordinates arrive as
                        // strings, which GetAddress parses.
                        scheduleDetail = new Gson().fromJson(response.toString(), ScheduleDetail.class);
                        EdtPickupPlace.setText(GetAddress(scheduleDetail.getInitialRiderLatitude(), scheduleDetail.getInitialRiderLongitude()));
                        EdtReferencePickup.setText(scheduleDetail.getAddressReferenceRider());
                        EdtDestinationLocation.setText(GetAddress(scheduleDetail.getFinalRiderLatitude(), scheduleDetail.getFinalRiderLongitude()));
                        EdtDestinationLocationRef.setText(scheduleDetail.getAddressReferenceRider2());
                        // The miles value is printed as received, with " Miles" appended.
                        lblMileDistance.setText(scheduleDetail.getInitialMiles() + " Miles");
                        lblEstimatedTime.setText(EstimatedTime(scheduleDetail.getInitialDate(), scheduleDetail.getFinalDate()));
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ShowAlert("Unable to fetch the schedule's ride!");
                    }
                });
    }

    /** Confirms the schedule on the API; the list that opened this screen reloads on RESULT_OK. */
    void Proceed() {
        showProgressDialog();
        // The schedule id comes from the "detail" extra, not from the fetched ride.
        Support.ServiceObject(Request.Method.PUT, Support.GetPref(this, "AccessURL") + "/api/scheduleconfirm?id=" + detail.getScheduleId(), obj.getToken(),
                new AppController.JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        hideProgressDialog();
                        // RESULT_OK is set before finish, so the caller receives it in its
                        // activity result.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // ShowAlert hides the progress dialog first, leaving Proceed available to
                        // press again.
                        ShowAlert("Unable to confirm the schedule!");
                    }
                });
    }

    /** The address the geocoder gives for the point, or the point itself when it gives none. */
    String GetAddress(String latitude, String longitude) {
        try {
            // Asks for at most one result. A null or empty list, a null first address line, or any
            // exception (a coordinate that does not parse, a geocoder I/O error) falls through to
            // the plain "latitude, longitude" text.
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(Double.parseDouble(latitude), Double.parseDouble(longitude), 1);
            if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return latitude + ", " + longitude;
    }

    /** The time from the ride's start to its end, e.g. "1 h 28 min"; "" when a date is missing. */
    String EstimatedTime(String initial, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            // Both dates must match the pattern down to the seconds; the millisecond difference
            // divided by 60000 gives whole minutes, truncated.
            long minutes = (format.parse(end).getTime() - format.parse(initial).getTime()) / 60000;
            // For example, 10:00:00 to 11:28:00 is 88 minutes, giving "1 h 28 min"; 45 minutes
            // gives "45 min" with no hour part; an end 30 minutes before the start gives "-30
            // min".
            return (minutes >= 60 ? (minutes / 60) + " h " : "") + (minutes % 60) + " min";
        } catch (Exception e) {
            // A null or unparsable date lands here, and the label is left empty.
            return "";
        }
    }

    private void showProgressDialog() {
        // Skips show when the dialog is already up, e.g. when Proceed follows an open request.
        if (!Progress_Dialog.isShowing()) {
            Progress_Dialog.show();
        }
    }

    private void hideProgressDialog() {
        // Makes a hide with no dialog showing do nothing.
        if (Progress_Dialog.isShowing()) {
            Progress_Dialog.dismiss();
        }
    }

    public void Create_Pop_Loading() {
        Progress_Dialog = new Dialog(this, R.style.Transparentprogress);
        Progress_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the back key cannot close it while a request runs; within this class
        // only hideProgressDialog dismisses it.
        Progress_Dialog.setCancelable(false);
        Progress_Dialog.setContentView(R.layout.pop_progress);
    }

    public void ShowAlert(String Message) {
        // Closes the progress dialog first, so the alert is not stacked on top of it.
        hideProgressDialog();
        // The same builder is reused; each call overwrites the title, message and button, then
        // creates a fresh dialog.
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, so it is not left attached to the destroyed
        // activity's window.
        hideProgressDialog();
        super.onDestroy();
    }

    /** The schedule's pictures, each loaded from its URL (a path on the API when not absolute). */
    class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.ViewHolder> {
        ArrayList<String> urls;

        ImagesAdapter(ArrayList<String> urls) {
            this.urls = urls;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView imgSchedule;

            ViewHolder(View v) {
                super(v);
                imgSchedule = (ImageView) v.findViewById(R.id.imgSchedule);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.schedule_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String url = urls.get(position);
            // Any URL containing "http" is used as it is; otherwise it is appended to the
            // "AccessURL" preference, e.g. "/images/1.jpg" becomes that base followed by
            // "/images/1.jpg".
            String urlImage = url.contains("http") ? url : Support.GetPref(ScheduleActivity.this, "AccessURL") + url;
            // The application's Volley ImageLoader fills the view; the same placeholder is shown
            // while loading and on failure.
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            imageLoader.get(urlImage, ImageLoader.getImageListener(holder.imgSchedule,
                    R.drawable.placeholder_image, R.drawable.placeholder_image));
        }

        @Override
        public int getItemCount() {
            // Never null, because onCreate substitutes an empty list for a missing one.
            return urls.size();
        }
    }
}
