package com.alvovik.hb.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 悬停分组标题的ExpandableListView: the header view from OnHeaderUpdateListener.getPinnedHeader()
 * is drawn over the top of the list showing the first visible group, and is pushed up by the next
 * group row as it arrives.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements
		AbsListView.OnScrollListener {

	public static interface OnHeaderUpdateListener {
		/**
		 * Called once, when the listener is set. The view needs layout params (AbsListView's).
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

	private OnHeaderUpdateListener mHeaderUpdateListener;

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
		setOnScrollListener(this);
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		mHeaderUpdateListener = listener;
		mHeaderView = listener.getPinnedHeader();
		refreshHeader();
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
	private void refreshHeader() {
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
		mHeaderUpdateListener.updatePinnedHeader(mHeaderView, firstVisibleGroupPos);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		refreshHeader();
	}
}
