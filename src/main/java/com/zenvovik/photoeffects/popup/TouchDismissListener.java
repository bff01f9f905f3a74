/*
 * Intercepts touches on a popup window and closes it when a touch lands outside. Returning true
 * consumes that event, while false leaves every other touch to normal handling.
 */
package com.zenvovik.photoeffects.popup;

import android.view.MotionEvent;
import android.view.View;

class TouchDismissListener implements View.OnTouchListener
{
    final BasePopup popup;
    
    TouchDismissListener( BasePopup popup )
    {
        this.popup = popup;
    }
    
    @Override
    public boolean onTouch( View v, MotionEvent event )
    {
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            popup.window.dismiss();
            return true;
        }
        return false;
    }

}
