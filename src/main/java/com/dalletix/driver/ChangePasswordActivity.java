/*
 * Fragment screen for changing the signed-in account's password. Each click checks the three
 * fields locally in a fixed order. If all checks pass, it POSTs the old, new and confirmation
 * passwords to /api/account/changepassword with the AppController bearer token. Success opens the
 * menu activity. Failure shows either the first server-side validation message or a fixed
 * connectivity text, chosen through the resultRequest flag that ShowAlert consumes and resets. The
 * fragment also hides the online switch on the host activity's toolbar.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Fragment {

    private EditText txtCurrentPassword, txtNewPassword, txtConfirmationPassword;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;
    /**
     * Starts as the connectivity text. ShowAlert shows it only when resultRequest is false and
     * clears it afterwards.
     */
    private String errorMessage = "Inernet is not working";
    private boolean resultRequest = true;
    private AppController obj;
    private ProgressDialog pDialog;

    LinearLayout Container;

    String newPassword, confirmationPassword;

    /**
     * The public no-argument constructor lets the framework re-create the fragment, for example
     * after a configuration change.
     */
    public ChangePasswordActivity(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_changepassword, container, false);

        getActivity().setTitle("Change Password");

        // Reaches into the host activity's layout, so the host must have a toolbar with an
        // onlineSwitch child or these lookups throw a NullPointerException.
        Toolbar vToolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        Switch onlineSwitch = (Switch) vToolbar.findViewById(R.id.onlineSwitch);
        onlineSwitch.setVisibility(View.GONE);

        Button btnChange = (Button) view.findViewById(R.id.btnChange);

        Container = (LinearLayout) view.findViewById(R.id.Container);

        txtCurrentPassword = (EditText) view.findViewById(R.id.txtCurrentPassword);
        txtNewPassword = (EditText) view.findViewById(R.id.txtNewPassword);
        txtConfirmationPassword = (EditText) view.findViewById(R.id.txtConfirmationPassword);

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");

        alertBuilder = new AlertDialog.Builder(getActivity());

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read on each click, so the comparison below uses the text as typed at
                // that moment.
                newPassword = txtNewPassword.getText().toString();
                confirmationPassword = txtConfirmationPassword.getText().toString();

                alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle("Alert");

                // Checks run in order and stop at the first failure. For example, current "a", new
                // "x" and confirm "y" pass the first two checks and fail on the mismatch. Each
                // failing branch sets resultRequest false so that ShowAlert shows its specific
                // message.
                if (txtCurrentPassword.getText().length() == 0) {
                    resultRequest = false;
                    errorMessage = "Current password is empty";
                    ShowAlert();
                }
                else if (txtNewPassword.getText().length() == 0 ||
                        txtConfirmationPassword.getText().length() == 0){
                    resultRequest = false;
                    errorMessage = "New passwords must not be empty";
                    ShowAlert();
                }
                else if (!newPassword.equals(confirmationPassword)) {
                    resultRequest = false;
                    errorMessage = "New password is not equal New confirmation password";
                    ShowAlert();
                } else {

                    showProgressDialog();

                    // Must be assigned before the request is queued, because getHeaders reads the
                    // token from obj when Volley sends it.
                    obj = (AppController) getActivity().getApplicationContext();

                    Map<String, String> params = new HashMap<String, String>();

                    params.put("OldPassword", txtCurrentPassword.getText().toString());
                    params.put("NewPassword", txtNewPassword.getText().toString());
                    params.put("ConfirmPassword", txtConfirmationPassword.getText().toString());

                    JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, Support.GetPref(getActivity(), "AccessURL") + "/api/account/changepassword",
                            new JSONObject(params),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Callbacks can arrive after the fragment is detached, when
                                    // getActivity() returns null. Returning early skips the dialog
                                    // and the navigation.
                                    if (!isAdded()) return;
                                    Log.e("onErrorResponse", response.toString());
                                    hideProgressDialog();
                                    Intent i = new Intent(getActivity(), MenuPageActivity.class);
                                    startActivity(i);
                                }

                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    if (!isAdded()) return;
                                    Log.e("onErrorResponse", error.toString());
                                    // The server's reason (ASP.NET's ModelState, e.g. a wrong
                                    // current password) is shown instead of the connection message.
                                    try {
                                        if (error.networkResponse != null) {
                                            // For example, a body {"ModelState":{"k":["Bad"]}}
                                            // yields "Bad": the first element of the first key's
                                            // array. A body that is not JSON or lacks ModelState
                                            // throws JSONException and leaves resultRequest true,
                                            // so the connectivity text is shown instead.
                                            JSONObject ModelState = new JSONObject(new String(error.networkResponse.data)).getJSONObject("ModelState");
                                            errorMessage = ModelState.getJSONArray(ModelState.names().getString(0)).getString(0);
                                            resultRequest = false;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    ShowAlert();
                                }
                            }) {
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            // The header map is built per request, so the token current at send
                            // time is used.
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/json; charset=utf-8");
                            headers.put("Authorization", "Bearer " + obj.getToken());
                            return headers;
                        }
                    };

                    // One retry with a 1.0 backoff multiplier, so the retry's timeout is twice the
                    // first.
                    postRequest.setRetryPolicy(new DefaultRetryPolicy(
                            Vars.SocketTimeout,
                            1,
                            1.0F));
                    postRequest.setShouldCache(false);

                    AppController.getInstance().addToRequestQueue(postRequest);
                }
            }
        });

        return view;
    }

    /**
     * Hides the keyboard through the host activity; the view argument is not used.
     */
    public void HideKeypad(View view){
        Support.hideKeyboard(getActivity());
    }

    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Shared end point for local and server errors. It hides the progress dialog and, after
     * showing the alert, resets errorMessage and resultRequest, so each prepared message appears
     * once.
     */
    public void ShowAlert(){
        hideProgressDialog();
        if (resultRequest)
            errorMessage = "Inernet is not working";
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });

        alertDialog = alertBuilder.create();
        alertDialog.show();
        errorMessage = "";
        resultRequest = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
