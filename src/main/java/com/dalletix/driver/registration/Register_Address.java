package com.dalletix.driver.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialcamera.MaterialCamera;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.model.City;
import com.dalletix.driver.utils.RuntimePermissionsActivity;
import com.dalletix.driver.utils.Support;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration step "Address": address, second line, city (from the city list), state, zip code
 * and a picture of the residence proof. Update keeps them in the AppController, where the
 * checklist reads them, and closes the screen.
 */
public class Register_Address extends RuntimePermissionsActivity implements View.OnClickListener {
    AutoCompleteTextView EdtAddress, ActCity;
    EditText EdtAddress2, EdtState, EdtZipcode;
    ImageView ImgVerified, ImgProof;
    TextView txt_Update;
    RelativeLayout RelativeDummyProofImage;
    Toolbar toolbar;

    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    String StrProofImagePath = "";
    ArrayList<String> listCity = new ArrayList<>();
    ArrayList<Integer> listIdArray = new ArrayList<>();
    Uri imageUri;
    Dialog Progress_Dialog;
    AppController obj;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__address);
        ButterKnife.bind(this);
        Create_Pop_Loading();
        obj = (AppController) getApplicationContext();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Address");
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

        txt_Update.setOnClickListener(this);
        setPrevValue();

        showProgressDialog();
        AccessCity(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<City>>() {
                    }.getType();
                    List<City> listJson = gson.fromJson(response.toString(), listType);
                    // listCity and listIdArray are filled in the same order, so Update turns the
                    // typed name into its CityId by position.
                    listCity = new ArrayList<>();
                    listIdArray = new ArrayList<>();
                    for (int i = 0; i < listJson.size(); i++) {
                        listIdArray.add(listJson.get(i).CityId);
                        listCity.add(listJson.get(i).CityName);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Register_Address.this, android.R.layout.select_dialog_item, listCity);
                    ActCity.setThreshold(1);
                    ActCity.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorCity", error.toString());
                hideProgressDialog();
                ShowAlert("Server Error");
            }
        });
    }

    /**
     * Refills the fields and the proof picture from the AppController when the step was done
     * before.
     */
    public void setPrevValue() {
        Support.SetText(EdtAddress, obj.getStr_Reg_Address());
        Support.SetText(EdtAddress2, obj.getStr_Reg_Address2());
        Support.SetText(ActCity, obj.getStr_Reg_City());
        Support.SetText(EdtState, obj.getStr_Reg_State());
        Support.SetText(EdtZipcode, obj.getStr_Reg_Zipcode());
        if (obj.getStr_Reg_Path_Proof() != null) {
            StrProofImagePath = obj.getStr_Reg_Path_Proof();
            ShowProofImage();
        }
    }

    void ShowProofImage() {
        Picasso.with(getApplicationContext()).load(new File(StrProofImagePath)).fit().into(ImgProof);
        RelativeDummyProofImage.setVisibility(View.GONE);
        ImgProof.setVisibility(View.VISIBLE);
        ImgVerified.setVisibility(View.VISIBLE);
    }

    public void AccessCity(final AppController.JSONArrayCallback callback) {
        JsonArrayRequest jsonArray = new JsonArrayRequest(Support.GetPref(this, "AccessURL") + "/api/city", new Response.Listener<JSONArray>() {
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
        jsonArray.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        jsonArray.setShouldCache(false);
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }

    /**
     * Checks run in order and only the first missing item is reported; the second address line
     * may stay empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Update:
                int cityIndex = -1;
                for (int i = 0; i < listCity.size(); i++) {
                    if (listCity.get(i).equalsIgnoreCase(Support.GetString(ActCity)))
                        cityIndex = i;
                }

                if (Support.IsEmpty(EdtAddress)) {
                    ShowAlert("Please Enter Address");
                } else if (cityIndex == -1) {
                    ShowAlert("Please Select City");
                } else if (Support.IsEmpty(EdtState)) {
                    ShowAlert("Please Enter State");
                } else if (Support.IsEmpty(EdtZipcode)) {
                    ShowAlert("Please Enter Zip Code");
                } else if (StrProofImagePath.isEmpty()) {
                    ShowAlert("Please Choose Proof of Residence");
                } else {
                    obj.setStr_Reg_Address(Support.GetString(EdtAddress));
                    obj.setStr_Reg_Address2(Support.GetString(EdtAddress2));
                    obj.setStr_Reg_City(listCity.get(cityIndex));
                    obj.setStr_Reg_City_Id(listIdArray.get(cityIndex) + "");
                    obj.setStr_Reg_State(Support.GetString(EdtState));
                    obj.setStr_Reg_Zipcode(Support.GetString(EdtZipcode));
                    obj.setStr_Reg_Path_Proof(StrProofImagePath);
                    finish();
                }
                break;
        }
    }

    void imgClick() {
        ChooseImage();
    }

    /**
     * Storage and camera permissions are requested first. The picker opens from
     * onPermissionsGranted.
     */
    void ChooseImage() {
        super.requestAppPermissions(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA},
                REQUEST_PERMISSION_READ_EXTERNAL_STORAGE
        );
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        if (requestCode == REQUEST_PERMISSION_READ_EXTERNAL_STORAGE) {
            PickImage();
        }
    }

    void PickImage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Pick Image From?");
        alertDialogBuilder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                MaterialCamera materialCamera = new MaterialCamera(Register_Address.this)
                        .saveDir(Support.GetImageDir())
                        .defaultToFrontFacing(false)
                        .allowRetry(true)
                        .autoSubmit(false);
                materialCamera.stillShot().labelConfirm(R.string.ok);
                materialCamera.start(CAMERA_REQUEST);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_PICTURE);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Camera and gallery results go through the cropper; only a finished crop sets the picture.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String picturePath = "";
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    imageUri = Uri.fromFile(new File(picturePath));
                    CropImage.activity(imageUri)
                            .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                picturePath = data.getData().getPath();
                imageUri = Uri.fromFile(new File(picturePath));
                CropImage.activity(imageUri)
                        .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(this);
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    StrProofImagePath = Support.SaveImage(bitmap);
                    ShowProofImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getApplicationContext(), result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
