/*
 * Lets a driver edit one of their vehicles or insert a new one, using Volley requests that carry a
 * bearer token. When AppController's edit vehicle id is above zero, onCreate loads the vehicle,
 * its pending change record and the brand and class lists into the form. Update then refetches the
 * vehicle, overlays the form on it and sends a PUT. When the id is zero the form starts empty, and
 * Insert validates, POSTs the vehicle and uploads three images one after another. The callbacks
 * share vehicle, vehicleTemp, the id arrays that mirror the spinners, and the errorMessage and
 * resultRequest pair that ShowAlert reads.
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
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.model.Vehicle;
import com.dalletix.driver.model.VehicleBrand;
import com.dalletix.driver.model.VehicleClass;
import com.dalletix.driver.model.VehicleTemp;
import com.dalletix.driver.services.ResponseListener;
import com.dalletix.driver.services.UploadImageService;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class VehicleActivity extends AppCompatActivity implements View.OnClickListener {

  /**
   * The widgets ending in 2 only display the pending change record loaded by GetVehicleTemp.
   * spinBrand2 and spinClass2 are text fields holding a brand name and a capacity label, not
   * spinners. The unsuffixed widgets are the editable form read by CheckForm, onClick and
   * UpdateVehicle.
   */
  private EditText                         txtVehicleName, txtVehicleLicenseExpiration, txtInsurancePolicyExpiration, txtPlate, txtVehicleLicense,
      txtInsurancePolicy,txtVehicleName2, txtVehicleLicenseExpiration2, txtInsurancePolicyExpiration2,
      txtPlate2,txtYear2, txtVehicleLicense2, spinBrand2,spinClass2,txtInsurancePolicy2;
  /**
   * Every request flow shares this one dialog. showProgressDialog and hideProgressDialog check
   * isShowing first, so repeated shows or hides do nothing extra.
   */
  private ProgressDialog                   pDialog;
  /**
   * Every alert reuses this builder, and each one first sets title, message and OK button again,
   * so settings from one alert are replaced before the next is created.
   */
  private AlertDialog.Builder alertBuilder;
  /**
   * Holds only the most recently created alert; creating a new one replaces the reference without
   * closing the previous dialog.
   */
  private AlertDialog alertDialog;
  private TextView                         btnVehicleLicense, btnInsurancePolicy, btnUpdateVehicle,btnDeleteVehicle, lnkChangePicture,lblBrand2,lblClass2,txtForApproved2,txtChangeEvaluation2,txtChangeLimitDate2;
  private Button btnVehicleLicense2, btnInsurancePolicy2;
  private Spinner spinBrand, spinClass;
  /**
   * Year picker whose positions index straight into Brand_Year; position 0 means no year has been
   * chosen.
   */
  Spinner txtYear;
  /**
   * Server copy of the vehicle being edited, replaced by each successful GetVehicle. In insert
   * mode it stays null until the Insert button builds a new Vehicle. The document buttons read its
   * image URLs, so in edit mode they need the first GetVehicle to have returned.
   */
  private Vehicle                          vehicle;
  /**
   * Pending change record decoded by GetVehicleTemp; it stays null until a response carrying a
   * VehicleId arrives.
   */
  private VehicleTemp                          vehicleTemp;
  /**
   * Tells ShowAlert() what to show. True replaces errorMessage with the connectivity text. False
   * keeps the message that a validation step or save result left there. Both ShowAlert overloads
   * set it back to true.
   */
  private boolean                       resultRequest = true;
  ArrayAdapter<String> Year_Adapter;
  /**
   * Holds "Select" at index 0, followed by years with the newest first, as built by SetYear.
   */
  ArrayList<String> Brand_Year = new ArrayList<>();
  /**
   * Both adapters start empty and are filled by the brand and class callbacks. Each entry's
   * position matches the same index in brandIdArray or classIdArray.
   */
  private ArrayAdapter<String> listAdapterBrand;
  private ArrayAdapter<String> listAdapterClass;
  /**
   * Application-wide state: the edit vehicle id (0 means insert), driver id, token, last activity
   * and the local paths of images chosen on the upload screen.
   */
  AppController                        obj;
  /**
   * Message for the next ShowAlert() call when resultRequest is false; ShowAlert() clears it after
   * showing it.
   */
  private String errorMessage;
  /**
   * Pattern MM-dd-yyyy in the US locale. The date pickers write with it and CheckForm parses the
   * same pattern, so a picked expiration always has this shape.
   */
  private SimpleDateFormat                 dateFormatter;
  /**
   * Rebuilt on each tap of an expiration field, so the picker that opens writes back into the
   * field that was tapped.
   */
  private DatePickerDialog.OnDateSetListener dpd;
  ImageView imgVehicle;
  Intent intent;
  String lastActivity;
  String param;
  private DateValidator dateValidator;
  /**
   * Server ids stored in adapter order, so a spinner position turns into an id by indexing. Each
   * array stays null until its list has loaded.
   */
  int[] brandIdArray, classIdArray;
  /**
   * Rows for pending values. GetVehicleTemp makes a row visible only when the matching value is
   * present.
   */
  private LinearLayout layoutDisaprovation2,layoutLimitDate2, layoutVehicle2,
      layoutYear2, layoutRegistration21, layoutRegistration22,layoutInsurance21, layoutInsurance22;
  private CheckBox checkChangePicture, chkVehicleLicense, chkInsurancePolicy, chkUploadCertificate,checkChangePicture2, chkVehicleLicense2, chkInsurancePolicy2, chkUploadCertificate2;
  /**
   * Request code for the upload screen, matched in onActivityResult.
   */
  private int               REQUEST_IMAGE_UPLOAD = 90;
  /**
   * Shown when the loaded vehicle has status 7. Hidden for status 2 and in insert mode.
   */
  TextView ApprovedDisapproved;

  /**
   * Connects the widgets and shared dialogs, then branches on the edit vehicle id. Above zero, it
   * loads the vehicle and its pending record. Otherwise it prepares an empty insert form with the
   * brand and class lists.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_vehicle);
    // Closes a keyboard left open by a view that already has focus when the screen is created.
    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (this.getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }
    txtVehicleName = (EditText) findViewById(R.id.txtVehicleName);
    txtYear = (Spinner) findViewById(R.id.txtYear) ;
    txtPlate = (EditText) findViewById(R.id.txtPlate);
    spinBrand = (Spinner) findViewById(R.id.spinBrand) ;
    spinClass = (Spinner) findViewById(R.id.spinClass) ;
    imgVehicle = (ImageView) findViewById(R.id.imgVehicle) ;
    ApprovedDisapproved = (TextView) findViewById(R.id.ApprovedDisapproved);
    txtInsurancePolicy = (EditText) findViewById(R.id.txtInsurancePolicy);
    txtInsurancePolicyExpiration = (EditText) findViewById(R.id.txtInsurancePolicyExpiration);
    // Typing is turned off and touch focus is refused, so a tap reaches the click listener below
    // and opens a date picker instead of the keyboard. The license expiration field gets the same
    // treatment.
    txtInsurancePolicyExpiration.setInputType(InputType.TYPE_NULL);
    txtInsurancePolicyExpiration.setFocusableInTouchMode(false);
    txtVehicleLicense = (EditText) findViewById(R.id.txtVehicleLicense);
    txtVehicleLicenseExpiration = (EditText) findViewById(R.id.txtVehicleLicenseExpiration);
    btnVehicleLicense = (TextView) findViewById(R.id.btnVehicleLicense);
    btnVehicleLicense.setOnClickListener(this);
    btnInsurancePolicy = (TextView) findViewById(R.id.btnInsurancePolicy);
    btnInsurancePolicy.setOnClickListener(this);
    btnUpdateVehicle = (TextView) findViewById(R.id.btnUpdateVehicle);
    btnUpdateVehicle.setOnClickListener(this);
    btnDeleteVehicle = (TextView) findViewById(R.id.btnDeleteVehicle);
    btnDeleteVehicle.setOnClickListener(this);
    lnkChangePicture = (TextView) findViewById(R.id.lnkChangePicture);
    lnkChangePicture.setOnClickListener(this);
    txtVehicleLicenseExpiration.setInputType(InputType.TYPE_NULL);
    txtVehicleLicenseExpiration.setFocusableInTouchMode(false);
    checkChangePicture = (CheckBox) findViewById(R.id.checkChangePicture);
    chkVehicleLicense = (CheckBox) findViewById(R.id.chkVehicleLicense);
    chkInsurancePolicy = (CheckBox) findViewById(R.id.chkInsurancePolicy);
    txtForApproved2 = (TextView) findViewById(R.id.txtForApproved2);
    txtChangeLimitDate2 = (TextView) findViewById(R.id.txtChangeLimitDate2);
    txtChangeEvaluation2 = (TextView) findViewById(R.id.txtChangeEvaluation2);
    txtForApproved2 = (TextView) findViewById(R.id.txtForApproved2);
    lblBrand2 = (TextView) findViewById(R.id.lblBrand2);
    lblClass2 = (TextView) findViewById(R.id.lblClass2);
    txtVehicleName2 = (EditText) findViewById(R.id.txtVehicleName2);
    txtYear2 = (EditText) findViewById(R.id.txtYear2) ;
    txtPlate2 = (EditText) findViewById(R.id.txtPlate2);
    spinBrand2 = (EditText) findViewById(R.id.spinBrand2) ;
    spinClass2 = (EditText) findViewById(R.id.spinClass2) ;
    txtVehicleLicense2 = (EditText) findViewById(R.id.txtVehicleLicense2);
    txtVehicleLicenseExpiration2 = (EditText) findViewById(R.id.txtVehicleLicenseExpiration2);
    txtInsurancePolicy2 = (EditText) findViewById(R.id.txtInsurancePolicy2);
    txtInsurancePolicyExpiration2 = (EditText) findViewById(R.id.txtInsurancePolicyExpiration2);
    checkChangePicture2 = (CheckBox) findViewById(R.id.checkChangePicture2);
    chkVehicleLicense2 = (CheckBox) findViewById(R.id.chkVehicleLicense2);
    chkInsurancePolicy2 = (CheckBox) findViewById(R.id.chkInsurancePolicy2);
    layoutDisaprovation2 = (LinearLayout) findViewById(R.id.layoutDisaprovation2);
    layoutLimitDate2 = (LinearLayout) findViewById(R.id.layoutLimitDate2);
    layoutVehicle2 = (LinearLayout) findViewById(R.id.layoutVehicle2);
    layoutYear2 = (LinearLayout) findViewById(R.id.layoutYear2);
    layoutRegistration21 = (LinearLayout) findViewById(R.id.layoutRegistration21);
    layoutRegistration22 = (LinearLayout) findViewById(R.id.layoutRegistration22);
    layoutInsurance21 = (LinearLayout) findViewById(R.id.layoutInsurance21);
    layoutInsurance22 = (LinearLayout) findViewById(R.id.layoutInsurance22);
    // The cast requires the application class to be AppController; every request URL id, token and
    // image path below goes through this object.
    obj = (AppController) getApplicationContext();
    // Clears the local image paths so an insert requires images picked during this visit to the
    // screen. CheckForm tests these paths when getEditVehicieId is 0.
    obj.setStr_Reg_Path_Vehicle_Insurance("");
    obj.setStr_Reg_Path_Vehicle_Registration("");
    obj.setStr_Reg_Path_Vehicle_Side("");
    // A tap on the license expiration field opens a date picker instead of accepting typed text.
    txtVehicleLicenseExpiration.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Created here, not once in onCreate, so its closure targets this field. dateFormatter
        // produces the MM-dd-yyyy text that CheckForm later parses.
        dpd = new DatePickerDialog.OnDateSetListener() {
          @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            txtVehicleLicenseExpiration.setText(dateFormatter.format(newDate.getTime()));
          }
        };
        // Opens the picker on the date already in the field. Calendar months are zero-based, which
        // DatePickerDialog also expects: a field starting with 03-15 gives month 2 and day 15.
        if(txtVehicleLicenseExpiration.getText().length()> 0){
          String stringdate = txtVehicleLicenseExpiration.getText().toString();
          SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
          Date driverDate = new Date();
          Calendar calendar = new GregorianCalendar();
          int day = 0, month = 0, year =0;
          try {
            driverDate = df.parse(stringdate);
            calendar.setTime(driverDate);
            day = calendar.get(Calendar.DATE);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
          } catch (ParseException e) {
            e.printStackTrace();
          }
          DatePickerDialog d = new DatePickerDialog(VehicleActivity.this,
              dpd, year, month, day);
          d.show();
        }else{
          SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
          Date driverDate = new Date();
          // An empty field opens the picker on today's date in the default time zone.
          Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
          int year = calendar.get(Calendar.YEAR);
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DAY_OF_MONTH);
          DatePickerDialog d = new DatePickerDialog(VehicleActivity.this,
              dpd, year, month, day);
          d.show();
        }
      }
    });
    // Same picker flow as the license expiration field, writing into the insurance expiration
    // field.
    txtInsurancePolicyExpiration.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dpd = new DatePickerDialog.OnDateSetListener() {
          @Override public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            txtInsurancePolicyExpiration.setText(dateFormatter.format(newDate.getTime()));
          }
        };if(txtInsurancePolicyExpiration.getText().length()> 0){
          String stringdate = txtInsurancePolicyExpiration.getText().toString();
          SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
          Date driverDate = new Date();
          Calendar calendar = new GregorianCalendar();
          int day = 0, month = 0, year =0;
          try {
            driverDate = df.parse(stringdate);
            calendar.setTime(driverDate);
            day = calendar.get(Calendar.DATE);
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
          } catch (ParseException e) {
            e.printStackTrace();
          }
          DatePickerDialog d = new DatePickerDialog(VehicleActivity.this,
              dpd, year, month, day);
          d.show();
        }else{
          SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
          Date driverDate = new Date();
          Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
          int year = calendar.get(Calendar.YEAR);
          int month = calendar.get(Calendar.MONTH);
          int day = calendar.get(Calendar.DAY_OF_MONTH);
          DatePickerDialog d = new DatePickerDialog(VehicleActivity.this,
              dpd, year, month, day);
          d.show();
        }
      }
    });
    // Not cancelable, so the driver cannot dismiss it while a request is running; only the code
    // hides it.
    pDialog = new ProgressDialog(this);
    pDialog.setMessage("Loading...");
    pDialog.setCancelable(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    dateFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
    alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle("Alert");
    alertBuilder = new AlertDialog.Builder(this);
    // Created empty, with android.R.id.text1 as the text view inside the custom item layout. The
    // list callbacks add entries later.
    listAdapterBrand = new ArrayAdapter<>(this, R.layout.spinner_item,
        android.R.id.text1);
    listAdapterBrand.setDropDownViewResource(R.layout.spinner_dropdown_item);
    listAdapterClass = new ArrayAdapter<>(this, R.layout.spinner_item,
        android.R.id.text1);
    listAdapterClass.setDropDownViewResource(R.layout.spinner_dropdown_item);
    // Must run before the GetVehicle callback, which searches Brand_Year to select the vehicle's
    // year.
    SetYear();
    // Edit mode shows the delete button and starts the vehicle request and the pending record
    // request. The two lists are requested once the vehicle arrives.
    if(obj.getEditVehicieId()>0){
      btnDeleteVehicle.setVisibility(View.VISIBLE);
      GetVehicle(new AppController.JSONObjectCallback() {
        @Override
        public void onSuccess(JSONObject result) {
          try {
            // Decoded with Gson; every later step in this callback reads the decoded vehicle
            // field.
            Gson gson = new Gson();
            Type vehicleType = new TypeToken<Vehicle>() {
            }.getType();
            vehicle = gson.fromJson(result.toString(), vehicleType);
            // Status 7 shows the evaluation label. The server sends dates as yyyy-MM-dd. When
            // ChangeLimitDate is present and still ahead of now, an alert tells the driver to look
            // at the evaluation shown below the update button.
            if(vehicle.StatusDriverVehicleId == 7){
              ApprovedDisapproved.setVisibility(View.VISIBLE);
              Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
              final int year = calendar.get(Calendar.YEAR);
              final int month = calendar.get(Calendar.MONTH)+1;
              final int day = calendar.get(Calendar.DAY_OF_MONTH);
              SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
              Date driverDate = new Date();
              Calendar changeCalendar = new GregorianCalendar();
              int day1 = 0, month1 = 0, year1 =0;
              if (vehicle.ChangeLimitDate != null){
                try {
                  // If parsing fails, driverDate keeps the moment it was created. Now is taken
                  // later, so the before check is false and no alert appears.
                  driverDate = df.parse(vehicle.ChangeLimitDate);
                  changeCalendar.setTime(driverDate);
                } catch (ParseException e) {
                  e.printStackTrace();
                }
                Date now = new Date();
                if(now.before(driverDate)) {
                  errorMessage = "Your request has evaluated, see it below Update button";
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
              else {
                if (year != year1 || month != month1 || day != day1) {
                  errorMessage = "You have changed this Vehicle data and we haven't evaluated yet !";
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
            }
            else{
              // Status 2 hides the label explicitly; any other status leaves its layout visibility
              // as it is.
              if(vehicle.StatusDriverVehicleId == 2) {
                ApprovedDisapproved.setVisibility(View.GONE);
              }
            }
            // A URL containing http is used as it is; a relative path gets the AccessURL
            // preference in front. The loader requests at most 100 by 60 pixels and shows the
            // default shape drawable while loading. The 0 argument means no error image.
            ImageLoader imageLoader = AppController.getInstance().getImageLoader();
            final String urlImage;
            if(vehicle.SidePhotoVehicleURL.contains("http")){
              urlImage= vehicle.SidePhotoVehicleURL;
            }else{
              urlImage= Support.GetPref(getApplication(),"AccessURL")+vehicle.SidePhotoVehicleURL;
            }
            imageLoader.get(urlImage, ImageLoader.getImageListener(imgVehicle,
                R.drawable.abc_btn_default_mtrl_shape, 0), 100, 60);
            txtVehicleName.setText(vehicle.VehicleName);
            // Selects the entry whose text equals the year. A year older than the window SetYear
            // builds finds no match, and the spinner stays on Select.
            if (vehicle.VericleYear > 0) {
              for(int i = 0; i < Brand_Year.size(); i++){
                if(Brand_Year.get(i).equals("" + vehicle.VericleYear)){
                  txtYear.setSelection(i);
                }
              }
            }
            txtPlate.setText(vehicle.PlateNumber);
            txtVehicleLicense.setText(vehicle.VehicleLicenseNumber);
            // Server dates arrive as yyyy-MM-dd and are rewritten as MM-dd-yyyy to match the
            // pickers and CheckForm. For the license, a failed parse leaves finalDate empty, so
            // the field is cleared.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date myDate = new Date();
            String finalDate = "";
            if (vehicle.VehicleLicenseExpiration != null){
              try
              {
                myDate = dateFormat.parse(vehicle.VehicleLicenseExpiration);
                SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                finalDate = timeFormat.format(myDate);
              } catch (ParseException e){
                e.printStackTrace();
              }
              txtVehicleLicenseExpiration.setText(finalDate);
            }
            txtInsurancePolicy.setText(vehicle.InsurancePolicyNumber);
            if(vehicle.InsurancePolicyExpiration != null){
              try
              {
                myDate = dateFormat.parse(vehicle.InsurancePolicyExpiration);
                SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                finalDate = timeFormat.format(myDate);
              } catch (Exception e){
                e.printStackTrace();
              }
              txtInsurancePolicyExpiration.setText(finalDate);
            }
            // The lists are requested only inside this callback so each entry can be compared with
            // the loaded vehicle's brand and class ids.
            GetVehicleBrand(new AppController.JSONArrayCallback() {
              @Override
              public void onSuccess(JSONArray response) {
                try {
                  Gson gson = new Gson();
                  Type listType = new TypeToken<List<VehicleBrand>>() {
                  }.getType();
                  List<VehicleBrand> listJson = gson.fromJson(response.toString(), listType);
                  // Filled in step with the adapter, so index i in both refers to the same brand.
                  brandIdArray = new int[listJson.size()];
                  int brandPosition = 0;
                  for (int i = 0; i < listJson.size(); i++) {
                    brandIdArray[i] = listJson.get(i).VehicleBrandId;
                    listAdapterBrand.add(listJson.get(i).VehicleBrandName.toString());
                    // The vehicle's brand is selected once the adapter is attached, because
                    // setAdapter resets the selection to the first item.
                    if(vehicle.VehicleBrandId == listJson.get(i).VehicleBrandId) {
                      brandPosition = i;
                    }
                  }
                  spinBrand.setAdapter(listAdapterBrand);
                  spinBrand.setSelection(brandPosition);
                }catch (JsonParseException e) {
                  Log.e("errorGetVehicleBrand", e.toString());
                  ShowAlert();
                }
              }
              @Override
              public void onError(VolleyError error) {
                Log.e("errorGetVehicleBrand", error.toString());
                ShowAlert();
              }
            });

            GetVehicleClass(new AppController.JSONArrayCallback() {
              @Override
              public void onSuccess(JSONArray response) {
                try {
                  Gson gson = new Gson();
                  Type listType = new TypeToken<List<VehicleClass>>() {
                  }.getType();
                  List<VehicleClass> listJson = gson.fromJson(response.toString(), listType);
                  classIdArray = new int[listJson.size()];
                  int classPosition = 0;
                  for (int i = 0; i < listJson.size(); i++) {
                    classIdArray[i] = listJson.get(i).VehicleClassId;
                    // Classes are listed by capacity range, so a class with capacities 1 and 4
                    // appears as "1 / 4". classIdArray maps the chosen label back to its id.
                    String Capacity = String.valueOf(listJson.get(i).InitialCapacity)+" / "+ String.valueOf(listJson.get(i).FinalCapacity);
                    listAdapterClass.add(Capacity);
                    if(vehicle.VehicleClassId == listJson.get(i).VehicleClassId) {
                      classPosition = i;
                    }
                  }
                  // The position stays 0, the first class, when no class matches the vehicle.
                  spinClass.setAdapter(listAdapterClass);
                  spinClass.setSelection(classPosition);
                }catch (JsonParseException e) {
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
          }catch (JsonParseException e) {
            // A decode failure goes to ShowAlert() while resultRequest is true, so the driver sees
            // the connectivity text.
            Log.e("errorGetVehicle", e.toString());
            ShowAlert();
          }
        }
        @Override
        public void onError(VolleyError error) {
          Log.e("errorGetVehicle", error.toString());
          ShowAlert();
        }
      });
      // Runs alongside GetVehicle. It writes only vehicleTemp and the 2 widgets, so the two
      // responses may arrive in either order.
      GetVehicleTemp();

    }
    else {
      // Insert mode loads no vehicle. The lists fill the spinners with their first entries
      // selected, and the button and link are relabelled for inserting.
      ApprovedDisapproved.setVisibility(View.GONE);
      // Both list requests share the one dialog, and whichever list answers first hides it.
      showProgressDialog();
      GetVehicleBrand(new AppController.JSONArrayCallback() {
        @Override
        public void onSuccess(JSONArray response) {
          try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<VehicleBrand>>() {
            }.getType();
            List<VehicleBrand> listJson = gson.fromJson(response.toString(), listType);
            // Same id-to-position mapping as edit mode, with no entry preselected.
            brandIdArray = new int[listJson.size()];
            for (int i = 0; i < listJson.size(); i++) {
              brandIdArray[i] = listJson.get(i).VehicleBrandId;
              listAdapterBrand.add(listJson.get(i).VehicleBrandName.toString());
            }
            spinBrand.setAdapter(listAdapterBrand);
            hideProgressDialog();
          }catch (JsonParseException e) {
            Log.e("errorGetVehicleBrand", e.toString());
            ShowAlert();
          }
        }
        @Override
        public void onError(VolleyError error) {
          Log.e("errorGetVehicleBrand", error.toString());
          ShowAlert();
        }
      });
      showProgressDialog();
      GetVehicleClass(new AppController.JSONArrayCallback() {
        @Override
        public void onSuccess(JSONArray response) {
          try {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<VehicleClass>>() {
            }.getType();
            List<VehicleClass> listJson = gson.fromJson(response.toString(), listType);
            classIdArray = new int[listJson.size()];
            for (int i = 0; i < listJson.size(); i++) {
              classIdArray[i] = listJson.get(i).VehicleClassId;
              String className = String.valueOf(listJson.get(i).InitialCapacity)+" / "+ String.valueOf(listJson.get(i).FinalCapacity);
              listAdapterClass.add(className);
            }
            spinClass.setAdapter(listAdapterClass);
            hideProgressDialog();
          }catch (JsonParseException e) {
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
      // Only the labels change. onClick still dispatches on the view id and chooses insert or
      // update from the edit vehicle id.
      btnUpdateVehicle.setText("Insert");
      lnkChangePicture.setText("Insert Picture" );
    }
  }
/** Hides the soft keyboard. */
  public void HideKeypad(View view) {
    // The view argument is not read; only the activity is passed on.
    Support.hideKeyboard(this);
  }

  /**
   * Builds the year choices: "Select", then the current year down to 17 years earlier, 19 entries
   * in all. With current year Y the list is Select, Y, Y-1 through Y-17, so position 1 is Y and
   * position 18 is Y-17.
   */
  private void SetYear(){

    Calendar calendar = Calendar.getInstance();
    Calendar calendarlimit = Calendar.getInstance();
    calendarlimit.add(Calendar.YEAR, -17);

    // Clearing first keeps a repeated call from appending a second run of years.
    Brand_Year.clear();
    Brand_Year.add("Select");
    for(int i = calendar.get(Calendar.YEAR); i >= calendarlimit.get(Calendar.YEAR); i--) {
      Brand_Year.add(""+i);
    }

    // The adapter wraps Brand_Year itself, so spinner positions and list indexes match.
    Year_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Brand_Year);
    Year_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    txtYear.setAdapter(Year_Adapter);
  }

  /**
   * Loads the pending change record and reveals a row for each value it carries. An empty body
   * becomes an empty object in the request's parser, so has("VehicleId") is false and nothing is
   * shown.
   */
  private void GetVehicleTemp(){
    GetVehicleTemp(new AppController.JSONObjectCallback() {
      @Override
      public void onSuccess(JSONObject result) {
        try {
          if(result.has("VehicleId") ) {
              // The approval notice appears as soon as a pending record exists, before any field
              // is checked.
              txtForApproved2.setVisibility(View.VISIBLE);
              Gson gson = new Gson();
              Type vehicleTempType = new TypeToken<VehicleTemp>() {
              }.getType();
              vehicleTemp = gson.fromJson(result.toString(), vehicleTempType);
              // The photo row appears only when the pending record holds a photo URL. The URL is
              // built by the same rule as the main vehicle image.
              if(vehicleTemp.SidePhotoVehicleURL != null) {
                ImageView imgVehicle2 = (ImageView) findViewById(R.id.imgVehicle2);
                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                final String urlImage;
                if(vehicleTemp.SidePhotoVehicleURL.contains("http")){
                  urlImage= vehicleTemp.SidePhotoVehicleURL;
                }else{
                  urlImage= Support.GetPref(getApplication(),"AccessURL")+vehicleTemp.SidePhotoVehicleURL;
                }
                imageLoader.get(urlImage, ImageLoader.getImageListener(imgVehicle2,
                    R.drawable.abc_btn_default_mtrl_shape, 0), 100, 60);
                imgVehicle2.setVisibility(View.VISIBLE);
              }
                // Each non-null value fills its widget and shows its row; a year of zero or less
                // counts as absent.
                if (vehicleTemp.VehicleName != null) {
                  txtVehicleName2.setText(vehicleTemp.VehicleName);
                  layoutVehicle2.setVisibility(View.VISIBLE);
                }
                if (vehicleTemp.VericleYear > 0) {
                  txtYear2.setText(Integer.toString(vehicleTemp.VericleYear));
                  layoutYear2.setVisibility(View.VISIBLE);
                }
                // The plate shares the year row, so either value makes that row visible.
                if (vehicleTemp.PlateNumber != null) {
                  txtPlate2.setText(vehicleTemp.PlateNumber);
                  layoutYear2.setVisibility(View.VISIBLE);
                }
                if (vehicleTemp.VehicleLicenseNumber != null) {
                  txtVehicleLicense2.setText(vehicleTemp.VehicleLicenseNumber);
                  layoutRegistration21.setVisibility(View.VISIBLE);
                  layoutRegistration22.setVisibility(View.VISIBLE);
                }
                // Same conversion from the server's yyyy-MM-dd to MM-dd-yyyy as the main form.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String myExpiration = "";
                Date myDate = new Date();
                if (vehicleTemp.VehicleLicenseExpiration != null) {
                  try {
                    myDate = df.parse(vehicleTemp.VehicleLicenseExpiration);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                    myExpiration = timeFormat.format(myDate);
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                  txtVehicleLicenseExpiration2.setText(myExpiration);
                  layoutRegistration21.setVisibility(View.VISIBLE);
                  layoutRegistration22.setVisibility(View.VISIBLE);
                }
                Calendar changeCalendar = new GregorianCalendar();
                // An observation is shown together with the change limit date, which is converted
                // to MM-dd-yyyy like the other dates.
                if (vehicleTemp.Observation != null) {
                  txtChangeEvaluation2.setText(vehicleTemp.Observation);
                  layoutDisaprovation2.setVisibility(View.VISIBLE);
                  try {
                    myDate = df.parse(vehicleTemp.ChangeLimitDate);
                    changeCalendar.setTime(myDate);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                    myExpiration = timeFormat.format(myDate);
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                  txtChangeLimitDate2.setText(myExpiration);
                  layoutLimitDate2.setVisibility(View.VISIBLE);
                }
                if (vehicleTemp.InsurancePolicyNumber != null) {
                  txtInsurancePolicy2.setText(vehicleTemp.InsurancePolicyNumber);
                  layoutInsurance21.setVisibility(View.VISIBLE);
                  layoutInsurance22.setVisibility(View.VISIBLE);
                }
                if (vehicleTemp.InsurancePolicyExpiration != null) {
                  try {
                    myDate = df.parse(vehicleTemp.InsurancePolicyExpiration);
                    SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
                    myExpiration = timeFormat.format(myDate);
                  } catch (ParseException e) {
                    e.printStackTrace();
                  }
                  txtInsurancePolicyExpiration2.setText(myExpiration);
                  layoutInsurance21.setVisibility(View.VISIBLE);
                  layoutInsurance22.setVisibility(View.VISIBLE);
                }
            // The lists are fetched again only to turn the pending brand and class ids into
            // labels. The main spinners, adapters and id arrays are left untouched.
            GetVehicleBrand(new AppController.JSONArrayCallback() {
              @Override
              public void onSuccess(JSONArray response) {
                try {
                  Gson gson = new Gson();
                  Type listType = new TypeToken<List<VehicleBrand>>() {
                  }.getType();
                  List<VehicleBrand> listJson = gson.fromJson(response.toString(), listType);
                  for (int i = 0; i < listJson.size(); i++) {
                    // Only a matching id reveals the brand widgets, so an id missing from the list
                    // leaves them hidden.
                    if (vehicleTemp.VehicleBrandId == listJson.get(i).VehicleBrandId) {
                      spinBrand2.setText(listJson.get(i).VehicleBrandName);
                      lblBrand2.setVisibility(View.VISIBLE);
                      spinBrand2.setVisibility(View.VISIBLE);
                    }
                  }
                }catch (JsonParseException e) {
                  Log.e("errorGetVehicleBrand", e.toString());
                  ShowAlert();
                }
              }
              @Override
              public void onError(VolleyError error) {
                Log.e("errorGetVehicleBrand", error.toString());
                ShowAlert();
              }
            });

            GetVehicleClass(new AppController.JSONArrayCallback() {
              @Override
              public void onSuccess(JSONArray response) {
                try {
                  Gson gson = new Gson();
                  Type listType = new TypeToken<List<VehicleClass>>() {
                  }.getType();
                  List<VehicleClass> listJson = gson.fromJson(response.toString(), listType);
                  for (int i = 0; i < listJson.size(); i++) {
                    String Capacity = String.valueOf(listJson.get(i).InitialCapacity)+" / "+ String.valueOf(listJson.get(i).FinalCapacity);
                    if(vehicleTemp.VehicleClassId == listJson.get(i).VehicleClassId) {
                      spinClass2.setText(Capacity);
                      lblClass2.setVisibility(View.VISIBLE);
                      spinClass2.setVisibility(View.VISIBLE);
                    }
                  }
                }catch (JsonParseException e) {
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
          }
         }
        catch(JsonParseException e) {
          Log.e("errorGetVehicle", e.toString());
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

  /**
   * The isShowing check keeps nested flows that each call show from stacking dialogs.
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
   * Every menu item, including the Up arrow enabled in onCreate, records ListVehicle as the last
   * activity and opens MenuPageActivity. The item is not inspected, and the event is always
   * reported as handled.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intent i = new Intent(this, MenuPageActivity.class);
    obj.setLastActivity("ListVehicle");
    startActivity(i);
    return true;
  }

  /**
   * Dismissing here keeps the dialog's window from outliving the activity when the screen closes
   * mid-request. Any exception during dismissal is only printed.
   */
  @Override
  protected void onDestroy() {
    try
    {
      if ( (pDialog!=null) && pDialog.isShowing() )
        pDialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    super.onDestroy();
  }

  /**
   * Touches that no child view consumes close the keyboard; returning true consumes the event.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    if (this.getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    }
    return true;
  }


  /**
   * Dispatches the document buttons, save and delete by view id.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // In edit mode the current form is saved first with UpdateVehicle(false). That call is
    // asynchronous, so the upload screen opens before the save completes. The upload screen gets
    // the document kind in param and the current approved image URL in approved_path, which is
    // empty when the vehicle has none.
    case R.id.lnkChangePicture:
      if(obj.getEditVehicieId()>0){
        UpdateVehicle(false);
      }
      intent = new Intent(VehicleActivity.this, UploadDocumentsWithPreviewActivity.class);
      intent.putExtra("lastActivity", "Vehicle");
      if(obj.getEditVehicieId() != 0) {
        String urlImage = "";
        // Same URL rule as the displayed image: a URL containing http is used as it is, otherwise
        // AccessURL is put in front.
        if ((vehicle.SidePhotoVehicleURL  != null) && (!vehicle.SidePhotoVehicleURL .isEmpty())) {
          if(vehicle.SidePhotoVehicleURL .contains("http")){
            urlImage= vehicle.SidePhotoVehicleURL;
          }else{
            urlImage= Support.GetPref(this,"AccessURL")+vehicle.SidePhotoVehicleURL;
          }
        }
        intent.putExtra("approved_path", urlImage);
      }
      intent.putExtra("param", "VehicleImage");
      startActivityForResult(intent, REQUEST_IMAGE_UPLOAD);
      break;
    // Same flow as the picture link, for the registration image with param VehicleLicense.
    case R.id.btnVehicleLicense:
      if(obj.getEditVehicieId()>0){
        UpdateVehicle(false);
      }
      intent = new Intent(VehicleActivity.this, UploadDocumentsWithPreviewActivity.class);
      if(obj.getEditVehicieId() != 0) {
          String urlImage = "";
          if ((vehicle.VehicleLicenseImageURL != null) && (!vehicle.VehicleLicenseImageURL.isEmpty())) {
            if(vehicle.VehicleLicenseImageURL.contains("http")){
                urlImage= vehicle.VehicleLicenseImageURL;
              }else{
                urlImage= Support.GetPref(this,"AccessURL")+vehicle.VehicleLicenseImageURL;
              }
          }
          intent.putExtra("approved_path", urlImage);
      }
      intent.putExtra("lastActivity", "Vehicle");
      intent.putExtra("param", "VehicleLicense");
      startActivityForResult(intent, REQUEST_IMAGE_UPLOAD);
      break;
    // Same flow for the insurance image with param InsurancePolicy.
    case R.id.btnInsurancePolicy:
      if(obj.getEditVehicieId()>0){
        UpdateVehicle(false);
      }
      intent = new Intent(VehicleActivity.this, UploadDocumentsWithPreviewActivity.class);
      if(obj.getEditVehicieId() != 0) {
          String urlImage = "";
          if ((vehicle.InsurancePolicyURL  != null) && (!vehicle.InsurancePolicyURL .isEmpty())) {
              if(vehicle.InsurancePolicyURL .contains("http")){
                urlImage= vehicle.InsurancePolicyURL;
              }else{
                urlImage= Support.GetPref(this,"AccessURL")+vehicle.InsurancePolicyURL;
              }
          }
          intent.putExtra("approved_path", urlImage);
        }
      intent.putExtra("lastActivity", "Vehicle");
      intent.putExtra("param", "InsurancePolicy");
      startActivityForResult(intent, REQUEST_IMAGE_UPLOAD);
      break;
    // Nothing is sent unless CheckForm passes. It also guarantees a year other than Select, so
    // parseInt below sees digits.
    case R.id.btnUpdateVehicle:
      if (CheckForm()) {
        if(obj.getEditVehicieId() == 0) {
          vehicle = new Vehicle();
        }
        vehicle.VehicleName = txtVehicleName.getText().toString();
        vehicle.VericleYear = Integer.parseInt(Brand_Year.get(txtYear.getSelectedItemPosition()));
        vehicle.PlateNumber = txtPlate.getText().toString();
        vehicle.VehicleLicenseNumber = txtVehicleLicense.getText().toString();
        vehicle.VehicleLicenseExpiration = txtVehicleLicenseExpiration.getText().toString();
        vehicle.InsurancePolicyNumber = txtInsurancePolicy.getText().toString();
        vehicle.InsurancePolicyExpiration = txtInsurancePolicyExpiration.getText().toString();
        // Turns spinner positions into server ids through the arrays filled alongside the
        // adapters; position 2 picks brandIdArray[2].
        vehicle.VehicleBrandId =  brandIdArray[spinBrand.getSelectedItemPosition()];
        vehicle.VehicleClassId = classIdArray[spinClass.getSelectedItemPosition()];
        showProgressDialog();
        // UpdateVehicle refetches the vehicle and copies the form onto it again, so the values
        // assigned above matter for the insert branch.
        if(obj.getEditVehicieId() > 0) {
          UpdateVehicle(true);
        }else {
          // A new vehicle is tied to the signed-in driver and starts with status 2, the status
          // that hides the evaluation label when the vehicle is loaded later.
          vehicle.DriverId = obj.getDriverId();
          vehicle.StatusDriverVehicleId = 2;
          IncludeVehicle(vehicle, new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result)  {
              try {
                // The new id is read from the object IncludeVehicle builds around the bare
                // response. It is stored in AppController before the images are sent.
                obj.setVehicleId(result.getLong("vehicleId"));
                SendImages();
              }catch (Exception e) {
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
      }
      break;
    // Delete refetches the vehicle and saves it with status 6 through the same PUT as an update;
    // there is no HTTP delete. The screen stays open after the success toast.
    case R.id.btnDeleteVehicle:
      showProgressDialog();
      GetVehicle(new AppController.JSONObjectCallback() {
        @Override
        public void onSuccess(JSONObject result) {
          try {
            Gson gson = new Gson();
            Type vehicleType = new TypeToken<Vehicle>() {
            }.getType();
            vehicle = gson.fromJson(result.toString(), vehicleType);
            // Only the status changes; every other field is sent back as it was fetched.
            vehicle.StatusDriverVehicleId = 6;
            SaveVehicle(vehicle, new AppController.JSONObjectCallback() {
              @Override
              public void onSuccess(JSONObject result) {
                try {
                  // resultRequest stays true, so a later failure shows the connectivity text, not
                  // an empty alert.
                  resultRequest = true;
                  Toast.makeText(getApplicationContext(), "Vehicle has been successful deleted", Toast.LENGTH_LONG).show();
                }catch (JsonParseException e){
                  Log.e("errorSaveVehicle", e.toString());
                  ShowAlert();
                }
              }
              @Override
              public void onError(VolleyError error) {
                Log.e("errorGetVehicle", error.toString());
                ShowAlert();
              }
            });
          }catch (JsonParseException e){
            Log.e("errorSaveVehicle", e.toString());
            ShowAlert();
          }
        }
        @Override
        public void onError(VolleyError error) {
          Log.e("errorGetVehicle", error.toString());
          ShowAlert();
        }
      });
      break;
    default:
      break;
    }
  }

    /**
     * Uploads the three insert-mode images in order: side photo, registration, then insurance.
     * Each upload starts from the previous one's response. The paths come from AppController,
     * where CheckForm required all three to be non-empty. The progress dialog is shown again
     * between steps, and the last response raises the success alert.
     */
    void SendImages(){
      UploadImageService uploadImageToServer = new UploadImageService();
      uploadImageToServer.setAppActivity(getApplicationContext());
      uploadImageToServer.setParms("VehicleImage", "Vehicle");
      uploadImageToServer.SendImage("VehicleImage", obj.getStr_Reg_Path_Vehicle_Side());
      uploadImageToServer.setListener(new ResponseListener() {

        @Override
        public void onServerResponse(String sJSON) {
          // The body is only logged, so the next upload starts whatever the server answered.
          Log.e("Op", "VehicleImage: " + sJSON);
          hideProgressDialog();
          showProgressDialog();
          UploadImageService uploadImageToServer = new UploadImageService();
          uploadImageToServer.setAppActivity(getApplicationContext());
          uploadImageToServer.setParms("VehicleLicense", "Vehicle");
          uploadImageToServer.SendImage("VehicleLicense", obj.getStr_Reg_Path_Vehicle_Registration());
          uploadImageToServer.setListener(new ResponseListener() {

            @Override
            public void onServerResponse(String sJSON) {
              Log.e("Op", "VehicleLicense: " + sJSON);
              hideProgressDialog();
              showProgressDialog();
              UploadImageService uploadImageToServer = new UploadImageService();
              uploadImageToServer.setAppActivity(getApplicationContext());
              uploadImageToServer.setParms("InsurancePolicy", "Vehicle");
              uploadImageToServer.SendImage("InsurancePolicy", obj.getStr_Reg_Path_Vehicle_Insurance());
              uploadImageToServer.setListener(new ResponseListener() {

                @Override
                public void onServerResponse(String sJSON) {
                  Log.e("Op", "InsurancePolicy: " + sJSON);
                  hideProgressDialog();
                  ShowAlert("Vehicle was successfully inserted and it will be evaluate.");
                }
              });
              uploadImageToServer.execute();
            }
          });
          uploadImageToServer.execute();
        }
      });
      uploadImageToServer.execute();
    }

  /**
   * Refetches the vehicle so the save starts from the server's current copy. It applies the
   * change-window rules, overlays the non-empty form values and sends a PUT. getTemp is true when
   * called from the Update button, which also reloads the pending record after saving; the
   * document buttons pass false.
   */
  private void UpdateVehicle(final boolean getTemp){
    GetVehicle(new AppController.JSONObjectCallback() {
      @Override
      public void onSuccess(JSONObject result) {
        try {
          Gson gson = new Gson();
          Type vehicleType = new TypeToken<Vehicle>() {
          }.getType();
          vehicle = gson.fromJson(result.toString(), vehicleType);
          // Only a vehicle in status 7 with a change request date is checked. The request date's
          // month gets +1 like today's, so both day, month and year triples use the same base.
          if(vehicle.StatusDriverVehicleId == 7 && vehicle.ChangeRequestDate != null){
            Calendar calendar = Calendar.getInstance();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH)+1;
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date driverDate = new Date();
            Calendar changeCalendar = new GregorianCalendar();
            int day1 = 0, month1 = 0, year1 =0;
            try {
              driverDate = df.parse(vehicle.ChangeRequestDate );
              changeCalendar.setTime(driverDate);
              day1 = changeCalendar.get(Calendar.DATE);
              month1 = changeCalendar.get(Calendar.MONTH)+1;
              year1 = changeCalendar.get(Calendar.YEAR);
            } catch (ParseException e) {
              e.printStackTrace();
            }
            // With a change limit date, saving is refused once now is past it. Without one, a
            // change can be made again only on the day of the previous request: a request made
            // today gives equal triples and proceeds, one made yesterday differs and is refused. A
            // failed parse leaves the triple at zero, which differs from today and refuses.
            if (vehicle.ChangeLimitDate != null){
              try {
                driverDate = df.parse(vehicle.ChangeLimitDate);
                changeCalendar.setTime(driverDate);
              } catch (ParseException e) {
                e.printStackTrace();
              }
              Date now = new Date();
              if(now.after(driverDate)){
                errorMessage = "You cannot change after Change Limit Date!";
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
                return;
              }
            }else {
              if (year != year1 || month != month1 || day != day1) {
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
                return;
              }
            }
          }
          // A selection overwrites the server id only when the selected label is non-empty.
          if(spinBrand.getSelectedItem().toString().length() > 0) {
            vehicle.VehicleBrandId =  brandIdArray[spinBrand.getSelectedItemPosition()];
          }
          if(spinClass.getSelectedItem().toString().length() > 0) {
            vehicle.VehicleClassId = classIdArray[spinClass.getSelectedItemPosition()];
          }
          // Empty fields keep the server's value, so clearing a field in the form does not erase
          // it on the server. Year position 0 likewise keeps the stored year.
          if (!txtVehicleName.getText().toString().isEmpty())
          { vehicle.VehicleName = txtVehicleName.getText().toString();}
          if (txtYear.getSelectedItemPosition() > 0)
          { vehicle.VericleYear =Integer.parseInt(Brand_Year.get(txtYear.getSelectedItemPosition())) ;}
          if (!txtPlate.getText().toString().isEmpty())
          { vehicle.PlateNumber = txtPlate.getText().toString();}
          if (!txtVehicleLicense.getText().toString().isEmpty())
          {  vehicle.VehicleLicenseNumber = txtVehicleLicense.getText().toString();}
          if (!txtVehicleLicenseExpiration.getText().toString().isEmpty())
          {  vehicle.VehicleLicenseExpiration = txtVehicleLicenseExpiration.getText().toString();}
          if (!txtInsurancePolicy.getText().toString().isEmpty())
          {  vehicle.InsurancePolicyNumber = txtInsurancePolicy.getText().toString();}
          if (!txtInsurancePolicyExpiration.getText().toString().isEmpty())
          {  vehicle.InsurancePolicyExpiration = txtInsurancePolicyExpiration.getText().toString();}
          // A vehicle in status 4 is sent as status 7; any other status is sent unchanged.
          if (vehicle.StatusDriverVehicleId  == 4)
          {  vehicle.StatusDriverVehicleId = 7; }
          SaveVehicle(vehicle, new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
              try {
                  // A body containing VehicleId means the server returned the vehicle; a status 7
                  // reply then shows the approval notice with resultRequest set to false. An empty
                  // body, which SaveVehicle's parser turns into an empty object, takes the toast
                  // branch instead.
                  if(result.has("VehicleId") ) {
                    try {
                      // vehicle already carries the promoted status here, so a vehicle fetched as
                      // 4 counts as 7 and reloads the pending record.
                      if(getTemp == true && (vehicle.StatusDriverVehicleId == 4 || vehicle.StatusDriverVehicleId == 7)) {
                        GetVehicleTemp();
                      }
                    // A reply without StatusDriverVehicleId throws JSONException, which is only
                    // printed.
                    if(result.getInt("StatusDriverVehicleId") == 7){
                      resultRequest = false;
                      errorMessage = "Some changes need to be approval. Than by 15 days you'll have response ";
                      ShowAlert(errorMessage);
                    }
                  } catch (JSONException e) {
                    e.printStackTrace();
                  }
                }else {
                    resultRequest = false;
                    Toast.makeText(getApplicationContext(), "Vehicle was successfully updated and it will be evaluate.", Toast.LENGTH_LONG).show();
                }
              }catch (JsonParseException e){
                Log.e("errorSaveVehicle", e.toString());
                ShowAlert();
              }
            }
            @Override
            public void onError(VolleyError error) {
              Log.e("errorGetVehicle", error.toString());
              ShowAlert();
            }
          });
        }catch (JsonParseException e){
          Log.e("errorSaveVehicle", e.toString());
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
  /**
   * Validates the form, raises its own alerts and returns false on any failure. Required fields
   * are checked in a nested chain: name, year, plate, license, insurance. Only the first gap among
   * them is reported. The date checks and image checks run afterwards regardless, so one attempt
   * can raise several alerts. Name and plate failures use the field's inline error; the rest use
   * ShowAlert(String).
   */
  private boolean CheckForm() {
    boolean IsValid = true;
    if (txtVehicleName.getText().toString().isEmpty()){
      txtVehicleName.setError("Vehicle Name must be informed");resultRequest = false;
      IsValid = false; }
      else {
        if(txtYear.getSelectedItemPosition() == 0 ) {
          errorMessage = "Vehicle Year must be informed";
          resultRequest = false;
          ShowAlert(errorMessage);
          IsValid = false;
        } else {
            if (txtPlate.getText().toString().isEmpty()) {
              errorMessage = "Vehicle Plate must be informed";
              txtPlate.setError(errorMessage);resultRequest = false;
              IsValid = false;
            } else {
              // The number and the expiration date are checked together, so either one missing
              // gives the same message.
              if (txtVehicleLicense.getText().toString().isEmpty() || txtVehicleLicenseExpiration.getText().toString().isEmpty()) {
                errorMessage = "Vehicle License must be informed";
                resultRequest = false;
                ShowAlert(errorMessage);
                IsValid = false;
              } else {
                if (txtInsurancePolicy.getText().toString().isEmpty() || txtInsurancePolicyExpiration.getText().toString().isEmpty()) {
                  errorMessage = "Vehicle Insurance Policy must be informed";
                  resultRequest = false;
                  ShowAlert(errorMessage);
                  IsValid = false;
                }
              }
            }
          }
        }
        // The fields hold the pickers' MM-dd-yyyy text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy");
        Date myDate;
        String finalDate;
        try
        {
          // Empty or malformed text throws ParseException and reports the date as wrong, on top of
          // any missing-field alert.
          myDate = dateFormat.parse(txtVehicleLicenseExpiration.getText().toString());
          SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
          finalDate = timeFormat.format(myDate);
          Calendar c = Calendar.getInstance();
          c.setTime(timeFormat.parse(finalDate));
          Calendar c2 = Calendar.getInstance();
          // Difference in whole days, truncated toward zero. The parsed date is at midnight while
          // now includes the time of day. An expiry 31 days ahead gives 30 and is refused; 32 days
          // ahead gives 31 and passes. Today gives 0 and yesterday gives -1, both refused.
          long day = (c.getTimeInMillis() - c2.getTimeInMillis()) / (24 * 60 * 60 * 1000);
          if(day < 31){
            errorMessage = "Vehicle License expired or it'll expire in one month";
            resultRequest = false;
            ShowAlert(errorMessage);
            IsValid = false;
          }
        }catch (ParseException e){
          errorMessage = "Vehicle License Expiration Date is wrong";
          resultRequest = false;
          ShowAlert(errorMessage);
          IsValid = false;
        }
        try
        {
          myDate = dateFormat.parse(txtInsurancePolicyExpiration.getText().toString());
          SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd-yyyy");
          finalDate = timeFormat.format(myDate);
          Calendar c = Calendar.getInstance();
          c.setTime(timeFormat.parse(finalDate));
          Calendar c2 = Calendar.getInstance();
          //since both dates are in millis, convert it to days
          long day = (c.getTimeInMillis() - c2.getTimeInMillis()) / (24 * 60 * 60 * 1000);
          // Same 31-day threshold and midnight effect as the license check.
          if(day < 31){
            errorMessage = "Vehicle Insurance Policy expired or it'll expire in one month";
            resultRequest = false;
            ShowAlert(errorMessage);
            IsValid = false;
          }
        }catch (ParseException e){
          errorMessage = "Vehicle Insurance Policy Expiration date is wrong";
          resultRequest = false;
          ShowAlert(errorMessage);
          IsValid = false;
        }
        // Insert mode also needs the three local image paths, which onCreate cleared, so they must
        // be picked during this visit. They are checked as insurance, registration, then side
        // photo, and only the first missing one is reported.
        if (obj.getEditVehicieId() == 0 ){
          if ((obj.getStr_Reg_Path_Vehicle_Insurance() == null) || (obj.getStr_Reg_Path_Vehicle_Insurance().isEmpty())) {
            errorMessage = "You need to upload Vehicle Insurance Policy image";
            resultRequest = false;
            ShowAlert(errorMessage);
            IsValid = false;
          }else{
            if ((obj.getStr_Reg_Path_Vehicle_Registration() == null) || (obj.getStr_Reg_Path_Vehicle_Registration().isEmpty())) {
              errorMessage = "You need to upload Vehicle Registration image";
              resultRequest = false;
              ShowAlert(errorMessage);
              IsValid = false;
            }else{
              if ((obj.getStr_Reg_Path_Vehicle_Side() == null) || (obj.getStr_Reg_Path_Vehicle_Side().isEmpty())) {
                errorMessage = "You need to upload Vehicle Image";
                resultRequest = false;
                ShowAlert(errorMessage);
                IsValid = false;
              }
            }
          }
        }
        return IsValid;
      }

  /**
   * Fetches the vehicle for the edit id. The progress dialog is hidden after the callback returns,
   * which also dismisses any dialog that callback has just shown, as in the delete flow.
   */
  public void GetVehicle(final AppController.JSONObjectCallback callback) {
    JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, Support.GetPref(getApplication(), "AccessURL") + "/api/vehiclebyid?id="+obj.getEditVehicieId(), null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            callback.onSuccess(response);
            hideProgressDialog();
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            callback.onError(error);
            hideProgressDialog();
          }
        })
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        // The token is read from AppController each time headers are built, not captured when the
        // request is created.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + obj.getToken());
        return headers;
      }
    };
    // Timeout from Vars.SocketTimeout, one retry and a backoff multiplier of 1.0, so the retry
    // keeps the same timeout. Caching is off, so each call reads the server's current data.
    request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
    request.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(request);
  }

  /**
   * Same request shape as GetVehicle, against the pending change endpoint for the same edit id.
   */
  public void GetVehicleTemp(final AppController.JSONObjectCallback callback) {
    JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.GET, Support.GetPref(getApplication(), "AccessURL") + "/api/vehicleTempbyid?id="+obj.getEditVehicieId(), null,
        new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            callback.onSuccess(response);
            hideProgressDialog();
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            callback.onError(error);
            hideProgressDialog();
          }
        })
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + obj.getToken());
        return headers;
      }
      // An empty body gives an empty object to onSuccess instead of a parse error.
      @Override
      protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        try {
          // Decodes the body with the charset named in the response headers, or Volley's default
          // when none is given.
          String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          JSONObject result = new JSONObject();

          if (jsonString != null && jsonString.length() > 0)
            result = new JSONObject(jsonString);

          parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
          parsed = Response.error(new ParseError(je));
        }
        return parsed;
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
    request.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(request);
  }

  /**
   * Unlike the vehicle requests, the list requests leave the progress dialog alone; their callers
   * hide it.
   */
  public void GetVehicleBrand(final AppController.JSONArrayCallback callback) {
    JsonArrayRequest request = new JsonArrayRequest(Support.GetPref(getApplication(), "AccessURL") + "/api/vehiclebrand",
        new Response.Listener<JSONArray>() {
          @Override
          public void onResponse(JSONArray response) {
            callback.onSuccess(response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            callback.onError(error);
          }
        })
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + obj.getToken());
        return headers;
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
    request.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(request);
  }

  /**
   * Same as GetVehicleBrand, for the class list.
   */
  public void GetVehicleClass(final AppController.JSONArrayCallback callback) {
    JsonArrayRequest request = new JsonArrayRequest(Support.GetPref(getApplication(), "AccessURL") + "/api/vehicleclass",
        new Response.Listener<JSONArray>() {
          @Override
          public void onResponse(JSONArray response) {
            callback.onSuccess(response);
          }
        },
        new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            callback.onError(error);
          }
        })
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + obj.getToken());
        return headers;
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
    request.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(request);
  }

  /**
   * Sends the vehicle with PUT to the URL for the edit id, not an id read from the vehicle. Gson
   * skips null fields by default, so unset values are left out of the body.
   */
  public void SaveVehicle(Vehicle vehicle, final AppController.JSONObjectCallback callback) {
    Gson gson = new Gson();
    String json = gson.toJson(vehicle);
    HashMap<String, String> params = new HashMap<String, String>();
    try {
      JSONObject jObject = new JSONObject(json);
      // Walks only the top-level keys of the serialized vehicle, building a flat map of strings.
      Iterator<?> keys = jObject.keys();
      while (keys.hasNext()) {
        String key = (String) keys.next();
        // nested objects are not sent to the server
        if (key.equals("VehicleBrand") || key.equals("VehicleClass") || key.equals("StatusDriverVehicle")) {

        }else {
          // getString turns numbers into text, so the body carries "StatusDriverVehicleId":"7"
          // rather than a number.
          String value = jObject.getString(key);
          params.put(key, value);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.PUT,
        Support.GetPref(getApplication(), "AccessURL") + "/api/vehicle/"+obj.getEditVehicieId(),
        new JSONObject(params), new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            callback.onSuccess(response);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            callback.onError(error);
          }
        })
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + obj.getToken());
        return headers;
      }
      @Override
      protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        try {
          String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          JSONObject result = new JSONObject();

          // An empty body becomes an empty object; UpdateVehicle reads that as a save with no
          // vehicle returned.
          if (jsonString != null && jsonString.length() > 0)
            result = new JSONObject(jsonString);

          parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
          parsed = Response.error(new ParseError(je));
        }
        return parsed;
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
    request.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(request);
  }

  /**
   * Flattens the vehicle like SaveVehicle but keeps every key, nested objects included, and sends
   * it with POST to create the vehicle.
   */
  public void IncludeVehicle(Vehicle vehicle, final AppController.JSONObjectCallback callback) {
    Gson gson = new Gson();
    String json = gson.toJson(vehicle);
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
    JsonObjectRequest request = new JsonObjectRequest(JsonObjectRequest.Method.POST,
        Support.GetPref(getApplication(), "AccessURL") + "/api/vehicle",
        new JSONObject(params), new Response.Listener<JSONObject>() {
          @Override
          public void onResponse(JSONObject response) {
            callback.onSuccess(response);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            callback.onError(error);
          }
        })
    {
      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + obj.getToken());
        return headers;
      }
      @Override
      protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

        Response parsed;
        try {
          String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
          // the server answers with the bare id of the new vehicle
          String strJson = "{\"vehicleId\":"+ jsonString + "}";
          // A body of 42 becomes {"vehicleId":42}, which the Insert callback reads with getLong. A
          // body that does not form valid JSON once wrapped throws JSONException, and the request
          // ends in onError.
          JSONObject result = new JSONObject(strJson);
          parsed = Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
          parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
          parsed = Response.error(new ParseError(je));
        }
        return parsed;
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
    request.setShouldCache(false);
    AppController.getInstance().addToRequestQueue(request);
  }

  /**
   * Shows errorMessage, or the connectivity text when resultRequest is true, which is the state
   * after any network or decode error. It hides the progress dialog first, then clears
   * errorMessage and sets resultRequest back to true for the next failure.
   */
  public void ShowAlert() {
    hideProgressDialog();
    if (resultRequest)
    { errorMessage = "Inernet is not working";}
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
  /**
   * Shows the given text directly. The parameter hides the errorMessage field, so the field keeps
   * whatever it held.
   */
  public void ShowAlert(final String errorMessage) {
    hideProgressDialog();
    alertBuilder.setTitle("Alert");
    alertBuilder.setMessage(errorMessage);

    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // OK closes the screen only for this exact text; any other message just dismisses the
        // alert.
        if(errorMessage.equals("Vehicle Submitted Successfully! \nSome changes need to be approval. Than by 15 days you'll have response")){
          finish();
        }
        dialog.dismiss();
      }
    });
    alertDialog = alertBuilder.create();
    alertDialog.show();
    resultRequest = true;
  }
  /**
   * Only passes the change on to the framework.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Handles the return from the upload screen with RESULT_OK. In edit mode the pending record is
   * reloaded into the 2 widgets. In insert mode the locally chosen side photo is previewed from
   * its file path when one is set.
   */
  @Override
  protected void onActivityResult(final int requestCode,
                                  final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_IMAGE_UPLOAD) {
      if (resultCode == RESULT_OK) {
        if (obj.getEditVehicieId() > 0)
        {
          GetVehicleTemp();
        }else {
          if ((obj.getStr_Reg_Path_Vehicle_Side() != null) && (!obj.getStr_Reg_Path_Vehicle_Side().isEmpty())) {
            // Picasso loads the local file, and fit() scales it to the image view's measured size.
            Picasso.with(getApplicationContext()).load(new File(obj.getStr_Reg_Path_Vehicle_Side())).fit().into(imgVehicle);
          }
        }
      }
    }
  }

}
