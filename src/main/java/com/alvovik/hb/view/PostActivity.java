/*
 * Shows one forum section's posts in four swipeable tabs, lets the user filter them by a class
 * picked from a popup under the title, and toggles whether the section is collected. initParam
 * reads the section from the intent extras, records the visit time through SectionDao, and takes
 * the class list either from the extras or from a ClassControl request answered in
 * doClassCallback. initView and initAction depend on fields set in initParam, such as sectionName,
 * sectionColl and classBeans. Collect requests go through CollControl, and doCollCallback flips
 * the stored state when the request succeeds.
 */
package com.alvovik.hb.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.ClassControl;
import com.alvovik.hb.http.control.CollControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.ClassBean;
import com.alvovik.hb.http.model.entity.ClassListBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.http.model.inf.ClassInf;
import com.alvovik.hb.http.model.inf.CollInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.SectionDao;
import com.alvovik.hb.view.adapter.FrameVpAdapter;
import com.alvovik.hb.view.base.BaseFragmentActivity;
import com.alvovik.hb.view.fragment.post.PostAllFragment;
import com.alvovik.hb.view.fragment.post.PostEssenceFragment;
import com.alvovik.hb.view.fragment.post.PostRevertFragment;
import com.alvovik.hb.view.fragment.post.PostTopFragment;
import com.alvovik.hb.view.widget.PopMenuClass;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子页
 * 
 */
public class PostActivity extends BaseFragmentActivity implements
		View.OnClickListener, CollInf, ClassInf {
	/**
	 * Tab titles in the same order as the fragments added in initView; FrameVpAdapter receives
	 * both lists, so the two orders must stay aligned.
	 */
	private String[] titleArray = { "全部", "置顶", "精华", "回复" };

	private ImageView iv_title_right2;
	public ViewPager vp_content_post;
	private TabPageIndicator tpi_tab_post;
	private List<Fragment> fragmentList;
	private FrameVpAdapter mFrameVpAdapter;

	public List<ClassBean> classBeans;
	public String sectionId;
	private SectionBean mSectionBean;
	/**
	 * 1 means collected; doCollCallback toggles between 1 and 2, and any value other than 1 is
	 * treated as not collected.
	 */
	private int sectionColl;
	private String sectionName;

	/**
	 * ClassId of the active filter; -2 is the pseudo class prepended at index 0 that stands for no
	 * filter.
	 */
	public int classType;
	private PopMenuClass mPopMenuClass;
	private HBApplication application;
	private SectionDao mSectionDao;
	private ClassControl mClassControl;
	private CollControl mCollControl;

	private ImageView iv_guide_post;
	/**
	 * True once the guide overlay has been dismissed under the key built in initParam.
	 */
	private boolean isGuide;

	@Override
	public void setView() {
		setContentView(R.layout.activity_post);
	}

	@Override
	public void initParam() {
		showProgress();
		application = (HBApplication) getApplication();

		Bundle mBundle = getIntent().getExtras();
		// Neither the extras bundle nor the "Section" parcelable is null-checked, so the launching
		// intent must supply both.
		mSectionBean = mBundle.getParcelable("Section");

		mSectionDao = new SectionDao(this);
		// Stamping the current time before create-or-update records this visit on the stored
		// section.
		mSectionBean.timeStamp = System.currentTimeMillis();
		mSectionDao.creOrUpSection(mSectionBean);

		sectionId = mSectionBean.SectionId;
		sectionName = mSectionBean.SectionName;
		sectionColl = mSectionBean.isColl;

		classBeans = mBundle.getParcelableArrayList("SectionClass");
		if (classBeans != null) {
			// Prepending the -2 entry keeps popup positions equal to list indices, with position 0
			// meaning all classes.
			classBeans.add(0, new ClassBean(-2, "全部"));
		} else {
			// Until doClassCallback runs, classBeans stays null and the popup is given a null
			// list.
			mClassControl = new ClassControl(this);
			mClassControl.doClassRequest(sectionId);
		}

		mCollControl = new CollControl(this);

		classType = -2;

		// The key includes the app version, so the guide shows again after each version change.
		isGuide = CommonSharedPrefer.getBoolean(this, "Guide"
				+ getClass().getName() + CommonSharedPrefer.getVersion(this));
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText(sectionName);
		setTitleRank(R.drawable.rank);

		iv_title_right.setImageResource(R.drawable.send_post_selector);

		iv_title_right2 = (ImageView) rl_title.findViewById(R.id.iv_title_right2);
		iv_title_right2.setVisibility(View.VISIBLE);
		iv_title_right2.setImageResource(R.drawable.collect_section_selector);

		vp_content_post = (ViewPager) findViewById(R.id.vp_content_post);
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new PostAllFragment());
		fragmentList.add(new PostTopFragment());
		fragmentList.add(new PostEssenceFragment());
		fragmentList.add(new PostRevertFragment());// 回复
		mFrameVpAdapter = new FrameVpAdapter(getSupportFragmentManager(),
				fragmentList, titleArray);
		vp_content_post.setAdapter(mFrameVpAdapter);
		tpi_tab_post = (TabPageIndicator) findViewById(R.id.tpi_tab_post);
		tpi_tab_post.setViewPager(vp_content_post);

		if (sectionColl == 1) {
			iv_title_right2
					.setImageResource(R.drawable.collected_section);
		} else {
			iv_title_right2.setImageResource(R.drawable.collect_section);
		}

		mPopMenuClass = new PopMenuClass(this);
		// Receives null when the class list is still being fetched; doClassCallback supplies it
		// later.
		mPopMenuClass.setList(classBeans);

		iv_guide_post = (ImageView) findViewById(R.id.iv_guide_post);
		if (!isGuide) {
			iv_guide_post.setVisibility(View.VISIBLE);
		}
	}

	private void setTitleRank(int res) {
		Drawable drawable = getResources().getDrawable(res);
		// setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
		// first or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv_title_middle.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		iv_title_right2.setOnClickListener(this);

		tv_title_middle.setOnClickListener(this);
		if (!isGuide) {
			iv_guide_post.setOnClickListener(this);
		}

		mPopMenuClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ClassBean classBean = classBeans.get(position);
				// Picking the class that is already active does nothing and leaves the popup open,
				// for example tapping position 0 while classType is still -2.
				if (classType != classBean.ClassId) {
					showProgress();

					if (position == 0) {
						tv_title_middle.setText(sectionName);
					} else {
						tv_title_middle.setText(classBean.ClassName);
					}
					mPopMenuClass.mPopClassAdapter.setCurrCheckedIndex(position);
					// classType is updated before the reload loop below.
					classType = classBean.ClassId;

					// Only the all and reply tabs reload on a class change; the top and essence
					// tabs are left as they are.
					for (Fragment fragment : fragmentList) {
						if (fragment != null) {
							if (fragment instanceof PostAllFragment) {
								((PostAllFragment) fragment).loadData();
							} else if (fragment instanceof PostRevertFragment) {
								((PostRevertFragment) fragment).loadData();
							}
						}
					}
					mPopMenuClass.dismiss();
				}
			}
		});

		mPopMenuClass.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores the collapsed arrow however the popup closes, undoing the rank_exp icon
				// set when it opened.
				setTitleRank(R.drawable.rank);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guide_post:
			iv_guide_post.setVisibility(View.GONE);
			// The flag is written only on the first dismissal.
			if (!isGuide) {
				CommonSharedPrefer.putBoolean(this, "Guide"
						+ getClass().getName()
						+ CommonSharedPrefer.getVersion(this), true);
			}
			break;
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			this.finish();
			break;
		case R.id.tv_title_middle:
			setTitleRank(R.drawable.rank_exp);
			mPopMenuClass.showAsDropDown(v);
			break;
		case R.id.iv_title_right:
			// Sending a post requires a logged-in user; otherwise the login page opens.
			if (application.mLoginBean == null) {
				IntentUtil.getIntentUtilInstance().goLoginPage(PostActivity.this);
			} else {
				IntentUtil.getIntentUtilInstance().goSendPage(PostActivity.this,
						sectionId);
			}
			break;
		case R.id.iv_title_right2:
			// Disabled until doCollCallback re-enables it, so repeated taps cannot send
			// overlapping requests.
			iv_title_right2.setClickable(false);
			if (sectionColl == 1) {
				// The last argument is the state to move to: 2 when the section is currently
				// collected, 1 otherwise.
				mCollControl.doCollSectionRequest(application.mLoginBean.UserId,
						sectionId, 2);
			} else {
				if (application.mLoginBean == null) {
					// no request is sent, so no callback will re-enable the button
					iv_title_right2.setClickable(true);
					IntentUtil.getIntentUtilInstance()
							.goLoginPage(PostActivity.this);
				} else {
					mCollControl.doCollSectionRequest(
							application.mLoginBean.UserId, sectionId, 1);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doCollCallback(BaseBean baseBean) {
		// On ReturnCode 200 the state flips, for example sectionColl 1 becomes 2 and the icon
		// switches to collect_section.
		if (baseBean != null && baseBean.ReturnCode == 200) {
			if (sectionColl == 1) {
				sectionColl = 2;
				iv_title_right2
						.setImageResource(R.drawable.collect_section);
			} else {
				sectionColl = 1;
				iv_title_right2
						.setImageResource(R.drawable.collected_section);
			}
			showToast(baseBean.ReturnMsg);
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}

		// Runs after every outcome, reversing the setClickable(false) done in onClick.
		iv_title_right2.setClickable(true);
	}

	@Override
	public void doClassCallback(ClassListBean classListBean) {
		if (classListBean != null && classListBean.ReturnCode == 200) {
			classBeans = classListBean.classBeans;
			// The same -2 entry as in initParam, so popup positions line up with list indices.
			classBeans.add(0, new ClassBean(-2, "全部"));
			mPopMenuClass.setList(classBeans);
		} else if (classListBean != null && classListBean.ReturnMsg != null) {
			showToast(classListBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key also notifies ScreenManager, matching the title back button, before the
			// default key handling runs.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
