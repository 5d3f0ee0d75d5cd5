/*
 * Runs the driver's main screen. The toolbar's online switch starts from AppController's
 * vehicle-online flag. Turning it on, once a location permission is held or granted, sets the flag
 * and starts LocationService; turning it off stops the service and clears the flag. While the view
 * exists, locationReceiver takes LocationService's broadcasts, stores each latitude and longitude
 * in AppController and prints them. That stored pair is shown again whenever the view is rebuilt,
 * and a button opens ChatActivity.
 */
package com.dalletix.driver;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import util.LocationService;

/**
 * The main screen of the menu. It owns the toolbar's online switch: online starts LocationService,
 * offline stops it. It shows the driver's last position from LocationService's broadcast and keeps
 * it in AppController, and opens the chat.
 */
public class MapActivity extends Fragment {

    /**
     * Request code for the permission dialog; onRequestPermissionsResult ignores results that
     * carry any other code.
     */
    private static final int REQUEST_LOCATION = 1;

    AppController appController;
    private Switch onlineSwitch;
    private TextView lblPosition;

    public MapActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        getActivity().setTitle("Main");
        appController = (AppController) getActivity().getApplicationContext();

        lblPosition = (TextView) view.findViewById(R.id.lblPosition);
        // A stored pair of exactly 0, 0 counts as no position yet, because the receiver stores 0
        // when an extra is absent; the label then keeps its layout text.
        if (appController.getLatitudeDriver() != 0 || appController.getLongitudeDriver() != 0) {
            ShowPosition(appController.getLatitudeDriver(), appController.getLongitudeDriver());
        }

        // The other screens hide the switch; this one shows it with the vehicle's current state.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        onlineSwitch = (Switch) toolbar.findViewById(R.id.onlineSwitch);
        onlineSwitch.setVisibility(View.VISIBLE);
        // The listener is removed before setChecked, so restoring the saved state does not itself
        // start or stop LocationService; the real listener is attached only afterwards.
        onlineSwitch.setOnCheckedChangeListener(null);
        onlineSwitch.setChecked(appController.isVehicleOnline());
        onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Either fine or coarse location is enough to go online. With neither, the switch
                // stays checked while the system asks, and onRequestPermissionsResult settles the
                // outcome.
                if (!isChecked) {
                    GoOffline();
                } else if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    GoOnline();
                } else {
                    // Called on the fragment rather than the activity, so the answer comes back to
                    // this fragment's onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
                }
            }
        });

        Button btnChat = (Button) view.findViewById(R.id.btnChat);
        btnChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ChatActivity.class));
            }
        });

        // From Android 13 a receiver registered at run time says whether other apps may reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered on each view creation and paired with the unregister in onDestroyView.
            getActivity().registerReceiver(locationReceiver, new IntentFilter(LocationService.BROADCAST_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(locationReceiver, new IntentFilter(LocationService.BROADCAST_ACTION));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // Matches the register in onCreateView, so the receiver stops writing to lblPosition once
        // its view is gone.
        getActivity().unregisterReceiver(locationReceiver);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_LOCATION) return;
        // One granted entry of the two requested is enough. An empty array, as when the request is
        // interrupted, falls through to unchecking the switch, and that fires the listener and
        // GoOffline.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                GoOnline();
                return;
            }
        }
        // Without a location permission the driver cannot be online.
        onlineSwitch.setChecked(false);
    }

    /**
     * The flag is set before the service starts; GoOffline reverses the order and stops the
     * service before clearing the flag.
     */
    private void GoOnline() {
        appController.setVehicleOnline(true);
        getActivity().startService(new Intent(getActivity(), LocationService.class));
    }

    private void GoOffline() {
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        appController.setVehicleOnline(false);
    }

    private void ShowPosition(double latitude, double longitude) {
        // Locale.US keeps the decimal point whatever the device language; e.g. 25.7617, -80.1918
        // is shown as "25.761700, -80.191800".
        lblPosition.setText(String.format(java.util.Locale.US, "%.6f, %.6f", latitude, longitude));
    }

    /** Each better fix of LocationService: shown here and kept for the chat. */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An absent extra reads as 0, which onCreateView later treats as no position when both
            // values are 0.
            double latitude = intent.getDoubleExtra("Latitude", 0);
            double longitude = intent.getDoubleExtra("Longitude", 0);
            // Stored before display so that a rebuilt view, and the chat, can read the last
            // position from AppController.
            appController.setLatitudeDriver(latitude);
            appController.setLongitudeDriver(longitude);
            ShowPosition(latitude, longitude);
        }
    };
}
