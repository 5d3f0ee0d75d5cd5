package com.dalletix.driver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalletix.driver.utils.MenuListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the driver pick, among the approved vehicles the menu passes in its arguments, the one to
 * work with; the pick becomes the session's vehicle and the map opens.
 */
public class ChooseVehicleActivity extends MenuListFragment {

    private ListView lstVehicle;
    private ArrayAdapter<String> listAdapter;

    String[] vehicleNameArray, vehicleBrandArray;
    long[] vehicleIdArray;

    public ChooseVehicleActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_choose_vehicle, container, false);

        SetScreen("Choose Vehicle");

        // The three arrays must come in the arguments and line up by index; a missing bundle or
        // key throws NullPointerException below.
        vehicleNameArray = getArguments().getStringArray("vehicleNameArray");
        vehicleBrandArray = getArguments().getStringArray("vehicleBrandArray");
        vehicleIdArray = getArguments().getLongArray("vehicleIdArray");

        // The arrays are sized to all the driver's vehicles; the approved ones fill the first
        // slots and the rest stay null.
        List<String> names = new ArrayList<String>();
        // Copying stops at the first null, so the rows are the leading non-null names. For
        // example, five slots with three approved vehicles give three rows.
        for (int i = 0; i < vehicleNameArray.length && vehicleNameArray[i] != null; i++) {
            names.add(vehicleNameArray[i]);
        }

        // Two-line rows: the vehicle's name, and its brand below it.
        listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(android.R.id.text2);
                // Row position is used as the index into the brand array, so the brand at index i
                // must belong to the name at index i.
                tv.setText(vehicleBrandArray[position]);
                return view;
            }
        };

        lstVehicle = (ListView) v.findViewById(R.id.lstVehicle);
        lstVehicle.setAdapter(listAdapter);
        lstVehicle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row position equals the array index because the names were copied from index 0
                // in order.
                obj.setVehicleId(vehicleIdArray[position]);

                Fragment fragment = new MapActivity();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // replace is not added to the back stack, so Back does not return to this list.
                ft.replace(R.id.frame, fragment);
                ft.commit();
            }
        });

        return v;
    }
}
