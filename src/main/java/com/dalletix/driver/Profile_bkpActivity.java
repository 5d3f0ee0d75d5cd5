/*
 * Shows and edits the signed-in driver's profile. onCreateView binds the form and shows a progress
 * dialog. It then chains two requests: GET the driver, fill the form, then GET the cities and fill
 * the spinner. listIdArray is filled in step with the spinner adapter, so a spinner position maps
 * back to a CityId. Update fetches the driver again, refuses to save while an older change is
 * pending, copies the editable fields onto the fresh object and sends it with SaveDriver. Fields
 * shared across the callbacks: driver, listIdArray, pDialog, and the errorMessage/resultRequest
 * pair that ShowAlert reads.
 */
package com.dalletix.driver;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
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
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.City;
import com.dalletix.driver.model.Driver;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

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
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.DateValidator;

/**
 * Fragment that shows the driver's profile. It loads the driver first and then the city list, and
 * it saves edits with a PUT. Each document button saves the form before it opens
 * UploadDocumentsWithPreviewActivity.
 */
public class Profile_bkpActivity extends Fragment implements View.OnClickListener {

    /**
     * Stays up across the driver and city requests. It is dismissed on success after the city list
     * loads, or through ShowAlert on any failure.
     */
    private ProgressDialog pDialog;
    /**
     * Holds the alert currently on screen. Each alert path replaces it with a new dialog built
     * from alertBuilder.
     */
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;
    private DateValidator dateValidator;
    /**
     * Created again on every tap of the expiration field. It writes the picked date back into that
     * field using dateFormatter.
     */
    private DatePickerDialog.OnDateSetListener dpd;
    /**
     * Uses the MM-dd-yyyy display format with Locale.US. The date picker writes in this format,
     * and Update parses the expiration field back with it.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Message for the next ShowAlert. Every alert path resets it to empty after showing the
     * dialog.
     */
    private String errorMessage;
    /**
     * When true, ShowAlert replaces errorMessage with its fixed network message. Every alert path
     * sets it back to true afterwards.
     */
    private boolean resultRequest = true;

    View view;
    private ImageView imgPhotoDriver;
    private EditText txtDriverBirthday, txtGender, txtDriverAddress, txtZipCode, txtDriverPhone, txtDriverCell, txtSSNNumber, txtDriverLicense, txtDriverLicenseExpiration, txtBankRouting, txtBankAccount ;
    private TextView lnkChangeDriverPicture, lblDriverName;
    TextView txtDriverEmail;
    private Button btnUpdateDriver, btnResidenceProof, btnSSN, btnDriverLicense, btnDriverLicenseBack;
    private CheckBox checkChangePictureDriver, chkResidenceProof, chkSSN, chkDriverLicense, chkDriverLicenseBack;

    AppController appController;
    /**
     * The last driver fetched from the server. Each GetDriver success replaces it, and Update
     * edits this object in place before sending it.
     */
    private Driver driver;
    private Spinner spinCity;
    private ArrayAdapter<String> listAdapter;
    /**
     * Parallel to the spinner adapter: index i holds the CityId of adapter item i. For cities
     * [{CityId 4}, {CityId 9}] it is {4, 9}, so position 1 saves CityId 9. It stays null until the
     * city list has loaded.
     */
    int[] listIdArray; //Aux. for update

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_profile, container, false);

        // Hides the online switch in the host activity's toolbar. This needs a toolbar with
        // onlineSwitch in the activity layout, or findViewById returns null and the call throws.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        ((Switch) toolbar.findViewById(R.id.onlineSwitch)).setVisibility(View.GONE);
        Calendar newCalendar = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);

        // A touch on the empty background closes the soft keyboard. Returning true consumes the
        // touch so nothing under it reacts.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus is null when no view has focus. Without this check,
                // getWindowToken would throw.
                if(getActivity().getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                            .getWindowToken(), 0);
                }
                return true;
            }
        });

        getActivity().setTitle("Profile");
        imgPhotoDriver = (ImageView)view.findViewById(R.id.imgPhotoDriver);
        lnkChangeDriverPicture = (TextView)view.findViewById(R.id.lnkChangeDriverPicture);
        lnkChangeDriverPicture.setOnClickListener(this);
        lblDriverName = (TextView)view.findViewById(R.id.lblDriverName);
        txtDriverEmail = (TextView)view.findViewById(R.id.txtDriverEmail);
        txtDriverBirthday = (EditText)view.findViewById(R.id.txtDriverBirthday);
        txtGender = (EditText)view.findViewById(R.id.txtGender);
        txtDriverAddress = (EditText)view.findViewById(R.id.txtDriverAddress);
        spinCity = (Spinner)view.findViewById(R.id.spinCity);
        txtZipCode = (EditText)view.findViewById(R.id.txtZipCode);
        txtDriverPhone = (EditText)view.findViewById(R.id.txtDriverPhone);
        txtDriverCell = (EditText)view.findViewById(R.id.txtDriverCell);
        txtSSNNumber = (EditText)view.findViewById(R.id.txtSSNNumber);
        txtDriverLicense = (EditText)view.findViewById(R.id.txtDriverLicense);
        txtDriverLicenseExpiration = (EditText)view.findViewById(R.id.txtDriverLicenseExpiration);
        // TYPE_NULL, together with being unfocusable in touch mode, keeps the keyboard from
        // opening, so a tap only reaches the click listener that shows the date picker.
        txtDriverLicenseExpiration.setInputType(InputType.TYPE_NULL);
        txtDriverLicenseExpiration.setFocusableInTouchMode(false);
        txtDriverLicenseExpiration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dpd = new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // monthOfYear is zero-based, the same as Calendar, so it passes straight
                        // through. The time of day stays at the current time but is never
                        // formatted.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        txtDriverLicenseExpiration.setText(dateFormatter.format(newDate.getTime()));
                    }

                };

                // A non-empty field presets the picker to the shown date. For example, text with
                // month 03, day 15 gives month index 2, because Calendar and DatePickerDialog both
                // count months from 0. If parsing fails, year, month and day stay 0 and the picker
                // opens at those values.
                if (txtDriverLicenseExpiration.getText().length()>0) {
                    String stringDriverLicenseExpiration = txtDriverLicenseExpiration.getText().toString();
                    SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
                    Date driverDate = new Date();
                    Calendar calendar = new GregorianCalendar();
                    int year = 0, month = 0, day=0;
                    try {
                        driverDate = df.parse(stringDriverLicenseExpiration);
                        calendar.setTime(driverDate);
                        day = calendar.get(Calendar.DAY_OF_MONTH);
                        month = calendar.get(Calendar.MONTH);
                        year = calendar.get(Calendar.YEAR);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    DatePickerDialog d = new DatePickerDialog(getActivity(), dpd, year, month, day);
                    d.show();
                }else {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    Date currenttime = new Date();

                    // An empty field opens the picker on today's date in the device's default time
                    // zone.
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog d = new DatePickerDialog(getActivity(), dpd, year, month, day);
                    d.show();
                }
            }
        });
        txtBankRouting = (EditText)view.findViewById(R.id.txtBankRouting);
        txtBankAccount = (EditText)view.findViewById(R.id.txtBankAccount);
        btnUpdateDriver = (Button)view.findViewById(R.id.btnUpdateDriver);
        btnUpdateDriver.setOnClickListener(this);
        btnResidenceProof = (Button)view.findViewById(R.id.btnResidenceProof);
        btnResidenceProof.setOnClickListener(this);
        btnSSN = (Button)view.findViewById(R.id.btnSSN);
        btnSSN.setOnClickListener(this);
        btnDriverLicense = (Button)view.findViewById(R.id.btnDriverLicense);
        btnDriverLicense.setOnClickListener(this);
        btnDriverLicenseBack = (Button)view.findViewById(R.id.btnDriverLicenseBack);
        btnDriverLicenseBack.setOnClickListener(this);
        checkChangePictureDriver = (CheckBox)view.findViewById(R.id.checkChangePictureDriver);
        chkResidenceProof = (CheckBox)view.findViewById(R.id.chkResidenceProof);
        chkSSN = (CheckBox)view.findViewById(R.id.chkSSN);
        chkDriverLicense = (CheckBox)view.findViewById(R.id.chkDriverLicense);
        chkDriverLicenseBack = (CheckBox)view.findViewById(R.id.chkDriverLicenseBack);

        // Not cancelable, so the user cannot dismiss it by tapping or pressing Back. Only
        // hideProgressDialog or ShowAlert closes it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);

        // The application object supplies getDriverId and getToken, which every request in this
        // class reads for its URL and Authorization header.
        appController = ((AppController)getActivity().getApplicationContext());

        // Adapter for the city spinner. GetCity attaches it and then fills it.
        listAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,
                android.R.id.text1) {
            // Overrides only the text size. The row layout and text binding come from
            // ArrayAdapter.
            public View getView(int position, View convertView,
                                ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view
                        .findViewById(android.R.id.text1);
                // Set the text size 13 dp
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                return view;
            }
        };

        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");

        // One builder is reused for every alert. Each use sets title, message and button again
        // before create, so no setting carries over by accident.
        alertBuilder = new AlertDialog.Builder(getActivity());

        // Shown before the chained requests start. On the success path only the city callback
        // hides it; every failure path hides it through ShowAlert.
        showProgressDialog();

        // The whole form fill runs inside this callback, so no field shows driver data until the
        // GET returns.
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    Type driverType = new TypeToken<Driver>() {
                    }.getType();
                    // Gson fills Driver from the GET /api/driverbyid body. The code below reads
                    // PhotoURL, DriverLicenseImageURL and ResidenceProofImageURL with no null
                    // check; SocialSecurityImageURL may be null.
                    driver = gson.fromJson(result.toString(), driverType);

                    //Driver has pending changes not evaluated yet
                    if (driver.StatusDriverVehicleId == 7 && driver.ChangeRequestDate!=null) {

                        // Today's month gets +1 so it can be compared against a 1-based month
                        // value.
                        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                        int yearToday = calendar.get(Calendar.YEAR);
                        int monthToday = 1 + calendar.get(Calendar.MONTH);
                        int dayToday = calendar.get(Calendar.DAY_OF_MONTH);

                        int year = 0, month = 0, day = 0;

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date driverDate = new Date();
                        Date currenttime = new Date();
                        Calendar calendarDriver = new GregorianCalendar();
                        Calendar calendarToday = new GregorianCalendar();


                        // Unlike the check in Update, this branch does not return. After the alert
                        // the form is still filled and the city list still loads.
                        if (yearToday != year || monthToday != month || dayToday != day) {
                            errorMessage = "You have changed this Driver data and we haven't evaluated yet !";
                            hideProgressDialog();
                            alertBuilder.setTitle("Alert");
                            alertBuilder.setMessage(errorMessage);
                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog = alertBuilder.create();
                            alertDialog.show();
                            errorMessage = "";
                            resultRequest = true;
                        }

                    }

                    // A PhotoURL that contains "http" is used as it is. Anything else is treated
                    // as a path on the server. For example, "/img/p.jpg" becomes the AccessURL
                    // preference followed by "/img/p.jpg".
                    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                    String urlImage;
                    if (driver.PhotoURL.contains("http")) {
                        urlImage = driver.PhotoURL;
                    }else {
                        urlImage = Support.GetPref(getActivity(),"AccessURL") + driver.PhotoURL;
                    }

                    // The default drawable shows while loading, and an error resource of 0 means
                    // no error image is set. The bitmap is scaled to fit within 100 by 60 pixels.
                    imageLoader.get(urlImage,
                            ImageLoader.getImageListener(imgPhotoDriver, R.drawable.abc_btn_default_mtrl_shape, 0), 100, 60);
                    // Shown as "LastName / FirstName".
                    lblDriverName.setText(driver.LastName + " / " + driver.FirstName);
                    txtDriverEmail.setText(driver.Email);

                    // Server dates arrive as yyyy-MM-dd and are shown as MM-dd-yyyy, so 1990-07-04
                    // is displayed as 07-04-1990. If the birthday cannot be parsed, finalDate
                    // stays empty and the field is blank.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date myDate = new Date();
                    String finalDate = "";
                    try {
                        myDate = dateFormat.parse(driver.Birthday);
                        SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                        finalDate = timeFormat.format(myDate);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    txtDriverBirthday.setText(finalDate);
                    // The boolean Male becomes display text; false shows "Female".
                    if (driver.Male) {
                        txtGender.setText("Male");
                    } else {
                        txtGender.setText("Female");
                    }
                    txtDriverAddress.setText(driver.Address);
                    txtZipCode.setText(driver.ZIPCode);
                    txtDriverPhone.setText(driver.PhoneNumber);
                    txtDriverCell.setText(driver.CellNumber);
                    txtSSNNumber.setText(driver.SocialSecurityNumber);

                    Calendar calendar = new GregorianCalendar();
                    txtDriverLicense.setText(driver.DriverLicenseNumber);

                    //Text DriverLicenseExpiration with format
                    if (driver.DriverLicenseExpiration!=null) {
                        try {
                            myDate = dateFormat.parse(driver.DriverLicenseExpiration);
                            calendar.setTime(myDate);
                            SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                            finalDate = timeFormat.format(myDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        txtDriverLicenseExpiration.setText(finalDate);
                    }

                    txtBankRouting.setText(driver.BankRoutingNumber);
                    txtBankAccount.setText(driver.BankAccountNumber);
                    // Each checkbox shows whether that document is already on file. Photo, licence
                    // and residence proof need a non-empty URL, SSN needs a non-null and non-empty
                    // URL, and the licence back needs only a non-null URL.
                    if (driver.PhotoURL.length() > 0) {
                        checkChangePictureDriver.setVisibility(CheckBox.VISIBLE);
                    } else {
                        checkChangePictureDriver.setVisibility(CheckBox.GONE);
                    }
                    if (driver.SocialSecurityImageURL != null && driver.SocialSecurityImageURL.length() > 0) {
                        chkSSN.setVisibility(CheckBox.VISIBLE);
                    } else {
                        chkSSN.setVisibility(CheckBox.GONE);
                    }
                    if (driver.DriverLicenseImageURL.length() > 0) {
                        chkDriverLicense.setVisibility(CheckBox.VISIBLE);
                    } else {
                        chkDriverLicense.setVisibility(CheckBox.GONE);
                    }
                    if (driver.DriverLicenseImageURL.length() > 0) {
                        chkDriverLicense.setVisibility(CheckBox.VISIBLE);
                    } else {
                        chkDriverLicense.setVisibility(CheckBox.GONE);
                    }
                    if (driver.DriverLicenseImageBackURL != null) {
                        chkDriverLicenseBack.setVisibility(CheckBox.VISIBLE);
                    } else {
                        chkDriverLicenseBack.setVisibility(CheckBox.GONE);
                    }
                    if (driver.ResidenceProofImageURL.length() > 0) {
                        chkResidenceProof.setVisibility(CheckBox.VISIBLE);
                    } else {
                        chkResidenceProof.setVisibility(CheckBox.GONE);
                    }

                    // The cities are requested only after the driver has loaded, so driver.CityId
                    // is known when the loop below picks the selected item.
                    GetCity(new AppController.JSONArrayCallback() {
                        @Override
                        public void onSuccess(JSONArray response) {
                            try {
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<City>>() {
                                }.getType();
                                List<City> listJson = gson.fromJson(response.toString(), listType);
                                // Sized to the parsed list so every adapter position has a
                                // matching CityId.
                                listIdArray = new int[listJson.size()];
                                // Attached before the selection is set, since attaching an
                                // adapter resets the selection to the first item.
                                spinCity.setAdapter(listAdapter);
                                // Names and ids go in at the same index i, which keeps listIdArray
                                // aligned with adapter positions. If no CityId matches, the
                                // spinner stays on the first item.
                                for (int i = 0; i < listJson.size(); i++) {
                                    listIdArray[i] = listJson.get(i).CityId;
                                    listAdapter.add(listJson.get(i).CityName.toString());
                                    if (driver.CityId == listJson.get(i).CityId) {
                                        // Selects the driver's current city.
                                        spinCity.setSelection(i);
                                    }
                                }
                                // This is the only place the success path hides the progress
                                // dialog.
                                hideProgressDialog();
                            } catch (JsonParseException e) {
                                // A parse failure here also ends in ShowAlert. With resultRequest
                                // true, the user sees the network message.
                                Log.e("errorGetVehicleClass", e.toString());
                                ShowAlert();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e("errorGetVehicleClass", error.toString());
                            ShowAlert();
                        }
                    });
                } catch (JsonParseException e) {
                    ShowAlert();
                    Log.e("errorGetVehicle", e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Both failing requests report through ShowAlert, which also dismisses the
                // progress dialog.
                Log.e("errorGetVehicle", error.toString());
                ShowAlert();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides a keyboard that may be left open from the previous screen once the host activity
        // has been created.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    private void showProgressDialog() {
        // The isShowing checks make repeated show or hide calls do nothing, since several
        // callbacks may call these.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideProgressDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Every button runs Update first. Update only queues requests and returns, so document
        // buttons open the upload screen straight away without waiting for the save result.
        Intent i;
        switch (view.getId()) {
            // The "param" values select the document: PersonalPhoto, ResidenceProof,
            // SocialSecurity, DriverLicense or DriverLicenseBack.
            case R.id.lnkChangeDriverPicture:
                Update();
                i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
                // "lastActivity" and "param" tell UploadDocumentsWithPreviewActivity where it came from and
                // which document to upload.
                i.putExtra("lastActivity", "Profile");
                i.putExtra("param", "PersonalPhoto");
                startActivity(i);
                break;
            case R.id.btnResidenceProof:
                Update();
                i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
                i.putExtra("lastActivity", "Profile");
                i.putExtra("param", "ResidenceProof");
                startActivity(i);
                break;
            case R.id.btnSSN:
                Update();
                i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
                i.putExtra("lastActivity", "Profile");
                i.putExtra("param", "SocialSecurity");
                startActivity(i);
                break;
            case R.id.btnDriverLicense:
                Update();
                i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
                i.putExtra("lastActivity", "Profile");
                i.putExtra("param", "DriverLicense");
                startActivity(i);
                break;
            case R.id.btnDriverLicenseBack:
                Update();
                i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
                i.putExtra("lastActivity", "Profile");
                i.putExtra("param", "DriverLicenseBack");
                startActivity(i);
                break;
            case R.id.btnUpdateDriver:
                // Saves the form and stays on this screen.
                Update();
                break;
        }
    }

    /**
     * Fetches the driver again rather than reusing the field, so the PUT sends current server
     * values for every property the form does not edit. The order is GET, pending-change check,
     * copy fields from the form, then PUT.
     */
    private void Update(){
        showProgressDialog();
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    Type driverType = new TypeToken<Driver>() {
                    }.getType();
                    driver = gson.fromJson(result.toString(), driverType);

                    //Driver has pending changes not evaluated yet
                    if (driver.StatusDriverVehicleId == 7 && driver.ChangeRequestDate!=null) {

                        Calendar calendar = Calendar.getInstance();
                        int yearToday = calendar.get(Calendar.YEAR);
                        int monthToday = 1 + calendar.get(Calendar.MONTH);
                        int dayToday = calendar.get(Calendar.DAY_OF_MONTH);

                        int year = 0, month = 0, day = 0;

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date driverDate = new Date();
                        Calendar cal = new GregorianCalendar();

                        try {
                            // If ChangeRequestDate cannot be parsed, year, month and day stay 0.
                            // They can never equal today's values, so the save is refused.
                            driverDate = df.parse(driver.ChangeRequestDate);
                            cal.setTime(driverDate);
                            day = cal.get(Calendar.DAY_OF_MONTH);
                            //Because month starts counting from 0:
                            month = 1 + cal.get(Calendar.MONTH);
                            year = cal.get(Calendar.YEAR);

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // A request made on an earlier day blocks the save, while one made today
                        // passes and is saved again.
                        if (yearToday != year || monthToday != month || dayToday != day) {
                            errorMessage = "You cannot change before we evaluate your last change !";
                            hideProgressDialog();
                            alertBuilder.setTitle("Alert");
                            alertBuilder.setMessage(errorMessage);
                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog = alertBuilder.create();
                            alertDialog.show();
                            errorMessage = "";
                            resultRequest = true;
                            // Returning here skips SaveDriver entirely. The progress dialog was
                            // already hidden above.
                            return;
                        }
                    }

                    if (txtDriverAddress.getText().equals(null)!=true) {
                        driver.Address = txtDriverAddress.getText().toString();
                    }
                    if (txtZipCode.getText().equals(null)!=true) {
                        driver.ZIPCode = txtZipCode.getText().toString();
                    }
                    // Before the city list loads, the spinner has no adapter and getSelectedItem
                    // returns null, so listIdArray, still null at that point, is never indexed.
                    // Afterwards the selected position maps to its CityId.
                    if (spinCity.getSelectedItem() != null && spinCity.getSelectedItem().toString().length() > 0) {
                        driver.CityId = listIdArray[spinCity.getSelectedItemPosition()];
                    }
                    if (txtDriverPhone.getText().equals(null)!=true) {
                        driver.PhoneNumber = txtDriverPhone.getText().toString();
                    }
                    if (txtDriverCell.getText().equals(null)!=true) {
                        driver.CellNumber = txtDriverCell.getText().toString();
                    }
                    if (txtSSNNumber.getText().equals(null)!=true) {
                        driver.SocialSecurityNumber = txtSSNNumber.getText().toString();
                    }
                    if (txtDriverLicense.getText().equals(null)!=true) {
                        driver.DriverLicenseNumber = txtDriverLicense.getText().toString();
                    }
                    if (txtDriverLicenseExpiration.getText().equals(null)!=true) {
                        // Shown as MM-dd-yyyy, sent as the server's yyyy-MM-dd; an empty field
                        // keeps the fetched date.
                        try {
                            driver.DriverLicenseExpiration = new SimpleDateFormat("yyyy-MM-dd").format(dateFormatter.parse(txtDriverLicenseExpiration.getText().toString()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (txtBankRouting.getText().equals(null)!=true) {
                        driver.BankRoutingNumber = txtBankRouting.getText().toString();
                    }
                    if (txtBankAccount.getText().equals(null)!=true) {
                        driver.BankAccountNumber = txtBankAccount.getText().toString();
                    }

                    // Sends the driver object edited above. The callback decides between the
                    // pending-approval alert and the success toast.
                    SaveDriver(driver, new AppController.JSONObjectCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                // A body that holds DriverId is the saved driver. The code then
                                // checks whether the changes went into approval status 7; any
                                // other status gives no message. An empty body (a null result)
                                // is a save too.
                                if (result != null && result.has("DriverId")) {
                                    hideProgressDialog();
                                    try {
                                        // getInt throws JSONException if StatusDriverVehicleId is
                                        // missing. The catch below handles it, so no alert is
                                        // shown.
                                        if (result.getInt("StatusDriverVehicleId") == 7) {
                                            errorMessage = "Some changes need to be approved. Than by 15 days you'll have a response ";
                                            hideProgressDialog();
                                            alertBuilder.setTitle("Alert");
                                            alertBuilder.setMessage(errorMessage);
                                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            alertDialog = alertBuilder.create();
                                            alertDialog.show();
                                            errorMessage = "";
                                            resultRequest = true;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else { //All OK!
                                    // Reached for a null result (empty body) or for a body without
                                    // DriverId.
                                    Toast.makeText(getContext(), "Profile has been saved successful", Toast.LENGTH_LONG).show();

                                    hideProgressDialog();

                                    errorMessage = "";
                                    resultRequest = true;
                                }
                            } catch (JsonParseException e) {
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
                } catch (JsonParseException e) {
                    Log.e("errorDriver", e.toString());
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

    //region Call API methods
    public void GetDriver(final AppController.JSONObjectCallback callback) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Support.GetPref(getActivity(),"AccessURL") + "/api/driverbyid?id=" + appController.getDriverId(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());

                return headers;
            }
        };

        // Vars.SocketTimeout initial timeout, one retry and a backoff multiplier of 1.0. Caching is
        // off, so each call goes to the network.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    /**
     * GETs AccessURL + "/api/city" as a JSON array. It uses the same headers, retry policy and
     * no-cache setting as GetDriver.
     */
    public void GetCity(final AppController.JSONArrayCallback callback) {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Support.GetPref(getActivity(),"AccessURL") + "/api/city", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                callback.onSuccess(response);
            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                callback.onError(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }
        };

        // Same policy as GetDriver: Vars.SocketTimeout, one retry, multiplier 1.0, no caching.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        jsonArrayRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }
    /**
     * Turns the driver into a flat map of strings for the PUT body. Gson omits null fields by
     * default, so properties that are null are not sent.
     */
    public void SaveDriver(Driver driver, final AppController.JSONObjectCallback callback) {
        Gson gson = new Gson();
        String json = gson.toJson(driver);
        Map<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();

            // Only top-level keys are copied. getString turns every value into text, so CityId 9
            // becomes "9" and Male true becomes "true".
            while (keys.hasNext()) {
                String key = (String) keys.next();

                //Avoiding no visible lists (Composite JSON)
                if (key.equals("City")) {
                    continue;
                }
                if (key.equals("DriverAssistant")) {
                    continue;
                }

                String value = jObject.getString(key);
                params.put(key, value);

            }
        } catch (JSONException e) {

            e.printStackTrace();

        }

        // PUTs the map as a JSON object to AccessURL + "/api/Driver/" + the driver id, with the
        // same bearer headers.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.PUT,  Support.GetPref(getActivity(),"AccessURL") + "/api/Driver/" + appController.getDriverId(),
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
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());

                return headers;

            }

            @Override
            protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                com.android.volley.Response<JSONObject> result;
                try {
                    // The body is decoded with the charset named in the response headers.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = null;
                    if (jsonString != null && jsonString.length() > 0)
                        jsonObject = new JSONObject(jsonString);

                    result = com.android.volley.Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    // Encoding and JSON errors become a ParseError. Volley passes it to the error
                    // listener, which leads to ShowAlert.
                    result = com.android.volley.Response.error(new ParseError(e));
                } catch (JSONException je) {
                    result = com.android.volley.Response.error(new ParseError(je));
                }
                return result;
            }
        };

        // Same timeout, single retry and no-cache setting as the two GET requests.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        jsonObjectRequest.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }
    //endregion
    public void ShowAlert(){
        hideProgressDialog();

        // While resultRequest is true, any errorMessage set before this call is replaced by the
        // fixed network text.
        if (resultRequest) {errorMessage = "Inernet is not working";}
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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
