/*
 * Checks the settings screen under Robolectric: the format and compression list preferences in the
 * default layout, and the settings pane on xlarge screens. After each build, click and dialog
 * pick, the main looper is idled so work posted to it has run before the next step reads state.
 * The format test goes through the screen's list view and the choice dialog, then reads the stored
 * value both directly from the default shared preferences and through ImageUtils.
 */
package com.zenvovik.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.zenvovik.photoeffects.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choosingPngIsStoredShownAndReadBySaving() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListPreference format = (ListPreference) settings.findPreference("format_list");
        // The key is spelled compresion_list; findPreference needs that exact spelling and returns
        // null for any other.
        ListPreference quality = (ListPreference) settings.findPreference("compresion_list");
        // Before any choice the summaries show the defaults, JPEG and 90.
        assertEquals("JPEG", format.getSummary().toString());
        assertEquals("90", quality.getSummary().toString());

        ListView list = settings.findViewById(android.R.id.list);
        // Item 0 of the list is the format preference; clicking it opens its choice dialog, which
        // is then read back as the latest dialog.
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 0 of the dialog is PNG, so the stored value becomes the string "0", the summary
        // turns to PNG and getSaveImageFormat returns 0.
        shadowOf(dialog).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString("format_list", null));
        assertEquals("PNG", format.getSummary().toString());
        assertEquals(0, ImageUtils.getSaveImageFormat(settings));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void xlargeScreenShowsHeaderPaneWithSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        PreferenceFragment pane = null;
        // The loop keeps the last fragment the manager lists; the cast fails if any listed
        // fragment is not a PreferenceFragment.
        for (Fragment fragment : settings.getFragmentManager().getFragments()) {
            pane = (PreferenceFragment) fragment;
        }
        assertEquals(SettingsActivity.GeneralPreferenceFragment.class, pane.getClass());
        assertEquals("JPEG", pane.findPreference("format_list").getSummary().toString());
        assertEquals("90", pane.findPreference("compresion_list").getSummary().toString());
        assertTrue(pane.isVisible());
    }
}
