/*
 * Dismiss callback for the image source popup; closing that menu triggers no work on the edit
 * screen.
 */
package com.zenvovik.photoeffects;

import com.zenvovik.photoeffects.popup.OnMenuDismissListener;

class ImageMenuDismissListener implements OnMenuDismissListener {

    final PhotoEditScreenActivity activity;

    ImageMenuDismissListener(PhotoEditScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuDismiss() {
        // Do nothing

    }

}
