/*
 * Sets the profile picture from the camera and from the gallery and checks that both reach the
 * stub and the stored user. choose taps the edit icon, picks an item in the "Set image" dialog and
 * returns the intent the screen started, which the test then answers with receiveResult. Gallery
 * answers the picked content URI with the temp JPEG's display name and file path, so the upload
 * can be compared byte for byte. Finally the new picture must load both in the profile and in the
 * admin's user list.
 */
package com.zennenex.dailyupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zennenex.dailyupdate.activities.MainActivity;
import com.zennenex.dailyupdate.helper.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

public class ProfilePictureTest extends AppTestBase {

    /**
     * Static because Robolectric creates Gallery itself and the provider reads the file from here;
     * it is set before the provider is registered.
     */
    static File picture;

    /** The gallery's side: names the test's JPEG and where it lies. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort; every query returns the same single row.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{"gallery.jpg", picture.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the edit-picture icon and the dialog's item; returns the intent the fragment started. */
    private static Intent choose(Activity activity, int item) {
        // Dialog item 0 is the camera and item 1 the gallery.
        activity.findViewById(R.id.edtImg).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Set image", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(item), item, item);
        // Runs pending main-looper work so the started intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private String storedImage() {
        return new SessionManager(app).getLoggedInUser().getProfile_img();
    }

    private String stubImage() throws Exception {
        // Index 1 of the admin listing is the employee, after the manager at index 0.
        return call("Service1.svc/getUserForAdmin", null).getAsJsonArray("DATA").get(1).getAsJsonObject().get("profile_img").getAsString();
    }

    @Test
    public void cameraAndGalleryPicturesAreUploaded() throws Exception {
        storeUser(EMPLOYEE, "employee123");
        // Granted up front so no permission request comes between the dialog and the started
        // intent.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = ProfileTest.openProfile();

        Intent camera = choose(activity, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera reply carries an 8×8 bitmap in the "data" extra.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        // The stored name is known only after upload, so each check re-reads it until a file of
        // that name exists in the stub's image directory.
        waitFor(() -> new File(backend.imageDir(), storedImage()).isFile());
        String captured = storedImage();
        assertEquals(captured, stubImage());

        // Written as a real JPEG so there are bytes to compare after upload.
        picture = File.createTempFile("pick", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        Robolectric.setupContentProvider(Gallery.class, "test.gallery");
        Intent gallery = choose(activity, 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Any URI under the registered authority reaches Gallery, which ignores the id.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.gallery/images/7")));
        File uploaded = new File(backend.imageDir(), "gallery.jpg");
        waitFor(uploaded::isFile);
        // The uploaded file keeps both the display name and the exact bytes of the picked file.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(uploaded.toPath()));
        assertEquals("gallery.jpg", storedImage());
        assertEquals("gallery.jpg", stubImage());

        ImageView shown = ProfileTest.openProfile().findViewById(R.id.imgProfile);
        waitFor(() -> shown.getDrawable() != null);
        // Switching to the admin reloads the list, whose row 1 must show the new picture.
        storeUser(ADMIN, "admin123");
        RecyclerView users = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.recyclerview);
        waitFor(() -> users.getChildCount() == 2 && ((ImageView) users.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);
    }
}
