/*
 * Checks that the camera and gallery pickers each pass their picture on to the edit screen.
 * MediaProvider is registered under MediaStore.AUTHORITY: a scan_file call records a path and
 * returns a content URI whose id is that path's index in images, and query turns such an id back
 * into the path through the DATA column. Each test builds a picker, reads the intent it started,
 * writes a 640×480 two-colour JPEG, feeds the picker an answer and checks the edit screen that
 * picker opens. The provider must be registered before the picker is built, because the camera
 * scans its output file during setup.
 */
package com.zenvovik.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenvovik.photoeffects.util.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The camera's and the gallery's answers, as the device's apps give them, lead to the edit screen. */
@RunWith(RobolectricTestRunner.class)
public class PickImageTest {

    /**
     * The device's media provider, as far as the pickers need it: it scans files into images and
     * answers the DATA column of an image. Android asks it to scan the file of a camera request's
     * EXTRA_OUTPUT when the app targets an SDK below 30.
     */
    public static final class MediaProvider extends ContentProvider {
        /**
         * The list is static, so the provider instance and the tests share it; an image's id is
         * its index, so the first scanned file is id 0.
         */
        static final List<File> images = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Any other call method fails the test at once instead of going unnoticed.
            assertEquals("scan_file", method);
            images.add(new File(path));
            Bundle out = new Bundle();
            // The reply carries EXTERNAL_CONTENT_URI with the new index appended, for example id 0
            // after the first scan, under EXTRA_STREAM, where the scanning caller reads it.
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, images.size() - 1));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            assertEquals(MediaStore.Images.Media.DATA, projection[0]);
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the first projection column is filled, with the recorded file's path; an id
            // that was never scanned throws IndexOutOfBoundsException from images.get.
            cursor.addRow(new Object[] { images.get((int) ContentUris.parseId(uri)).getPath() });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startMediaProvider() {
        // Clearing the static list keeps files scanned in an earlier test from shifting this
        // test's ids away from 0.
        MediaProvider.images.clear();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** The edit screen that the picker opened shows the 640×480 picture scaled to the 320×470 screen. */
    private static void assertEditScreenShowsPicture(Activity picker) {
        Bitmap shown = TestPictures.shownBitmap(TestPictures.editScreenOpenedBy(picker, "load_image"));
        // Fitting 640×480 into 320 wide keeps the 4:3 ratio, so 480 × 320 / 640 = 240 rows.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        // (60, 120) lies in the left half and (260, 120) in the right, both well away from x =
        // 160, where JPEG blends the two colours.
        assertTrue(TestPictures.near(TestPictures.LEFT, shown.getPixel(60, 120)));
        assertTrue(TestPictures.near(TestPictures.RIGHT, shown.getPixel(260, 120)));
    }

    @Test
    public void cameraPhotoOpensEditScreen() throws Exception {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera activity had the provider scan its output file while it was set up, so that
        // file is images[0].
        File photo = MediaProvider.images.get(0);
        assertEquals(ImageUtils.getAppPhotoDirectory(camera), photo.getParentFile());
        assertTrue(photo.getParentFile().isDirectory());
        // The name must be IMG_, eight digits, an underscore, six digits and .jpg.
        assertTrue(photo.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));

        // The picture is written only after the request, at the path the camera was given, and the
        // answer is RESULT_OK with no data intent, so the activity has to read the file it named
        // itself.
        TestPictures.write(photo, Bitmap.CompressFormat.JPEG, 640, 480);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);

        assertEditScreenShowsPicture(camera);
    }

    @Test
    public void galleryImageOpensEditScreen() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        Intent pick = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File picture = TestPictures.write(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "picked.jpg"), Bitmap.CompressFormat.JPEG, 640, 480);
        // scanFile goes through MediaProvider.call, so this uri has id 0 and the gallery's later
        // DATA query maps it back to picked.jpg.
        Uri uri = MediaStore.scanFile(RuntimeEnvironment.getApplication().getContentResolver(), picture);
        shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

        assertEditScreenShowsPicture(gallery);
    }

    @Test
    public void cancelledAnswersOpenNoEditScreen() {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // A cancelled camera answer with no data must finish the activity and start nothing else.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(),
                Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivity());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(),
                Activity.RESULT_CANCELED, null);
        // The gallery keeps the same rule: cancelling finishes it, and no edit screen is queued.
        assertTrue(gallery.isFinishing());
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }
}
