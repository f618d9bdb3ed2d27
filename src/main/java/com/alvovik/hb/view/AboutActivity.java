/*
 * Shows the About screen: the installed version, an update check, a store rating link, a website
 * link and the terms page. During setup it reads the cached load response, keyed by the MD5 of
 * "load.php", so a newer version can be marked before any request is sent. Tapping check update
 * sends a load request through LoadControl. doLoadCallback stores the reply, reports the version
 * state and, for status 1 or 2, opens an upgrade dialog whose button downloads from the reply's
 * download address. Back navigation calls ScreenManager.goBackPage before the activity finishes.
 */
package com.alvovik.hb.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.control.LoadControl;
import com.alvovik.hb.http.model.entity.LoadBean;
import com.alvovik.hb.http.model.inf.LoadInf;
import com.alvovik.hb.http.model.util.CacheModelUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.DownloadApk;
import com.alvovik.hb.util.MD5Util;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.CustomDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener, LoadInf {
	private LoadBean mLoadBean;
	protected CacheModelUtil mCacheModelUtil;

	private RelativeLayout rl_check_update;
	private TextView tv_curr_version;
	private TextView tv_newest_version;
	private RelativeLayout rl_grade;
	private RelativeLayout rl_ow;
	private RelativeLayout rl_clause;

	private LoadControl mLoadControl;

	@Override
	public void setView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	public void initParam() {
		mLoadControl = new LoadControl(this);

		mCacheModelUtil = CacheModelUtil.getInstance(this);
		// A cache miss leaves mLoadBean null, and initView checks for that before reading
		// VersonStatus.
		mLoadBean = (LoadBean) mCacheModelUtil.getCacheObject(MD5Util.encodeByMD5("load.php"));
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);
		tv_title_middle.setText("关于");
		iv_title_right.setVisibility(View.GONE);

		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		tv_curr_version = (TextView) findViewById(R.id.tv_curr_version);
		tv_curr_version.setText("Version " + CommonSharedPrefer.getVersion(this));
		tv_newest_version = (TextView) findViewById(R.id.tv_newest_version);
		// Any non-zero VersonStatus means a newer version exists. doLoadCallback treats 1 and 2 as
		// the two kinds of update. With no load response cached yet nothing is marked.
		if (mLoadBean != null && mLoadBean.VersonStatus != 0) {
			tv_newest_version.setText(R.string.new_version);
		}
		rl_grade = (RelativeLayout) findViewById(R.id.rl_grade);
		rl_ow = (RelativeLayout) findViewById(R.id.rl_ow);
		rl_clause = (RelativeLayout) findViewById(R.id.rl_clause);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		rl_check_update.setOnClickListener(this);
		rl_grade.setOnClickListener(this);
		rl_ow.setOnClickListener(this);
		rl_clause.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// goBackPage runs before finish. onKeyDown makes the same call for the hardware back
			// key.
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;

		case R.id.rl_check_update:
			mLoadControl.doLoadRequest();
			break;
		case R.id.rl_grade:
			goMarketPage();
			break;
		case R.id.rl_ow:
			goOfficialWebsite();
			break;
		case R.id.rl_clause:
			IntentUtil.getIntentUtilInstance().goClausePage(this);
			break;
		}
	}

	// 市场评分
	private void goMarketPage() {
		// The market scheme opens the store listing for this package. FLAG_ACTIVITY_NEW_TASK
		// starts it in its own task. Without a store app nothing opens.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 访问官网
	private void goOfficialWebsite() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri content_url = Uri.parse("http://bbs.forum.example");
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	public void doLoadCallback(LoadBean loadBean) {
		// The reply is stored before it is checked, so the dialogs and downLoadApk read the fields
		// of this latest reply.
		mLoadBean = loadBean;
		// Only ReturnCode 200 counts as success, and a status other than 0, 1 or 2 shows nothing.
		// On failure the server message is shown if present, otherwise a generic no-data toast.
		if (loadBean != null && loadBean.ReturnCode == 200) {
			if (mLoadBean.VersonStatus == 0) {
				showToast(R.string.highest_version);
			} else if (mLoadBean.VersonStatus == 1) {
				tv_newest_version.setText(R.string.new_version);
				showSmallVersionDialog();
			} else if (mLoadBean.VersonStatus == 2) {
				tv_newest_version.setText(R.string.new_version);
				showBigVersionDialog();
			}
		} else {
			if (loadBean != null && loadBean.ReturnMsg != null) {
				showToast(loadBean.ReturnMsg);
			} else {
				showToast(R.string.msg_no_data);
			}
		}
	}

	/* =================================================================下载apk========================================================================== */
	public void showSmallVersionDialog() {
		// The dialog is created once and reused, and each call resets its title, message and
		// buttons. Status 1 gets two buttons, and cancel only dismisses the dialog.
		if (mDialog == null) {
			mDialog = new CustomDialog(this);
		}
		mDialog.setTitle("升级提示");
		mDialog.setMessage(mLoadBean.UpdateContent);
		mDialog.setOnLeftButtonClickListener("升级", null, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				downLoadApk();
			}
		});
		mDialog.setOnRightButtonClickListener("取消", null, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}

	public void showBigVersionDialog() {
		// Status 2 gets a single upgrade button, so this dialog has no cancel choice.
		if (mDialog == null) {
			mDialog = new CustomDialog(this);
		}
		mDialog.setTitle("升级提示");
		mDialog.setMessage(mLoadBean.UpdateContent);
		mDialog.setOnSingleButtonClickListener("升级", null, new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();

				downLoadApk();
			}
		});
		mDialog.show();
	}

	protected void downLoadApk() {
		// Called only from the dialog buttons, after a status 1 or 2 reply, so DownloadAdd comes
		// from that successful reply.
		DownloadApk.getDownloadApkInstance().downloadApk(this, mLoadBean.DownloadAdd);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		// Returns the base result so the default back handling still runs after goBackPage.
		return super.onKeyDown(keyCode, event);
	}

}
