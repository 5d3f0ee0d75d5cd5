/*
 * Checks each requested permission, asks the system only for the missing ones, and calls the
 * subclass's onPermissionsGranted with the same request code, either at once when none are missing
 * or later when every answered permission was granted.
 */
package com.dalletix.driver.utils;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that asks for the permissions it lacks and calls onPermissionsGranted once all of
 * them are granted (at once when they already are).
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public abstract void onPermissionsGranted(int requestCode);

    /**
     * Example: with CAMERA already granted and both storage permissions missing, only the two
     * storage ones go to the system dialog.
     */
    public void requestAppPermissions(String[] requestedPermissions, int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String permission : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onPermissionsGranted(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial ends here with no callback, so the caller is never told of a refusal.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // An empty result, as when the request is interrupted, passes the loop above and must not
        // count as a grant.
        if (grantResults.length > 0) {
            onPermissionsGranted(requestCode);
        }
    }
}
