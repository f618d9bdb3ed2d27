/*
 * Reply page for one post: the user types text, may attach photos through SendPhotoHelper, and the
 * title-bar 发送 button sends both through SendControl. The result comes back in doSendCallback. The
 * login bean, SendControl and photo helper are protected, so a subclass's send can use them.
 */
package com.alvovik.hb.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.SendControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.SendInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;

/**
 * 回帖
 * Opened by PostContentActivity (回复) with the extra "PostId"; the caller requires a login.
 */
public class RevertActivity extends BaseActivity implements View.OnClickListener, SendInf {
	private HBApplication application;
	protected LoginBean mLoginBean;

	/**
	 * Id of the post being replied to, read once from the extra "PostId" and sent with every
	 * reply.
	 */
	private String postId;

	//布局
	private TextView tv_title_right;
	private EditText et_content;
	private TextView tv_album;
	private TextView tv_camera;

	protected SendControl mSendControl;
	protected SendPhotoHelper mSendPhotoHelper;

	@Override
	public void setView() {
		setContentView(R.layout.activity_revert);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mLoginBean = application.mLoginBean;
		mSendControl = new SendControl(this);

		postId = getIntent().getExtras().getString("PostId");
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("回复");
		iv_title_right.setVisibility(View.GONE);
		// The send button is a text view inside the shared title bar rl_title; the image slot on
		// the right is hidden so this one shows instead.
		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("发送");

		et_content = (EditText) findViewById(R.id.et_content);
		tv_album = (TextView) findViewById(R.id.tv_album);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		mSendPhotoHelper = new SendPhotoHelper(this, (LinearLayout) findViewById(R.id.ll_photo));
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_album.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		case R.id.tv_title_right:
			// Trimmed first, so text of only spaces or new lines counts as empty: "  " gives
			// length 0, a toast, and no request.
			String content = et_content.getText().toString().trim();
			if (content.length() == 0) {
				showToast("内容不能为空");
			} else {
				// The progress shown here is hidden again in doSendCallback, whatever the outcome.
				showProgress(R.string.loading_send);
				send(content);
			}
			break;
		case R.id.tv_album:
			mSendPhotoHelper.goAlbumPage();
			break;
		case R.id.tv_camera:
			mSendPhotoHelper.goCameraPage();
			break;
		}
	}

	/**
	 * 发送回复 (QuoteActivity sends it as a quote)
	 */
	protected void send(String content) {
		// The city comes from the shared preference "City"; imagePaths is the helper's list of
		// chosen file paths and is empty when no photo was added.
		mSendControl.doRevertPostRequest(content, CommonSharedPrefer.getString(this, "City"),
				mLoginBean.UserId, mLoginBean.Account, postId, mSendPhotoHelper.imagePaths);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The helper tells its album and camera results apart by its own request codes and ignores
		// any others.
		mSendPhotoHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doSendCallback(BaseBean baseBean) {
		hideProgress();
		// The page closes only on success. On failure it stays open so the reply can be sent again.
		if (baseBean != null && baseBean.ReturnCode == 200) {
			showToast("回复成功");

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
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// On back, ScreenManager is told first and the default key handling then closes the
			// page, as the back icon does with finish.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
