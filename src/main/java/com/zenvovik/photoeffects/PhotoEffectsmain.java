/*
 * Start screen with two entry points, camera and gallery, reached from layout buttons through the
 * public methods that take a View.
 */
package com.zenvovik.photoeffects;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvovik.photoeffects.util.ImageUtils;

public class PhotoEffectsmain extends Activity {

	
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);    
	        setContentView(R.layout.activity_photo_effectsmain);
	      
	    }

	   

		/**
		 * Shows a toast instead of starting CameraActivity when the device reports no camera;
		 * unlike the edit screen, no ad follows.
		 */
		public void onClickCamera(View view){
			if (ImageUtils.hasCameraFeature(this)) {
	            startActivity(new Intent(getApplicationContext(), CameraActivity.class));
	        } else {
	            Toast.makeText(this, R.string.camera_not_supported, Toast.LENGTH_SHORT).show();
	        }
	    }

	/**
	 * Starts the gallery screen without any hardware check.
	 */
	public void onClickGallery(View view){
			startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
	    }
	
	
	   
	

}
