// Stand-in for the Android Image Cropper library's (com.theartofdev.edmodo:android-image-cropper)
// CropImageView. It is a stand-in: only the two option enums the app passes to CropImage.activity(..)
// are kept; the crop itself is done by CropImageActivity.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /** Shape of the crop window. OVAL without an initial window crops the centred square. */
    public enum CropShape {
        RECTANGLE,
        OVAL
    }

    /** When guidelines are drawn over the crop window (kept for the caller; nothing is drawn). */
    public enum Guidelines {
        OFF,
        ON
    }

    private CropImageView() {
    }
}
