/*
 * Displays one forum post as a web page inside a WebView and wires the page's script, the bottom
 * bar and a four-entry pop menu back into native screens. initParam reads the post from the
 * intent, saves it and a read record locally, and copies its id and favorite and praise flags into
 * fields. initView and initAction then build the views, menu and listeners, and initAction loads
 * the first page, so they must run after initParam. Menu check flags, the current page and the
 * login state together decide the query string that loadWebView sends. Favorite and praise
 * requests reply through doCollCallback and doPraiseCallback, which update the shared post bean
 * and the UI.
 */
package com.alvovik.hb.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alvovik.hb.R;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.entity.QuoteBean;
import com.alvovik.hb.http.control.CollControl;
import com.alvovik.hb.http.control.PraiseControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.ReportBean;
import com.alvovik.hb.http.model.inf.CollInf;
import com.alvovik.hb.http.model.inf.PraiseInf;
import com.alvovik.hb.http.model.util.GsonUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.PostDao;
import com.alvovik.hb.sqlite.dao.ReadDao;
import com.alvovik.hb.sqlite.entity.ReadBean;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.CustomProgressDialog;
import com.alvovik.hb.view.dialog.PageEditDialog;
import com.alvovik.hb.view.dialog.ShareDialog;
import com.alvovik.hb.view.widget.PopMenu;
import com.alvovik.hb.view.widget.bean.MenuBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements CollInf and PraiseInf so that CollControl and PraiseControl, both built with this
 * activity, can hand their request results back to doCollCallback and doPraiseCallback.
 */
public class PostContentActivity extends BaseActivity implements View.OnClickListener, CollInf, PraiseInf{

	private WebView wv_post_content;
	private CollControl mCollControl;
	private PraiseControl mPraiseControl;
	private ImageView iv_guide_content,iv_praise;//引导图标
	private LinearLayout ll_revert;// 回帖布局
	private ImageView iv_share;
	private List<MenuBean> menuBeans;
	private Intent mIntent;
	private PageEditDialog mPageEditDialog;
	private ShareDialog mShareDialog;
	private PopMenu mPopMenu;
	private HBApplication application;
	/**
	 * page is the page asked for in the next load: initAction sets it to 1, the jump dialog
	 * changes it, and defaultPage resets it. postColl and postPraise start as the post bean's
	 * flags, where 0 means off, and change only in the request callbacks.
	 */
	private int page,postColl,postPraise;
	private String postId;
	private PostDao mPostDao;
	private PostBean mPostBean;
	private ReadDao mReadDao;
	
	/**
	 * True once the guide overlay has been dismissed for this class and this app version, since
	 * the preference key joins "Guide", the class name and the version.
	 */
	private boolean isGuide;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_post_content);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		// The launching intent must carry a Parcelable post under "Post"; the id, the flags and
		// TotalPage all come from this bean.
		mPostBean = getIntent().getExtras().getParcelable("Post");
		mPostDao = new PostDao(this);
		// The bean is stamped with the current time before creOrUpPost, so its local record
		// carries the moment it was last opened.
		mPostBean.timeStamp = System.currentTimeMillis();
		mPostDao.creOrUpPost(mPostBean);
		postId = mPostBean.PostId;
		postColl = mPostBean.isColl;
		postPraise = mPostBean.isPraise;
		mCollControl = new CollControl(this);
		mPraiseControl = new PraiseControl(this);
		isGuide = CommonSharedPrefer.getBoolean(this, "Guide" + this.getClass().getName() + CommonSharedPrefer.getVersion(this));
		mReadDao = new ReadDao(this);
		mReadDao.creOrUpRead(new ReadBean(postId, System.currentTimeMillis()));
		ShareSDK.initSDK(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		iv_title_right.setImageResource(R.drawable.more);
		wv_post_content = (WebView) findViewById(R.id.wv_post_content);
		wv_post_content.requestFocus();
		// Progress 0 shows the progress dialog and anything above 80 hides it, so the dialog
		// closes shortly before loading ends; values from 1 to 80 change nothing.
		wv_post_content.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (0 == progress) {
					showProgress();
				} else if (progress > 80) {
					hideProgress();
				}
			}
		});
		// Returning false leaves every key event unconsumed, so the back key still reaches
		// onKeyDown.
		wv_post_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		WebSettings webSettings = wv_post_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		// Page script reaches the bridge object as jsObj; on current Android versions only its
		// @JavascriptInterface methods can be called.
		wv_post_content.addJavascriptInterface(getJsObject(), "jsObj");
		
		ll_revert = (LinearLayout) findViewById(R.id.ll_revert);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_praise = (ImageView) findViewById(R.id.iv_praise);
		// 0 means not yet praised; any other value shows the already-praised icon.
		if (postPraise == 0) {
			iv_praise.setImageResource(R.drawable.praise_selector);
		}else {
			iv_praise.setImageResource(R.drawable.praise_already);
		}
		
		mPopMenu = new PopMenu(this);
		// Menu order is fixed: index 0 is favorite, 1 is author only, 2 is jump page and 3 is
		// reverse order. Other methods reach entries by these indices, so reordering the list
		// breaks them.
		menuBeans = new ArrayList<MenuBean>();
		menuBeans.add(new MenuBean(R.drawable.menu_coll, "收藏", false));
		menuBeans.add(new MenuBean(R.drawable.menu_master, "楼主", false));
		menuBeans.add(new MenuBean(R.drawable.menu_jump, "跳页", false));
		menuBeans.add(new MenuBean(R.drawable.menu_rank, "倒序", false));
		mPopMenu.setList(menuBeans);
		
		// setColl writes into menuBeans and mPopMenu, so it has to come after both are built.
		setColl(postColl);
		
		iv_guide_content = (ImageView) findViewById(R.id.iv_guide_content);
		if(!isGuide){
			iv_guide_content.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Builds the query from the current state: tid, uid only when logged in, type desc or asc from
	 * menu entry 3, Author 1 or 0 from entry 1, and page only when it lies within 1..TotalPage.
	 * Example: page 3 of 5 with reverse order on gives tid, type=desc, Author=0, page=3; page 0 or
	 * 6 would leave page out.
	 */
	private void loadWebView(){
		RequestParams params = new RequestParams();
		params.put("tid", postId);
		if(application.mLoginBean != null){
			params.put("uid", application.mLoginBean.UserId);
		}
		if(menuBeans.get(3).isCheck){
			params.put("type", "desc");
		}else {
			params.put("type", "asc");
		}
		if(menuBeans.get(1).isCheck){
			params.put("Author", 1);
		}else {
			params.put("Author", 0);
		}
		if (page > 0 && page <= mPostBean.TotalPage) {
			params.put("page", page);
		}

		String postUrl = AsyncHttpClient.getUrlWithQueryString(false, "http://bbs.forum.example/m/readapp.php", params);
		wv_post_content.loadUrl(postUrl);
	}
	
	/**
	 * Anonymous bridge object whose annotated methods page script calls. They read the enclosing
	 * activity's fields, such as application, postId and mPostBean, directly.
	 */
	private Object getJsObject(){
		return new Object() {
			//到底提示
			@JavascriptInterface  
	        public void showEnd(){  
	        	showToast("已经到最底了");
	        }
			//查看大图
			@JavascriptInterface  
	        public void showImage(String[] strArr, final int position) { 
				// The array from script is wrapped as a list here, and goImagePage turns it back
				// into an array for the gallery.
				goImagePage(position, Arrays.asList(strArr));
	        }  
			//申请活动报名
	        @JavascriptInterface  
	        public void apply(String actmid, String moneyStr, String personSumStr) {
	        	// Same login gate as the other bridge actions: with no login bean the user is sent
	        	// to the login page and the action is dropped.
	        	if (application.mLoginBean == null) {
	        		IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
				}else {
					float money = Float.valueOf(moneyStr);
					// 1000 stays as the person limit when personSumStr is not a valid integer.
					int personSum = 1000;
					try {
						personSum = Integer.valueOf(personSumStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					goApplyPage(actmid, money, personSum);
				}
	        } 
	        
	        //跳转到个人主页
			@JavascriptInterface  
	        public void showUser(String userId) {  
				IntentUtil.getIntentUtilInstance().goUserInfoPage(PostContentActivity.this, userId);  
	        }  

			//查看点赞用户
			@JavascriptInterface  
	        public void showPraiseUser() {  
				goPraiseUserPage(postId);
	        }  
	        
	      //引用回复
	        @JavascriptInterface  
	        public void quoteRevert(String quote, String beforeQuote) {  
	        	if (application.mLoginBean == null) {
	        		IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
				}else {
					goQuotePage(new QuoteBean(quote,beforeQuote, postId));
				}
	        }  
	        
	        //回帖举报
	        @JavascriptInterface  
	        public void report(String reportUserId,String reportUserHead,String reportUserAccount,String reportContent, String pid) {  
	        	if (application.mLoginBean == null) {
	        		IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
	        	}else {
	        		goReportPage(new ReportBean(postId,reportUserId, reportUserHead, reportUserAccount, reportContent, pid));
	        	}
	        }  
			
            @JavascriptInterface
			public String vote() {
            	if(application.mLoginBean != null){
            		return GsonUtil.getGsonInstance().toLogin(application.mLoginBean);
            	}
				IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
            	return null;
			}
			
            @JavascriptInterface  
            protected void showProgress(String msg) {
    			if (mProgressView == null) {
    				mProgressView = new CustomProgressDialog(PostContentActivity.this);
    			}
    			mProgressView.setText(msg);
    			if (!mProgressView.isShowing()) {
    				mProgressView.show();
    			}
    		}

            @JavascriptInterface  
            protected void hideProgress() {
    			if (mProgressView != null && mProgressView.isShowing()) {
    				mProgressView.dismiss();
    			}
    		}
            
            @JavascriptInterface  
    		public void showToast(String text) {
    			Toast.makeText(PostContentActivity.this, text, Toast.LENGTH_SHORT).show();
    		}
            
            @JavascriptInterface  
            public void html(String title, String url) {
            	// A null or empty url is ignored before the login check, so it never leads to the
            	// login page.
            	if (url == null || url.length() == 0) {
    				return;
    			}
            	if (application.mLoginBean == null) {
            		IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
				}else {
					IntentUtil.getIntentUtilInstance().goHtmlContentPage(PostContentActivity.this, mPostBean, title, url);
				}
			}
	    };
	}
	
	
	//引用回帖
	protected void goQuotePage(QuoteBean quoteBean) {
		// Sends the quote bean to QuoteActivity under "Quote"; the other go*Page methods below
		// follow the same Bundle and StartPage pattern.
		Intent intent = new Intent(PostContentActivity.this, QuoteActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("Quote", quoteBean);
		intent.putExtras(bundle);
		ScreenManager.getScreenManager().StartPage(PostContentActivity.this, intent, true);
	}
	
	//回帖举报
	protected void goReportPage(ReportBean report) {
		Intent intent = new Intent(PostContentActivity.this, ReportActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("Report", report);
		intent.putExtras(bundle);
		ScreenManager.getScreenManager().StartPage(PostContentActivity.this, intent, true);
	}
	
	//主题点赞用户列表
	private void goPraiseUserPage(String postId) {
		Intent intent = new Intent(PostContentActivity.this, PraiseUserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("PostId", postId);
		intent.putExtras(bundle);
		ScreenManager.getScreenManager().StartPage(PostContentActivity.this, intent, true);
	}
	
	//跳转到申请活动页面
	protected void goApplyPage(String actmid, float applyMoney, int applyPersonSum) {  
        // Reuses the mIntent field rather than a local, like goRevertPage does.
        mIntent = new Intent(PostContentActivity.this, ApplyActivity.class);  
        Bundle mBundle = new Bundle();
        mBundle.putString("PostId", postId);
        mBundle.putString("ApplyActmid", actmid);
        mBundle.putFloat("ApplyMoney", applyMoney);
        mBundle.putInt("ApplyPersonSum", applyPersonSum);
        mIntent.putExtras(mBundle);
        ScreenManager.getScreenManager().StartPage(PostContentActivity.this, mIntent, true);
    }  
	
	
	

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void initAction() {
		// Every bar button shares this activity's onClick, which tells them apart by view id.
		iv_title_left.setOnClickListener(this);
		iv_title_right.setOnClickListener(this);
		ll_revert.setOnClickListener(this);
		iv_share.setOnClickListener(this);
		iv_praise.setOnClickListener(this);
		if(!isGuide){
			iv_guide_content.setOnClickListener(this);
		}
		
		mPopMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the menuBeans indices set in initView.
				switch (position) {
				case 0:
					// Returning here skips the dismiss at the bottom, which keeps the menu open
					// while logged out.
					if (application.mLoginBean == null) {
						IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
						// 未登录时菜单保持打开
						return;
					}else {
						// Action 2 is sent when the post is already a favorite and 1 otherwise.
						// postColl itself flips only after a successful reply in doCollCallback.
						if (postColl == 1) {
							mCollControl.doCollPostRequest(application.mLoginBean.UserId, application.mLoginBean.Account, postId, 2);
						}else {
							mCollControl.doCollPostRequest(application.mLoginBean.UserId, application.mLoginBean.Account, postId, 1);
						}
					}
					break;
				case 1:// 楼主
					// switchMaster resets page and order first, so the author-only filter always
					// reloads from page 1 in ascending order.
					switchMaster();
					loadWebView();
					break;
				case 2:// 跳页
					// The dialog does its own reload when a valid page is confirmed; only the menu
					// closes here.
					showPageDialog();
					break;
				case 3:// 倒序
					switchOrder();
					loadWebView();
					break;

				default:
					break;
				}
				mPopMenu.dismiss();
			}
		});

		// page becomes 1 before the first load, so the page parameter is sent whenever TotalPage
		// is at least 1.
		page = 1;
		loadWebView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_revert:
			if (application.mLoginBean == null) {
				IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
			}else {
				goRevertPage();
			}
			break;
		case R.id.iv_share:
			showShareDialog();
			break;
		case R.id.iv_praise:
			if (application.mLoginBean == null) {
				IntentUtil.getIntentUtilInstance().goLoginPage(PostContentActivity.this);
			}else {
				mPraiseControl.doPraiseRequest(postId, application.mLoginBean.UserId, application.mLoginBean.Account, application.mLoginBean.Head);
			}
			break;
		case R.id.iv_guide_content:
			// isGuide stays false in memory, but the flag is stored, so the overlay is not shown
			// on the next launch of this version.
			iv_guide_content.setVisibility(View.GONE);
			if (!isGuide) {
				CommonSharedPrefer.putBoolean(this, "Guide" + this.getClass().getName() + CommonSharedPrefer.getVersion(this), true);
			}
			break;
		case R.id.iv_title_left:
			// Same exit path as the hardware back key in onKeyDown. After finishing, if
			// ScreenManager still reports this activity on top, the main page is opened with
			// reload.
			ScreenManager.getScreenManager().goBackPage();
			finish();
			if(ScreenManager.getScreenManager().isTop(PostContentActivity.this)){
				IntentUtil.getIntentUtilInstance().goMainPageNeedLoad(PostContentActivity.this);
			}
			break;
		case R.id.iv_title_right:
			mPopMenu.showAsDropDown(v);
			break;
		default:
			break;
		}
	}

	private void goRevertPage() {
		mIntent = new Intent(PostContentActivity.this, RevertActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("PostId", postId);
		mIntent.putExtras(mBundle);
		ScreenManager.getScreenManager().StartPage(PostContentActivity.this, mIntent, true);
	}

	/**
	 * 话题收藏接口回调
	 */
	@Override
	public void doCollCallback(BaseBean baseBean) {
		// On ReturnCode 200 the favorite flag flips in both the local field and the application's
		// post bean, and the menu entry follows. Any other reply only shows the server message, or
		// a no-data message when there is none.
		if (baseBean != null && baseBean.ReturnCode == 200) {
			if(postColl == 1){
				postColl = 0;
				application.mPostBean.isColl = 0;
			}else {
				postColl = 1;
				application.mPostBean.isColl = 1;
			}
			setColl(postColl);
			showToast(baseBean.ReturnMsg);
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}
	
	/**
	 * 0 shows the add-favorite icon and label; any other value shows the favorited icon, the "取消"
	 * label and a checked entry.
	 */
	private void setColl(int coll) {
		if (coll == 0) {
			menuBeans.get(0).menuIcon = R.drawable.menu_coll;
			menuBeans.get(0).menuText = "收藏";
			menuBeans.get(0).isCheck = false;
		} else {
			menuBeans.get(0).menuIcon = R.drawable.menu_coll_ed;
			menuBeans.get(0).menuText = "取消";
			menuBeans.get(0).isCheck = true;
		}
		mPopMenu.setList(menuBeans);
	}

	
	//查看大图
	protected void goImagePage(int position, List<String> list) {  
        String[] imgArr = new String[list.size()];
        list.toArray(imgArr);
        IntentUtil.getIntentUtilInstance().goImageGalleryPage(PostContentActivity.this, imgArr, position);
    } 
	
	/**
	 * 点赞接口回调
	 */
	@Override
	public void doPraiseCallback(BaseBean baseBean) {
		// 200 means the post is now praised and 201 that the praise was removed. Both update the
		// flags and the icon, then call the page's showZan with the post id on the UI thread so
		// the page can redraw its praise display. Other codes only show a message.
		if (baseBean != null && baseBean.ReturnCode == 200) {
			application.mPostBean.isPraise = 1;
			postPraise = 1;
			iv_praise.setImageResource(R.drawable.praise_already);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					wv_post_content.loadUrl("javascript: showZan(" + postId + ")");
				}
			});
			
		} else if (baseBean != null && baseBean.ReturnCode == 201) {
			application.mPostBean.isPraise = 0;
			postPraise = 0;
			iv_praise.setImageResource(R.drawable.praise_selector);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					wv_post_content.loadUrl("javascript: showZan(" + postId + ")");	
				}
			});
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}

	/**
	 * 跳页
	 * 
	 */
	private void showPageDialog() {

		// The dialog is built once; on reuse clearEdit empties the old input.
		if (mPageEditDialog == null) {
			mPageEditDialog = new PageEditDialog(this);
		} else {
			mPageEditDialog.clearEdit();
		}

		// For example, on page 3 of 10 the label reads "当前3/10页".
		mPageEditDialog.setPage("当前" + page + "/" + mPostBean.TotalPage + "页");
		mPageEditDialog.setOnLeftButtonClickListener("确定", null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This local shadows the field and stays 1 when the input is not an integer, so
				// text like "abc" jumps to page 1. An input of 12 with TotalPage 10 fails the
				// range check, shows no_page and leaves the dialog open.
				int page = 1;
				try {
					page = Integer.valueOf(mPageEditDialog.et_page.getText().toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				if (page >= 1 && page <= mPostBean.TotalPage) {
					// The field has to be set before loadWebView, which reads it to add the page
					// parameter.
					PostContentActivity.this.page = page;
					setPage(page);
					loadWebView();
					mPageEditDialog.dismiss();
				} else {
					showToast(R.string.no_page);
				}
			}
		});
		mPageEditDialog.setOnRightButtonClickListener("取消", null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPageEditDialog.dismiss();
			}
		});

		mPageEditDialog.show();
	}
	
	//恢复原始跳页状态
	private void defaultPage(){
		if(page != 1){
			menuBeans.get(2).menuIcon = R.drawable.menu_jump;
			menuBeans.get(2).isCheck = false;
			mPopMenu.setList(menuBeans);
		}
		page = 1;
	}
	
	//设置跳页按钮状态
	private void setPage(int page){
		// Jumping to a page clears author-only and reverse order, so jump, author-only and reverse
		// are never active together; page 1 counts as unjumped.
		defaultMaster();//恢复楼主状态
		defaultOrder();//恢复倒序状态
		if(page == 1){
			menuBeans.get(2).menuIcon = R.drawable.menu_jump;//恢复跳转UI
			menuBeans.get(2).isCheck = false;
		}else{
			menuBeans.get(2).menuIcon = R.drawable.menu_jump_ed;//改变跳转UI
			menuBeans.get(2).isCheck = true;
		}
		mPopMenu.setList(menuBeans);
	}
	
	//切换楼主状态
	private void switchMaster(){
		
		// Toggling author-only resets the page to 1 and turns reverse order off before the toggle.
		defaultPage();//恢复原始跳页状态
		defaultOrder();//恢复倒序状态
		
		if(menuBeans.get(1).isCheck){
			menuBeans.get(1).menuIcon = R.drawable.menu_master;//恢复楼主UI
			menuBeans.get(1).isCheck = false;
		}else{
			menuBeans.get(1).menuIcon = R.drawable.menu_master_ed;//改变楼主UI
			menuBeans.get(1).isCheck = true;
		}
		mPopMenu.setList(menuBeans);
	}
	
	//恢复原始楼主状态
	private void defaultMaster(){
		if(menuBeans.get(1).isCheck){
			menuBeans.get(1).menuIcon = R.drawable.menu_master;//恢复楼主UI
			menuBeans.get(1).isCheck = false;
			mPopMenu.setList(menuBeans);
		}
	}
	
	//切换倒序状态
	private void switchOrder(){
		
		// Toggling reverse order resets author-only and the page to 1 before the toggle.
		defaultMaster();//恢复楼主状态
		defaultPage();//恢复原始跳页状态
		
		if(menuBeans.get(3).isCheck){
			menuBeans.get(3).menuIcon = R.drawable.menu_rank;//恢复倒序UI
			menuBeans.get(3).isCheck = false;
		}else{
			menuBeans.get(3).menuIcon = R.drawable.menu_rank_ed;//改变倒序UI
			menuBeans.get(3).isCheck = true;
		}
		mPopMenu.setList(menuBeans);
	}
	
	//恢复原始倒序状态
	private void defaultOrder(){
		// Calls setList only when the entry was checked, which avoids refreshing the menu
		// needlessly.
		if(menuBeans.get(3).isCheck){
			menuBeans.get(3).menuIcon = R.drawable.menu_rank;//恢复倒序UI
			menuBeans.get(3).isCheck = false;
			mPopMenu.setList(menuBeans);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// The back key is consumed by returning true and takes the same exit path as the title
		// back button; every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回处理
			ScreenManager.getScreenManager().goBackPage();
			finish();
			if(ScreenManager.getScreenManager().isTop(PostContentActivity.this)){
				IntentUtil.getIntentUtilInstance().goMainPageNeedLoad(PostContentActivity.this);
			}
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}
	
	/**
	 * 显示分享对话框
	 */
	protected void showShareDialog() {
		// The share dialog is built once around mPostBean and reused on later taps.
		if (mShareDialog == null) {
			mShareDialog = new ShareDialog(PostContentActivity.this, mPostBean);
		}
		mShareDialog.show();
	}
}
