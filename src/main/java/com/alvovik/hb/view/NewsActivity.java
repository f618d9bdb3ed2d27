/*
 * Shows a paged grid of news posts of one type, passed in the NewsType extra. initAction registers
 * the listeners and then requests page 1. Pull-to-refresh asks for page 1 again, and reaching the
 * last item asks for the next page. doNewsPostListCallback uses currPageIndex to decide whether to
 * replace or extend postBeans, and on failure shows a message and moves the index back. Every
 * request carries the logged-in UserId, or null when nobody is logged in. Tapping a post stores it
 * on HBApplication and opens its content page.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.PostListControl;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.NewsListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.adapter.NewsGvAdapter;
import com.alvovik.hb.view.base.BaseActivity;

import java.util.List;

/**
 * 新闻类型列表（看图说话，每日最西安）
 *
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener, NewsListInf {
	//新闻类型 1：看图说话
	private int newsType;
	
	private PullToRefreshGridView ptrgv_talk;

	private NewsGvAdapter mNewsGvAdapter;

	private PostListControl mPostListControl;
	
	private List<PostBean> postBeans;
	
	private int currPageIndex;
	
	private HBApplication application;

	@Override
	public void setView() {
		setContentView(R.layout.activity_news);
	}

	@Override
	public void initParam() {
		newsType = getIntent().getExtras().getInt("NewsType");
		
		application = (HBApplication) getApplication();
		
		mPostListControl = new PostListControl(this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);
		
		// Any value other than 1 shows the second title.
		if (newsType == 1) {
			tv_title_middle.setText("看图说话");
		} else {
			tv_title_middle.setText("每日最西安");
		}
		
		iv_title_right.setVisibility(View.GONE);
		
		ptrgv_talk = (PullToRefreshGridView) findViewById(R.id.ptrgv_talk);
		ptrgv_talk.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(this).mTypeface);
		
		mNewsGvAdapter = new NewsGvAdapter(this);
		ptrgv_talk.setAdapter(mNewsGvAdapter);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		
		ptrgv_talk.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Without network no request is sent, and the pull animation is ended here.
				if (checkNetwork()) {
					// Resetting to 1 makes the callback replace the list instead of appending.
					currPageIndex = 1;
					if (application.mLoginBean != null) {
						mPostListControl.doNewsPostListRequest(currPageIndex, application.mLoginBean.UserId, newsType);
					} else {
						mPostListControl.doNewsPostListRequest(currPageIndex, null, newsType);
					}
				} else {
					ptrgv_talk.onRefreshComplete();
				}
			}
		});
		
		ptrgv_talk.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			
			@Override
			public void onLastItemVisible() {
				if (checkNetwork()) {
					// The next page is requested each time the last item shows. The index advances
					// before any response arrives and goes back if the page fails.
					currPageIndex += 1;
					if (application.mLoginBean != null) {
						mPostListControl.doNewsPostListRequest(currPageIndex, application.mLoginBean.UserId, newsType);
					} else {
						mPostListControl.doNewsPostListRequest(currPageIndex, null, newsType);
					}
				}
			}
		});
		
		ptrgv_talk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is used directly as an index into postBeans, the same list
				// the adapter was given.
				PostBean postBean = postBeans.get(position);
				application.mPostBean = postBean;
				IntentUtil.getIntentUtilInstance().goPostContentPage(NewsActivity.this, postBean);
			}
		});
		
		// The first load is sent only after the listeners above are registered.
		currPageIndex = 1;
		if (application.mLoginBean != null) {
			mPostListControl.doNewsPostListRequest(currPageIndex, application.mLoginBean.UserId, newsType);
		} else {
			mPostListControl.doNewsPostListRequest(currPageIndex, null, newsType);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		}
	}

	@Override
	public void doNewsPostListCallback(PostListBean postListBean) {
		if (postListBean != null && postListBean.ReturnCode == 200) {
			// Page 1 replaces the list with the response's own item list and ends the pull
			// animation; later pages are appended to that same list.
			if (currPageIndex == 1) {
				postBeans = postListBean.item;
				
				ptrgv_talk.onRefreshComplete();
			} else {
				postBeans.addAll(postListBean.item);
			}
			mNewsGvAdapter.setList(postBeans);
		} else if (postListBean != null && postListBean.ReturnMsg != null) {
			showToast(postListBean.ReturnMsg);
			ptrgv_talk.onRefreshComplete();
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		} else {
			showToast(R.string.msg_no_data);
			ptrgv_talk.onRefreshComplete();
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The page stack is updated first, and super then handles the back key as usual.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
