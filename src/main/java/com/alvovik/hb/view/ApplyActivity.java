/*
 * Collects a sign-up for a post: how many people, a name and a phone number. It sends these
 * through ApplyControl together with the post id, actmid, money and the logged-in user's id and
 * account. The launching intent supplies PostId, ApplyActmid, ApplyMoney and ApplyPersonSum, and
 * personSum is the remaining capacity, shown as the hint and used as the upper bound.
 * doApplyCallback shows success and leaves the page, or shows the server message.
 */
package com.alvovik.hb.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.ApplyControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.ApplyInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;

public class ApplyActivity extends BaseActivity implements View.OnClickListener, ApplyInf {
	private HBApplication application;

	private String postId;
	private String actmid;
	private float money;
	private int personSum;

	private EditText et_sum;
	private EditText et_name;
	private EditText et_phone;
	private Button btn_submit;

	private ApplyControl mApplyControl;
	private LoginBean mLoginBean;

	@Override
	public void setView() {
		setContentView(R.layout.activity_apply);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		mLoginBean = application.mLoginBean;
		mApplyControl = new ApplyControl(this);

		// getExtras must not be null. Missing keys give null for the strings and 0 for the float
		// and int.
		Bundle bundle = getIntent().getExtras();
		postId = bundle.getString("PostId");
		actmid = bundle.getString("ApplyActmid");
		money = bundle.getFloat("ApplyMoney");
		personSum = bundle.getInt("ApplyPersonSum");
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("报名信息");
		iv_title_right.setVisibility(View.GONE);

		et_sum = (EditText) findViewById(R.id.et_sum);
		et_sum.setHint("还可报名" + personSum + "人");
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;

		case R.id.btn_submit:
			int sum = 0;
			// Empty or non-numeric input is caught and leaves sum at 0, which the check below
			// rejects; for example "abc" gives 0 and the toast.
			try {
				sum = Integer.valueOf(et_sum.getText().toString().trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			String name = et_name.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();

			// Checks run in order and stop at the first failure. With personSum 5, an entry of 6
			// is rejected and 5 passes.
			if (sum == 0 || sum > personSum) {
				showToast("报名人数不能为0，也不可超过上限，还可报名" + personSum + "人");
			} else if (name == null || name.length() == 0) {
				showToast("姓名不能为空");
			} else if (phone == null || phone.length() != 11) {
				showToast("手机号码不能为空，且为11位");
			} else {
				// mLoginBean was read once in initParam, so this needs a user who was logged in
				// when the page opened.
				mApplyControl.doApplyRequest(postId, actmid, money, mLoginBean.UserId, mLoginBean.Account, sum, name, phone);
			}
			break;
		}
	}

	@Override
	public void doApplyCallback(BaseBean baseBean) {
		if (baseBean != null && baseBean.ReturnCode == 200) {
			showToast("报名成功");

			ScreenManager.getScreenManager().goBackPage();
			finish();
		} else {
			if (baseBean != null && baseBean.ReturnMsg != null) {
				showToast(baseBean.ReturnMsg);
			} else {
				showToast(R.string.msg_no_data);
			}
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
