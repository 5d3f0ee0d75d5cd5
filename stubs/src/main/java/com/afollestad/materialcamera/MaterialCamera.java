// Stand-in for the MaterialCamera library's (com.afollestad:material-camera) MaterialCamera. It is a
// stand-in because a camera is a device: the builder keeps the options the app sets and start(..)
// opens CaptureActivity, which "takes" a plain one-colour picture into saveDir and answers
// RESULT_OK with the picture's file Uri as the result Intent's data.
package com.afollestad.materialcamera;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

public class MaterialCamera {

    /** Result extra holding the Exception when the capture failed. */
    public static final String ERROR_EXTRA = "mcam_error";

    static final String EXTRA_SAVE_DIR = "mcam_save_dir";
    static final String EXTRA_FRONT_FACING = "mcam_front_facing";
    static final String EXTRA_STILL_SHOT = "mcam_still_shot";

    private final Activity activity;
    private String saveDir;
    private boolean frontFacing;
    private boolean allowRetry = true;
    private boolean autoSubmit;
    private boolean stillShot;
    private int labelConfirm;

    public MaterialCamera(Activity activity) {
        this.activity = activity;
    }

    public MaterialCamera saveDir(File dir) {
        this.saveDir = dir == null ? null : dir.getAbsolutePath();
        return this;
    }

    public MaterialCamera saveDir(String dir) {
        this.saveDir = dir;
        return this;
    }

    public MaterialCamera defaultToFrontFacing(boolean frontFacing) {
        this.frontFacing = frontFacing;
        return this;
    }

    public MaterialCamera allowRetry(boolean allowRetry) {
        this.allowRetry = allowRetry;
        return this;
    }

    public MaterialCamera autoSubmit(boolean autoSubmit) {
        this.autoSubmit = autoSubmit;
        return this;
    }

    /** Takes a still picture instead of a video. */
    public MaterialCamera stillShot() {
        this.stillShot = true;
        return this;
    }

    public MaterialCamera labelConfirm(int stringRes) {
        this.labelConfirm = stringRes;
        return this;
    }

    private Intent getIntent() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(EXTRA_SAVE_DIR, saveDir);
        intent.putExtra(EXTRA_FRONT_FACING, frontFacing);
        intent.putExtra(EXTRA_STILL_SHOT, stillShot);
        return intent;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(getIntent(), requestCode);
    }
}
