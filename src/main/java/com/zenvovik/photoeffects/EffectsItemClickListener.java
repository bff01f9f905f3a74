/*
 * Forwards grid item clicks to EffectsListActivity, casting the parent view to GridView before
 * passing on the view, position and id.
 */
package com.zenvovik.photoeffects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class EffectsItemClickListener implements AdapterView.OnItemClickListener {

	final EffectsListActivity activity;

	EffectsItemClickListener(EffectsListActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The cast requires the listener to be attached to a GridView; any other adapter view
		// throws ClassCastException here.
		activity.onEffectItemClick((GridView) parent, v, position, id);
	}
}
