package com.dalletix.driver.utils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dalletix.driver.AppController;
import com.dalletix.driver.R;

/**
 * A drawer screen that shows a list: it hides the map's online switch, shows its title, and holds
 * the loading dialog and the alert for a failed load of a list from the API.
 */
public abstract class MenuListFragment extends Fragment {

    protected AppController obj;
    private ProgressDialog pDialog;

    /** Called from onCreateView, before the list is requested. */
    protected void SetScreen(String title) {
        // The online switch sits on the activity's toolbar, so it is found through getActivity();
        // this needs the fragment attached, which holds from onCreateView.
        getActivity().findViewById(R.id.toolbar).findViewById(R.id.onlineSwitch).setVisibility(View.GONE);
        getActivity().setTitle(title);
        // obj and pDialog stay null until SetScreen runs, so the dialog helpers below must not be
        // called before it.
        obj = (AppController) getActivity().getApplicationContext();
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
    }

    /**
     * The isShowing checks make repeated show or hide calls harmless, for example a hide after
     * ShowAlert already closed the dialog.
     */
    protected void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    protected void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /** Also closes the loading dialog, as every failed load ends here. */
    protected void ShowAlert(String message) {
        hideProgressDialog();
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.create().show();
    }
}
