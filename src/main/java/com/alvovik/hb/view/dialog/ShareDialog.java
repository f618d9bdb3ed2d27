/*
 * Share sheet for one post: initParam derives the link, title, text and image from the PostBean,
 * and each platform icon builds the matching ShareSDK ShareParams and starts sharing. The dialog
 * is itself the PlatformActionListener; its callbacks post result codes to shareHandler, which
 * shows a toast through ToastUtil. The window is sized to 80% of screen width, centered and
 * animated.
 */
package com.alvovik.hb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.util.ScreenUtil;
import com.alvovik.hb.view.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ShareDialog extends Dialog implements PlatformActionListener{
	
	/**
	 * Used for screen width, the app name and the result toasts.
	 */
	private Context mContext;
	private PostBean mPostBean;
	
	private String shareUrl;
	private String shareTitle;
	private String shareText;
	private String shareImg;
	
	private ImageView iv_share_moments;
	private ImageView iv_share_wechat;
	private ImageView iv_share_sina;
	private ImageView iv_share_qzone;
	private ImageView iv_share_qq;
	private ImageView iv_share_cancel;

	public ShareDialog(Context context, PostBean bean) {
		super(context, R.style.ShareDialog);
		// The content view must be set before initView, or findViewById finds nothing.
		this.setContentView(R.layout.dialog_share);
		this.setCanceledOnTouchOutside(true);
		mContext = context;
		// Assigned before initParam, which reads its fields, so bean must not be null.
		mPostBean = bean;
		initParam();
		initView();
		initAction();
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		// For example, a 1080-pixel-wide screen gives a width of 864 pixels.
		wl.width = (int) (ScreenUtil.getScreenWidth(mContext) * 0.8);
		getWindow().setAttributes(wl);
		getWindow().setGravity(Gravity.CENTER);
		getWindow().setWindowAnimations(R.style.DialogAnim);
	}
	
	private void initParam(){
		RequestParams params = new RequestParams();
		params.put("tid", mPostBean.PostId);
		params.put("type", "asc");
		// Appends tid and type=asc as query params to the base URL; false means the URL is not
		// encoded.
		shareUrl = AsyncHttpClient.getUrlWithQueryString(false,"http://bbs.forum.example/m/readappshare.php",params);
		shareTitle = mPostBean.PostTitle;
		// For example, title T in section S gives T分享自【S】.
		shareText = mPostBean.PostTitle + "分享自【" + mPostBean.sectionName + "】";
		// Takes the first ';'-separated entry, e.g. "a.jpg;b.jpg" gives "a.jpg"; a null or empty
		// PostImg uses the default image.
		if(null != mPostBean.PostImg && mPostBean.PostImg.length() > 0){
			String[] imgArr = mPostBean.PostImg.split(";");
			// split never returns null, but for a string of only separators, such as ";", it
			// returns an empty array, which falls back to the default image.
			if(null != imgArr && imgArr.length > 0){
				shareImg = imgArr[0];
			}else{
				shareImg = "http://img.forum.example/2015-11-26/548c5cyy.png";
			}
		}else{
			shareImg = "http://img.forum.example/2015-11-26/548c5cyy.png";
		}
	}

	private void initView() {
		iv_share_moments = (ImageView) findViewById(R.id.iv_share_moments);
		iv_share_wechat = (ImageView) findViewById(R.id.iv_share_wechat);
		iv_share_sina = (ImageView) findViewById(R.id.iv_share_sina);
		iv_share_qzone = (ImageView) findViewById(R.id.iv_share_qzone);
		iv_share_qq = (ImageView) findViewById(R.id.iv_share_qq);
		iv_share_cancel = (ImageView) findViewById(R.id.iv_share_cancel);
	}

	private void initAction() {
		iv_share_moments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each icon dismisses first and then shares; the dialog still gets the callbacks
				// afterwards because it is set as the platform's listener.
				ShareDialog.this.dismiss();
				WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
				sp.setTitle(shareTitle);
				sp.setText(shareText);
				sp.setImageUrl(shareImg);
				sp.setUrl(shareUrl);
				// Shares as a web page built from the title, text, image and URL.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform moments = ShareSDK.getPlatform(WechatMoments.NAME);
				moments.setPlatformActionListener(ShareDialog.this);
				moments.share(sp);
			}
		});
		iv_share_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setTitle(shareTitle);
				sp.setText(shareText);
				sp.setImageUrl(shareImg);
				sp.setUrl(shareUrl);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.setPlatformActionListener(ShareDialog.this);
				wechat.share(sp);
			}
		});
		iv_share_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				// This platform gets no separate URL field, so the link is appended directly to
				// the text.
				sp.setText(shareText + shareUrl);
				sp.setImageUrl(shareImg);
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				sina.setPlatformActionListener(ShareDialog.this);
				sina.share(sp);
			}
		});
		iv_share_qzone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.setTitle(shareTitle);
				sp.setTitleUrl(shareUrl);
				sp.setText(shareText);
				sp.setImageUrl(shareImg);
				// QZone also takes the app name as the site and a fixed site URL.
				sp.setSite(mContext.getString(R.string.app_name));
				sp.setSiteUrl("http://bbs.forum.example/");
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				qzone.setPlatformActionListener(ShareDialog.this);
				qzone.share(sp);
			}
		});
		iv_share_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.setTitle(shareTitle);
				sp.setTitleUrl(shareUrl);
				sp.setText(shareText);
				sp.setImageUrl(shareImg);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.setPlatformActionListener(ShareDialog.this);
				qq.share(sp);
			}
		});
		iv_share_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareDialog.this.dismiss();
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so messages run on the thread that created the
	 * dialog, whatever thread the callbacks come from. Code 0 is an error with a long toast; 1 is
	 * complete and 2 is cancel, both with short toasts.
	 */
	public Handler shareHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.getToastUtilInstance().showImageToast(mContext, R.drawable.share_cancel_error, R.string.share_error, true);
				break;
			case 1:
				ToastUtil.getToastUtilInstance().showImageToast(mContext, R.drawable.share_complete, R.string.share_complete, false);
				break;
			case 2:
				ToastUtil.getToastUtilInstance().showImageToast(mContext, R.drawable.share_cancel_error, R.string.share_cancel, false);
				break;
			}
		}
	};
	/**
	 * Each callback only posts its code; the platform, action and data arguments are ignored.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		shareHandler.sendEmptyMessage(2);
	}
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		shareHandler.sendEmptyMessage(1);
	}
	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		shareHandler.sendEmptyMessage(0);
	}
}
