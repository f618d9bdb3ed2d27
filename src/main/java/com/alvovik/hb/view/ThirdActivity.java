/*
 * Shows a third-party account's profile, read from the "Third" intent extra, and logs in with it
 * when the title-bar text button is tapped. The login request goes through LoginControl, and its
 * answer returns in doLoginCallback. On ReturnCode 200 the callback saves the login preferences,
 * stores the user locally with thirdType as login name and openId as password, publishes the bean
 * on the application, and opens the main page. initView reads mThirdBean, so initParam must have
 * run before it.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.LoginControl;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.entity.ThirdBean;
import com.alvovik.hb.http.model.inf.LoginInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ThirdActivity extends BaseActivity implements android.view.View.OnClickListener, LoginInf {
	
	private ImageView iv_third_head;
	private TextView tv_third_name;
	private TextView tv_third_sex;
	private TextView tv_title_right;
	
	private ThirdBean mThirdBean;
	private LoginControl mLoginControl;
	private UserDao mUserDao;
	private HBApplication application;

	@Override
	public void setView() {
		setContentView(R.layout.activity_third);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		// The activity has to be started with a parcelable ThirdBean under the key "Third"; every
		// later method reads mThirdBean.
		mThirdBean = getIntent().getExtras().getParcelable("Third");
		mLoginControl = new LoginControl(this);
		mUserDao = new UserDao(this);
	}

	@Override
	public void initView() {
		
		// The shared title bar is reused: a back icon on the left, and the right image hidden in
		// favour of a text button that starts the login.
		iv_title_left.setImageResource(R.drawable.back_selector);
		
		tv_title_middle.setText("用户信息");
		
		iv_title_right.setVisibility(View.GONE);
		
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("登录");
		
		iv_third_head = (ImageView) findViewById(R.id.iv_third_head);
		ImageLoader.getInstance().displayImage(mThirdBean.icon, iv_third_head);
		
		tv_third_name = (TextView) findViewById(R.id.tv_third_name);
		tv_third_name.setText(mThirdBean.name);
		
		tv_third_sex = (TextView) findViewById(R.id.tv_third_sex);
		// Only sex == 1 shows the male label; any other value, 0 included, shows the female label.
		tv_third_sex.setText(mThirdBean.sex == 1 ? "男" : "女");
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
			case R.id.iv_title_left:
				// Both this button and the hardware back key call goBackPage; only this path also
				// calls finish() directly.
				ScreenManager.getScreenManager().goBackPage();
				finish();
				break;
				
			case R.id.tv_title_right:
				// The progress shown here is hidden at the end of doLoginCallback, whichever
				// branch it takes.
				showProgress(R.string.loading_login);
				mLoginControl.doThirdRequest(mThirdBean.thirdType, mThirdBean.icon, mThirdBean.name, mThirdBean.sex, mThirdBean.openId, mThirdBean.token, mThirdBean.openIdApp);
				break;

			default:
				break;
			
		}
	}

	@Override
	public void doLoginCallback(LoginBean loginBean) {
		
		// Checked in order: 200 logs in, and 201 shows the account/password error. Otherwise a
		// non-empty ReturnMsg is shown as is, and a null bean or empty message falls through to
		// the no-network dialog.
		if (loginBean != null && loginBean.ReturnCode == 200) {
			
			saveLogin();
			
			// The server bean is overwritten before it is stored, so the local user row holds the
			// same strings saveLogin wrote. For example, thirdType 2 is stored as "2", and openId
			// becomes the password.
			loginBean.loginName = String.valueOf(mThirdBean.thirdType);
			loginBean.Password = String.valueOf(mThirdBean.openId);
			
			mUserDao.creOrUpUser(loginBean);
			
			application.mLoginBean = loginBean;
			
			IntentUtil.getIntentUtilInstance().goMainPage(this);
			
		} else if (loginBean != null && loginBean.ReturnCode == 201) {
			DialogUtil.getDialogUtilInstance().showCancelDialog(this, R.string.account_password_error);
		} else if (loginBean != null && loginBean.ReturnMsg != null && loginBean.ReturnMsg.length() > 0) {
			DialogUtil.getDialogUtilInstance().showCancelDialog(this, loginBean.ReturnMsg);
		} else {
			DialogUtil.getDialogUtilInstance().showNoNetworkDialog(this);
		}
		
		hideProgress();
	}
	
	private void saveLogin() {
		// Writes the same thirdType string and openId that doLoginCallback copies into the stored
		// user bean.
		CommonSharedPrefer.saveLogin(this, 2, String.valueOf(mThirdBean.thirdType), mThirdBean.openId, true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
