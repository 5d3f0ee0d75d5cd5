/*
 * Runs the vehicle step of driver registration. The driver picks a make, model, year and class
 * from server-filled spinners, types a plate and supplies a photo of the vehicle's side; Continue
 * then checks the fields and stores them on the AppController object before opening
 * VehicleDocument. Loading is chained: the brand request runs first, its callback builds the year
 * list and then requests the class list, and that callback calls setPrevValue to restore earlier
 * answers held on AppController. Choosing a make fetches that brand's models. The photo passes
 * through a permission request, a camera-or-gallery choice and a crop screen, and the path of the
 * saved crop is kept.
 */
package com.dalletix.driver.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialcamera.MaterialCamera;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.model.VehicleBrand;
import com.dalletix.driver.model.VehicleClass;
import com.dalletix.driver.utils.RuntimePermissionsActivity;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Vehicle_Registration extends RuntimePermissionsActivity implements View.OnClickListener {
    @BindView(R.id.txt_Continue)
    TextView txt_Continue;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.Spinner_Vehicle_Model)
    Spinner Spinner_Vehicle_Model;
    @BindView(R.id.spinner_Vehicle_Make)
    Spinner spinner_Vehicle_Make;
    @BindView(R.id.spinner_Vehicle_Year)
    Spinner spinner_Vehicle_Year;
    @BindView(R.id.edt_Vehicle_Plate)
    EditText edt_Vehicle_Plate;
    @BindView(R.id.img_Side_Of_Vehicle)
    ImageView img_Side_Of_Vehicle;
    @BindView(R.id.PlaceHolderLayout)
    RelativeLayout PlaceHolderLayout;
    @BindView(R.id.img_Checked_Vehicle_Image)
    ImageView img_Checked_Vehicle_Image;
    @BindView(R.id.Txt_Vehicle_Class)
    TextView Txt_Vehicle_Class;
    @BindView(R.id.img_Vehicle_Class)
    ImageView img_Vehicle_Class;
    @BindView(R.id.spinner_Vehicle_Class)
    Spinner spinner_Vehicle_Class;
    @BindView(R.id.edt_Model_Other)
    EditText edt_Model_Other;
    @BindView(R.id.relative_Model_Other)
    RelativeLayout relative_Model_Other;
    @BindView(R.id.RelativeVehicleClass)
    LinearLayout RelativeVehicleClass;
    /**
     * Reused by ShowAlert for every message; each call resets its title, message and button before
     * building a new dialog.
     */
    private AlertDialog.Builder alertBuilder;
    private AlertDialog alertDialog;
    /**
     * Request code passed to requestAppPermissions and matched again in onPermissionsGranted to
     * open the image picker.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a MaterialCamera shot.
     */
    int GALLERY_PICTURE = 25;
    int CAMERA_REQUEST = 26;
    /**
     * Last image file path, overwritten by the gallery, camera and crop results in turn.
     */
    String picturepath = "";
    ArrayAdapter<String> Model_Adapter, Year_Adapter, Brand_Adapter;
    /**
     * Path of the cropped side-of-vehicle photo; the empty string means no photo yet, and Continue
     * rejects it in that state.
     */
    String str_Img_SideVehicle = "";
    /**
     * Year choices: "Select" at index 0, then years counting down from the current one, filled in
     * AccessMakeList.
     */
    ArrayList<String> Brand_Year = new ArrayList<String>();
    /**
     * Brand_ID and Brand_Name are parallel lists, so the same index names the same brand; index 0
     * is the "0"/"Select" entry that Continue treats as no choice.
     */
    ArrayList<String> Brand_ID = new ArrayList<String>();
    ArrayList<String> Brand_Name = new ArrayList<String>();

    ArrayList<String> Vehicle_Class_Name = new ArrayList<String>();
    /**
     * Vehicle_Model and Vehicle_Model_Id are parallel: index 0 is "Select"/"0" and, after a
     * successful fetch, the last entry is "Other"/"-1", which means the model is typed into
     * edt_Model_Other.
     */
    ArrayList<String> Vehicle_Model = new ArrayList<String>();
    ArrayList<String> Vehicle_Model_Id = new ArrayList<String>();
    /**
     * Holds one entry per class spinner row once the placeholder is inserted, so a spinner
     * position indexes it directly.
     */
    ArrayList<VehicleClass> VehiclePojo = new ArrayList<VehicleClass>();
    /**
     * Brand id of the make last chosen, sent as the id query parameter of the model request.
     */
    String StrVehiclebrandid = "";
    Uri imageUri;
    Dialog Progress_Dialog;
    /**
     * True until the first model list arrives; only that first response tries to reselect the
     * model saved on AppController, so later make changes start fresh.
     */
    boolean initFlag = true;
    /**
     * Application object holding the token and the registration values carried between screens.
     */
    AppController obj;

    /**
     * The photo and its placeholder both lead to the same permission-then-pick flow.
     */
    @OnClick(R.id.img_Side_Of_Vehicle)
    public void imgClick() {
        ChooseImage();
    }

    @OnClick(R.id.PlaceHolderLayout)
    public void imgClick2() {
        ChooseImage();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle__registration);
        ButterKnife.bind(this);
        // Builds the progress dialog before AccessMakeList runs, because that method shows it at
        // once.
        Create_Pop_Loading();
        obj = (AppController) getApplicationContext();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Vehicle Registration");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Alert");
        alertBuilder = new AlertDialog.Builder(this);
        alertBuilder = new AlertDialog.Builder(this);
        img_Checked_Vehicle_Image.setVisibility(View.GONE);
        // Starts the brand, year and class loading chain; its callbacks fill the spinners later,
        // after onCreate returns.
        AccessMakeList();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        txt_Continue.setOnClickListener(this);


        // Shows the chosen class's description and image; row 0 is "Select" and hides the detail
        // panel. This relies on VehiclePojo being aligned with the spinner rows.
        spinner_Vehicle_Class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    Txt_Vehicle_Class.setText(VehiclePojo.get(position).getVehicleClassDescription());
                    // The image address is the AccessURL preference followed by the class's image
                    // URL.
                    Picasso.with(getApplicationContext()).load(Support.GetPref(Vehicle_Registration.this, "AccessURL") + VehiclePojo.get(position).getImageUrl()).fit().into(img_Vehicle_Class);
                    RelativeVehicleClass.setVisibility(View.VISIBLE);
                } else {
                    RelativeVehicleClass.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Until the class list arrives, the class spinner holds this single "Select" entry.
        Vehicle_Model_Id = new ArrayList<String>();
        Vehicle_Model = new ArrayList<String>();
        Vehicle_Model_Id.add("0");
        Vehicle_Model.add("Select");
        Model_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Vehicle_Model);
        Model_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner_Vehicle_Class.setAdapter(Model_Adapter);

        // Choosing a make reloads the model spinner from the server; choosing "Select" (position
        // 0) resets it to "Select" only, so Continue stops at the model check.
        spinner_Vehicle_Make.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    StrVehiclebrandid = Brand_ID.get(spinner_Vehicle_Make.getSelectedItemPosition());
                    showProgressDialog();
                    // The callback replaces both model lists as a whole rather than editing them,
                    // so adapters built earlier keep their old data.
                    Support.GetServiceArray(Support.GetPref(Vehicle_Registration.this, "AccessURL") + "/api/vehiclemodelbybrand?id=" + StrVehiclebrandid, obj.getToken(), new AppController.JSONArrayCallback() {
                        @Override
                        public void onSuccess(JSONArray result) {
                            try {
                                hideProgressDialog();
                                Vehicle_Model_Id = new ArrayList<String>();
                                Vehicle_Model = new ArrayList<String>();
                                Vehicle_Model_Id.add("0");
                                Vehicle_Model.add("Select");
                                // Example: models A (id 7) and B (id 9) give ids [0, 7, 9, -1] and
                                // names [Select, A, B, Other], so "Other" sits at size - 1 = 3.
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject jsonObject = result.getJSONObject(i);
                                    Vehicle_Model_Id.add(jsonObject.getString("VehicleModelId"));
                                    Vehicle_Model.add(jsonObject.getString("VehicleModelName"));
                                }
                                Vehicle_Model_Id.add("-1");
                                Vehicle_Model.add("Other");
                                Model_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Vehicle_Model);
                                Model_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                Spinner_Vehicle_Model.setAdapter(Model_Adapter);

                                // The saved model is compared with each id; a match selects that
                                // row, and if several match, the last one wins.
                                if (initFlag)
                                    for (int i = 0; i < Vehicle_Model_Id.size(); i++) {
                                        if (obj.getStr_Reg_Vehicle_Model() != null)
                                            if (obj.getStr_Reg_Vehicle_Model().equals(Vehicle_Model_Id.get(i)))
                                                Spinner_Vehicle_Model.setSelection(i);
                                    }

                                // A saved model that matches no id was typed in as "Other"
                                if (initFlag && Spinner_Vehicle_Model.getSelectedItemPosition() == 0) {
                                    if (obj.getStr_Reg_Vehicle_Model() != null) {
                                        // The last row is always "Other" in this list, so the
                                        // saved free text goes back into the Other field.
                                        Spinner_Vehicle_Model.setSelection(Vehicle_Model.size() - 1);
                                        relative_Model_Other.setVisibility(View.VISIBLE);
                                        edt_Model_Other.setText(obj.getStr_Reg_Vehicle_Model());
                                    }
                                }
                                initFlag = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            hideProgressDialog();
                            ShowAlert("Server Error");
                            Vehicle_Model_Id = new ArrayList<String>();
                            Vehicle_Model = new ArrayList<String>();
                            Vehicle_Model_Id.add("0");
                            Vehicle_Model.add("Select");
                            Model_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Vehicle_Model);
                            Model_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            Spinner_Vehicle_Model.setAdapter(Model_Adapter);

                        }
                    });
                } else {
                    Vehicle_Model_Id = new ArrayList<String>();
                    Vehicle_Model = new ArrayList<String>();
                    Vehicle_Model_Id.add("0");
                    Vehicle_Model.add("Select");
                    Model_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Vehicle_Model);
                    Model_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    Spinner_Vehicle_Model.setAdapter(Model_Adapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Shows the free-text model field only while the selected name is "Other", compared
        // without regard to case.
        Spinner_Vehicle_Model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (Vehicle_Model.get(position).equalsIgnoreCase("Other"))
                    relative_Model_Other.setVisibility(View.VISIBLE);
                else
                    relative_Model_Other.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // First of two restore passes; the class-list callback calls setPrevValue again once the
        // make, year and class lists are filled.
        setPrevValue();
    }

    /**
     * Delegates to Support.hideKeyboard for this activity; the view argument is ignored.
     */
    public void HideKeypad(View view) {
        Support.hideKeyboard(Vehicle_Registration.this);
    }

    /**
     * Puts the values saved on AppController back into the form. Selecting the saved make fires
     * the make listener, which loads that brand's models and, while initFlag is set, reselects the
     * saved model.
     */
    public void setPrevValue() {
        if(obj.getStr_Reg_Vehicle_Make()!=null) {
            spinner_Vehicle_Make.setSelection(Brand_ID.indexOf(obj.getStr_Reg_Vehicle_Make()));
        }
        if(obj.getStr_Reg_Vehicle_Year()!=null) {
            spinner_Vehicle_Year.setSelection(Brand_Year.indexOf(obj.getStr_Reg_Vehicle_Year()));
        }
        Support.SetText(edt_Vehicle_Plate,obj.getStr_Reg_Vehicle_Plate());
        // The saved class is matched by comparing each VehicleClassId, as text, with the stored
        // string.
        if(obj.getStr_Reg_Vehicle_Class()!=null)
        for (int i=0;i<VehiclePojo.size();i++){
            if((VehiclePojo.get(i).getVehicleClassId()+"").equals(obj.getStr_Reg_Vehicle_Class())){
                spinner_Vehicle_Class.setSelection(i);
            }
        }
        // A saved photo path also hides the placeholder and shows both the photo and its check
        // mark, so Continue accepts it without a new pick.
        if(obj.getStr_Reg_Path_Vehicle_Side()!=null){
            str_Img_SideVehicle=obj.getStr_Reg_Path_Vehicle_Side();
            Picasso.with(getApplicationContext()).load(new File(str_Img_SideVehicle)).fit().into(img_Side_Of_Vehicle);
            PlaceHolderLayout.setVisibility(View.GONE);
            img_Checked_Vehicle_Image.setVisibility(View.VISIBLE);
            img_Side_Of_Vehicle.setVisibility(View.VISIBLE);
        }
    }
    /**
     * The progress dialog opened here is closed by the class-list callback; on the brand-failure
     * path that comes after the fallback class request.
     */
    public void AccessMakeList() {
        showProgressDialog();
        final Calendar c = Calendar.getInstance();
        final Calendar calendarlimit = Calendar.getInstance();
        // The lower bound is the current year minus 17, so the list holds 18 years after "Select";
        // for current year Y it reads Select, Y, Y-1, ..., Y-17.
        calendarlimit.add(Calendar.YEAR, -17);

        AccessMake(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // The year list is cleared and refilled in place, while the brand lists are
                    // replaced with new objects.
                    Brand_Year.clear();
                    Brand_Year.add("Select");
                    for (int year = c.get(Calendar.YEAR); year >= calendarlimit.get(Calendar.YEAR); year--) {
                        Brand_Year.add(year + "");
                    }
                    Brand_ID = new ArrayList<String>();
                    Brand_Name = new ArrayList<String>();
                    Brand_ID.add("0");
                    Brand_Name.add("Select");
                    // Gson maps each JSON object onto VehicleBrand through the TypeToken, whose
                    // generic type survives erasure.
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<VehicleBrand>>() {
                    }.getType();
                    List<VehicleBrand> listJson = gson.fromJson(response.toString(), listType);

                    for (int i = 0; i < listJson.size(); i++) {
                        Brand_ID.add(listJson.get(i).VehicleBrandId + "");
                        Brand_Name.add(listJson.get(i).VehicleBrandName + "");
                    }
                    Brand_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Brand_Name);
                    Brand_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinner_Vehicle_Make.setAdapter(Brand_Adapter);

                    Year_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Brand_Year);
                    Year_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinner_Vehicle_Year.setAdapter(Year_Adapter);

                    // The class request is issued only after the brand and year spinners are set,
                    // so setPrevValue in its callback sees all three lists filled.
                    AccessClass(new AppController.JSONArrayCallback() {
                        @Override
                        public void onSuccess(JSONArray result) {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<List<VehicleClass>>() {
                            }.getType();
                            List<VehicleClass> listJson = gson.fromJson(result.toString(), listType);
                            // Both class lists are rebuilt from the response; the "Select" name is
                            // added before the loop and the matching placeholder object is
                            // inserted at index 0 after it, so both lists have the same length.
                            Vehicle_Class_Name = new ArrayList<String>();
                            VehiclePojo = new ArrayList<VehicleClass>();
                            VehiclePojo.addAll(listJson);
                            Vehicle_Class_Name.add("Select");
                            for (VehicleClass vehicleClass : VehiclePojo) {
                                Vehicle_Class_Name.add("" + vehicleClass.getVehicleClassDescription());
                            }
                            // Placeholder entry keeps positions aligned with the "Select" item
                            VehiclePojo.add(0, new VehicleClass());
                            ArrayAdapter<String> Class_Adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, Vehicle_Class_Name);
                            Class_Adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                            spinner_Vehicle_Class.setAdapter(Class_Adapter);
                            hideProgressDialog();
                            // Second restore pass; the lists it searches are populated by now.
                            setPrevValue();
                        }

                        @Override
                        public void onError(VolleyError error) {
                            // The class list falls back to a lone "Select" entry, so Continue
                            // stops at the class check.
                            onSuccess(new JSONArray());
                            ShowAlert("Server Error");
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorUserType", error.toString());
                // The make list falls back to a lone "Select" entry (the class list is still
                // asked for), so Continue stops at the make check.
                onSuccess(new JSONArray());
                ShowAlert("Server Error");
            }
        });
    }

    /**
     * Fetches the brand list and passes the result or the error to the callback on the Volley
     * response thread, which is the main thread.
     */
    public void AccessMake(final AppController.JSONArrayCallback callback) {
        JsonArrayRequest jsonArray = new JsonArrayRequest(Support.GetPref(this, "AccessURL") + "/api/vehiclebrand", new Response.Listener<JSONArray>() {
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }
        };
        // The arguments are initial timeout Vars.SocketTimeout ms, at most 1 retry and backoff multiplier 1.
        jsonArray.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1));
        // Caching is turned off so every visit fetches the current list.
        jsonArray.setShouldCache(false);
        // Queued through AppController's high-priority queue method.
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }

    /**
     * Works like AccessMake but targets the vehicle class endpoint, with the same headers, retry
     * policy and no caching.
     */
    public void AccessClass(final AppController.JSONArrayCallback callback) {
        JsonArrayRequest jsonArray = new JsonArrayRequest(Support.GetPref(this, "AccessURL") + "/api/vehicleclass", new Response.Listener<JSONArray>() {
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }
        };
        jsonArray.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1));
        jsonArray.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }

    /**
     * Tapping the check mark also reopens the picker, so the photo can be replaced.
     */
    @OnClick(R.id.img_Checked_Vehicle_Image)
    void ChooseImage() {
        String[] requiredPermissions = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        // Asks for storage and camera access together; onPermissionsGranted opens the picker when
        // it receives this request code.
        super.requestAppPermissions(requiredPermissions, REQUEST_PERMISSION_READ_EXTERNAL_STORAGE);


    }


    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            PickImage();
        }
    }

    /**
     * Offers the two image sources; each result returns to onActivityResult with CAMERA_REQUEST or
     * GALLERY_PICTURE.
     */
    void PickImage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Vehicle_Registration.this);
        alertDialogBuilder.setMessage("Pick Image From?");
        alertDialogBuilder.setPositiveButton("Camera",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        // Uses the back camera, allows retakes, and waits for the user to confirm
                        // rather than submitting the shot at once; photos go to Support's image
                        // directory.
                        MaterialCamera materialCamera = new MaterialCamera(Vehicle_Registration.this)
                                .saveDir(Support.GetImageDir())
                                .defaultToFrontFacing(false)
                                .allowRetry(true)
                                .autoSubmit(false);
                        materialCamera.stillShot().labelConfirm(R.string.ok);
                        materialCamera.start(CAMERA_REQUEST);
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.setNegativeButton("Gallery",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, GALLERY_PICTURE);
                        dialog.dismiss();
                    }

                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Makes a ".temp" folder under external storage if needed and creates a uniquely named file
     * there; File.createTempFile needs a prefix of at least three characters.
     */
    private File createTemporaryFile(String part, String ext) throws Exception {
        File tempDir = Environment.getExternalStorageDirectory();
        tempDir = new File(tempDir.getAbsolutePath() + "/.temp/");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return File.createTempFile(part, ext, tempDir);
    }

    /**
     * Decodes the image at imageUri through MediaStore; on failure it shows a toast and returns
     * null, so callers must handle null.
     */
    public Bitmap grabImage() {
        Bitmap bitmap = null;
        this.getContentResolver().notifyChange(imageUri, null);
        ContentResolver cr = this.getContentResolver();
        try {
            bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, imageUri);
        } catch (Exception e) {
            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
            Log.d("POST", "Failed to load", e);
        }
        return bitmap;
    }


    /**
     * The dialog can't be cancelled by the user, so only hideProgressDialog closes it.
     */
    public void Create_Pop_Loading() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The gallery result gives a content Uri; its DATA column yields a file path, which is
        // turned into a file Uri for the cropper.
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    // The first cursor row is read; the path goes into picturepath before the crop
                    // starts.
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturepath = cursor.getString(columnIndex);
                    cursor.close();
                    imageUri = Uri.fromFile(new File(Vehicle_Registration.this.picturepath));
                    // The initial crop window comes from Support.getImageHeightWidth for the same
                    // image.
                    CropImage.activity(imageUri).setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);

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

                // MaterialCamera returns a Uri whose path is the saved photo file.
                picturepath = data.getData().getPath();
                imageUri = Uri.fromFile(new File(Vehicle_Registration.this.picturepath));
                CropImage.activity(imageUri).setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);

            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(Vehicle_Registration.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
        }

        // Result of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, so an error result can still
            // report its exception.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {

                    // The cropped bitmap is saved through Support, and the returned path becomes
                    // the photo; it is also stored on obj at once, so it survives leaving the
                    // screen before Continue.
                    picturepath = Support.SaveImage(MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri()));
                    str_Img_SideVehicle = picturepath;

                    Picasso.with(getApplicationContext()).load(new File(picturepath)).fit().into(img_Side_Of_Vehicle);
                    PlaceHolderLayout.setVisibility(View.GONE);
                    img_Checked_Vehicle_Image.setVisibility(View.VISIBLE);
                    img_Side_Of_Vehicle.setVisibility(View.VISIBLE);
                    obj.setStr_Reg_Path_Vehicle_Side(str_Img_SideVehicle);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Failed to load", Toast.LENGTH_SHORT).show();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font settings apply to this activity's
        // views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_Continue:
                boolean Error = false;
                // Each spinner position indexes its parallel list; position 0 gives the "0" or
                // "Select" entries that the checks below reject.
                String str_Make = Brand_ID.get(spinner_Vehicle_Make.getSelectedItemPosition());
                String str_Model = Vehicle_Model_Id.get(Spinner_Vehicle_Model.getSelectedItemPosition());
                String str_Year = Brand_Year.get(spinner_Vehicle_Year.getSelectedItemPosition());
                String str_Plate = edt_Vehicle_Plate.getText().toString();
                String str_Vehicle_Class_Name = Vehicle_Class_Name.get(spinner_Vehicle_Class.getSelectedItemPosition());
                // The chosen class's VehicleClassId; VehiclePojo is aligned with the spinner.
                String str_Vehicle_Class_Id = VehiclePojo.get(spinner_Vehicle_Class.getSelectedItemPosition()).getVehicleClassId() + "";

                // Checks run in a fixed order and only the first failure is reported: make, model,
                // empty Other text, year, plate, photo, class.
                if (str_Make.equals("0")) {
                    Error = true;
                    ShowAlert("Please Select Vehicle Make");
                } else if (str_Model.equals("0")) {
                    Error = true;
                    ShowAlert("Please Enter Vehicle Model");
                } else if (str_Model.equals("-1") && edt_Model_Other.getText().toString().isEmpty()) {
                    Error = true;
                    ShowAlert("Please Enter Vehicle Model");
                } else if (str_Year.equalsIgnoreCase("Select")) {
                    Error = true;
                    ShowAlert("Please Select Year");
                } else if (str_Plate.equals("")) {
                    Error = true;
                    ShowAlert("Please Enter Vehicle Plate");
                } else if (str_Img_SideVehicle.equals("")) {
                    Error = true;
                    ShowAlert("Please Choose Vehicle Image");
                } else if (str_Vehicle_Class_Name.equalsIgnoreCase("Select")) {
                    Error = true;
                    ShowAlert("Please Choose Vehicle Class");
                }

                if (Error == false) {
                    // The make id is stored under both the make and make-id fields.
                    obj.setStr_Reg_Vehicle_Make(str_Make);
                    obj.setStr_Reg_Vehicle_Make_Id(str_Make);
                    // Id "-1" means "Other", so the typed text is stored in place of a model id;
                    // setPrevValue later finds no matching id and puts the text back under
                    // "Other".
                    if (!str_Model.equals("-1"))
                        obj.setStr_Reg_Vehicle_Model(str_Model);
                    else
                        obj.setStr_Reg_Vehicle_Model(edt_Model_Other.getText().toString());
                    // The vehicle is named after the chosen model, not its id.
                    obj.setStr_Reg_Vehicle_Name(str_Model.equals("-1") ? edt_Model_Other.getText().toString() : Vehicle_Model.get(Spinner_Vehicle_Model.getSelectedItemPosition()));

                    obj.setStr_Reg_Vehicle_Year(str_Year);
                    obj.setStr_Reg_Vehicle_Class(str_Vehicle_Class_Id);
                    obj.setStr_Reg_Vehicle_Plate(str_Plate);
                    obj.setStr_Reg_Path_Vehicle_Side(str_Img_SideVehicle);
                    // Moves on to VehicleDocument only after every check passes.
                    Intent intent = new Intent(Vehicle_Registration.this, VehicleDocument.class);
                    startActivity(intent);
                }

                break;

        }
    }

    /**
     * Each call builds and shows a new dialog from the shared builder and keeps it in alertDialog.
     */
    public void ShowAlert(String Message) {
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }


}
