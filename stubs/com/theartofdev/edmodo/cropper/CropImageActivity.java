// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo, not served here): CropImageActivity, which crops the centre of a picked image with no crop window.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Asks for an image, crops its centre to the aspect ratio asked, scales it down within the size
 * asked and saves it in the cache dir. Returns RESULT_OK with the ActivityResult (its Uri) under
 * CROP_IMAGE_EXTRA_RESULT, CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error, or RESULT_CANCELED
 * when no image was picked.
 */
public class CropImageActivity extends Activity {

    private static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        // After a re-creation the image chooser is already open.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            try {
                result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(crop(data.getData()), null));
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                result.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, new CropImage.ActivityResult(null, e));
                setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
            }
        }
        finish();
    }

    private Uri crop(Uri source) throws IOException {
        Bitmap bitmap;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Cannot decode the image " + source);
        }
        Intent options = getIntent();
        int aspectX = options.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = options.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Keep the full height when the image is wider than the ratio, else the full width.
            if ((long) width * aspectY > (long) height * aspectX) {
                width = Math.max(1, (int) ((long) height * aspectX / aspectY));
            } else {
                height = Math.max(1, (int) ((long) width * aspectY / aspectX));
            }
        }
        bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);

        int reqWidth = options.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        int reqHeight = options.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
        if (options.getSerializableExtra(CropImage.EXTRA_REQUEST_SIZE_OPTIONS) == CropImageView.RequestSizeOptions.RESIZE_INSIDE
                && reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
            float scale = Math.min((float) reqWidth / width, (float) reqHeight / height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }

        Bitmap.CompressFormat format = (Bitmap.CompressFormat) options.getSerializableExtra(CropImage.EXTRA_OUTPUT_COMPRESS_FORMAT);
        if (format == null) {
            format = Bitmap.CompressFormat.JPEG;
        }
        File file = File.createTempFile("cropped", "." + format.name().toLowerCase(Locale.ROOT), getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(format, 90, out)) {
                throw new IOException("Cannot save the image " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
