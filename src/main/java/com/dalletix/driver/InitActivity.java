/*
 * Start screen that loads the enterprise settings, then offers sign-in and sign-up. onCreate
 * requests the enterprise record from AppURL, or from Vars.URL when that is set. On success it
 * stores the production or development site URL in the "AccessURL" preference and in
 * AppController, records the domain, and loads the cover image. Sign-in opens MainActivity, first
 * falling back to AppURL if no access URL was stored. Sign-up opens Register.
 */
package com.dalletix.driver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalletix.driver.model.Enterprise2;
import com.dalletix.driver.registration.Register;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class InitActivity extends AppCompatActivity{

    private String AppURL = "https://api.fleetapp.example";
    private String signupUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        final AppController obj = (AppController) getApplicationContext();
        // A setting points the app at another server (this machine's, for runs and tests).
        if (!Vars.URL.isEmpty()) {
            AppURL = Vars.URL;
        }

        // The enterprise record is always fetched for id 1.
        String serverUrl = AppURL + "/api/enterprise?id=1";
        // Relative path that the success callback prefixes with the enterprise domain.
        signupUrl = "/Account/Register/1";

        JsonObjectRequest req = new JsonObjectRequest(serverUrl, null, new Response.Listener<JSONObject>() {
            @SuppressLint("PrivateResource")
            @Override
            public void onResponse(JSONObject response) {

                Gson gson = new Gson();
                Type enterpriseType = new TypeToken<Enterprise2>(){}.getType();

                Enterprise2 enterprise = gson.fromJson(response.toString(), enterpriseType);

                // ProductionFlag picks which URL becomes the access URL; the preference and
                // AppController get the same value, and later requests read the preference.
                if (enterprise.ProductionFlag){
                    Support.SetPref(getApplication(), "AccessURL", enterprise.ProductionUrl);
                    obj.setSiteUrl(enterprise.ProductionUrl);
                }
                else
                {
                    Support.SetPref(getApplication(), "AccessURL", enterprise.DevelopmentUrl);
                    obj.setSiteUrl(enterprise.DevelopmentUrl);
                }
                obj.setDoamin(enterprise.Domain);

                // With a domain value D the result is D + "/Account/Register/1".
                signupUrl = enterprise.Domain + signupUrl;
                String ImageServiceUrl = enterprise.ImageDriverAPPURL;
                ImageView ivThumbnail = (ImageView) findViewById(R.id.imgCover);
                ImageLoader imageLoader = AppController.getInstance().getImageLoader();
                // Loads the cover at most 600 by 400, showing the default drawable while loading;
                // an error image id of 0 sets no error image.
                imageLoader.get(ImageServiceUrl, ImageLoader.getImageListener(ivThumbnail, R.drawable.abc_btn_default_mtrl_shape, 0), 600, 400);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure is only logged, so the access URL may stay unset until the sign-in
                // fallback below fills it.
                VolleyLog.e("Error: ", error.getMessage());
            }
        });

        req.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        // Unlike the help list, this response may be served from Volley's cache.
        req.setShouldCache(true);
        // make the request
        AppController.getInstance().addToRequestQueue(req);


        //Sign in
        Button btnSignin = (Button) findViewById(R.id.btnSignin);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Covers the case where the enterprise request has not succeeded yet or failed:
                // the default server is used as the access URL.
                if (Support.GetPref(getApplication(), "AccessURL").isEmpty()) {
                    Support.SetPref(getApplication(), "AccessURL", AppURL);
                    obj.setSiteUrl(AppURL);
                }

                Intent ia = new Intent(InitActivity.this, MainActivity.class);
                startActivity(ia);
            }
        });

        //Signup
        Button btnSignup = (Button) findViewById(R.id.btnSignup);
        btnSignup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent ia = new Intent(InitActivity.this, Register.class);
                startActivity(ia);
            }
        });

    }
}
