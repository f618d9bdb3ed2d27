/*
 * Registers a new account in two steps on one screen. Step 1 sends a verify code to the entered
 * number through VerifyControl. On success, the resend button counts down for two minutes and
 * "next" becomes clickable. "Next" checks that the number still matches the one the code was sent
 * to, then swaps the phone layout for the password layout. Step 2 checks the password and sends
 * the number, password and code through RegisterControl. doRegisterCallback saves the login to the
 * preferences and to UserDao, sets it on HBApplication and opens the main page.
 */
package com.alvovik.hb.view;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.RegisterControl;
import com.alvovik.hb.http.control.VerifyControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.RegisterInf;
import com.alvovik.hb.http.model.inf.VerifyInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.view.base.BaseActivity;

/**
 * 注册
 * Step 1 asks for the phone and its verify code, step 2 for the password. A successful register
 * logs the new user in as LoginActivity does.
 */
public class RegisterActivity extends BaseActivity implements OnClickListener, RegisterInf, VerifyInf {
	//布局
	private LinearLayout ll_phone, ll_password;
	private EditText et_phone, et_verCode, et_password, et_password_again;
	private Button btn_getVerCode, btn_phone_next, btn_register;

	/**
	 * Counts down the resend wait on btn_getVerCode. Only a successful verify reply starts it.
	 */
	private TimeCount mTimeCount;

	/** phoneOld: the number the code was sent to; phoneNew: the number at "next" */
	private String phoneOld, phoneNew, verifyCode, password;
	private HBApplication application;
	private VerifyControl mVerifyControl;
	private RegisterControl mRegisterControl;

	@Override
	public void setView() {
		setContentView(R.layout.activity_register);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mVerifyControl = new VerifyControl(this);
		mRegisterControl = new RegisterControl(this);

		//总共2分钟
		mTimeCount = new TimeCount(120000, 1000);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("注册");
		iv_title_right.setVisibility(View.GONE);

		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verCode = (EditText) findViewById(R.id.et_verCode);
		btn_getVerCode = (Button) findViewById(R.id.btn_getVerCode);
		btn_phone_next = (Button) findViewById(R.id.btn_phone_next);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
		btn_register = (Button) findViewById(R.id.btn_register);

		// Step 2 starts hidden; changeView is the only place that shows it.
		ll_password.setVisibility(View.GONE);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		btn_getVerCode.setOnClickListener(this);
		btn_phone_next.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// After setOnClickListener, which makes a view clickable: "next" waits for the code.
		btn_phone_next.setClickable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_getVerCode:
				// phoneOld is overwritten on every tap, even when the checks below reject the
				// number, so "next" compares against the last number entered here.
				phoneOld = et_phone.getText().toString().trim();
				if (phoneOld.length() == 0) {
					showToast("手机号不能为空");
				} else if (phoneOld.length() != 11) {
					showToast("手机号必须为11位");
				} else {
					mVerifyControl.doVerifyRequest(phoneOld);
				}
				break;
			case R.id.btn_phone_next:
				phoneNew = et_phone.getText().toString().trim();
				if (phoneNew.length() == 0) {
					showToast("手机号不能为空");
				} else if (phoneNew.length() != 11) {
					showToast("手机号必须为11位");
				} else if (!phoneNew.equals(phoneOld)) {
					showToast("手机号与验证时不一致");
				} else {
					verifyCode = et_verCode.getText().toString().trim();
					if (verifyCode.length() == 0) {
						showToast("验证码不能为空");
					} else {
						changeView();
					}
				}
				break;
			case R.id.btn_register:
				// Unlike the number, the password is not trimmed, so spaces count toward its
				// length.
				password = et_password.getText().toString();
				String passwordAgain = et_password_again.getText().toString();
				if (password.length() == 0) {
					showToast("密码不能为空");
				} else if ((password.length() < 8) || (password.length() > 20)) {
					showToast("密码为8-20位");
				} else if (passwordAgain.length() == 0) {
					showToast("重复密码不能为空");
				} else if (!password.equals(passwordAgain)) {
					showToast("两次密码不一致");
				} else {
					showProgress(R.string.loading_register);
					mRegisterControl.doRegisterRequest(phoneNew, password, verifyCode);
				}
				break;
			case R.id.iv_title_left:
				ScreenManager.getScreenManager().goBackPage();
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * Hides step 1 and shows step 2. No code here shows ll_phone again, so the only way back is to
	 * leave the screen.
	 */
	private void changeView() {
		ll_phone.setVisibility(View.GONE);
		ll_password.setVisibility(View.VISIBLE);
		tv_title_middle.setText("设置密码");
	}

	/**********************************************************************************
	 * VerifyInf Callback
	 **********************************************************************************/
	@Override
	public void doVerifyCallback(BaseBean baseBean) {
		if ((baseBean != null) && (baseBean.ReturnCode == 200)) {
			showToast("已发送，请查收");

			// Once started, the timer's onTick disables the button every second until onFinish
			// enables it again after 120 seconds.
			mTimeCount.start();
			btn_getVerCode.setBackgroundResource(R.drawable.forbidden_bg);
			// Only a successful verify reply unlocks "next"; after a failure it stays unclickable.
			btn_phone_next.setClickable(true);
		} else if ((baseBean != null) && (baseBean.ReturnMsg != null)) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}

	/**********************************************************************************
	 * RegisterInf Callback
	 **********************************************************************************/
	@Override
	public void doRegisterCallback(LoginBean loginBean) {
		hideProgress();
		if ((loginBean != null) && (loginBean.ReturnCode == 200)) {
			showToast("注册成功");
			// 注册即登录，同 LoginActivity
			CommonSharedPrefer.saveLogin(this, 1, phoneNew, password, true);
			// loginName and Password are filled from the form before the bean is saved in UserDao
			// and set on HBApplication.
			loginBean.loginName = phoneNew;
			loginBean.Password = password;
			new UserDao(this).creOrUpUser(loginBean);
			application.mLoginBean = loginBean;
			IntentUtil.getIntentUtilInstance().goMainPage(this);
		} else if ((loginBean != null) && (loginBean.ReturnMsg != null)) {
			showToast(loginBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
	}

/**********************************************************************************
 * TimeCount Class
 **********************************************************************************/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			// Enables the button again and relabels it so that a new code can be requested.
			btn_getVerCode.setText("重发验证码");
			btn_getVerCode.setClickable(true);
			btn_getVerCode.setBackgroundResource(R.drawable.btn_bg_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is disabled on every tick. With 119500 ms left, integer division gives
			// 119, so it reads 119秒后重发.
			btn_getVerCode.setClickable(false);
			btn_getVerCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// This only notifies the ScreenManager; super.onKeyDown still handles the back key.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
