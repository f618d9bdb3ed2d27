/*
 * Drives the account screens through Robolectric as a person would: it types into fields, clicks
 * views, launches each screen the previous one started with follow(), and runs the main looper
 * until ForumServer's replies arrive. Results are checked in three places: app().mLoginBean for
 * the current session, the saved-login preferences (LoginType, Account, Password, AutoLogin), and
 * the UserDao rows of stored accounts. The seeded users are alice (UserId 1), bob (2) and carol
 * (3). All tests in the class share one server state, so changes such as carol's new password or
 * alice's sign-in stay for the tests that run after them.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.sqlite.dao.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stub.server.ForumServer;

/** Jobs 25-29 and 36: log in, third-party login, register, reset the password, daily sign-in, accounts. */
public class AccountTest extends AppTest {

    @Test // job 25
    public void loginStoresTheAccountAndGoesToMain() {
        // A password login saves LoginType 1 with the typed account and password, stores a row for
        // UserId 1, and shows the name in the side menu opened by the title's left button.
        MainActivity main = follow(login("alice", "alice123"), MainActivity.class);
        assertEquals("alice", app().mLoginBean.Account);
        assertSavedLogin(1, "alice", "alice123");
        LoginBean row = stored("1");
        assertEquals("alice", row.loginName);
        assertEquals("alice123", row.Password);
        click(main, R.id.iv_title_left);
        assertTrue(texts(main.findViewById(R.id.menu_frame)).contains("alice"));
    }

    @Test // job 25: a short password or no account is refused on the page; a wrong password (201) gets the dialog
    public void loginRefusals() {
        // A five-character password and a blank account are both refused by toasts before any
        // request is made, so no dialog has been shown yet; a single space counts as no account.
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "12345");
        click(login, R.id.btn_login);
        assertEquals("密码不能为空，且不小于6位", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_account, " ");
        type(login, R.id.et_password, "alice123");
        click(login, R.id.btn_login);
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server, whose answer appears in a dialog; afterwards
        // there is no session and no next screen.
        type(login, R.id.et_account, "alice");
        type(login, R.id.et_password, "wrong-pass");
        click(login, R.id.btn_login);
        waitUntil("the error dialog", () -> dialogText().contains("账号或密码错误"));
        assertNull(app().mLoginBean);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test // job 26
    public void qqLoginMakesANewUserAndLogsIn() {
        // thirdParty taps the QQ link on the login page and follows it to ThirdActivity, where the
        // name and sex come from the platform's user data.
        ThirdActivity third = thirdParty(R.id.tv_qq);
        assertEquals("QQ_user", text(third, R.id.tv_third_name));
        assertEquals("男", text(third, R.id.tv_third_sex));
        click(third, R.id.tv_title_right);
        waitUntil("third-party login", () -> app().mLoginBean != null);
        follow(third, MainActivity.class);
        assertEquals("QQ_user", app().mLoginBean.Account);
        // An id above 3 shows a new account was made instead of a seeded one being reused.
        assertTrue(Integer.parseInt(app().mLoginBean.UserId) > 3);
        // For a platform login, LoginType is 2, Account holds a number naming the platform (2 for
        // QQ, 3 for WeChat, 1 for Weibo in these tests) and Password holds the platform's id for
        // the user.
        assertSavedLogin(2, "2", "openid_QQ");
        assertEquals("2", stored(app().mLoginBean.UserId).loginName);
    }

    @Test // job 26: a platform user with no gender given reaches the third-party page
    public void platformUserWithoutAGenderReachesTheThirdPartyPage() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(login);
        qq.showUser(null);
        // The gender is cleared by reflection after showUser but before the main looper runs, so
        // the queued reply is handled without a gender, and the third-party page must still open.
        Field gender = PlatformDb.class.getDeclaredField("userGender");
        gender.setAccessible(true);
        gender.set(qq.getDb(), null);
        ShadowLooper.idleMainLooper();
        ThirdActivity third = follow(login, ThirdActivity.class);
        assertEquals("QQ_user", text(third, R.id.tv_third_name));
    }

    @Test // job 26: WeChat signs in with the unionid as its OpenId
    public void wechatLoginUsesTheUnionId() {
        ThirdActivity third = thirdParty(R.id.tv_weixin);
        click(third, R.id.tv_title_right);
        waitUntil("third-party login", () -> app().mLoginBean != null);
        // For WeChat, both the saved password and the stored row's Password are the unionid, not
        // the openid.
        assertSavedLogin(2, "3", "unionid_Wechat");
        assertEquals("unionid_Wechat", stored(app().mLoginBean.UserId).Password);
    }

    @Test // job 27
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        RegisterActivity reg = follow(fromLogin(R.id.tv_register), RegisterActivity.class);
        // requestCode returns the code the server recorded for this number; entering it and
        // pressing next reveals the password section.
        type(reg, R.id.et_verCode, requestCode(reg, "13900000027"));
        click(reg, R.id.btn_phone_next);
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_password).getVisibility());
        type(reg, R.id.et_password, "newpass27");
        type(reg, R.id.et_password_again, "newpass27");
        click(reg, R.id.btn_register);
        waitUntil("register", () -> app().mLoginBean != null);
        follow(reg, MainActivity.class);
        assertEquals("13900000027", app().mLoginBean.Account);
        assertSavedLogin(1, "13900000027", "newpass27");
        assertEquals("13900000027", stored(app().mLoginBean.UserId).loginName);
        // The logged request line proves the registration went to the server as a POST.
        assertTrue(ShadowLog.getLogsForTag("HB").stream()
                .anyMatch(log -> log.msg.startsWith("post -> http://bbs.board.example:80/iframe/services/register.php")));
    }

    @Test // job 27: mismatched passwords are refused on the page, a wrong code by the server
    public void registerRefusals() {
        RegisterActivity reg = follow(fromLogin(R.id.tv_register), RegisterActivity.class);
        String code = requestCode(reg, "13900000028");
        // Picks a code certain to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(reg, R.id.et_verCode, code.equals("000000") ? "111111" : "000000");
        click(reg, R.id.btn_phone_next);
        type(reg, R.id.et_password, "abcdefgh");
        type(reg, R.id.et_password_again, "abcdefgx");
        click(reg, R.id.btn_register);
        // Mismatched passwords are refused on the page; once they match, the request goes out and
        // the server rejects the wrong code, leaving no session and no new screen.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_password_again, "abcdefgh");
        click(reg, R.id.btn_register);
        waitForToast("验证码错误");
        assertNull(app().mLoginBean);
        assertNull(shadowOf(reg).getNextStartedActivity());
    }

    @Test // job 28
    public void resetThePasswordBySmsThenLogInWithIt() {
        FindPasswordActivity find = follow(fromLogin(R.id.tv_forget), FindPasswordActivity.class);
        // 13800000003 is carol's phone, which is why the login with the new password ends as
        // UserId 3.
        type(find, R.id.et_verCode, requestCode(find, "13800000003"));
        click(find, R.id.btn_phone_next);
        type(find, R.id.et_password, "short12");
        type(find, R.id.et_password_again, "short12");
        click(find, R.id.btn_password_next);
        // Seven characters are refused on the page, since the password must be 8 to 20 characters
        // long.
        assertEquals("密码为8-20位", ShadowToast.getTextOfLatestToast());
        type(find, R.id.et_password, "carolNew2015");
        type(find, R.id.et_password_again, "carolNew2015");
        click(find, R.id.btn_password_next);
        waitForToast("密码重置成功");
        assertTrue(find.isFinishing());
        login("carol", "carolNew2015");
        assertEquals("3", app().mLoginBean.UserId);
    }

    @Test // job 29
    public void signInOncePerDay() {
        MainActivity main = follow(login("alice", "alice123"), MainActivity.class);
        click(main, R.id.iv_title_left);
        // The gold is read before signing in so the +5 can be checked; the "签到领5金币" label requires
        // that alice has not yet signed in on this class's server.
        int gold = app().mLoginBean.Gold;
        assertEquals("签到领5金币", text(main, R.id.tv_singIn));
        click(main, R.id.rl_person_signIn);
        waitForToast("签到成功，获得5金币");
        assertEquals("今日已签到", text(main, R.id.tv_singIn));
        assertEquals("金币：" + (gold + 5), text(main, R.id.tv_gold));
        assertFalse(main.findViewById(R.id.rl_person_signIn).isClickable());

        // A new MainActivity in the same session has not learned of the sign-in, so its row is
        // still clickable, and the server answers that today's sign-in is done without adding
        // gold.
        MainActivity back = launch(MainActivity.class);
        click(back, R.id.iv_title_left);
        click(back, R.id.rl_person_signIn);
        waitForToast("今天已经签到过了");
        assertEquals(gold + 5, app().mLoginBean.Gold);

        // After a fresh login, the signed-in state and gold come from the server, so the row stays
        // disabled.
        app().mLoginBean = null;
        MainActivity next = follow(login("alice", "alice123"), MainActivity.class);
        assertEquals("今日已签到", text(next, R.id.tv_singIn));
        assertFalse(next.findViewById(R.id.rl_person_signIn).isClickable());
        assertEquals(gold + 5, app().mLoginBean.Gold);
    }

    @Test // job 36
    public void switchDeleteAddAndLogOut() {
        // Alice's login intent is drained and the session cleared, so the login wait for bob needs
        // bob's own session and follow() finds the screen bob's login started.
        shadowOf(login("alice", "alice123")).getNextStartedActivity();
        app().mLoginBean = null;
        AccountActivity acc = openAccounts(follow(login("bob", "bob12345"), MainActivity.class));
        ListView lv = (ListView) acc.findViewById(R.id.lv_account);
        // loginStatus 1 marks the current account in the list.
        assertEquals(1, account(lv, "bob").loginStatus);
        tap(lv, "alice");
        // Tapping a row switches the session in place: the saved login becomes alice's, the two
        // statuses swap, and no screen is started.
        waitUntil("the switch", () -> "alice".equals(app().mLoginBean.Account));
        assertSavedLogin(1, "alice", "alice123");
        assertEquals(1, account(lv, "alice").loginStatus);
        assertEquals(0, account(lv, "bob").loginStatus);
        assertNull(shadowOf(acc).getNextStartedActivity());

        // After the title's right button is pressed, tapping a row asks to delete the account
        // instead of switching to it.
        click(acc, R.id.tv_title_right);
        tap(lv, "bob");
        assertTrue(dialogText().contains("确定删除论坛账号bob？"));
        confirm();
        assertNull(account(lv, "bob"));
        // Deleting bob removes both his list row and his stored row for UserId 2.
        assertNull(stored("2"));

        click(acc, R.id.rl_add_account);
        LoginActivity add = follow(acc, LoginActivity.class);
        // Adding an account opens the login page with the current account already filled in.
        assertEquals("alice", ((EditText) add.findViewById(R.id.et_account)).getText().toString());

        click(acc, R.id.rl_quit_account);
        confirm();
        waitUntil("the logout", () -> app().mLoginBean == null);
        // Logging out clears the session, turns AutoLogin off and starts MainActivity.
        assertFalse(CommonSharedPrefer.getBoolean(acc, "AutoLogin"));
        follow(acc, MainActivity.class);
    }

    @Test // job 36: a second switch logs out the account switched to; a switch that fails ends its progress
    public void secondSwitchLogsOutTheAccountSwitchedToAndAFailedOneEndsItsProgress() {
        shadowOf(login("alice", "alice123")).getNextStartedActivity();
        app().mLoginBean = null;
        AccountActivity acc = openAccounts(follow(login("bob", "bob12345"), MainActivity.class));
        ListView lv = (ListView) acc.findViewById(R.id.lv_account);
        tap(lv, "alice");
        waitUntil("the switch", () -> "alice".equals(app().mLoginBean.Account));
        ShadowLog.clear();
        tap(lv, "bob");
        waitUntil("the switch back", () -> "bob".equals(app().mLoginBean.Account));
        // Switching back to bob logs alice out on the server, which appears as a quit request for
        // UserId 1.
        assertTrue(ShadowLog.getLogsForTag("HB").stream().anyMatch(l -> l.msg.endsWith("quit.php?UserId=1")));

        server.stop();
        try {
            ShadowToast.reset();
            tap(lv, "alice");
            // With the server down, the switch fails with a toast, its progress dialog is closed,
            // and bob remains the session.
            waitForToast("获取数据失败");
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server = ForumServer.start();
        }
        assertEquals("bob", app().mLoginBean.Account);
    }

    @Test // job 36: switching to a third-party account; deleting the current account logs out
    public void switchToAThirdPartyAccountThenDeleteIt() {
        ThirdActivity third = thirdParty(R.id.tv_weibo);
        click(third, R.id.tv_title_right);
        waitUntil("third-party login", () -> app().mLoginBean != null);
        // The Weibo account and id are kept before the session is cleared for alice's login, since
        // they are needed for the switch and the deletion check.
        String weibo = app().mLoginBean.Account;
        String uid = app().mLoginBean.UserId;
        app().mLoginBean = null;
        AccountActivity acc = openAccounts(follow(login("alice", "alice123"), MainActivity.class));
        ListView lv = (ListView) acc.findViewById(R.id.lv_account);
        tap(lv, weibo);
        waitUntil("the switch", () -> weibo.equals(app().mLoginBean.Account));
        assertSavedLogin(2, "1", "openid_SinaWeibo");

        click(acc, R.id.tv_title_right);
        tap(lv, weibo);
        // Deleting the account in use also logs out, removes its stored row and starts
        // MainActivity.
        confirm();
        waitUntil("the logout", () -> app().mLoginBean == null);
        assertNull(stored(uid));
        follow(acc, MainActivity.class);
    }

    private static void assertSavedLogin(int type, String account, String password) {
        // These four preferences make up the saved login; AutoLogin must be on after every
        // successful login or switch.
        assertEquals(type, CommonSharedPrefer.getInt(app(), "LoginType"));
        assertEquals(account, CommonSharedPrefer.getString(app(), "Account"));
        assertEquals(password, CommonSharedPrefer.getString(app(), "Password"));
        assertTrue(CommonSharedPrefer.getBoolean(app(), "AutoLogin"));
    }

    private static LoginBean stored(String userId) {
        // Scans every stored user; null means no row has that id, which is how deletions are
        // proved.
        for (LoginBean b : new UserDao(app()).queryUser()) {
            if (userId.equals(b.UserId)) {
                return b;
            }
        }
        return null;
    }

    private static LoginActivity fromLogin(int id) {
        // Returns the login screen rather than the next one, so follow() can read the intent that
        // the click started.
        LoginActivity login = launch(LoginActivity.class);
        click(login, id);
        return login;
    }

    private static ThirdActivity thirdParty(int id) {
        return follow(fromLogin(id), ThirdActivity.class);
    }

    /** Types the phone, asks for the code and returns what the SMS stand-in sent. */
    private static String requestCode(Activity a, String phone) {
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_getVerCode);
        // Waiting for the sent toast makes sure the server has recorded the code before it is
        // read.
        waitForToast("已发送，请查收");
        return ForumServer.lastVerifyCode(phone);
    }

    private static AccountActivity openAccounts(MainActivity main) {
        // Side menu, then the settings row, then the account-management row: the path a person
        // takes to the account list.
        click(main, R.id.iv_title_left);
        click(main, R.id.rl_person_set);
        SetActivity set = follow(main, SetActivity.class);
        click(set, R.id.rl_account_manage);
        return follow(set, AccountActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Gives "" when no dialog was shown or the latest one has closed, so contains() checks
        // fail instead of throwing.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }


    private static int position(ListView lv, String account) {
        // Searches the adapter rather than the visible children, so rows off the screen are found;
        // -1 means no row has that account.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (account.equals(((LoginBean) lv.getAdapter().getItem(i)).Account)) {
                return i;
            }
        }
        return -1;
    }

    private static LoginBean account(ListView lv, String account) {
        int i = position(lv, account);
        return i < 0 ? null : (LoginBean) lv.getAdapter().getItem(i);
    }

    private static void tap(ListView lv, String account) {
        int i = position(lv, account);
        assertTrue("no row " + account, i >= 0);
        // The click gets a freshly made row and uses the position as the id; the looper is then
        // idled so work posted by the click runs.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        ShadowLooper.idleMainLooper();
    }
}
