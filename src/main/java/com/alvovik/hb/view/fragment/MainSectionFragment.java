/*
 * Shows two lists of forum sections: the user's followed sections in a grid and recommended
 * sections in a list. initParam first seeds both lists from cached responses; each onStart then
 * requests fresh copies through SectionListControl, and the callbacks swap the new lists into the
 * adapters. Follow and unfollow requests go through CollControl. A successful reply reloads the
 * followed list, and that reply also registers the followed section ids as JPush tags.
 * Long-pressing the grid enters a delete mode in which a tap asks to unfollow a section instead of
 * opening it.
 */
package com.alvovik.hb.view.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.CollControl;
import com.alvovik.hb.http.control.SectionListControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.http.model.entity.SectionListBean;
import com.alvovik.hb.http.model.inf.CollInf;
import com.alvovik.hb.http.model.inf.SectionListInf;
import com.alvovik.hb.http.model.util.CacheModelUtil;
import com.alvovik.hb.jpush.JPushUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.util.MD5Util;
import com.alvovik.hb.view.MainActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.SectionGvAdapter;
import com.alvovik.hb.view.adapter.SectionLvAdapter;
import com.alvovik.hb.view.base.BaseFragment;
import com.alvovik.hb.view.dialog.DialogUtil;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MainSectionFragment extends BaseFragment implements SectionListInf,CollInf,View.OnClickListener
{
	private View view;
	
	// 获取应用的全局变量
	private HBApplication application;
	
	/**
	 * Cast from the host, so this fragment must sit inside MainActivity. Its city field is sent
	 * with recommendation requests.
	 */
	private MainActivity activity;
	
	private SectionListControl mSectionListControl;
	
	private CollControl mCollControl;
	
	/**
	 * Index into recommentSectionList of the last follow request sent through sectionHandler.
	 */
	private int collPosition;
	
	protected CacheModelUtil mCacheModelUtil;
	
	private PullToRefreshScrollView ptrsv_section;
	// 关注版块
	private GridView gv_section;
	private List<SectionBean> collSectionList;
	public SectionGvAdapter mSectionGvAdapter;
	// 更多版块
	private TextView tv_exchange;
	private ListView lv_exchange;
	private SectionLvAdapter mSectionLvAdapter;
	private List<SectionBean> recommentSectionList;
	/**
	 * msg.what carries a position in recommentSectionList. A logged-out user is sent to login
	 * instead, and a logged-in one gets a follow request (type 1) for that section.
	 */
	public Handler sectionHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if(application.mLoginBean == null)
			{
				IntentUtil.getIntentUtilInstance().goLoginPage(getActivity());
			}
			else
			{
				collPosition = msg.what;
				mCollControl.doCollSectionRequest(application.mLoginBean.UserId,recommentSectionList.get(collPosition).SectionId, 1);
			}
		};
	};
	
	public MainSectionFragment()
	{
		
	}
	
	@Override
	public View setView()
	{
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_section, null);
		return view;
	}
	@Override
	public void initParam()
	{
		// 获取应用的全局变量
		application = (HBApplication) getActivity().getApplication();
		
		activity = (MainActivity) getActivity();
		
		mSectionListControl = new SectionListControl(activity, this);
		
		mCollControl = new CollControl(activity, this);
		
		mCacheModelUtil = CacheModelUtil.getInstance(getActivity());
		
		if(application.mLoginBean != null)
		{
			// The cache key is the MD5 of "getSectionList.php1", type 1 holding followed sections,
			// read only when logged in. Only the first group of sectionListByTypes is used.
			SectionListBean collSectionListBean = (SectionListBean) mCacheModelUtil.getCacheObject(MD5Util.encodeByMD5("getSectionList.php"+1));
			// With no cached entry the list stays null, and the adapters below are built with null
			// until a reply arrives.
			if(collSectionListBean !=null)
				collSectionList = collSectionListBean.sectionListByTypes.get(0).sectionBeans;
		}
		
		// Recommended sections use type 3, key MD5 of "getSectionList.php3", whether or not anyone
		// is logged in.
		SectionListBean recommentSectionListBean = (SectionListBean) mCacheModelUtil.getCacheObject(MD5Util.encodeByMD5("getSectionList.php"+3));
		if(recommentSectionListBean !=null)
			recommentSectionList = recommentSectionListBean.sectionListByTypes.get(0).sectionBeans;
	}
	@Override
	public void initView()
	{
		ptrsv_section = (PullToRefreshScrollView) view.findViewById(R.id.ptrsv_section);
		// Gives the pull-to-refresh loading text the app's shared typeface.
		ptrsv_section.getLoadingLayoutProxy().setTextTypeface(FontsUtil.getFontsUtilInstance(activity).mTypeface);
		// 关注版块
		gv_section = (GridView) view.findViewById(R.id.gv_section);
		mSectionGvAdapter = new SectionGvAdapter(activity, collSectionList);
		gv_section.setAdapter(mSectionGvAdapter);
		// 更多板块
		tv_exchange = (TextView) view.findViewById(R.id.tv_exchange);
		lv_exchange = (ListView) view.findViewById(R.id.lv_exchange);
		mSectionLvAdapter = new SectionLvAdapter(activity,this,recommentSectionList);
		lv_exchange.setAdapter(mSectionLvAdapter);
	}
	@Override
	public void initAction()
	{
		gv_section.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A null list, or a tap exactly one past the last section while under MAX_SECTION,
				// counts as the extra cell. For example, with 3 sections, position 3 is that cell.
				// In delete mode it only leaves delete mode instead of opening the section picker.
				if(collSectionList == null || (position == collSectionList.size() && collSectionList.size() < SectionGvAdapter.MAX_SECTION))
				{
					if(mSectionGvAdapter.isDelete())
						mSectionGvAdapter.setDelete(false);
					else 
						IntentUtil.getIntentUtilInstance().goSectionPage(activity);
				}
				else
				{
					// Any other position indexes a real followed section.
					final SectionBean mSectionBean = collSectionList.get(position);
					if(mSectionGvAdapter.isDelete())
					{
						DialogUtil.getDialogUtilInstance().showGeneralDialog(activity, "取消关注 “"+mSectionBean.SectionName+"” ？", new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Type 2 unfollows, unlike the type 1 follow sent from
								// sectionHandler.
								mCollControl.doCollSectionRequest(application.mLoginBean.UserId,mSectionBean.SectionId, 2);
								DialogUtil.getDialogUtilInstance().dismissDialog();
							}
						});
					}
					else 
					{
						IntentUtil.getIntentUtilInstance().goPostPage(activity, mSectionBean);
					}
				}
			}});
		gv_section.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Returning true consumes the long press, so no item click fires after it.
				mSectionGvAdapter.setDelete(true);
				return true;
			}
		});
		lv_exchange.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				SectionBean sectionBean = recommentSectionList.get(position);
				IntentUtil.getIntentUtilInstance().goPostPage(activity, sectionBean);
			}
		});
		tv_exchange.setOnClickListener(this);
		
		ptrsv_section.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
			{
				// A pull refreshes only the followed grid. When offline or logged out, the spinner
				// is stopped at once because no callback will come.
				if(checkNetwork() && application.mLoginBean != null)
					mSectionListControl.doCollSectionListRequest(application.mLoginBean.UserId);
				else
					ptrsv_section.onRefreshComplete();
			}});
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Both lists are requested on every start. A logged-out user gets recommendations only,
		// with a null user id, and the grid drops the followed sections of the user logged out.
		if(application.mLoginBean == null)
		{
			collSectionList = null;
			mSectionGvAdapter.setList(collSectionList);
			mSectionListControl.doRecommendSectionListRequest(null, activity.city);
		}
		else
		{
			// Two separate requests, each of whose replies updates only its own adapter.
			mSectionListControl.doCollSectionListRequest(application.mLoginBean.UserId);
			mSectionListControl.doRecommendSectionListRequest(application.mLoginBean.UserId, activity.city);
		}
	}

	@Override
	public void doCollSectionListCallback(SectionListBean bean)
	{
		// Stops the refresh spinner on every reply, including ones started by onStart or
		// doCollCallback.
		ptrsv_section.onRefreshComplete();
		if (bean != null && bean.ReturnCode == 200)
		{
			collSectionList = bean.sectionListByTypes.get(0).sectionBeans;
			mSectionGvAdapter.setList(collSectionList);
			// 取出tags值
			Set<String> tagSet = new LinkedHashSet<String>();
			for (SectionBean s : collSectionList)
			{
				tagSet.add(s.SectionId);
			}
			// 调用JPush API设置Tag
			JPushUtil.getJPushUtilInstance().setTags(activity, tagSet);
		}
		else if (bean != null && bean.ReturnMsg != null)
		{
			showToast(bean.ReturnMsg);
		}
		else
		{
			showToast(R.string.msg_no_data);
		}
	}
	
	/**
	 * Replies listing all sections are ignored by this screen.
	 */
	@Override
	public void doAllSectionListCallback(SectionListBean bean)
	{
		
	}
	@Override
	public void doCollCallback(BaseBean bean)
	{
		if (bean != null && bean.ReturnCode == 200)
		{
			showToast(bean.ReturnMsg);
			// After a successful follow or unfollow, reloads the followed list so the grid and the
			// JPush tags match the server.
			mSectionListControl.doCollSectionListRequest(application.mLoginBean.UserId);
		}
		else if (bean != null && bean.ReturnMsg != null)
		{
			showToast(bean.ReturnMsg);
		}
		else
		{
			showToast(R.string.msg_no_data);
		}
	}
	@Override
	public void doRecommendSectionListCallback(SectionListBean bean)
	{
		if (bean != null && bean.ReturnCode == 200)
		{
			recommentSectionList = bean.sectionListByTypes.get(0).sectionBeans;
			mSectionLvAdapter.setList(recommentSectionList);
		}
		else if (bean != null && bean.ReturnMsg != null)
		{
			showToast(bean.ReturnMsg);
		}
		else
		{
			showToast(R.string.msg_no_data);
		}
	}
	@Override
	public void doExchangeSectionListCallback(SectionListBean bean)
	{
		if (bean != null && bean.ReturnCode == 200)
		{
			// Replaces the recommended list just as doRecommendSectionListCallback does. Later
			// list taps and handler positions then index this new list.
			recommentSectionList = bean.sectionListByTypes.get(0).sectionBeans;
			mSectionLvAdapter.setList(recommentSectionList);
		}
		else if (bean != null && bean.ReturnMsg != null)
		{
			showToast(bean.ReturnMsg);
		}
		else
		{
			showToast(R.string.msg_no_data);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_exchange:// 换一换
			// Logged-out users ask for a new batch with a null user id.
			if(application.mLoginBean == null)
				mSectionListControl.doExchangeSectionListRequest(null);
			else
				mSectionListControl.doExchangeSectionListRequest(application.mLoginBean.UserId);
			break;
		default:
			break;
		}
	}
}
