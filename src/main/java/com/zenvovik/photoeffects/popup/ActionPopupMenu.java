/*
 * Builds a popup menu of icon-and-text rows and shows it beside an anchor view, with an arrow
 * pointing at the anchor. The constructor inflates a horizontal or vertical frame. addAction then
 * appends one row view, plus a separator between horizontal rows, to the tracks container.
 * showAtAnchor measures the frame, picks above or below by free space, places the arrow and
 * animation, and opens the window. Row clicks go through ActionClickListener, which reads listener
 * and sets actionClicked, so a dismiss caused by a click is not also reported as a plain
 * dismissal.
 */
package com.zenvovik.photoeffects.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenvovik.photoeffects.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Action Item List Popup. The quick action list popup, customizes listview with icon and text. 
 * 
 */

public class ActionPopupMenu extends BasePopup implements PopupWindow.OnDismissListener
{
	/**
	 * Animation choices read by setAnimation. The constructor sets ANIM_AUTO, which picks left,
	 * center or right growth from the anchor's horizontal position.
	 */
	private static final int ANIM_GROW_FROM_LEFT = 1;
	private static final int ANIM_GROW_FROM_RIGHT = 2;
	private static final int ANIM_GROW_FROM_CENTER = 3;
	private static final int ANIM_REFLECT = 4;
	private static final int ANIM_AUTO = 5;

	private ImageView arrowDown;
	private ImageView arrowUp;
	private LayoutInflater inflater;
	private ViewGroup tracksContainer;
	private ScrollView scroller;
	private int orientation;
	private View rootView;
	OnActionItemClickListener listener;
	private OnMenuDismissListener dismissListener;
	private List actions = new ArrayList();
	/**
	 * Child index for the next view in tracksContainer, counting separators. itemCount counts
	 * actions only and supplies each row's click position.
	 */
	private int nextIndex;
	private int itemCount;
	/**
	 * Measured on the first showAtAnchor and reused afterward; zero means not yet measured.
	 */
	private  int popupWidth = 0;
	boolean actionClicked;
	private int animationMode;
	
	/**
	 * Constructor for default action popup menu
	 * 
	 * @param context Context
	 */
	public ActionPopupMenu(Context context, int orientation) 
	{
		super(context);		
		this.orientation = orientation;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(this.orientation == LinearLayout.HORIZONTAL)
		{
		    this.setLayout(R.layout.popup_horizontal);
		}
		else
		{
            this.setLayout(R.layout.popup_vertical);
		}
		animationMode = ANIM_AUTO;
		itemCount = 0;
	}
	
	/**
	 * Set layout for popup menu
	 *
	 */
	public void setLayout(int layoutId)
	{
	    // Replaces the frame and its tracks container, so it must run before any addAction. The
	    // layout needs views with ids tracks, arrow_down, arrow_up and scroller.
	    rootView = inflater.inflate(layoutId, null);
	    tracksContainer = rootView.findViewById(R.id.tracks);
	    arrowDown = rootView.findViewById(R.id.arrow_down);
        arrowUp = rootView.findViewById(R.id.arrow_up);
        scroller = rootView.findViewById(R.id.scroller);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
	}
	
	/**
	 * Set arrow position
	 * 
	 * @param arrowMode R.id.arrow_down or R.id.arrow_up
	 * @param requestedX Arrow offset
	 */
	private void setArrowPosition(int arrowMode, int requestedX) 
	{
        
		final ImageView arrowToShow = (arrowMode == R.id.arrow_up ? arrowUp : arrowDown);
		final ImageView arrowToHide = (arrowMode == R.id.arrow_up ? arrowDown : arrowUp);
		// Only the up arrow's width is read, so both arrows are taken to share one width.
		int arrowWidth = arrowUp.getMeasuredWidth();

		arrowToShow.setVisibility(View.VISIBLE);

		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)arrowToShow.getLayoutParams();

		// Centers the arrow on requestedX: at 100 with a 20-pixel arrow, the left margin becomes
		// 90.
		param.leftMargin = requestedX - arrowWidth / 2;

		arrowToHide.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * Set animation style
	 * 
	 * @param screenWidth screen width
	 * @param requestedX distance from left edge
	 * @param onTop flag to indicate where the popup should be displayed. Set TRUE if displayed on top of anchor view
	 * 		  and vice versa
	 */
	private void setAnimation(int screenWidth, int requestedX, boolean onTop)
	{
		int arrowPos = requestedX - arrowUp.getMeasuredWidth() / 2;
		switch (animationMode)
		{
			case ANIM_GROW_FROM_LEFT:
				window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left));
			break;
				
			case ANIM_GROW_FROM_RIGHT:
				window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right));
			break;
				
			case ANIM_GROW_FROM_CENTER:
				window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center));
			break;
				
			case ANIM_REFLECT:
				window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Reflect : R.style.Animations_PopDownMenu_Reflect));
			break;
				
			case ANIM_AUTO:
				// With integer quarters of a 1080-wide screen, an arrowPos up to 270 grows from
				// the left, 271 to 809 from the center, and 810 or more from the right.
				if (arrowPos <= screenWidth/4)
				{
					window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left));
				} 
				else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) 
				{
					window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center));
				}	
				else 
				{
					window.setAnimationStyle((onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right));
				}		
				
			break;	
		}
	}
	
	/**
	 * Get action item at an index
	 * 
	 * @param index Index of item action item @return  Action Item at the position
	 */
	public ActionItem getAction(int index) 
	{		
		// The index equals the position given to the row's click listener, since actions are
		// appended in step with itemCount.
		return (ActionItem)actions.get(index);
	}	
	
	/**
	 * Add action item
	 * @param action {@link ActionItem}
	 */
	public void addAction(ActionItem action)
	{
		actions.add(action);
		
		String title 	= action.getTitle();
		Drawable icon 	= action.getIcon();
		
		View container;
		if(this.orientation == LinearLayout.HORIZONTAL)
		{
		    container = inflater.inflate(R.layout.action_item_horizontal, null);
		}
		else
		{
            container = inflater.inflate(R.layout.action_item_vertical, null);
		}
		ImageView img 		= container.findViewById(R.id.iv_icon);
		TextView text 		= container.findViewById(R.id.tv_title);
		
        if(icon != null)
        {
            img.setImageDrawable(icon);
        }
        else
        {
            img.setVisibility(View.GONE);
        }
		
		if(title != null)
		{
			text.setText(title);
		}
		else
		{
			text.setVisibility(View.GONE);
		}	

		final int position 	= itemCount;
		final int actionId 	= action.getActionId();
		
		container.setOnClickListener(new ActionClickListener(this, position, actionId));
		
		container.setFocusable(true);
		container.setClickable(true);
		
		// Separators go only between horizontal rows, never before the first. After three actions
		// the children are item, separator, item, separator, item, and nextIndex is 5.
		if(this.orientation == LinearLayout.HORIZONTAL && this.itemCount != 0)
		{
		    View separator = inflater.inflate(R.layout.horiz_separator, null);
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		                                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		          separator.setLayoutParams(params); 
		          separator.setPadding(5, 0, 5, 0);
		          
		          tracksContainer.addView(separator, nextIndex);
		          nextIndex++;
		}
				
		tracksContainer.addView(container, nextIndex);
		
		this.itemCount++;
		nextIndex++;
	}
	
	/**
	 * Set listener on an item is clicked
	 * @param listener {@link OnActionItemClickListener} instance
	 */
	public void setOnActionItemClickListener(OnActionItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Set listener on window dismissed
	 * @param listener {@link OnMenuDismissListener} instance
	 */
	public void setMenuDismissListener(OnMenuDismissListener listener)
	{
	    // The window reports its dismissal to this menu only after this call.
	    setOnDismissListener(this);
	    this.dismissListener = listener;
	}
	
	
	@Override
	public void onDismiss() 
	{
		// A dismissal caused by a row click is not reported, because ActionClickListener set
		// actionClicked first.
		if (!actionClicked && dismissListener != null) 
		{
			dismissListener.onMenuDismiss();
		}
	}
	
	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or bottom of anchor view.
	 * 
	 */
	public void showAtAnchor(View anchor)
	{
		// Applies the window settings and throws IllegalStateException if no content view was set.
		super.show();
		// Reset on every show so a click from an earlier showing cannot suppress this dismissal's
		// callback.
		actionClicked = false;
		
		int xPos, yPos, arrowPos;
		
		int[] location = new int[2];
		
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
			+ anchor.getHeight());
		rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int rootHeight		= rootView.getMeasuredHeight();
		
		// The width comes from the first measurement only, so rows added after the first show do
		// not change the placement math.
		if (popupWidth == 0) {
			popupWidth = rootView.getMeasuredWidth();
		}
		
		int screenWidth 	= windowManager.getDefaultDisplay().getWidth();
		int screenHeight 	= windowManager.getDefaultDisplay().getHeight();
		
		//automatically get X coord of popup (top left)
		if ((anchorRect.left + popupWidth) > screenWidth) {
			// If the popup would overflow the right edge, it is right-aligned with the anchor. For
			// example, a 1080 screen, an anchor at left 900 with width 100, and a 400-wide popup
			// give xPos 600 and arrowPos 950 minus 600, which is 350. A negative xPos is clamped
			// to 0.
			xPos = anchorRect.left - (popupWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
			
			arrowPos = anchorRect.centerX() - xPos;

		} else {
			// An anchor wider than the popup gets the popup centered under it; otherwise both
			// share a left edge.
			if (anchor.getWidth() > popupWidth) {
				xPos = anchorRect.centerX() - (popupWidth/2);
			} else {
				xPos = anchorRect.left;
			}

			arrowPos = anchorRect.centerX() - xPos;
		}

		int dyTop			= anchorRect.top;
		int dyBottom		= screenHeight - anchorRect.bottom;

		// The popup goes on whichever side of the anchor has more free screen height; a tie places
		// it below.
		boolean onTop		= dyTop > dyBottom;

		if (onTop) {
			// If it is too tall for the space above, it is pinned 15 pixels from the top and its
			// scroller shrinks to the space above minus the anchor height.
			if (rootHeight > dyTop) {
				yPos 			= 15;
				ViewGroup.LayoutParams l 	= scroller.getLayoutParams();
				l.height		= dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;

			// Below the anchor, a popup that is too tall has its scroller limited to the space
			// under the anchor.
			if (rootHeight > dyBottom) { 
				ViewGroup.LayoutParams l 	= scroller.getLayoutParams();
				l.height		= dyBottom;
			}
		}

		// A popup above the anchor shows the downward arrow, and one below shows the upward arrow.
		setArrowPosition(onTop ? R.id.arrow_down : R.id.arrow_up, arrowPos);
		
		setAnimation(screenWidth, anchorRect.centerX(), onTop);
		
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
