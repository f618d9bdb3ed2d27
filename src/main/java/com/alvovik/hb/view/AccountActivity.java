/*
 * Manages the saved forum accounts. It loads them from UserDao and marks as logged in the one
 * whose loginName equals the saved "Account" preference. From there the user can add, delete or
 * switch accounts, or log out. A switch first sends a logout request with mode 1 for the current
 * user; on success doSwitchCallback logs in with the chosen account's stored name and password,
 * and doLoginCallback records the result. Deleting the logged-in account, or confirming the quit
 * row, sends a mode 0 logout, and on success doLogoutCallback turns off auto login, clears the
 * application's login bean and opens the main page. switchLoginBean carries the chosen account
 * across these callbacks.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.LoginControl;
import com.alvovik.hb.http.control.LogoutControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.LoginInf;
import com.alvovik.hb.http.model.inf.LogoutInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.view.adapter.AccountLvAdapter;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.DialogUtil;

import java.util.List;

/**
 * 设置账号管理页面（可添加、删除、切换账号及安全退出）
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener, LogoutInf, LoginInf {
	private HBApplication application;

	private List<LoginBean> loginBeans;

	private TextView tv_title_right;
	private ListView lv_account;
	private RelativeLayout rl_add_account;
	private RelativeLayout rl_quit_account;

	private LoginControl mLoginControl;
	private LogoutControl mLogoutControl;
	private UserDao mUserDao;
	private LoginBean switchLoginBean;
	private AccountLvAdapter mAccountLvAdapter;

	private String loginUserId;

	@Override
	public void setView() {
		setContentView(R.layout.activity_account);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();

		mLogoutControl = new LogoutControl(this);
		mLoginControl = new LoginControl(this);
		mUserDao = new UserDao(this);
		loginBeans = mUserDao.queryUser();
		String account = CommonSharedPrefer.getString(this, "Account");
		// Only the first account matching the saved name is marked. If none matches, loginUserId
		// stays null and no row is marked here.
		for (LoginBean lb : loginBeans) {
			if (lb.loginName.equals(account)) {
				lb.loginStatus = 1;
				loginUserId = lb.UserId;
				break;
			}
		}
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back);
		tv_title_middle.setText("账号管理");

		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("编辑");
		tv_title_right.setVisibility(View.VISIBLE);
		lv_account = (ListView) findViewById(R.id.lv_account);
		mAccountLvAdapter = new AccountLvAdapter(this, loginBeans);
		lv_account.setAdapter(mAccountLvAdapter);
		rl_add_account = (RelativeLayout) findViewById(R.id.rl_add_account);
		rl_quit_account = (RelativeLayout) findViewById(R.id.rl_quit_account);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		rl_add_account.setOnClickListener(this);
		rl_quit_account.setOnClickListener(this);

		lv_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// In edit mode a tap deletes that row after confirmation; otherwise the tap
				// switches to that account.
				if (mAccountLvAdapter.isDelete()) {
					// 编辑状态
					final LoginBean deleteLoginBean = loginBeans.get(position);

					DialogUtil.getDialogUtilInstance().showGeneralDialog(AccountActivity.this, "确定删除论坛账号" + deleteLoginBean.Account + "？", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							DialogUtil.getDialogUtilInstance().dismissDialog();

							// The row is removed from the database before any request. For the
							// logged-in account the list is left unchanged, because a successful
							// logout leaves this page for the main page.
							mUserDao.deleteUserById(deleteLoginBean.UserId);
							// 删除的是正在登录的帐号
							if (deleteLoginBean.loginStatus == 1) {
								mLogoutControl.doLogoutRequest(0, deleteLoginBean.UserId);
							} else {
								// position was captured at tap time, so it must still point at the
								// deleted account when the confirmation runs.
								loginBeans.remove(position);
								mAccountLvAdapter.notifyDataSetChanged();
							}
						}
					});
				} else {
					// 切换账号操作
					switchLoginBean = loginBeans.get(position);

					// Tapping the account that is already logged in does nothing. The progress
					// shown here is hidden by doSwitchCallback on failure or by doLoginCallback.
					if (switchLoginBean.loginStatus != 1) {
						showProgress(R.string.loading_switch);
						// Logs out the current user id, not the chosen one. loginUserId was set in
						// initParam or by the last successful login.
						mLogoutControl.doLogoutRequest(1, loginUserId);
					}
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
		case R.id.tv_title_right:
			// 编辑按钮
			if (mAccountLvAdapter.isDelete()) {
				tv_title_right.setText("编辑");
				mAccountLvAdapter.setDelete(false);
			} else {
				tv_title_right.setText("完成");
				mAccountLvAdapter.setDelete(true);
			}
			break;
		case R.id.rl_add_account:
			// 增加账号条目
			IntentUtil.getIntentUtilInstance().goLoginPage(this);
			break;
		case R.id.rl_quit_account:
			// 安全退出账号操作
			DialogUtil.getDialogUtilInstance().showGeneralDialog(this, R.string.safe_quit, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DialogUtil.getDialogUtilInstance().dismissDialog();

					// Takes the user id from the application's login bean rather than from
					// loginUserId.
					mLogoutControl.doLogoutRequest(0, application.mLoginBean.UserId);
				}
			});
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doLogoutCallback(BaseBean baseBean) {
		if (baseBean != null && baseBean.ReturnCode == 200) {
			noAutoLogin();
			application.mLoginBean = null;

			IntentUtil.getIntentUtilInstance().goMainPage(this);
		} else {
			if (baseBean != null && baseBean.ReturnMsg != null) {
				showToast(baseBean.ReturnMsg);
			} else {
				showToast(R.string.msg_no_data);
			}
		}
	}

	@Override
	public void doSwitchCallback(BaseBean baseBean) {
		if (baseBean != null && baseBean.ReturnCode == 200) {
			// A loginName of exactly "1", "2" or "3" goes through the third-party login with its
			// Password field; any other name uses the normal login. saveLogin applies the same
			// test.
			if (switchLoginBean.loginName.equals(String.valueOf(1)) || switchLoginBean.loginName.equals(String.valueOf(2))
					|| switchLoginBean.loginName.equals(String.valueOf(3))) {
				thirdLogin(switchLoginBean.loginName, switchLoginBean.Password);
			} else {
				generalLogin(switchLoginBean.loginName, switchLoginBean.Password);
			}
		} else {
			if (baseBean != null && baseBean.ReturnMsg != null) {
				showToast(baseBean.ReturnMsg);
			} else {
				showToast(R.string.msg_no_data);
			}
			hideProgress();
		}
	}

	private void noAutoLogin() {
		CommonSharedPrefer.putBoolean(this, "AutoLogin", false);
	}

	/* -----------------------------------------------------------登录操作------------------------------------------------------------- */
	@Override
	public void doLoginCallback(LoginBean loginBean) {
		if (loginBean != null && loginBean.ReturnCode == 200) {
			saveLogin();

			// The name and password from switchLoginBean are copied onto the reply, so the
			// application's login bean keeps the credentials used for this login.
			loginBean.loginName = switchLoginBean.loginName;
			loginBean.Password = switchLoginBean.Password;
			application.mLoginBean = loginBean;
			loginUserId = loginBean.UserId;
			// Re-marks every row: rows whose loginName equals the new login get 1 and all others
			// get 0, and the adapter is then given the updated list.
			for (LoginBean lb : loginBeans) {
				if (lb.loginName.equals(loginBean.loginName)) {
					lb.loginStatus = 1;
				} else {
					lb.loginStatus = 0;
				}
			}
			mAccountLvAdapter.setList(loginBeans);
		} else if (loginBean != null && loginBean.ReturnCode == 201) {
			DialogUtil.getDialogUtilInstance().showCancelDialog(this, R.string.account_password_error);
		} else {
			if (loginBean != null && loginBean.ReturnMsg != null && loginBean.ReturnMsg.length() > 0) {
				DialogUtil.getDialogUtilInstance().showCancelDialog(this, loginBean.ReturnMsg);
			} else {
				DialogUtil.getDialogUtilInstance().showNoNetworkDialog(this);
			}
		}

		// Runs on every outcome and closes the progress opened when the switch started.
		hideProgress();
	}

	private void generalLogin(String account, String password) {
		mLoginControl.doLoginRequest(account, password);
	}

	private void thirdLogin(String account, String password) {
		mLoginControl.doThirdRequest(account, password); // thirdAccount: 1,2,3...
	}

	private void saveLogin() {
		if (switchLoginBean.loginName.equals(String.valueOf(1)) || switchLoginBean.loginName.equals(String.valueOf(2)) || switchLoginBean.loginName.equals(String.valueOf(3))) {
			// Third-party names "1", "2" and "3" are saved with type 2, and every other name with
			// type 1.
			CommonSharedPrefer.saveLogin(this, 2, switchLoginBean.loginName, switchLoginBean.Password, true);
		} else {
			CommonSharedPrefer.saveLogin(this, 1, switchLoginBean.loginName, switchLoginBean.Password, true);
		}
	}

}
