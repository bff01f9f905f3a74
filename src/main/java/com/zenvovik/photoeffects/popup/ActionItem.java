package com.zenvovik.photoeffects.popup;

import android.graphics.drawable.Drawable;

/**
 * Action item, displayed as menu with icon and text.
 * 
 */
public class ActionItem 
{
	/**
	 * -1 marks an item created without an id.
	 */
	private int actionId = -1;
	private Drawable icon;	
	private String title;
	/**
	 * Nothing in this class sets this, so it stays false; ActionClickListener closes the menu
	 * whenever it is false.
	 */
	private boolean selected;
	
	/**
	 * Constructor
	 */
	public ActionItem() 
	{
		// Uses id -1 with no title and no icon.
		this(-1, null, null);
	}	
	
	/**
	 * Constructor
	 * @param actionId Action item id
	 * @param title Action item title
	 * @param icon Action item icon
	 */
	public ActionItem(int actionId, String title, Drawable icon) 
	{
		this.title 					= title;
		this.icon 					= icon;
		this.actionId 				= actionId;	
	}
	
	/**
	 * Get action title
	 * @return action title
	 */
	public String getTitle() 
	{
		return this.title;
	}	
	
	/**
	 * Get icon
	 * @return {@link Drawable} action icon
	 */
	public Drawable getIcon() 
	{
		return this.icon;
	}
	
	/**
	 * @return action id
	 */
	public int getActionId()
	{
		return this.actionId;
	}
	
	/**
	 * @return true if the item is selected
	 */
	public boolean isSelected()
	{
		return this.selected;
	}
}
