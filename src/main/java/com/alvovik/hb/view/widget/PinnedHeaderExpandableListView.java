package com.alvovik.hb.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 悬停分组标题的ExpandableListView: the header view from OnHeaderUpdateListener.getPinnedHeader()
 * is drawn over the top of the list showing the first visible group, and is pushed up by the next
 * group row as it arrives. Scroll events still reach a listener set with setOnScrollListener.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	public static interface OnHeaderUpdateListener {
		/**
		 * Called once, when the listener is set. The view needs layout params.
		 */
		View getPinnedHeader();

		/**
		 * Called on every scroll. firstVisibleGroupPos is -1 when no group is visible.
		 */
		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private View mHeaderView;
	private int mHeaderWidth;
	private int mHeaderHeight;
	/**
	 * The header is drawn only while some group is visible.
	 */
	private boolean isHeaderShown;

	private OnScrollListener mScrollListener;
	private OnHeaderUpdateListener mHeaderUpdateListener;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setFadingEdgeLength(0);
		super.setOnScrollListener(this);
	}

	/**
	 * The caller's listener is kept and called from this view's own scroll callbacks.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		if (listener == null) {
			mHeaderView = null;
			mHeaderWidth = mHeaderHeight = 0;
			return;
		}
		mHeaderView = listener.getPinnedHeader();
		if (mHeaderView.getLayoutParams() == null) {
			mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int firstVisibleGroupPos = getFirstVisibleGroup();
		isHeaderShown = firstVisibleGroupPos != -1;
		listener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		requestLayout();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView == null) {
			return;
		}
		measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView == null) {
			return;
		}
		int delta = mHeaderView.getTop();
		mHeaderView.layout(0, delta, mHeaderWidth, mHeaderHeight + delta);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null && isHeaderShown) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	/**
	 * The group of the first visible row, or -1 when there is none (no adapter, no groups, or a
	 * list header row on top).
	 */
	private int getFirstVisibleGroup() {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		if (adapter == null || adapter.getGroupCount() == 0) {
			return -1;
		}
		return getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
	}

	/**
	 * Lays the header out at the top, or pushed up by the next group's row when that row has
	 * reached it, and lets the listener update its content.
	 */
	protected void refreshHeader() {
		if (mHeaderView == null) {
			return;
		}
		int firstVisiblePos = getFirstVisiblePosition();
		int firstVisibleGroupPos = getFirstVisibleGroup();
		int nextGroupPos = firstVisibleGroupPos == -1 ? -1
				: getPackedPositionGroup(getExpandableListPosition(firstVisiblePos + 1));
		View nextView = getChildAt(1);
		if (firstVisibleGroupPos != -1 && nextGroupPos == firstVisibleGroupPos + 1
				&& nextView != null && nextView.getTop() <= mHeaderHeight) {
			int delta = mHeaderHeight - nextView.getTop();
			mHeaderView.layout(0, -delta, mHeaderWidth, mHeaderHeight - delta);
		} else {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
		}
		isHeaderShown = firstVisibleGroupPos != -1;
		if (mHeaderUpdateListener != null) {
			mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		refreshHeader();
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
