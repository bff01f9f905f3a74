/*
 * Runs the list activity's loadEffects on a background thread, then on the main thread calls
 * showEffects and dismisses the activity's progressDialog.
 */
package com.zenvovik.photoeffects;

import android.os.AsyncTask;
import android.util.Log;

class EffectsLoadTask extends AsyncTask<String, Void, String> {
	final EffectsListActivity activity;

	EffectsLoadTask(EffectsListActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			activity.loadEffects();
		} catch (Exception e) {
			Log.v("Exception in load task:EffectsListActivity", e.toString());
		}
		// The result is "OK" in every case, so showEffects runs even after loadEffects failed and
		// logged its exception.
		return "OK";
	}

	@Override
	protected void onPostExecute(String response) {
		Log.v("onPostExecute", response);
		if ("OK".equals(response)) {
			activity.showEffects();
		}
		activity.progressDialog.dismiss();
	}
}
