/*
 * Runs a single pick of a picture for a screen that extends it. PickPicture asks
 * RuntimePermissionsActivity for storage and camera access, onPermissionsGranted opens a
 * Camera-or-Gallery choice, and onActivityResult sends either source's result to the cropper. Only
 * a finished crop is read back as a bitmap, written as a new JPEG by Support.SaveImage, and its
 * path handed to the subclass through onPictureSaved. Request codes tie each result to its step.
 * The class also carries a transparent loading popup, which Create_Pop_Loading must build before
 * showProgressDialog or hideProgressDialog is called, and an alert with a single OK button.
 */
package com.dalletix.driver.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.afollestad.materialcamera.MaterialCamera;
import com.dalletix.driver.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

/**
 * A screen that takes one picture at a time: storage and camera permissions first, then camera or
 * gallery, then the cropper; a finished crop is saved with Support.SaveImage and handed to
 * onPictureSaved. It also holds the screens' alert and loading popup.
 */
public abstract class PicturePickerActivity extends RuntimePermissionsActivity {

    /**
     * Request code passed to requestAppPermissions and matched in onPermissionsGranted, so a grant
     * for some other request does not open the picker.
     */
    public static int REQUEST_PERMISSION_READ_EXTERNAL_STORAGE = 12345;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the gallery's answer from
     * the camera's by them, while the cropper answers under the cropper library's own code.
     */
    int GALLERY_PICTURE = 25, CAMERA_REQUEST = 26;
    /**
     * Built by Create_Pop_Loading and null until then, so that method must run before either
     * progress method is called.
     */
    Dialog Progress_Dialog;

    /** The path of the saved, cropped picture. */
    protected abstract void onPictureSaved(String path);

    /** The screen's toolbar, with its title and an Up arrow that goes back. */
    protected void SetToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The Up arrow does what the Back key does, so the screen closes the same way by either.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /** The picker opens from onPermissionsGranted. */
    protected void PickPicture() {
        // Only the permissions not yet granted are requested; when all three already are, the
        // choice dialog opens at once from inside this call.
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
                // Shots are saved in the shared image folder from Support.GetImageDir, with the
                // back camera, retries allowed and no automatic submit, so the user confirms a
                // shot before it comes back.
                MaterialCamera materialCamera = new MaterialCamera(PicturePickerActivity.this)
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
                // The gallery answers with a content URI, which onActivityResult turns into a file
                // path.
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, GALLERY_PICTURE);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void Crop(String path) {
        // The cropper works on a file URI, and its crop window starts over the whole picture,
        // whose size is read from the file's header by Support.getImageHeightWidth.
        Uri imageUri = Uri.fromFile(new File(path));
        CropImage.activity(imageUri)
                .setInitialCropWindowRectangle(Support.getImageHeightWidth(imageUri))
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }

    /** Camera and gallery results go through the cropper; only a finished crop sets the picture. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GALLERY_PICTURE) {
            if (resultCode == RESULT_OK) {
                try {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // The file path is read from the MediaStore DATA column of the picked row; any
                    // failure on the way (no URI, no row, no column) is printed and the pick is
                    // dropped without a message.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    Crop(picturePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Cancelled", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                // On success the camera's result URI points at the saved file, so its path goes
                // straight to the cropper.
                Crop(data.getData().getPath());
            } else if (data != null) {
                Exception e = (Exception) data.getSerializableExtra(MaterialCamera.ERROR_EXTRA);
                if (e != null) {
                    e.printStackTrace();
                    Toast.makeText(this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is parsed before the code is checked; a cancelled crop matches neither
            // branch and leaves the picture as it was.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The cropped image is read from the URI the cropper wrote and saved again as
                    // a new JPEG, so onPictureSaved gets a path in the image folder; a failed read
                    // or write is only printed.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());
                    onPictureSaved(Support.SaveImage(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getApplicationContext(), result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void Create_Pop_Loading() {
        // A window with no title, showing the pop_progress layout, that the Back key cannot
        // dismiss.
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
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(Message);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.create().show();
    }
}
