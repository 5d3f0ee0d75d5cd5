/*
 * Shows a driver's profile fields and document images loaded from the server, and lets the driver
 * change address and city or start a new upload of the photo, residence proof or license images.
 * onCreateView loads the Driver with GetDriver and fills the views. It then chains AccessCity for
 * the city list and, for status 4 or 7, GetDriverTemp, whose non-null image URLs mark the matching
 * document panels. The update button runs Update, which refetches the driver, refuses changes by
 * the ChangeRequestDate and ChangeLimitDate rules, copies the form fields in and sends a PUT
 * through SaveDriver. Image panels open UploadDocumentsWithPreviewActivity under
 * REFRESH_APPROVED_IMAGE, and onActivityResult marks the returned document. One progress dialog,
 * one alert builder and the errorMessage and resultRequest fields are shared by all these
 * callbacks.
 */
package com.dalletix.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.test.espresso.core.deps.guava.reflect.TypeToken;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.dalletix.driver.adapter.PlaceAutocompleteAdapter;
import com.dalletix.driver.model.City;
import com.dalletix.driver.model.Driver;
import com.dalletix.driver.model.DriverTemp;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ImageDocumentsFragment: Esta clase debe:
 * 1. Permitir visualizar information principal Drivers
 * 2. Permitir realizar actualizacion de dichha informacion
 * 3. Llamar las url de las imagenes y ponerlas en sus componentes en caso de que el servicio
 * regrese una url con una imagen
 * 4. En caso de,apretar el boton de decarga de imagenes*, este debe direccionar a la activity
 * que realiza esta tarea
 * 5. Cuando se regrese de la activity en el punto 4, debe realizarse automaticamente la
 * actualizacion de dichha imagen
 */

public class ImageDocumentsFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    /*  VARIABLES GENERALES */
    @BindView(R.id.EditDriverImage)
    TextView EditDriverImage;
    /**
     * Circular photo view, loaded from Driver.PhotoURL at startup and replaced by
     * DriverTemp.PhotoURL whenever GetDriverTemp finds a pending photo.
     */
    @BindView(R.id.imgPhotoDriver)
    CircleImageView imgPhotoDriver;
    @BindView(R.id.txtDriverAddress)
    TextView txtDriverAddress;
    @BindView(R.id.txtZipCode)
    TextView txtZipCode;
    @BindView(R.id.txtSSNNumber)
    TextView txtSSNNumber;
    @BindView(R.id.txtCityName)
    TextView txtCityName;
    @BindView(R.id.txtDriverLicense)
    TextView txtDriverLicense;
    @BindView(R.id.txtDriverLicenseExpiration)
    TextView txtDriverLicenseExpiration;
    /**
     * Address entry fed by mAdapter with Places predictions; picking a row looks the place up by
     * id and ends in GetAddressFromLatLong, which writes the locality into ActCity. Update copies
     * this text into driver.Address only when it is not empty.
     */
    @BindView(R.id.EdtAddress)
    AutoCompleteTextView EdtAddress;
    /**
     * City entry; Update copies its text into driver.CityName and matches it against listCity to
     * pick the CityId at the same index in listIdArray.
     */
    @BindView(R.id.ActCity)
    AutoCompleteTextView ActCity;
    /**
     * Made visible only when DriverTemp has a PhotoURL, hidden when DriverTemp exists without one,
     * and left as the layout sets it when no DriverTemp is returned.
     */
    @BindView(R.id.ApprovalWaiting)
    TextView ApprovalWaiting;
    /**
     * The three document panels are coloured green_updated with their check image visible when a
     * new image for that document is pending or was just uploaded, and blue with the check hidden
     * when DriverTemp has no URL for it.
     */
    @BindView(R.id.RelativeProofOfResidency)
    RelativeLayout RelativeProofOfResidency;
    @BindView(R.id.RelativeFrontOfLicense)
    RelativeLayout RelativeFrontOfLicense;
    @BindView(R.id.RelativeBackOfLicense)
    RelativeLayout RelativeBackOfLicense;
    @BindView(R.id.CheckedResidencyProof)
    ImageView CheckedResidencyProof;
    @BindView(R.id.CheckedFrontOfLicense)
    ImageView CheckedFrontOfLicense;
    @BindView(R.id.CheckedBackOfLicense)
    ImageView CheckedBackOfLicense;


    @BindView(R.id.BtnUpdate)
    Button BtnUpdate;

    /**
     * Places autocomplete adapter attached to EdtAddress; it is built from mGoogleApiClient, so it
     * must be created after the client.
     */
    PlaceAutocompleteAdapter mAdapter;
    /**
     * Built in onCreateView with auto-management on the host activity, and auto-management is
     * stopped in onDestroy.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Last driver record returned by GetDriver, overwritten on every load in onCreateView and in
     * Update. The upload click handlers read its image URLs, so they need a driver that has
     * already been loaded.
     */
    Driver driver;
    /**
     * Pending change record from GetDriverTemp; assigned only when the response contains a
     * DriverId.
     */
    DriverTemp driverTemp;

    /**
     * Parallel lists filled in the same loop from the city response: the name at index i of
     * listCity belongs to the id at index i of listIdArray. Both stay null until the city request
     * succeeds, and until then Update leaves CityId as the server sent it.
     */
    ArrayList<Integer> listIdArray;
    ArrayList<String> listCity;
    /*  VARIABLES PARA LATITUD Y LONGITUD */
    private LatLng location;
    private static final int PLACE_AUTOCOMPLETE_REQUEST_CODE = 839;
    /* [END] */

    /* VARIABLES GLOBAL */
    AppController appController;
    /**
     * Request code shared by all four upload launches; the "parm" extra returned by the upload
     * screen tells onActivityResult which document came back.
     */
    private static final int REFRESH_APPROVED_IMAGE = 34;

    SimpleDateFormat dateFormatter;
    /**
     * Single builder reused for every alert in this class; each alert sets title, message and OK
     * button again before create(), overwriting whatever the previous alert left in it.
     */
    AlertDialog.Builder alertBuilder;
    AlertDialog alertDialog;
    /**
     * One non-cancelable loading dialog shared by every request here; Create_Pop_Loading must run
     * before any show or hide call, or these calls hit a null field.
     */
    Dialog Progress_Dialog;
    /**
     * Set to "limit" or "evaluate" during the first load, depending on which change-date rule
     * applied to the loaded driver.
     */
    private String cantUpdate = "";
    /**
     * Starts true and is set back to true after every alert, so ShowAlert replaces errorMessage
     * with its connection text each time it runs.
     */
    boolean resultRequest = true;
    /**
     * Staged text for the next alert; every alert path sets it, shows it and clears it back to an
     * empty string.
     */
    String errorMessage = "";
    /* [END] */

    /*
    * METODO ONCREATEVIEW */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        /* Toolbar con switch */
        View view = inflater.inflate(R.layout.actvity_image_documents, container, false);
        // Binds the @BindView fields and the @OnClick handlers to this inflated view; every field
        // access and click handler below depends on this running first.
        ButterKnife.bind(this, view);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The online switch belongs to the host activity's toolbar, so it is looked up through
        // getActivity() and hidden while this screen is shown.
        Switch onlineSwitch = (Switch) toolbar.findViewById(R.id.onlineSwitch);
        onlineSwitch.setVisibility(View.GONE);
        Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("MM-dd-yyyy", Locale.US);
        /*[END]*/

        getActivity().setTitle("Images/Documents");

    /* Controlador de google para buscar direcciones tipikos*/
        appController = (AppController) getActivity().getApplicationContext();
        // enableAutoManage with client id 0 ties connect and disconnect to the host activity's
        // lifecycle, and connection failures are reported to onConnectionFailed on this fragment.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .enableAutoManage(getActivity(), 0, this)
                .addApi(Places.GEO_DATA_API)
                .build();
        EdtAddress.setOnItemClickListener(mAutocompleteClickListener);
        // Null bounds mean predictions are not restricted to a map area.
        mAdapter = new PlaceAutocompleteAdapter(getActivity(), mGoogleApiClient, null);
        EdtAddress.setAdapter(mAdapter);

        /* Instancio los objetos de loading general*/
        alertBuilder = new AlertDialog.Builder(getActivity());
        /* [END] */

        /* Muestra una alerta */
        alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.setTitle("Alert");

        // The dialog must be created here before showProgressDialog, because showing works on the
        // shared Progress_Dialog field.
        Create_Pop_Loading();
        showProgressDialog();
        // First load: on success the JSON becomes a Driver, change-date rules may raise an alert,
        // the views are filled and the city and DriverTemp requests are chained; network and Gson
        // parse errors both end in ShowAlert, which also hides the loading dialog.
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {

                    Gson gson = new Gson();
                    Type driverType = new TypeToken<Driver>() {
                    }.getType();
                    // Gson maps JSON keys onto Driver fields by name; keys with no matching field
                    // are ignored and missing keys leave the field at its default.
                    driver = gson.fromJson(result.toString(), driverType);
                    /* Evaluando Estatus del Driver */
                    if (driver.StatusDriverVehicleId == 7 && driver.ChangeRequestDate != null) {
                        /* COMPARACION:
                         * Obtengo la fecha actual*/
                        Calendar currentDateSystem = Calendar.getInstance(TimeZone.getDefault());
                        int currentYear = currentDateSystem.get(Calendar.YEAR);
                        int currentMonth = currentDateSystem.get(Calendar.MONTH) + 1;
                        int currentDay = currentDateSystem.get(Calendar.DAY_OF_MONTH);

                        /* Obtengo la fecha para saber si puedo hacer el cambio o no */

                        int changeRequestDateYear = 0, changeRequestDateMonth = 0, changeRequestDateDay = 0;
                        // Change dates come as yyyy-MM-dd and are parsed in the device's default
                        // time zone, so each date stands for local midnight at the start of that
                        // day.
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        Calendar myCalendar = new GregorianCalendar();

                        // With a limit date, the driver is told the request was evaluated while
                        // today is still before that midnight, and cantUpdate becomes "limit" once
                        // today is past it.
                        if (driver.ChangeLimitDate != null) {
                            try {
                                date = df.parse(driver.ChangeLimitDate);
                                myCalendar.setTime(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            /* Compruebo si todavia esta dentro del limite de dias; si esta despues
                             * entonces no puede cambiar
                             * */
                            if (new Date().before(date) == true) {
                                errorMessage = "Your request has evaluated, see it below Update button";
                                hideProgressDialog();

                                // show It
                                alertBuilder.setTitle("Alert");
                                alertBuilder.setMessage(errorMessage);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog = alertBuilder.create();
                                alertDialog.show();
                                errorMessage = "";
                                resultRequest = true;

                            }
                            if (new Date().after(date) == true) {
                                cantUpdate = "limit";
                            }

                        } else {
                                /* Compruebo que el driver tiene un changeRequestDate aun sin revisar*/
                            if (currentYear != changeRequestDateYear || currentMonth != changeRequestDateMonth || currentDay != changeRequestDateDay) {
                                cantUpdate = "evaluate";
                                errorMessage = "You have changed this Driver data and we haven't evaluated yet !";


                                hideProgressDialog();

                                // show It
                                alertBuilder.setTitle("Alert");
                                alertBuilder.setMessage(errorMessage);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog = alertBuilder.create();
                                alertDialog.show();
                                errorMessage = "";
                                resultRequest = true;
                            }
                        }
                    }

                    // Stored paths without "http" are relative to the AccessURL preference:
                    // "/img/p.jpg" becomes AccessURL + "/img/p.jpg", while a full http or https
                    // URL is used as given.
                    String urlImage = driver.PhotoURL.contains("http") ? driver.PhotoURL : Support.GetPref(getActivity(), "AccessURL") + driver.PhotoURL;

                    // fit() makes Picasso wait for imgPhotoDriver to be measured and scale the
                    // image to its size.
                    Picasso.with(getActivity()).load(urlImage).fit().into(imgPhotoDriver);

                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                    txtDriverAddress.setText(driver.Address);

                    txtZipCode.setText(driver.ZIPCode);
                    txtSSNNumber.setText(driver.SocialSecurityNumber);
                    txtCityName.setText(driver.CityName);

                    Calendar dateSelected = new GregorianCalendar();
                    txtDriverLicense.setText(driver.DriverLicenseNumber);
                    // The expiration is reformatted from yyyy-MM-dd to MM-dd-yyyy, the same day
                    // with month and day moved in front of the year. A value that fails to parse
                    // leaves inputText empty, so the view is cleared rather than showing raw text.
                    if (driver.DriverLicenseExpiration != null) {
                        Date date = new Date();
                        String inputText = "";
                        try {
                            date = sdf.parse(driver.DriverLicenseExpiration);
                            dateSelected.setTime(date);
                            SimpleDateFormat output = new SimpleDateFormat("MM-dd-yyyy");
                            inputText = output.format(date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        txtDriverLicenseExpiration.setText(inputText);
                    }


                    /* Obtenemos las ciudades */
                    AccessCity(new AppController.JSONArrayCallback() {
                        @Override
                        public void onSuccess(JSONArray response) {
                            try {
                                listCity = new ArrayList<>();
                                Gson gson = new Gson();
                                Type listType = new TypeToken<List<City>>() {
                                }.getType();
                                List<City> listJson = gson.fromJson(response.toString(), listType);
                                listIdArray = new ArrayList<>();
                                // cityArray feeds the dropdown, while listCity and listIdArray
                                // keep each name and its id at the same index for the lookup in
                                // Update.
                                String[] cityArray = new String[listJson.size()];
                                for (int i = 0; i < listJson.size(); i++) {
                                    // Guardamos el id de cada ciudad
                                    listIdArray.add(listJson.get(i).CityId);
                                    listCity.add(listJson.get(i).CityName.toString());
                                    cityArray[i] = listJson.get(i).CityName.toString();
                                }
                                // Conf and Show the List for city
                                IntCityList(cityArray);
                                // The loading dialog is hidden only once cities arrive, so it
                                // stays up across both the driver and the city request.
                                hideProgressDialog();
                            } catch (Exception e) {
                                e.printStackTrace();
                                hideProgressDialog();
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e("errorUserType", error.toString());
                            // A city failure shows the connection alert, and ShowAlert dismisses
                            // the loading dialog too.
                            ShowAlert();
                        }
                    });
                    /* [END] */

                    // Obtener el Driver TemP si existe (once the driver has arrived)
                    if (driver != null && (driver.StatusDriverVehicleId == 4 || driver.StatusDriverVehicleId == 7)) {
                        // Only statuses 4 and 7 fetch the pending DriverTemp; for any other status
                        // the document panels keep the colours from the layout.
                        GetDriverTemp();
                    }

                } catch (JsonParseException ex) {
                    ShowAlert();
                    Log.e("errorGetVehicle", ex.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetVehicle", error.toString());
                ShowAlert();
            }
        });

        return view;
    }



    /* FUNCION QUE PERMITE OBTENER LA DIRECCION CORRESPONDIENTE DE LA LATITUD Y LONGITUD */
    public String GetAddressFromLatLong(LatLng val) {
        // Reverse-geocodes the point, asking for at most one result. The locality, when present,
        // is written into ActCity and returned with ", " appended, so a locality "Springfield"
        // returns "Springfield, ". With no result, an empty locality or any exception, including a
        // geocoder I/O failure, it returns "" and ActCity keeps its text.
        String cityName = "";
        try {
            Geocoder geocoder;
            List<Address> addresses;
            geocoder = new Geocoder(getActivity(), Locale.getDefault());

            addresses = geocoder.getFromLocation(val.latitude, val.longitude, 1);

            if (addresses.size() > 0) {
                String adressName = addresses.get(0).getAddressLine(0);
                String city = addresses.get(0).getLocality();
                if (city != null && !city.equals("")) {
                    cityName += city + ", ";
                    ActCity.setText(city);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityName;
    }
    /* [END] */

    /* Configuracion para la lista de ciudades */
    void IntCityList(String[] cityNames) {
        // The dropdown offers only the names passed in, so it always reflects the last city list
        // that loaded.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (getActivity(), android.R.layout.select_dialog_item, cityNames);
        //Getting the instance of AutoCompleteTextView
        ActCity.setThreshold(1);//Will start working from first character
        ActCity.setAdapter(adapter);//Setting the adapter data into the AutoCompleteTextView
        ActCity.setTextColor(Color.BLACK);
    }

    /* Pop Loading Dialog */
    public void Create_Pop_Loading() {
        // Transparentprogress style with the pop_progress layout and no title; being
        // non-cancelable, a back press cannot close it and only hideProgressDialog does.
        Progress_Dialog = new Dialog(getActivity(), R.style.Transparentprogress);
        Progress_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Progress_Dialog.setCancelable(false);
        Progress_Dialog.setContentView(R.layout.pop_progress);
    }

    public void showProgressDialog() {
        // Show and dismiss act on the one shared dialog, so overlapping requests share it:
        // whichever finishes first hides it for all of them.
        Progress_Dialog.show();
    }

    public void hideProgressDialog() {
        Progress_Dialog.dismiss();
    }


    /* EVENTS FORM
    * Hide
    *  Toda pantalla al tocarla
    * */
    @OnClick(R.id.txtToolbarTitle)
    void Hide() {
        // Both the toolbar title and the body route taps here, so touching outside a field closes
        // the soft keyboard.
        Support.hideKeyboard(getActivity());
    }

    /* HideBody
    * Todo el Body
    * */
    @OnClick(R.id.BodyDriver)
    void HideBody() {
        Hide();
    }


    /* Update
    * BtnUpdate.setOnClick(
    * */
    @OnClick(R.id.BtnUpdate)
    void onUpdate() {
        // The button always passes true, so form fields are copied into the driver and DriverTemp
        // is reloaded after the save.
        Update(true);
    }

    /* UpdateDriverImage
            * EditDriverImage.setOnClick(
            * */
    @OnClick(R.id.EditDriverImage)
    void UpdateDriverImage() {

        // The upload screen receives where it was opened from, which document it handles and the
        // current image URL as approved_path; its result returns to onActivityResult under
        // REFRESH_APPROVED_IMAGE. This needs driver loaded, since it reads driver.PhotoURL.
        Intent i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
        i.putExtra("lastActivity", "Documents");
        i.putExtra("param", "PersonalPhoto");
        // Same relative-or-absolute URL rule as the first load, applied to the photo.
        String urlImage = driver.PhotoURL.contains("http") ? driver.PhotoURL : Support.GetPref(getActivity(), "AccessURL") + driver.PhotoURL;
        i.putExtra("approved_path", urlImage);
        startActivityForResult(i, REFRESH_APPROVED_IMAGE);
    }

    /* UpdateProof
            * RelativeProofOfResidency.setOnClick(
            * */
    @OnClick(R.id.RelativeProofOfResidency)
    void UpdateProof() {

        // Same launch as UpdateDriverImage, with the ResidenceProof key and the residence proof
        // image URL.
        Intent i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
        i.putExtra("lastActivity", "Documents");
        i.putExtra("param", "ResidenceProof");
        String urlImage = driver.ResidenceProofImageURL.contains("http") ? driver.ResidenceProofImageURL : Support.GetPref(getActivity(), "AccessURL") + driver.ResidenceProofImageURL;
        i.putExtra("approved_path", urlImage);
        startActivityForResult(i, REFRESH_APPROVED_IMAGE);
    }

    /* Update
            * BtnUpdateProof.setOnClick(
            * */
    @OnClick(R.id.BtnUpdateProof)
    void BtnUpdateProof() {
        // The separate button does exactly what tapping the residence proof panel does.
        UpdateProof();
    }

    /* UpdateLicenseBack
    * RelativeBackOfLicense.setOnClick(
    * */
    @OnClick(R.id.RelativeBackOfLicense)
    void UpdateLicenseBack() {

        // Same launch as UpdateDriverImage, with the DriverLicenseBack key and the back-of-license
        // image URL.
        Intent i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
        i.putExtra("lastActivity", "Documents");
        i.putExtra("param", "DriverLicenseBack");
        String urlImage = driver.DriverLicenseImageBackURL.contains("http") ? driver.DriverLicenseImageBackURL : Support.GetPref(getActivity(), "AccessURL") + driver.DriverLicenseImageBackURL;
        i.putExtra("approved_path", urlImage);

        startActivityForResult(i, REFRESH_APPROVED_IMAGE);
    }

    /* Update
            * BtnUpdateLicenseBack.setOnClick(
            * */
    @OnClick(R.id.BtnUpdateLicenseBack)
    void BtnUpdateLicenseBack() {
        // The separate button does exactly what tapping the back-of-license panel does.
        UpdateLicenseBack();
    }

    /* UpdateLicenseFront
        * RelativeFrontOfLicense.setOnClick(
        * */
    @OnClick(R.id.RelativeFrontOfLicense)
    void UpdateLicenseFront() {

        // Same launch as UpdateDriverImage, with the DriverLicense key and the front-of-license
        // image URL.
        Intent i = new Intent(getActivity(), UploadDocumentsWithPreviewActivity.class);
        i.putExtra("lastActivity", "Documents");
        i.putExtra("param", "DriverLicense");
        String urlImage = driver.DriverLicenseImageURL.contains("http") ? driver.DriverLicenseImageURL : Support.GetPref(getActivity(), "AccessURL") + driver.DriverLicenseImageURL;
        i.putExtra("approved_path", urlImage);
        startActivityForResult(i, REFRESH_APPROVED_IMAGE);
    }

    /* Update
            * BtnUpdateLicenseFront.setOnClick(
            * */
    @OnClick(R.id.BtnUpdateLicenseFront)
    void BtnUpdateLicenseFront() {
        // The separate button does exactly what tapping the front-of-license panel does.
        UpdateLicenseFront();
    }
    /* [END] */

    /* METODO PARA MOSTRAR LA ALERTA DE ERROR */
    public void ShowAlert() {

        // resultRequest starts true and no path here clears it, so every call shows the connection
        // message.
        hideProgressDialog();
        // Si ya hubo una respuesta anterior, se muestra el mensaje de internet
        if (resultRequest == true) {
            errorMessage = "Inernet is not working";
        }
        // show It
        alertBuilder.setTitle("Alert");
        alertBuilder.setMessage(errorMessage);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // create() builds a fresh dialog from the shared builder and replaces alertDialog; an
        // alert still on screen from before is not dismissed by this.
        alertDialog = alertBuilder.create();
        alertDialog.show();
        errorMessage = "";
        resultRequest = true;

    }
    /* [END] */

    /*  PROACCESO PARA OBTENER EL Driver SI EXISTE UN REGISTRO */
    public void GetDriver(final AppController.JSONObjectCallback callback) {
        // GET driverbyid for the driver id held by appController; both outcomes are handed to the
        // callback unchanged, so all parsing and UI work stays with the caller.
        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.GET, Support.GetPref(getActivity(), "AccessURL") + "/api/driverbyid?id=" + appController.getDriverId(), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Every request in this class sends JSON content type and the bearer token held by
                // appController; headers are built when Volley sends the request.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }
        };

        // The initial timeout is Vars.SocketTimeout with Volley's default retry count and backoff.
        // Caching is off, so each call fetches fresh data from the server.
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(request);
    }
    /* [END] */

    /*  PROACCESO PARA OBTENER TODAS las Ciudades que existe  */
    public void GetCity(final AppController.JSONArrayCallback callback) {
        // The same city request as AccessCity, differing only in using the normal request queue.
        JsonArrayRequest jsonArray = new JsonArrayRequest
                (Support.GetPref(getActivity(), "AccessURL") + "/api/city", new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }
        };

        jsonArray.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArray.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(jsonArray);
    }
    /* [END] */

    /*  PROACCESO PARA OBTENER TODAS las Ciudades que existe  */
    public void AccessCity(final AppController.JSONArrayCallback callback) {
        // Loads the city list for the dropdown; unlike the other requests here it goes through
        // addToRequestQueueHigh.
        JsonArrayRequest jsonArray = new JsonArrayRequest
                (Support.GetPref(getActivity(), "AccessURL") + "/api/city", new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }
        };

        // Same retry and no-cache settings as GetDriver.
        jsonArray.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArray.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueueHigh(jsonArray);
    }
    /* [END] */

    /*  PROACCESO PARA OBTENER EL DriverTemp SI EXISTE UN REGISTRO */
    public void GetDriverTemp(final AppController.JSONObjectCallback callback) {
        // GET drivertempbyid for the current driver id, with a custom parser so that an empty body
        // still reaches onSuccess.
        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.GET, Support.GetPref(getActivity(), "AccessURL") + "/api/drivertempbyid?id=" + appController.getDriverId(), null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> modifiedResponse;
                try {
                    // An empty response body (no DriverTemp) is turned into a successful empty
                    // object instead of a parse error, so the caller finds no DriverId in it.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonResponse = jsonString != null && jsonString.length() > 0 ?
                            new JSONObject(jsonString) : new JSONObject();
                    modifiedResponse = Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException ex) {
                    // A bad charset or malformed JSON becomes a ParseError, which Volley delivers
                    // to the error listener and so to callback.onError.
                    modifiedResponse = Response.error(new ParseError(ex));
                } catch (JSONException ex) {
                    modifiedResponse = Response.error(new ParseError(ex));
                }
                return modifiedResponse;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(request);
    }
    /* [END] */

    /* METODO QUE ACTUALIZA LOS DATOS DEL DRIVER */
    private void Update(final boolean getTemp) {

        // The keyboard is hidden only when some view has focus, because the window token is taken
        // from that focused view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }

        showProgressDialog();
        // The driver is fetched again so the change-date rules run on current server data rather
        // than on what was loaded with the screen.
        GetDriver(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {

                    Gson gson = new Gson();
                    Type driverType = new TypeToken<Driver>() {
                    }.getType();
                    driver = gson.fromJson(result.toString(), driverType);
                    /* Evaluando Estatus del Driver */
                    if (driver.StatusDriverVehicleId == 7 && driver.ChangeRequestDate != null) {
                        /* COMPARACION:
                         * Obtengo la fecha actual*/
                        Calendar currentDateSystem = Calendar.getInstance();
                        int currentYear = currentDateSystem.get(Calendar.YEAR);
                        int currentMonth = currentDateSystem.get(Calendar.MONTH) + 1;
                        int currentDay = currentDateSystem.get(Calendar.DAY_OF_MONTH);

                        /* Obtengo la fecha para saber si puedo hacer el cambio o no*/
                        int changeRequestDateYear = 0, changeRequestDateMonth = 0, changeRequestDateDay = 0;
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = new Date();
                        Calendar myCalendar = new GregorianCalendar();
                        // If ChangeRequestDate fails to parse, the day, month and year stay 0 and
                        // can never match today, so without a limit date the update is refused.
                        try {
                            date = df.parse(driver.ChangeRequestDate);
                            myCalendar.setTime(date);
                            changeRequestDateDay = myCalendar.get(Calendar.DAY_OF_MONTH);
                            changeRequestDateMonth = myCalendar.get(Calendar.MONTH) + 1;
                            changeRequestDateYear = myCalendar.get(Calendar.YEAR);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                        /* Comprobamos si tiene un limit date; si ya paso no se actualiza */
                        if (driver.ChangeLimitDate != null) {
                            try {
                                date = df.parse(driver.ChangeLimitDate);
                                myCalendar.setTime(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            /* Compruebo que esta dentro del limite de dias, si esta despues entonces no puede cambiar
                             * */
                            if (new Date().after(date) == true) {
                                errorMessage = "You cannot change after Change Limit Date!";
                                hideProgressDialog();

                                // show It
                                alertBuilder.setTitle("Alert");
                                alertBuilder.setMessage(errorMessage);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog = alertBuilder.create();
                                alertDialog.show();
                                errorMessage = "";
                                resultRequest = true;

                                return;
                            }
                        } else {
                                /* Compruebo que el driver tiene un changeRequestDate aun sin revisar*/
                            if (currentYear != changeRequestDateYear || currentMonth != changeRequestDateMonth || currentDay != changeRequestDateDay) {
                                errorMessage = "You cannot change before we evaluate your last change !";
                                hideProgressDialog();

                                // show It
                                alertBuilder.setTitle("Alert");
                                alertBuilder.setMessage(errorMessage);
                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog = alertBuilder.create();
                                alertDialog.show();
                                errorMessage = "";
                                resultRequest = true;

                                return;
                            }
                        }
                    }

                    // With getTemp true the form values overwrite the fetched driver; with false
                    // the driver is saved back exactly as fetched.
                    if (getTemp) {
                        if (driver.StatusDriverVehicleId == 4) {
                            // A driver at status 4 is raised to 7 locally before saving; other
                            // statuses are sent unchanged.
                            driver.StatusDriverVehicleId = 7;
                        }
                        if (!EdtAddress.getText().toString().isEmpty()) driver.Address = EdtAddress.getText().toString();
                        // An empty city field leaves both CityName and CityId as the server sent
                        // them.
                        if (ActCity.getText().toString().length() > 0) {
                            driver.CityName = ActCity.getText().toString();
                            // Obtenemos la cuidad si es que existe
                            if (listCity != null && !listCity.isEmpty()) {
                                // The match ignores case and the loop does not stop early, so the
                                // last matching name wins. With no match CityName still changes
                                // but CityId keeps the server value.
                                for (int i = 0; i < listCity.size(); i++) {
                                    if (listCity.get(i).equalsIgnoreCase(ActCity.getText().toString())) {
                                        driver.CityId = listIdArray.get(i);
                                    }
                                }
                            }
                        }

                    }
                    // SaveDriver hands back null for an empty response body and a JSONObject
                    // otherwise; the three branches below cover an object with DriverId, an object
                    // without it and null.
                    SaveDriver(driver, new AppController.JSONObjectCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                if (result != null) {
                                    /* Cuando el resultado es un objeto Driver */

                                    if (result.has("DriverId")) {


                                        try {
                                            // The dialog is hidden first so the DriverTemp reload
                                            // below can show it again on its own.
                                            hideProgressDialog();
                                            /* COMPRUEBO QUE SE ACTUALIZO EL Driver en Driver Temp  */
                                            if (getTemp && (driver.StatusDriverVehicleId == 4 || driver.StatusDriverVehicleId == 7)) {
                                                // The status checked is the local one, which for
                                                // getTemp saves was raised from 4 to 7 above, so
                                                // DriverTemp reloads for drivers that started at 4
                                                // or 7.
                                                GetDriverTemp();
                                            }
                                            /* CON ESTADO 7 LOS CAMBIOS QUEDAN PENDIENTES DE APROBACION */
                                            if (result.getInt("StatusDriverVehicleId") == 7) {

                                                // Shown only when the server's returned status is 7;
                                                // getInt throws JSONException if that key is
                                                // missing, which is caught below.
                                                errorMessage = "Some changes need to be approval. Than by 15 days you'll have a response ";
                                                hideProgressDialog();

                                                // show It
                                                alertBuilder.setTitle("Alert");
                                                alertBuilder.setMessage(errorMessage);
                                                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                alertDialog = alertBuilder.create();
                                                alertDialog.show();
                                                errorMessage = "";
                                                resultRequest = true;
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    } else {
                                        // A response object without DriverId is treated as a plain
                                        // successful save.
                                        Toast.makeText(getContext(), "Images/Documents has been saved successfully", Toast.LENGTH_LONG).show();
                                        hideProgressDialog();
                                        errorMessage = "";
                                        resultRequest = true;
                                    }
                                } else {
                                    /* Si llega en null (respuesta vacia)
                                    * Entonces el Driver fue guardado y debo llamar el Driver Temp
                                    * */
                                    if (getTemp) {
                                        // An empty body is treated as a save whose changes await
                                        // approval: DriverTemp is reloaded and the pending alert
                                        // is shown.
                                        GetDriverTemp();
                                    }

                                    errorMessage = "Some changes need to be approval. Than by 15 days you'll have a response ";
                                    hideProgressDialog();

                                    // show It
                                    alertBuilder.setTitle("Alert");
                                    alertBuilder.setMessage(errorMessage);
                                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alertDialog = alertBuilder.create();
                                    alertDialog.show();
                                    errorMessage = "";
                                    resultRequest = true;
                                }

                            } catch (JsonParseException ex) {
                                // Gson errors during the save handling end in the connection
                                // alert, which also hides the loading dialog.
                                Log.e("errorSaveDriver", ex.toString());
                                ShowAlert();

                            }
                        }

                        @Override
                        public void onError(VolleyError error) {
                            Log.e("errorGetVehicle", error.toString());
                            ShowAlert();
                        }
                    });

                } catch (JsonParseException ex) {
                    Log.e("errorDriver", ex.toString());
                    ShowAlert();
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetVehicle", error.toString());
                ShowAlert();
            }
        });

    }


    /* METODO QUE OBTIENE LOS DATOS DEL Driver Temp*/
    private void GetDriverTemp() {
        // Shows the loading dialog and fetches the pending record; the dialog is hidden first
        // thing on success.
        showProgressDialog();
        GetDriverTemp(new AppController.JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    hideProgressDialog();
                    /* COMPRUEBO SI EL DRIVER TEMP EXISTE
                    *  Si existe retorna un Objeto con los parametros de la clase Driver Temp
                    * */
                    if (result.has("DriverId")) {
                        // An empty object, which GetDriverTemp's parser produces for an empty
                        // body, has no DriverId, so the panels and photo stay as they are.
                        Gson gson = new Gson();
                        Type driverTempType = new TypeToken<DriverTemp>() {
                        }.getType();
                        driverTemp = gson.fromJson(result.toString(), driverTempType);

                        /* SI EL DRIVER TEMP TIENE UNA URL EN SU PROPIEDAD, ESE REGISTRO
                        * FUE ACTUALIZADO Y SE MARCA EN PANTALLA
                        * */
                        if (driverTemp.PhotoURL != null) {
                            // A pending photo replaces the approved one in imgPhotoDriver, using
                            // the same relative-or-absolute URL rule.
                            String urlImage = driverTemp.PhotoURL.contains("http") ? driverTemp.PhotoURL : Support.GetPref(getActivity(), "AccessURL") + driverTemp.PhotoURL;
                            Picasso.with(getActivity()).load(urlImage).fit().into(imgPhotoDriver);
                            /* Mensaje de imagen en espera de aprobacion */

                            ApprovalWaiting.setVisibility(View.VISIBLE);

                        } else {

                            ApprovalWaiting.setVisibility(View.GONE);

                        }
                        // Each document is marked independently: a non-null URL means a new image
                        // is waiting, null resets the panel to blue with no check.
                        if (driverTemp.ResidenceProofImageURL != null) {
                            RelativeProofOfResidency.setBackgroundColor(getResources().getColor(R.color.green_updated));
                            CheckedResidencyProof.setVisibility(View.VISIBLE);
                        } else {
                            RelativeProofOfResidency.setBackgroundColor(getResources().getColor(R.color.blue));
                            CheckedResidencyProof.setVisibility(View.GONE);
                        }
                        if (driverTemp.DriverLicenseImageURL != null) {
                            RelativeFrontOfLicense.setBackgroundColor(getResources().getColor(R.color.green_updated));
                            CheckedFrontOfLicense.setVisibility(View.VISIBLE);
                        } else {
                            RelativeFrontOfLicense.setBackgroundColor(getResources().getColor(R.color.blue));
                            CheckedFrontOfLicense.setVisibility(View.GONE);
                        }
                        if (driverTemp.DriverLicenseImageBackURL != null) {
                            RelativeBackOfLicense.setBackgroundColor(getResources().getColor(R.color.green_updated));
                            CheckedBackOfLicense.setVisibility(View.VISIBLE);
                        } else {
                            RelativeBackOfLicense.setBackgroundColor(getResources().getColor(R.color.blue));
                            CheckedBackOfLicense.setVisibility(View.GONE);
                        }
                    }

                } catch (JsonParseException ex) {
                    ShowAlert();
                    Log.e("errorGetVehicle", ex.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.e("errorGetVehicle", error.toString());
                ShowAlert();
                // ShowAlert has already dismissed the dialog, so this second dismiss has nothing
                // left to close.
                hideProgressDialog();
            }
        });
    }

    /*  PROACCESO PARA GUARDAR EL Driver */
    public void SaveDriver(Driver driver, final AppController.JSONObjectCallback callback) {
        // Gson leaves out null fields by default, so driver properties that are null are not sent
        // at all.
        Gson gson = new Gson();
        String json = gson.toJson(driver);
        HashMap<String, String> params = new HashMap<>();
        try {
            JSONObject jObject = new JSONObject(json);
            Iterator<?> keys = jObject.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                // The nested City and DriverAssistant objects are dropped from the payload.
                if (!key.equals("City") && !key.equals("DriverAssistant")) {
                    // getString turns numbers and booleans into strings, so a CityId of 12 is sent
                    // as "12".
                    String value = jObject.getString(key);
                    // A CityId of "0" is left out of the payload.
                    if (key.equals("CityId") && value.equals("0"))
                        continue;
                    params.put(key, value);
                }
            }
        } catch (JSONException e) {
            // If the JSON cannot be read, the request is still sent with whatever keys were
            // collected before the failure.
            e.printStackTrace();
        }
        // PUT to driver2 for the current driver id, with the flattened map as the JSON body.
        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.PUT, Support.GetPref(getActivity(), "AccessURL") + "/api/driver2?id=" + appController.getDriverId(), new JSONObject(params), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        callback.onSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onError(error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", "Bearer " + appController.getToken());
                return headers;
            }

            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> modifiedResponse;
                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    // Unlike GetDriverTemp, an empty body here yields a null result rather than an
                    // empty object, which Update reads as a save pending approval.
                    JSONObject jsonResponse = jsonString != null && jsonString.length() > 0 ?
                            new JSONObject(jsonString) : null;
                    modifiedResponse = Response.success(jsonResponse, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException ex) {
                    modifiedResponse = Response.error(new ParseError(ex));
                } catch (JSONException ex) {
                    modifiedResponse = Response.error(new ParseError(ex));
                }
                return modifiedResponse;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        // Access the RequestQueue through your singleton class.
        AppController.getInstance().addToRequestQueue(request);
    }
    /* [END] */


    /* METODO AL REGRESAR DE LA ACTIVITY DE CARGA DE IMAGENES */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the upload screen is handled; a cancelled upload changes
        // nothing.
        if (requestCode == REFRESH_APPROVED_IMAGE && resultCode == Activity.RESULT_OK) {
            Log.e("parm", data.getStringExtra("parm"));

            // The returned key is mapped to an index; an unknown key leaves -1, which no case
            // below handles.
            int result = -1;
            switch (data.getStringExtra("parm")) {
                case "ResidenceProof":
                    result = 0;
                    break;
                case "DriverLicense":
                    result = 1;
                    break;
                case "DriverLicenseBack":
                    result = 2;
                    break;
                case "PersonalPhoto":
                    result = 3;
                    break;
            }
            switch (result) {
                case 0:
                    RelativeProofOfResidency.setBackgroundColor(getResources().getColor(R.color.green_updated));
                    CheckedResidencyProof.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    RelativeFrontOfLicense.setBackgroundColor(getResources().getColor(R.color.green_updated));
                    CheckedFrontOfLicense.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    RelativeBackOfLicense.setBackgroundColor(getResources().getColor(R.color.green_updated));
                    CheckedBackOfLicense.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    // For the photo, DriverTemp is reloaded so the new pending image and the
                    // approval message appear, instead of colouring a panel.
                    GetDriverTemp();
                    break;
            }
        }
    }


    /* MANEJO DE AUTOCOMPLETAR GOOGLE DIRECCION */
    private AdapterView.OnItemClickListener mAutocompleteClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The prediction is taken from mAdapter at the clicked position, and its place id
            // starts an asynchronous details lookup.
            final AutocompletePrediction item = mAdapter.getItem(position);
            final String placeId = item.getPlaceId();
            item.getPrimaryText(null);

            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi
                    .getPlaceById(mGoogleApiClient, placeId);
            // The details arrive later in mUpdatePlaceDetailsCallback.
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
        }
    };
    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // The buffer is released on the failure path too, since each PlaceBuffer must be
            // released once read.
            if (!places.getStatus().isSuccess()) {
                places.release();
                return;
            }
            final Place place = places.get(0);


            // The coordinates are copied out before release, because Place objects taken from the
            // buffer cannot be used after it is released.
            location = place.getLatLng();
            places.release();
            // City gets focus before geocoding writes the locality into it, so the driver lands on
            // the filled-in field.
            ActCity.requestFocus();
            GetAddressFromLatLong(location);

        }
    };

    /* [END] */

    /* PROVIDER GPLACES ERROR */

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Auto-management is stopped on the same activity it was enabled on; the client is
        // disconnected only while it is connected.
        mGoogleApiClient.stopAutoManage(getActivity());
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
    /* [END]*/
}
