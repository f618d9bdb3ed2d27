// Stand-in for the SlidingMenu library's SlidingMenu (com.jeremyfeinstein.slidingmenu.lib): a
// FrameLayout that takes the activity's content into itself and lays the menu over it. The menu is
// shown and hidden (toggle, showMenu, showContent); a tap beside the open menu closes it. There is
// no sliding animation and no swipe gesture, so shadow, fade, touch modes and ignored views are
// accepted and have no effect.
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

	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;

	private View mContent;
	private View mMenu;
	private int mMode = LEFT;
	private int mBehindOffset;
	private boolean mMenuShowing;

	public SlidingMenu(Context context) {
		super(context);
	}

	/**
	 * @param mode LEFT or RIGHT: the side the menu sits on
	 */
	public void setMode(int mode) {
		mMode = mode;
		layoutMenu();
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	/**
	 * The width of content left visible beside the open menu.
	 */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenu();
	}

	public void setFadeDegree(float degree) {
	}

	public void addIgnoredView(View v) {
	}

	/**
	 * Moves the activity's view (SLIDING_CONTENT: the child of android.R.id.content; SLIDING_WINDOW:
	 * the decor view's child) into this menu and puts this menu in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		ViewGroup parent;
		if (slideStyle == SLIDING_WINDOW) {
			parent = (ViewGroup) activity.getWindow().getDecorView();
		} else {
			parent = (ViewGroup) activity.findViewById(android.R.id.content);
		}
		View content = parent.getChildAt(0);
		parent.removeView(content);
		parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		setContent(content);
	}

	private void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		addView(mContent, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutResId, null));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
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
		mMenu.setVisibility(mMenuShowing ? View.VISIBLE : View.GONE);
		addView(mMenu);
		layoutMenu();
	}

	private void layoutMenu() {
		if (mMenu == null) {
			return;
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (mMode == RIGHT) {
			params.gravity = Gravity.RIGHT;
			params.leftMargin = mBehindOffset;
		} else {
			params.gravity = Gravity.LEFT;
			params.rightMargin = mBehindOffset;
		}
		mMenu.setLayoutParams(params);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		if (mMenu != null) {
			mMenu.setVisibility(View.VISIBLE);
		}
	}

	public void showContent() {
		mMenuShowing = false;
		if (mMenu != null) {
			mMenu.setVisibility(View.GONE);
		}
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A touch on the content left visible beside the open menu closes the menu.
		if (mMenuShowing && mMenu != null && ev.getAction() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < mMenu.getLeft() || ev.getX() >= mMenu.getRight())) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
