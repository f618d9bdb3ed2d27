/*
 * Provides the login screen, which has two routes. A typed account and password go through
 * LoginControl, and the reply in doLoginCallback saves the credentials, stores the user and opens
 * the main page. Social platform authorization reports back through the PlatformActionListener
 * methods, which post messages 0, 1 or 2 to loginHandler. handleMessage then shows toasts and, on
 * success, builds a ThirdBean from the profile and opens ThirdActivity. thirdType is set before
 * authorization and unionId when the result arrives, and both are read when the message is
 * handled.
 */
package com.alvovik.hb.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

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
import com.alvovik.hb.view.dialog.ToastUtil;
import com.alvovik.hb.view.listener.LoseFocusListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginInf, PlatformActionListener,
        Handler.Callback {
    private EditText et_account;
    private EditText et_password;

    private Button btn_login;

    private TextView tv_forget;
    private TextView tv_register;
    private TextView tv_weibo;
    private TextView tv_qq;
    private TextView tv_weixin;

    private LoseFocusListener mLoseFocusListener;

    private String account;
    private String password;
    /**
     * Set in onComplete from the result map's unionid entry; it serves as the identifier only when
     * thirdType is 3.
     */
    private String unionId;
    /**
     * 1, 2 or 3 for the three platform buttons; set before authorize and read in handleMessage to
     * build the ThirdBean.
     */
    private int thirdType;

    private HBApplication application;
    private LoginControl mLoginControl;
    private InputMethodManager imm;

    private Intent intent;

    /**
     * Built with this activity as its callback, so the platform callbacks hand results over by
     * message instead of touching views themselves.
     */
    private Handler loginHandler;

    private UserDao mUserDao;

    @Override
    public void setView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initParam() {
        application = (HBApplication) getApplication();
        // The last account is prefilled only when the saved login type is 1, the typed-credentials
        // type.
        if (CommonSharedPrefer.getInt(this, "LoginType") == 1) {
            account = CommonSharedPrefer.getString(this, "Account");
        }
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mLoginControl = new LoginControl(this);
        loginHandler = new Handler(this);
        ShareSDK.initSDK(this);
        mUserDao = new UserDao(this);
    }

    @Override
    public void initView() {
        iv_title_left.setImageResource(R.drawable.back_selector);
        tv_title_middle.setVisibility(View.GONE);
        iv_title_right.setVisibility(View.GONE);
        et_account = (EditText) findViewById(R.id.et_account);
        et_account.setText(account);
        et_password = (EditText) findViewById(R.id.et_password);
        btn_login = (Button) findViewById(R.id.btn_login);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_weibo = (TextView) findViewById(R.id.tv_weibo);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
    }

    @Override
    public void initAction() {
        iv_title_left.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_weibo.setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_weixin.setOnClickListener(this);

        // One listener instance, given the input method manager, serves both text fields.
        mLoseFocusListener = new LoseFocusListener(imm);

        et_account.setOnFocusChangeListener(mLoseFocusListener);
        et_password.setOnFocusChangeListener(mLoseFocusListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                ScreenManager.getScreenManager().goBackPage();
                finish();
                break;
            case R.id.btn_login:
                // Both fields are trimmed. The account must be non-empty and the password at least
                // 6 characters, so "12345" shows the password toast and sends nothing.
                account = et_account.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (account != null && account.length() > 0) {
                    if (password != null && password.length() >= 6) {
                        MobclickAgent.onEvent(LoginActivity.this, "login_general");
                        // The progress indicator stays until doLoginCallback calls hideProgress,
                        // whatever the outcome.
                        showProgress(R.string.loading_login);
                        login(account, password);
                    } else {
                        showToast("密码不能为空，且不小于6位");
                    }
                } else {
                    showToast("账号不能为空");
                }
                break;
            case R.id.tv_forget:
                intent = new Intent(LoginActivity.this, FindPasswordActivity.class);
                ScreenManager.getScreenManager().StartPage(LoginActivity.this, intent, true);
                break;
            case R.id.tv_register:
                IntentUtil.getIntentUtilInstance().goRegisterPage(this);
                break;
            case R.id.tv_weibo:
                MobclickAgent.onEvent(LoginActivity.this, "login_weibo");
                thirdType = 1;
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                authorize(sina);
                break;
            case R.id.tv_qq:
                MobclickAgent.onEvent(LoginActivity.this, "login_qq");
                thirdType = 2;
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                authorize(qq);
                break;
            case R.id.tv_weixin:
                MobclickAgent.onEvent(LoginActivity.this, "login_weixin");
                thirdType = 3;
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                authorize(wechat);
                break;
        }
    }

    /**
     * @desc authorize(授权)
     * @param plat
     *            要授权的平台
     */
    private void authorize(Platform plat) {
        // A null platform shows an unsupported-method dialog instead of starting authorization.
        if (plat == null) {
            DialogUtil.getDialogUtilInstance().showCancelDialog(this, "暂不支持，请使用其他授权方式");
            return;
        }
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // The account stored for this platform is removed before showUser, whose outcome arrives
        // in onComplete, onError or onCancel.
        plat.removeAccount();
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * @desc login(登录)
     */
    private void login(String account, String password) {
        mLoginControl.doLoginRequest(account, password);
    }

    @Override
    public void doLoginCallback(LoginBean loginBean) {
        // On 200, saveLogin stores login type 1, the credentials and the auto-login flag. The bean
        // then gets the typed account and password before it is saved and set on the application.
        if (loginBean != null && loginBean.ReturnCode == 200) {
            saveLogin();
            loginBean.loginName = account;
            loginBean.Password = password;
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
        CommonSharedPrefer.saveLogin(this, 1, account, password, true);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action is reported, as message 2, the cancel toast.
        if (action == Platform.ACTION_USER_INFOR) {
            loginHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform;
            // unionId is stored before the message is sent so handleMessage sees it; a missing
            // entry leaves it null.
            unionId = (String) res.get("unionid");
            loginHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            loginHandler.sendEmptyMessage(0);
        }
        // The stack trace is printed for every action, not only user info.
        t.printStackTrace();
    }

    /**
     * Runs on the handler's thread: 0 is the error toast, 1 builds a ThirdBean from the platform's
     * stored profile, and 2 is the cancel toast. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                ToastUtil.getToastUtilInstance().showImageToast(this, R.drawable.share_cancel_error, R.string.third_error,
                        true);
                break;
            case 1:
                ToastUtil.getToastUtilInstance().showImageToast(this, R.drawable.share_complete,
                        R.string.third_complete, false);
                Platform platform = (Platform) msg.obj;
                if (platform == null) {
                    break;
                }
                String gender = platform.getDb().getUserGender();
                int sex;
                // Only gender "m" maps to 1; "f", empty or null all become 2.
                if ("m".equals(gender)) {
                    sex = 1;
                } else {
                    sex = 2;
                }
                String icon = platform.getDb().getUserIcon();
                String name = platform.getDb().getUserName();
                String openId = platform.getDb().getUserId();
                String token = platform.getDb().getToken();
                ThirdBean thirdBean;
                // For thirdType 3 the unionid fills the identifier slot and the openId goes last;
                // the other platforms use the openId as identifier and null last.
                if (thirdType == 3) {
                    thirdBean = new ThirdBean(thirdType, sex, icon, name, unionId, token, openId);
                } else {
                    thirdBean = new ThirdBean(thirdType, sex, icon, name, openId, token, null);
                }
                goThirdPage(thirdBean);
                break;
            case 2:
                ToastUtil.getToastUtilInstance().showImageToast(this, R.drawable.share_cancel_error,
                        R.string.third_cancel, false);
                break;
        }
        return false;
    }

    /**
     * @desc goThirdPage(前往第三方注册)
     */
    private void goThirdPage(ThirdBean thirdBean) {
        // The profile travels to ThirdActivity as a Parcelable under the key "Third".
        Intent intent = new Intent(this, ThirdActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Third", thirdBean);
        intent.putExtras(bundle);
        ScreenManager.getScreenManager().StartPage(LoginActivity.this, intent, true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls ScreenManager.goBackPage before the default key handling, which matches the
        // title back button's goBackPage then finish.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ScreenManager.getScreenManager().goBackPage();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
