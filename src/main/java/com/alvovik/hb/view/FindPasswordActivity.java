/*
 * Runs a two-step password reset. The first screen takes an 11-digit phone number and requests a
 * verification code. The second takes a new password and submits it together with the phone and
 * code. FindPasswordControl sends both requests and reports back through the FindPasswordInf
 * callbacks doFindCallback and doPasswordCallback. The next button only starts taking clicks once
 * a code request succeeds, and it advances only if the field still holds the number the code was
 * requested for and a code was typed. A 120-second CountDownTimer then locks the resend button.
 */
package com.alvovik.hb.view;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alvovik.hb.R;
import com.alvovik.hb.http.control.FindPasswordControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.FindPasswordInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;

public class FindPasswordActivity extends BaseActivity implements OnClickListener, FindPasswordInf {
	//布局
	private LinearLayout ll_phone, ll_password;
	private EditText et_phone, et_verCode, et_password, et_password_again;
	private Button btn_getVerCode, btn_phone_next, btn_password_next;
	
	/**
	 * Created in initParam and cancelled in onDestroy, so its ticks stop touching the buttons once
	 * the activity is destroyed.
	 */
	private TimeCount mTimeCount;
	
	private String phoneOld,phoneNew,verifyCode;
	private FindPasswordControl mFindPasswordControl;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_find_password);
	}

	@Override
	public void initParam() {
		mFindPasswordControl = new FindPasswordControl(this);
		
		//总共2分钟
		mTimeCount = new TimeCount(120000, 1000);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("验证手机");
		iv_title_right.setVisibility(View.GONE);
		
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verCode = (EditText) findViewById(R.id.et_verCode);
		btn_getVerCode = (Button) findViewById(R.id.btn_getVerCode);
		btn_phone_next = (Button) findViewById(R.id.btn_phone_next);
		ll_password = (LinearLayout) findViewById(R.id.ll_password);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password_again = (EditText) findViewById(R.id.et_password_again);
		btn_password_next = (Button) findViewById(R.id.btn_password_next);
		
		btn_phone_next.setClickable(false);
		// Only the phone step is visible at first; changeView swaps to the password step.
		ll_password.setVisibility(View.GONE);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		btn_getVerCode.setOnClickListener(this);
		btn_phone_next.setOnClickListener(this);
		// Setting the listener made it clickable again; it waits for a sent code.
		btn_phone_next.setClickable(false);
		btn_password_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_getVerCode: 
				phoneOld = et_phone.getText().toString().trim();
				// The value is trimmed before the checks, so surrounding spaces don't count toward
				// the exact length of 11.
				if((phoneOld == null) || (phoneOld.length() == 0)) {
					showToast("手机号不能为空");
				}else if(phoneOld.length() != 11) {
					showToast("手机号必须为11位");
				}else {
					mFindPasswordControl.doFindRequest(phoneOld);
				}
				break;
			case R.id.btn_phone_next:
				phoneNew = et_phone.getText().toString().trim();
				if((phoneNew == null) || (phoneNew.length() == 0)) {
					showToast("手机号不能为空");
				}else if(phoneNew.length() != 11) {
					showToast("手机号必须为11位");
				}else if(!phoneNew.equals(phoneOld)) {
					showToast("手机号与验证时不一致");
				}else {
					// The code is only checked for being non-empty here. It is sent later, with
					// the password, by doPasswordRequest.
					verifyCode = et_verCode.getText().toString();
					if((verifyCode == null) || (verifyCode.length() == 0)) {
						showToast("验证码不能为空");
					}else {
						changeView();
					}
				}
				break;
			case R.id.btn_password_next: 
				String password = et_password.getText().toString();
				String passwordAgain = et_password_again.getText().toString();
				if(password == null) {
					showToast("密码不能为空");
				}else if((password.length() < 8) || (password.length() > 20)) {
					showToast("密码为8-20位");
				}else if(passwordAgain == null) {
					showToast("重复密码不能为空");
				}else if(!password.equals(passwordAgain)) {
					showToast("两次密码不一致");
				}else {
					// This progress dialog is hidden first thing in doPasswordCallback, whatever
					// the outcome.
					showProgress(R.string.loading_verify);
					mFindPasswordControl.doPasswordRequest(phoneNew, password, verifyCode);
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
	
	private void changeView() {
		ll_phone.setVisibility(View.GONE);
		ll_password.setVisibility(View.VISIBLE);
		tv_title_middle.setText("重置密码");
	}

	/**********************************************************************************
	 * FindPasswordInf Callback
	 **********************************************************************************/
	@Override
	public void doFindCallback(BaseBean baseBean) {
		// ReturnCode 200 means success. Otherwise the server's ReturnMsg is shown if present, and
		// a null bean or a missing message falls back to the generic no-data text.
		if ((baseBean != null) && (baseBean.ReturnCode == 200)) {
			showToast("已发送，请查收");
			
			mTimeCount.start();
			// The greyed background stays for the whole countdown; TimeCount.onFinish restores the
			// normal selector.
			btn_getVerCode.setBackgroundResource(R.drawable.forbidden_bg);
			btn_phone_next.setClickable(true);
		}else if((baseBean != null) && (baseBean.ReturnMsg != null)) {
			showToast(baseBean.ReturnMsg);
		}else {
			showToast(R.string.msg_no_data);
		}
	}
	
	@Override
	public void doPasswordCallback(BaseBean baseBean) {
		hideProgress();
		if ((baseBean != null) && (baseBean.ReturnCode == 200)) {
			showToast("密码重置成功");
			// On success the screen closes the same way as the title back icon.
			ScreenManager.getScreenManager().goBackPage();
			finish();
		}else if((baseBean != null) && (baseBean.ReturnMsg != null)) {
			showToast(baseBean.ReturnMsg);
		}else {
			showToast(R.string.msg_no_data);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimeCount.cancel();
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
			// When the countdown ends, the button is re-enabled with a resend label and its normal
			// background.
			btn_getVerCode.setText("重发验证码");
			btn_getVerCode.setClickable(true);
			btn_getVerCode.setBackgroundResource(R.drawable.btn_bg_selector);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickable is set to false on every tick, so the resend button stays locked for the
			// whole countdown even though its listener stays attached.
			btn_getVerCode.setClickable(false);
			btn_getVerCode.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		// The back key only notifies ScreenManager; super's default handling closes the activity.
		return super.onKeyDown(keyCode, event);
	}
}
