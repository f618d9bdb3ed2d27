/*
 * Shows a paged pull-to-refresh list of posts, requested with 1 as the last argument. Unlike the
 * other two lists, it starts loading page 1 at the end of initAction. loadData passes
 * currPageIndex and the user id, when logged in, to PostListControl, which has this fragment as
 * its DiscloseListInf listener. doDisclosePostListCallback sets or extends postBeans, ends the
 * refresh animation and hides the activity's progress. A pull resets the page to 1, the last row
 * coming into view moves to the next page, and a failed later page steps back.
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
import com.alvovik.hb.view.adapter.DiscloseLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class DiscloseResolveFragment extends BaseFragment implements
		DiscloseListInf {

	/**
	 * Set in initParam and cleared in onDestroy. The callback needs activity both for its early
	 * return and for hideProgress.
	 */
	private DiscloseActivity activity;
	private HBApplication application;
	private PullToRefreshListView ptrlv_post;
	private DiscloseLvAdapter mDiscloseLvAdapter;
	private PostListControl mPostListControl;

	/**
	 * Root inflated in setView; initView finds the list in it.
	 */
	private View view;

	/**
	 * Null until page 1 succeeds. It blocks paging before then, and row clicks index into it.
	 */
	private List<PostBean> postBeans;

	/**
	 * Page to request next. For example, after page 2 a scroll to the end sends 3, and if page 3
	 * fails the value returns to 2.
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
		mDiscloseLvAdapter = new DiscloseLvAdapter(getActivity());
		ptrlv_post.setAdapter(mDiscloseLvAdapter);

	}

	@Override
	public void initAction() {

		ptrlv_post
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (checkNetwork()) {
							currPageIndex = 1;
							// A pull reloads from page 1, so the callback replaces the list.
							loadData();
						} else {
							// Nothing is requested without a network, so the animation is ended
							// here.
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
				// The tapped post is kept on the application and passed to the content page.
				IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
			}
		});
		// Page 1 is requested once the listeners are in place, without waiting for a visibility
		// hint. setUserVisibleHint can also ask for page 1 while postBeans is still null.
		currPageIndex = 1;
		loadData();
	}

	/**
	 * Requests page currPageIndex with 1 as the last argument. The user id is sent when logged in
	 * and null otherwise.
	 */
	public void loadData() {
		// Nothing is sent once onDestroy has cleared application.
		if (null != application) {
			if (null != application.mLoginBean) {
				mPostListControl.doDisclosePostListRequest(currPageIndex,
						application.mLoginBean.UserId, 1);
			} else {
				mPostListControl.doDisclosePostListRequest(currPageIndex,
						null, 1);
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
		// Asks for page 1 only after initView has made the adapter, and only while no page 1 has
		// arrived.
		if (mDiscloseLvAdapter != null && isVisibleToUser) {
			if (postBeans == null) {
				currPageIndex = 1;
				loadData();
			}
		}
	}

	@Override
	public void doDisclosePostListCallback(PostListBean postListBean) {
		// A response after onDestroy returns here, before hideProgress.
		if (activity == null) return;
		if (postListBean != null && postListBean.ReturnCode == 200) {
			if (currPageIndex == 1) {
				postBeans = postListBean.item;
				// On success only the page-1 path ends the refresh animation.
				ptrlv_post.onRefreshComplete();
			} else {
				// Later pages append to the list that came with page 1.
				postBeans.addAll(postListBean.item);
			}
			mDiscloseLvAdapter.setList(postBeans);
		} else {
			ptrlv_post.onRefreshComplete();
			// A failed later page is asked for again on the next scroll.
			if (currPageIndex > 1) currPageIndex--;
			if (postListBean != null && postListBean.ReturnMsg != null) {
				showToast(postListBean.ReturnMsg);
			} else {
				// Used when the response is missing or carries no message.
				showToast(R.string.msg_no_data);
			}
		}
		// Runs on both the success and the error path, so the progress is hidden after every
		// response that arrives before onDestroy.
		activity.hideProgress();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Redraws from the adapter's current list whenever the fragment starts. The adapter comes
		// from initView, so that must have run first.
		mDiscloseLvAdapter.notifyDataSetChanged();
	}
}
