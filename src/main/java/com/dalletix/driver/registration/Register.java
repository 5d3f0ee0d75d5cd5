/*
 * Runs the driver sign-up screen: it collects name, email, password, phone, birth date and a
 * photo, checks them on the device, then drives a chain of Volley requests. Continue first asks
 * the server whether the email already has a role. A new user gets an SMS code, and a matching
 * code (or the delayed-SMS fallback) leads to account creation, token login, driver record
 * creation and photo upload before the document checklist opens. Known roles instead show an alert
 * or open a screen, and one role fetches the driver and its vehicles first. Inputs are saved to
 * preferences on focus changes and on pause and restored in onCreate, while resultRequest,
 * pick_Dialog, alertBuilder and the AppController instance carry state between callbacks.
 */
package com.dalletix.driver.registration;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialcamera.MaterialCamera;
import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.github.pinball83.maskededittext.MaskedEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.dalletix.driver.AppController;
import com.dalletix.driver.MainActivity;
import com.dalletix.driver.R;
import com.dalletix.driver.model.Driver;
import com.dalletix.driver.model.UserRegister;
import com.dalletix.driver.model.Vehicle;
import com.dalletix.driver.services.ResponseListener;
import com.dalletix.driver.services.SmsListener;
import com.dalletix.driver.services.SmsReceiver;
import com.dalletix.driver.services.UploadImageService;
import com.dalletix.driver.utils.MyLogs;
import com.dalletix.driver.utils.RuntimePermissionsActivity;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Serves as its own click listener for Continue and the birth-date field and as focus listener for
 * every text input, so both kinds of event are routed through switches on the view id in onClick
 * and onFocusChange.
 */
public class Register extends RuntimePermissionsActivity implements View.OnClickListener, View.OnFocusChangeListener {
    @BindView(R.id.IconFirst)
    TextView IconFirst;
    @BindView(R.id.IconLast)
    TextView IconLast;
    /**
     * Request logger used by CheckUserType, SaveDriver and IncludeDriver through write_To_Request;
     * created in onCreate, so none of those requests may be built before onCreate runs.
     */
    MyLogs logs;
    @BindView(R.id.IconDOB)
    TextView IconDOB;
    @BindView(R.id.IconMail)
    TextView IconMail;
    @BindView(R.id.IconConfirmMail)
    TextView IconConfirmMail;
    @BindView(R.id.IconPassword)
    TextView IconPassword;
    @BindView(R.id.IconConfirmPassword)
    TextView IconConfirmPassword;
    @BindView(R.id.IconPhone)
    TextView IconPhone;
    @BindView(R.id.txtinput_FirstName)
    TextInputLayout txtinput_FirstName;
    @BindView(R.id.edt_FirstName)
    EditText edt_FirstName;


    @BindView(R.id.txtinput_LastName)
    TextInputLayout txtinput_LastName;
    @BindView(R.id.edt_LastName)
    EditText edt_LastName;


    @BindView(R.id.txtinput_DOB)
    TextInputLayout txtinput_DOB;
    @BindView(R.id.edt_DOB)
    EditText edt_DOB;

    @BindView(R.id.txtinput_Email)
    TextInputLayout txtinput_Email;
    @BindView(R.id.edt_Email)
    EditText edt_Email;


    @BindView(R.id.txtinput_Confirm_Email)
    TextInputLayout txtinput_Confirm_Email;
    @BindView(R.id.edt_Confirm_Email)
    EditText edt_Confirm_Email;


    @BindView(R.id.txtinput_Password)
    TextInputLayout txtinput_Password;
    @BindView(R.id.edt_Password)
    EditText edt_Password;


    @BindView(R.id.txtinput_Confirm_Password)
    TextInputLayout txtinput_Confirm_Password;
    @BindView(R.id.edt_Confirm_Password)
    EditText edt_Confirm_Password;


    @BindView(R.id.txtinput_Phone_Number)
    TextInputLayout txtinput_Phone_Number;
    @BindView(R.id.edt_Phone_Number)
    MaskedEditText edt_Phone_Number;


    @BindView(R.id.txt_Continue)
    TextView txt_Continue;

    @BindView(R.id.img_Users)
    ImageView img_Users;

    @BindView(R.id.ccp)
    CountryCodePicker ccp;

    /**
     * One builder is shared by every alert on the screen; each use sets title, message and
     * positive button again before create, so settings from an earlier alert never carry over
     * unless overwritten.
     */
    private AlertDialog.Builder alertBuilder;
    /**
     * Holds the most recently created alert; every alert path replaces it.
     */
    private AlertDialog alertDialog;
    /**
     * Filled in the Login success callback and then handed to IncludeDriver.
     */
    private Driver driver;
    /**
     * Starts 18 years before the moment onCreate ran, is moved by the date picker, and is compared
     * with CurrentTime in the age check on Continue.
     */
    Calendar CalendarSelectedDate;
    /**
     * Captured once in onCreate, so age is measured against the time the screen opened, not the
     * time Continue is pressed.
     */
    Calendar CurrentTime;
    /**
     * Built once in onCreate with the 18-years-back date as its starting selection; shown when the
     * birth-date field is clicked.
     */
    private DatePickerDialog DatePicker;

    /**
     * Application-wide AppController that carries phone, country code, names, email, ids and token
     * between the chained requests and into later screens.
     */
    AppController obj;

    /**
     * Last code returned by the SMS endpoint; 0 until a response arrives. Both PIN handlers
     * compare the parsed PIN against it as an int.
     */
    public int RecSMSCode = 0;
    /**
     * Created on the main thread in the resend handler and used to post the fallback alert from
     * the timer thread back to the main thread.
     */
    private Handler handler;
    /**
     * Built once by Create_Pop_Loading; showProgressDialog and hideProgressDialog only toggle this
     * one instance.
     */
    Dialog Progress_Dialog;
    /**
     * Pending fallback timer started by resend; null when none is pending. Cancelled and cleared
     * when the code is verified.
     */
    private Timer timer;
    Uri imageUri;
    /**
     * Shared by the agreement popup and the verification popup, so it always refers to whichever
     * of the two was built last.
     */
    Dialog pick_Dialog;
    /**
     * Request code that onActivityResult uses to recognise a gallery pick.
     */
    int GALLERY_PICTURE = 25;
    /**
     * Request code passed to MaterialCamera.start and matched in onActivityResult.
     */
    int CAMERA_REQUEST = 26;
    /**
     * Birth date as Month-Date-Year text from the picker; it is written to the field and to the
     * DOB preference.
     */
    String DateOfBirth = "";

    SmsReceiver smsReceiver;
    /**
     * Built on Continue once all checks pass; the verification handlers later pass it to
     * RegisterThisDriver.
     */
    UserRegister userReg;
    /**
     * Path of the chosen driver photo. Empty means no photo, which Continue rejects; a restored
     * preference or any pick or crop result fills it.
     */
    String picturePath = "";

    /**
     * Agreement HTML with the first and last character of the server response removed; loaded into
     * the agreement WebView.
     */
    String Agreement = "";
    /**
     * Set only when an entered PIN matches RecSMSCode; the Login callback uses it to decide
     * whether the driver record carries a phone number.
     */
    boolean IsVerified = false;

    /**
     * Activity-wide success flag. CheckUserType sets it from whether the body has RoleId, the
     * error parsers and the blocked-status path clear it, and ShowAlert sets it back to true; the
     * role-6 FetchDriver callback only proceeds while it is true.
     */
    private boolean resultRequest = true;
    /**
     * Counts resend presses, starting at 1. The first press schedules the fallback alert after
     * ScheduleTime; from the second press on the delay drops to 1 ms. Verification or the fallback
     * sets it to 0, which skips the timer for the next press.
     */
    private int SendSMSCount = 1;
    /**
     * Fallback alert delay in milliseconds: 30000 (30 s) on the first resend, then 1 once
     * SendSMSCount exceeds 1.
     */
    private int ScheduleTime = 30000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Binding must come before any annotated view is touched, since the listener setup below
        // reads those fields.
        ButterKnife.bind(this);
        // The progress dialog has to exist before anything calls showProgressDialog, including the
        // agreement and Continue handlers.
        Create_Pop_Loading();

        smsReceiver = new SmsReceiver();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        logs = new MyLogs();

        txt_Continue.setOnClickListener(this);
        edt_DOB.setOnClickListener(this);

        // The cast only works because the app's Application class is AppController.
        obj = (AppController) getApplicationContext();

        // A first alert so alertDialog is never null before any alert path replaces it.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(this);

        alertBuilder = new AlertDialog.Builder(this);
        edt_FirstName.setOnFocusChangeListener(this);
        edt_LastName.setOnFocusChangeListener(this);
        edt_DOB.setOnFocusChangeListener(this);
        edt_Confirm_Email.setOnFocusChangeListener(this);
        edt_Confirm_Password.setOnFocusChangeListener(this);
        edt_Email.setOnFocusChangeListener(this);
        edt_Password.setOnFocusChangeListener(this);
        edt_Phone_Number.setOnFocusChangeListener(this);

        // Both calendars are taken at the same instant; only the selected one is then shifted back
        // 18 years.
        CalendarSelectedDate = Calendar.getInstance();
        CurrentTime = Calendar.getInstance();


        // Sets the default birth date to exactly 18 years before now, which is also what the age
        // check sees if the user never opens the picker.
        CalendarSelectedDate.add(Calendar.YEAR, -18);
        // DatePicker months are zero based, so monthOfYear is shifted by one before formatting;
        // month and day go through AddLeadingZero with width 2 and are joined as Month-Date-Year,
        // while the calendar keeps the raw zero-based month.
        DatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String Year = "" + year;
                String Month = Support.AddLeadingZero("" + (monthOfYear + 1), 2);
                String Date = Support.AddLeadingZero("" + dayOfMonth, 2);
                CalendarSelectedDate.set(Calendar.YEAR, year);
                CalendarSelectedDate.set(Calendar.MONTH, monthOfYear);
                CalendarSelectedDate.set(Calendar.DATE, dayOfMonth);
                DateOfBirth = Month + "-" + Date + "-" + Year;
                edt_DOB.setText(DateOfBirth);
                // Saves the chosen date to preferences right away, separately from SetPrefCatch,
                // which does not write DOB.
                Support.SetPref(Register.this, Vars.DOB, edt_DOB.getText().toString());
            }
        }, CalendarSelectedDate.get(Calendar.YEAR), CalendarSelectedDate.get(Calendar.MONTH),
                CalendarSelectedDate.get(Calendar.DAY_OF_MONTH));

        // Runs after all listeners are set; setText here does not fire focus changes, so the
        // restored values are not written back immediately.
        ShowPrevValues();
    }

    /**
     * Upload Image
     */
    @OnClick(R.id.img_Users)
    public void UploadImage() {
        // Storage read and write and camera permission are asked under one request code; when
        // RuntimePermissionsActivity reports them granted, onPermissionsGranted matches that code
        // and opens the source picker.
        super.requestAppPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,},
                REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);
    }

    @OnClick(R.id.IconRemoveImage)
    public void imgClick() {
        // The remove-image icon does not clear the photo; it starts the same permission and pick
        // flow as tapping the photo.
        UploadImage();
    }

    /**
     * Show with Previous Values
     */
    void ShowPrevValues() {
        edt_FirstName.setText(Support.GetPref(this, Vars.FirstName));
        edt_LastName.setText(Support.GetPref(this, Vars.LastName));

        // The masked phone field expects ten characters, so a shorter saved number is padded with
        // spaces. For a saved "555" the loop adds 7 spaces; an empty preference becomes 10 spaces.
        if (Support.GetPref(this, Vars.Phone).length() < 10) {
            int incompleteChar = 10 - Support.GetPref(this, Vars.Phone).length();
            String padding = "";
            for (int i = 0; i < incompleteChar; i++) padding += " ";
            edt_Phone_Number.setMaskedText(Support.GetPref(this, Vars.Phone) + padding);
        } else {
            edt_Phone_Number.setMaskedText(Support.GetPref(this, Vars.Phone));
        }


        edt_Email.setText(Support.GetPref(this, Vars.Email));
        edt_Confirm_Email.setText(Support.GetPref(this, Vars.ConfirmEmail));
        edt_Password.setText(Support.GetPref(this, Vars.Password));
        edt_Confirm_Password.setText(Support.GetPref(this, Vars.ConfirmPassword));

        // Restoring the photo also restores picturePath, so Continue's photo check passes without
        // picking the image again.
        if (!Support.GetPref(this, Vars.UserImage).isEmpty()) {
            Picasso.with(getApplicationContext()).load(new File(Support.GetPref(this, Vars.UserImage))).fit().into(img_Users);
            picturePath = Support.GetPref(this, Vars.UserImage);
        } else
            img_Users.setImageDrawable(getResources().getDrawable(R.drawable.dummy_user));
    }

    /**
     * Removes every key that ShowPrevValues reads, plus DOB, so the next onCreate would show empty
     * fields and the placeholder photo.
     */
    void ClearPrevValues() {
        Support.ClearPref(this, Vars.FirstName);
        Support.ClearPref(this, Vars.LastName);
        Support.ClearPref(this, Vars.DOB);
        Support.ClearPref(this, Vars.Email);
        Support.ClearPref(this, Vars.ConfirmEmail);
        Support.ClearPref(this, Vars.Password);
        Support.ClearPref(this, Vars.ConfirmPassword);
        Support.ClearPref(this, Vars.Phone);
        Support.ClearPref(this, Vars.UserImage);
    }

    /**
     * To hide the keypad while clicking a non-editable area
     *
     * @param view
     */
    public void HideKeypad(View view) {
        // The View parameter gives this method the signature Android requires for a layout onClick
        // handler.
        Support.hideKeyboard(this);
    }

    @OnClick(R.id.txt_Agree)
    void Agree_click() {
        //Access Registration Terms and Condition
        showProgressDialog();
        Access_Agreement(new AppController.StringRequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Drops the first and last characters of the body; for a response that is a JSON
                // string literal such as "\"<p>x</p>\"" this leaves the bare HTML.
                Agreement = result.substring(1, result.length() - 1);
                // Show_Agreement reads the Agreement field, so it must be assigned first.
                Show_Agreement();
                hideProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorSaveDriver", error.toString());
                try {
                    // Expects the error message to be a JSON body with a ModelState object; the
                    // first key's first array entry is shown. Any missing piece throws and the
                    // numbered fallback text is used instead.
                    JSONObject errorJson = new JSONObject(error.getMessage().toString());
                    JSONObject ModelState = errorJson.getJSONObject("ModelState");
                    String resultName = ModelState.names().get(0).toString();
                    JSONArray resultValue = ModelState.getJSONArray(resultName);
                    String Error = resultValue.get(0).toString();
                    ShowAlert(Error);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The number prefix on each fallback message tells which path produced it.
                    ShowAlert("7-Please Check the form");
                }
                hideProgressDialog();
            }
        });
    }

    /**
     * source Pick from Camera or Gallery
     */
    void PickImage() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Pick Image From?");
        alertDialogBuilder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                // Saves the still shot under Support.GetImageDir with the back camera, allows
                // retaking and waits for the user's confirm; the result comes back to
                // onActivityResult under CAMERA_REQUEST.
                MaterialCamera materialCamera = new MaterialCamera(Register.this).saveDir(Support.GetImageDir())
                        .defaultToFrontFacing(false).allowRetry(true).autoSubmit(false);
                materialCamera.stillShot().labelConfirm(R.string.ok);
                materialCamera.start(CAMERA_REQUEST);
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system picker on external images; onActivityResult turns the returned
                // content URI into a file path.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_PICTURE);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Code used for the combined storage and camera permission request; onPermissionsGranted
     * reacts only to this one.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    public static int REQUEST_PERMISSION_CAMERA = 742;
    public static int REQUEST_PERMISSION_GALLERY = 543;

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Any other granted request code is ignored here.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            PickImage();
        }
    }


    public void Create_Pop_Loading() {
        // Not cancelable, so the back key cannot hide it while a request is pending; each path
        // must call hideProgressDialog itself.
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

    public void Show_Agreement() {
        // Always ends with a freshly built popup: a showing dialog is dismissed and the method
        // recurses, a hidden one is dropped to null and the method recurses, and the null case
        // builds and shows it. Because pick_Dialog is shared, an earlier verification popup is
        // discarded the same way.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pick_Dialog.setCancelable(true);
            pick_Dialog.setContentView(R.layout.pop_webview);

            TextView txt_Header = (TextView) pick_Dialog.findViewById(R.id.txt_Header);
            WebView web_View = (WebView) pick_Dialog.findViewById(R.id.web_View);
            // Starts the WebView at 85 percent zoom.
            web_View.setInitialScale(85);
            txt_Header.setText("Agreement");
            // With a null base URL, relative links and images in the HTML have nothing to resolve
            // against.
            web_View.loadDataWithBaseURL(null, Agreement, "text/html", "utf-8", null);

            ImageView img_Close = (ImageView) pick_Dialog.findViewById(R.id.img_Close);
            img_Close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick_Dialog.dismiss();
                }
            });
            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                Show_Agreement();
            } else {
                pick_Dialog = null;
                Show_Agreement();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Only the birth-date field and Continue are registered for clicks, so other ids never
        // reach this switch.
        switch (view.getId()) {
            case R.id.edt_DOB:
                DatePicker.show();
                break;
            case R.id.txt_Continue:
                String str_First_Name = edt_FirstName.getText().toString();
                String str_Last_Name = edt_LastName.getText().toString();
                String str_Email = edt_Email.getText().toString();
                String str_Confirm_Email = edt_Confirm_Email.getText().toString();
                String str_Password = edt_Password.getText().toString();
                String str_Confirm_Password = edt_Confirm_Password.getText().toString();
                String str_Phone_Number = edt_Phone_Number.getText().toString();
                // Emptiness is judged on the unmasked digits, while the masked text with its
                // formatting is what is stored as the cell number.
                String Valid_str_Phone_Number = edt_Phone_Number.getUnmaskedText().toString();
                // Checks do not stop at the first failure; each failing field gets its own inline
                // error in a single pass, and the flag only records that at least one failed.
                boolean Error = false;
                if (str_First_Name.equals("")) {
                    SetError(edt_FirstName, "Enter the first name");
                    Error = true;
                }
                if (str_Last_Name.equals("")) {
                    SetError(edt_LastName, "Enter the last name");
                    Error = true;
                }
                if (str_Email.equals("")) {
                    SetError(edt_Email, "Enter the email");
                    Error = true;
                } else {
                    // Support.ValidateMailId decides format validity; the empty case is reported
                    // separately first.
                    if (!Support.ValidateMailId(str_Email)) {
                        SetError(edt_Email, "Invalid email");
                        Error = true;
                    }
                }
                if (str_Confirm_Email.equals("")) {
                    SetError(edt_Confirm_Email, "Enter the confirm email");
                    Error = true;
                } else {
                    if (!Support.ValidateMailId(str_Confirm_Email)) {
                        SetError(edt_Confirm_Email, "Invalid email");
                        Error = true;
                    }
                }
                if (str_Password.equals("")) {
                    SetError(edt_Password, "Enter the password");
                    Error = true;
                }
                if (str_Confirm_Password.equals("")) {
                    SetError(edt_Confirm_Password, "Enter the confirm password");
                    Error = true;
                }
                if (Valid_str_Phone_Number.equals("")) {
                    SetError(edt_Phone_Number, "Enter the phone number");
                    Error = true;
                }
                // Runs even when a field is empty, so an empty confirm field with a filled
                // password gets the mismatch text, replacing the empty-field error set above.
                if (!str_Password.equals(str_Confirm_Password)) {
                    SetError(edt_Confirm_Password, "Password missmatched");
                    Error = true;
                }
                if (!str_Email.equals(str_Confirm_Email)) {
                    SetError(edt_Confirm_Email, "Email missmatched");
                    Error = true;
                }

                // A photo is required; the alert is shown on top of any inline field errors.
                if (picturePath.isEmpty()) {
                    ShowAlert("Please upload driver image");
                    Error = true;
                }


                // The agreement and age checks only run once every field check has passed, so at
                // most one of their alerts appears per press.
                if (!Error) {
                    if (!checkBox_Confirmation.isChecked()) {
                        //Requesting to user to check the confirmation
                        alertBuilder.setTitle("Alert");
                        alertBuilder.setMessage("Please accept the agreement");
                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                        Error = true;
                    }
                }

                if (!Error) {
                    // Whole years between the selected birth date and the time the screen opened
                    // must be at least 18.
                    if (Support.getDiffYears(CalendarSelectedDate.getTime(), CurrentTime.getTime()) < 18) {
                        //The driver must be at least 18 years old
                        alertBuilder.setTitle("Alert");
                        alertBuilder.setMessage("You must be at least 18 years old");
                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });
                        alertDialog = alertBuilder.create();
                        alertDialog.show();
                        Error = true;
                    }
                }

                //Check whether the user is already registered, then verify the phone
                if (!Error) {
                    // The registration body copies the form; userReg is kept in the field because
                    // the verification popup later sends it.
                    userReg = new UserRegister();
                    // Username joins the names with two spaces, while the AppController driver
                    // name below uses one.
                    userReg.Username = str_First_Name + "  " + str_Last_Name;
                    userReg.FirstName = str_First_Name;
                    userReg.LastName = str_Last_Name;
                    userReg.Email = str_Email;
                    userReg.ConfirmEmail = str_Confirm_Email;
                    userReg.Password = str_Password;
                    userReg.ConfirmPassword = str_Confirm_Password;
                    userReg.CellNumber = str_Phone_Number;
                    // The country code is fixed at "+1" here and in AppController; the picker view
                    // is not read.
                    userReg.CountryCode = "+1";
                    // AppController must hold phone, email and names before CheckUserType returns,
                    // because SendSMSCode, FetchDriver and the Login callback read them from
                    // there.
                    obj.setCellPhone(str_Phone_Number);
                    obj.setCountryCode("+1");
                    obj.setDriverName(str_First_Name + " " + str_Last_Name);
                    obj.setEmail(str_Email);
                    obj.setFirstName(str_First_Name);
                    obj.setLastName(str_Last_Name);
                    // The progress dialog stays up across CheckUserType and, for some roles, the
                    // next request too.
                    showProgressDialog();
                    try {
                        CheckUserType(new AppController.JSONObjectCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // The "result" key only exists when CheckUserType's parser
                                    // replaced a body lacking RoleId, meaning no role is recorded
                                    // for this email, so the phone is verified next.
                                    if (response.has("result")) {
                                        //Send SMS verification code to user
                                        SendSMSCode(obj.getCellPhone() + "", false);
                                    } else {
                                        // case that email is registered
                                        int rodeId = response.getInt("RoleId");
                                        // Branches exist for RoleId 9, 4, 7, 8 and 6; any other
                                        // value falls through to the "6-" alert. For 9 and 4,
                                        // pressing OK opens MainActivity; 7 reopens verification
                                        // without asking for a new code, so RecSMSCode keeps
                                        // whatever it held; 8 opens the document checklist.
                                        if (rodeId == 9) {
                                            //Not registered and waiting review
                                            hideProgressDialog();
                                            alertBuilder.setTitle("Alert");
                                            alertBuilder.setMessage("Your registration is in evaluation process, please wait our response");
                                            alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface arg0, int arg1) {
                                                    Intent in = new Intent(Register.this, MainActivity.class);
                                                    startActivity(in);
                                                }
                                            });
                                            alertDialog = alertBuilder.create();
                                            alertDialog.show();
                                        } else {
                                            if (rodeId == 4) {
                                                // Registered with role driver
                                                hideProgressDialog();
                                                alertBuilder.setTitle("Alert");
                                                alertBuilder.setMessage("You are already registered as a Driver. Please log in");
                                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface arg0, int arg1) {
                                                        Intent in = new Intent(Register.this, MainActivity.class);
                                                        startActivity(in);
                                                    }
                                                });
                                                alertDialog = alertBuilder.create();
                                                alertDialog.show();
                                            } else {
                                                if (rodeId == 7) {
                                                    //registered without phone verification
                                                    hideProgressDialog();
                                                    ShowVerification();
                                                } else {
                                                    if (rodeId == 8) {
                                                        //registered with rejected role
                                                        hideProgressDialog();
                                                        Intent in = new Intent(Register.this, Document_Checklist.class);
                                                        startActivity(in);
                                                    } else {
                                                        if (rodeId == 6) {
                                                            //registered with accepted role
                                                            FetchDriver(new AppController.JSONObjectCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    hideProgressDialog();
                                                                    int statusDriverVehicleId = 0;
                                                                    try {
                                                                        // CheckUserType set the flag to true when it found
                                                                        // RoleId, so this only fails if another path cleared
                                                                        // it in between.
                                                                        if (resultRequest) {
                                                                            if (response.getString("StatusDriverVehicleId") != "null") {
                                                                                statusDriverVehicleId = response.getInt("StatusDriverVehicleId");
                                                                                // Status 5 or 6 blocks the driver: the flag is
                                                                                // cleared and the method returns before any id is
                                                                                // stored or the vehicle list requested.
                                                                                if (statusDriverVehicleId == 5 || statusDriverVehicleId == 6) {
                                                                                    resultRequest = false;
                                                                                    ShowAlert("Your access is not allowed");
                                                                                    return;
                                                                                }
                                                                                obj.setRoleId(statusDriverVehicleId);
                                                                            }

                                                                            // DriverId has to be stored before ListVehicle,
                                                                            // whose URL is built from obj.getDriverId().
                                                                            int Driver_Id = response.getInt("DriverId");
                                                                            obj.setDriverId(Driver_Id);
                                                                            // The name for later screens is stored as "Last /
                                                                            // First", not in the form's order.
                                                                            obj.setDriverName(response.getString("LastName") + " / " + response.getString("FirstName"));
                                                                            // CityId is optional in the response; when absent
                                                                            // AppController keeps its previous value.
                                                                            if (response.has("CityId")) {
                                                                                if (response.getString("CityId") != "null") {
                                                                                    int cityId = response.getInt("CityId");
                                                                                    obj.setCityId(cityId);
                                                                                }
                                                                            }
                                                                            ListVehicle(new AppController.JSONArrayCallback() {
                                                                                @Override
                                                                                public void onSuccess(JSONArray response) {
                                                                                    Gson gson = new Gson();
                                                                                    Type listType = new TypeToken<List<Vehicle>>() {
                                                                                    }.getType();
                                                                                    // The vehicle list is parsed with Gson into Vehicle
                                                                                    // objects before the checklist opens.
                                                                                    List<Vehicle> result = gson.fromJson(response.toString(), listType);
                                                                                    Intent in = new Intent(Register.this, Document_Checklist.class);
                                                                                    startActivity(in);
                                                                                }

                                                                                @Override
                                                                                public void onError(VolleyError error) {
                                                                                    // Clears the flag before ShowAlert, which sets it
                                                                                    // back to true.
                                                                                    resultRequest = false;
                                                                                    ShowAlert("2-Please Check the form");
                                                                                }
                                                                            });
                                                                        } else {
                                                                            // Reached when the flag was cleared before the
                                                                            // driver response came back.
                                                                            ShowAlert("1-Please Check the form");
                                                                        }

                                                                    } catch (JSONException e) {
                                                                        Log.e("errorFechtDriver", e.toString());
                                                                        ShowAlert("3-Please Check the form");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(VolleyError error) {
                                                                    Log.e("errorFechtDriver", error.toString());
                                                                    ShowAlert("4-Please Check the form");
                                                                }
                                                            });
                                                        } else
                                                            ShowAlert("6-Please Check the form");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Any exception in the role handling, such as RoleId missing
                                    // or not an int, ends in the same "6-" alert as an unknown
                                    // role.
                                    e.printStackTrace();
                                    ShowAlert("6-Please Check the form");
                                }
                            }

                            @Override
                            public void onError(VolleyError error) {
                                Log.e("errorSaveDriver", error.toString());
                                try {
                                    // Same ModelState extraction as the agreement error path: the
                                    // first field's first message, or the "5-" text when the error
                                    // body cannot be read that way.
                                    JSONObject errorJson = new JSONObject(error.getMessage().toString());
                                    JSONObject ModelState = errorJson.getJSONObject("ModelState");
                                    String resultName = ModelState.names().get(0).toString();
                                    JSONArray resultValue = ModelState.getJSONArray(resultName);
                                    String Error = resultValue.get(0).toString();
                                    ShowAlert(Error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ShowAlert("5-Please Check the form");
                                }
                            }
                        }, str_Email);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    public void FetchDriver(final AppController.JSONObjectCallback callback) {
        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/driverbyemail?id=" + Uri.encode(obj.getEmail().trim());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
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
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        // Vars.SocketTimeout is the per-try timeout in milliseconds, with Volley's default retry
        // count and backoff multiplier.
        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Caching is off so every call reads current server state.
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(request);
    }

    public void ListVehicle(final AppController.JSONArrayCallback callback) {
        // Requires obj's DriverId to be set first; the Authorization header carries whatever token
        // AppController holds at send time.
        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/vehiclebydriver?id=" + obj.getDriverId();
        JsonArrayRequest jsonArray = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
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
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                // getHeaders runs when Volley sends the request, so a token stored after queuing
                // is still picked up.
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }

        };

        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonArray.setRetryPolicy(policy);
        jsonArray.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }

    private void SendSMSCode(String PhoneNumber, boolean resend) {
        // Country code and number are joined and encoded together; with "+1" the plus sign is sent
        // as %2B.
        String url = Support.GetPref(this, "AccessURL") + "/api/smscode?cellphone=" + Uri.encode(obj.getCountryCode() + PhoneNumber);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress dialog is hidden on success; on failure ShowAlert hides it.
                hideProgressDialog();
                try {
                    if (response.has("Value")) {
                        // The code arrives as an int in Value; a body without Value is treated as
                        // an invalid number.
                        RecSMSCode = response.getInt("Value");

                        // Verification Page
                        if (!resend) {
                            // The popup is opened only on the first send, and only when no dialog
                            // in pick_Dialog is showing; since the agreement popup shares that
                            // field, an open agreement blocks it.
                            if (pick_Dialog != null && pick_Dialog.isShowing() == false)
                                ShowVerification();
                            else if (pick_Dialog == null) ShowVerification();
                        }

                    } else
                        ShowAlert("Invalid Phone Number");
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowAlert("Invalid Phone Number");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                ShowAlert("Invalid Phone Number");
            }
        });

        // Adding request to request queue
        int socketTimeout = Vars.SocketTimeout;
        // Same timeout and retry settings as the other requests.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);
        req.setShouldCache(true);
        AppController.getInstance().addToRequestQueue(req);
    }


    private void ChangeDriverRole() {
        // Opens the document checklist only; it does not contact the server.
        Intent in = new Intent(Register.this, Document_Checklist.class);
        startActivity(in);
    }

    /**
     * ShowVerification
     * Shows popup with verification code to properly register this new driver
     */
    public void ShowVerification() {
        // Uses the same rebuild pattern as Show_Agreement, so each call ends with a new, showing
        // verification popup and fresh listeners.
        if (pick_Dialog == null) {
            pick_Dialog = new Dialog(this);
            pick_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Neither back nor an outside touch closes it; only Dismiss, a matching code or the
            // fallback OK does.
            pick_Dialog.setCancelable(false);
            pick_Dialog.setCanceledOnTouchOutside(false);
            pick_Dialog.setContentView(R.layout.pop_phone_verification);
            LinearLayout LinearDismiss = (LinearLayout) pick_Dialog.findViewById(R.id.LinearDismiss);
            final LinearLayout Container = (LinearLayout) pick_Dialog.findViewById(R.id.Container);
            LinearLayout LinearSubmit = (LinearLayout) pick_Dialog.findViewById(R.id.LinearSubmit);
            LinearLayout LinearResend = (LinearLayout) pick_Dialog.findViewById(R.id.LinearResend);
            final PinEntryEditText pinEntry = (PinEntryEditText) pick_Dialog.findViewById(R.id.txt_pin_entry);
            // Shown every time the popup is built, including the role-7 path where no SMS was
            // requested.
            Toast.makeText(getApplicationContext(),
                    "A SMS Code was sent to you",
                    Toast.LENGTH_LONG).show();

            // Fires once the PIN view is full, so a correct code registers without pressing
            // Submit; a wrong code does nothing here and is reported only by Submit.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    // The PIN is compared as an int, so "0123" parses to 123 and matches a Value
                    // of 123.
                    int ReadOTP = Integer.parseInt("" + pinEntry.getText());
                    if (ReadOTP == RecSMSCode) {
                        IsVerified = true;
                        // Cancelling the timer keeps the delayed-SMS alert from appearing after
                        // verification succeeds.
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        pick_Dialog.dismiss();
                        showProgressDialog();
                        RegisterThisDriver(userReg);
                    }
                }
            });

            // Fill in the code automatically when the SMS arrives
            SmsReceiver.bindListener(new SmsListener() {
                @Override
                public void messageReceived(String messageText) {
                    try {
                        // Only an incoming message body of exactly four characters is copied into
                        // the PIN view, which can then fire the auto-verify listener.
                        if (messageText.length() == 4) {
                            pinEntry.setText(messageText);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            LinearResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With SendSMSCount at 1 the fallback waits 30 s; at 2 or more the delay
                    // becomes 1 ms; at 0, after verification or the fallback, no timer is started
                    // this time.
                    if (SendSMSCount > 0) {
                        if (SendSMSCount > 1) ScheduleTime = 1;
                        // The Handler is created here on the main thread so the TimerTask, which
                        // runs on the timer's own thread, can post UI work back to it.
                        handler = new Handler();
                        // Cancels an earlier timer so at most one fallback alert is pending.
                        if (timer != null) timer.cancel();
                        timer = new Timer();

                        // TimerTask.run executes off the main thread, which is why the alert is
                        // built inside a Runnable posted through handler.
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // Offer to continue without phone confirmation
                                handler.post(new Runnable() {
                                    public void run() {
                                        alertBuilder.setTitle("Alert");
                                        alertBuilder.setMessage("Due to delay in delivering SMS code you can press \"ok\" and confirm your phone later");
                                        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            // The OK path registers without a verified phone:
                                            // IsVerified stays false, so the driver record is sent
                                            // without PhoneNumber.
                                            @Override
                                            public void onClick(DialogInterface arg0, int arg1) {
                                                arg0.dismiss();
                                                pick_Dialog.dismiss();
                                                showProgressDialog();
                                                // Zero stops later resend presses from scheduling
                                                // another fallback timer.
                                                SendSMSCount = 0;
                                                RegisterThisDriver(userReg);
                                            }
                                        });
                                        alertDialog = alertBuilder.create();
                                        alertDialog.show();
                                    }
                                });
                            }

                        };
                        // Fires once after ScheduleTime milliseconds.
                        timer.schedule(timerTask, ScheduleTime);
                    }
                    // Incremented on every press, including those that started no timer.
                    SendSMSCount++;
                    Container.performClick();
                    // resend is true, so the response only updates RecSMSCode and does not rebuild
                    // the popup.
                    SendSMSCode(obj.getCellPhone() + "", true);

                    Toast.makeText(getApplicationContext(),
                            "A SMS Code was sent to you again",
                            Toast.LENGTH_LONG).show();
                }
            });

            LinearSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Container.performClick();
                    // Four digits are required before a comparison is attempted.
                    if (pinEntry.getText().length() != 4)
                        ShowAlert("Please Enter the verification code ");
                    else {
                        int ReadOTP = Integer.parseInt("" + pinEntry.getText());
                        if (ReadOTP == RecSMSCode) {
                            // Sets the flag before RegisterThisDriver so the Login callback
                            // includes the phone number.
                            IsVerified = true;
                            if (timer != null) {
                                handler.removeCallbacks(null);
                                timer.cancel();
                                timer = null;
                            }
                            pick_Dialog.dismiss();
                            showProgressDialog();
                            // Zero stops later resend presses from scheduling another fallback
                            // timer.
                            SendSMSCount = 0;
                            RegisterThisDriver(userReg);
                        } else {
                            ShowAlert("Invalid Code. Please Check");
                            // Clears the PIN view after a wrong code so a fresh code can be typed.
                            pinEntry.setText(null);
                        }
                    }
                }
            });

            LinearDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing keeps pick_Dialog set; the next ShowVerification call drops and
                    // rebuilds it.
                    pick_Dialog.dismiss();
                    Container.performClick();
                }
            });
            pick_Dialog.show();
        } else {
            if (pick_Dialog.isShowing()) {
                pick_Dialog.dismiss();
                ShowVerification();
            } else {
                pick_Dialog = null;
                ShowVerification();
            }
        }
    }

    /**
     * To set driver's registryion and login at server
     *
     * @param userReg UserRegister variable with data from this screen.
     */
    private void RegisterThisDriver(UserRegister userReg) {
        //Register this new driver
        SaveDriver(userReg, new AppController.JSONObjectCallback() {
            // Step one of three: the account exists, so its id is stored and a token is requested
            // before the driver record can be created.
            @Override
            public void onSuccess(JSONObject result) {
                //Creted This driver and now login
                try {
                    // SaveDriver's parser wraps the raw body as {"id": body}, so a string body
                    // such as "\"abc\"" is read back here as abc.
                    obj.setUser_Id(result.getString("id"));
                    Log.e("Result", result.toString());
                    // Login reads email and password from the form fields when Volley builds the
                    // body, so the fields must still hold them; they are only cleared after
                    // IncludeDriver succeeds.
                    Login(new AppController.StringRequestCallback() {
                        @Override
                        public void onSuccess(String response) {

                            try {
                                JSONObject jObject = new JSONObject(response);
                                String token = jObject.getString("access_token");
                                // IncludeDriver's Authorization header reads this token, so it
                                // must be stored before that request is queued.
                                obj.setToken(token);
                                // RegisteredDate is today as year-month-day, four, two and two
                                // digits.
                                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar calendar = new GregorianCalendar();
                                driver = new Driver();
                                driver.Email = obj.getEmail();
                                driver.UserId = obj.getUser_Id();
                                driver.RegisteredDate = dateFormat.format(calendar.getTime());
                                driver.FirstName = obj.getFirstName();
                                driver.LastName = obj.getLastName();
                                driver.CellNumber = obj.getCellPhone() + "";
                                // A null PhoneNumber is left out of Gson's output, so an
                                // unverified driver is sent with no PhoneNumber key at all.
                                if (!IsVerified)
                                    driver.PhoneNumber = null;
                                else
                                    driver.PhoneNumber = driver.CellNumber;
                                driver.SocialSecurityNumber = "";
                                driver.DriverId = 0;
                                driver.Rating = 0;
                                driver.LatitudeConfirmation = 0;
                                driver.LatitudeConfirmation = 0;
                                driver.Male = false;
                                driver.AssistantsAccompanying = 0;
                                // New driver records start with status 1, with rating, id and
                                // assistants at 0.
                                driver.StatusDriverVehicleId = 1;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //Create Driver
                            IncludeDriver(driver, new AppController.JSONObjectCallback() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    try {
                                        // The wrapped "id" holds the driver JSON object; its text
                                        // is parsed again to read DriverId, so a body
                                        // {"DriverId":42} gives driver id 42.
                                        JSONObject driverJson = new JSONObject(result.getString("id"));
                                        String Driver_ID = driverJson.getString("DriverId");
                                        obj.setDriverId(Long.parseLong(Driver_ID));
                                        // The driver is registered: no copy of the password is kept
                                        edt_Password.setText("");
                                        edt_Confirm_Password.setText("");
                                        // Runs after the two password fields are emptied, so the
                                        // Password, TempPassword and ConfirmPassword preferences
                                        // receive empty text.
                                        SetPrefCatch();
                                        Log.e("REsult", result.toString());
                                        // With a photo, the progress dialog stays up until the
                                        // upload service answers, and only then does the checklist
                                        // open; without one it opens right away.
                                        if (!picturePath.isEmpty()) {
                                            UploadImageService worker = new UploadImageService();
                                            worker.setAppActivity(getApplicationContext());
                                            worker.setParms("PersonalPhoto", "Profile");
                                            worker.SendImage("PersonalPhoto", picturePath);
                                            // The listener is set before execute so the server
                                            // response always has a receiver.
                                            worker.setListener(new ResponseListener() {
                                                @Override
                                                public void onServerResponse(String sJSON) {
                                                    Log.e("Op", "onServerResponse: " + sJSON);
                                                    hideProgressDialog();
                                                    Toast.makeText(getApplicationContext(), "Register Successfully", Toast.LENGTH_LONG).show();
                                                    startActivity(new Intent(Register.this, Document_Checklist.class));
                                                }
                                            });
                                            worker.execute();
                                        } else {
                                            hideProgressDialog();
                                            Toast.makeText(getApplicationContext(), "Register Successfully", Toast.LENGTH_LONG).show();
                                            startActivity(new Intent(Register.this, Document_Checklist.class));
                                        }
                                    } catch (Exception ex) {
                                    }
                                }

                                @Override
                                public void onError(VolleyError error) {
                                    // Error bodies arrive as the message text because
                                    // IncludeDriver's parseNetworkError copies the response body
                                    // into it.
                                    Log.e("errorDriver", error.toString());
                                    try {
                                        JSONObject errorJson = new JSONObject(error.getMessage().toString());
                                        JSONObject ModelState = errorJson.getJSONObject("ModelState");
                                        String resultName = ModelState.names().get(0).toString();
                                        JSONArray resultValue = ModelState.getJSONArray(resultName);
                                        String Error = resultValue.get(0).toString();
                                        ShowAlert(Error);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ShowAlert("Please Check the form");
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // Any token failure, including network errors, is shown as bad
                            // credentials.
                            ShowAlert("Email or password is invalid");
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // SaveDriver's parseNetworkError puts the response body into the message, which is
                // then read for its first ModelState error.
                Log.e("errorSaveDriver", error.toString());
                try {
                    JSONObject errorJson = new JSONObject(error.getMessage().toString());
                    JSONObject ModelState = errorJson.getJSONObject("ModelState");
                    String resultName = ModelState.names().get(0).toString();
                    JSONArray resultValue = ModelState.getJSONArray(resultName);
                    String Error = resultValue.get(0).toString();
                    ShowAlert(Error);
                } catch (Exception e) {
                    e.printStackTrace();
                    ShowAlert("Please Check the form");
                }
                hideProgressDialog();
            }
        });
    }

    public void Login(final AppController.StringRequestCallback callback) {
        // Token endpoint using the password grant, posted as a form rather than JSON.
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
            @Override
            public byte[] getBody() throws AuthFailureError {
                String paramsEncoding = "UTF-8";
                Map<String, String> params = new HashMap<String, String>();
                params.put("grant_type", "password");
                params.put("Username", edt_Email.getText().toString());
                params.put("Password", edt_Password.getText().toString());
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
                    ShowAlert("Server error");
                    resultRequest = false;
                    Log.e("errorLogingetBody", uee.getMessage().toString());
                    throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
                }
            }


            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError error;
                    String json = null;
                    try {
                        json = new String(volleyError.networkResponse.data,
                                HttpHeaderParser.parseCharset(volleyError.networkResponse.headers));

                    } catch (UnsupportedEncodingException e) {
                        resultRequest = false;
                        error = new VolleyError(e.getMessage());
                        return error;
                    }
                    resultRequest = false;
                    error = new VolleyError(json);
                    volleyError = error;
                }
                return volleyError;
            }
        };

        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);

        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(stringRequest);
    }

    public void IncludeDriver(Driver driver, final AppController.JSONObjectCallback callback) {
        // Flattens the driver through Gson and JSONObject into string pairs, so numbers and
        // booleans are sent as text such as "0" and "false", and null fields are absent.
        Gson gson = new Gson();
        String json = gson.toJson(driver);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // CardType, CityId and StatusDriverVehicle are never sent even when set.
                if (!key.equals("CardType") && !key.equals("CityId") && !key.equals("StatusDriverVehicle")) {
                    String value = jObject.getString(key);
                    params.put(key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the endpoint and the flattened request body.
        logs.write_To_Request("API : ", Support.GetPref(getApplication(), "AccessURL") + "/api/driver");
        logs.write_To_Request("\n\nRequest\n\n", new Gson().toJson(params) + "\n\n\n");
        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/driver";
        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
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
                // The bearer token from the Login step authorises creating the driver record.
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String jsonString;
                Response parsedResponse;
                try {
                    jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    logs.write_To_Request("\n\nResponse\n\n", jsonString + "\n\n\n");
                    // Wraps any body as {"id": body} so both object and plain-value responses
                    // become a JSONObject; a body that is not valid JSON fails here as a
                    // ParseError.
                    jsonString = "{\"id\":" + jsonString + "}";
                    parsedResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));
                }

                return parsedResponse;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // The raw body becomes the error message, decoded with the platform default
                // charset rather than the response header's charset.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                    volleyError = error;
                    resultRequest = false;
                }
                return volleyError;
            }
        };

        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        // Queued with addToRequestQueue, unlike the requests that use addToRequestQueueHigh.
        AppController.getInstance().addToRequestQueue(request);
    }


    public void SaveDriver(UserRegister userReg, final AppController.JSONObjectCallback callback) {
        // Same Gson-to-string-map flattening as IncludeDriver, but every key of the registration
        // is sent.
        Gson gson = new Gson();
        String json = gson.toJson(userReg);
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                String value = jObject.getString(key);
                params.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Passwords are kept out of the request log
        HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("Password");
        loggedParams.remove("ConfirmPassword");
        logs.write_To_Request("API : ", Support.GetPref(getApplication(), "AccessURL") + "/api/Account/Register3");
        logs.write_To_Request("\n\nResuest\n\n", new Gson().toJson(loggedParams) + "\n\n\n");

        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/Account/Register3";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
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
                // No Authorization header: the account does not exist yet, so there is no token.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String jsonString;
                Response parsedResponse;
                try {
                    jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // Same wrapping as IncludeDriver, which is why RegisterThisDriver reads the
                    // new user id from "id".
                    jsonString = "{\"id\":" + jsonString + "}";
                    parsedResponse = Response.success(new JSONObject(jsonString),
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));
                }
                return parsedResponse;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Puts the raw error body into the message so the caller can extract its
                // ModelState error.
                if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                    VolleyError error = new VolleyError(new String(volleyError.networkResponse.data));
                    volleyError = error;
                    resultRequest = false;
                }
                return volleyError;
            }
        };

        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * CheckUserType
     * checks if the user is already register
     *
     * @return nothing. acccess callback methods
     */
    public void CheckUserType(final AppController.JSONObjectCallback callback, String str_Email) {
        // Queries the role record for this email with role id 4; the email is trimmed and encoded
        // by Uri.encode.
        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/aspnetuserrolesbyemailrole?email=" + Uri.encode(str_Email.trim()) + "&roleId=4";
        // The logged URL carries the trimmed email unencoded.
        logs.write_To_Request("API : ", Support.GetPref(getApplication(), "AccessURL") + "/api/aspnetuserrolesbyemailrole?email=" + str_Email.trim() + "&roleId=4");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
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
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String jsonString;
                Response parsedResponse;
                try {
                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // A successful body without the text RoleId is replaced by {"result":"0"},
                    // which the Continue handler reads as "not registered" and answers by sending
                    // an SMS code.
                    if (!jsonString.contains("RoleId")) {
                        jsonString = "{\"result\":\"0\"}";
                        resultRequest = false;
                    } else resultRequest = true;
                    JSONObject result = null;
                    // Always true after the replacement above; a body that contains RoleId but is
                    // not valid JSON becomes a ParseError and reaches onError.
                    if (jsonString != null && jsonString.length() > 0) {
                        result = new JSONObject(jsonString);
                    }
                    parsedResponse = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parsedResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    parsedResponse = Response.error(new ParseError(je));

                }
                return parsedResponse;
            }
        };

        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(request);
    }

    /**
     * Access_Agreement()
     * access the terms and condition details
     *
     * @return nothing. acccess callback methods
     */
    public void Access_Agreement(final AppController.StringRequestCallback callback) {
        // Fetches agreement id 1 as a plain string; Agree_click strips its outer characters.
        String url = Support.GetPref(getApplication(), "AccessURL") + "/api/DriverAgreement?id=1";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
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
        );

        int socketTimeout = Vars.SocketTimeout;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(stringRequest);
    }

    /**
     * SetError
     * Set the error on the particular text feild
     * TO display the error messages
     */
    public void SetError(EditText input, String Error) {
        // EditText.setError shows the message as a popup icon on the field itself.
        input.setError(Error);
    }

    public void SetPrefCatch() {
        // Saves every form field, including the password fields, so ShowPrevValues can restore
        // them; the phone is saved unmasked.
        Support.SetPref(this, Vars.FirstName, edt_FirstName.getText().toString());
        Support.SetPref(this, Vars.LastName, edt_LastName.getText().toString());
        Support.SetPref(this, Vars.Email, edt_Email.getText().toString());
        Support.SetPref(this, Vars.ConfirmEmail, edt_Confirm_Email.getText().toString());
        Support.SetPref(this, Vars.Password, edt_Password.getText().toString());
        // TempPassword receives the same value as Password.
        Support.SetPref(this, Vars.TempPassword, edt_Password.getText().toString());
        Support.SetPref(this, Vars.ConfirmPassword, edt_Confirm_Password.getText().toString());
        // Only the digits are saved; ShowPrevValues pads them back to ten characters for the mask.
        Support.SetPref(this, Vars.Phone, edt_Phone_Number.getUnmaskedText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on pause keeps the inputs across the camera, gallery and crop screens.
        SetPrefCatch();
    }

    /**
     * Icon Change While onFocusChangeListener
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Saves all fields on every focus change, gained or lost, before updating the icon.
        SetPrefCatch();
        // Birth date also sends focus events here but has no case, so only the save above happens
        // for it.
        switch (v.getId()) {
            case R.id.edt_FirstName:
                ChangeIcon(IconFirst, hasFocus);
                break;
            case R.id.edt_LastName:
                ChangeIcon(IconLast, hasFocus);
                break;
            case R.id.edt_Email:
                ChangeIcon(IconMail, hasFocus);
                break;
            case R.id.edt_Confirm_Email:
                ChangeIcon(IconConfirmMail, hasFocus);
                break;
            case R.id.edt_Password:
                ChangeIcon(IconPassword, hasFocus);
                break;
            case R.id.edt_Confirm_Password:
                ChangeIcon(IconConfirmPassword, hasFocus);
                break;
            case R.id.edt_Phone_Number:
                ChangeIcon(IconPhone, hasFocus);
                break;
            default:
                break;
        }
    }

    /**
     * Changing the icon which it is having a focus letter will change from Edit Text to Icon
     */
    void ChangeIcon(TextView textView, boolean hasFocus) {
        // Focused fields get the accent colour, unfocused ones the grey text colour.
        if (hasFocus) {
            textView.setTextColor(getResources().getColor(R.color.colorAccent)); // set to selected icon
        } else {
            textView.setTextColor(getResources().getColor(R.color.gray_txt)); // set to un-selected icon
        }
    }

    /**
     * Read on Continue; the agreement must be ticked before the age check and server checks run.
     */
    @BindView(R.id.checkBox_Confirmation)
    CheckBox checkBox_Confirmation;


    /**
     * Show an alert to the driver
     */
    public void ShowAlert(String Message) {
        // Hiding the progress dialog here means every error path that reports through ShowAlert
        // also ends the loading state.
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
        // Resets the flag after every alert, so a later role-6 driver fetch can proceed.
        resultRequest = true;
    }

    /**
     * Handles the image picked from the camera or the gallery and the cropped result.
     *
     * @param requestCode Camera, Gallery or crop request
     * @param resultCode  result of the started activity
     * @param data        the uri of the image select
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The gallery returns a content URI; its file path is read from the DATA
                    // column of the first row.
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // picturePath is set to the original file before cropping, so a cancelled crop
                    // leaves it pointing at the uncropped image.
                    imageUri = Uri.fromFile(new File(picturePath));

                    // Opens an oval crop with guidelines, starting from the rectangle
                    // Support.getImageHeightWidth returns for the image.
                    CropImage.activity(imageUri)
                            .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                            .setCropShape(CropImageView.CropShape.OVAL)
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(Register.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Failed to load", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                try {
                    Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // MaterialCamera returns a file URI, so its path is the saved image file.
                picturePath = data.getData().getPath();
                imageUri = Uri.fromFile(new File(picturePath));
                CropImage.activity(imageUri)
                        .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                        .setCropShape(CropImageView.CropShape.OVAL)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(Register.this);
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (resultCode == RESULT_CANCELED)
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Reads the crop library's result from the returned intent.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    //Getting the cropped Bitmap
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    // The cropped bitmap is saved by Support.SaveImage and its path replaces
                    // picturePath and the UserImage preference, so the upload and ShowPrevValues
                    // use the cropped file.
                    picturePath = Support.SaveImage(bitmap);
                    Support.SetPref(this, Vars.UserImage, picturePath);
                    Picasso.with(getApplicationContext()).load(new File(picturePath)).fit().into(img_Users);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Failed to load", Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop failure shows the library's error message.
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears the wrapped layout's error and resets the field background after every text change.
     */
    private class MyTextWatcher implements TextWatcher {
        EditText edt;
        TextInputLayout input;

        public MyTextWatcher(EditText edt, TextInputLayout input) {
            this.edt = edt;
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the error text and also disables the error slot, so the layout gives back the
            // space the error used.
            input.setError("");
            input.setErrorEnabled(false);
            edt.setBackground(getResources().getDrawable(R.drawable.edittext_wt));
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its configured fonts apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
