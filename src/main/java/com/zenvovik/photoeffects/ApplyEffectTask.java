/*
 * Runs the activity's applyEffect off the main thread, then on the main thread shows the result
 * and dismisses the progress dialog that onStart opened before starting this task.
 */
package com.zenvovik.photoeffects;

import android.os.AsyncTask;
import android.util.Log;

class ApplyEffectTask extends AsyncTask<String, Void, String> {
	final PhotoEditScreenActivity activity;

	ApplyEffectTask(PhotoEditScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			activity.applyEffect();
		} catch (Exception e) {
			Log.v("Exception in load task:PhotoeditscreenActivity",
					e.toString());
		}
		// The result is "OK" even when applyEffect threw, so showEditedImage still runs with
		// whatever editedBitmap holds.
		return "OK";
	}

	@Override
	protected void onPostExecute(String response) {
		Log.v("onPostExecute", response);
		if ("OK".equals(response)) {
			activity.showEditedImage();
		}
		activity.progressDialog.dismiss();
	}
}
