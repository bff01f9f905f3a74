/*
 * Handles a tap on one popup row. It notifies the menu's item listener with the row's position and
 * action id, then dismisses the menu unless that action reports itself selected.
 */
package com.zenvovik.photoeffects.popup;

import android.view.View;

class ActionClickListener implements View.OnClickListener
{
    private final int position;
    private final int actionId;
    final ActionPopupMenu menu;
    
    ActionClickListener( ActionPopupMenu menu, int position, int actionId )
    {
        this.menu = menu;
        this.position = position;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View v)
    {
        if (menu.listener != null) 
        {
            menu.listener.onActionItemClick(menu, position, actionId);
        }
        
        ActionItem action = menu.getAction(position);
        if (!action.isSelected())
        {
            // Set before dismiss so the menu's onDismiss skips the plain dismiss callback.
            menu.actionClicked = true;
            menu.dismiss();
        }
    }

}
