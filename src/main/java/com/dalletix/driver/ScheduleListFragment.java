/*
 * Shows the driver's scheduled rides, fetched from the server in two chained requests. The first
 * request gets the schedule status list; only if that list is non-empty does the second request
 * get the rides for the current driver id. Both lists go into a ScheduleListAdapter, whose item
 * clicks come back through OnItemClick and open ScheduleActivity for one ride. A RESULT_OK from
 * that activity triggers a fresh fetch. The loading dialog must be built by Create_Pop_Loading
 * before it is shown or hidden, and a failed request replaces it with an alert.
 */
package com.dalletix.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalletix.driver.adapter.ScheduleListAdapter;
import com.dalletix.driver.model.ScheduleList;
import com.dalletix.driver.model.ScheduleStatus;
import com.dalletix.driver.utils.Support;

import java.util.ArrayList;

import org.json.JSONArray;

public class ScheduleListFragment extends Fragment  {

    RecyclerView recyclerView;
    ArrayList<ScheduleList> scheduleListPojos;
    ArrayList<ScheduleStatus> scheduleStatus;
    ScheduleListAdapter scheduleListAdapter;
    AlertDialog alertDialog;
    AlertDialog.Builder alertBuilder;
    private Dialog Progress_Dialog;
    AppController obj;
    String ScheduleStatusDesc;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static int REFRESH_CODE=69;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view=inflater.inflate(R.layout.fragment_schedule_list, container, false);
        getActivity().setTitle("Schedule List");
        Toolbar toolbar=(Toolbar) getActivity().findViewById(R.id.toolbar);
        // The switch belongs to the activity's toolbar and is hidden while this list is shown.
        // Nothing here makes it visible again.
        Switch onlineSwitch = (Switch) toolbar.findViewById(R.id.onlineSwitch);
        onlineSwitch.setVisibility(View.GONE);
        recyclerView= (RecyclerView) view.findViewById(R.id.RecyclerScheduleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        obj = (AppController) getActivity().getApplicationContext();
        obj.setLastActivity("Schedule");

        // This dialog is replaced by the one each ShowAlert call creates.
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(getActivity());

        scheduleListPojos=new ArrayList<>();
        // Must run before showProgressDialog, which dereferences Progress_Dialog.
        Create_Pop_Loading();
        showProgressDialog();
        FetchDetails();

        return view;
    }
    /**
     * Reads the base URL from the "AccessURL" preference on every call. The ride request starts
     * only from the status callback, so the statuses exist when the adapter is built.
     */
    void FetchDetails(){
        Support.GetServiceArray(Support.GetPref(getActivity(), "AccessURL") + "/api/ScheduleStatus", obj.getToken(),new AppController.JSONArrayCallback() {

            public void onSuccess(JSONArray result) {
                // A response can arrive after the fragment is detached. This guard skips UI work
                // and getActivity() use in that case.
                if (!isAdded()) return;
                hideProgressDialog();
                Gson gson = new Gson();
                java.lang.reflect.Type listType = new TypeToken<ArrayList<ScheduleStatus>>() {
                }.getType();

                scheduleStatus= gson.fromJson(result.toString(), listType);
                // With zero statuses the rides are never requested, so the list gets no adapter.
                // The progress dialog has already been hidden.
                if(scheduleStatus.size()>=1){
                    Support.GetServiceArray(Support.GetPref(getActivity(), "AccessURL") + "/api/SheduleByDriver?id=" + obj.getDriverId(), obj.getToken(), new AppController.JSONArrayCallback() {

                        public void onSuccess(JSONArray result) {
                            hideProgressDialog();
                             Gson gson = new Gson();
                             java.lang.reflect.Type listType = new TypeToken<ArrayList<ScheduleList>>() {
                             }.getType();

                            // Reassigning the field keeps OnItemClick indexing the same list that
                            // the adapter displays.
                            scheduleListPojos= gson.fromJson(result.toString(), listType);
                            scheduleListAdapter=new ScheduleListAdapter(ScheduleListFragment.this,scheduleListPojos,scheduleStatus);
                            recyclerView.setAdapter(scheduleListAdapter);

                        }
                        public void onError(VolleyError volleyError) {
                            if (!isAdded()) return;
                            ShowAlert("Unable to fetch Schedule list!");

                        }
                    });
                }

            }

            public void onError(VolleyError volleyError) {
                if (!isAdded()) return;
                ShowAlert("Unable to fetch Schedule list!");

            }
        });
    }
    private void showProgressDialog() {
        // The isShowing checks make show and hide harmless to repeat. hideProgressDialog is called
        // from callbacks, ShowAlert and onDestroyView.
        if (!Progress_Dialog.isShowing()) {
            Progress_Dialog.show();
        }
    }

    private void hideProgressDialog() {
        if (Progress_Dialog.isShowing()) {
            Progress_Dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Dismissed first so the dialog is not left on screen once the fragment's view is gone.
        hideProgressDialog();
        super.onDestroyView();
    }



    public void Create_Pop_Loading() {
        Progress_Dialog = new Dialog(getActivity(), R.style.Transparentprogress);
        Progress_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, the back key cannot close it; only
        // hideProgressDialog removes it.
        Progress_Dialog.setCancelable(false);
        Progress_Dialog.setContentView(R.layout.pop_progress);
    }


    public void ShowAlert(String Message) {

        hideProgressDialog();
        // The one shared builder is reused: each call overwrites its title, message and button and
        // creates a new dialog from it.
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

    /**
     * position indexes scheduleListPojos as passed by the adapter. The ride id goes out as
     * "rideid" and the whole item as "detail".
     */
    public void OnItemClick(int position) {
        Intent intent = new Intent(getActivity(),ScheduleActivity.class);
        intent.putExtra("rideid",scheduleListPojos.get(position).getRideId());
        intent.putExtra("detail",scheduleListPojos.get(position));

        startActivityForResult(intent,REFRESH_CODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as the user backing out, leaves the list as it
        // is.
        if(requestCode==REFRESH_CODE){
            if(resultCode==Activity.RESULT_OK){
                FetchDetails();
            }
        }
    }
}
