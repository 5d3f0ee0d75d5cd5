/*
 * Loads the driver's rides into a list and hands a tapped ride to DisputeActivity. A GET to the
 * ridebydriver endpoint, built from the "AccessURL" preference and obj's driver id and sent with
 * obj's token, returns a JSON array. Gson turns it into Ride2 objects that are appended to the
 * adapter, each drawn with its requested date, status description and fare. Tapping a row stores
 * that ride's id in obj and then starts DisputeActivity with the fare, the date and the whole ride
 * as extras. A parse or network failure logs under "errorRides" and shows an alert.
 */
package com.dalletix.driver;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.dalletix.driver.model.Ride2;
import com.dalletix.driver.utils.MenuListFragment;
import com.dalletix.driver.utils.Support;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Lists the driver's rides (date, status, fare); tapping one selects it and opens DisputeActivity
 * to register a dispute about it.
 */
public class RidesActivity extends MenuListFragment {

    private ListView lstRides;
    private ArrayAdapter<Ride2> listAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rides, container, false);

        SetScreen("Rides");

        lstRides = (ListView) v.findViewById(R.id.lstRides);

        // Starts with an empty list; rows exist only after the response callback adds them, so a
        // tap can only reach a loaded ride.
        listAdapter = new ArrayAdapter<Ride2>(getActivity(), R.layout.ride_item, new ArrayList<Ride2>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused, and all three texts are reset on each bind.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.ride_item, parent, false);
                // The fare uses Locale.US and two decimals, e.g. 12.5 becomes "$ 12.50"; the date
                // uses a 12-hour pattern with AM/PM.
                Ride2 ride = getItem(position);
                ((TextView) view.findViewById(R.id.txtRideDate)).setText(Support.FormatDate(ride.getRequestedDate(), "MM-dd-yyyy hh:mm a"));
                ((TextView) view.findViewById(R.id.txtRideStatus)).setText(ride.getStatusRideDescription());
                ((TextView) view.findViewById(R.id.txtRideFare)).setText(String.format(Locale.US, "$ %.2f", ride.getRideFare()));
                return view;
            }
        };
        lstRides.setAdapter(listAdapter);

        lstRides.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ride2 ride = listAdapter.getItem(position);
                // DisputeActivity sends the dispute for the selected ride id.
                obj.setSelectedRideId(ride.getRideId());
                // Besides the two single values, the whole ride travels as "detail"; putExtra
                // accepts it because Ride2 is Serializable or Parcelable.
                Intent intent = new Intent(getActivity(), DisputeActivity.class);
                intent.putExtra("RideFare", ride.getRideFare());
                intent.putExtra("RequestedDate", ride.getRequestedDate());
                intent.putExtra("detail", ride);
                startActivity(intent);
            }
        });

        // The dialog is shown before the request and is hidden in onSuccess only after the array
        // parses.
        showProgressDialog();
        Support.GetServiceArray(Support.GetPref(getActivity(), "AccessURL") + "/api/ridebydriver?id=" + obj.getDriverId(), obj.getToken(), new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // TypeToken keeps the List<Ride2> element type for Gson.
                    Type listType = new TypeToken<List<Ride2>>() {
                    }.getType();
                    List<Ride2> listJson = new Gson().fromJson(response.toString(), listType);
                    // addAll notifies the ListView by default, so the new rows are drawn without a
                    // further call.
                    listAdapter.addAll(listJson);
                    hideProgressDialog();
                } catch (JsonParseException ex) {
                    Log.e("errorRides", ex.toString());
                    ShowAlert("Unable to fetch the rides!");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorRides", error.toString());
                ShowAlert("Unable to fetch the rides!");
            }
        });

        return v;
    }
}
