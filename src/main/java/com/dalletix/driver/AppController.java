/*
 * Keeps the state that lives as long as the app process. A single Volley request queue and image
 * loader are built on first use and shared by every request. The rest are plain fields that one
 * screen writes and a later screen reads: sign-in fills the driver fields and resets the vehicle
 * and last screen, and the list screens write an edit id before opening an editor. onCreate stores
 * the instance in a static field, so getInstance works once Android has created the Application,
 * and the screens also reach it by casting getApplicationContext. Nothing here is written to disk,
 * so every value is lost when the process ends.
 */
package com.dalletix.driver;

import android.app.Application;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The application: one Volley queue and image loader for every screen, and the session state that
 * the screens hand to each other (the signed-in driver, the chosen vehicle, the registration values).
 */
public class AppController extends Application {

    /**
     * Callback pair for answers that are one JSON object: onSuccess gets the parsed body, onError
     * gets the Volley failure. FetchDriver in MainActivity passes one to Support.ServiceObject.
     */
    public interface JSONObjectCallback {
        void onSuccess(JSONObject result);
        void onError(VolleyError error);
    }

    /**
     * Same pair for answers that are a JSON array. The list screens pass one to
     * Support.GetServiceArray and rebuild their rows in onSuccess.
     */
    public interface JSONArrayCallback {
        void onSuccess(JSONArray result);
        void onError(VolleyError error);
    }

    /**
     * Same pair for raw text answers. Login's Volley listener and error listener only forward to
     * these two methods, so the caller does all the parsing.
     */
    public interface StringRequestCallback {
        void onSuccess(String result);
        void onError(VolleyError error);
    }

    /**
     * Assigned in onCreate, so getInstance returns null before that. Android creates the
     * Application before any activity of the app, so the screens find it set.
     */
    private static AppController mInstance;
    /**
     * Built by the first getRequestQueue call and then reused, so all requests share one queue,
     * its dispatcher threads and its disk cache.
     */
    private RequestQueue mRequestQueue;
    /**
     * Built by the first getImageLoader call, on top of the same shared queue.
     */
    private ImageLoader mImageLoader;

    /**
     * Session values. The screens pass token with each API call, and the driver's request URLs are
     * built from driverId and email.
     */
    private String token, driverName, firstName, lastName, email, cellPhone, countryCode, user_Id;
    private String siteUrl, domain, publishKeyStripe, lastActivity;
    /**
     * Each id reads 0 until it is set. Sign-in puts vehicleId back to 0. The list screens set an
     * edit id of 0 from their add buttons, or the tapped row's id otherwise.
     */
    private long driverId, vehicleId, editVehicieId, editDriverAssistantId, riderId, selectedRideId, openRideId, rideId;
    /**
     * At sign-in, roleId receives the driver's StatusDriverVehicleId when the server sends one,
     * and cityId is set only when CityId is not null.
     */
    private int roleId, cityId, rideTimeLimit;
    private boolean vehicleOnline;
    private double latitudeDriver, longitudeDriver;
    /**
     * Registration entries, kept as strings exactly as given; nothing here checks or formats them.
     */
    private String str_Reg_SSN, str_BankRoutingNumber, str_BankAccountNumber, str_BankAccountNumberRepeat;
    private String str_Reg_Vehicle_Make, str_Reg_Vehicle_Make_Id, str_Reg_Vehicle_Model, str_Reg_Vehicle_Year,
            str_Reg_Vehicle_Plate, str_Reg_Vehicle_Class, str_Reg_Vehicle_Policy_Number;
    private String str_Reg_Path_Vehicle_Side, str_Reg_Path_Vehicle_Registration, str_Reg_Path_Vehicle_Insurance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Publishes this instance to getInstance. MainActivity's Login reaches the queue that way
        // rather than through its own field.
        mInstance = this;
    }

    /**
     * The lock covers only this read of the static field, not the fields behind the instance.
     */
    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Builds the queue from the application context rather than an activity's, so the queue never
     * holds on to a screen that has closed.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * Keeps Volley's default cache handling, so a cacheable GET may be answered from the disk
     * cache.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    /** Requests that the screen waits on; they skip the cache so the answer is always fresh. */
    public <T> void addToRequestQueueHigh(Request<T> req) {
        // Must be set before add, because the queue decides at add time whether the request goes
        // through the cache dispatcher or straight to the network.
        req.setShouldCache(false);
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (mImageLoader == null) {
            // LruCache's default sizeOf is 1, so the limit of 20 counts entries, not bytes. The
            // 21st distinct key evicts the one used least recently, whatever the pixel sizes.
            final LruCache<String, Bitmap> cache = new LruCache<>(20);
            // ImageLoader calls getBitmap before queuing a fetch and putBitmap with each decoded
            // result. The string it passes is its cache key, which combines the URL with the
            // requested dimensions, so one URL at two sizes takes two entries.
            mImageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return mImageLoader;
    }

    /**
     * Plain accessors with no checks. A String not yet set reads as null, a number as 0 and the
     * flag as false.
     */
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public long getDriverId() { return driverId; }
    public void setDriverId(long driverId) { this.driverId = driverId; }
    public String getDriverName() { return driverName; }
    public void setDriverName(String driverName) { this.driverName = driverName; }
    public String getFirstName() { return firstName; }
    public void setFirstName(String firstName) { this.firstName = firstName; }
    public String getLastName() { return lastName; }
    public void setLastName(String lastName) { this.lastName = lastName; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getCellPhone() { return cellPhone; }
    public void setCellPhone(String cellPhone) { this.cellPhone = cellPhone; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getUser_Id() { return user_Id; }
    public void setUser_Id(String user_Id) { this.user_Id = user_Id; }
    public void setRoleId(int roleId) { this.roleId = roleId; }
    public int getCityId() { return cityId; }
    public void setCityId(int cityId) { this.cityId = cityId; }
    public long getVehicleId() { return vehicleId; }
    public void setVehicleId(long vehicleId) { this.vehicleId = vehicleId; }
    public long getEditVehicieId() { return editVehicieId; }
    public void setEditVehicieId(long editVehicieId) { this.editVehicieId = editVehicieId; }
    public long getEditDriverAssistantId() { return editDriverAssistantId; }
    public void setEditDriverAssistantId(long editDriverAssistantId) { this.editDriverAssistantId = editDriverAssistantId; }
    public long getRiderId() { return riderId; }
    public long getSelectedRideId() { return selectedRideId; }
    public void setSelectedRideId(long selectedRideId) { this.selectedRideId = selectedRideId; }
    public void setOpenRideId(long openRideId) { this.openRideId = openRideId; }
    public void setRideId(long rideId) { this.rideId = rideId; }
    public String getSiteUrl() { return siteUrl; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    public void setDoamin(String domain) { this.domain = domain; }
    public void setRideTimeLimit(int rideTimeLimit) { this.rideTimeLimit = rideTimeLimit; }
    public void setPublishKeyStripe(String publishKeyStripe) { this.publishKeyStripe = publishKeyStripe; }
    public String getLastActivity() { return lastActivity; }
    public void setLastActivity(String lastActivity) { this.lastActivity = lastActivity; }
    public boolean isVehicleOnline() { return vehicleOnline; }
    public void setVehicleOnline(boolean vehicleOnline) { this.vehicleOnline = vehicleOnline; }
    public double getLatitudeDriver() { return latitudeDriver; }
    public void setLatitudeDriver(double latitudeDriver) { this.latitudeDriver = latitudeDriver; }
    public double getLongitudeDriver() { return longitudeDriver; }
    public void setLongitudeDriver(double longitudeDriver) { this.longitudeDriver = longitudeDriver; }

    /**
     * Registration accessors. Each value is stored and returned unchanged, including null or
     * blank.
     */
    public String getStr_Reg_SSN() { return str_Reg_SSN; }
    public void setStr_Reg_SSN(String s) { str_Reg_SSN = s; }
    public String getStr_BankRoutingNumber() { return str_BankRoutingNumber; }
    public void setStr_BankRoutingNumber(String s) { str_BankRoutingNumber = s; }
    public String getStr_BankAccountNumber() { return str_BankAccountNumber; }
    public void setStr_BankAccountNumber(String s) { str_BankAccountNumber = s; }
    public String getStr_BankAccountNumberRepeat() { return str_BankAccountNumberRepeat; }
    public void setStr_BankAccountNumberRepeat(String s) { str_BankAccountNumberRepeat = s; }
    public String getStr_Reg_Vehicle_Make() { return str_Reg_Vehicle_Make; }
    public void setStr_Reg_Vehicle_Make(String s) { str_Reg_Vehicle_Make = s; }
    public String getStr_Reg_Vehicle_Make_Id() { return str_Reg_Vehicle_Make_Id; }
    public void setStr_Reg_Vehicle_Make_Id(String s) { str_Reg_Vehicle_Make_Id = s; }
    public String getStr_Reg_Vehicle_Model() { return str_Reg_Vehicle_Model; }
    public void setStr_Reg_Vehicle_Model(String s) { str_Reg_Vehicle_Model = s; }
    /**
     * str_Reg_Vehicle_Name is declared further down with the address fields. Java resolves a field
     * by name anywhere in its class.
     */
    public String getStr_Reg_Vehicle_Name() { return str_Reg_Vehicle_Name; }
    public void setStr_Reg_Vehicle_Name(String s) { str_Reg_Vehicle_Name = s; }
    public String getStr_Reg_Vehicle_Year() { return str_Reg_Vehicle_Year; }
    public void setStr_Reg_Vehicle_Year(String s) { str_Reg_Vehicle_Year = s; }
    public String getStr_Reg_Vehicle_Plate() { return str_Reg_Vehicle_Plate; }
    public void setStr_Reg_Vehicle_Plate(String s) { str_Reg_Vehicle_Plate = s; }
    public String getStr_Reg_Vehicle_Class() { return str_Reg_Vehicle_Class; }
    public void setStr_Reg_Vehicle_Class(String s) { str_Reg_Vehicle_Class = s; }
    public String getStr_Reg_Vehicle_Policy_Number() { return str_Reg_Vehicle_Policy_Number; }
    public void setStr_Reg_Vehicle_Policy_Number(String s) { str_Reg_Vehicle_Policy_Number = s; }
    public String getStr_Reg_Path_Vehicle_Side() { return str_Reg_Path_Vehicle_Side; }
    public void setStr_Reg_Path_Vehicle_Side(String s) { str_Reg_Path_Vehicle_Side = s; }
    public String getStr_Reg_Path_Vehicle_Registration() { return str_Reg_Path_Vehicle_Registration; }
    public void setStr_Reg_Path_Vehicle_Registration(String s) { str_Reg_Path_Vehicle_Registration = s; }
    public String getStr_Reg_Path_Vehicle_Insurance() { return str_Reg_Path_Vehicle_Insurance; }
    public void setStr_Reg_Path_Vehicle_Insurance(String s) { str_Reg_Path_Vehicle_Insurance = s; }

    /**
     * Declared after the accessors above, which Java allows. Each field stays null until its
     * setter runs.
     */
    private String str_Reg_Address, str_Reg_Address2, str_Reg_City, str_Reg_City_Id, str_Reg_State, str_Reg_Zipcode,
            str_Reg_Path_Proof, str_Reg_License_Number, str_Reg_Path_License_Front, str_Reg_Path_License_Back,
            str_Reg_Vehicle_Name;
    public String getStr_Reg_Address() { return str_Reg_Address; }
    public void setStr_Reg_Address(String s) { str_Reg_Address = s; }
    public String getStr_Reg_Address2() { return str_Reg_Address2; }
    public void setStr_Reg_Address2(String s) { str_Reg_Address2 = s; }
    public String getStr_Reg_City() { return str_Reg_City; }
    public void setStr_Reg_City(String s) { str_Reg_City = s; }
    public String getStr_Reg_City_Id() { return str_Reg_City_Id; }
    public void setStr_Reg_City_Id(String s) { str_Reg_City_Id = s; }
    public String getStr_Reg_State() { return str_Reg_State; }
    public void setStr_Reg_State(String s) { str_Reg_State = s; }
    public String getStr_Reg_Zipcode() { return str_Reg_Zipcode; }
    public void setStr_Reg_Zipcode(String s) { str_Reg_Zipcode = s; }
    public String getStr_Reg_Path_Proof() { return str_Reg_Path_Proof; }
    public void setStr_Reg_Path_Proof(String s) { str_Reg_Path_Proof = s; }
    public String getStr_Reg_License_Number() { return str_Reg_License_Number; }
    public void setStr_Reg_License_Number(String s) { str_Reg_License_Number = s; }
    public String getStr_Reg_Path_License_Front() { return str_Reg_Path_License_Front; }
    public void setStr_Reg_Path_License_Front(String s) { str_Reg_Path_License_Front = s; }
    public String getStr_Reg_Path_License_Back() { return str_Reg_Path_License_Back; }
    public void setStr_Reg_Path_License_Back(String s) { str_Reg_Path_License_Back = s; }
}
