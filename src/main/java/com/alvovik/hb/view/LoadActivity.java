/*
 * Runs the launch screen. It creates the storage folders, sets up the database and push state, and
 * fades in the bottom area over three seconds while a startup request goes out. It then moves on
 * to the tip page or the main page. The request is either an auto login with saved credentials or
 * a plain load request, and its result arrives in doLoadCallback. Navigation waits on two flags:
 * endAnim, set when the fade ends, and endLoad, set when the result or a dialog choice lets
 * startup continue. Each side sends message 0 to loadHandler, which only navigates once both flags
 * are true.
 */
package com.alvovik.hb.view;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.LoadControl;
import com.alvovik.hb.http.model.entity.LoadBean;
import com.alvovik.hb.http.model.inf.LoadInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.util.DBFileUtil;
import com.alvovik.hb.util.DownloadApk;
import com.alvovik.hb.util.FileUtil;
import com.alvovik.hb.util.PhotoSimpleUtil;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.CustomDialog;
import com.alvovik.hb.view.dialog.DialogUtil;

import java.io.File;

public class LoadActivity extends BaseActivity implements LoadInf {
    /**
     * Set true when the fade-in on ll_bottom finishes; loadHandler reads it together with endLoad.
     */
    private boolean endAnim;
    /**
     * Set true once the startup result lets the screen move on: version status 0, a skipped or
     * declined optional upgrade, or the no-network dialog's button. The required-upgrade path
     * never sets it.
     */
    private boolean endLoad;

    private LinearLayout ll_bottom;
    private RelativeLayout rl_load;

    /**
     * Credentials read from preferences for auto login; doLoadCallback copies them onto the
     * returned login bean so the stored user keeps its login name and password.
     */
    private String account;
    private String password;
    private boolean autoLogin;

    private HBApplication application;
    private LoadControl mLoadControl;
    private LoadBean mLoadBean;
    private UserDao mUserDao;

    /**
     * Message 0 comes from both the animation end and the load paths. Only a message handled while
     * both flags are true opens the next page and finishes this one, so the earlier arrival does
     * nothing and the later one leads on.
     */
    public Handler loadHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (endAnim && endLoad) {
                        // The preference key is the current version string; false means the tips
                        // for this version are not marked as seen, so the tip page opens instead
                        // of the main page.
                        boolean tipsStatus = CommonSharedPrefer.getBoolean(LoadActivity.this,
                                CommonSharedPrefer.getVersion(LoadActivity.this));
                        if (!tipsStatus) {
                            IntentUtil.getIntentUtilInstance().goTipPage(LoadActivity.this, false);
                        } else {
                            IntentUtil.getIntentUtilInstance().goMainPage(LoadActivity.this);
                        }
                        finish();
                    }
                    break;
            }
        };
    };

    @Override
    public void setView() {
        setContentView(R.layout.activity_load);
    }

    @Override
    public void initParam() {
        application = (HBApplication) getApplication();
        mLoadControl = new LoadControl(this);
        // Folders are made before the database is set up, so the sqlite folder under the base path
        // exists by then.
        initFileFolder();
        DBFileUtil.getDBFileUtilInstance().initDB(this);
        // On each launch push is resumed or stopped to match the saved push preference.
        if (CommonSharedPrefer.getPush(this)) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
        mUserDao = new UserDao(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void initView() {
        mSystemBarTintManager.setStatusBarTintEnabled(false);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_load = (RelativeLayout) findViewById(R.id.rl_load);
        // The first file listed in the cover folder, whatever its name, becomes the background; an
        // empty or missing folder falls back to the bundled bg_load image.
        File directory = new File(CommonConfig.FILE_PATH_BASE + "/cover");
        if (directory != null && directory.exists()) {
            File[] files = directory.listFiles();
            if (files != null && files.length > 0) {
                File coverFile = files[0];
                rl_load.setBackground(Drawable.createFromPath(coverFile.getAbsolutePath()));
            } else {
                rl_load.setBackgroundResource(R.drawable.bg_load);
            }
        } else {
            rl_load.setBackgroundResource(R.drawable.bg_load);
        }
    }

    /**
     * @desc initFileFolder(创建文件夹)
     */
    private void initFileFolder() {
        // Each folder is created with mkdirs only if it is absent, so repeated launches leave
        // existing contents alone; the cover folder made here is the one initView reads and
        // updateCover replaces.
        File cacheFile = new File(CommonConfig.FILE_PATH_BASE + "/cache");
        if (cacheFile != null && !cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        File dataFile = new File(CommonConfig.FILE_PATH_BASE + "/sqlite");
        if (dataFile != null && !dataFile.exists()) {
            dataFile.mkdirs();
        }
        File headFile = new File(CommonConfig.FILE_PATH_BASE + "/head");
        if (headFile != null && !headFile.exists()) {
            headFile.mkdirs();
        }
        File userFile = new File(CommonConfig.FILE_PATH_USER);
        if (userFile != null && !userFile.exists()) {
            userFile.mkdirs();
        }
        File apkFile = new File(CommonConfig.FILE_PATH_BASE + "/apk");
        if (apkFile != null && !apkFile.exists()) {
            apkFile.mkdirs();
        }
        File coverFile = new File(CommonConfig.FILE_PATH_BASE + "/cover");
        if (coverFile != null && !coverFile.exists()) {
            coverFile.mkdirs();
        }
    }

    @Override
    public void initAction() {
        // Alpha goes from 0.1 to 1.0 over 3000 ms; the end callback sets endAnim and posts to the
        // handler, so the splash lasts at least three seconds even when the request returns
        // sooner.
        AlphaAnimation mAlphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        mAlphaAnimation.setDuration(3000);
        mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endAnim = true;
                loadHandler.sendEmptyMessage(0);
            }
        });
        ll_bottom.startAnimation(mAlphaAnimation);
        // AutoLogin with LoginType 1 sends a username and password login, and AutoLogin with any
        // other type sends the saved pair as a third-party login. Without AutoLogin only the plain
        // load request is sent, and account and password stay null.
        autoLogin = CommonSharedPrefer.getBoolean(this, "AutoLogin");
        if (autoLogin) {
            if (CommonSharedPrefer.getInt(this, "LoginType") == 1) {
                account = CommonSharedPrefer.getString(this, "Account");
                password = CommonSharedPrefer.getString(this, "Password");
                mLoadControl.doGeneralLoadRequest(account, password);
            } else {
                account = CommonSharedPrefer.getString(this, "Account");
                password = CommonSharedPrefer.getString(this, "Password");
                mLoadControl.doThirdLoadRequest(account, password);
            }
        } else {
            mLoadControl.doLoadRequest();
        }
    }

    @Override
    public void doLoadCallback(LoadBean loadBean) {
        // Code 200 is success; if the result carries a login, it is written to the database with
        // the saved credentials and set as the application's current login before the version
        // check.
        mLoadBean = loadBean;
        if (mLoadBean != null && mLoadBean.ReturnCode == 200) {
            if (mLoadBean.loginBean != null) {
                mLoadBean.loginBean.loginName = account;
                mLoadBean.loginBean.Password = password;
                mUserDao.creOrUpUser(mLoadBean.loginBean);
                application.mLoginBean = mLoadBean.loginBean;
            }
            // VersonStatus 0 continues startup, 1 offers an optional upgrade, 2 requires one.
            if (mLoadBean.VersonStatus == 0) {
                loadHandler.sendEmptyMessage(0);
                endLoad = true;
            } else if (mLoadBean.VersonStatus == 1) {
                // The optional dialog is skipped when the last prompt was between 2 seconds and 24
                // hours ago. A prompt stored 10 hours ago gives a gap of 36,000,000 ms, inside the
                // window, so startup continues. After 30 hours, or with no stored time (default 0,
                // so a huge gap), the dialog shows and the current time is saved.
                long lastTime = CommonSharedPrefer.getLong(this, "UpdateVersion", 0);
                long time = System.currentTimeMillis();
                if (time - lastTime <= 24 * 60 * 60 * 1000 && time - lastTime >= 2000) {
                    loadHandler.sendEmptyMessage(0);
                    endLoad = true;
                } else {
                    showSmallVersionDialog();
                    CommonSharedPrefer.putLong(this, "UpdateVersion", time);
                }
            } else if (mLoadBean.VersonStatus == 2) {
                showBigVersionDialog();
            }
        } else if (mLoadBean != null && mLoadBean.ReturnCode == 201) {
            noAutoLogin();
            showToast(mLoadBean.ReturnMsg);
            if (mLoadBean.VersonStatus == 0) {
                loadHandler.sendEmptyMessage(0);
                endLoad = true;
            } else if (mLoadBean.VersonStatus == 1) {
                showSmallVersionDialog();
            } else if (mLoadBean.VersonStatus == 2) {
                showBigVersionDialog();
            }
        } else if (mLoadBean != null && mLoadBean.ReturnMsg != null && mLoadBean.ReturnMsg.length() > 0) {
            DialogUtil.getDialogUtilInstance().showCancelDialog(this, mLoadBean.ReturnMsg, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtil.getDialogUtilInstance().dismissDialog();
                    LoadActivity.this.finish();
                    System.exit(0);
                }
            });
        } else {
            DialogUtil.getDialogUtilInstance().showNoNetworkDialog(this, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    loadHandler.sendEmptyMessage(0);
                    endLoad = true;
                    DialogUtil.getDialogUtilInstance().dismissDialog();
                }
            });
        }
        // Runs for every result, including null, which updateCover ignores.
        updateCover(mLoadBean);
    }

    /**
     * @desc updateCover(更新封面)
     */
    private void updateCover(LoadBean loadBean) {
        // Work starts only when both the cover code and the image URL are non-empty. If the code
        // differs from the stored Cover value, the cover folder is cleared and the new image is
        // downloaded there as cover.jpg, with the code passed along.
        if (loadBean != null && mLoadBean.CoverCode != null && mLoadBean.CoverCode.length() != 0
                && mLoadBean.CoverImg != null && mLoadBean.CoverImg.length() != 0) {
            String coverCode = CommonSharedPrefer.getString(this, "Cover");
            if (coverCode == null || !coverCode.equals(mLoadBean.CoverCode)) {
                FileUtil.deleteAll(CommonConfig.FILE_PATH_BASE + "/cover");
                PhotoSimpleUtil.getPhotoUtilInstance().downloadImage(mLoadBean.CoverImg,
                        CommonConfig.FILE_PATH_BASE + "/cover", "cover.jpg", this, mLoadBean.CoverCode);
            }
        }
    }

    /**
     * Optional upgrade that reuses the base activity's mDialog: 升级 starts the APK download and 取消
     * lets startup continue. The dialog is not cancelable, so one of the two buttons must be
     * pressed.
     */
    public void showSmallVersionDialog() {
        if (mDialog == null) {
            mDialog = new CustomDialog(this);
        }
        mDialog.setTitle("升级提示");
        mDialog.setMessage(mLoadBean.UpdateContent);
        mDialog.setOnLeftButtonClickListener("升级", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                downLoadApk();
            }
        });
        mDialog.setOnRightButtonClickListener("取消", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                loadHandler.sendEmptyMessage(0);
                endLoad = true;
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Required upgrade with only the 升级 button and no cancel, so nothing here sets endLoad and
     * loadHandler will not navigate.
     */
    public void showBigVersionDialog() {
        if (mDialog == null) {
            mDialog = new CustomDialog(this);
        }
        mDialog.setTitle("升级提示");
        mDialog.setMessage(mLoadBean.UpdateContent);
        mDialog.setOnSingleButtonClickListener("升级", null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                downLoadApk();
            }
        });
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * @desc downLoadApk(下载APK)
     */
    protected void downLoadApk() {
        // The download URL comes from the last load result, so this relies on doLoadCallback
        // having stored mLoadBean.
        DownloadApk.getDownloadApkInstance().downloadApk(this, mLoadBean.DownloadAdd);
    }

    /**
     * @desc noAutoLogin(不自动登录)
     */
    private void noAutoLogin() {
        // With the flag cleared, the next launch sends the plain load request in initAction.
        CommonSharedPrefer.putBoolean(this, "AutoLogin", false);
    }
}
