/*
 * Exercises the edit screen's popups, options menu, saving, sharing, wallpaper and ad counting
 * under Robolectric. Before each test, loadPicture mounts external storage, writes a 320x240 PNG,
 * stores its path in the app-wide source holder and starts the screen with load_image. The helpers
 * each do one step: openPopup and clickItem press a button and then an entry of the latest popup,
 * nextStarted reads the next intent the screen started, and saved finds a timestamp-named file in
 * the public album folder. The tests combine these and check toasts, files, bitmaps and started
 * intents.
 */
package com.zenvovik.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The edit screen loaded with a picture through the load_image start, as the pickers start it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditScreenActivityTest {

    private PhotoEffectsApp app;
    private PhotoEditScreenActivity screen;

    @Before
    public void loadPicture() throws Exception {
        // Saved files and the share file are looked up under external storage, so it is marked
        // mounted before the screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = (PhotoEffectsApp) RuntimeEnvironment.getApplication();
        File picture = TestPictures.write(new File(app.getFilesDir(), "edit.png"),
                Bitmap.CompressFormat.PNG, 320, 240);
        app.getSourceHolder().setImagePath(picture.getPath());
        screen = TestPictures.startEditScreen(
                new Intent(app, PhotoEditScreenActivity.class).putExtra("load_image", true));
    }

    private PopupWindow openPopup(int buttonId) {
        screen.findViewById(buttonId).performClick();
        // getLatestPopupWindow returns the popup the app showed most recently, so each test opens
        // a fresh one before clicking an entry.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static void clickItem(PopupWindow popup, int index) {
        ViewGroup tracks = popup.getContentView().findViewById(R.id.tracks);
        // Entries are the children of R.id.tracks in order, and a click on any entry must also
        // dismiss the popup.
        tracks.getChildAt(index).performClick();
        assertFalse(popup.isShowing());
    }

    private String nextStarted() {
        // getNextStartedActivity takes intents off a queue, so successive calls see successive
        // starts in order.
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private File saved(String extension) {
        File album = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "PhotoeffectsAlbum");
        for (File file : album.listFiles()) {
            // The name must be IMG_, eight digits, an underscore and six digits, followed by the
            // extension with its dot escaped.
            if (file.getName().matches("IMG_\\d{8}_\\d{6}\\" + extension)) {
                return file;
            }
        }
        throw new AssertionError("no " + extension + " saved in " + album);
    }

    private void assertSharedAndChooserStarted() {
        File toShare = new File(app.getExternalCacheDir(), "toshare.png");
        // The share file must decode pixel for pixel to the bitmap currently shown.
        assertTrue(BitmapFactory.decodeFile(toShare.getPath()).sameAs(screen.editedBitmap));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("file://" + toShare, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void imagePopupOpensCameraAndGallery() {
        // With the camera feature reported present, entry 0 must start CameraActivity and entry 1
        // GalleryActivity.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        clickItem(openPopup(R.id.imageOptionsButton), 0);
        assertEquals(CameraActivity.class.getName(), nextStarted());
        clickItem(openPopup(R.id.imageOptionsButton), 1);
        assertEquals(GalleryActivity.class.getName(), nextStarted());
    }

    @Test
    public void savePopupSavesSharesAndSetsWallpaper() {
        // This is captured before any save, so the wallpaper check at the end compares against the
        // picture as first shown.
        Bitmap shown = TestPictures.shownBitmap(screen);
        clickItem(openPopup(R.id.saveOptionsButton), 0);
        assertEquals(app.getString(R.string.save_gallery_success), ShadowToast.getTextOfLatestToast());
        // A width of 320 shows that the saved JPEG keeps the source's full width.
        assertEquals(320, BitmapFactory.decodeFile(saved(".jpg").getPath()).getWidth());

        clickItem(openPopup(R.id.saveOptionsButton), 1);
        assertSharedAndChooserStarted();
        // Back from the chooser, the shared picture stays instead of being loaded again.
        Bitmap shared = screen.editedBitmap;
        // Calling onStart by hand and idling the looper imitates a return to the screen, and
        // assertSame requires the very same bitmap object, not an equal reload.
        screen.onStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shared, screen.editedBitmap);

        clickItem(openPopup(R.id.saveOptionsButton), 2);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app))
                .getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(shown));
    }

    @Test
    public void optionsMenuItemsDoTheirActions() {
        Menu menu = new RoboMenu(screen);
        assertTrue(screen.onCreateOptionsMenu(menu));
        // The four items are effects, save, share and preferences, and each is checked below.
        assertEquals(4, menu.size());
        assertEquals("Effects", menu.findItem(R.id.menu_effects).getTitle().toString());

        // Each selection must return true to report the item as handled.
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_effects)));
        assertEquals(EffectsListActivity.class.getName(), nextStarted());
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_save)));
        assertEquals(app.getString(R.string.save_gallery_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_share)));
        assertSharedAndChooserStarted();
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_preferences)));
        assertEquals(SettingsActivity.class.getName(), nextStarted());
    }

    /** The JPEG bytes that Bitmap.compress gives the shown picture at that quality. */
    private long jpegSize(int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        screen.editedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.size();
    }

    @Test
    public void saveWritesChosenFormatAndQualityOrReportsFailure() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // format_list "0" is expected to save a PNG and "1" a JPEG, as the decoded mime types
        // show.
        preferences.edit().putString("format_list", "0").commit();
        screen.saveToGallery();
        BitmapFactory.Options png = new BitmapFactory.Options();
        BitmapFactory.decodeFile(saved(".png").getPath(), png);
        assertEquals("image/png", png.outMimeType);

        // Each pair holds a compresion_list value and the JPEG quality the saved file is expected
        // to use; the last pair, with no value, expects 90.
        String[][] qualities = { { "-1", "70" }, { "0", "75" }, { "5", "100" }, { null, "90" } };
        preferences.edit().putString("format_list", "1").commit();
        for (String[] quality : qualities) {
            preferences.edit().putString("compresion_list", quality[0]).commit();
            screen.saveToGallery();
            File jpeg = saved(".jpg");
            // A JPEG's quality can't be read back, so its length must equal that of a fresh
            // compress at the expected quality; the quality string serves as the assert message.
            assertEquals(quality[1], jpegSize(Integer.parseInt(quality[1])), jpeg.length());
            BitmapFactory.Options options = new BitmapFactory.Options();
            BitmapFactory.decodeFile(jpeg.getPath(), options);
            assertEquals("image/jpeg", options.outMimeType);
            // The file is deleted so that the next round's saved(".jpg") cannot find it again.
            jpeg.delete();
        }
        assertEquals(app.getString(R.string.save_gallery_success), ShadowToast.getTextOfLatestToast());

        // A file where the album's folder should be: nothing can be written into it.
        File album = saved(".png").getParentFile();
        // The folder must be empty before delete can succeed, and createNewFile then puts a plain
        // file at its path.
        for (File file : album.listFiles()) {
            file.delete();
        }
        assertTrue(album.delete() && album.createNewFile());
        screen.saveToGallery();
        assertEquals(app.getString(R.string.save_gallery_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adIsShownOnSecondCountedActionOnly() {
        // The ad starts loaded, and the first press of the effects button leaves it loaded.
        InterstitialAd ad = ReflectionHelpers.getField(screen, "interstitialAd");
        assertTrue(ad.isLoaded());
        screen.findViewById(R.id.loadEffectsButton).performClick();
        assertTrue(ad.isLoaded());
        screen.findViewById(R.id.loadEffectsButton).performClick();
        // The second press shows the ad, after which isLoaded is false.
        assertFalse(ad.isLoaded());
        // actionCount is back at 0 once the ad has been shown.
        assertEquals(0, screen.actionCount);
    }
}
