// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a
// FrameLayout that takes the activity's content into itself and lays the menu over it, on the left
// (the side the app asks for). toggle shows and hides the menu; a tap beside the open menu closes
// it. There is no sliding animation and no swipe gesture, so shadow, fade, touch modes and ignored
// views are accepted and have no effect.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int SLIDING_CONTENT = 1;

	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;

	private View mMenu;
	private int mBehindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * @param mode LEFT: the side the menu sits on, the only one there is here
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/**
	 * The width of content left visible beside the open menu (applied by setMenu).
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
	}

	public void addIgnoredView(View v) {
	}

	/**
	 * Moves the activity's view (SLIDING_CONTENT: the child of android.R.id.content) into this menu
	 * and puts this menu in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Lays the menu over the content, hidden, leaving the behind offset of content beside it.
	 */
	public void setMenu(int layoutResId) {
		mMenu = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		// The menu lies over the content: it needs a background of its own, and touches on it must
		// not fall through to the content.
		if (mMenu.getBackground() == null) {
			TypedArray a = getContext().getTheme().obtainStyledAttributes(
					new int[] { android.R.attr.windowBackground });
			int background = a.getResourceId(0, 0);
			a.recycle();
			if (background != 0) {
				mMenu.setBackgroundResource(background);
			}
		}
		mMenu.setClickable(true);
		mMenu.setVisibility(View.GONE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.LEFT);
		params.rightMargin = mBehindOffset;
		addView(mMenu, params);
	}

	public void toggle() {
		mMenu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch on the content left visible beside the open menu closes the menu.
		if (isMenuShowing() && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() >= mMenu.getRight()) {
			mMenu.setVisibility(View.GONE);
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
