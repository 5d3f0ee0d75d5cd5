/*
 * Runs the driver's main screen: a navigation drawer whose items swap fragments in the R.id.frame
 * container, plus startup work done in onCreate. At creation it checks the session's vehicle id
 * and, when that is 0, fetches the driver's vehicles to either pick the single eligible one or
 * offer a chooser. It also loads enterprise settings into AppController and binds the RealTime
 * service. mConnection records the binding in serviceConnection, which stopService later uses to
 * unbind and stop RealTime and LocationService. Volley requests carry a bearer token from
 * AppController, and their failures end in ShowAlert, which shares errorMessage and resultRequest
 * with the vehicle-selection callback.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.NavigationView;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.Enterprise;
import com.dalletix.driver.model.Vehicle;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import util.LocationService;
import util.RealTime;

public class MenuPageActivity extends AppCompatActivity   {

    /**
     * Assigned only in ChooseVehicle, which shows it while the vehicle list loads.
     */
    private ProgressDialog pDialog;
    private TextView userNameLogged;
    /**
     * errorMessage and resultRequest pass an error from the vehicle callback into ShowAlert:
     * resultRequest false means errorMessage holds a specific text to keep, and ShowAlert resets
     * both once the alert is shown.
     */
    private String errorMessage;
    private boolean resultRequest=true,mBound=false;
    /**
     * Taken from the binder in mConnection once RealTime connects; it is null before that and
     * after stopService, so callers check it first.
     */
    RealTime realTime;
    private Enterprise enterprise;
    /**
     * One builder is reused for every alert; ShowAlert replaces alertDialog with a fresh dialog
     * built from it on each call.
     */
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    private View navHeader;
    AppController appController;
    /**
     * Non-null only after onServiceConnected, and set back to null by stopService, so the binding
     * is unbound at most once.
     */
    private ServiceConnection serviceConnection;
    /**
     * Refers to the same R.id.drawer view that drawerLayout is later given.
     */
    DrawerLayout drawer;
    private Toolbar toolbar;
    String lastActivity,param;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        // The application object is cast to AppController, which holds the session state (driver,
        // vehicle and ride ids, token) read and written across this screen.
        appController = (AppController)getApplicationContext();

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(this);

        // A vehicle id of 0 means no vehicle is chosen for this session. ChooseVehicle loads the
        // list asynchronously, so the rest of onCreate runs before any result arrives.
        if(appController.getVehicleId() == 0)
        {
            ChooseVehicle();
        }


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        Switch onlineSwitch = (Switch) toolbar.findViewById(R.id.onlineSwitch);
        // The online switch in the shared toolbar layout is hidden on this screen.
        onlineSwitch.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        drawer = (DrawerLayout) findViewById(R.id.drawer);
        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        // Index 0 is the first header view of the drawer; the logged-in name is shown there.
        navHeader = navigationView.getHeaderView(0);
        userNameLogged = (TextView) navHeader.findViewById(R.id.userNameLogged);
        String username = appController.getFirstName() + " " + appController.getLastName();
        userNameLogged.setText(username);

        // Fetches enterprise settings and copies the ride time limit and the Stripe publishable
        // key into AppController for other screens.
        GetEnterprise(new AppController.JSONObjectCallback()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The anonymous subclass captures Enterprise as a reflective Type that Gson
                    // uses to build the object.
                    Type enterpriseType = new TypeToken<Enterprise>(){}.getType();
                    enterprise = gson.fromJson(result.toString(), enterpriseType);

                    // RideTimeLimit is an object field that may be absent from the JSON; a missing
                    // limit is stored as 0.
                    if (enterprise.RideTimeLimit != null)
                    {
                        appController.setRideTimeLimit(enterprise.RideTimeLimit);
                    }
                    else
                    {
                        appController.setRideTimeLimit(0);
                    }
                    appController.setPublishKeyStripe(enterprise.PublishKeyStripe);
                }
                catch (JsonParseException e) {
                    // resultRequest is normally true here, so a parse failure shows the generic
                    // connection message.
                    ShowAlert();
                    Log.e("errorGetCardType", e.toString());
                }
            }
            @Override
            public void onError(VolleyError error)
            {
                // Network errors are only logged; AppController keeps whatever ride limit and key
                // it already had.
                Log.e("errorGetEnterprise", error.toString());
            }
        });

        Intent intent = new Intent();
        intent.setClass(this, RealTime.class);

        // Bound from this activity, so mConnection sets realTime and stopService unbinds the same binding.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {

                    @Override
                    public boolean onNavigationItemSelected(MenuItem menuItem) {

                        // Flips the tapped item's checked state before acting on it.
                        if (menuItem.isChecked())  menuItem.setChecked(false);
                        else                       menuItem.setChecked(true);
                        // drawerLayout is assigned further down in onCreate; it is already set
                        // when this runs, because clicks arrive only after onCreate returns.
                        drawerLayout.closeDrawers();
                        Fragment fragment;
                        FragmentTransaction fragmentTransaction;
                        // Most items replace the fragment in R.id.frame, so only the new one stays
                        // attached; nav_map adds instead.
                        switch (menuItem.getItemId()) {

                            case R.id.nav_profile:

                                fragment = new ProfileActivity();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_documents:

                                fragment = new ImageDocumentsFragment();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;
                            case R.id.nav_changepassword:

                                fragment = new ChangePasswordActivity();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;


                            case R.id.nav_map:

                                // add rather than replace: the map fragment is placed on top of
                                // whatever the frame already holds, and earlier fragments stay
                                // attached.
                                Fragment mapFragment = new MapActivity();
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.add(R.id.frame, mapFragment);
                                ft.commit();
                                break;

                            case R.id.nav_vehicle:

                                fragment = new ListVehicleActivity();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_helper:

                                fragment = new ListAssistantFragment();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_schedule:

                                fragment = new ScheduleListFragment();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_notification:

                                fragment = new NotificationActivity();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_rides:

                                fragment = new RidesActivity();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_helprules:

                                fragment = new HelpFragment();
                                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                                break;

                            case R.id.nav_exit:
                                // The RealTime session is told the driver is leaving only when the
                                // service has connected; stopService then drops the binding and
                                // stops both services.
                                if(realTime != null) realTime.Disconnect("O", appController.getDriverId());
                                stopService();

                                // With the vehicle id back at 0, the next MenuPageActivity will
                                // run ChooseVehicle again, since onCreate tests for 0.
                                appController.setVehicleId(0);
                                appController.setVehicleOnline(false);
                                appController.setOpenRideId(0);
                                appController.setRideId(0);

                                // Overwriting the saved login fields in preferences keeps the next
                                // start from reusing these credentials.
                                Support.SetPref(MenuPageActivity.this,Vars.LoginEmail,"");
                                Support.SetPref(MenuPageActivity.this,Vars.LoginPassword,"");

                                Intent exitIntent = new Intent(MenuPageActivity.this, InitActivity.class);
                                // NEW_TASK with CLEAR_TASK removes this activity and the rest of
                                // its task, so Back cannot return to the menu.
                                exitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(exitIntent);

                                break;

                            default:

                                // Any item id not listed above resets the session like nav_exit
                                // but without Disconnect or stopService, so the RealTime binding
                                // made in onCreate stays in place.
                                appController.setVehicleId(0);
                                appController.setVehicleOnline(false);
                                appController.setOpenRideId(0);
                                appController.setRideId(0);

                                Support.SetPref(MenuPageActivity.this,Vars.LoginEmail,"");
                                Support.SetPref(MenuPageActivity.this,Vars.LoginPassword,"");

                                Intent logoutIntent = new Intent(MenuPageActivity.this, InitActivity.class);
                                logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(logoutIntent);
                        }
                        // Returning true marks the selection as handled, so the drawer shows the
                        // item as selected.
                        return true;
                    }
                });

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // Links the toolbar's drawer icon to drawerLayout, using the two string resources as
        // accessibility descriptions for the open and closed states.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The keyboard is hidden whenever the drawer opens so it does not cover the menu.
                Support.hideKeyboard(MenuPageActivity.this);
                super.onDrawerOpened(drawerView);
            }
        };

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        // lastActivity is a marker left in AppController by another screen to pick the first
        // fragment. Each branch clears it first, so a later recreation does not route to the same
        // place again.
        if(appController.getLastActivity() != null)
        {
            if(appController.getLastActivity().equals("UploadDocuments"))
            {
                appController.setLastActivity("");
                ImageDocumentsFragment fragment = new ImageDocumentsFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, fragment);
                fragmentTransaction.commit();
            }
            else if(appController.getLastActivity().equals("ListVehicle"))
            {
                appController.setLastActivity("");
                ListVehicleActivity listVehicleActivity = new ListVehicleActivity();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, listVehicleActivity);
                fragmentTransaction.commit();
            }
            else if(appController.getLastActivity().equals("Chat") || appController.getLastActivity().equals("ChooseVehicle") || appController.getLastActivity().equals("Main"))
            {
                appController.setLastActivity("");
                Fragment fragment = new MapActivity();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(R.id.frame, fragment);
                ft.commit();
            }
            else if(appController.getLastActivity().equals("DisputeList"))
            {
                appController.setLastActivity("");
                Fragment fragment = new RidesActivity();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // addToBackStack lets Back pop this fragment and restore the frame as it was,
                // instead of leaving the activity at once.
                ft.addToBackStack(null);
                ft.add(R.id.frame, fragment);
                ft.commit();
            }
            else if(appController.getLastActivity().equals("Helper"))
            {
                appController.setLastActivity("");
                ListAssistantFragment listAssistantFragment = new ListAssistantFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.addToBackStack(null);
                ft.add(R.id.frame, listAssistantFragment);
                ft.commit();
            }
            else if(appController.getLastActivity().equals("Schedule"))
            {
                appController.setLastActivity("");
                Fragment fragment = new ScheduleListFragment();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.add(R.id.frame, fragment);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Unbinds and stops the RealTime service, stops LocationService and marks the vehicle offline. It only acts when a
     * connection was recorded.
     */
    public void stopService()
    {
        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
            // Clearing the field before stopping makes a second call do nothing.
            serviceConnection = null;
            Intent intent = new Intent(MenuPageActivity.this, RealTime.class);
            // Passing an Intent selects the framework's stopService(Intent) overload, not this
            // method, so there is no recursion.
            stopService(intent);
            // The position updates that the map started end with the session.
            stopService(new Intent(MenuPageActivity.this, LocationService.class));
            realTime = null;
            // The session's vehicle is marked offline once its services stop.
            appController.setVehicleOnline(false);
        }
    }

    /**
     * Has the single View parameter that layout onClick attributes require, so a view can hide the
     * keyboard on tap.
     */
    public void HideKeypad(View v) {
        Support.hideKeyboard(MenuPageActivity.this);
    }

    private void ChooseVehicle() {

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Not cancelable, so Back cannot dismiss it while the vehicle list loads.
        pDialog.setCancelable(false);

        showProgressDialog();
        ListVehicle(new AppController.JSONArrayCallback()
        {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // resultRequest is false only if an earlier error set it and ShowAlert has not
                    // reset it yet; then that message is shown and the list is not processed.
                    if(!resultRequest)
                    {
                        ShowAlert();
                    }
                    else
                    {
                        // Holds the id of the last matching vehicle; it is used only when exactly
                        // one matches, so it is that vehicle's id.
                        long vehicleId = 0;
                        long[] vehicleIdArray;
                        String[] vehicleNameArray;
                        String[] vehicleBrandArray;
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        Type listType = new TypeToken<List<Vehicle>>(){}.getType();
                        List<Vehicle> listJson = gson.fromJson(response.toString(), listType);
                        // An empty list skips all branches below: no fragment and no alert appear,
                        // and only the progress dialog is dismissed.
                        if(listJson.size() > 0)
                        {
                            // The arrays are sized to the whole list, not to the matches, so slots
                            // past matchCount stay null or 0 and are passed to the chooser as they
                            // are.
                            vehicleNameArray = new String[listJson.size()];
                            vehicleBrandArray = new String[listJson.size()];
                            vehicleIdArray = new long[listJson.size()];
                            int matchCount =0;
                            for(int i = 0; i<listJson.size();i++)
                            {
                                // Only vehicles whose StatusDriverVehicleId is 4 or 7 are offered.
                                // The others are skipped without moving matchCount, so the matching
                                // entries are packed into the first matchCount slots.
                                if (listJson.get(i).StatusDriverVehicleId == 4 || listJson.get(i).StatusDriverVehicleId == 7) {
                                    vehicleNameArray[matchCount] = listJson.get(i).VehicleName.toString();
                                    // The brand name comes from the nested VehicleBrand object of
                                    // each vehicle.
                                    vehicleBrandArray[matchCount] = listJson.get(i).VehicleBrand.VehicleBrandName.toString();
                                    vehicleIdArray[matchCount] = listJson.get(i).VehicleId;
                                    vehicleId = listJson.get(i).VehicleId;
                                    matchCount++;
                                }
                            }

                            // Example: statuses 4, 2, 7 give matchCount 2, names in slots 0 and 1,
                            // and the chooser; statuses 2, 7 give matchCount 1 and the second
                            // vehicle's id selected directly.
                            if (matchCount > 1)
                            {
                                ChooseVehicleActivity fragment = new ChooseVehicleActivity();
                                Bundle bundle = new Bundle();
                                bundle.putStringArray("vehicleNameArray", vehicleNameArray);
                                bundle.putStringArray("vehicleBrandArray", vehicleBrandArray);
                                bundle.putLongArray("vehicleIdArray", vehicleIdArray);
                                fragment.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.frame, fragment);
                                fragmentTransaction.commit();
                            }
                            else if (matchCount == 1)
                            {
                                // The single eligible vehicle becomes the session vehicle without
                                // asking, and the map is added.
                                appController.setVehicleId(vehicleId);
                                Fragment fragment = new MapActivity();
                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                ft.add(R.id.frame, fragment);
                                ft.commit();
                            }
                            else
                            {
                                // Setting resultRequest false before ShowAlert keeps this message
                                // from being replaced by the generic one; its OK button then opens
                                // the map.
                                resultRequest = false;
                                errorMessage = "your vehicle not approved yet";
                                ShowAlert();
                            }
                        }
                        hideProgressDialog();
                    }
                    }
                 catch (JsonParseException e) {
                    // A malformed list is logged and reported through the generic connection
                    // alert.
                    Log.e("errorListVehicle", e.toString());
                    ShowAlert();
                }
            }
            @Override
            public void onError(VolleyError error)
            {
                // resultRequest is normally true here, so a network failure shows the generic
                // connection message.
                ShowAlert();
                Log.e("errorListVehicle", error.toString());
            }
        });
    }

    private void showProgressDialog() {
        // The check keeps repeated calls from showing the same dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    public void GetEnterprise(final AppController.JSONObjectCallback callback)
    {
        // GET to the server base URL stored under the AccessURL preference; the enterprise id is
        // fixed at 1 in the query.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,Support.GetPref(getApplication(),"AccessURL") + "/api/enterprise2?id=1",null,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) { @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // Each request carries JSON content type and the session token from AppController as a
            // bearer credential.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + appController.getToken());
            return headers;
        }
        };
        // The retry policy is set to a timeout of Vars.SocketTimeout, 1 retry and a backoff multiplier
        // of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        // Caching is off, so every call fetches fresh settings from the server.
        request.setShouldCache(false);
        // Volley delivers the listener callbacks on the main thread, so the callback may touch
        // views and fields directly.
        AppController.getInstance().addToRequestQueue(request);
    }



    private void hideProgressDialog() {
        // The check makes dismissal harmless when the dialog is already closed.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Shows a modal alert with errorMessage, first hiding any progress dialog, then resets the
     * shared error state for the next request.
     */
    public void ShowAlert()
    {
        hideProgressDialog();
        // Example: after a network error resultRequest is true, so the generic text replaces
        // whatever errorMessage held; the not-approved path sets it false and keeps its own text.
        if(resultRequest)
            errorMessage = "Inernet is not working";

        // errorMessage is cleared below, so the click handler checks the message that was shown
        final String shownMessage = errorMessage;
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        // Setting the button again on the reused builder replaces the listener from any earlier
        // alert.
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Only the not-approved message leads to the map, so the driver still reaches it
                // after being told no vehicle is eligible.
                if("your vehicle not approved yet".equals(shownMessage))
                {
                    Fragment fragment = new MapActivity();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(R.id.frame, fragment);
                    ft.commit();
                }

            }
        });

        // A new dialog is built on every call, replacing the one created in onCreate or by an
        // earlier alert.
        alertDialog = alertBuilder.create();
        alertDialog.show();
        // Both values return to their defaults so the next alert starts from a clean state.
        errorMessage = "";
        resultRequest=true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Fetches the vehicles linked to the current driver id and hands the raw array to the
     * callback, which ChooseVehicle parses.
     */
    public void ListVehicle(final  AppController.JSONArrayCallback callback) {

        // With only a URL, this JsonArrayRequest constructor sends a GET.
        JsonArrayRequest jsonArray = new JsonArrayRequest(Support.GetPref(getApplication(),"AccessURL") + "/api/vehiclebydriver?id="+appController.getDriverId(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                    callback.onError(error);
                }
            }){

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }
        };

        // Uses the same timeout, single retry and backoff as GetEnterprise.
        jsonArray.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        jsonArray.setShouldCache(false);
        // Queued through addToRequestQueueHigh, unlike the enterprise request.
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Assigned in onCreate before the drawer listener is set and read by the listener afterwards.
     */
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;

    /**
     * Passed to bindService in onCreate; its callbacks feed realTime and serviceConnection, which
     * stopService and nav_exit depend on.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // cast the IBinder and get the RealTime service instance
            RealTime.LocalBinder binder = (RealTime.LocalBinder) service;
            // The binder cast assumes RealTime returns its LocalBinder, which gives direct access
            // to the service object in this process.
            realTime = binder.getService();
            mBound = true;
            Log.i("Script", "ServiceConnection");

            // Recording the connection only here means stopService does nothing until the service
            // has actually connected.
            serviceConnection = MenuPageActivity.this.mConnection;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The framework calls this when the service's process is lost; realTime and
            // serviceConnection are left as they were.
            mBound = false;
        }
    };
}
