package com.dalletix.driver.registration;

import android.support.v7.app.AppCompatActivity;

/** Placeholder: written in full by its own issue. */
public class Document_Checklist extends AppCompatActivity {


}
