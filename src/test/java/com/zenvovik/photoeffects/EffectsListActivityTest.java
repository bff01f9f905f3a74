/*
 * Drives the effects grid end to end under Robolectric. A 320x240 PNG becomes the chosen image and
 * the grid is built from it. Clicking the Invert item must then bring up the edit screen showing
 * the inverted picture.
 */
package com.zenvovik.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EffectsListActivityTest {

    @Test
    public void chosenEffectIsAppliedOnEditScreen() throws Exception {
        PhotoEffectsApp app = (PhotoEffectsApp) RuntimeEnvironment.getApplication();
        File picture = TestPictures.write(new File(app.getFilesDir(), "chosen.png"),
                Bitmap.CompressFormat.PNG, 320, 240);
        app.getSourceHolder().setImagePath(picture.getPath());

        // The task's background work runs inline, and idling the main looper then lets showEffects
        // fill the grid before the asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EffectsListActivity list = Robolectric.buildActivity(EffectsListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = list.findViewById(R.id.effectsGrid);
        ListAdapter adapter = grid.getAdapter();
        // 37 is the length of EFFECT_IDS, so position 36 is its last entry, pinch.
        assertEquals(37, adapter.getCount());
        TextView first = adapter.getView(0, null, grid).findViewById(R.id.grid_label);
        TextView last = adapter.getView(36, null, grid).findViewById(R.id.grid_label);
        assertEquals("Grayscale", first.getText().toString());
        assertEquals("Pinch", last.getText().toString());

        int invert = 1;
        // The row id must be the string id, because onEffectItemClick stores it unchanged as the
        // effect id.
        assertEquals(R.string.invert, adapter.getItemId(invert));
        grid.performItemClick(adapter.getView(invert, null, grid), invert, adapter.getItemId(invert));

        Bitmap shown = TestPictures.shownBitmap(TestPictures.editScreenOpenedBy(list, "add_effect"));
        // Invert maps each channel v to 255 - v, so these values expect source pixels (200, 40,
        // 20) on the left and (20, 60, 220) on the right.
        assertEquals(Color.rgb(55, 215, 235), shown.getPixel(60, 120));
        assertEquals(Color.rgb(235, 195, 35), shown.getPixel(260, 120));
    }
}
