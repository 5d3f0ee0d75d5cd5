// Stand-in for the MaterialCamera library's (com.afollestad:material-camera) MaterialCamera. It is a
// stand-in because a camera is a device: the builder keeps only the save dir (the other options
// are taken and left unused) and start(..) opens CaptureActivity, which "takes" a plain one-colour
// picture into saveDir and answers RESULT_OK with the picture's file Uri as the result Intent's data.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class MaterialCamera {

    /** Result extra holding the Exception when the capture failed. */
    public static final String ERROR_EXTRA = "mcam_error";

    static final String EXTRA_SAVE_DIR = "mcam_save_dir";

    private final Activity activity;
    private String saveDir;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera saveDir(File dir) {
        this.saveDir = dir == null ? null : dir.getAbsolutePath();
        return this;
    }

    /**
     * Ignored in this stub, as are the options below, unlike the library, which applies them to
     * its camera screen.
     */
    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        return this;
    }

    /** A still picture instead of a video: the only kind the stand-in takes. */
    public MaterialCamera stillShot() {
        return this;
    }

    public MaterialCamera labelConfirm(int stringRes) {
        return this;
    }

    private Intent getIntent() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(EXTRA_SAVE_DIR, saveDir);
        return intent;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(getIntent(), requestCode);
    }
}
