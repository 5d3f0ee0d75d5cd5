package com.dalletix.driver.registration;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialcamera.MaterialCamera;
import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.utils.RuntimePermissionsActivity;
import com.dalletix.driver.utils.Support;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration step "Driver license": the license number and pictures of its front and back.
 * Update keeps them in the AppController, where the checklist reads them, and closes the screen.
 */
public class DriverLicense extends RuntimePermissionsActivity implements View.OnClickListener {
    RelativeLayout RelaiveImageFront, RelativeDummyImageFront, relative_AddFront, RelaiveImageBack, RelativeDummyImageBack, relative_AddBack;
    ImageView ImgFront, ImgFrontApprove, ImgBackApprove, ImgBack;
    TextView txt_Update;
    EditText EdtLicenseNumber;
    Toolbar toolbar;

    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    // isFront tells the activity results which side, front or back, the picked picture belongs to.
    boolean isFront = true;
    String StrFrontImagePath = "", StrBackImagePath = "";
    Uri imageUri;
    AppController obj;
    private AlertDialog alertDialog;
    private AlertDialog.Builder alertBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license);
        ButterKnife.bind(this);
        obj = (AppController) getApplicationContext();
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Driver License");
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
    }

    /**
     * Refills the number and both pictures from the AppController when the step was done before.
     */
    public void setPrevValue() {
        Support.SetText(EdtLicenseNumber, obj.getStr_Reg_License_Number());
        if (obj.getStr_Reg_Path_License_Front() != null) {
            StrFrontImagePath = obj.getStr_Reg_Path_License_Front();
            ShowImage(true);
        }
        if (obj.getStr_Reg_Path_License_Back() != null) {
            StrBackImagePath = obj.getStr_Reg_Path_License_Back();
            ShowImage(false);
        }
    }

    void ShowImage(boolean front) {
        if (front) {
            Picasso.with(getApplicationContext()).load(new File(StrFrontImagePath)).fit().into(ImgFront);
            RelativeDummyImageFront.setVisibility(View.GONE);
            RelaiveImageFront.setVisibility(View.VISIBLE);
            ImgFrontApprove.setVisibility(View.VISIBLE);
        } else {
            Picasso.with(getApplicationContext()).load(new File(StrBackImagePath)).fit().into(ImgBack);
            RelativeDummyImageBack.setVisibility(View.GONE);
            RelaiveImageBack.setVisibility(View.VISIBLE);
            ImgBackApprove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks run in order and only the first missing item is reported.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Update:
                if (Support.IsEmpty(EdtLicenseNumber)) {
                    ShowAlert("Please Enter License Number");
                } else if (StrFrontImagePath.isEmpty()) {
                    ShowAlert("Please Choose Front of License");
                } else if (StrBackImagePath.isEmpty()) {
                    ShowAlert("Please Choose Back of License");
                } else {
                    obj.setStr_Reg_License_Number(Support.GetString(EdtLicenseNumber));
                    obj.setStr_Reg_Path_License_Front(StrFrontImagePath);
                    obj.setStr_Reg_Path_License_Back(StrBackImagePath);
                    finish();
                }
                break;
        }
    }

    void RelativeDummyImageFront() {
        ChooseImage(true);
    }

    void ImgFront() {
        ChooseImage(true);
    }

    void RelativeDummyImageBack() {
        ChooseImage(false);
    }

    void ImgBack() {
        ChooseImage(false);
    }

    /**
     * Storage and camera permissions are requested first. The picker opens from
     * onPermissionsGranted.
     */
    void ChooseImage(boolean front) {
        isFront = front;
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
                MaterialCamera materialCamera = new MaterialCamera(DriverLicense.this)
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
     * Camera and gallery results go through the cropper; only a finished crop sets the picture of
     * the side chosen.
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
                    if (isFront)
                        StrFrontImagePath = Support.SaveImage(bitmap);
                    else
                        StrBackImagePath = Support.SaveImage(bitmap);
                    ShowImage(isFront);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getApplicationContext(), result.getError().getMessage(), Toast.LENGTH_SHORT).show();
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

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
