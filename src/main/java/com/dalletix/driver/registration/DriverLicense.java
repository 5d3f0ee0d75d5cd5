package com.dalletix.driver.registration;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Placeholder: written in full by its own issue. */
public class DriverLicense extends AppCompatActivity {
    RelativeLayout RelaiveImageFront, RelativeDummyImageFront, relative_AddFront, RelaiveImageBack, RelativeDummyImageBack, relative_AddBack;
    ImageView ImgFront, ImgFrontApprove, ImgBackApprove, ImgBack;
    TextView txt_Update;
    EditText EdtLicenseNumber;
    Toolbar toolbar;
    void RelativeDummyImageFront() {
    }

    void ImgFront() {
    }

    void RelativeDummyImageBack() {
    }

    void ImgBack() {
    }
}
