package com.zenvovik.photoeffects;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Asks the device's gallery for an image, then opens the edit screen on its file. Has no layout of
 * its own and finishes once the gallery answers.
 */
public class GalleryActivity extends Activity {

	static final int REQUEST_PICK_IMAGE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			// The edit screen decodes a file path, so the content URI is resolved to its file.
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					((PhotoEffectsApp) getApplication()).getSourceHolder().setImagePath(
							cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
					Intent intent = new Intent(getApplicationContext(), PhotoEditScreenActivity.class);
					intent.putExtra("load_image", true);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				cursor.close();
			}
		}
		finish();
	}
}
