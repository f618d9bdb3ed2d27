/*
 * Builds the settings screen: account, push notifications, cache size and clearing, help, about
 * and feedback. The push flag is read from shared preferences, mirrored in the checkbox, and each
 * toggle updates the push service and the stored value. The size of the image-loader cache folder
 * is computed on a worker thread and handed to setHandler, which writes it into the label. onStart
 * shows the account row and avatar only while a login is present, so the row is rechecked each
 * time the screen starts.
 */
package com.alvovik.hb.view;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.FileSizeUtil;
import com.alvovik.hb.util.FileUtil;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_account_manage, rl_msg_push, rl_clear_cache,
			rl_help_info, rl_about, rl_suggest_feedback;
	private ImageView iv_head;
	private CheckBox cb_msg_push;
	private TextView tv_cache_size;

	/**
	 * In-memory copy of the stored push setting; it and the checkbox are changed together on every
	 * toggle.
	 */
	private boolean isPush;

	private HBApplication application;

	@Override
	public void setView() {
		setContentView(R.layout.activity_set);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();

		isPush = CommonSharedPrefer.getPush(this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);
		tv_title_middle.setText("设置");
		iv_title_right.setVisibility(View.GONE);

		rl_account_manage = (RelativeLayout) findViewById(R.id.rl_account_manage);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		rl_msg_push = (RelativeLayout) findViewById(R.id.rl_msg_push);
		cb_msg_push = (CheckBox) findViewById(R.id.cb_msg_push);
		cb_msg_push.setChecked(isPush);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
		rl_help_info = (RelativeLayout) findViewById(R.id.rl_help_info);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_suggest_feedback = (RelativeLayout) findViewById(R.id.rl_suggest_feedback);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		rl_account_manage.setOnClickListener(this);
		rl_msg_push.setOnClickListener(this);
		rl_clear_cache.setOnClickListener(this);
		rl_help_info.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_suggest_feedback.setOnClickListener(this);

		// Measuring the folder can be slow, so it runs off the main thread; the label is only
		// touched through setHandler.
		new Thread() {
			public void run() {
				String fileSize = FileSizeUtil
						.getAutoFileOrFilesSize(CommonConfig.FILE_PATH_BASE
								+ "/loader");
				Message msg = new Message();
				msg.obj = fileSize;
				setHandler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_account_manage:
			if (application.mLoginBean == null) {
				IntentUtil.getIntentUtilInstance().goLoginPage(this);
			} else {
				Intent intent = new Intent(this, AccountActivity.class);
				ScreenManager.getScreenManager().StartPage(this, intent, true);
			}
			break;
		case R.id.rl_msg_push:
			// Both branches update the flag, the checkbox, the push service and the stored
			// preference in the same order, so all four agree after each tap.
			if (isPush) {
				isPush = false;
				cb_msg_push.setChecked(isPush);
				JPushInterface.stopPush(this);
				CommonSharedPrefer.setPush(this, isPush);
			} else {
				isPush = true;
				cb_msg_push.setChecked(isPush);
				JPushInterface.resumePush(this);
				CommonSharedPrefer.setPush(this, isPush);
			}
			break;
		case R.id.rl_clear_cache:
			DialogUtil.getDialogUtilInstance().showGeneralDialog(this,
					R.string.clear_cache, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog is dismissed before the delete, which then runs on the
							// main thread.
							DialogUtil.getDialogUtilInstance().dismissDialog();
							clearCache();
							// The label is set straight to zero instead of measuring the folder
							// again.
							tv_cache_size.setText("0KB");
						}
					});
			break;
		case R.id.rl_help_info:
			IntentUtil.getIntentUtilInstance().goTipPage(this, true);
			break;
		case R.id.rl_about:
			IntentUtil.getIntentUtilInstance().goVersionPage(this);
			break;
		case R.id.rl_suggest_feedback:
			 // Opens the feedback screen from the Umeng feedback library.
			 FeedbackAgent agent = new FeedbackAgent(this);
		     agent.startFeedbackActivity();
			break;
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		}
	}

	/**
	 * Deletes everything under the same loader folder whose size initAction measures.
	 */
	protected void clearCache() {
		FileUtil.deleteAll(CommonConfig.FILE_PATH_BASE
				+ "/loader");
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (application.mLoginBean == null) {
			rl_account_manage.setVisibility(View.GONE);
		} else {
			rl_account_manage.setVisibility(View.VISIBLE);

			ImageLoader.getInstance().displayImage(application.mLoginBean.Head,
					iv_head,
					ImageLoaderUtil.getImageLoaderUtilInstance().options);
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may set the
	 * label; msg.obj must be the size String.
	 */
	private Handler setHandler = new Handler() {

		public void handleMessage(Message msg) {
			tv_cache_size.setText((String) msg.obj);
		}
	};

}
