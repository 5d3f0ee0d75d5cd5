/*
 * Shows the registration checklist and, once every step is marked done, submits the collected
 * registration. The step screens write their values into the shared AppController and finish back
 * here, so onResume recolours each row from those values and shows or hides its check image.
 * Submit reads those check images rather than the AppController itself. Submitting runs a chain of
 * callbacks: GetDriver, then SaveDriver with the fields filled in, then SendImages with three
 * uploads in a row, and finally a dialog that leads to MainActivity. ShowAlert is the common exit
 * on failure and also undoes the busy state that SendRegistration set.
 */
package com.dalletix.driver.registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletix.driver.AppController;
import com.dalletix.driver.MainActivity;
import com.dalletix.driver.R;
import com.dalletix.driver.model.Driver;
import com.dalletix.driver.services.ResponseListener;
import com.dalletix.driver.services.UploadImageService;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The registration checklist: the steps Address, Driver license, SSN and bank, and Vehicle, each
 * marked done once the AppController holds its values (the vehicle once a vehicle id is set).
 * Submit sends the collected data on the driver, uploads the residence proof and both license
 * pictures, and returns to the sign-in screen while the registration is evaluated.
 */
public class Document_Checklist extends AppCompatActivity implements View.OnClickListener {
    /**
     * Rows the driver taps to open each step; their background colour tells whether that step is
     * done.
     */
    LinearLayout LayoutAddress, LayoutDriverLicense, LayoutSSN, LayoutVehicle;
    /**
     * Check marks whose visibility, set in onResume, is what Submit tests.
     */
    ImageView ImgAddressDone, ImgDriverLicenseDone, ImgSSNDone, ImgVehicleDone;
    TextView txt_Submit;
    /**
     * Application object shared with the step screens; it holds every value collected during
     * registration.
     */
    AppController obj;
    /**
     * Built once in onCreate by Create_Pop_Loading and shown while the requests of a submission
     * run.
     */
    Dialog Progress_Dialog;
    /**
     * Replaced by a new dialog on each ShowAlert and at the end of SendImages.
     */
    private AlertDialog alertDialog;
    /**
     * Reused for every alert, so each use sets its title, message and button again and overwrites
     * the previous ones.
     */
    private AlertDialog.Builder alertBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_checklist);
        getSupportActionBar().setTitle("Registration");
        // The cast needs the application object to be an AppController; otherwise it throws
        // ClassCastException.
        obj = (AppController) getApplicationContext();
        // Must run before any showProgressDialog call, which uses the dialog built here.
        Create_Pop_Loading();

        LayoutAddress = (LinearLayout) findViewById(R.id.LayoutAddress);
        LayoutDriverLicense = (LinearLayout) findViewById(R.id.LayoutDriverLicense);
        LayoutSSN = (LinearLayout) findViewById(R.id.LayoutSSN);
        LayoutVehicle = (LinearLayout) findViewById(R.id.LayoutVehicle);
        ImgAddressDone = (ImageView) findViewById(R.id.ImgAddressDone);
        ImgDriverLicenseDone = (ImageView) findViewById(R.id.ImgDriverLicenseDone);
        ImgSSNDone = (ImageView) findViewById(R.id.ImgSSNDone);
        ImgVehicleDone = (ImageView) findViewById(R.id.ImgVehicleDone);
        txt_Submit = (TextView) findViewById(R.id.txt_Submit);

        LayoutAddress.setOnClickListener(this);
        LayoutDriverLicense.setOnClickListener(this);
        LayoutSSN.setOnClickListener(this);
        LayoutVehicle.setOnClickListener(this);
        txt_Submit.setOnClickListener(this);

        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(this);
    }

    /**
     * The steps finish() back to this screen, so the marks are refreshed each time it shows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SetDone(LayoutAddress, ImgAddressDone, obj.getStr_Reg_Address() != null);
        SetDone(LayoutDriverLicense, ImgDriverLicenseDone, obj.getStr_Reg_License_Number() != null);
        SetDone(LayoutSSN, ImgSSNDone, obj.getStr_Reg_SSN() != null);
        // A vehicle id of 0 counts as no vehicle chosen yet.
        SetDone(LayoutVehicle, ImgVehicleDone, obj.getVehicleId() != 0);
    }

    /**
     * Done gives a green row with its check visible; not done gives a blue row with the check
     * gone, so a step that was cleared is unmarked again.
     */
    void SetDone(LinearLayout layout, ImageView check, boolean done) {
        layout.setBackgroundColor(getResources().getColor(done ? R.color.green_updated : R.color.blue));
        check.setVisibility(done ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Each row opens its step screen without asking for a result; the step hands its values
        // back through the AppController.
        switch (v.getId()) {
            case R.id.LayoutAddress:
                startActivity(new Intent(Document_Checklist.this, Register_Address.class));
                break;
            case R.id.LayoutDriverLicense:
                startActivity(new Intent(Document_Checklist.this, DriverLicense.class));
                break;
            case R.id.LayoutSSN:
                startActivity(new Intent(Document_Checklist.this, Register_SSN_TAX.class));
                break;
            case R.id.LayoutVehicle:
                startActivity(new Intent(Document_Checklist.this, Vehicle_Registration.class));
                break;
            case R.id.txt_Submit:
                // Only the first step still open is reported.
                if (ImgAddressDone.getVisibility() != View.VISIBLE) {
                    ShowAlert("Please Complete Your Address");
                } else if (ImgDriverLicenseDone.getVisibility() != View.VISIBLE) {
                    ShowAlert("Please Complete Your Driver License");
                } else if (ImgSSNDone.getVisibility() != View.VISIBLE) {
                    ShowAlert("Please Complete Your SSN/Tax ID and Bank");
                } else if (ImgVehicleDone.getVisibility() != View.VISIBLE) {
                    ShowAlert("Please Register Your Vehicle");
                } else {
                    SendRegistration();
                }
                break;
        }
    }

    /**
     * Reads the driver, sets the collected values on it and saves it; the pictures are uploaded
     * once the save succeeded.
     */
    void SendRegistration() {
        // Blocks a second submission while the requests run; ShowAlert enables it again after a
        // failure.
        txt_Submit.setEnabled(false);
        showProgressDialog();
        // Starts from the driver as the server holds it, so fields this flow does not collect keep
        // their stored values in the PUT.
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Driver driver = new Gson().fromJson(result.toString(), Driver.class);
                    driver.Address = obj.getStr_Reg_Address();
                    // A second address line is joined with a comma, e.g. "12 Main St" and "Apt 4"
                    // become "12 Main St, Apt 4".
                    if (!obj.getStr_Reg_Address2().isEmpty())
                        driver.Address = driver.Address + ", " + obj.getStr_Reg_Address2();
                    // The address step stores the city id as text, e.g. "17", and it becomes the
                    // number 17 here.
                    driver.CityId = Integer.parseInt(obj.getStr_Reg_City_Id());
                    driver.CityName = obj.getStr_Reg_City();
                    driver.StateAcronym = obj.getStr_Reg_State();
                    driver.ZIPCode = obj.getStr_Reg_Zipcode();
                    driver.SocialSecurityNumber = obj.getStr_Reg_SSN();
                    driver.BankRoutingNumber = obj.getStr_BankRoutingNumber();
                    driver.BankAccountNumber = obj.getStr_BankAccountNumber();
                    driver.DriverLicenseNumber = obj.getStr_Reg_License_Number();
                    // Pictures are sent only after the PUT succeeded, so a failed save uploads
                    // nothing.
                    SaveDriver(driver, new AppController.JSONObjectCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            SendImages();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e("errorSaveDriver", error.toString());
                            ShowAlert("Server Error");
                        }
                    });
                } catch (JsonParseException ex) {
                    Log.e("errorGetDriver", ex.toString());
                    ShowAlert("Server Error");
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetDriver", error.toString());
                ShowAlert("Server Error");
            }
        });
    }

    /**
     * The three uploads run one after another; the last one closes the registration.
     */
    void SendImages() {
        // First upload: the residence proof, with kind "Profile" so it goes to the driver's
        // record.
        UploadImageService uploadimage = new UploadImageService();
        uploadimage.setAppActivity(getApplicationContext());
        // setParms sets the document and kind; SendImage sets the document again along with the
        // file path. Both must come before execute.
        uploadimage.setParms("ResidenceProof", "Profile");
        uploadimage.SendImage("ResidenceProof", obj.getStr_Reg_Path_Proof());
        // The listener is set before execute, so onPostExecute finds it when the upload finishes.
        uploadimage.setListener(new ResponseListener() {
            @Override
            public void onServerResponse(String sJSON) {
                Log.e("Op", "ResidenceProof: " + sJSON);
                // Each upload starts the next one from its callback, so the three run one at a
                // time. The answer is only logged, so an error text moves the chain on as well.
                UploadImageService uploadimage = new UploadImageService();
                uploadimage.setAppActivity(getApplicationContext());
                uploadimage.setParms("DriverLicense", "Profile");
                uploadimage.SendImage("DriverLicense", obj.getStr_Reg_Path_License_Front());
                uploadimage.setListener(new ResponseListener() {
                    @Override
                    public void onServerResponse(String sJSON) {
                        Log.e("Op", "DriverLicense: " + sJSON);
                        UploadImageService uploadimage = new UploadImageService();
                        uploadimage.setAppActivity(getApplicationContext());
                        uploadimage.setParms("DriverLicenseBack", "Profile");
                        uploadimage.SendImage("DriverLicenseBack", obj.getStr_Reg_Path_License_Back());
                        uploadimage.setListener(new ResponseListener() {
                            @Override
                            public void onServerResponse(String sJSON) {
                                Log.e("Op", "DriverLicenseBack: " + sJSON);
                                // The last upload ends the busy state and shows the evaluation
                                // message instead of a ShowAlert, so Submit stays disabled.
                                hideProgressDialog();
                                alertBuilder.setTitle("Alert");
                                alertBuilder.setMessage("Your registration is in evaluation process, please wait our response");
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        // Going to MainActivity and finishing removes the
                                        // checklist from the back stack.
                                        Intent in = new Intent(Document_Checklist.this, MainActivity.class);
                                        startActivity(in);
                                        finish();
                                    }
                                });
                                alertDialog = alertBuilder.create();
                                alertDialog.show();
                            }
                        });
                        uploadimage.execute();
                    }
                });
                uploadimage.execute();
            }
        });
        // An AsyncTask can run only once, which is why each upload uses its own
        // UploadImageService.
        uploadimage.execute();
    }

    public void GetDriver(final AppController.JSONObjectCallback callback) {
        // GET of the driver by id, with the token as authorisation and the base URL read from the
        // "AccessURL" preference.
        Support.ServiceObject(Request.Method.GET, Support.GetPref(this, "AccessURL") + "/api/driverbyid?id=" + obj.getDriverId(), obj.getToken(), callback);
    }

    /**
     * PUT of the driver as a flat map of text values, without the nested City and DriverAssistant
     * and without a CityId of 0.
     */
    public void SaveDriver(Driver driver, final AppController.JSONObjectCallback callback) {
        // Gson turns the Driver into JSON text, and JSONObject then lets the code walk its keys.
        Gson gson = new Gson();
        String json = gson.toJson(driver);
        final Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(json);
            // getString turns every value into text, e.g. CityId 17 becomes "17". Nested objects
            // would become JSON text too, which is why City and DriverAssistant are skipped.
            for (Iterator<?> keys = jObject.keys(); keys.hasNext(); ) {
                String key = (String) keys.next();
                if (key.equals("City") || key.equals("DriverAssistant"))
                    continue;
                String value = jObject.getString(key);
                if (key.equals("CityId") && value.equals("0"))
                    continue;
                params.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // PUT to /api/Driver/{driver id}, with the map sent as a JSON object.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                Support.GetPref(this, "AccessURL") + "/api/Driver/" + obj.getDriverId(), new JSONObject(params),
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
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> parsedResponse;
                try {
                    // Decodes the body in the charset named in the response headers.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject result = null;
                    if (jsonString.length() > 0)
                        result = new JSONObject(jsonString);
                    parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));
                }
                return parsedResponse;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Sends a JSON content type and the bearer token with the PUT.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }
        };
        // Timeout of Vars.SocketTimeout with one retry.
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every submission reaches the server.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    public void Create_Pop_Loading() {
        // Transparent and without a title. It is not cancellable, so Back cannot dismiss it while
        // requests run.
        Progress_Dialog = new Dialog(this, R.style.Transparentprogress);
        Progress_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Progress_Dialog.setCancelable(false);
        Progress_Dialog.setContentView(R.layout.pop_progress);
    }

    public void showProgressDialog() {
        Progress_Dialog.show();
    }

    public void hideProgressDialog() {
        Progress_Dialog.dismiss();
    }

    /**
     * Also closes the progress dialog and makes Submit usable again, as every failure ends here.
     */
    public void ShowAlert(String Message) {
        // Also runs from Submit's checks, when no request is in progress.
        hideProgressDialog();
        txt_Submit.setEnabled(true);
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        // The button listener is set again because the shared builder may still hold the one from
        // SendImages, which would open MainActivity.
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context so Calligraphy can apply its fonts to this screen.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
