/*
 * Full-screen image viewer. The intent supplies an array of image URLs and a starting index, and a
 * GalleryViewPager pages through them using a UrlPagerAdapter. The title shows the position as
 * "current / total", and the right title text saves the current image. imgIndex starts from the
 * extras and is kept in step with the visible page by the adapter's item-change listener, which
 * the save button depends on. Tapping the back icon or the pager closes the viewer.
 */
package com.alvovik.hb.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alvovik.hb.R;
import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.PhotoSimpleUtil;
import com.alvovik.hb.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.BasePagerAdapter.OnItemChangeListener;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

@SuppressLint("ResourceAsColor")
public class ImageGalleryActivity extends BaseActivity implements OnClickListener {
	private GalleryViewPager gvp_image;
	private TextView tv_title_right;

	private String[] imgArr;
	/**
	 * The index is 0-based and the title shows it plus one: index 2 of 5 images shows "3 / 5".
	 */
	private int imgIndex;
	private UrlPagerAdapter mUrlPagerAdapter;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_image_gallery);
	}

	@Override
	public void initParam() {
		Bundle mBundle = getIntent().getExtras();
		imgArr = mBundle.getStringArray("PostImageUrl");
		imgIndex = mBundle.getInt("PostImageIndex");
	}

	@Override
	public void initView() {
		// The status bar tint and title bar are both set to black for the viewer.
		mSystemBarTintManager.setStatusBarTintResource(R.color.black);
		rl_title.setBackgroundResource(R.color.black);
		
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText((imgIndex + 1) + " / " + imgArr.length);
		iv_title_right.setVisibility(View.GONE);
		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("保存");
		
		gvp_image = (GalleryViewPager) findViewById(R.id.gvp_image);
		
		List<String> imgList = new ArrayList<String>();
        // UrlPagerAdapter takes a List, so the URL array is copied into one.
        Collections.addAll(imgList, imgArr);
        mUrlPagerAdapter = new UrlPagerAdapter(this, imgList);
        
        // Keeps up to 3 pages on each side of the visible one loaded, so nearby images don't
        // reload while swiping.
        gvp_image.setOffscreenPageLimit(3);
        gvp_image.setAdapter(mUrlPagerAdapter);
        // This runs after setAdapter, so the pager opens on the image at the passed index.
        gvp_image.setCurrentItem(imgIndex);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		gvp_image.setOnClickListener(this);
		
		mUrlPagerAdapter.setOnItemChangeListener(new OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
            	// Updating imgIndex here is what makes the save button pick the image currently on
            	// screen.
            	imgIndex = currentPosition;
            	tv_title_middle.setText((currentPosition + 1) + " / " + imgArr.length);
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
			case R.id.gvp_image:
				ScreenManager.getScreenManager().goBackPage();
				finish();
				break;
			case R.id.tv_title_right:
				// The file is saved as "Image_" plus getFileName() plus ".jpg" under
				// CommonConfig.FILE_PATH_USER. No result from downloadImage is checked before the
				// toast is shown.
				PhotoSimpleUtil.getPhotoUtilInstance().downloadImage(imgArr[imgIndex], CommonConfig.FILE_PATH_USER, "Image_"+PhotoSimpleUtil.getPhotoUtilInstance().getFileName()+".jpg");
				showToast("图片已保存至" + CommonConfig.FILE_PATH_USER + "文件夹");
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		// The back key only notifies ScreenManager; super's default handling closes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
