/*
 * Loads the signed-in user's post list page by page through PostListControl and shows it in a
 * pull-to-refresh list. currPageIndex ties requests to callbacks: pulling down resets it to 1,
 * reaching the last row advances it, and doMyPostListCallback reads it to replace or append, and
 * steps it back on failure. The first request is sent at the end of initAction, so
 * application.mLoginBean must be set by then. Tapping a row saves it through PostDao, stores it on
 * HBApplication and opens its content page.
 */
package com.alvovik.hb.view.fragment;

import android.view.LayoutInflater;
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
import com.alvovik.hb.sqlite.dao.PostDao;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.PostMyLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class PostCollectFragment extends BaseFragment implements PostListInf {

	private View view;

	private PullToRefreshListView ptrlv_collect;

	private PostMyLvAdapter mPostMyLvAdapter;

	private List<PostBean> postBeans;

	private PostListControl mPostListControl;

	private HBApplication application;

	/**
	 * The 1-based page requested last; the callback reads it to decide whether to replace the list
	 * or append to it.
	 */
	private int currPageIndex;

	@Override
	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_post_collect, null);
		return view;
	}

	@Override
	public void initParam() {
		application = (HBApplication)getActivity().getApplication();
		// This fragment receives the results, and of its callbacks only doMyPostListCallback does
		// anything.
		mPostListControl = new PostListControl(getActivity(), this);
	}

	@Override
	public void initView() {
		ptrlv_collect = (PullToRefreshListView)view.findViewById(R.id.ptrlv_collect);
		ptrlv_collect.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);

		// postBeans is still null here; the adapter gets a list through setList once page 1
		// arrives.
		mPostMyLvAdapter = new PostMyLvAdapter(getActivity(), postBeans);
		ptrlv_collect.setAdapter(mPostMyLvAdapter);
	}

	@Override
	public void initAction() {
		/** 主列表下拉刷新事件监听 */
		ptrlv_collect.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if (checkNetwork()) {
					currPageIndex = 1;
					mPostListControl.doMyPostListRequest(application.mLoginBean.UserId, 2, currPageIndex);
				} else {
					// Without a network the spinner is closed at once, since no request was sent
					// and no callback will come.
					ptrlv_collect.onRefreshComplete();
				}
			}
		});

		/** 主列表上拉加载监听 */
		ptrlv_collect.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// A later page is asked for only once page 1 has arrived.
				if (checkNetwork() && postBeans != null) {
					currPageIndex += 1;
					mPostListControl.doMyPostListRequest(application.mLoginBean.UserId, 2, currPageIndex);
				}
			}
		});

		/** 主列表点击事件 */
		ptrlv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions run one ahead of postBeans, so position 1 is postBeans.get(0).
				PostBean pb = postBeans.get(position - 1);
				pb.timeStamp = System.currentTimeMillis();
				PostDao mPostDao = new PostDao(getActivity());
				mPostDao.creOrUpPost(pb);
				((HBApplication) getActivity().getApplication()).mPostBean = pb;
				IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
			}
		});

		currPageIndex = 1;
		mPostListControl.doMyPostListRequest(application.mLoginBean.UserId, 2, currPageIndex);
	}

	/**
	 * Empty, because this fragment only sends my-post requests, so the other PostListInf callbacks
	 * have nothing to handle.
	 */
	@Override
	public void doBannerPostListCallback(PostListBean postListBean) {

	}

	@Override
	public void doSectionPostListCallback(PostListBean postListBean) {

	}

	@Override
	public void doEssencePostListCallback(PostListBean postListBean) {

	}

	@Override
	public void doMyPostListCallback(PostListBean postListBean) {
		// ReturnCode 200 is success. Page 1 replaces the list and, of the successes, is the only
		// one that ends the refresh spinner; later pages are added to the list already held.
		if (postListBean != null && postListBean.ReturnCode == 200) {
			if (currPageIndex == 1) {
				postBeans = postListBean.item;
				ptrlv_collect.onRefreshComplete();
			} else {
				postBeans.addAll(postListBean.item);
			}
			// Both success branches end by handing the current list to the adapter.
			mPostMyLvAdapter.setList(postBeans);
		} else if (postListBean != null && postListBean.ReturnMsg != null) {
			ptrlv_collect.onRefreshComplete();
			// A failed later page is asked for again on the next scroll.
			if (currPageIndex > 1) currPageIndex--;
			showToast(postListBean.ReturnMsg);
		} else {
			// A null or message-less response gets the same rollback, with a generic no-data
			// toast.
			ptrlv_collect.onRefreshComplete();
			if (currPageIndex > 1) currPageIndex--;
			showToast(R.string.msg_no_data);
		}
	}

	@Override
	public void doActPostListCallback(PostListBean postListBean) {

	}

	@Override
	public void doPhotoPostListCallback(PostListBean postListBean) {

	}
}
