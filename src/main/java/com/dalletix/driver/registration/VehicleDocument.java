/*
 * Screen where a driver supplies the vehicle's registration and insurance pictures and the
 * insurance policy number, and then saves the vehicle. Tapping either picture slot sets isReg,
 * asks for storage and camera permissions, and offers the camera or the gallery. Each returned
 * picture goes to the cropper, and the cropped copy becomes that slot's path in StrRegImagePath or
 * StrInsImagePath and in AppController. On submit the fields are validated and written to
 * AppController. UpdateVehicle then POSTs a vehicle built from values stored there, and after the
 * id comes back three image uploads run one after another before the checklist screen opens.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialcamera.MaterialCamera;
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
import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.model.Vehicle;
import com.dalletix.driver.services.ResponseListener;
import com.dalletix.driver.services.UploadImageService;
import com.dalletix.driver.utils.RuntimePermissionsActivity;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VehicleDocument extends RuntimePermissionsActivity {
    /**
     * Request code passed to requestAppPermissions and matched in onPermissionsGranted; both
     * picture slots share it, and isReg tells them apart.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    @BindView(R.id.ImgRegVerified)
    ImageView ImgRegVerified;
    @BindView(R.id.ImgInsVerified)
    ImageView ImgInsVerified;
    @BindView(R.id.EdtPolicyNumber)
    EditText EdtPolicyNumber;
    @BindView(R.id.img_Vehicle_Registration)
    ImageView img_Vehicle_Registration;
    @BindView(R.id.PlaceholderVehicleRegisteration)
    RelativeLayout PlaceholderVehicleRegisteration;
    @BindView(R.id.PlaceholderVehicleInsurance)
    RelativeLayout PlaceholderVehicleInsurance;
    @BindView(R.id.img_Vehicle_Insurance)
    ImageView img_Vehicle_Insurance;
    @BindView(R.id.txt_Update)
    TextView txt_Update;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Application object shared across registration screens; it holds the driver id, token,
     * earlier vehicle fields and the cropped picture paths that setPrevValue, Submit and
     * SendImages read.
     */
    AppController obj;
    /**
     * Request codes for the gallery picker and the camera; onActivityResult chooses its branch by
     * them.
     */
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    /**
     * Which slot the next picture fills; it is set before the permission request because neither
     * the permission callback nor the activity results carry that information.
     */
    boolean isReg = true;
    /**
     * An empty string means no picture; Submit calls isEmpty() on these, so null from
     * AppController is turned into "" wherever it is copied in.
     */
    String StrRegImagePath = "", StrInsImagePath = "";
    /**
     * File URI of the picture last handed to the cropper; grabImage also decodes from it.
     */
    Uri imageUri;
    /**
     * Built once by Create_Pop_Loading in onCreate, so showProgressDialog and hideProgressDialog
     * only work after that call.
     */
    Dialog Progress_Dialog;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_documents);
        // Views must be bound before setPrevValue and the toolbar setup below touch them.
        ButterKnife.bind(this);
        Create_Pop_Loading();
        // obj must be set before setPrevValue, which reads every stored value from it.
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
        // Runs last because it needs both the bound views and obj.
        setPrevValue();
    }

    /**
     * The placeholder and the shown image open the same chooser, so a picture already picked can
     * be replaced by tapping it.
     */
    @OnClick(R.id.PlaceholderVehicleRegisteration)
    public void PlaceholderVehicleRegisteration() {
        ChooseRegPhoto();
    }

    @OnClick(R.id.img_Vehicle_Registration)
    public void PlaceholderVehicleRegisteration1() {
        ChooseRegPhoto();
    }

    @OnClick(R.id.PlaceholderVehicleInsurance)
    public void PlaceholderVehicleInsurance() {
        ChooseInsPhoto();
    }

    @OnClick(R.id.img_Vehicle_Insurance)
    public void img_Vehicle_Insurance() {
        ChooseInsPhoto();
    }

    /**
     * The make, class and year strings stored in AppController must hold integer text;
     * Integer.parseInt throws NumberFormatException on null or non-numeric values.
     */
    private void UpdateVehicle() {
        showProgressDialog();
        com.dalletix.driver.model.Vehicle vehicle = new com.dalletix.driver.model.Vehicle();
        vehicle.DriverId = obj.getDriverId();
        vehicle.VehicleBrandId = Integer.parseInt(obj.getStr_Reg_Vehicle_Make_Id());
        vehicle.VehicleClassId = Integer.parseInt(obj.getStr_Reg_Vehicle_Class());
        vehicle.VehicleName = obj.getStr_Reg_Vehicle_Name();
        vehicle.VericleYear = Integer.parseInt(obj.getStr_Reg_Vehicle_Year());
        vehicle.PlateNumber = obj.getStr_Reg_Vehicle_Plate();
        vehicle.InsurancePolicyNumber = obj.getStr_Reg_Vehicle_Policy_Number();
        vehicle.StatusDriverVehicleId = 2;

        // On success the returned id is stored in AppController before the uploads start. On
        // either failure the button is enabled again and the dialog hidden, so the user can
        // resubmit.
        SaveVehicle(vehicle, new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Reads the key that parseNetworkResponse wraps around the raw response body.
                    obj.setVehicleId(result.getLong("vehicleId"));
                    SendImages();
                } catch (Exception ex) {
                    txt_Update.setEnabled(true);
                    hideProgressDialog();
                    Log.e("errorSaveVehicle", ex.toString());
                }
            }

            @Override
            public void onError(VolleyError ex) {
                txt_Update.setEnabled(true);
                hideProgressDialog();
                Log.e("errorGetVehicle", ex.toString());
            }
        });
    }

    /**
     * Serializes the Vehicle with Gson and copies each remaining top-level key into a string map,
     * so numbers are sent as text, for example DriverId 7 becomes "7". Gson leaves null fields out
     * by default, so unset fields are not sent at all. The map becomes the JSON body of a POST
     * whose result goes to callback.
     */
    public void SaveVehicle(com.dalletix.driver.model.Vehicle obj_vehicle, final AppController.JSONObjectCallback callback) {

        Gson gson = new Gson();
        String str = gson.toJson(obj_vehicle);
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject jObject = new JSONObject(str);
            Iterator<?> keys = jObject.keys();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                // Keys in this list are never sent, whatever the Vehicle holds.
                if (key.equals("VehicleBrand") || key.equals("VehicleClass") ||
                        key.equals("SidePhotoVehicleURL") ||
                        key.equals("VehicleLicenseExpiration") ||
                        key.equals("VehicleLicenseImageURL") ||
                        key.equals("VehicleCertificateNumber") ||
                        key.equals("VehicleCertificateImageURL") ||
                        key.equals("StatusDriverVehicle") ||
                        key.equals("PurchaseDate") ||
                        key.equals("InsurancePolicyExpiration") ||
                        key.equals("InsurancePolicyURL") ||
                        key.equals("StatusChangeUserId") ||
                        key.equals("Observation") ||
                        key.equals("ChangeRequestDate") ||
                        key.equals("ChangeLimitDate") ||
                        key.equals("StatusDriverVehicle"))

                    continue;

                String value = jObject.getString(key);
                params.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Endpoint is the stored "AccessURL" preference plus "/api/vehicle/".
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Support.GetPref(getApplication(), "AccessURL") + "/api/vehicle/", new JSONObject(params),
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
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + obj.getToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> jResponse;
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // The server returns the bare id; wrap it so it can be read as "vehicleId"
                    jsonString = "{\"vehicleId\":" + jsonString + "}";
                    jResponse = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    jResponse = Response.error(new ParseError(e));
                } catch (JSONException je) {
                    jResponse = Response.error(new ParseError(je));
                }

                return jResponse;
            }
        };

        // Each attempt waits up to Vars.SocketTimeout; retries use Volley's default count and
        // backoff, so a POST that times out may be sent again and save the vehicle twice.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Vars.SocketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Every save must reach the server, so no cached response may answer it.
        request.setShouldCache(false);
        // Volley delivers the listeners on the main thread, which is why the callbacks can touch
        // views and dialogs directly.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Uploads the side photo, then the registration picture, then the insurance picture. Each
     * upload is created inside the previous one's listener, so they run strictly in that order.
     * Each listener is attached before execute() starts its upload.
     */
    void SendImages() {
        UploadImageService uploadimage = new UploadImageService();
        uploadimage.setAppActivity(getApplicationContext());
        uploadimage.setParms("VehicleImage", "Vehicle");
        // The side photo path comes from AppController and is not picked on this screen.
        uploadimage.SendImage("VehicleImage", obj.getStr_Reg_Path_Vehicle_Side());
        uploadimage.setListener(new ResponseListener() {
            @Override
            public void onServerResponse(String sJSON) {
                Log.e("Op", "VehicleImage: " + sJSON);
                UploadImageService uploadimage = new UploadImageService();
                uploadimage.setAppActivity(getApplicationContext());
                uploadimage.setParms("VehicleLicense", "Vehicle");
                // Uses the cropped registration path that Submit stored just before the save.
                uploadimage.SendImage("VehicleLicense", obj.getStr_Reg_Path_Vehicle_Registration());
                uploadimage.setListener(new ResponseListener() {
                    @Override
                    public void onServerResponse(String sJSON) {
                        Log.e("Op", "VehicleLicense: " + sJSON);
                        UploadImageService uploadimage = new UploadImageService();
                        uploadimage.setAppActivity(getApplicationContext());
                        uploadimage.setParms("InsurancePolicy", "Vehicle");
                        uploadimage.SendImage("InsurancePolicy", obj.getStr_Reg_Path_Vehicle_Insurance());
                        uploadimage.setListener(new ResponseListener() {
                            @Override
                            public void onServerResponse(String sJSON) {
                                Log.e("Op", "InsurancePolicy: " + sJSON);
                                // The third response ends the flow: the button is re-enabled, this
                                // screen finishes and the checklist screen opens.
                                Toast.makeText(VehicleDocument.this, "Vehicle Saved Successfully!", Toast.LENGTH_SHORT).show();
                                txt_Update.setEnabled(true);
                                finish();
                                startActivity(new Intent(VehicleDocument.this, Document_Checklist.class));
                                hideProgressDialog();
                            }
                        });
                        uploadimage.execute();
                    }
                });
                uploadimage.execute();
            }
        });
        uploadimage.execute();
    }

    public void HideKeypad(View view) {
        Support.hideKeyboard(this);
    }

    /**
     * Restores the policy number and both previews from AppController so that returning to this
     * screen shows earlier choices. A null path becomes "" so the emptiness checks in Submit hold.
     */
    public void setPrevValue() {
        Support.SetText(EdtPolicyNumber, obj.getStr_Reg_Vehicle_Policy_Number());
        StrRegImagePath = obj.getStr_Reg_Path_Vehicle_Registration();
        if (StrRegImagePath != null) {
            // fit() scales the file to the ImageView's measured size.
            Picasso.with(getApplicationContext())
                    .load(new File(StrRegImagePath))
                    .fit()
                    .into(img_Vehicle_Registration);
            ImgRegVerified.setVisibility(View.VISIBLE);
            PlaceholderVehicleRegisteration.setVisibility(View.GONE);
            img_Vehicle_Registration.setVisibility(View.VISIBLE);
        } else {
            StrRegImagePath = "";
        }

        StrInsImagePath = obj.getStr_Reg_Path_Vehicle_Insurance();
        if (StrInsImagePath != null) {
            Picasso.with(getApplicationContext())
                    .load(new File(StrInsImagePath))
                    .fit()
                    .into(img_Vehicle_Insurance);
            ImgInsVerified.setVisibility(View.VISIBLE);
            PlaceholderVehicleInsurance.setVisibility(View.GONE);
            img_Vehicle_Insurance.setVisibility(View.VISIBLE);
        } else {
            StrInsImagePath = "";
        }
    }

    public void Create_Pop_Loading() {

        // Not cancelable, so the back key cannot dismiss it while a save or upload is running.
        Progress_Dialog = new Dialog(VehicleDocument.this, R.style.Transparentprogress);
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

    @OnClick(R.id.txt_Update)
    void Submit() {
        // Checks stop at the first failure, so only one message shows; with no policy number and
        // no pictures, only the policy prompt appears.
        boolean Error = false;
        if (Support.IsEmpty(EdtPolicyNumber)) {
            Error = true;
            ShowAlert("Please Enter the Policy Number");
        } else if (StrRegImagePath.isEmpty()) {
            Error = true;
            ShowAlert("Please Choose Vehicle Registration");
        } else if (StrInsImagePath.isEmpty()) {
            Error = true;
            ShowAlert("Please Choose Vehicle Insurance");
        }

        if (!Error) {
            // Disabled so a second tap cannot start a second save; every finishing path re-enables
            // it.
            txt_Update.setEnabled(false);
            // These must be written before UpdateVehicle, which reads the policy number from
            // AppController rather than from the field.
            obj.setStr_Reg_Vehicle_Policy_Number(Support.GetString(EdtPolicyNumber));
            obj.setStr_Reg_Path_Vehicle_Insurance(StrInsImagePath);
            obj.setStr_Reg_Path_Vehicle_Registration(StrRegImagePath);
            UpdateVehicle();
        }
    }

    /**
     * Reuses the shared builder; each call creates a new dialog and replaces the alertDialog
     * field.
     */
    public void ShowAlert(String Message) {
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // If OK clicked dialog box will be dismissed.
            }
        });
        alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    @OnClick(R.id.reltive_Choose_Vehicle_Registration_Image)
    void ChooseRegPhoto() {
        // Slot choice is recorded first, because the permission result and the later activity
        // results cannot tell which slot was tapped.
        isReg = true;
        super.requestAppPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                REQUEST_PERMISSION_READ_EXTERNAL_STORAGE
        );
    }

    @OnClick(R.id.reltive_Choose_Vehicle_Insurance_Image)
    void ChooseInsPhoto() {
        // Same flow as ChooseRegPhoto, but the result will fill the insurance slot.
        isReg = false;
        super.requestAppPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                REQUEST_PERMISSION_READ_EXTERNAL_STORAGE
        );
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // The chooser opens only for this screen's own request code.
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            PickImage();
        }
    }

    /**
     * Offers two paths that both come back through onActivityResult. Camera uses MaterialCamera
     * with the back camera, retry allowed, no auto-submit, and saves into Support.GetImageDir().
     * Gallery uses ACTION_PICK on external images.
     */
    void PickImage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Pick Image From?");
        alertDialogBuilder.setPositiveButton("Camera",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                MaterialCamera materialCamera = new MaterialCamera(VehicleDocument.this)
                        .saveDir(Support.GetImageDir())
                        .defaultToFrontFacing(false)
                        .allowRetry(true)
                        .autoSubmit(false);
                materialCamera
                        .stillShot() // launches the Camera in stillshot mode
                        .labelConfirm(R.string.ok);
                materialCamera.start(CAMERA_REQUEST);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("Gallery",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_PICTURE);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Creates a ".temp" folder under the external storage root if it is missing. mkdir creates
     * only that last level. File.createTempFile then adds a generated number between part and ext.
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
     * Decodes the picture at imageUri; on failure it shows a toast and returns null, so callers
     * must handle null.
     */
    public Bitmap grabImage() {
        this.getContentResolver().notifyChange(imageUri, null);
        ContentResolver cr = this.getContentResolver();
        Bitmap bitmap = null;

        try {
            bitmap = android.provider.MediaStore.Images.Media.getBitmap(cr, imageUri);
        } catch (Exception e) {
            Toast.makeText(this, "Failed to load", Toast.LENGTH_SHORT).show();
            Log.d("POST", "Failed to load", e);
        }
        return bitmap;
    }

    /**
     * Camera and gallery results first store the raw path and then open the cropper; the crop
     * result then overwrites that path with the saved cropped copy, or puts the last cropped one
     * back, so only a finished crop updates the preview and AppController.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the base class first so it can handle results it started itself.
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath = "";
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The path comes from the MediaStore DATA column; a null data, a null cursor
                    // or an empty cursor throws and is caught below, where the user is told.
                    Uri selectedImage = data.getData();
                    // The DATA column holds the file path on disk, which the cropper and later
                    // uploads need instead of the content URI.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // The raw path is kept until the crop ends; a crop that does not finish puts
                    // the last cropped picture back.
                    if (isReg)
                        StrRegImagePath = picturePath;
                    else
                        StrInsImagePath = picturePath;

                    // The cropper opens on the whole file, and its initial window comes from
                    // Support.getImageHeightWidth.
                    imageUri = Uri.fromFile(new File(picturePath));
                    CropImage.activity(imageUri)
                            .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(VehicleDocument.this);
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
                // MaterialCamera returns a file URI for the saved shot, so getPath() gives the
                // file path directly.
                picturePath = data.getData().getPath();
                imageUri = Uri.fromFile(new File(picturePath));
                if (isReg)
                    StrRegImagePath = imageUri.getPath();
                else
                    StrInsImagePath = imageUri.getPath();
                CropImage.activity(imageUri)
                        .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(VehicleDocument.this);
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
        }

        // Kept as a separate if rather than another else-if, so a crop result is always handled
        // here whatever the branches above did.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Until a crop is saved, each slot keeps its last cropped picture (AppController's).
            StrRegImagePath = obj.getStr_Reg_Path_Vehicle_Registration() == null ? "" : obj.getStr_Reg_Path_Vehicle_Registration();
            StrInsImagePath = obj.getStr_Reg_Path_Vehicle_Insurance() == null ? "" : obj.getStr_Reg_Path_Vehicle_Insurance();
            if (resultCode == RESULT_OK) {
                try {
                    // The cropper's output is decoded and written out by Support.SaveImage, and
                    // the path that call returns is the one kept.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    picturePath = Support.SaveImage(bitmap);
                    // Only the slot chosen by isReg gets the new picture, preview, verified mark
                    // and AppController path; the other keeps the value restored above.
                    if (isReg) {
                        StrRegImagePath = picturePath;
                        Picasso.with(getApplicationContext())
                                .load(new File(StrRegImagePath))
                                .fit()
                                .into(img_Vehicle_Registration);
                        PlaceholderVehicleRegisteration.setVisibility(View.GONE);
                        img_Vehicle_Registration.setVisibility(View.VISIBLE);
                        ImgRegVerified.setVisibility(View.VISIBLE);
                        obj.setStr_Reg_Path_Vehicle_Registration(StrRegImagePath);
                    } else {
                        StrInsImagePath = picturePath;
                        Picasso.with(getApplicationContext())
                                .load(new File(StrInsImagePath))
                                .fit()
                                .into(img_Vehicle_Insurance);
                        PlaceholderVehicleInsurance.setVisibility(View.GONE);
                        img_Vehicle_Insurance.setVisibility(View.VISIBLE);
                        ImgInsVerified.setVisibility(View.VISIBLE);
                        obj.setStr_Reg_Path_Vehicle_Insurance(StrInsImagePath);
                    }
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
        // Wraps the base context so Calligraphy can apply its fonts to views inflated in this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
