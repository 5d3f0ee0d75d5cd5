// Stand-in for the Android Image Cropper library's (com.theartofdev.edmodo:android-image-cropper)
// CropImageView. It is a stand-in: only the two option enums the app passes to CropImage.activity(..)
// are kept, and nothing reads them; the crop itself is done by CropImageActivity.
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    /** Shape of the crop window. */
    public enum CropShape {
        /**
         * Only OVAL is kept, while the library also has RECTANGLE.
         */
        OVAL
    }

    /** When guidelines are drawn over the crop window (kept for the caller; nothing is drawn). */
    public enum Guidelines {
        ON
    }

    private CropImageView() {
    }
}
