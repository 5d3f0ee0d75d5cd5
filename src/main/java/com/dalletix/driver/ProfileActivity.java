/*
 * Shows the signed-in driver's profile, loaded from the server, and lets the driver edit the cell
 * number and bank routing and account numbers. Pressing update validates the fields and fetches
 * the driver again. If the cell number matches the one loaded at start, ignoring parentheses and
 * dashes, the driver is saved at once. Otherwise an SMS code is requested and a pin dialog is
 * opened, and the save happens after a matching code is entered or after the driver accepts a
 * delay prompt. Every request goes through AppController's queue, with the base URL from the
 * "AccessURL" preference and a bearer token. The fields driver, RecSMSCode, IsVerified,
 * SendSMSCount and the timer, handler and runnable trio are shared between these steps.
 */
package com.dalletix.driver;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.Driver;
import com.dalletix.driver.services.SmsListener;
import com.dalletix.driver.services.SmsReceiver;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that acts as its own click listener for the update button and the two layout
 * containers, and holds every dialog, request callback and timer used by the profile screen.
 */
public class ProfileActivity extends Fragment implements View.OnClickListener {

    /**
     * Modal spinner shown while a request is in flight; ShowAlert hides it, so any error path also
     * clears it.
     */
    private ProgressDialog pDialog;
    private PopupWindow pwindo;
    AppController appController;
    private Driver driver;
    private String errorMessage;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    private boolean resultRequest = true;
    private EditText txtBankAccount,txtBankRouting,txtSMSCode, txtGender;
    private TextView lblDriverName;
    TextView  txtDriverEmail;
    EditText txtConfirmBankAccount;
    MaskedEditText txtDriverCell;
    br.com.sapereaude.maskedEditText.MaskedEditText txtSSN;
    /**
     * currentCellphone is the number loaded when the screen opens and is the baseline Update
     * compares against; ChangedCellphone is the field text read on the last update press and is
     * the number SMS codes are sent to.
     */
    private String cellPhone, ChangedCellphone, currentCellphone;
    LinearLayout Container, linearLayout;
    private Button btnCheckSMS, btnUpdateDriver;
    /**
     * Expected verification code taken from the "Value" of the SMS reply; it stays 0 until a reply
     * arrives.
     */
    public int RecSMSCode = 0;
    /**
     * Decides in SaveDriver whether PhoneNumber is copied from CellNumber; only a matching pin
     * sets it true, and every SMS reply resets it to false.
     */
    boolean IsVerified = false;
    private Handler handler;
    private Timer timer;
    private View popupLayout;
    Dialog pick_Dialog;
    private int smscode;
    /**
     * Counts presses of Resend, starting at 1; the save paths set it to 0, which skips the delay
     * timer on the next resend.
     */
    private int SendSMSCount = 1;
    /**
     * Delay in milliseconds before the delay prompt appears; it is 30000 for the first resend and
     * 1 from the second resend on, and it is never set back to 30000 in this class.
     */
    private int ScheduleTime = 30000;
    Runnable runnable;
    int[] listIdArray;
    View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and every view is looked up before the load below starts, because
        // the load's callback writes into these views.
        view = inflater.inflate(R.layout.activity_profile, container, false);
        Toolbar mToolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        // The online switch belongs to the host activity's toolbar and is hidden while this screen
        // is showing.
        Switch onlineSwitch = (Switch)mToolbar.findViewById(R.id.onlineSwitch);
        onlineSwitch.setVisibility(View.GONE);
        getActivity().setTitle("Profile");
        Container = (LinearLayout)  view.findViewById(R.id.Container);
        linearLayout = (LinearLayout)  view.findViewById(R.id.linearLayout);
        lblDriverName = (TextView) view.findViewById(R.id.lblDriverName);
        txtDriverEmail = (TextView)  view.findViewById(R.id.txtDriverEmail);
        txtSSN = (br.com.sapereaude.maskedEditText.MaskedEditText) view.findViewById(R.id.txtSSN);
        txtGender = (EditText)  view.findViewById(R.id.txtGender);
        txtConfirmBankAccount = (EditText)  view.findViewById(R.id.txtConfirmBankAccount);
        txtDriverCell = (MaskedEditText)  view.findViewById(R.id.txtDriverCell);
        txtBankRouting = (EditText)  view.findViewById(R.id.txtBankRouting);
        txtBankAccount = (EditText)  view.findViewById(R.id.txtBankAccount);
        btnUpdateDriver = (Button)  view.findViewById(R.id.btnUpdateDriver);
        btnUpdateDriver.setOnClickListener(this);
        linearLayout.setOnClickListener(this);
        Container.setOnClickListener(this);
        // Init Progress Dialog
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // appController must be set before GetDriver runs, because that request builds its URL
        // from getDriverId and its headers from getToken.
        appController = (AppController) getActivity().getApplicationContext();
        // Init Alert Dialog
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(getActivity());
        showProgressDialog();
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    // Gson maps the reply's JSON keys onto Driver's fields by name.
                    Type driverType = new TypeToken<Driver>(){}.getType();
                    ProfileActivity.this.driver = gson.fromJson(result.toString(), driverType);
                    ProfileActivity.this.lblDriverName.setText(ProfileActivity.this.driver.FirstName + " " + ProfileActivity.this.driver.LastName);
                    ProfileActivity.this.txtDriverEmail.setText(ProfileActivity.this.driver.Email);
                    // The SSN is shown only when it is longer than 5 characters, passed through
                    // Support.FirstreplaceStar with false and 4 before masking; a null or shorter
                    // value leaves the field as inflated.
                    if (ProfileActivity.this.driver.SocialSecurityNumber != null && ProfileActivity.this.driver.SocialSecurityNumber.length() > 5) {
                        Support.SetMaskedText( ProfileActivity.this.txtSSN,  Support.FirstreplaceStar(false,ProfileActivity.this.driver.SocialSecurityNumber,4));
                    }
                    // Kept as the baseline for Update's changed-number check.
                    ProfileActivity.this.currentCellphone =  ProfileActivity.this.driver.CellNumber;
                    if (ProfileActivity.this.currentCellphone  != null && ! ProfileActivity.this.currentCellphone.isEmpty() )
                        ProfileActivity.this.txtDriverCell.setMaskedText( ProfileActivity.this.currentCellphone.replace("(", "").replace(")", "").replace("-", ""));
                    GregorianCalendar cal = new GregorianCalendar();
                    ProfileActivity.this.txtBankRouting.setText(ProfileActivity.this.driver.BankRoutingNumber);
                    ProfileActivity.this.txtBankAccount.setText(ProfileActivity.this.driver.BankAccountNumber);
                } catch (JsonParseException ex) {
                    ProfileActivity.this.ShowAlert("Server Error");
                    Log.e("errorGetVehicle", ex.toString());
                }
                // Runs even after a parse error; ShowAlert has already hidden the spinner in that
                // case, and hideProgressDialog does nothing when it is not showing.
                ProfileActivity.this.hideProgressDialog();
            }
            @Override
            public void onError(VolleyError error) {
                // No hideProgressDialog call is needed here because ShowAlert hides the spinner
                // itself.
                Log.e("errorGetVehicle", error.toString());
                ProfileActivity.this.ShowAlert("Server Error");
            }
        });
        return view;
    }

    /**
     * Builds and shows the pin dialog. If a dialog already exists, it is either dismissed, or
     * dropped when not showing, and the method calls itself again. A showing dialog therefore goes
     * through two recursive calls: dismiss, then set to null, then rebuild. Each call ends with a
     * freshly built dialog on screen.
     */
    public void ShowVerification (){
        if (pick_Dialog == null)
        {
            pick_Dialog = new Dialog(getActivity());
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(false);
            pick_Dialog.setCanceledOnTouchOutside(false);
            pick_Dialog.setContentView(R.layout.pop_phone_verification);
            final LinearLayout LinearDismiss =   ((LinearLayout) pick_Dialog.findViewById(R.id.LinearDismiss));
            final LinearLayout Container =   ((LinearLayout) pick_Dialog.findViewById(R.id.Container));
            LinearLayout LinearSubmit = (LinearLayout)pick_Dialog.findViewById(R.id.LinearSubmit);
            LinearLayout LinearResend = (LinearLayout) pick_Dialog.findViewById(R.id.LinearResend);
            final PinEntryEditText pinEntry;
            pinEntry = (PinEntryEditText)  pick_Dialog.findViewById(R.id.txt_pin_entry);
            Toast.makeText(getActivity(), "A SMS Code was sent to you", Toast.LENGTH_LONG).show();

            // Submits automatically once the pin is complete; a wrong code is ignored here, and
            // only Submit reports it.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // The pin is read as an int, so "0123" compares as 123 against RecSMSCode.
                    int ReadOTP = Integer.parseInt(""+ pinEntry.getText());
                    if (ReadOTP == RecSMSCode){

                        IsVerified = true;
                        if( timer != null ){
                            // The timer is only ever created together with handler in the Resend
                            // listener, so handler is set whenever timer is not null.
                            handler.removeCallbacks(runnable);
                            timer.cancel();
                            timer=null;
                        }
                        pick_Dialog.dismiss();
                        ProfileActivity.this.showProgressDialog();
                        // The spinner is shown before saving because SaveDriver's success callback
                        // hides it.
                        SaveDriver();

                    }
                }
            });
            // An incoming SMS body of exactly 4 characters is copied into the pin field; other
            // lengths are ignored, and any exception is swallowed.
            SmsReceiver.bindListener(new SmsListener() {
                @Override
                public void messageReceived(String messageText) {
                    try {
                        if (messageText.length() ==4) {
                            pinEntry.setText(messageText);
                        }
                    }
                    catch (Exception ex){

                    }
                }});
            // Example with SendSMSCount at 1: the first press schedules the delay prompt after
            // 30000 ms and raises the count to 2. The second press sets ScheduleTime to 1, so the
            // prompt shows almost at once, and the count becomes 3. After a save has set the count
            // to 0, the next press skips the timer.
            LinearResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (SendSMSCount > 0) {
                        if(SendSMSCount > 1)
                            ScheduleTime = 1;
                                // The Handler is created on the UI thread inside this click, so
                                // the runnable later posted from the Timer thread runs where
                                // dialogs may be shown.
                                handler = new Handler();
                                // An earlier pending timer is cancelled so that only the newest
                                // resend can raise the prompt.
                                if (timer != null)
                                    timer.cancel();
                                timer = new Timer();
                                runnable = new Runnable() {
                                    @Override
                                    public void run() {

                                        alertBuilder.setTitle("Alert");
                                        // The prompt lets the driver save without verifying: on
                                        // OK, IsVerified stays false, so PhoneNumber is not
                                        // overwritten, and the count is set to 0.
                                        alertBuilder.setMessage("Due to delay in delivering SMS code you can press" + " " + "\"ok\"" + " " + "and confirm your phone later");
                                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                IsVerified = false;
                                                pick_Dialog.dismiss();
                                                showProgressDialog();
                                                SendSMSCount = 0;
                                                SaveDriver();

                                            }
                                        });
                                        alertDialog = alertBuilder.create();
                                        alertDialog.show();

                                    }
                                };
                                TimerTask timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // TimerTask runs on a background thread, so it only posts
                                        // the runnable to the UI handler.
                                        handler.post(runnable);
                                    }
                                };

                                timer.schedule(timerTask, ScheduleTime);

                            }
                    SendSMSCount = SendSMSCount+1;
                    Container.performClick();
                    // resend is true, so the reply only updates RecSMSCode and does not reopen the
                    // dialog.
                    SendSMSCode(""+ChangedCellphone,true);
                    Toast.makeText(getActivity(), "A SMS Code was sent to you again", Toast.LENGTH_LONG).show();

                }
            });
            LinearSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Container.performClick();
                    // The code must be exactly 4 characters before it is parsed, so an empty or
                    // partial pin never reaches parseInt.
                    if ( pinEntry.getText().length()!= 4 ){

                        ShowAlert("Please Enter the verification code ");
                        return;
                    }
                    else{

                        int ReadOTP = Integer.parseInt(""+ pinEntry.getText());

                        if (ReadOTP == RecSMSCode){
                            IsVerified = true;
                            if( timer != null ){
                                if(runnable != null){
                                    handler.removeCallbacks(runnable);
                                }
                                timer.cancel();
                                timer=null;
                            }
                            pick_Dialog.dismiss();
                            ProfileActivity.this.showProgressDialog();
                            // Setting the count to 0 stops any later Resend from scheduling the
                            // delay prompt again.
                            SendSMSCount = 0;
                            SaveDriver();

                        }
                        else{
                            ShowAlert("Invalid Code. Please Check");
                            // A wrong code clears the field so the driver can type again.
                            pinEntry.setText(null);
                        }
                    }
                }
            });
            LinearDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Closing without a code saves nothing; the edited profile stays unsaved.
                    pick_Dialog.dismiss();
                    Container.performClick();
                }
            });
            pick_Dialog.show();
        } else
        {
            if(pick_Dialog.isShowing())
            {
                pick_Dialog.dismiss();
                ShowVerification();
            }
            else
            {
                pick_Dialog=null;
                ShowVerification();
            }
        }
    }
    /**
     * POSTs the number with a "+1" prefix, URI-encoded, so "5551234567" is sent as
     * "%2B15551234567". A reply with "Value" stores the expected code, and when resend is false it
     * opens the pin dialog unless one is already showing. A reply without "Value", or a network
     * error, shows "Invalid Phone Number".
     */
    private void  SendSMSCode (String PhoneNumber, final boolean resend){
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,
                Support.GetPref(ProfileActivity.this.getActivity(),"AccessURL") + "/api/smscode?cellphone="+Uri.encode("+1"+PhoneNumber), null,
               new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Hides the spinner that Update showed before requesting the code.
                        ProfileActivity.this.hideProgressDialog();
                        try {
                            IsVerified = false;
                            if (response.has("Value")){
                                // getInt throws JSONException when Value is not numeric; that case
                                // is only printed, and no alert is shown.
                                RecSMSCode = response.getInt("Value");
                                if (resend==false){
                                    if (pick_Dialog != null && !pick_Dialog.isShowing()){
                                        ShowVerification();
                                    }
                                    else if (pick_Dialog == null) {
                                        ShowVerification();
                                    }
                                }
                            }
                            else
                             {
                                 ProfileActivity.this.hideProgressDialog();
                                 ShowAlert("Invalid Phone Number");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                ShowAlert("Invalid Phone Number");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + ProfileActivity.this.appController.getToken());
                return headers;
            }
        };
        // Waits Vars.SocketTimeout per attempt and allows one retry.
        req.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        req.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(req);
    }
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard if a view already has focus when the fragment's activity is
        // ready.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

    }

    //region Progress dialog
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }
    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
    //endregion

    @Override
    public void onClick(View v) {
        // Taps on either container only hide the keyboard, which gives a way to dismiss it by
        // tapping outside a field.
        switch (v.getId()) {
            case R.id.linearLayout:
            case  R.id.Container:
                Support.hideKeyboard(this.getActivity());
                break;
            case R.id.btnUpdateDriver: {
                // Every check runs without an early return, so each empty field gets its own error
                // before anything is sent.
                boolean ErrorFlag = false;
                ChangedCellphone = txtDriverCell.getText().toString();
                if (ChangedCellphone.isEmpty()) {
                    txtDriverCell.setError("Please Enter Cell Number");
                    ErrorFlag = true;
                }
                if (txtBankRouting.getText().toString().isEmpty()) {
                    txtBankRouting.setError("Please Enter Bank Routing Number");
                    ErrorFlag = true;
                }
                if (txtBankAccount.getText().toString().isEmpty()) {
                    txtBankAccount.setError("Please Enter Bank Account Number");
                    ErrorFlag = true;
                }
                if (txtConfirmBankAccount.getText().toString().isEmpty()) {
                    txtConfirmBankAccount.setError("Please Retype Bank Account Number");
                    ErrorFlag = true;
                }
                // Two empty account fields count as matching here, but the empty checks above
                // still block the update.
                if (!txtBankAccount.getText().toString().equals(txtConfirmBankAccount.getText().toString())) {
                    ShowAlert("Bank Account Numbers Does Not match!");
                    ErrorFlag = true;
                }
                if (!ErrorFlag) {
                    Update();
                }
                break;
            }
        }
    }

    /**
     * Fetches the driver again so the save is built on the server's latest copy, then either saves
     * directly or starts SMS verification. The spinner stays up until SaveDriver or SendSMSCode
     * finishes.
     */
    private void Update(){
        showProgressDialog();
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    Type driverType = new TypeToken<Driver>(){}.getType();
                    ProfileActivity.this.driver = gson.fromJson(result.toString(), driverType);
                    // The typed cell number overrides the server's value before the comparison and
                    // the save.
                    ProfileActivity.this.driver.CellNumber =  ProfileActivity.this.txtDriverCell.getText().toString();


                    // A changed (or previously missing) number has to be verified by SMS first
                    if (currentCellphone != null && currentCellphone.replace("(", "").replace(")", "").replace("-", "").equals(ProfileActivity.this.driver.CellNumber.replace("(", "").replace(")", "").replace("-", "")))
                    {

                        // Example: a baseline of "(555)123-4567" and a field text of "5551234567"
                        // both strip to the same digits, so the number is saved without SMS.
                        SaveDriver();

                    }
                    else
                    {

                        cellPhone =  ProfileActivity.this.txtDriverCell.getText().toString();
                        // A null baseline always takes this path, so a number missing at load is
                        // verified before it is stored.
                        SendSMSCode(""+ChangedCellphone,false);

                    }

                } catch (JsonParseException ex) {
                    Log.e("errorDriver", ex.toString());
                    ProfileActivity.this.ShowAlert("Server Error");
                }
            }
            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetVehicle", error.toString());
                ProfileActivity.this.ShowAlert("Server Error");
            }
        });

    }

    /**
     * Copies the form fields into the driver loaded by Update and sends it; driver must already be
     * set by a load. PhoneNumber follows CellNumber only after a successful pin match.
     */
    private void SaveDriver(){
       if(!txtDriverCell.getText().equals(null))
           driver.CellNumber = txtDriverCell.getText().toString();
        if(IsVerified) {
            driver.PhoneNumber = driver.CellNumber;
        }
        if(!txtBankRouting.getText().equals(null))
            driver.BankRoutingNumber= txtBankRouting.getText().toString();
        if(!txtBankAccount.getText().equals(null))
            driver.BankAccountNumber= txtBankAccount.getText().toString();
        SaveDriver(driver,new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // An empty answer (a null result) is a save too.
                    if(result == null || result.has("DriverId")){
                        Toast.makeText(getContext(), "Profile has been saved successful", Toast.LENGTH_LONG).show();
                        ProfileActivity.this.hideProgressDialog();
                        ProfileActivity.this.errorMessage = "";
                        ProfileActivity.this.resultRequest = true;
                    }
                    else
                        ProfileActivity.this.ShowAlert("Server Error");
                } catch (JsonParseException ex) {
                    Log.e("errorSaveDriver", ex.toString());
                    ProfileActivity.this.ShowAlert("Server Error");
                }
            }
            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetVehicle", error.toString());
                ProfileActivity.this.ShowAlert("Server Error");
            }
        });
    }

    /**
     * GETs the driver by AppController's driver id and passes the raw reply or error to the
     * callback. Caching is off, so each call reaches the server, and Update depends on that to get
     * the latest copy.
     */
    public void GetDriver(final AppController.JSONObjectCallback callback)
    {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                Support.GetPref(ProfileActivity.this.getActivity(),"AccessURL") + "/api/driverbyid?id=" + String.valueOf(ProfileActivity.this.appController.getDriverId()), null,
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + ProfileActivity.this.appController.getToken());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Serialises the driver with Gson and flattens its top-level keys into a string map for the
     * PUT body. Nested values become their JSON text through getString, and fields Gson leaves out
     * as null are simply absent. If parsing fails part-way, the keys gathered so far are still
     * sent.
     */
    public void SaveDriver(Driver driver, final AppController.JSONObjectCallback callback){
        Gson gson = new Gson();
        String json = gson.toJson(driver);
        final Map<String, String> params = new HashMap<String, String>();
        try {

            JSONObject jObject = new JSONObject(json);
            for( Iterator<?> keys = jObject.keys(); keys.hasNext(); ) {
                String key = (String)keys.next();
                // City and DriverAssistant are never sent.
                if(key.equals("City") || key.equals("DriverAssistant"))
                    continue;
                String value = jObject.getString(key);
                // A CityId of "0" is left out, so the body carries no city id rather than 0.
                if(key.equals("CityId") && value.equals("0"))
                    continue;
                params.put(key,value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, Support.GetPref(ProfileActivity.this.getActivity(),"AccessURL") + "/api/Driver/" + String.valueOf(ProfileActivity.this.appController.getDriverId()),new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {

            // Parses the body with the charset from the response headers. An empty body becomes a
            // successful null result instead of a parse error, while invalid JSON or an unknown
            // charset becomes a ParseError delivered to onError.
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response<JSONObject> parsedResponse;
                try {
                    String jsonString =  new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject result = null;
                    if(jsonString!=null && jsonString.length() > 0)
                        result = new JSONObject(jsonString);
                    parsedResponse =  com.android.volley.Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = com.android.volley.Response.error(new ParseError(je));
                }
                return parsedResponse;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Hides the spinner first so the alert is not covered. The shared builder's button is set
     * again on each call, replacing the one the delay prompt installed.
     */
    public void ShowAlert(String errorMessage){
        hideProgressDialog();
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
        // resultRequest is set to true both here and on a successful save.
        this.resultRequest = true;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a posted delay prompt and stops the timer, so the prompt cannot show after the
        // fragment is destroyed.
        if (handler != null) {
            if(runnable != null){
                handler.removeCallbacks(runnable);
            }
        }
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
