package com.zenvovik.photoeffects.popup;

/**
 * Listener for window dismiss
 * 
 */
public interface OnMenuDismissListener 
{	
	/**
	 * Called when the menu closes without an item click, and only after setMenuDismissListener.
	 */
	public abstract void onMenuDismiss();
}
