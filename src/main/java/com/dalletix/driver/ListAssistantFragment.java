/*
 * Keeps two lists in step: assistants holds the DriverAssistant records from the server, and the
 * adapter holds their full names, so a row's position indexes both. onResume shows the progress
 * dialog and requests the signed-in driver's helpers. Gson parses the answer, and the result
 * replaces both lists. The row click and the add button pass their choice to AssistantActivity
 * through the shared controller, not through Intent extras.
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
import com.dalletix.driver.model.DriverAssistant;
import com.dalletix.driver.utils.MenuListFragment;
import com.dalletix.driver.utils.Support;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Lists the driver's helpers. Tapping one opens it in AssistantActivity for editing; the add button
 * opens AssistantActivity to insert a new one (edit id 0). AssistantActivity goes back to the menu
 * once it saves, and "Helper" as the last activity makes the menu show this list again. The list is
 * read again each time the screen comes back.
 */
public class ListAssistantFragment extends MenuListFragment {

    private ListView lstAssistant;
    private ArrayAdapter<String> listAdapter;
    /**
     * Parallel to the adapter's items: index i here is row i on screen. Only onSuccess changes
     * either list, and it changes both together.
     */
    List<DriverAssistant> assistants = new ArrayList<>();

    public ListAssistantFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list_assistant, container, false);

        SetScreen("Helpers");

        // Two-line rows: the helper's name, and the cell number below it.
        listAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view.findViewById(android.R.id.text2)).setText(assistants.get(position).CellNumber);
                return view;
            }
        };
        lstAssistant = (ListView) v.findViewById(R.id.lstAssistant);
        lstAssistant.setAdapter(listAdapter);
        lstAssistant.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped record's id and the last activity are written before the new activity
                // starts, so both are already in place when it opens.
                obj.setEditDriverAssistantId(assistants.get(position).DriverAssistantId);
                obj.setLastActivity("Helper");
                startActivity(new Intent(getActivity(), AssistantActivity.class));
            }
        });

        Button btnAddAssistant = (Button) v.findViewById(R.id.btnAddAssistant);
        btnAddAssistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                obj.setEditDriverAssistantId(0);
                obj.setLastActivity("Helper");
                startActivity(new Intent(getActivity(), AssistantActivity.class));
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
        ListAssistant(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    // The anonymous subclass keeps the generic type List<DriverAssistant> at run
                    // time, so Gson builds DriverAssistant objects instead of maps.
                    Type listType = new TypeToken<List<DriverAssistant>>() {
                    }.getType();
                    // An empty array gives an empty list, and the screen empties. A parse failure
                    // throws here, before the two clears, so the rows from the last load stay.
                    List<DriverAssistant> listJson = gson.fromJson(response.toString(), listType);
                    assistants.clear();
                    listAdapter.clear();
                    // Adding to both lists in one loop keeps their indexes equal. Each adapter add
                    // refreshes the ListView, since ArrayAdapter notifies on change by default.
                    for (int i = 0; i < listJson.size(); i++) {
                        assistants.add(listJson.get(i));
                        listAdapter.add(listJson.get(i).FullName);
                    }
                    hideProgressDialog();
                } catch (JsonParseException e) {
                    Log.e("errorListAssistant", e.toString());
                    ShowAlert("Inernet is not working");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorListAssistant", error.toString());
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
     * Requests the helpers of the signed-in driver.
     */
    public void ListAssistant(final AppController.JSONArrayCallback callback) {
        // The driver id from sign-in goes in the query, and the controller's token goes with the
        // call. The answer is parsed as a JSON array of helpers.
        Support.GetServiceArray(Support.GetPref(getActivity(), "AccessURL") + "/api/driverassistantbydriver?id=" + obj.getDriverId(), obj.getToken(), callback);
    }
}
