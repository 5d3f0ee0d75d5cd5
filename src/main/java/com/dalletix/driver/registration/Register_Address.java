/*
 * Collects the driver's address and a picture of the residence proof. While the screen opens, it
 * loads the city list from the API into two parallel lists and feeds the names to an autocomplete
 * field. Update accepts the city only when the typed text matches a loaded name. It then stores
 * the city's name and id, together with the other fields and the picture path, in the
 * AppController that the checklist reads.
 */
package com.dalletix.driver.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.dalletix.driver.AppController;
import com.dalletix.driver.R;
import com.dalletix.driver.model.City;
import com.dalletix.driver.utils.PicturePickerActivity;
import com.dalletix.driver.utils.Support;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Registration step "Address": address, second line, city (from the city list), state, zip code
 * and a picture of the residence proof. Update keeps them in the AppController, where the
 * checklist reads them, and closes the screen.
 */
public class Register_Address extends PicturePickerActivity implements View.OnClickListener {
    AutoCompleteTextView EdtAddress, ActCity;
    EditText EdtAddress2, EdtState, EdtZipcode;
    ImageView ImgVerified, ImgProof;
    TextView txt_Update;
    RelativeLayout RelativeDummyProofImage;
    Toolbar toolbar;

    /**
     * Path of the picked proof picture; an empty string means none was chosen.
     */
    String StrProofImagePath = "";
    /**
     * Names shown by the city autocomplete; an entry matches listIdArray at the same index.
     */
    ArrayList<String> listCity = new ArrayList<>();
    ArrayList<Integer> listIdArray = new ArrayList<>();
    AppController obj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register__address);
        ButterKnife.bind(this);
        Create_Pop_Loading();
        obj = (AppController) getApplicationContext();
        SetToolbar(toolbar, "Address");

        txt_Update.setOnClickListener(this);
        setPrevValue();

        // The progress dialog covers the city request and is hidden on success and on error.
        showProgressDialog();
        AccessCity(new AppController.JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<City>>() {
                    }.getType();
                    List<City> listJson = gson.fromJson(response.toString(), listType);
                    // listCity and listIdArray are filled in the same order, so Update turns the
                    // typed name into its CityId by position.
                    listCity = new ArrayList<>();
                    listIdArray = new ArrayList<>();
                    for (int i = 0; i < listJson.size(); i++) {
                        listIdArray.add(listJson.get(i).CityId);
                        listCity.add(listJson.get(i).CityName);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Register_Address.this, android.R.layout.select_dialog_item, listCity);
                    // Suggestions appear after the first typed character.
                    ActCity.setThreshold(1);
                    ActCity.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgressDialog();
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorCity", error.toString());
                hideProgressDialog();
                ShowAlert("Server Error");
            }
        });
    }

    /**
     * Refills the fields and the proof picture from the AppController when the step was done
     * before.
     */
    public void setPrevValue() {
        // Refills the fields from the AppController so a finished step can be edited.
        Support.SetText(EdtAddress, obj.getStr_Reg_Address());
        Support.SetText(EdtAddress2, obj.getStr_Reg_Address2());
        Support.SetText(ActCity, obj.getStr_Reg_City());
        Support.SetText(EdtState, obj.getStr_Reg_State());
        Support.SetText(EdtZipcode, obj.getStr_Reg_Zipcode());
        if (obj.getStr_Reg_Path_Proof() != null) {
            StrProofImagePath = obj.getStr_Reg_Path_Proof();
            ShowProofImage();
        }
    }

    /**
     * Loads the picture scaled to fit, hides the placeholder and shows the picture with its
     * verified mark.
     */
    void ShowProofImage() {
        Picasso.with(getApplicationContext()).load(new File(StrProofImagePath)).fit().into(ImgProof);
        RelativeDummyProofImage.setVisibility(View.GONE);
        ImgProof.setVisibility(View.VISIBLE);
        ImgVerified.setVisibility(View.VISIBLE);
    }

    public void AccessCity(final AppController.JSONArrayCallback callback) {
        // GET of all cities with the driver's token.
        Support.GetServiceArray(Support.GetPref(this, "AccessURL") + "/api/city", obj.getToken(), callback);
    }

    /**
     * Checks run in order and only the first missing item is reported; the second address line
     * may stay empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_Update:
                // Matches ignore case and the last match wins. If "springfield" is typed and
                // "Springfield" is at index 3, the stored name is "Springfield" and the id is
                // listIdArray.get(3).
                int cityIndex = -1;
                for (int i = 0; i < listCity.size(); i++) {
                    if (listCity.get(i).equalsIgnoreCase(Support.GetString(ActCity)))
                        cityIndex = i;
                }

                if (Support.IsEmpty(EdtAddress)) {
                    ShowAlert("Please Enter Address");
                } else if (cityIndex == -1) {
                    ShowAlert("Please Select City");
                } else if (Support.IsEmpty(EdtState)) {
                    ShowAlert("Please Enter State");
                } else if (Support.IsEmpty(EdtZipcode)) {
                    ShowAlert("Please Enter Zip Code");
                } else if (StrProofImagePath.isEmpty()) {
                    ShowAlert("Please Choose Proof of Residence");
                } else {
                    obj.setStr_Reg_Address(Support.GetString(EdtAddress));
                    // The second line is stored even when empty; the checklist appends it only
                    // when it is not empty.
                    obj.setStr_Reg_Address2(Support.GetString(EdtAddress2));
                    obj.setStr_Reg_City(listCity.get(cityIndex));
                    // Kept as text; the checklist parses it back into a number for CityId.
                    obj.setStr_Reg_City_Id(listIdArray.get(cityIndex) + "");
                    obj.setStr_Reg_State(Support.GetString(EdtState));
                    obj.setStr_Reg_Zipcode(Support.GetString(EdtZipcode));
                    obj.setStr_Reg_Path_Proof(StrProofImagePath);
                    finish();
                }
                break;
        }
    }

    void imgClick() {
        ChooseImage();
    }

    void ChooseImage() {
        PickPicture();
    }

    @Override
    protected void onPictureSaved(String path) {
        // A newly picked picture replaces the previous path and is shown at once.
        StrProofImagePath = path;
        ShowProofImage();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
