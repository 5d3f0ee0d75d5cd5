/*
 * Runs sign-in as two chained requests, each started from the previous one's success callback. The
 * first posts a form-encoded password grant to /Token. The second, using the token the first
 * returned, looks up the driver record by the entered email. Only a record whose status is not
 * refused is copied into the shared AppController; then the typed login is written to preferences
 * and MenuPageActivity starts. Every failure reports through ShowAlert, which also closes the
 * progress dialog. onCreate pre-fills the fields from the stored login.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen: gets a token for the email and password, loads the driver of that email into the
 * app controller, remembers the login and opens the menu.
 */
public class MainActivity extends AppCompatActivity {

    private EditText txtEmail, txtPassword;
    private ProgressDialog pDialog;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    /**
     * The Application object, obtained by casting getApplicationContext; it is the same object
     * AppController.getInstance returns.
     */
    AppController obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        obj = (AppController) getApplicationContext();

        // A starting dialog only: every ShowAlert call builds a new one from alertBuilder and
        // replaces it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(this);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        // Not cancelable, so the user cannot close it with Back. Every way out of the sign-in
        // chain must hide it, either directly or through ShowAlert.
        pDialog.setCancelable(false);

        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);

        // The login saved by the last sign-in; the menu's Exit blanks it.
        if (!Support.GetPref(this, Vars.LoginEmail).isEmpty()) {
            // Both fields are filled only when an email was stored; a stored password alone is not
            // restored.
            txtEmail.setText(Support.GetPref(this, Vars.LoginEmail));
            txtPassword.setText(Support.GetPref(this, Vars.LoginPassword));
        }

        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks stop at the first empty field, so only one alert shows.
                if (Support.IsEmpty(txtEmail)) {
                    ShowAlert("Please Enter Email");
                } else if (Support.IsEmpty(txtPassword)) {
                    ShowAlert("Please Enter Password");
                } else {
                    SignIn();
                }
            }
        });
    }

    private void SignIn() {
        showProgressDialog();
        Login(new AppController.StringRequestCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // A missing access_token throws here and ends the chain with a server-error
                    // alert before any driver lookup.
                    JSONObject jObject = new JSONObject(response);
                    obj.setToken(jObject.getString("access_token"));
                    // Must be stored before FetchDriver runs, because that method builds its URL
                    // from obj.getEmail(). trim keeps stray spaces out of the query.
                    obj.setEmail(txtEmail.getText().toString().trim());
                } catch (JSONException e) {
                    Log.e("errorLogin", e.toString());
                    ShowAlert("Server error");
                    return;
                }
                FetchDriver(new AppController.JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // A driver whose access was suspended is refused, as the sign-up does.
                            if (!response.isNull("StatusDriverVehicleId")) {
                                int statusDriverVehicleId = response.getInt("StatusDriverVehicleId");
                                // Only 5 and 6 are refused. Returning here, before the writes
                                // below, leaves the session's driver fields and the stored login
                                // as they were.
                                if (statusDriverVehicleId == 5 || statusDriverVehicleId == 6) {
                                    ShowAlert("Your access is not allowed");
                                    return;
                                }
                                // Any other status becomes the role id; a null status leaves
                                // roleId as it was.
                                obj.setRoleId(statusDriverVehicleId);
                            }
                            // A missing DriverId, FirstName or LastName throws JSONException into
                            // the catch below. By then, any setters above have already run.
                            obj.setDriverId(response.getLong("DriverId"));
                            obj.setFirstName(response.getString("FirstName"));
                            obj.setLastName(response.getString("LastName"));
                            // Puts the last name first: LastName "X" and FirstName "Y" give "X /
                            // Y".
                            obj.setDriverName(response.getString("LastName") + " / " + response.getString("FirstName"));
                            // A null CityId leaves the controller's cityId at whatever it already
                            // held.
                            if (!response.isNull("CityId")) {
                                obj.setCityId(response.getInt("CityId"));
                            }

                            // Written only after the driver record loads and passes the status
                            // check, so a failed or refused sign-in keeps the login saved before.
                            Support.SetPref(MainActivity.this, Vars.LoginEmail, txtEmail.getText().toString().trim());
                            Support.SetPref(MainActivity.this, Vars.LoginPassword, txtPassword.getText().toString());

                            // A new session: no vehicle chosen yet and no screen to reopen.
                            obj.setVehicleId(0);
                            obj.setLastActivity("");
                            // Hidden before the menu starts, so the dialog does not stay showing
                            // over a screen that is going to the background.
                            hideProgressDialog();
                            Intent in = new Intent(MainActivity.this, MenuPageActivity.class);
                            // No finish() is called, so MainActivity stays on the back stack
                            // beneath the menu.
                            startActivity(in);
                        } catch (JSONException e) {
                            Log.e("errorFetchDriver", e.toString());
                            ShowAlert("Server error");
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e("errorFetchDriver", error.toString());
                        // Any failure of the lookup, network errors included, shows this same
                        // message.
                        ShowAlert("Driver not found");
                    }
                });
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorLogin", error.toString());
                // The token endpoint answers a wrong email or password with an error response;
                // no response at all means the server was not reached.
                if (error.networkResponse != null)
                    ShowAlert("Email or password is invalid");
                else
                    ShowAlert("Inernet is not working");
            }
        });
    }

    /** POST {AccessURL}/Token with the password grant, form-encoded. */
    public void Login(final AppController.StringRequestCallback callback) {
        String url = Support.GetPref(getApplication(), "AccessURL") + "/Token";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }
        ) {
            // Volley sends this body with Request's default content type, form-urlencoded in
            // UTF-8, which matches the encoding built here.
            @Override
            public byte[] getBody() throws AuthFailureError {
                String paramsEncoding = "UTF-8";
                Map<String, String> params = new HashMap<String, String>();
                // The server receives these keys with this exact capitalization. HashMap gives no
                // fixed order, which a form body does not need.
                params.put("grant_type", "password");
                params.put("Username", txtEmail.getText().toString().trim());
                params.put("Password", txtPassword.getText().toString());
                StringBuilder encodedParams = new StringBuilder();
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                        encodedParams.append('=');
                        encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                        encodedParams.append('&');
                    }
                    return encodedParams.toString().getBytes(paramsEncoding);
                } catch (UnsupportedEncodingException uee) {
                    // Every Java platform must support UTF-8, so this branch is not expected to
                    // run.
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }
        };

        // One retry is allowed, and the timeout grows by itself times the multiplier. With
        // Vars.SocketTimeout as T, the first try waits T and the retry waits 2T.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        // Goes through getInstance rather than obj; both refer to the same controller, and the
        // queue is the shared one with caching turned off.
        AppController.getInstance().addToRequestQueueHigh(stringRequest);
    }

    /** GET {AccessURL}/api/driverbyemail?id={email}: the driver record of the signed-in account. */
    public void FetchDriver(final AppController.JSONObjectCallback callback) {
        // Depends on the email stored by SignIn and the token from Login, so it must run after
        // both are set.
        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/driverbyemail?id=" + obj.getEmail();
        Support.ServiceObject(Request.Method.GET, url, obj.getToken(), callback);
    }

    private void showProgressDialog() {
        // The isShowing checks make a second show or hide call do nothing.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Hides the progress dialog first, so the alert is not left behind a dialog the user cannot
     * dismiss. Then it builds a fresh alert whose OK button only closes it.
     */
    public void ShowAlert(String Message) {
        hideProgressDialog();
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }
}
