/*
 * Edits one profile field chosen by the intent's ModifyType (1 user name, 3 birthday, 4 signature,
 * 5 self intro, 6 QQ, 7 password), prefilled with ModifyValue. The save button shows only while
 * the trimmed text differs from that starting value. Saving sends the text with field code
 * modifyType + 1. On success, doModifyCallback writes the saved text into the application's shared
 * login object and closes the page; the user name and password are also stored through UserDao.
 * The birthday cannot be typed and is set through a date picker.
 */
package com.alvovik.hb.view;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.ModifyControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.ModifyInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.util.DateUtil;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.RestrictionDatePickerDialog;

/**
 * 个人信息修改界面
 */
public class PersonModifyActivity extends BaseActivity implements View.OnClickListener, ModifyInf {

	private HBApplication application;
	private LoginBean mLoginBean;

	private ModifyControl mModifyControl;
	/**
	 * Read from the intent; selects the hint, the click behavior and which login field the
	 * callback updates.
	 */
	private int modifyType;
	/**
	 * Untrimmed text sent by the last save, written to the login object once the server accepts
	 * it.
	 */
	private String modifyInfo;
	/**
	 * Starting value used to decide whether the save button shows; it is null for the user name.
	 */
	private String modifyValue;
	/**
	 * Trimmed current text, used only for the comparison that shows or hides save.
	 */
	private String newValue;

	private UserDao mUserDao;

	private EditText et_modify;
	protected TextView tv_title_right;
	private ImageView iv_clear;

	private DatePickerDialog mDatePickerDialog;

	@Override
	public void setView() {
		setContentView(R.layout.activity_person_modify);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mLoginBean = application.mLoginBean;

		Bundle mBundle = getIntent().getExtras();
		// getExtras is dereferenced directly, so the caller must supply ModifyType and
		// ModifyValue.
		modifyType = mBundle.getInt("ModifyType");
		modifyValue = mBundle.getString("ModifyValue");

		mModifyControl = new ModifyControl(PersonModifyActivity.this);
		mUserDao = new UserDao(PersonModifyActivity.this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);

		tv_title_middle.setText("个人信息设置");

		iv_title_right.setVisibility(View.GONE);

		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setText("保存");

		et_modify = (EditText) findViewById(R.id.et_modify);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		switch (modifyType) {
		case 1:
			et_modify.setHint("用户名，只能修改一次");
			break;
		case 3:
			et_modify.setHint("生日");
			// Without focus the field opens no keyboard, and taps reach onClick, which opens the
			// date picker.
			et_modify.setFocusable(false);
			et_modify.setFocusableInTouchMode(false);
			break;
		case 4:
			et_modify.setHint("个性签名");
			break;
		case 5:
			et_modify.setHint("自我简介");
			break;
		case 6:
			et_modify.setHint("QQ");
			break;
		case 7:
			et_modify.setHint("密码");
			// the password cannot be changed for these login types
			if (mLoginBean.loginName.equals(String.valueOf(1))
					|| mLoginBean.loginName.equals(String.valueOf(2))
					|| mLoginBean.loginName.equals(String.valueOf(3))) {
				et_modify.setEnabled(false);
				tv_title_right.setVisibility(View.GONE);
			}
			break;
		}
		et_modify.setText(modifyValue);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);

		iv_clear.setOnClickListener(this);

		tv_title_right.setOnClickListener(this);

		// Only the birthday field reacts to taps; the other types are edited by typing.
		switch (modifyType) {
		case 3:
			et_modify.setOnClickListener(this);
			break;
		}

		et_modify.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				newValue = s.toString().trim();
				// Example: a starting value of "abc" with text "abc " hides save after trimming.
				// When modifyValue is null, any text, even empty, shows save.
				if (!newValue.equals(modifyValue)) {
					tv_title_right.setVisibility(View.VISIBLE);
				} else {
					tv_title_right.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		case R.id.et_modify:
			switch (modifyType) {
			case 3:
				// The current text is parsed into year, month and day to open the picker there;
				// the dialog is built once and reused on later taps.
				int[] date = DateUtil.parseDate(et_modify.getText().toString());
				if (mDatePickerDialog == null) {
					mDatePickerDialog = new RestrictionDatePickerDialog(PersonModifyActivity.this,
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// monthOfYear counts from 0, so month index 0 with day 5
									// becomes "-01-05" after padding to two digits.
									String birthday = new StringBuilder().append(year).append("-")
											.append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1))
											.append("-").append((dayOfMonth < 10) ? "0" + dayOfMonth : dayOfMonth)
											.toString();
									// The picked date enters the field only when
									// DateUtil.checkDateBeyondCurr accepts it; otherwise a toast
									// is shown and the text stays unchanged.
									if (DateUtil.checkDateBeyondCurr(birthday)) {
										et_modify.setText(birthday);
									} else {
										showToast(R.string.date_beyond_curr);
									}
								}
							}, date[0], date[1], date[2]);
				}
				mDatePickerDialog.show();
			}
			break;
		case R.id.iv_clear:
			// Clearing the text also runs the watcher, so save appears when the starting value was
			// not empty.
			et_modify.setText(null);
			break;
		case R.id.tv_title_right:
			modifyInfo = et_modify.getText().toString();
			// Field code is the type plus one, for example QQ (6) is sent as 7.
			mModifyControl.doModifyInfoRequest(mLoginBean.UserId, modifyType + 1, modifyInfo);
			break;
		}
	}

	@Override
	public void doModifyCallback(BaseBean baseBean) {
		if (baseBean != null && baseBean.ReturnCode == 200) {
			showToast("修改成功");
			// Only the user name and password are persisted through UserDao; the other fields
			// change in memory only.
			switch (modifyType) {
			case 1:
				application.mLoginBean.Account = modifyInfo;
				mUserDao.creOrUpUser(application.mLoginBean);
				break;
			case 3:
				application.mLoginBean.Brith = modifyInfo;
				break;
			case 4:
				application.mLoginBean.PersonSign = modifyInfo;
				break;
			case 5:
				application.mLoginBean.SelfIntro = modifyInfo;
				break;
			case 6:
				application.mLoginBean.QQ = modifyInfo;
				break;
			case 7:
				application.mLoginBean.Password = modifyInfo;
				mUserDao.creOrUpUser(application.mLoginBean);
				break;
			}
			// The page closes only on success, so after a failure the edit stays open for another
			// try.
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
			// Pops the ScreenManager page record before the default handling closes the activity.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
