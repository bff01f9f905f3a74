/*
 * Routes clicks in the image source popup to the edit screen: action id 1 opens the camera screen
 * and id 2 the gallery screen.
 */
package com.zenvovik.photoeffects;

import com.zenvovik.photoeffects.popup.ActionPopupMenu;
import com.zenvovik.photoeffects.popup.OnActionItemClickListener;

class ImageMenuActionListener implements OnActionItemClickListener {
    final PhotoEditScreenActivity activity;

    ImageMenuActionListener(PhotoEditScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionItemClick(ActionPopupMenu source, int pos, int actionId) {
        activity.imageMenu.getAction(pos);

        // These ids match the ActionItems built in PhotoEditScreenActivity.onCreate; any other id
        // does nothing.
        if (actionId == 1) {
            activity.openCamera();
        } else if (actionId == 2) {
            activity.openGallery();
        }
    }

}
