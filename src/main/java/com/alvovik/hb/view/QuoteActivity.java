package com.alvovik.hb.view;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.entity.QuoteBean;
import com.alvovik.hb.http.control.SendControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.SendInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;

/**
 * 引用回复
 * Opened by PostContentActivity (the page's quoteRevert) with the extra "Quote"; the caller
 * requires a login.
 */
public class QuoteActivity extends BaseActivity implements View.OnClickListener, SendInf {
	private HBApplication application;
	private LoginBean mLoginBean;

	/** 引用的回复: quote is its pid, beforeQuote its text */
	private QuoteBean mQuoteBean;

	//布局
	private TextView tv_title_right;
	private TextView tv_quote;
	private EditText et_content;
	private TextView tv_album;
	private TextView tv_camera;

	private SendControl mSendControl;
	private SendPhotoHelper mSendPhotoHelper;

	@Override
	public void setView() {
		setContentView(R.layout.activity_quote);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mLoginBean = application.mLoginBean;
		mSendControl = new SendControl(this);

		mQuoteBean = getIntent().getExtras().getParcelable("Quote");
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("引用回复");
		iv_title_right.setVisibility(View.GONE);
		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("发送");

		tv_quote = (TextView) findViewById(R.id.tv_quote);
		tv_quote.setText(mQuoteBean.beforeQuote);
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
			String content = et_content.getText().toString().trim();
			if (content.length() == 0) {
				showToast("内容不能为空");
			} else {
				showProgress(R.string.loading_send);
				mSendControl.doQuotePostRequest(content, mQuoteBean.quote, mQuoteBean.beforeQuote,
						CommonSharedPrefer.getString(this, "City"), mLoginBean.UserId, mLoginBean.Account,
						mQuoteBean.postId, mSendPhotoHelper.imagePaths);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
