// Stand-in for the Android Image Cropper library's (com.theartofdev.edmodo:android-image-cropper)
// crop screen. It is a stand-in with no UI: on start it decodes the source picture (a file), cuts out
// the window asked for (the whole picture when none was given), writes it as a JPEG into the app's
// cache dir and finishes with RESULT_OK and that file's Uri;
// on failure it finishes with CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the exception.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri source = in.getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent result = new Intent();
        try {
            Bitmap picture = decode(source);
            Rect window = in.getParcelableExtra(CropImage.EXTRA_WINDOW);
            if (window == null) {
                window = new Rect(0, 0, picture.getWidth(), picture.getHeight());
            }
            Bitmap cropped = Bitmap.createBitmap(picture, window.left, window.top, window.width(), window.height());
            File out = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            OutputStream os = new FileOutputStream(out);
            try {
                if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, os)) {
                    throw new IOException("Could not write " + out);
                }
            } finally {
                os.close();
            }
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private static Bitmap decode(Uri source) throws IOException {
        InputStream is = new FileInputStream(source.getPath());
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IOException("Not a picture: " + source);
            }
            return bitmap;
        } finally {
            is.close();
        }
    }
}
