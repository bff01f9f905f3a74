/*
 * Checks two ImageUtils decoding helpers. calculateInSampleSize is given Options whose outWidth
 * and outHeight are set by hand, as a bounds-only decode would leave them. decodeScaledBitmap
 * reads a JPEG whose EXIF orientation tag is rewritten after writing, and must both rotate the
 * picture and fit it within the requested bounds.
 */
package com.zenvovik.photoeffects.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.zenvovik.photoeffects.TestPictures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = width;
        options.outHeight = height;
        return ImageUtils.calculateInSampleSize(options, reqWidth, reqHeight);
    }

    @Test
    public void sampleSizeIsSmallerRoundedRatioOrOne() {
        // Width ratio 4000 / 1000 = 4 and height ratio 3000 / 1000 = 3; the smaller, 3, is used.
        assertEquals(3, sampleSize(4000, 3000, 1000, 1000));
        // 900 / 400 = 2.25 rounds to 2, which is below 3000 / 1000 = 3.
        assertEquals(2, sampleSize(900, 3000, 400, 1000));
        // Equal sizes give ratio 1, so the picture is decoded at full size.
        assertEquals(1, sampleSize(640, 480, 640, 480));
    }

    @Test
    public void exifOrientation6IsRotatedWithinBounds() throws Exception {
        File photo = TestPictures.write(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "rotated.jpg"), Bitmap.CompressFormat.JPEG, 400, 200);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();

        Bitmap bitmap = ImageUtils.decodeScaledBitmap(photo.getPath(), 100, 300);
        // Orientation 6 turns 400×200 into 200×400; fitting that into 100×300, the width limit
        // wins, giving 100×200.
        assertEquals(100, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
        // Turned a quarter clockwise: the picture's left half is now on top.
        assertTrue(TestPictures.near(TestPictures.LEFT, bitmap.getPixel(50, 30)));
        assertTrue(TestPictures.near(TestPictures.RIGHT, bitmap.getPixel(50, 170)));
    }
}
