/*
 * Shows two collapsible panels of recently viewed items read from the local database: a grid of
 * sections and a list of posts. The adapters are created empty in initView and filled in onResume,
 * which reads both tables again each time the fragment resumes. Tapping a section opens
 * PostActivity with its id, name and isColl. Tapping a post stamps it with the current time, saves
 * it, stores it on HBApplication and opens its content page. Tapping a panel title expands or
 * collapses that panel, swapping two arrow images through a rotation animation.
 */
package com.alvovik.hb.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.PostDao;
import com.alvovik.hb.sqlite.dao.SectionDao;
import com.alvovik.hb.view.PostActivity;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.adapter.RecenlyLvAdapter;
import com.alvovik.hb.view.adapter.SectionGvAdapter;
import com.alvovik.hb.view.base.BaseFragment;
import com.alvovik.hb.view.widget.CustomGridView;
import com.alvovik.hb.view.widget.CustomListView;

import java.util.List;

public class MainRecentlyFragment extends BaseFragment implements View.OnClickListener {

	/** 视图实例对象 */
	private View view;
	
	// 最近浏览版块布局
	private LinearLayout ll_recenly_section;
	private RelativeLayout rl_recenly_section_title;
	private LinearLayout rl_recenly_section_exp;
	private CustomGridView cgv_recenly_section;
	private ImageView iv_recenly_section_arrows; // 箭头收
	private ImageView iv_recenly_section_arrows_exp; // 箭头展开
	/** 版块Adapter */
	private SectionGvAdapter mSectionGvAdapter;
	/** 最近浏览版块信息 */
	private List<SectionBean> sectionBeans;

	// 浏览帖子布局
	private LinearLayout ll_recenly_post;
	private RelativeLayout rl_recenly_post_title;
	private LinearLayout rl_recenly_post_exp;
	private CustomListView clv_recenly_post;
	private ImageView iv_recenly_post_arrows; // 箭头收
	private ImageView iv_recenly_post_arrows_exp; // 箭头展开
	/** 帖子Adapter */
	private RecenlyLvAdapter mRecenlyLvAdapter;
	/** 浏览帖子信息 */
	private List<PostBean> postBeans;
	
	/**
	 * Rebuilt on every section tap; it is only held here between building the intent and starting
	 * the page.
	 */
	private Intent mIntent;
	

	/** 数据库操作-版块 */
	private SectionDao mSectionDao;
	/** 数据库操作-帖子 */
	private PostDao mPostDao;

	@Override
	public View setView() {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_recenly, null);
		return view;
	}

	/**
	 * The DAOs are created here because onResume and the post click handler both use them.
	 */
	@Override
	public void initParam() {
		mSectionDao = new SectionDao(getActivity());
		mPostDao = new PostDao(getActivity());
	}

	/**
	 * Runs on every resume, not just the first, so items viewed on other pages show up on return.
	 * It relies on initView having created both adapters first.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sectionBeans = mSectionDao.querySection();
		// PostDao's querySection returns the stored posts as PostBean objects.
		postBeans = mPostDao.querySection();
		mSectionGvAdapter.setList(sectionBeans);
		// The adapters get the same list objects that the click handlers index by position.
		mRecenlyLvAdapter.setList(postBeans);
	}

	/**
	 * Views are found inside each panel's container; each panel has a title bar, a collapsed
	 * arrow, an expanded arrow, a body to show or hide, and its grid or list.
	 */
	@Override
	public void initView() {
		// 最近浏览版块初始化
		ll_recenly_section = (LinearLayout)view.findViewById(R.id.ll_recenly_section);
		rl_recenly_section_title = (RelativeLayout)ll_recenly_section.findViewById(R.id.rl_recenly_section_title);
		iv_recenly_section_arrows = (ImageView)ll_recenly_section.findViewById(R.id.iv_recenly_section_arrows);
		iv_recenly_section_arrows_exp = (ImageView)ll_recenly_section.findViewById(R.id.iv_recenly_section_arrows_exp);
		rl_recenly_section_exp = (LinearLayout)ll_recenly_section.findViewById(R.id.rl_recenly_section_exp);
		cgv_recenly_section = (CustomGridView)ll_recenly_section.findViewById(R.id.cgv_recenly_section);
		mSectionGvAdapter = new SectionGvAdapter(getActivity());
		cgv_recenly_section.setAdapter(mSectionGvAdapter);
		// 浏览帖子初始化
		ll_recenly_post = (LinearLayout)view.findViewById(R.id.ll_recenly_post);
		rl_recenly_post_title = (RelativeLayout)ll_recenly_post.findViewById(R.id.rl_recenly_post_title);
		iv_recenly_post_arrows = (ImageView)ll_recenly_post.findViewById(R.id.iv_recenly_post_arrows);
		iv_recenly_post_arrows_exp = (ImageView)ll_recenly_post.findViewById(R.id.iv_recenly_post_arrows_exp);
		rl_recenly_post_exp = (LinearLayout)ll_recenly_post.findViewById(R.id.rl_recenly_post_exp);
		clv_recenly_post = (CustomListView)ll_recenly_post.findViewById(R.id.clv_recenly_post);
		mRecenlyLvAdapter = new RecenlyLvAdapter(getActivity());
		clv_recenly_post.setAdapter(mRecenlyLvAdapter);
	}

	@Override
	public void initAction() {
		rl_recenly_section_title.setOnClickListener(this);
		rl_recenly_post_title.setOnClickListener(this);
		cgv_recenly_section.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position can index sectionBeans directly because onResume gave the adapter this
				// same list.
				SectionBean sectionBean = sectionBeans.get(position);
				mIntent = new Intent(getActivity(), PostActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("SectionId", sectionBean.SectionId);
				mBundle.putString("SectionName", sectionBean.SectionName);
				// isColl is passed as an int under the key SectionColl, together with SectionId
				// and SectionName.
				mBundle.putInt("SectionColl", sectionBean.isColl);
				mIntent.putExtras(mBundle);
				ScreenManager.getScreenManager().StartPage(getActivity(), mIntent, true);
			}
		});
		clv_recenly_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PostBean pb = postBeans.get(position);
				// The new time stamp is saved through creOrUpPost before the content page opens.
				pb.timeStamp = System.currentTimeMillis();
				mPostDao.creOrUpPost(pb);
				((HBApplication) getActivity().getApplication()).mPostBean = pb;
				// The chosen post is also left on HBApplication.mPostBean before goPostContentPage
				// starts the content screen.
				IntentUtil.getIntentUtilInstance().goPostContentPage(getActivity(), pb);
			}
		});
	}

	/**
	 * Both title bars toggle their panel in the same way, and the body's current visibility
	 * decides which direction.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 最近浏览版块栏
		case R.id.rl_recenly_section_title:
			// The title stays unclickable until the animation ends, so a tap during the rotation
			// cannot start a second, overlapping toggle.
			rl_recenly_section_title.setClickable(false);
			// Expand: show the body, rotate the collapsed arrow with rotate_arrows and hide it;
			// the expanded arrow appears only when the rotation ends.
			if (rl_recenly_section_exp.getVisibility() == View.GONE) {
				rl_recenly_section_exp.setVisibility(View.VISIBLE);
				Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrows);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
		
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						iv_recenly_section_arrows_exp.setVisibility(View.VISIBLE);
						rl_recenly_section_title.setClickable(true);
					}
				});
				iv_recenly_section_arrows.startAnimation(rotateAnimation);
				// Hidden straight after its animation starts; the other arrow takes its place in
				// onAnimationEnd.
				iv_recenly_section_arrows.setVisibility(View.GONE);
			} else {
				// Collapse mirrors expand: rotate_arrows_pack turns the expanded arrow, which is
				// then hidden, and the collapsed arrow returns when the rotation ends.
				rl_recenly_section_exp.setVisibility(View.GONE);
				Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrows_pack);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
		
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						iv_recenly_section_arrows.setVisibility(View.VISIBLE);
						rl_recenly_section_title.setClickable(true);
					}
				});
				iv_recenly_section_arrows_exp.startAnimation(rotateAnimation);
				iv_recenly_section_arrows_exp.setVisibility(View.GONE);
			}
			break;
		// 浏览帖子栏
		case R.id.rl_recenly_post_title:
			// Same toggle as the section panel, applied to the post panel's views.
			rl_recenly_post_title.setClickable(false);
			if (rl_recenly_post_exp.getVisibility() == View.GONE) {
				rl_recenly_post_exp.setVisibility(View.VISIBLE);
				Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrows);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
		
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						iv_recenly_post_arrows_exp.setVisibility(View.VISIBLE);
						rl_recenly_post_title.setClickable(true);
					}
				});
				iv_recenly_post_arrows.startAnimation(rotateAnimation);
				iv_recenly_post_arrows.setVisibility(View.GONE);
			} else {
				rl_recenly_post_exp.setVisibility(View.GONE);
				Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrows_pack);
				rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
		
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
		
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						iv_recenly_post_arrows.setVisibility(View.VISIBLE);
						rl_recenly_post_title.setClickable(true);
					}
				});
				iv_recenly_post_arrows_exp.startAnimation(rotateAnimation);
				iv_recenly_post_arrows_exp.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

}
