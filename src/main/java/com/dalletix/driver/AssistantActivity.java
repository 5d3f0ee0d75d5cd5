/*
 * Lets a driver add, edit or delete a helper record through a REST backend. The mode comes from
 * the edit id held in the shared AppController: a nonzero id loads the record by GET and shows the
 * delete button, and zero turns the main button into an insert. CheckForm copies the text fields
 * into driverAssistant. SaveAssistant or IncludeAssistant then serialise it and POST it, while
 * DeleteAssistant sends a DELETE. Every request carries the AppController bearer token and reports
 * back through a JSONObjectCallback. Failures go through ShowAlert, which uses the resultRequest
 * flag to choose between errorMessage and a fixed connectivity text.
 */
package com.dalletix.driver;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.DriverAssistant;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistantActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * When true, ShowAlert ignores errorMessage and shows the connectivity text. ShowAlert sets it
     * back to true after every alert, so a false value applies to one alert only.
     */
    private boolean resultRequest = true;
    private Button btnUpdate, btnDeleteAssistant;
    private EditText txtFullName, txtPhoneNumber;
    /**
     * Text for the next alert. It is used only when resultRequest is false, and ShowAlert clears
     * it after showing.
     */
    private String errorMessage;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;
    /**
     * Application object holding the driver id, the edit id and the access token that every
     * request here reads.
     */
    AppController obj;
    private ProgressDialog pDialog;
    long [] listIdArray;
    /**
     * Record being edited or inserted. It starts with only the driver id, is replaced by the
     * server copy in edit mode, and is filled by CheckForm before each save.
     */
    private DriverAssistant driverAssistant;
    private ArrayAdapter<String> listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);

        ButterKnife.bind(this);

        txtFullName = (EditText) findViewById(R.id.txtFullName);
        txtPhoneNumber = (EditText) findViewById(R.id.txtPhoneNumber);

        obj = (AppController) getApplicationContext();
        driverAssistant = new DriverAssistant();
        // Set before any load so that an inserted record carries the driver id. In edit mode the
        // Gson result replaces this whole object.
        driverAssistant.setDriverId(obj.getDriverId());

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");

        alertBuilder = new AlertDialog.Builder(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnUpdate = (Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(this);
        btnDeleteAssistant = (Button) findViewById(R.id.btnDeleteAssistant);
        btnDeleteAssistant.setOnClickListener(this);


        // A zero edit id means a new helper; any other value is treated as an id to load.
        if (obj.getEditDriverAssistantId() != 0){

            getSupportActionBar().setTitle("Update Helper");

            // The dialog stays up until the load succeeds or ShowAlert dismisses it. It is not
            // cancellable, so it covers the form until one of those happens.
            showProgressDialog();
            btnDeleteAssistant.setVisibility(View.VISIBLE);

            GetAssistant(new AppController.JSONObjectCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        Gson gson = new Gson();

                        Type assistantType = new TypeToken<DriverAssistant>(){}.getType();

                        // Gson builds a new object, so the driver id set earlier is replaced by
                        // the value in the response, or by the class default if the response lacks
                        // it.
                        driverAssistant = gson.fromJson(result.toString(), assistantType);
                        txtFullName.setText(driverAssistant.FullName);
                        txtPhoneNumber.setText(driverAssistant.CellNumber);

                        hideProgressDialog();

                    }
                    catch (JsonParseException e){
                        Log.e("errorGetAssistant", e.toString());
                        ShowAlert();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    ShowAlert();
                    Log.e("errorGetAssistant", error.toString());
                }
            });
        }
        else {
            getSupportActionBar().setTitle("Add a new helper");
            // The same button id serves both modes. onClick picks update or insert from the edit
            // id, not from this label.
            btnUpdate.setText("Insert");
        }
    }

    /**
     * Takes a View so it fits the android:onClick handler signature; the argument is not used.
     */
    public void HideKeypad(View view){
        Support.hideKeyboard(this);
    }

    /**
     * Both helpers check isShowing first, so a second call in a row, as on the save success path,
     * has no effect.
     */
    private void showProgressDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for every item, including the up arrow enabled in onCreate. No item is
        // consumed here, and the framework's default handling continues.
        return false;
    }

    @Override
    protected void onDestroy() {
        try{
            // Dismissing a dialog that is still showing before the activity goes away avoids a
            // leaked-window error. The catch keeps a failing dismiss from skipping
            // super.onDestroy.
            if(pDialog != null && pDialog.isShowing()){
                pDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                // CheckForm must run first because it copies the text fields into driverAssistant,
                // which the request then serialises.
                if (CheckForm()){
                    showProgressDialog();
                    // A positive edit id updates the existing record at its own URL; otherwise a
                    // new record is posted.
                    if (obj.getEditDriverAssistantId() > 0)
                        SaveAssistant(driverAssistant, new AppController.JSONObjectCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try{
                                    // Set false so that the next ShowAlert on this screen shows
                                    // errorMessage as it stands instead of the connectivity text.
                                    resultRequest = false;
                                    Toast.makeText(getApplicationContext(), "Driver's Assistant has saved successful", Toast.LENGTH_LONG).show();
                                    hideProgressDialog();
                                    // Success opens the menu screen as a new activity. This
                                    // activity is not finished, so it stays in the back stack.
                                    Intent i = new Intent(AssistantActivity.this, MenuPageActivity.class);
                                    startActivity(i);
                                }
                                catch (JsonParseException e){
                                    Log.e("errorSaveAssistant", e.toString());
                                    ShowAlert();
                                }
                                hideProgressDialog();
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Log.e("errorSaveAssistant", error.toString());
                                ShowAlert();
                            }
                        });
                    else
                        IncludeAssistant(driverAssistant, new AppController.JSONObjectCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try{
                                    // Insert success follows the same path as update (toast, hide
                                    // the dialog, open the menu screen) but leaves resultRequest
                                    // unchanged.
                                    Toast.makeText(getApplicationContext(), "Driver's Assistant has been included successful", Toast.LENGTH_LONG).show();
                                    hideProgressDialog();
                                    Intent i = new Intent(AssistantActivity.this, MenuPageActivity.class);
                                    startActivity(i);
                                }
                                catch (JsonParseException e){
                                    Log.e("errorSaveDriver", e.toString());
                                    ShowAlert();
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Log.e("errorGetVehicle", error.toString());
                                ShowAlert();
                            }
                        });
                }
                break;
            case R.id.btnDeleteAssistant:
                // Sends the DELETE at once with the current edit id; no confirmation prompt and no
                // progress dialog come before it.
                DeleteAssistant(new AppController.JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The dialog is not shown and the screen stays open after deletion; only a
                        // toast confirms it. resultRequest stays true, so a later failure shows the
                        // connectivity text, not an empty alert.
                        resultRequest = true;
                        Toast.makeText(getApplicationContext(), "Driver's Assistant has deleted successfully", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        Log.e("errorDeleteAssistant", error.toString());
                        ShowAlert();
                    }
                });
                break;
        }
    }

    /**
     * Returns false only when the name is empty, since the phone is optional. Fields are copied
     * into driverAssistant as a side effect even when the check fails.
     */
    private boolean CheckForm(){
        boolean IsValid = true;

        if (txtFullName.getText().toString().isEmpty()){
            errorMessage = "Name must be informed";
            txtFullName.setError(errorMessage);
            // The message is shown through setError only; resultRequest stays true, so a later
            // failure shows the connectivity text, not this stale message.
            resultRequest = true;
            IsValid = false;
        }
        else
            driverAssistant.FullName = txtFullName.getText().toString();

        // An empty phone field leaves CellNumber as it was, so in edit mode clearing the field
        // keeps the loaded number rather than erasing it.
        if (!txtPhoneNumber.getText().toString().isEmpty())
            driverAssistant.CellNumber = txtPhoneNumber.getText().toString();

        // RegisteredDate is overwritten with today's date as year-month-day on every check,
        // including updates of an existing helper.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = new GregorianCalendar();
        driverAssistant.RegisteredDate = dateFormat.format(calendar.getTime());

        return IsValid;
    }

    /**
     * Hides the progress dialog and builds a fresh alert from the shared builder. It then resets
     * errorMessage and resultRequest, so each prepared error state is shown at most once.
     */
    public void ShowAlert(){
        hideProgressDialog();
        // A true flag means no specific message was prepared, so the connectivity text is used.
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

    public void GetAssistant(final AppController.JSONObjectCallback callback) {
        // The edit id goes in the query string; for example, an id of 7 requests AccessURL +
        // /api/driverassistant?id=7.
        JsonObjectRequest getRequest = new JsonObjectRequest(Request.Method.GET,
                Support.GetPref(getApplication(), "AccessURL") + "/api/driverassistant?id=" + obj.getEditDriverAssistantId(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                })
        {    @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // The header map is built on each call, so the token is read from obj when Volley asks
            // for headers, not when the request is created.
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + obj.getToken());
            return headers;
        }
        }
                ;

        // Socket timeout of Vars.SocketTimeout with one retry at backoff multiplier 1.0.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                1,
                1.0F));
        // With caching off, each visit fetches the record fresh from the server.
        getRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(getRequest);
    }

    public void DeleteAssistant(final AppController.JSONObjectCallback callback) {
        // Uses Volley's default JsonObjectRequest parsing, so a response body that is not a JSON
        // object, including an empty one, reaches onError rather than onSuccess.
        JsonObjectRequest deleteRequest = new JsonObjectRequest(Request.Method.DELETE,
                Support.GetPref(getApplication(), "AccessURL") + "/api/driverassistant?id=" + obj.getEditDriverAssistantId(),
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                })
        {    @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + obj.getToken());
            return headers;
        }
        }
                ;

        // Same policy as GetAssistant. Volley adds the current timeout times the 1.0 multiplier
        // before the single retry, so the retry waits twice as long as the first try.
        deleteRequest.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                1,
                1.0F));
        deleteRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(deleteRequest);
    }

    /**
     * The parameter shadows the field of the same name; onClick passes the field itself.
     */
    public void SaveAssistant(DriverAssistant driverAssistant, final AppController.JSONObjectCallback callback) {
        Gson gson = new Gson();
        // The Gson output is flattened into a string map, so every value becomes its string form;
        // for example, a numeric DriverId of 42 is sent as "42". Fields that Gson leaves out
        // because they are null are not sent.
        String json = gson.toJson(driverAssistant);

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                String value = jObject.getString(key);
                params.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The update URL puts the edit id in the path (for example /api/driverassistant/7), unlike
        // the query-string form used by GET and DELETE.
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                Support.GetPref(getApplication(), "AccessURL") + "/api/driverassistant/" + obj.getEditDriverAssistantId(),
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                })
        {    @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + obj.getToken());
            return headers;
        }

            // Non-empty bodies without the substring "id" (for example a bare true or a message)
            // are wrapped as {"result": body} so JSONObject can parse them. resultRequest records
            // which case applied.
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                Response parsedResponse;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // For example, a body of true becomes {"result":true} and sets resultRequest
                    // false, while {"id":7} is parsed as is and sets it true. The test is
                    // case-sensitive, so {"Id":7} is wrapped and parses as {"result":{"Id":7}}.
                    if (parsed.length() > 0 && !parsed.contains("id")){
                        parsed = "{\"result\":" + parsed + "}";
                        resultRequest = false;
                    }
                    else
                        resultRequest = true;

                    JSONObject jsonObject = null;
                    // An empty body is not wrapped and produces a success with a null object.
                    if (parsed != null && parsed.length() > 0) {
                        jsonObject = new JSONObject(parsed);
                    }

                    parsedResponse = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    // Either parse failure becomes a ParseError, which Volley passes to the error
                    // listener and so to ShowAlert.
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));
                }

                return parsedResponse;
            }
        }
                ;

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                1,
                1.0F));
        postRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * Insert counterpart of SaveAssistant: it uses the same map conversion and body, posted
     * without an id to /api/driverAssistant.
     */
    public void IncludeAssistant(DriverAssistant driverAssistant, final AppController.JSONObjectCallback callback) {
        Gson gson = new Gson();
        String json = gson.toJson(driverAssistant);

        Map<String, String> params = new HashMap<String, String>();
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();

            while( keys.hasNext() ){
                String key = (String)keys.next();
                String value = jObject.getString(key);
                params.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST,
                Support.GetPref(getApplication(), "AccessURL") + "/api/driverAssistant",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                })
        {    @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + obj.getToken());
            return headers;
        }

            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                Response parsedResponse;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                    // Wraps the body the same way as SaveAssistant but leaves resultRequest
                    // untouched, so a later ShowAlert uses whatever value the flag already holds.
                    if (parsed.length() > 0 && !parsed.contains("id"))
                        parsed = "{\"result\":" + parsed + "}";

                    JSONObject jsonObject = null;
                    if (parsed != null && parsed.length() > 0) {
                        jsonObject = new JSONObject(parsed);
                    }

                    parsedResponse = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));
                }

                return parsedResponse;
            }
        }
                ;

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                1,
                1.0F));
        postRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(postRequest);
    }

}
