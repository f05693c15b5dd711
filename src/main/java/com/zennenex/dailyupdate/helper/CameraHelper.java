/*
 * Launches the camera app from the wrapped fragment and turns its result into one listener
 * callback. openCamera keeps the listener and starts the capture. onActivityResult, which the
 * fragment must forward, checks the request code, the result code and the returned thumbnail, then
 * writes the thumbnail to a file. The listener field is the only state linking the two calls, so a
 * result that arrives before any openCamera is dropped, and each new openCamera replaces the
 * listener that the next result goes to.
 */
package com.zennenex.dailyupdate.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes a picture with the system camera app for a fragment and saves the returned thumbnail as a
 * JPEG in the app's files directory. The fragment passes its onActivityResult calls on to this.
 */
public class CameraHelper {

    /**
     * Only results carrying this code are handled, so the fragment can forward every result it
     * gets.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1001;

    private Fragment fragment;
    private OnImageSaveListener listener;

    public CameraHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void openCamera(boolean useFrontCamera, OnImageSaveListener listener) {
        this.listener = listener;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (useFrontCamera) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        try {
            fragment.startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.onFailure(CameraError.NO_CAMERA_APP, e.getLocalizedMessage());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_IMAGE_CAPTURE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onFailure(CameraError.CANCELLED, "Image capture cancelled");
            return;
        }
        // The thumbnail Bitmap comes in the "data" extra; a null Intent is treated the same as a
        // missing image.
        Bitmap bitmap = data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (bitmap == null) {
            listener.onFailure(CameraError.NO_IMAGE, "The camera returned no image");
            return;
        }
        File file = new File(fragment.getContext().getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            listener.onFailure(CameraError.SAVE_FAILED, e.getLocalizedMessage());
            return;
        }
        // The listener receives the saved file's absolute path.
        listener.onImageSave(file.getAbsolutePath());
    }

    public interface OnImageSaveListener {
        void onImageSave(String uri);

        void onFailure(CameraError error, String localizedMessage);
    }

    public enum CameraError {
        NO_CAMERA_APP,
        CANCELLED,
        NO_IMAGE,
        SAVE_FAILED
    }
}
