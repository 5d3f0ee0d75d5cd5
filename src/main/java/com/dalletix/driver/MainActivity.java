package com.dalletix.driver;

import android.support.v7.app.AppCompatActivity;

/** Placeholder: written in full by its own issue. */
public class MainActivity extends AppCompatActivity {


}
