// Stand-in for the MaterialCamera library's (com.afollestad:material-camera) capture screen. It is a
// stand-in because a camera is a device: with no UI it writes a plain one-colour 64x64 JPEG into the
// save dir it was given (the app's cache dir when none) and finishes RESULT_OK with the file's Uri as
// the result data; if the file cannot be written it finishes RESULT_CANCELED with the exception in
// MaterialCamera.ERROR_EXTRA.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CaptureActivity extends Activity {

    static final int SIZE = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        try {
            String dirName = in.getStringExtra(MaterialCamera.EXTRA_SAVE_DIR);
            File dir = dirName == null ? getCacheDir() : new File(dirName);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            // No camera screen opens in this stub. It writes a fixed 64x64 picture instead of the
            // library's capture.
            Bitmap picture = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.rgb(60, 120, 200));
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            OutputStream os = new FileOutputStream(file);
            try {
                if (!picture.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                    throw new IOException("Could not write " + file);
                }
            } finally {
                os.close();
            }
            result.setData(Uri.fromFile(file));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(MaterialCamera.ERROR_EXTRA, e);
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
