/*
 * Shows the logged-in user's posts in a pull-to-refresh list that loads further pages as the user
 * scrolls. setView inflates the layout, initParam builds the request control with this fragment as
 * its PostListInf listener, initView binds the list and adapter, and initAction registers
 * listeners and asks for page 1, so each step needs the fields set by the ones before it.
 * Responses reach doMyPostListCallback, which reads the shared currPageIndex to decide whether to
 * replace or extend postBeans.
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

/**
 * 我的帖子 主类
 */
public class PostMajorFragment extends BaseFragment implements PostListInf {

	private HBApplication			application;
	private View					view;
	private PostListControl			mPostListControl;

	/* 下拉刷新组件ID **/
	private PullToRefreshListView	ptrlv_major;
	/* 帖子lv适配器 **/
	private PostMyLvAdapter			mPostMyLvAdapter;
	/* 帖子数据集 **/
	private List<PostBean>			postBeans;
	/* page索引 **/
	private int						currPageIndex;

	@Override
	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_post_major, null);
		return view;
	}

	@Override
	public void initParam() {
		application = (HBApplication) getActivity().getApplication();
		/* 初始化帖子列表控制层 **/
		mPostListControl = new PostListControl(getActivity(), this);
	}

	@Override
	public void initView() {
		/* 下拉刷新-控件 **/
		ptrlv_major = (PullToRefreshListView) view.findViewById(R.id.ptrlv_major);
		/* 改变字体 **/
		ptrlv_major.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);
		/* 设置适配器 **/
		mPostMyLvAdapter = new PostMyLvAdapter(getActivity(), postBeans);
		// The adapter is built with postBeans as it stands, null before any response;
		// doMyPostListCallback later hands it data through setList.
		ptrlv_major.setAdapter(mPostMyLvAdapter);
	}

	@Override
	public void initAction() {
		/* 下拉刷新-监听 **/
		ptrlv_major.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				/* 请求我的帖子列表 **/
				if (checkNetwork()) {
					/* 把索引恢复到开始状态 **/
					currPageIndex = 1;
					// Pulling down always restarts at page 1, so the response replaces the list
					// instead of being appended.
					mPostListControl.doMyPostListRequest(application.mLoginBean.UserId, 3, currPageIndex);
				}
				else {
					// With no network no request is sent and no callback will come, so the
					// indicator is closed here.
					ptrlv_major.onRefreshComplete();
				}
			}
		});
		/* 下拉刷新-监听到最底部 **/
		ptrlv_major.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				/* 请求下一页 **/
				// A later page is asked for only once page 1 has arrived.
				if (checkNetwork() && postBeans != null) {
					/* 请求下一个页索引 **/
					currPageIndex++;
					// Example: with pages 1 and 2 shown, currPageIndex goes from 2 to 3 before the
					// request, so the callback sees 3 and appends.
					mPostListControl.doMyPostListRequest(application.mLoginBean.UserId, 3, currPageIndex);
				}
			}
		});
		/* 子条目点击监听 **/
		ptrlv_major.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The code treats position 0 as the pull-to-refresh header, so the first post, at
				// position 1, is postBeans index 0.
				PostBean pb = postBeans.get(position - 1);
				/* 修改时间戳 **/
				pb.timeStamp = System.currentTimeMillis();
				/* 更新数据库 **/
				PostDao mPostDao = new PostDao(getActivity());
				// The timestamp is set before saving so the stored copy carries the time of this
				// tap.
				mPostDao.creOrUpPost(pb);
				/* 跳转到帖子详情页面 **/
				((HBApplication) getActivity().getApplication()).mPostBean = pb;
				IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
			}
		});

		/* 获取我的帖子 **/
		currPageIndex = 1;
		// The first load skips the network check the listeners use, and sets page 1 so the
		// callback replaces the list.
		mPostListControl.doMyPostListRequest(application.mLoginBean.UserId, 3, currPageIndex);
	}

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
		// Success needs a non-null response with ReturnCode 200; a null response also takes the
		// failure branch.
		if (postListBean != null && postListBean.ReturnCode == 200) {
			// Page 1 replaces the whole list and is the only success that ends the pull-to-refresh
			// indicator. Later pages are appended, which relies on a page-1 response having
			// already set postBeans.
			if (currPageIndex == 1) {
				// The response's own item list becomes postBeans, so later pages are added into
				// that same list object.
				postBeans = postListBean.item;
				/* 结束刷新 **/
				ptrlv_major.onRefreshComplete();
			}
			else {
				postBeans.addAll(postListBean.item);
			}
			/* 刷新适配器 **/
			mPostMyLvAdapter.setList(postBeans);
		}
		else {
			// The indicator is closed on any failure. Example: a failed page 3 drops currPageIndex
			// back to 2, while a failed page 1 stays at 1.
			ptrlv_major.onRefreshComplete();
			// A failed later page is asked for again on the next scroll.
			if (currPageIndex > 1) currPageIndex--;
			if (postListBean != null && postListBean.ReturnMsg != null) {
				/* 提示信息 **/
				showToast(postListBean.ReturnMsg);
			}
			else {
				showToast(R.string.msg_no_data);
			}
		}
	}

	@Override
	public void doActPostListCallback(PostListBean postListBean) {

	}

	@Override
	public void doPhotoPostListCallback(PostListBean postListBean) {

	}
}
