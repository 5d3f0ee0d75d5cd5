/*
 * Gathers static helpers shared by the screens: string values kept in the app's private
 * preferences file, hiding the keyboard, filling and reading form fields, email checks, number
 * padding, date and masked-text formatting, a shared image folder where pictures are saved and
 * measured, and two Volley requests sent with the bearer token whose answers go to AppController
 * callbacks. The helpers hold no fields; what persists lives in the preferences file, the image
 * folder and the request queue.
 */
package com.dalletix.driver.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dalletix.driver.AppController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import br.com.sapereaude.maskedEditText.MaskedEditText;

/**
 * Static helpers the screens share: preferences, keyboard, form fields, dates, images and a
 * GET of a JSON array with the bearer token.
 */
public class Support {

    /**
     * Every preference helper goes through this one private file named by Vars.MyPref.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Vars.MyPref, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" for a key never stored. */
    public static String GetPref(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void SetPref(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // GetPref right after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void ClearPref(Context context, String key) {
        // After removal GetPref answers "" for the key, the same as for a key never stored.
        prefs(context).edit().remove(key).apply();
    }

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, and the call
        // does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void SetText(EditText editText, String text) {
        // A null value leaves the field's current text in place instead of clearing it.
        if (text != null) {
            editText.setText(text);
        }
    }

    public static void SetMaskedText(MaskedEditText editText, String text) {
        if (text != null) {
            editText.setText(text);
        }
    }

    public static boolean IsEmpty(EditText editText) {
        // Input of only spaces counts as empty because GetString trims it.
        return GetString(editText).isEmpty();
    }

    public static String GetString(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean ValidateMailId(String email) {
        // Null or empty fails before the pattern runs; surrounding spaces are trimmed for the
        // match only.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    public static String AddLeadingZero(String value, int length) {
        StringBuilder sb = new StringBuilder(value);
        // Pads on the left until the length is reached: "7" with length 3 becomes "007"; a value
        // already that long or longer comes back unchanged.
        while (sb.length() < length) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }

    /** Whole years from first to last. */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // One year comes off when last falls before first's anniversary: from month 5 day 10 to
        // month 5 day 9 twenty years on, the year difference 20 becomes 19.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH)
                || (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    /** A server date (yyyy-MM-ddTHH:mm:ss) in the given pattern; the value itself when it does not parse. */
    public static String FormatDate(String value, String pattern) {
        try {
            // Both formats use Locale.US, so digits and names do not follow the device's language;
            // any parse failure is caught and the input is returned as it came.
            return new SimpleDateFormat(pattern, Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(value));
        } catch (Exception e) {
            return value;
        }
    }

    /** Replaces every character with '*' but the last {@code keep} ones, or all of them when {@code all}. */
    public static String FirstreplaceStar(boolean all, String text, int keep) {
        // shown is how many trailing characters stay visible, capped at the text's length:
        // "12345678" with keep 4 gives "****5678", with keep 10 gives the text unchanged, and with
        // all gives "********".
        int shown = all ? 0 : Math.min(keep, text.length());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length() - shown; i++) {
            sb.append('*');
        }
        return sb.append(text.substring(text.length() - shown)).toString();
    }

    public static File GetImageDir() {
        File dir = new File(Vars.roots, Vars.Storage_Directory);
        // mkdirs creates any missing folders and does nothing when they exist; its result is not
        // checked, so the folder is returned either way.
        dir.mkdirs();
        return dir;
    }

    /** Writes the bitmap as a JPEG into the image folder and answers its path. */
    public static String SaveImage(Bitmap bitmap) throws Exception {
        // Each file is named by the current time in milliseconds inside the shared image folder.
        File file = new File(GetImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // JPEG at quality 90; the stream is closed even when compress throws, and any
            // exception goes to the caller.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return file.getAbsolutePath();
    }

    /** The whole picture's rectangle, read from the image's header. */
    public static Rect getImageHeightWidth(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixels are loaded and outWidth and outHeight hold the
        // picture's size.
        options.inJustDecodeBounds = true;
        try {
            InputStream in = AppController.getInstance().getContentResolver().openInputStream(uri);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A URI that cannot be opened or read gives null instead of a rectangle.
            return null;
        }
        return new Rect(0, 0, options.outWidth, options.outHeight);
    }

    public static void GetServiceArray(String url, final String token, final AppController.JSONArrayCallback callback) {
        // This constructor sends a GET; Volley delivers the answer or the error to the callback on
        // the main thread.
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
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
                // The token is sent exactly as given, after the "Bearer " prefix.
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        // Timeout from Vars.SocketTimeout, one retry, and a backoff multiplier of 1.0, so the
        // retry waits just as long as the first try.
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueueHigh(request);
    }

    /** A JSON object request (a GET, or a PUT with no body) with the driver's token. */
    public static void ServiceObject(int method, String url, final String token, final AppController.JSONObjectCallback callback) {
        // The request body is null, so a PUT sent through here carries nothing.
        JsonObjectRequest request = new JsonObjectRequest(method, url, null, new Response.Listener<JSONObject>() {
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
                headers.put("Authorization", "Bearer " + token);
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(Vars.SocketTimeout, 1, 1.0f));
        AppController.getInstance().addToRequestQueueHigh(request);
    }
}
