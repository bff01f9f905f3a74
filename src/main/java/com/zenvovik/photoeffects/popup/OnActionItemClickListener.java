package com.zenvovik.photoeffects.popup;

/**
 * Listener for item click
 *
 */
public interface OnActionItemClickListener 
{
	/**
	 * position is the item's index in the order it was added; actionId is the id given to its
	 * ActionItem.
	 */
	public abstract void onActionItemClick(ActionPopupMenu source, int position, int actionId);
}
