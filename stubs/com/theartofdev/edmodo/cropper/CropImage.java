// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo, not served here): CropImage, its ActivityBuilder and ActivityResult.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class CropImage {

    /** The key of the ActivityResult in the intent that CropImageActivity returns. */
    public static final String CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** The result code CropImageActivity returns when the image cannot be cropped. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";
    static final String EXTRA_REQUEST_SIZE_OPTIONS = "CROP_IMAGE_EXTRA_REQUEST_SIZE_OPTIONS";
    static final String EXTRA_OUTPUT_COMPRESS_FORMAT = "CROP_IMAGE_EXTRA_OUTPUT_COMPRESS_FORMAT";

    private CropImage() {
    }

    /** Starts building the options of a crop that picks its image from the user. */
    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The result in the intent that CropImageActivity returned, or null. */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? (ActivityResult) data.getParcelableExtra(CROP_IMAGE_EXTRA_RESULT) : null;
    }

    public static final class ActivityBuilder {

        private final Bundle options = new Bundle();

        private ActivityBuilder() {
        }

        /** This stand-in shows no crop window, so it draws no guidelines. */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder setActivityTitle(CharSequence activityTitle) {
            options.putCharSequence(EXTRA_TITLE, activityTitle);
            return this;
        }

        /** JPEG when not set. */
        public ActivityBuilder setOutputCompressFormat(Bitmap.CompressFormat outputCompressFormat) {
            options.putSerializable(EXTRA_OUTPUT_COMPRESS_FORMAT, outputCompressFormat);
            return this;
        }

        /** This stand-in shows no crop menu, so the title is not shown. */
        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            return this;
        }

        /** The crop keeps this width:height ratio; without one the whole image is kept. */
        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            options.putInt(EXTRA_ASPECT_X, aspectRatioX);
            options.putInt(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight, CropImageView.RequestSizeOptions requestSizeOptions) {
            options.putInt(EXTRA_REQUESTED_WIDTH, reqWidth);
            options.putInt(EXTRA_REQUESTED_HEIGHT, reqHeight);
            options.putSerializable(EXTRA_REQUEST_SIZE_OPTIONS, requestSizeOptions);
            return this;
        }

        /** The result comes back to activity's onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void start(Activity activity) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class).putExtras(options),
                    CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult extends CropImageView.CropResult implements Parcelable {

        public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
            @Override
            public ActivityResult createFromParcel(Parcel in) {
                return new ActivityResult(in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable());
            }

            @Override
            public ActivityResult[] newArray(int size) {
                return new ActivityResult[size];
            }
        };

        ActivityResult(Uri uri, Exception error) {
            super(uri, error);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(getUri(), flags);
            dest.writeSerializable(getError());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
