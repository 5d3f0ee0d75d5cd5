package com.dalletix.driver.registration;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Placeholder: written in full by its own issue. */
public class Register_Address extends AppCompatActivity {
    AutoCompleteTextView EdtAddress, ActCity;
    EditText EdtAddress2, EdtState, EdtZipcode;
    ImageView ImgVerified, ImgProof;
    TextView txt_Update;
    RelativeLayout RelativeDummyProofImage;
    Toolbar toolbar;
    void imgClick() {
    }

    void ChooseImage() {
    }
}
