// Stand-in for the Android Image Cropper library's (com.theartofdev.edmodo:android-image-cropper)
// crop screen. It is a stand-in with no UI: on start it decodes the source picture, cuts out the
// window asked for (the whole picture, or the centred square for an OVAL crop, when none was given),
// writes it as a JPEG into the app's cache dir and finishes with RESULT_OK and that file's Uri;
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
            Rect window = cropWindow(picture, (Rect) in.getParcelableExtra(CropImage.EXTRA_WINDOW),
                    CropImageView.CropShape.OVAL.name().equals(in.getStringExtra(CropImage.EXTRA_SHAPE)));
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

    private Bitmap decode(Uri source) throws IOException {
        if (source == null) {
            throw new IOException("No picture to crop");
        }
        InputStream is = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
        if (is == null) {
            throw new IOException("Cannot open " + source);
        }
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

    /** The window to keep, limited to the picture; an empty result is an error. */
    static Rect cropWindow(Bitmap picture, Rect asked, boolean oval) throws IOException {
        int w = picture.getWidth();
        int h = picture.getHeight();
        Rect window;
        if (asked != null) {
            window = new Rect(asked);
            if (!window.intersect(0, 0, w, h)) {
                throw new IOException("Crop window " + asked.toShortString() + " is outside the picture");
            }
        } else if (oval) {
            int side = Math.min(w, h);
            window = new Rect((w - side) / 2, (h - side) / 2, (w - side) / 2 + side, (h - side) / 2 + side);
        } else {
            window = new Rect(0, 0, w, h);
        }
        if (window.width() <= 0 || window.height() <= 0) {
            throw new IOException("Empty crop window");
        }
        return window;
    }
}
