/*
 * Settings screen with two layouts. Below Honeycomb, or on screens smaller than xlarge,
 * pref_general is added directly in onPostCreate. Otherwise pref_headers supplies headers for a
 * multi-pane layout, which shows GeneralPreferenceFragment. In both layouts the format and
 * compression list preferences get their summaries kept current by one shared
 * SummaryUpdateListener.
 */
package com.zenvovik.photoeffects;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {
	private void initPreferences(){
	        if (shouldUseLegacyLayout(this)) {
	            addPreferencesFromResource(R.xml.pref_general);
	            bindSummary(findPreference("format_list"));
	            bindSummary(findPreference("compresion_list"));
	            setContentView(R.layout.activity_settings);
	        }
		
	}
	
	
	/**
	 * Attaches the shared listener and calls it once with the stored value, so the summary is
	 * right before the user changes anything.
	 */
	private static void bindSummary(Preference preference) {
	        preference.setOnPreferenceChangeListener(summaryListener);
	        summaryListener.onPreferenceChange(preference,
	                PreferenceManager.getDefaultSharedPreferences(
	                        preference.getContext()).getString(preference.getKey(), ""));
	}
	
	
	/**
	 * One static instance serves every bound preference; it keeps no state between calls.
	 */
	private static Preference.OnPreferenceChangeListener summaryListener = new SummaryUpdateListener(); 
	  

	
	/**
	 * Masks screenLayout down to its size bits; only xlarge counts as large, so large but not
	 * xlarge screens get the legacy layout.
	 */
	private static boolean isLargeScreen(Context context) {
	        return (context.getResources().getConfiguration().screenLayout
	                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	    }
	
	
	/**
	 * The legacy layout is used unless the device runs at least Honeycomb and is xlarge; this
	 * single rule decides both layout paths.
	 */
	private static boolean shouldUseLegacyLayout(Context context) {
	        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
	                || !isLargeScreen(context);
	    }
	
	
	@Override
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    public void onBuildHeaders(List<Header> target) {
	        // Headers load only outside the legacy layout, the case initPreferences leaves alone.
	        if (!shouldUseLegacyLayout(this)) {
	            loadHeadersFromResource(R.xml.pref_headers, target);
	        }
	    }
	
	
	
	@Override
	    public boolean onIsMultiPane() {
	        // True exactly when the header layout is in use, since that layout already requires an
	        // xlarge screen.
	        return isLargeScreen(this) && !shouldUseLegacyLayout(this);
	    }

	
	
	
	     /**
	      * Preferences are added after onCreate has completed, and only for the legacy layout;
	      * xlarge screens keep PreferenceActivity's own header-and-pane layout.
	      */
	     @Override
	     protected void onPostCreate(Bundle savedInstanceState) {
	    	super.onPostCreate(savedInstanceState);
	    	initPreferences();
	    }

	/**
	 * The pane of pref_headers' one header on xlarge screens: the same settings as the legacy
	 * layout.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static class GeneralPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.pref_general);
			bindSummary(findPreference("format_list"));
			bindSummary(findPreference("compresion_list"));
		}
	}


}
