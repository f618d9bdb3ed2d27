/*
 * Builds the home list of banner posts and paged essence posts, seeded from two cached responses
 * and refreshed through PostListControl. A refresh or the first load asks only for banners; a
 * successful banner response then asks for essence page 1, and the essence callback closes the
 * refresh header, so the two requests always run in that order. Reaching the last item asks for
 * the next essence page, and currPageIndex, shared by the requests and the essence callback,
 * decides whether a response replaces or extends essencePostBeans.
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
import com.alvovik.hb.view.MainActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.HomeLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class MainHomeFragment extends BaseFragment implements PostListInf{
	
	private View view;
	private PullToRefreshListView ptrlv_home;
	private HomeLvAdapter mHomeLvAdapter;
	
	private HBApplication application;
	/**
	 * Essence page of the latest request; 0 until the first essence request is sent.
	 */
	private int currPageIndex;
	private PostListControl mPostListControl;
	protected CacheModelUtil mCacheModelUtil;

	/**
	 * Null until the cache or a response fills it; the banner callback may keep the adapter's
	 * older list when the ids match.
	 */
	private List<PostBean> bannerPostBeans;
	private List<PostBean> essencePostBeans;
	
	
	@Override
	public View setView(){
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_home, null);
		return view;
	}

	@Override
	public void initParam(){
		application = (HBApplication) getActivity().getApplication();

		mPostListControl = new PostListControl(getActivity(), this);
		mCacheModelUtil = CacheModelUtil.getInstance(getActivity());
		// Banner and essence responses are cached under MD5 hashes of two different request keys
		// and loaded independently, so either list may be null.
		PostListBean bannerPostListBean = (PostListBean) mCacheModelUtil.getCacheObject(MD5Util.encodeByMD5("getPostList.php5"));
		if(bannerPostListBean != null){
			bannerPostBeans = bannerPostListBean.item;
		}
		PostListBean essencePostListBean = (PostListBean) mCacheModelUtil.getCacheObject(MD5Util.encodeByMD5("getPostList.php6"));
		if(essencePostListBean != null){
			essencePostBeans = essencePostListBean.item;
		}
	}

	@Override
	public void initView(){
		ptrlv_home = (PullToRefreshListView) view.findViewById(R.id.ptrlv_home);
		ptrlv_home.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(getActivity()).mTypeface);

		mHomeLvAdapter = new HomeLvAdapter(getActivity(), bannerPostBeans, essencePostBeans);
		ptrlv_home.setAdapter(mHomeLvAdapter);
		
		//防止SlidingMenu拦截View点击事件
		View v_rect_coverage = view.findViewById(R.id.v_rect_coverage);
		// Needs the fragment to sit in a MainActivity; when its SlidingMenu is null the view is
		// left unregistered.
		SlidingMenu mSlidingMenu = ((MainActivity) getActivity()).mSlidingMenu;
		if(mSlidingMenu != null){
			mSlidingMenu.addIgnoredView(v_rect_coverage);
		}
	}

	@Override
	public void initAction(){
		ptrlv_home.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>(){
			@Override
			public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction){
				if(state == PullToRefreshBase.State.PULL_TO_REFRESH){
					// The label reads the "UpdateBanner" time, which is stamped for the whole home
					// refresh, essence included.
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(TimeUtil.updateTime(getUpdate("UpdateBanner")));
				}
			}
		});

		ptrlv_home.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView){
				if(checkNetwork()){
					saveUpdate("UpdateBanner");
					if(application.mLoginBean !=null){
						mPostListControl.doBannerPostListRequest(application.mLoginBean.UserId);
					}else{
						mPostListControl.doBannerPostListRequest(null);
					}
				}else{
					ptrlv_home.postDelayed(new Runnable(){
						@Override
						public void run(){
							ptrlv_home.onRefreshComplete();
						}
					}, 500);
				}
			}
		});

		ptrlv_home.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener(){
			@Override
			public void onLastItemVisible(){
				// A later page is asked for only once page 1 has arrived; index 0 (no page asked
				// for yet) asks for page 1.
				if(checkNetwork() && (essencePostBeans != null || currPageIndex == 0)){
					currPageIndex = currPageIndex + 1;
					if(application.mLoginBean !=null){
						mPostListControl.doEssencePostListRequest(currPageIndex, application.mLoginBean.UserId);
					}else{
						mPostListControl.doEssencePostListRequest(currPageIndex, null);
					}
				}
			}
		});

		ptrlv_home.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				if(position != 0){
					// Position 0 is skipped; otherwise essencePostBeans is indexed at position
					// minus 2.
					PostBean pb = essencePostBeans.get(position - 2);
					((HBApplication) getActivity().getApplication()).mPostBean = pb;
					IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
				}
			}
		});

		// Loads when an update is due or either cached list is empty, but unlike a refresh it
		// sends nothing and saves no time when offline.
		if ((isNeedUpdate("UpdateBanner") || bannerPostBeans == null || bannerPostBeans.size() == 0 || essencePostBeans == null || essencePostBeans.size() == 0)) {
			if (checkNetwork()) {
				if(application.mLoginBean !=null){
					mPostListControl.doBannerPostListRequest(application.mLoginBean.UserId);
				}else{
					mPostListControl.doBannerPostListRequest(null);
				}
				saveUpdate("UpdateBanner");
			}
		}
	}


	/****************************** Request接口类的回调方法 ******************************/

	@Override
	public void doBannerPostListCallback(PostListBean postListBean){
		if(postListBean != null && postListBean.ReturnCode == 200){
			//轮播帖数据
			if(postListBean != null && postListBean.item != null && postListBean.item.size() != 0){
				// The banner row is swapped only when the adapter has none, the size changed, or
				// some id differs; an identical response leaves the adapter untouched.
				if(mHomeLvAdapter != null){
					if(mHomeLvAdapter.getBannerSize() == 0){
						bannerPostBeans = postListBean.item;
						mHomeLvAdapter.setBannerPostBeans(bannerPostBeans);
					}else{
						if(mHomeLvAdapter.getBannerSize() == postListBean.item.size()){
							for(int i=0; i<postListBean.item.size(); i++){
								// Example: the adapter holds ids A, B, C and the response holds A,
								// B, D; the mismatch at index 2 swaps in the new list and stops
								// the loop.
								if(!postListBean.item.get(i).PostId.equals(mHomeLvAdapter.getBannerPostBeans().get(i).PostId)){
									bannerPostBeans = postListBean.item;
									mHomeLvAdapter.setBannerPostBeans(bannerPostBeans);
									break;
								}
							}
						}else{
							bannerPostBeans = postListBean.item;
							mHomeLvAdapter.setBannerPostBeans(bannerPostBeans);
						}
					}
				}
			}

			// The essence list restarts at page 1 after every successful banner response, with
			// items or none; its callback ends the refresh.
			if(application.mLoginBean !=null){
				// The header stays open here until the essence callback closes it; a failed banner
				// response closes it directly below.
				currPageIndex = 1;
				mPostListControl.doEssencePostListRequest(currPageIndex, application.mLoginBean.UserId);
			}else{
				currPageIndex = 1;
				mPostListControl.doEssencePostListRequest(currPageIndex, null);
			}
		}else if(postListBean != null && postListBean.ReturnMsg != null){
			showToast(postListBean.ReturnMsg);
			ptrlv_home.onRefreshComplete();
		}else{
			showToast(R.string.msg_no_data);
			ptrlv_home.onRefreshComplete();
		}
	}

	@Override
	public void doEssencePostListCallback(PostListBean postListBean){
		if(postListBean != null && postListBean.ReturnCode == 200){
			// Page 1 replaces the list; any later page is added to the same list object before it
			// is handed back to the adapter.
			if(currPageIndex == 1){
				essencePostBeans = postListBean.item;
			}else{
				essencePostBeans.addAll(postListBean.item);
			}
			mHomeLvAdapter.setEssencePostBeans(essencePostBeans);
		}else if(postListBean != null && postListBean.ReturnMsg != null){
			// A failed later page is asked for again on the next scroll.
			if(currPageIndex > 1) currPageIndex--;
			showToast(postListBean.ReturnMsg);
		}else{
			if(currPageIndex > 1) currPageIndex--;
			showToast(R.string.msg_no_data);
		}
		// Closed after every outcome, whether the request came from a refresh or from scrolling.
		ptrlv_home.onRefreshComplete();
	}

	@Override
	public void doSectionPostListCallback(PostListBean postListBean){}

	@Override
	public void doMyPostListCallback(PostListBean postListBean){}

	@Override
	public void doActPostListCallback(PostListBean postListBean){}

	@Override
	public void doPhotoPostListCallback(PostListBean postListBean){}

	
	@Override
	public void onStart(){
		super.onStart();
		// Redraws the list each time the fragment starts, so mHomeLvAdapter must already have been
		// created by initView.
		mHomeLvAdapter.notifyDataSetChanged();
	}
}
