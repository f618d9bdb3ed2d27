/*
 * Shows every forum section grouped by type in an expandable list whose header pins the title of
 * the group at the top. initAction sends the section-list request, with the user id when logged in
 * and null otherwise. doAllSectionListCallback stores the groups, gives them to the adapter and
 * expands every group. Tapping a child opens that section's posts. sectionHandler takes a section
 * id in its message and either sends the user to login or files a section-collect request, and
 * doCollCallback shows the result as a toast.
 */
package com.alvovik.hb.view;

import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.CollControl;
import com.alvovik.hb.http.control.SectionListControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.http.model.entity.SectionListBean;
import com.alvovik.hb.http.model.inf.CollInf;
import com.alvovik.hb.http.model.inf.SectionListInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.adapter.SectionElvAdapter;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.widget.PinnedHeaderExpandableListView;

import java.util.List;

public class SectionActivity extends BaseActivity implements View.OnClickListener,
		SectionListInf, CollInf, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	private PinnedHeaderExpandableListView phel_section;
	private SectionListControl mSectionListControl;
	private SectionElvAdapter mSectionElvAdapter;
	private CollControl mCollControl;
	private HBApplication application;
	/**
	 * The groups from the last successful response; the child click listener indexes them by the
	 * same group and child positions the adapter uses.
	 */
	private List<SectionListBean.SectionListByType> sectionListByTypes;

	@Override
	public void setView() {
		setContentView(R.layout.activity_section);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mSectionListControl = new SectionListControl(this);
		mCollControl = new CollControl(this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);
		tv_title_middle.setText("版块广场");
		iv_title_right.setVisibility(View.GONE);

		phel_section = (PinnedHeaderExpandableListView) findViewById(R.id.phel_section);
		mSectionElvAdapter = new SectionElvAdapter(this);
		phel_section.setAdapter(mSectionElvAdapter);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		phel_section.setOnHeaderUpdateListener(this);
		phel_section.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true consumes group taps, so the groups expanded after loading cannot
				// be collapsed by the user.
				return true;
			}
		});
		phel_section.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				SectionBean sectionBean = sectionListByTypes
						.get(groupPosition).sectionBeans.get(childPosition);
				IntentUtil.getIntentUtilInstance().goPostPage(
						SectionActivity.this, sectionBean);
				// Returning false leaves the click unconsumed after the post page has been opened.
				return false;
			}
		});

		// A logged-out user gets the list with a null user id rather than being sent to login.
		if (application.mLoginBean == null) {
			mSectionListControl.doAllSectionListRequest(null);
		} else {
			mSectionListControl
					.doAllSectionListRequest(application.mLoginBean.UserId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		}
	}

	@Override
	public void doCollSectionListCallback(SectionListBean sectionListBean) {

	}

	@Override
	public void doAllSectionListCallback(SectionListBean sectionListBean) {

		if (sectionListBean != null && sectionListBean.ReturnCode == 200) {
			sectionListByTypes = sectionListBean.sectionListByTypes;
			mSectionElvAdapter.setList(sectionListByTypes);

			// getCount is read once before the loop; while the groups are still collapsed it
			// equals the number of groups, so each group index from 0 upward is expanded.
			int count = phel_section.getCount();
			for (int i = 0; i < count; i++) {
				phel_section.expandGroup(i);
			}

		} else if (sectionListBean != null && sectionListBean.ReturnMsg != null) {
			showToast(sectionListBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}

	@Override
	public void doRecommendSectionListCallback(SectionListBean sectionListBean) {

	}

	@Override
	public void doExchangeSectionListCallback(SectionListBean sectionListBean) {

	}

	@Override
	public View getPinnedHeader() {
		// The pinned header reuses the group row layout and gets list layout params, matching
		// width and wrapping height, so it sizes like a group row.
		View headerView = getLayoutInflater().inflate(
				R.layout.adapter_section_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// A position of -1 means no group is visible, and the header keeps its previous text.
		if (firstVisibleGroupPos != -1) {
			SectionListBean.SectionListByType slbt = (SectionListBean.SectionListByType) mSectionElvAdapter
					.getGroup(firstVisibleGroupPos);

			TextView tv_group_name = (TextView) headerView
					.findViewById(R.id.tv_group_name);
			tv_group_name.setText(slbt.title);
		}

	}

	@Override
	public void doCollCallback(BaseBean baseBean) {
		if (baseBean != null && baseBean.ReturnCode == 200) {
			// On success the server's own message is shown, the same as in the failure branch with
			// a message.
			showToast(baseBean.ReturnMsg);
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}

	/**
	 * The message's obj must be the section id String; the literal 1 is passed through unchanged
	 * to the collect request.
	 */
	public Handler sectionHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (application.mLoginBean == null) {
				IntentUtil.getIntentUtilInstance().goLoginPage(
						SectionActivity.this);
			} else {
				mCollControl.doCollSectionRequest(
						application.mLoginBean.UserId, (String) msg.obj, 1);
			}
		};
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}

}
