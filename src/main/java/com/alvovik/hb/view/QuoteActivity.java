package com.alvovik.hb.view;

import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.entity.QuoteBean;

/**
 * 引用回复
 * Opened by PostContentActivity (the page's quoteRevert) with the extra "Quote"; the caller
 * requires a login. A reply that shows and sends the quoted one.
 */
public class QuoteActivity extends RevertActivity {
	/** 引用的回复: quote is its pid, beforeQuote its text */
	private QuoteBean mQuoteBean;

	@Override
	public void setView() {
		setContentView(R.layout.activity_quote);
	}

	@Override
	public void initParam() {
		super.initParam();
		mQuoteBean = getIntent().getExtras().getParcelable("Quote");
	}

	@Override
	public void initView() {
		super.initView();
		tv_title_middle.setText("引用回复");
		((TextView) findViewById(R.id.tv_quote)).setText(mQuoteBean.beforeQuote);
	}

	@Override
	protected void send(String content) {
		mSendControl.doQuotePostRequest(content, mQuoteBean.quote, mQuoteBean.beforeQuote,
				CommonSharedPrefer.getString(this, "City"), mLoginBean.UserId, mLoginBean.Account,
				mQuoteBean.postId, mSendPhotoHelper.imagePaths);
	}
}
