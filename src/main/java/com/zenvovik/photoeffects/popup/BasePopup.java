package com.zenvovik.photoeffects.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Popup window, shows action list as icon and text.  
 * 
 */
public class BasePopup {
	protected View contentView;
	protected Context context;
	protected PopupWindow window;
	protected WindowManager windowManager;
	
	protected Drawable background = null;
	
	
	/**
	 * Constructor.
	 * 
	 * @param context Context
	 */
	public BasePopup(Context context) 
	{
	    this.context = context;
		window = new PopupWindow(context);
		// Outside touches go to TouchDismissListener, which closes the window.
		window.setTouchInterceptor(new TouchDismissListener(this));
	
		windowManager 	= (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	}
	
	/**
	 * On dismiss.
	 */
	protected void onDismiss() {
	}
	
	/**
	 * On show.
	 */
	protected void prepare()
	{
	    ;
	}
	/**
	 * Set content view.
	 * 
	 * @param root Root view
	 */
	public void setContentView(View root) {
		this.contentView = root;
		window.setContentView(root);
	}
	
	/**
	 * Set listener on window dismissed.
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) 
	{
		window.setOnDismissListener(listener);
	}

	/**
	 * Popup the menu.
	 */
	protected void show() 
	{
		// setContentView must be called before showing; prepare() and the settings below need the
		// view.
		if (contentView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
		// Subclass hook, run before the window is configured.
		this.prepare();
		// A background drawable is always set, with an empty BitmapDrawable when none was given.
		if (background == null) {
			window.setBackgroundDrawable(new BitmapDrawable());
		} else {
			window.setBackgroundDrawable(background);
		}
		window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// Touchable, focusable and outside-touchable together let the window take input and
		// receive touches beyond its bounds.
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(contentView);
	}
	
	/**
	 * Dismiss the popup window.
	 */
	public void dismiss() 
	{
		this.window.dismiss();
	}	
}
