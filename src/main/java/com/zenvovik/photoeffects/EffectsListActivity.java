package com.zenvovik.photoeffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.zenvovik.photoeffects.grid.ThumbnailAdapter;
import com.zenvovik.photoeffects.model.EffectItem;
import com.zenvovik.photoeffects.util.ImageUtils;
import com.zenvovik.photoeffects.util.PreferenceOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the effects, each shown with a thumbnail of the chosen image. A click stores the effect
 * id in the app-wide PreferenceOption and returns to the edit screen, which applies it.
 */
public class EffectsListActivity extends Activity {

	/**
	 * The effects in PhotoEditScreenActivity.applyEffect's order; each string id is also the
	 * effect id that applyEffect switches on.
	 */
	static final int[] EFFECT_IDS = { R.string.grayscale, R.string.invert,
			R.string.flipvert, R.string.fliphor, R.string.engrave,
			R.string.emboss, R.string.block, R.string.blur,
			R.string.gaussianblur, R.string.grayfilter, R.string.hdr,
			R.string.oil, R.string.old, R.string.pixelate, R.string.relief,
			R.string.sharpen, R.string.sketch, R.string.glow, R.string.tv,
			R.string.water, R.string.twirl, R.string.kaleidoscope,
			R.string.redtint, R.string.greentint, R.string.bluetint,
			R.string.tint, R.string.snow, R.string.noise, R.string.reflection,
			R.string.weave, R.string.swim, R.string.stamp, R.string.shear,
			R.string.smear, R.string.sphere, R.string.solarize, R.string.pinch };

	/** Bounds of the thumbnail, in pixels. */
	static final int THUMBNAIL_SIZE = 128;

	PreferenceOption sourceHolder = null;
	ProgressDialog progressDialog = null;
	List effects = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_effects_list);
		sourceHolder = ((PhotoEffectsApp) getApplication()).getSourceHolder();
		progressDialog = ProgressDialog.show(this, getString(R.string.app_name),
				getString(R.string.loading_image), true);
		new EffectsLoadTask(this).execute("");
	}

	/**
	 * Called from EffectsLoadTask.doInBackground. One thumbnail of the chosen image serves every
	 * item.
	 */
	final void loadEffects() {
		Bitmap thumbnail = ImageUtils.decodeScaledBitmap(sourceHolder.getImagePath(),
				THUMBNAIL_SIZE, THUMBNAIL_SIZE);
		for (int id : EFFECT_IDS) {
			effects.add(new EffectItem(id, getString(id), thumbnail));
		}
	}

	/**
	 * Touches views, so it must run on the UI thread; EffectsLoadTask calls it from
	 * onPostExecute.
	 */
	final void showEffects() {
		GridView grid = findViewById(R.id.effectsGrid);
		grid.setAdapter(new ThumbnailAdapter(this, effects));
		grid.setOnItemClickListener(new EffectsItemClickListener(this));
	}

	/**
	 * The row id is the effect's string id. CLEAR_TOP returns to the edit screen already on the
	 * stack instead of opening a second one.
	 */
	final void onEffectItemClick(GridView parent, View v, int position, long id) {
		sourceHolder.setEffectId((int) id);
		Intent intent = new Intent(getApplicationContext(), PhotoEditScreenActivity.class);
		intent.putExtra("add_effect", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
