// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo, not served here): the types of CropImageView that the app uses.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum Guidelines {
        ON
    }

    public enum RequestSizeOptions {
        /** Scales the cropped image down to fit inside the requested size; a smaller one is kept as it is. */
        RESIZE_INSIDE
    }

    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The saved cropped image, or null on failure. */
        public Uri getUri() {
            return uri;
        }

        /** Why cropping failed, or null on success. */
        public Exception getError() {
            return error;
        }
    }
}
