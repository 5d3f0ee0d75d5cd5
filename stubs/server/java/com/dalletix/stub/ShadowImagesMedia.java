/*
 * The host's part (Robolectric is the host here): MediaStore.Images.Media.getBitmap reads the
 * picture behind the Uri, as a device does. Robolectric's own shadow answers a blank bitmap and
 * never reads the file. Listed in src/test/resources/robolectric.properties (shadows=).
 */
package com.dalletix.stub;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        try (InputStream in = cr.openInputStream(url)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
