/*
 * Sends one image file to the upload endpoint on a background thread. The caller sets the context,
 * document, kind, path and listener, then calls execute once. doInBackground picks the record id
 * by kind, streams the file as the raw request body and reads back the answer or the error stream.
 * onPostExecute passes the resulting text to the listener.
 */
package com.dalletix.driver.services;

import android.content.Context;
import android.os.AsyncTask;

import com.dalletix.driver.AppController;
import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one image file to the API for the driver (kind "Profile") or a vehicle (kind "Vehicle");
 * the API stores it and records its URL on that record. The listener gets the answer on the UI
 * thread, an error text on failure.
 */
public class UploadImageService extends AsyncTask<Void, Void, String> {

    private Context context;
    private String document;
    private String kind;
    private String path;
    private ResponseListener listener;

    public void setAppActivity(Context context) {
        this.context = context;
    }

    public void setParms(String document, String kind) {
        this.document = document;
        this.kind = kind;
    }

    public void SendImage(String document, String path) {
        this.document = document;
        this.path = path;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        // Needs setAppActivity to have been called; the context gives the AppController, the token
        // and the "AccessURL" preference.
        AppController app = (AppController) context.getApplicationContext();
        // A vehicle's image goes to the vehicle being edited, else to the chosen (or just inserted) one.
        long id = !"Vehicle".equals(kind) ? app.getDriverId() : app.getEditVehicieId() > 0 ? app.getEditVehicieId() : app.getVehicleId();
        HttpURLConnection connection = null;
        try {
            // Kind and document are URL-encoded; the id is added as a number.
            String url = Support.GetPref(context, "AccessURL") + "/api/UploadImage?type=" + URLEncoder.encode(kind, "UTF-8")
                    + "&document=" + URLEncoder.encode(document, "UTF-8") + "&id=" + id;
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(Vars.SocketTimeout);
            connection.setReadTimeout(Vars.SocketTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is the file's raw bytes, not a multipart form, and is labelled JPEG
            // whatever the file holds.
            connection.setRequestProperty("Content-Type", "image/jpeg");
            connection.setRequestProperty("Authorization", "Bearer " + app.getToken());
            InputStream in = new FileInputStream(new File(path));
            OutputStream out = connection.getOutputStream();
            try {
                copy(in, out);
            } finally {
                // Closed in finally, so the file is released even when the copy fails.
                in.close();
                out.close();
            }
            int code = connection.getResponseCode();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // Answers from 400 up are read from the error stream, which may be null; then the body
            // stays empty.
            InputStream answer = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (answer != null) {
                copy(answer, body);
                answer.close();
            }
            // For example, status 500 with body "failed" gives "Error 500: failed".
            return code < 400 ? body.toString("UTF-8") : "Error " + code + ": " + body.toString("UTF-8");
        } catch (Exception e) {
            // Any failure, such as a missing file or no connection, comes back as text instead of
            // being thrown.
            return "Error: " + e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Without a listener the result is dropped.
        if (listener != null) {
            listener.onServerResponse(result);
        }
    }
}
