/*
 * Drives the start screen under Robolectric as the launcher would start it. launch() finds the
 * MAIN/LAUNCHER activity in the manifest and builds it fully, so each test gets a fresh, resumed
 * screen with its views inflated. The tests read the title and the two button labels, then click a
 * button and read the shadows: the next started intent, or the latest toast. setCamera changes the
 * shadow package manager's camera feature, so it must run before the click it is meant to affect.
 */
package com.zenvovik.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoEffectsmainTest {

    /** Starts the activity that the manifest marks MAIN/LAUNCHER, as the launcher does. */
    private static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives an intent whose component names the launcher activity;
        // Class.forName and asSubclass turn that name into a class Robolectric can build, and
        // asSubclass throws ClassCastException if it isn't an Activity.
        Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so findViewById in the
        // tests sees the inflated layout.
        return Robolectric.buildActivity(main, launcher).setup().get();
    }

    private static void setCamera(boolean present) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, present);
    }

    @Test
    public void launcherShowsStartScreen() throws Exception {
        Activity start = launch();
        Button camera = start.findViewById(R.id.cameraButton);
        Button gallery = start.findViewById(R.id.galleryButton);
        // Printing what was actually found lets a failing assertion below be read against the real
        // title and labels.
        System.out.println("Started " + start.getClass().getSimpleName() + " in "
                + start.getApplication().getClass().getSimpleName() + ": title \"" + start.getTitle()
                + "\", buttons [" + camera.getText() + "] [" + gallery.getText() + "]");

        assertTrue(start instanceof PhotoEffectsmain);
        assertTrue(start.getApplication() instanceof PhotoEffectsApp);
        assertEquals("Photo Effects", start.getTitle().toString());
        assertEquals("Camera", camera.getText().toString());
        assertEquals("Gallery", gallery.getText().toString());
    }

    @Test
    public void cameraButtonOpensCameraOnlyWhenThereIsOne() throws Exception {
        Activity start = launch();
        setCamera(true);
        // getNextStartedActivity also removes the intent it returns from the shadow's queue, so
        // the check after the second click sees only what that click started.
        start.findViewById(R.id.cameraButton).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Turning the feature off on the same running activity shows that the check happens at
        // click time, not when the screen is created.
        setCamera(false);
        start.findViewById(R.id.cameraButton).performClick();
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        // Instead of starting anything, the click shows the camera_not_supported string as a
        // toast.
        assertEquals(start.getString(R.string.camera_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryButtonOpensGallery() throws Exception {
        Activity start = launch();
        start.findViewById(R.id.galleryButton).performClick();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
