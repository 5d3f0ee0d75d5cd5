/*
 * Lets a driver file a dispute about a ride. onCreate shows the fare and request date from the
 * Intent extras and, when the Ride2 in the "detail" extra has all four coordinates, loads a static
 * map image of the start and end points. It also calls GetDisputetype to fill the spinner, keeping
 * server ids in disputeTypeArray at the same positions as the spinner rows. Tapping register
 * checks the chosen type and the description, builds a Dispute2 and posts it through
 * IncludeDispute. Every failure goes through ShowAlert, which reads and then resets the shared
 * errorMessage and resultRequest fields.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.Dispute2;
import com.dalletix.driver.model.DisputeType;
import com.dalletix.driver.model.Ride2;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DateValidator;

public class DisputeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtRideFare;
    private TextView txtRequestDate;
    private EditText txtDescription;
    private Button btnRegister;
    private ProgressDialog pDialog;
    AppController obj;
    private Spinner spinDisputeType;
    /**
     * Dispute type ids indexed by spinner position. Slot 0 holds 0 for the "Select Option" row, so
     * the array is one longer than the server list.
     */
    int[] disputeTypeArray;
    private ArrayAdapter<String> listDisputeType;
    private Dispute2 dispute2;
    private DateValidator dateValidator;
    /**
     * When true, ShowAlert discards errorMessage and shows its generic network text. Callers set
     * it to false, together with errorMessage, to show their own message instead.
     */
    private boolean resultRequest = true;
    private String errorMessage;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    Intent intent;
    ImageView StaticMap;

    /**
     * Base static map URL that ends with the start marker's style. onCreate appends the start
     * coordinates, then a green marker for the end point. %7C is the URL-encoded pipe that
     * separates a marker's style from its location.
     */
    String StaticMapUrl = "https://maps.googleapis.com/maps/api/staticmap?zoom=13&size=600x300" +
            "&maptype=roadmap"+
            "&markers=color:blue%7C";

    /**
     * Ride passed in the "detail" extra. It is read here only for its map coordinates.
     */
    Ride2 ride;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute);
        txtRequestDate = (TextView) findViewById(R.id.txtRequestDate);
        txtRideFare = (TextView) findViewById(R.id.txtRideFare);
        txtDescription = (EditText) findViewById(R.id.txtDescription);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        StaticMap = (ImageView) findViewById(R.id.StaticMap);
        btnRegister.setOnClickListener(this);
        spinDisputeType = (Spinner) findViewById(R.id.spinDisputeType);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // The application object supplies session values used below: token, driver id, selected
        // ride id and last-activity marker.
        obj = (AppController)getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout layout = (LinearLayout)findViewById(R.id.Container);


        // ShowAlert replaces this instance with a new dialog from alertBuilder each time it runs.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");

        alertBuilder = new AlertDialog.Builder(this);

        Calendar c = Calendar.getInstance();

        Intent intent = this.getIntent();
        Bundle bundle = getIntent().getExtras();
        // A missing extra gives 0, shown as "$ 0.00". String.format uses the default locale, so
        // 12.5 becomes "$ 12.50" under a US locale.
        Double RideFare = intent.getDoubleExtra("RideFare", 0);
        String RequestedDate = intent.getStringExtra("RequestedDate");

        txtRideFare.setText(String.format("$ %.2f", RideFare));

        // The map is shown only when all four coordinate strings are non-null and non-empty;
        // otherwise it is hidden. Without a "detail" extra, its visibility stays as the layout
        // sets it.
        if ((bundle!=null)&&(bundle.containsKey("detail"))) {
            ride= (Ride2)bundle.getSerializable("detail");
            if ((ride.getInitialRiderLatitude()!=null)&&
                    (ride.getInitialRiderLongitude()!=null)&&
                    (ride.getFinalRiderLatitude()!=null)&&
                    (ride.getFinalRiderLongitude()!=null)&&
                    (!ride.getInitialRiderLatitude().isEmpty())&&
                    (!ride.getInitialRiderLongitude().isEmpty())&&
                    (!ride.getFinalRiderLatitude().isEmpty())&&
                    (!ride.getFinalRiderLongitude().isEmpty())
                    ) {
                StaticMap.setVisibility(View.VISIBLE);
                // Picasso loads the image asynchronously and fit() scales it to the ImageView's
                // measured bounds.
                Picasso.with(getApplicationContext())
                        .load(StaticMapUrl + ride.getInitialRiderLatitude() + "," + ride.getInitialRiderLongitude() +
                                "&markers=color:green%7C" +
                                ride.getFinalRiderLatitude()+ "," + ride.getFinalRiderLongitude() +
                                getResources().getString(R.string.google_maps_key)
                        )
                        .fit()
                        .into(StaticMap);

            } else {
                StaticMap.setVisibility(View.GONE);
            }
        }

        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        Date d = null;
        // A value of zero or one character skips formatting, and txtRequestDate keeps its layout
        // text.
        if (RequestedDate.length()>1) {
            try {
                d = inputFormat.parse(RequestedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
            // If parsing failed, d stays null and the date shows as it came. The input must match
            // yyyy-MM-ddTHH:mm:ss, for example 2020-01-31T14:05:00 becomes 01-31-2020 02:05:00 PM.
            if (d != null)
                RequestedDate = outputFormat.format(d);

            txtRequestDate.setText(RequestedDate);
        }



        //Controle do Spin
        listDisputeType = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view.findViewById(android.R.id.text1);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                return view;
            }
        };

        // The request is asynchronous. The adapter is attached to the spinner only on success, so
        // until then the spinner has no rows.
        GetDisputetype(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(final JSONArray response) {
                try {
                    Gson gson = new Gson();
                    // TypeToken carries the generic List<DisputeType> type to Gson. Example: a
                    // response with ids 3 and 7 gives disputeTypeArray [0, 3, 7] and rows "Select
                    // Option", then the two descriptions.
                    Type listType = new TypeToken<List<DisputeType>>() {}.getType();
                    List<DisputeType> listJson = gson.fromJson(response.toString(), listType);
                    disputeTypeArray = new int[listJson.size()+1];
                    listDisputeType.add("Select Option");
                    disputeTypeArray[0] = 0;
                    for (int i = 0; i < listJson.size(); ++i) {
                        disputeTypeArray[i+1] = listJson.get(i).DisputeTypeId;
                        listDisputeType.add(listJson.get(i).DisputeTypeDescription.toString());
                    }
                    spinDisputeType.setAdapter(listDisputeType);
                } catch (JsonParseException e) {
                    Log.e("errorGetDisputetype", e.toString());
                    // resultRequest is still true here, so the user sees the generic network
                    // message.
                    ShowAlert();
                }
            }
            @Override
            public void onError(VolleyError error) {
                // Log error here since request failed
                Log.e("errorGetDisputetype", error.toString());
                ShowAlert();
            }
        });

    }

    public void HideKeypad(View view){
        Support.hideKeyboard(this);
    }

    /**
     * The guard makes repeated calls harmless. The register flow shows the dialog once, and
     * ShowAlert or the success callback hides it.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Every menu item, including the up arrow, opens MenuPageActivity after storing "DisputeList"
     * as the last activity. Returning true stops further handling, and this activity is not
     * finished.
     */
    @Override
    public boolean onOptionsItemSelected (MenuItem item){
        // app icon in action bar clicked; go home
        Intent i = new Intent(this, MenuPageActivity.class);
        obj.setLastActivity("DisputeList");
        startActivity(i);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        // The catch covers a dismiss that throws during teardown.
        try {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // A touch that no child view consumes hides the soft keyboard of whichever view has focus,
        // and the event is reported as handled.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        //hide the keyboard
        if(getCurrentFocus()!=null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        return true;
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnRegister:
                    // The progress dialog appears before validation, so each failure branch relies
                    // on ShowAlert to hide it again.
                    showProgressDialog();
                    dispute2 = new Dispute2();

                    // disputeTypeArray stays null until GetDisputetype succeeds, so a tap before
                    // the list arrives or after the load failed counts as no type chosen.
                    // Position 0 is the placeholder whose id is 0, and any id of 0 or less is
                    // treated as "nothing selected".
                    int item = disputeTypeArray == null ? 0 : disputeTypeArray[spinDisputeType.getSelectedItemPosition()];

                    if (item > 0)
                        dispute2.DisputeTypeId = item;
                    else
                    {
                        // Setting resultRequest to false makes ShowAlert keep this message. break
                        // leaves the switch, so no request is sent.
                        errorMessage = "Issue type must selected";
                        resultRequest = false;
                        ShowAlert();
                        break;
                    }

                    if (!txtDescription.getText().toString().isEmpty())
                        dispute2.Description = txtDescription.getText().toString();
                    else {
                        errorMessage = "Description must be informed";
                        resultRequest = false;
                        ShowAlert();
                        break;
                    }

                    // The ride id comes from the application object, not from the ride in the
                    // Intent extras.
                    dispute2.RideId = obj.getSelectedRideId();
                    // Default-locale, 24-hour device time, formatted as yyyy-MM-dd HH:mm:ss.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Calendar calendar = new GregorianCalendar();
                    dispute2.RegisteredDate = df.format(calendar.getTime());

                    // Each new dispute is sent with status id 1.
                    dispute2.DisputeStatusId = 1;
                    dispute2.DriverId = obj.getDriverId();

                    // On success a toast appears, the user is sent to MenuPageActivity and the
                    // progress dialog is hidden. On error a specific message is set and ShowAlert
                    // hides the progress dialog and shows it.
                    IncludeDispute(dispute2, new AppController.JSONObjectCallback() {
                        @Override
                        public void onSuccess(final JSONObject result) {
                            Toast.makeText(getApplicationContext(), "Request has registered successfully",
                                    Toast.LENGTH_LONG).show();
                            obj.setLastActivity("DisputeList");
                            Intent i = new Intent(DisputeActivity.this, MenuPageActivity.class);
                            startActivity(i);
                            hideProgressDialog();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            errorMessage = "1 - Internet is not working";
                            resultRequest = false;
                            ShowAlert();
                        }
                    });


                    break;
            }
    }

    /**
     * Sends a GET to the stored "AccessURL" preference plus /api/disputetype and passes the JSON
     * array or the Volley error to the callback. The bearer token is read when Volley builds the
     * headers, at send time.
     */
    public void GetDisputetype(final AppController.JSONArrayCallback callback) {
        JsonArrayRequest request = new JsonArrayRequest(Support.GetPref(getApplication(),"AccessURL") + "/api/disputetype",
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
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer "+ obj.getToken());
                return headers;
            }

        };

        // An initial timeout of Vars.SocketTimeout is passed to Volley's retry policy, together
        // with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each time the screen opens it asks the server again.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Serializes the dispute with Gson and rebuilds it as a string map, so the request body holds
     * only string values. For example, DisputeTypeId 3 is sent as "3". Gson leaves out null fields
     * by default, so unset fields are missing from the body.
     */
    public void IncludeDispute(Dispute2 dispute2, final AppController.JSONObjectCallback callback) {
        Gson gson = new Gson();
        String json = gson.toJson(dispute2);

        final HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                String value = jObject.getString(key);
                params.put(key, value);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Support.GetPref(getApplication(), "AccessURL") + "/api/dispute",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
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
                headers.put("Authorization", "Bearer "+ obj.getToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> jsonResponse = null;
                try {
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject result = null;
                    if (json != null && json.length() > 0) {
                        result = new JSONObject(json);
                    }
                    jsonResponse = Response.success(result, HttpHeaderParser
                            .parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    jsonResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    jsonResponse = Response.error(new ParseError(je));
                }
                return jsonResponse;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Hides the progress dialog, picks the message, then shows a new dialog built from the shared
     * builder. Both fields are reset afterwards, so the next caller starts from the
     * generic-message default unless it sets them again.
     */
    public void ShowAlert() {

        hideProgressDialog();

        // Example: a failed dispute type load leaves resultRequest true and shows the generic
        // text. An empty description sets it false, so "Description must be informed" is shown.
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
