package com.dalletix.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalletix.driver.services.ResponseListener;
import com.dalletix.driver.services.UploadImageService;
import com.dalletix.driver.utils.PicturePickerActivity;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the approved image of one document (extra "approved_path"), lets the driver pick a new one
 * (camera or gallery, then crop) and uploads it for the driver ("lastActivity" Documents) or the
 * vehicle ("lastActivity" Vehicle). A vehicle that is being inserted (edit-vehicle id 0) has no
 * record yet, so its picture is only kept in AppController for VehicleActivity's insert. Answers
 * RESULT_OK with the document ("param") in the "parm" extra.
 */
public class UploadDocumentsWithPreviewActivity extends PicturePickerActivity {
    TextView lblImageFormat;
    ImageView ApprovedImage;
    ImageView imgForUpload;
    Button btnChooseImage;
    Button btnUploadImage;
    Toolbar toolbar;
    AppController obj;
    String lastActivity, param;
    /**
     * Empty means no picture has been picked yet; UploadImage refuses until onPictureSaved sets
     * it.
     */
    String picturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents_with_preview);
        ButterKnife.bind(this);
        Create_Pop_Loading();
        obj = (AppController) getApplicationContext();
        lastActivity = getIntent().getStringExtra("lastActivity");
        param = getIntent().getStringExtra("param");
        SetToolbar(toolbar, "Upload Image");

        // The approved image is shown only when the caller has one (a new vehicle sends none).
        String approvedPath = getIntent().getStringExtra("approved_path");
        if (approvedPath != null && !approvedPath.isEmpty()) {
            Picasso.with(getApplicationContext()).load(approvedPath).fit().into(ApprovedImage);
        } else {
            ApprovedImage.setVisibility(View.GONE);
        }
    }

    void PickImage() {
        PickPicture();
    }

    void UploadImage() {
        if (picturePath.isEmpty()) {
            ShowAlert("Please Choose an Image");
            return;
        }
        // Any lastActivity other than "Vehicle" uploads as a profile document.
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
        // The second value picks the owner of the document: "Vehicle" or "Profile".
        uploadimage.setParms(param, vehicle ? "Vehicle" : "Profile");
        uploadimage.SendImage(param, picturePath);
        // The listener is set before execute(), so the answer has somewhere to go.
        uploadimage.setListener(new ResponseListener() {
            @Override
            public void onServerResponse(String sJSON) {
                Log.e("Op", param + ": " + sJSON);
                hideProgressDialog();
                // Only an answer starting with "Error" counts as a failure; any other text is
                // taken as success.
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
        // The key is "parm", not "param"; callers read it under that name.
        data.putExtra("parm", param);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPictureSaved(String path) {
        picturePath = path;
        Picasso.with(getApplicationContext())
                .load(new File(picturePath))
                .fit()
                .into(imgForUpload);
    }
}
