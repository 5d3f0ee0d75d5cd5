package com.dalletix.driver;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** Placeholder: written in full by its own issue. */
public class ScheduleActivity extends AppCompatActivity {
    EditText EdtPickupPlace, EdtReferencePickup, EdtDestinationLocation, EdtDestinationLocationRef, Edt_Schedule_Date_Time, Edt_Items_to_be_moved;
    TextView lblMileDistance, lblEstimatedTime;
    RecyclerView recycler_Images;
    Button btnCancel, btnProceed;
    Toolbar toolbar;
    void Cancel() {
    }
}
