package com.dalletix.driver;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialcamera.MaterialCamera;
import com.dalletix.driver.services.ResponseListener;
import com.dalletix.driver.services.UploadImageService;
import com.dalletix.driver.utils.RuntimePermissionsActivity;
import com.dalletix.driver.utils.Support;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * Shows the approved image of one document (extra "approved_path"), lets the driver pick a new one
 * (camera or gallery, then crop) and uploads it for the driver ("lastActivity" Documents) or the
 * vehicle ("lastActivity" Vehicle). A vehicle that is being inserted (edit-vehicle id 0) has no
 * record yet, so its picture is only kept in AppController for VehicleActivity's insert. Answers
 * RESULT_OK with the document ("param") in the "parm" extra.
 */
public class UploadDocumentsWithPreviewActivity extends RuntimePermissionsActivity {
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    TextView lblImageFormat;
    ImageView ApprovedImage;
    ImageView imgForUpload;
    Button btnChooseImage;
    Button btnUploadImage;
    Toolbar toolbar;
    AppController obj;
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    String lastActivity, param;
    String picturePath = "";
    Uri imageUri;
    Dialog Progress_Dialog;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents_with_preview);
        ButterKnife.bind(this);
        Create_Pop_Loading();
        obj = (AppController) getApplicationContext();
        lastActivity = getIntent().getStringExtra("lastActivity");
        param = getIntent().getStringExtra("param");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Upload Image");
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

        // The approved image is shown only when the caller has one (a new vehicle sends none).
        String approvedPath = getIntent().getStringExtra("approved_path");
        if (approvedPath != null && !approvedPath.isEmpty()) {
            Picasso.with(getApplicationContext()).load(approvedPath).fit().into(ApprovedImage);
        } else {
            ApprovedImage.setVisibility(View.GONE);
        }
    }

    void PickImage() {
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
            ChooseSource();
        }
    }

    void ChooseSource() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Pick Image From?");
        alertDialogBuilder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                MaterialCamera materialCamera = new MaterialCamera(UploadDocumentsWithPreviewActivity.this)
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

    void UploadImage() {
        if (picturePath.isEmpty()) {
            ShowAlert("Please Choose an Image");
            return;
        }
        boolean vehicle = "Vehicle".equals(lastActivity);
        if (vehicle && obj.getEditVehicieId() == 0) {
            // The new vehicle is saved later by VehicleActivity, which uploads these paths.
            switch (param) {
                case "VehicleImage":
                    obj.setStr_Reg_Path_Vehicle_Side(picturePath);
                    break;
                case "VehicleLicense":
                    obj.setStr_Reg_Path_Vehicle_Registration(picturePath);
                    break;
                case "InsurancePolicy":
                    obj.setStr_Reg_Path_Vehicle_Insurance(picturePath);
                    break;
            }
            ReturnResult();
            return;
        }
        showProgressDialog();
        UploadImageService uploadimage = new UploadImageService();
        uploadimage.setAppActivity(getApplicationContext());
        uploadimage.setParms(param, vehicle ? "Vehicle" : "Profile");
        uploadimage.SendImage(param, picturePath);
        uploadimage.setListener(new ResponseListener() {
            @Override
            public void onServerResponse(String sJSON) {
                Log.e("Op", param + ": " + sJSON);
                hideProgressDialog();
                if (sJSON.startsWith("Error")) {
                    ShowAlert("The image could not be uploaded");
                } else {
                    Toast.makeText(UploadDocumentsWithPreviewActivity.this, "Image uploaded successfully", Toast.LENGTH_SHORT).show();
                    ReturnResult();
                }
            }
        });
        uploadimage.execute();
    }

    private void ReturnResult() {
        Intent data = new Intent();
        data.putExtra("parm", param);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Camera and gallery results open the cropper; only a finished crop sets the picture to upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String galleryPath = cursor.getString(columnIndex);
                    cursor.close();
                    imageUri = Uri.fromFile(new File(galleryPath));
                    CropImage.activity(imageUri)
                            .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(UploadDocumentsWithPreviewActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                imageUri = Uri.fromFile(new File(data.getData().getPath()));
                CropImage.activity(imageUri)
                        .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(UploadDocumentsWithPreviewActivity.this);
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
                    picturePath = Support.SaveImage(bitmap);
                    Picasso.with(getApplicationContext())
                            .load(new File(picturePath))
                            .fit()
                            .into(imgForUpload);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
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

    public void Create_Pop_Loading() {
        Progress_Dialog = new Dialog(UploadDocumentsWithPreviewActivity.this, R.style.Transparentprogress);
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
}
