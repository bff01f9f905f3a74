package com.zenvovik.photoeffects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zenvovik.photoeffects.util.ImageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Asks the device's camera app for a photo written to the app's photo directory, then opens the
 * edit screen on it. Has no layout of its own and finishes once the camera answers.
 */
public class CameraActivity extends Activity {

	static final int REQUEST_IMAGE_CAPTURE = 1;

	File photoFile = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getAppPhotoDirectory does not create the directory.
		File outputDir = ImageUtils.getAppPhotoDirectory(this);
		outputDir.mkdirs();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		photoFile = new File(outputDir, "IMG_" + timeStamp + ".jpg");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
			((PhotoEffectsApp) getApplication()).getSourceHolder().setImagePath(photoFile.getPath());
			Intent intent = new Intent(getApplicationContext(), PhotoEditScreenActivity.class);
			intent.putExtra("load_image", true);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finish();
	}
}
