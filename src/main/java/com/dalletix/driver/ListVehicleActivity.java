/*
 * Loads the driver's vehicles each time the screen resumes. The ones whose status is not 6 go into
 * a list kept parallel to the adapter's names. Each row gets a detail line built from brand, plate
 * and approval state. A tap stores the vehicle's id in the shared controller as the edit id before
 * starting VehicleActivity, and the add button stores 0 instead. A failed parse or request leaves
 * the rows from the last load on screen.
 */
package com.dalletix.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.Vehicle;
import com.dalletix.driver.utils.MenuListFragment;
import com.dalletix.driver.utils.Support;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the driver's vehicles (the deleted ones, status 6, left out). Tapping one opens it in
 * VehicleActivity for editing; the add button opens VehicleActivity to insert a new one (edit id
 * 0). The list is read again each time the screen comes back.
 */
public class ListVehicleActivity extends MenuListFragment {

    private ListView lstVehicle;
    private ArrayAdapter<String> listAdapter;
    /**
     * Same order as the adapter's rows. Both are filtered by the same test, so position i means
     * the same vehicle in each.
     */
    List<Vehicle> vehicles = new ArrayList<>();

    public ListVehicleActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_vehicle, container, false);

        SetScreen("Vehicles");

        // Two-line rows: the vehicle's name, and its brand and plate below it.
        listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                Vehicle vehicle = vehicles.get(position);
                // Example: brand Brand, plate AB1 and status 2 give "Brand AB1 (waiting for
                // approval)"; without a brand object the line is just "AB1".
                String detail = vehicle.PlateNumber;
                if (vehicle.VehicleBrand != null) {
                    detail = vehicle.VehicleBrand.VehicleBrandName + " " + detail;
                }
                // Statuses 2 and 7 both get the waiting note; any other status adds nothing.
                if (vehicle.StatusDriverVehicleId == 2 || vehicle.StatusDriverVehicleId == 7) {
                    detail += " (waiting for approval)";
                }
                ((TextView) view.findViewById(android.R.id.text2)).setText(detail);
                return view;
            }
        };
        lstVehicle = (ListView) v.findViewById(R.id.lstVehicle);
        lstVehicle.setAdapter(listAdapter);
        lstVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The edit id reaches VehicleActivity through the controller, not through the
                // Intent.
                obj.setEditVehicieId(vehicles.get(position).VehicleId);
                startActivity(new Intent(getActivity(), VehicleActivity.class));
            }
        });

        Button btnAddVehicle = (Button) v.findViewById(R.id.btnAddVehicle);
        btnAddVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obj.setEditVehicieId(0);
                startActivity(new Intent(getActivity(), VehicleActivity.class));
            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shown before the request starts. onSuccess hides it, and the failure paths report
        // through ShowAlert.
        showProgressDialog();
        ListVehicle(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    // The anonymous subclass keeps List<Vehicle> at run time, so Gson builds
                    // Vehicle objects, including the nested VehicleBrand.
                    Type listType = new TypeToken<List<Vehicle>>() {
                    }.getType();
                    // A parse failure throws here, before the clears, so the previous rows stay.
                    // An empty array empties the screen.
                    List<Vehicle> listJson = gson.fromJson(response.toString(), listType);
                    vehicles.clear();
                    listAdapter.clear();
                    for (int i = 0; i < listJson.size(); i++) {
                        // Status 6 is dropped from both lists in the same branch. Adding to only
                        // one would shift every later tap onto the wrong vehicle.
                        if (listJson.get(i).StatusDriverVehicleId != 6) {
                            vehicles.add(listJson.get(i));
                            listAdapter.add(listJson.get(i).VehicleName);
                        }
                    }
                    hideProgressDialog();
                } catch (JsonParseException e) {
                    Log.e("errorListVehicle", e.toString());
                    ShowAlert("Inernet is not working");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorListVehicle", error.toString());
                ShowAlert("Inernet is not working");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Closes the dialog if the view goes away while a request is still pending.
        hideProgressDialog();
        super.onDestroyView();
    }

    /**
     * Requests the vehicles of the signed-in driver.
     */
    public void ListVehicle(final AppController.JSONArrayCallback callback) {
        // Uses the driver id and token stored at sign-in, so the list loads only for a signed-in
        // session.
        Support.GetServiceArray(Support.GetPref(getActivity(), "AccessURL") + "/api/vehiclebydriver?id=" + obj.getDriverId(), obj.getToken(), callback);
    }
}
