package com.dalletix.driver;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** Placeholder: written in full by its own issue. */
public class UploadDocumentsWithPreviewActivity extends AppCompatActivity {
    TextView lblImageFormat;
    ImageView ApprovedImage;
    ImageView imgForUpload;
    Button btnChooseImage;
    Button btnUploadImage;
    Toolbar toolbar;
    void PickImage() {
    }

    void UploadImage() {
    }
}
