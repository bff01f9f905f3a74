package com.zenvovik.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures for the tests, and the edit screen started as the app starts it. */
public final class TestPictures {

    public static final int LEFT = Color.rgb(200, 40, 20);
    public static final int RIGHT = Color.rgb(20, 60, 220);

    private TestPictures() {
    }

    /** Writes a picture whose left half is LEFT and right half RIGHT. */
    public static File write(File file, Bitmap.CompressFormat format, int width, int height)
            throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, x < width / 2 ? LEFT : RIGHT);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** Starts the edit screen with the given intent and lets its ApplyEffectTask finish. */
    public static PhotoEditScreenActivity startEditScreen(Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PhotoEditScreenActivity screen =
                Robolectric.buildActivity(PhotoEditScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * The edit screen that the finishing activity opened with the extra set and FLAG_ACTIVITY_CLEAR_TOP,
     * started as the app starts it.
     */
    public static PhotoEditScreenActivity editScreenOpenedBy(Activity from, String extra) {
        assertTrue(from.isFinishing());
        Intent edit = shadowOf(from).getNextStartedActivity();
        assertEquals(PhotoEditScreenActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra(extra, false));
        assertTrue((edit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        return startEditScreen(edit);
    }

    public static Bitmap shownBitmap(PhotoEditScreenActivity screen) {
        ImageView view = screen.findViewById(R.id.editingImageView);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** True when every channel of the two colours is within 12 of each other (JPEG is lossy). */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 12
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 12;
    }
}
