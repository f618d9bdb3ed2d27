/*
 * Shows a pull-to-refresh list of activity posts, seeded from a cached response and then filled
 * page by page through PostListControl. initView reads the view from setView and the list from
 * initParam, so both must run before it; initAction wires the listeners and sends a first request
 * when the saved update time calls for it or nothing is cached. Pulling down asks for page 1,
 * reaching the last item asks for the next page, and doActPostListCallback replaces or extends
 * postBeans according to currPageIndex, which the requests and the callback share.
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
import com.alvovik.hb.http.model.util.CacheModelUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.util.MD5Util;
import com.alvovik.hb.util.TimeUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.ActLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;

import java.util.List;

public class MainActFragment extends BaseFragment implements PostListInf{
	
	private View view;
	private PullToRefreshListView ptrlv_act;
	private ActLvAdapter mActLvAdapter;
	
	private HBApplication application;
	/**
	 * Page number of the latest request; the callback reads it to choose between replacing and
	 * appending, so it must be set before each request is sent.
	 */
	private int currPageIndex;
	private PostListControl mPostListControl;
	protected CacheModelUtil mCacheModelUtil;

	private List<PostBean> postBeans;


	@Override
	public View setView(){
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_act, null);
		return view;
	}

	@Override
	public void initParam(){
		application = (HBApplication) getActivity().getApplication();

		mPostListControl = new PostListControl(getActivity(), this);
		mCacheModelUtil = CacheModelUtil.getInstance(getActivity());
		// The cached response is looked up under the MD5 hash of a request key; with nothing
		// cached, postBeans stays null and is passed to the adapter as is.
		PostListBean actPostListBean = (PostListBean) mCacheModelUtil.getCacheObject(MD5Util.encodeByMD5("getActList.php7"));
		if(actPostListBean != null){
			postBeans = actPostListBean.item;
		}
	}

	@Override
	public void initView(){
		ptrlv_act = (PullToRefreshListView) view.findViewById(R.id.ptrlv_act);
		ptrlv_act.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);

		mActLvAdapter = new ActLvAdapter(getActivity(), postBeans);
		ptrlv_act.setAdapter(mActLvAdapter);
	}

	@Override
	public void initAction(){
		ptrlv_act.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>(){
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction){
				if(state == PullToRefreshBase.State.PULL_TO_REFRESH){
					// Shows how long ago the "UpdateAct" time was saved, which onRefresh and the
					// first load stamp just before each request.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(TimeUtil.updateTime(getUpdate("UpdateAct")));
				}
			}
		});

		ptrlv_act.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				if(checkNetwork()){
					saveUpdate("UpdateAct");
					currPageIndex = 1;
					if(application.mLoginBean !=null){
						mPostListControl.doActPostListRequest(currPageIndex, application.mLoginBean.UserId);
					}else{
						mPostListControl.doActPostListRequest(currPageIndex, null);
					}
				}else{
					// With no network no request is sent, so the header is closed here after 500
					// ms.
					ptrlv_act.postDelayed(new Runnable(){
						@Override
						public void run(){
							ptrlv_act.onRefreshComplete();
						}
					}, 500);
				}
			}
		});

		ptrlv_act.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible(){
				// A later page is asked for only once page 1 has arrived.
				if(checkNetwork() && postBeans != null){
					currPageIndex = currPageIndex + 1;
					if(application.mLoginBean !=null){
						mPostListControl.doActPostListRequest(currPageIndex, application.mLoginBean.UserId);
					}else{
						mPostListControl.doActPostListRequest(currPageIndex, null);
					}
				}
			}
		});

		ptrlv_act.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				// position counts the refresh header in front of the list, so postBeans item 0
				// sits at position 1.
				PostBean postBean = postBeans.get(position - 1);
				application.mPostBean = postBean;
				IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), postBean);
			}
		});

		// First load: runs when the saved "UpdateAct" time says an update is due or the cache gave
		// no posts, and stamps the time once the request is sent.
		if ((isNeedUpdate("UpdateAct") || postBeans == null || postBeans.size() == 0)) {
			currPageIndex = 1;
			if(application.mLoginBean !=null){
				mPostListControl.doActPostListRequest(currPageIndex, application.mLoginBean.UserId);
			}else{
				mPostListControl.doActPostListRequest(currPageIndex, null);
			}
			saveUpdate("UpdateAct");
		}
	}


	/****************************** Request接口类的回调方法 ******************************/

	@Override
	public void doBannerPostListCallback(PostListBean postListBean){}

	@Override
	public void doEssencePostListCallback(PostListBean postListBean){}

	@Override
	public void doSectionPostListCallback(PostListBean postListBean){}

	@Override
	public void doMyPostListCallback(PostListBean postListBean){}

	@Override
	public void doActPostListCallback(PostListBean postListBean){
		// Of the successful responses only page 1 closes the refresh header.
		if(postListBean != null && postListBean.ReturnCode == 200){
			// Example: after page 1, a scroll sets the index to 2, and its success appends; if
			// page 2 fails, the index drops back to 1, so the next scroll asks for page 2 again.
			if(currPageIndex == 1){
				postBeans = postListBean.item;
				ptrlv_act.onRefreshComplete();
			}else{
				postBeans.addAll(postListBean.item);
			}
			mActLvAdapter.setList(postBeans);
		}else if(postListBean != null && postListBean.ReturnMsg != null){
			ptrlv_act.onRefreshComplete();
			// A failed later page is asked for again on the next scroll.
			if(currPageIndex > 1) currPageIndex--;
			showToast(postListBean.ReturnMsg);
		}else{
			ptrlv_act.onRefreshComplete();
			if(currPageIndex > 1) currPageIndex--;
			showToast(R.string.msg_no_data);
		}
	}

	@Override
	public void doPhotoPostListCallback(PostListBean postListBean){}
}
