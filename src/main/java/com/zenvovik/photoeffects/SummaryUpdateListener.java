/*
 * Sets a preference's summary to show its new value and returns true, so every change is accepted
 * and stored.
 */
package com.zenvovik.photoeffects;

import android.preference.ListPreference;
import android.preference.Preference;

class SummaryUpdateListener implements Preference.OnPreferenceChangeListener {
		@Override
		public boolean onPreferenceChange(Preference preference, Object value) {
			String stringValue = value.toString();

			if (preference instanceof ListPreference) {
				
				ListPreference listPreference = (ListPreference) preference;
				// For lists, the stored value is mapped to its display entry; a value not in the
				// list gives index -1 and clears the summary.
				int index = listPreference.findIndexOfValue(stringValue);

				preference
						.setSummary(index >= 0 ? listPreference.getEntries()[index]
								: null);

			} else {
				preference.setSummary(stringValue);
			}
			return true;
		}

}
