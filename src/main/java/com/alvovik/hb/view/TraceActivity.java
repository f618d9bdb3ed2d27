/*
 * Shows locally saved history: sections and posts read from SectionDao and PostDao are shown in a
 * pinned-header expandable list through TraceElvAdapter. The title-bar text button asks for
 * confirmation, then empties both tables and the adapter. The list calls getPinnedHeader to build
 * its floating header and updatePinnedHeader to label it with the adapter's groupArr entry for the
 * first visible group.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.PostDao;
import com.alvovik.hb.sqlite.dao.SectionDao;
import com.alvovik.hb.view.adapter.TraceElvAdapter;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.DialogUtil;
import com.alvovik.hb.view.widget.PinnedHeaderExpandableListView;

import java.util.List;

public class TraceActivity extends BaseActivity implements android.view.View.OnClickListener, PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	private PinnedHeaderExpandableListView phel_trace;
	private TraceElvAdapter mTraceElvAdapter;
	private PostDao mPostDao;
	private SectionDao mSectionDao;
	private List<PostBean> postBeans;
	private List<SectionBean> sectionBeans;
	private TextView tv_title_right;

	@Override
	public void setView() {
		setContentView(R.layout.activity_trace);
	}

	@Override
	public void initParam() {
		mSectionDao = new SectionDao(this);
		// Both lists are loaded synchronously here, before initView hands them to the adapter.
		sectionBeans = mSectionDao.querySection();
		mPostDao = new PostDao(this);
		postBeans = mPostDao.queryPost();
	}

	@Override
	public void initView() {

		iv_title_left.setImageResource(R.drawable.back);

		tv_title_middle.setText("我的足迹");

		iv_title_right.setVisibility(View.GONE);

		// The right text view is looked up inside rl_title rather than in the whole content view.
		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("清空");

		phel_trace = (PinnedHeaderExpandableListView) findViewById(R.id.phel_trace);
		mTraceElvAdapter = new TraceElvAdapter(this);
		phel_trace.setAdapter(mTraceElvAdapter);
		// The adapter gets posts and sections in one call, after it has been attached to the list.
		mTraceElvAdapter.setList(postBeans, sectionBeans);

	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		phel_trace.setOnHeaderUpdateListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;

		case R.id.tv_title_right:

			// Data is only removed inside the dialog's confirm listener; closing the dialog any
			// other way keeps the history.
			DialogUtil.getDialogUtilInstance().showGeneralDialog(this,  R.string.clean_trace, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mPostDao.cleanPost();
						mSectionDao.cleanSection();
						// The fields are nulled and the adapter is given null for both lists, so
						// the screen shows the emptied state without reloading.
						postBeans = null;
						sectionBeans = null;
						mTraceElvAdapter.setList(null, null);
						DialogUtil.getDialogUtilInstance().dismissDialog();
					}
				});
			break;
		default:
			break;

		}
	}

	@Override
	public View getPinnedHeader() {
		// Inflated without a parent, the header gets no layout params from the XML, so full-width,
		// wrap-height params are set by hand.
		View headerView = getLayoutInflater().inflate(R.layout.adapter_trace_group, null);
		headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return headerView;
	}

	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
		// -1 means no group is visible and the header is left unchanged. Any other value indexes
		// groupArr directly, so groupArr must cover that group position.
		if (firstVisibleGroupPos != -1) {
			TextView tv_trace_group_name = (TextView) headerView.findViewById(R.id.tv_trace_group_name);
			tv_trace_group_name.setText(mTraceElvAdapter.groupArr[firstVisibleGroupPos]);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
