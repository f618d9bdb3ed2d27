/*
 * Lets a logged-in user report someone's content in a post. initParam reads the current user from
 * HBApplication and the reported details from the "Report" extra. initView shows the reported
 * user's head, account and content. The report button sends the post id, the reporter, the
 * reported user, the pid and the chosen reason through ReportControl. doReportCallback closes the
 * screen on success and otherwise shows the server's message or a generic one.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.ReportControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.entity.ReportBean;
import com.alvovik.hb.http.model.inf.ReportInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 举报
 * Opened by PostContentActivity (the page's report) with the extra "Report"; the caller requires
 * a login.
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener, ReportInf {
	private HBApplication application;
	/**
	 * Read once in initParam; its UserId is sent as the reporter.
	 */
	private LoginBean mLoginBean;

	/** 被举报的帖子、用户、内容和楼层 */
	private ReportBean mReportBean;

	//布局
	private CircleImageView civ_head;
	private TextView tv_account;
	private TextView tv_content;
	private RadioGroup rg_reason;
	private Button btn_report;

	private ReportControl mReportControl;

	@Override
	public void setView() {
		setContentView(R.layout.activity_report);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mLoginBean = application.mLoginBean;
		mReportControl = new ReportControl(this);

		mReportBean = getIntent().getExtras().getParcelable("Report");
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("举报");
		iv_title_right.setVisibility(View.GONE);

		civ_head = (CircleImageView) findViewById(R.id.civ_head);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_content = (TextView) findViewById(R.id.tv_content);
		rg_reason = (RadioGroup) findViewById(R.id.rg_reason);
		btn_report = (Button) findViewById(R.id.btn_report);

		// Uses the shared display options, so a missing or failed head image shows the default
		// head.
		ImageLoader.getInstance().displayImage(mReportBean.reportUserHead, civ_head,
				ImageLoaderUtil.getImageLoaderUtilInstance().options);
		tv_account.setText(mReportBean.reportUserAccount);
		tv_content.setText(mReportBean.reportContent);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		btn_report.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		case R.id.btn_report:
			// 举报理由: the position of the checked reason in rg_reason, from 0 (the first is checked
			// at the start).
			int reason = rg_reason.indexOfChild(findViewById(rg_reason.getCheckedRadioButtonId()));
			// The progress dialog stays until doReportCallback hides it, whatever the reply.
			showProgress(R.string.loading_report);
			mReportControl.doReportRequest(mReportBean.reportPostId, mLoginBean.UserId,
					mReportBean.reportUserId, mReportBean.pid, reason);
			break;
		}
	}

	@Override
	public void doReportCallback(BaseBean baseBean) {
		hideProgress();
		// Success returns to the previous screen; on failure the screen stays open so that the
		// report can be sent again.
		if (baseBean != null && baseBean.ReturnCode == 200) {
			showToast("举报成功");

			// goBackPage comes before finish, as on every other exit from this screen.
			ScreenManager.getScreenManager().goBackPage();
			finish();
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This only notifies the ScreenManager; super.onKeyDown still handles the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
