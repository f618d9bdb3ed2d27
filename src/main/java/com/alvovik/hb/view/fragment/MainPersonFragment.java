/*
 * Shows the user's profile tab, switching between a logged-out panel (login and register) and a
 * logged-in panel filled from the shared login record on the application object. setView must run
 * before initView, because initView looks up every child inside the inflated root, and initAction
 * needs the views that initView found. Taps open other activities through ScreenManager. The
 * sign-in tap sends a request through SignInControl, and its reply comes back in doSignInCallback,
 * which updates the shared record and the labels. onStart redraws the panels from that record, so
 * changes made while away show up when the tab returns.
 */
package com.alvovik.hb.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.SignInControl;
import com.alvovik.hb.http.model.entity.SignInBean;
import com.alvovik.hb.http.model.inf.SignInInf;
import com.alvovik.hb.http.model.util.CacheModelUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.DiscloseActivity;
import com.alvovik.hb.view.NewsActivity;
import com.alvovik.hb.view.PersonInfoActivity;
import com.alvovik.hb.view.PhotoActivity;
import com.alvovik.hb.view.PostMyActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.SetActivity;
import com.alvovik.hb.view.SocialActivity;
import com.alvovik.hb.view.TraceActivity;
import com.alvovik.hb.view.base.BaseFragment;
import com.alvovik.hb.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainPersonFragment extends BaseFragment implements View.OnClickListener,SignInInf
{
	/**
	 * Root of the inflated layout, set by setView and searched by every findViewById in initView.
	 */
	private View view;
	
	// 获取应用的全局变量
	private HBApplication application;

	/**
	 * Reused by several click cases and overwritten on each tap, so it only ever holds the most
	 * recent navigation intent.
	 */
	private Intent mIntent;

	private ImageView iv_skin;
	
	private RelativeLayout rl_person_info;
	private TextView tv_account;
	private TextView tv_gold;
	private TextView tv_prestige;
	private TextView tv_level;
	private CircleImageView civ_head;
	
	private LinearLayout ll_person_function;
	private TextView tv_person_post;
	private TextView tv_person_friend;
	private TextView tv_person_foot;
	
	private LinearLayout ll_person_operate;
	private TextView tv_login;
	private TextView tv_register;
	
	private RelativeLayout rl_person_signIn;
	private TextView tv_singIn;
	private RelativeLayout rl_person_item1;
	private RelativeLayout rl_person_item2;
	private RelativeLayout rl_person_item3;
	private RelativeLayout rl_person_item4;
	private RelativeLayout rl_person_set;
	
	/**
	 * Built with this fragment as its SignInInf listener, so sign-in replies arrive in
	 * doSignInCallback.
	 */
	private SignInControl mSignInControl;
	
	
	protected CacheModelUtil mCacheModelUtil;

	public MainPersonFragment()
	{

	}

	@Override
	public View setView()
	{
		// With a null parent, the root's layout_ attributes are not applied from a container.
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_person, null);
		return view;
	}

	@Override
	public void initParam()
	{
		// 获取应用的全局变量
		application = (HBApplication) getActivity().getApplication();
		
		mSignInControl = new SignInControl(getActivity(), MainPersonFragment.this);
		
		mCacheModelUtil = CacheModelUtil.getInstance(getActivity());
		
	}

	@Override
	public void initView()
	{
		iv_skin = (ImageView) view.findViewById(R.id.iv_skin);
		
		// 个人资料
		rl_person_info = (RelativeLayout) view.findViewById(R.id.rl_person_info);
		tv_account = (TextView) view.findViewById(R.id.tv_account);
		tv_gold =  (TextView) view.findViewById(R.id.tv_gold);
		tv_prestige =  (TextView) view.findViewById(R.id.tv_prestige);
		tv_level =   (TextView) view.findViewById(R.id.tv_level);
		civ_head =  (CircleImageView) view.findViewById(R.id.civ_head);
		
		// 功能操作
		ll_person_function = (LinearLayout) view.findViewById(R.id.ll_person_function);
		tv_person_post = (TextView) view.findViewById(R.id.tv_person_post);
		tv_person_friend = (TextView) view.findViewById(R.id.tv_person_friend);
		tv_person_foot = (TextView) view.findViewById(R.id.tv_person_foot);
		
		// 注册登录
		ll_person_operate =(LinearLayout) view.findViewById(R.id.ll_person_operate);
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_register = (TextView) view.findViewById(R.id.tv_register);
		
		// 签到
		rl_person_signIn = (RelativeLayout) view.findViewById(R.id.rl_person_signIn);
		tv_singIn = (TextView) view.findViewById(R.id.tv_singIn);
		// 发帖
		rl_person_item1 = (RelativeLayout) view.findViewById(R.id.rl_person_item1);
		rl_person_item2 = (RelativeLayout) view.findViewById(R.id.rl_person_item2);
		// 我的消息
		rl_person_item3 = (RelativeLayout) view.findViewById(R.id.rl_person_item3);
		// 系统消息
		rl_person_item4 = (RelativeLayout) view.findViewById(R.id.rl_person_item4);
		
		// 设置
		rl_person_set = (RelativeLayout) view.findViewById(R.id.rl_person_set);
	}

	@Override
	public void initAction()
	{
		// Only these twelve views report clicks to onClick. The info block, the skin image and the
		// two containers get no listener.
		civ_head.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_person_post.setOnClickListener(this);
		tv_person_friend.setOnClickListener(this);
		tv_person_foot.setOnClickListener(this);
		rl_person_signIn.setOnClickListener(this);
		rl_person_item1.setOnClickListener(this);
		rl_person_item2.setOnClickListener(this);
		rl_person_item3.setOnClickListener(this);
		rl_person_item4.setOnClickListener(this);
		rl_person_set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_register:// 注册
				IntentUtil.getIntentUtilInstance().goRegisterPage(getActivity());
				break;
			case R.id.civ_head:// 个人资料
				// The head image opens the profile only for a logged-in user. When logged out, the
				// tap does nothing.
				if(application.mLoginBean != null)
				{
					mIntent =new Intent(getActivity(), PersonInfoActivity.class);
					ScreenManager.getScreenManager().StartPage(getActivity(), mIntent, true);
				}
				break;
			case R.id.rl_person_set:// 设置
				mIntent =new Intent(getActivity(), SetActivity.class);
				ScreenManager.getScreenManager().StartPage(getActivity(), mIntent, true);
				break;
			case R.id.tv_login:// 登录
				IntentUtil.getIntentUtilInstance().goLoginPage(getActivity());
				break;
			case R.id.tv_person_post:// 我的帖子
				mIntent =new Intent(getActivity(), PostMyActivity.class);
				ScreenManager.getScreenManager().StartPage(getActivity(), mIntent, true);
				break;
			case R.id.tv_person_friend:// 我的好友
				mIntent =new Intent(getActivity(), SocialActivity.class);
				ScreenManager.getScreenManager().StartPage(getActivity(), mIntent, true);
				break;
			case R.id.tv_person_foot:// 我的操作痕迹
				mIntent =new Intent(getActivity(), TraceActivity.class);
				ScreenManager.getScreenManager().StartPage(getActivity(), mIntent, true);
				break;
			case R.id.rl_person_signIn:// 签到
				// Reads mLoginBean without a null check. This relies on onStart hiding this row
				// (GONE) when no one is logged in, so the row cannot be tapped then.
				if(checkNetwork())
				{
					mSignInControl.doSignInRequest(application.mLoginBean.UserId, application.mLoginBean.Account);
				}
				break;
			case R.id.rl_person_item1:// 发帖
			{
				Intent intent = new Intent(getActivity(), DiscloseActivity.class);
				ScreenManager.getScreenManager().StartPage(getActivity(), intent, true);
				
				break;
			}
			case R.id.rl_person_item2:
			{
				Intent intent = new Intent(getActivity(), PhotoActivity.class);
				ScreenManager.getScreenManager().StartPage(getActivity(), intent, true);
				
				break;
			}
			case R.id.rl_person_item3:// 我的消息
			{
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				Bundle bundle =new Bundle();
				// Items 3 and 4 open the same NewsActivity and differ only in this NewsType extra,
				// 1 here and 2 below.
				bundle.putInt("NewsType", 1);
				intent.putExtras(bundle);
				ScreenManager.getScreenManager().StartPage(getActivity(), intent, true);
				
				break;
			}
			case R.id.rl_person_item4:
			{
				Intent intent = new Intent(getActivity(), NewsActivity.class);
				Bundle bundle =new Bundle();
				bundle.putInt("NewsType", 2);
				intent.putExtras(bundle);
				ScreenManager.getScreenManager().StartPage(getActivity(), intent, true);
				
				break;
			}
			default:
				break;
		}
	}
	@Override
	public void doSignInCallback(SignInBean bean)
	{
		// Only ReturnCode 200 counts as success. Otherwise the server message is shown, or a
		// generic no-data text when there is no bean or no message.
		if (bean != null && bean.ReturnCode == 200)
		{
			showToast("签到成功，"+bean.Info);
			application.mLoginBean.punchtext = bean.PunchText;
			// Sets isPunch to 0, the value onStart reads to make the row unclickable, so the
			// signed-in state holds after leaving and returning to the tab.
			application.mLoginBean.isPunch = 0;
			tv_singIn.setText(application.mLoginBean.punchtext);
			// Adds the reward to the stored balance. For example, a balance of 100 and a bean.Gold
			// of 5 give a label of 金币：105.
			application.mLoginBean.Gold += bean.Gold;
			tv_gold.setText("金币："+application.mLoginBean.Gold);
			// Blocks a second sign-in request from this visit.
			rl_person_signIn.setClickable(false);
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
	public void onStart()
	{
		super.onStart();
		// With no login record, hide profile, functions and sign-in, show login and register, and
		// reset the head to the default drawable.
		if(application.mLoginBean == null)
		{
			ll_person_function.setVisibility(View.GONE);
			rl_person_info.setVisibility(View.GONE);
			rl_person_signIn.setVisibility(View.GONE);
			ll_person_operate.setVisibility(View.VISIBLE);
			civ_head.setImageResource(R.drawable.head);
		}
		else
		{
			ll_person_function.setVisibility(View.VISIBLE);
			rl_person_info.setVisibility(View.VISIBLE);
			ll_person_operate.setVisibility(View.GONE);
			// Loads the head image asynchronously through Universal Image Loader, using the
			// options shared across the app.
			ImageLoader.getInstance().displayImage(application.mLoginBean.Head, civ_head, ImageLoaderUtil.getImageLoaderUtilInstance().options);
			tv_account.setText(application.mLoginBean.Account);
			tv_gold.setText("金币："+application.mLoginBean.Gold);
			tv_prestige.setText("威望："+application.mLoginBean.Prestige);
			tv_level.setText("身份："+application.mLoginBean.Level);
			// punch 0 hides the sign-in row completely. Otherwise the row shows punchtext and is
			// tappable only while isPunch is nonzero.
			if(application.mLoginBean.punch == 0)
			{
				rl_person_signIn.setVisibility(View.GONE);
			}
			else
			{
				rl_person_signIn.setVisibility(View.VISIBLE);
				tv_singIn.setText(application.mLoginBean.punchtext);
				if(application.mLoginBean.isPunch == 0)
				{
					rl_person_signIn.setClickable(false);
				}
				else
				{
					rl_person_signIn.setClickable(true);
				}
			}
		}
	}
}
