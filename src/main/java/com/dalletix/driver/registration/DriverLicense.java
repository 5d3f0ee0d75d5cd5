/*
 * Lets the driver enter the license number and pick pictures of the front and back of the license.
 * setPrevValue fills the screen from the AppController. Each picture comes back through
 * PicturePickerActivity's onPictureSaved, and isFront tells that method which side it belongs to.
 * Update checks the three values and hands them to the AppController only when all are present.
 */
package com.dalletix.driver.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.utils.PicturePickerActivity;
import com.dalletix.driver.utils.Support;
import com.squareup.picasso.Picasso;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration step "Driver license": the license number and pictures of its front and back.
 * Update keeps them in the AppController, where the checklist reads them, and closes the screen.
 */
public class DriverLicense extends PicturePickerActivity implements View.OnClickListener {
    RelativeLayout RelaiveImageFront, RelativeDummyImageFront, relative_AddFront, RelaiveImageBack, RelativeDummyImageBack, relative_AddBack;
    ImageView ImgFront, ImgFrontApprove, ImgBackApprove, ImgBack;
    TextView txt_Update;
    EditText EdtLicenseNumber;
    Toolbar toolbar;

    // isFront tells the activity results which side, front or back, the picked picture belongs to.
    boolean isFront = true;
    /**
     * Paths of the picked pictures; an empty string means no picture was chosen for that side.
     */
    String StrFrontImagePath = "", StrBackImagePath = "";
    AppController obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_license);
        ButterKnife.bind(this);
        obj = (AppController) getApplicationContext();
        SetToolbar(toolbar, "Driver License");

        txt_Update.setOnClickListener(this);
        // Runs after the listener is set and refills a step that was completed earlier.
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

    /**
     * Picasso scales the file to the view; the placeholder is hidden and the picture and its
     * approval mark are shown.
     */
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
                    // Values are stored only after every check passes, so leaving the screen early
                    // keeps the earlier values in the AppController.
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
     * isFront is set before the picker opens, because the picture arrives later in onPictureSaved.
     */
    void ChooseImage(boolean front) {
        isFront = front;
        PickPicture();
    }

    @Override
    protected void onPictureSaved(String path) {
        // The new path replaces the one for that side, and only that side is redrawn.
        if (isFront)
            StrFrontImagePath = path;
        else
            StrBackImagePath = path;
        ShowImage(isFront);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
