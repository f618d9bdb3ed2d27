// Stand-in for TouchGallery's GalleryViewPager (ru.truba.touchgallery.GalleryWidget): a ViewPager
// of images; a single tap on it is a click (its OnClickListener runs). No zooming.
package ru.truba.touchgallery.GalleryWidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	private final GestureDetector mTapDetector;

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		mTapDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
