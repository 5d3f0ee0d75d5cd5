package com.dalletix.driver;

import android.support.v4.app.Fragment;

/** Placeholder: written in full by its own issue. */
public class ListVehicleActivity extends Fragment {


}
