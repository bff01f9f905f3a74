/*
 * Dismiss callback for the save popup; closing that menu leaves the edit screen unchanged.
 */
package com.zenvovik.photoeffects;

import com.zenvovik.photoeffects.popup.OnMenuDismissListener;

class SaveMenuDismissListener implements OnMenuDismissListener {
    final PhotoEditScreenActivity activity;

    SaveMenuDismissListener(PhotoEditScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuDismiss() {
        // Do nothing

    }

}
