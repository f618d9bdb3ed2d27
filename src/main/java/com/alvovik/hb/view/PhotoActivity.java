/*
 * Shows a paged list of photo posts. Pull to refresh reloads page 1, reaching the last item asks
 * for the next page, and tapping a row opens that post. currPageIndex is shared between the
 * requests and doPhotoPostListCallback: page 1 replaces the list, later pages are appended, and a
 * failed later page steps the index back. Each request carries the user id when someone is logged
 * in and null otherwise. The first load starts at the end of initAction.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.PostListControl;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.PostListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.adapter.PhotoLvAdapter;
import com.alvovik.hb.view.base.BaseActivity;

import java.util.List;

/**
 * 全民乱拍
 */
public class PhotoActivity extends BaseActivity implements View.OnClickListener, PostListInf {

	private HBApplication application;

	private PostListControl mPostListControl;

	/**
	 * One-based page number of the most recent request; the callback uses it to choose between
	 * replace and append.
	 */
	private int currPageIndex;

	private PullToRefreshListView ptrlv_photo;
	private PhotoLvAdapter mPhotoLvAdapter;

	/**
	 * Posts behind the adapter; null until a first page succeeds, which also keeps
	 * onLastItemVisible from paging.
	 */
	private List<PostBean> postBeans;

	@Override
	public void setView() {
		setContentView(R.layout.activity_photo);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();

		mPostListControl = new PostListControl(this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);

		tv_title_middle.setText("全民乱拍");

		iv_title_right.setVisibility(View.GONE);

		ptrlv_photo = (PullToRefreshListView) findViewById(R.id.ptrlv_photo);
		// Applies the app's typeface to the pull-to-refresh loading labels.
		ptrlv_photo.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(this).mTypeface);
		mPhotoLvAdapter = new PhotoLvAdapter(PhotoActivity.this);
		ptrlv_photo.setAdapter(mPhotoLvAdapter);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);

		ptrlv_photo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (checkNetwork()) {
					currPageIndex = 1;
					if (application.mLoginBean != null) {
						mPostListControl.doPhotoPostListRequest(currPageIndex, application.mLoginBean.UserId);
					} else {
						mPostListControl.doPhotoPostListRequest(currPageIndex, null);
					}
				} else {
					// Without a network no request is sent, so the refresh animation is stopped
					// here.
					ptrlv_photo.onRefreshComplete();
				}
			}
		});

		ptrlv_photo.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A later page is asked for only once page 1 has arrived.
				if (checkNetwork() && postBeans != null) {
					// Incremented before the request; on failure the callback decrements it, so
					// the same page is asked for again. For example, a failed page 3 leaves the
					// index at 2, and the next scroll asks for 3.
					currPageIndex++;
					if (application.mLoginBean != null) {
						mPostListControl.doPhotoPostListRequest(currPageIndex, application.mLoginBean.UserId);
					} else {
						mPostListControl.doPhotoPostListRequest(currPageIndex, null);
					}
				}
			}
		});

		ptrlv_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header
				PostBean postBean = postBeans.get(position - 1);
				// The tapped post is also stored on the application before its content page opens.
				application.mPostBean = postBean;
				IntentUtil.getIntentUtilInstance().goPostContentPage(PhotoActivity.this, postBean);
			}
		});

		// Initial load of page 1, run once during setup.
		currPageIndex = 1;
		if (application.mLoginBean != null) {
			mPostListControl.doPhotoPostListRequest(currPageIndex, application.mLoginBean.UserId);
		} else {
			mPostListControl.doPhotoPostListRequest(currPageIndex, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		}
	}

	/**
	 * Only the photo list is requested here, so the other PostListInf callbacks are left empty.
	 */
	@Override
	public void doBannerPostListCallback(PostListBean postListBean) {
	}

	@Override
	public void doEssencePostListCallback(PostListBean postListBean) {
	}

	@Override
	public void doSectionPostListCallback(PostListBean postListBean) {
	}

	@Override
	public void doMyPostListCallback(PostListBean postListBean) {
	}

	@Override
	public void doActPostListCallback(PostListBean postListBean) {
	}

	@Override
	public void doPhotoPostListCallback(PostListBean postListBean) {
		if (postListBean != null && postListBean.ReturnCode == 200) {
			// Page 1 replaces the list and ends the refresh; later pages are appended to the same
			// list and handed to the adapter again.
			if (currPageIndex == 1) {
				postBeans = postListBean.item;
				ptrlv_photo.onRefreshComplete();
			} else {
				postBeans.addAll(postListBean.item);
			}
			mPhotoLvAdapter.setList(postBeans);
		} else if (postListBean != null && postListBean.ReturnMsg != null) {
			showToast(postListBean.ReturnMsg);
			ptrlv_photo.onRefreshComplete();
			// Page 1 is never stepped below, so a failed refresh leaves the index at 1.
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		} else {
			showToast(R.string.msg_no_data);
			ptrlv_photo.onRefreshComplete();
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pops the ScreenManager page record before the default handling closes the activity.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
