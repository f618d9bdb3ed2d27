/*
 * Shows a paged pull-to-refresh list of posts, requested with 3 as the last argument, with
 * PostLvAdapter drawing the rows. Requests go from loadData through PostListControl, which is
 * given this fragment as its DiscloseListInf listener. Results come back in
 * doDisclosePostListCallback. currPageIndex and postBeans are shared by every listener: a pull
 * resets the page to 1, reaching the last row moves to the next page, and a failed later page
 * steps back. The first load starts either in initView, when the page is already the visible one,
 * or later in setUserVisibleHint.
 */
package com.alvovik.hb.view.fragment.disclose;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.PostListControl;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.DiscloseListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.DiscloseActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.PostLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class DiscloseClueFragment extends BaseFragment implements
		DiscloseListInf {

	/**
	 * Set in initParam and cleared in onDestroy. The null checks in loadData and the callback turn
	 * late calls into no-ops.
	 */
	private DiscloseActivity activity;
	private HBApplication application;

	private PullToRefreshListView ptrlv_post;
	private PostLvAdapter mPostLvAdapter;
	private PostListControl mPostListControl;

	/**
	 * Inflated with no parent in setView, and read by initView to find the list.
	 */
	private View view;

	/**
	 * Stays null until page 1 succeeds. It gates both paging and the first load, and row clicks
	 * read from it.
	 */
	private List<PostBean> postBeans;

	/**
	 * Number of the page to request next. After pages 1 to 3 it is 3; a scroll to the end asks for
	 * 4, and a failure there brings it back to 3.
	 */
	private int currPageIndex;

	@Override
	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_post, null);
		return view;
	}

	@Override
	public void initParam() {
		activity = (DiscloseActivity) getActivity();
		application = (HBApplication) activity.getApplication();
		mPostListControl = new PostListControl(getActivity(), this);
	}

	@Override
	public void initView() {
		ptrlv_post = (PullToRefreshListView) view
				.findViewById(R.id.ptrlv_post);
		ptrlv_post.getLoadingLayoutProxy().setTextTypeface(
				FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);
		mPostLvAdapter = new PostLvAdapter(getActivity());
		ptrlv_post.setAdapter(mPostLvAdapter);
		// A page made as the visible one had its hint before the adapter existed.
		if (getUserVisibleHint()) {
			currPageIndex = 1;
			loadData();
		}
	}

	@Override
	public void initAction() {

		ptrlv_post
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (checkNetwork()) {
							// Restarting at 1 makes the callback replace the list.
							currPageIndex = 1;
							loadData();
						} else {
							// With no network nothing is requested, so the pull animation is
							// stopped directly.
							ptrlv_post.onRefreshComplete();
						}

					}
				});
		ptrlv_post.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A later page is asked for only once page 1 has arrived.
				if (checkNetwork() && postBeans != null) {
					currPageIndex++;
					loadData();
				}

			}
		});

		ptrlv_post.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position includes the pull-to-refresh header row
				PostBean pb = postBeans.get(position-1);
				((HBApplication)activity.getApplication()).mPostBean = pb;
				// The post is set on the application before the content page opens with it.
				IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
			}
		});

	}

	/**
	 * Requests page currPageIndex with 3 as the last argument. The user id is passed when a login
	 * is stored on the application, and null otherwise.
	 */
	public void loadData() {
		// application is null once onDestroy has run, and then no request is sent.
		if (null != application) {
			if (null != application.mLoginBean) {
				mPostListControl.doDisclosePostListRequest(currPageIndex,
						application.mLoginBean.UserId, 3);
			} else {
				mPostListControl.doDisclosePostListRequest(currPageIndex,
						null, 3);
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		application = null;
		activity = null;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The adapter check skips hints that come before initView, which then loads for a page made
		// visible. postBeans stays null until page 1 succeeds, so becoming visible starts only the
		// first load.
		if (mPostLvAdapter != null && isVisibleToUser) {
			if (postBeans == null) {
				currPageIndex = 1;
				loadData();
			}
		}
	}

	@Override
	public void doDisclosePostListCallback(PostListBean postListBean) {
		// Nothing is touched once onDestroy has cleared activity.
		if (activity == null) return;
		if (postListBean != null && postListBean.ReturnCode == 200) {
			if (currPageIndex == 1) {
				postBeans = postListBean.item;
				// On success only the page-1 path ends the refresh animation.
				ptrlv_post.onRefreshComplete();
			} else {
				// Appends to the list first set from page 1, so rows build up across scrolls until
				// a pull starts over.
				postBeans.addAll(postListBean.item);
			}
			// The adapter gets the whole accumulated list, not just the new page.
			mPostLvAdapter.setList(postBeans);
		} else {
			ptrlv_post.onRefreshComplete();
			// A failed later page is asked for again on the next scroll.
			if (currPageIndex > 1) currPageIndex--;
			if (postListBean != null && postListBean.ReturnMsg != null) {
				showToast(postListBean.ReturnMsg);
			} else {
				// Used when the response is missing or has no message of its own.
				showToast(R.string.msg_no_data);
			}
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws from the adapter's list on every start. mPostLvAdapter is created in initView,
		// so this needs initView to have run before onStart.
		mPostLvAdapter.notifyDataSetChanged();
	}
}
