// Stand-in for TouchGallery's BasePagerAdapter (ru.truba.touchgallery.GalleryWidget): a pager
// adapter over a list of image addresses that tells its OnItemChangeListener when the current page
// changes.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BasePagerAdapter extends PagerAdapter {

	protected final Context mContext;
	protected final List<String> mResources;
	protected int mCurrentPosition = -1;
	protected OnItemChangeListener mOnItemChangeListener;

	public BasePagerAdapter(Context context, List<String> resources) {
		this.mContext = context;
		this.mResources = resources;
	}

	public void setOnItemChangeListener(OnItemChangeListener listener) {
		mOnItemChangeListener = listener;
	}

	/**
	 * The library also resets the zoom of the page being left when the current page changes; with
	 * no zoom here, only the position is tracked.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (mCurrentPosition == position) {
			return;
		}
		mCurrentPosition = position;
		if (mOnItemChangeListener != null) {
			mOnItemChangeListener.onItemChange(position);
		}
	}

	@Override
	public int getCount() {
		return mResources.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnItemChangeListener {
		void onItemChange(int currentPosition);
	}
}
