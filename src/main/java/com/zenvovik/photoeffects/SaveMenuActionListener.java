/*
 * Routes save popup clicks to the edit screen: id 3 saves to the gallery, 4 shares and 5 sets the
 * wallpaper; other ids are ignored.
 */
package com.zenvovik.photoeffects;

import com.zenvovik.photoeffects.popup.ActionPopupMenu;
import com.zenvovik.photoeffects.popup.OnActionItemClickListener;

class SaveMenuActionListener implements OnActionItemClickListener {
    final PhotoEditScreenActivity activity;

    SaveMenuActionListener(PhotoEditScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActionItemClick(ActionPopupMenu source, int pos, int actionId) {
        activity.saveMenu.getAction(pos);

        // All three actions read the activity's editedBitmap, so they work on the last applied
        // effect.
        if (actionId == 3) {
            activity.saveToGallery();
        } else if (actionId == 4) {
            activity.shareImage();
        } else if (actionId == 5) {
            activity.setAsWallpaper();
        }
    }

}
