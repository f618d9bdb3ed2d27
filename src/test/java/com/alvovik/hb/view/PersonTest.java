/*
 * Drives the profile, other-user, friends, settings and about screens through Robolectric and
 * checks the results both on screen and against the stub forum server, which is what makes a
 * change stick. Each test reaches its screen the way a user would: it logs in or starts the app,
 * opens a side-menu entry, and taps rows or buttons. It then waits for the server's replies before
 * asserting anything. Screen text is read after a fixed 480×1600 layout through shown(). Dialogs
 * are found through ShadowDialog and the latest toast through ShadowToast. The shared server's
 * version starts at "1.0" and is put back to that value after every test.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.util.CacheModelUtil;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.util.MD5Util;
import com.alvovik.hb.view.dialog.CustomDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stub.server.ForumServer;

/** Jobs 30 (own profile), 31 (another user), 32 (friends), 35 (settings) and 38 (about). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonTest extends AppTest {

    /** The head folder LoadActivity makes at every start. */
    @Before
    public void makeHeadFolder() {
        // mkdirs just returns false when the folder already exists, so running this before every
        // test is harmless.
        new File(CommonConfig.FILE_PATH_BASE + "/head").mkdirs();
    }

    /**
     * The about test raises the server's version to "1.1". Resetting it here means a failure
     * before that test's own reset cannot leak an update offer into later tests.
     */
    @After
    public void restoreVersion() {
        server.setVersion("1.0", "0.9");
    }

    // Job 30: head from the gallery, sex, birthday and the modify screen's fields, kept by the server.
    @Test
    public void ownProfileIsChangedRowByRow() throws Exception {
        // Rows of the info list are used by position: 0 head, 1 user name, 2 sex, 3 birthday, 4
        // signature, 5 self introduction, 6 QQ field, 7 password.
        PersonInfoActivity info = personInfo("carol", "carol123");
        // Kept so the check after logging in again can prove the server stored a new head.
        String oldHead = app().mLoginBean.Head;
        row(info, 0);
        assertTrue(find(info.getWindow().getDecorView(), "从相册选择").performClick());
        // Choosing the gallery option starts a GET_CONTENT picker rather than opening the picture
        // directly, so the test answers that intent itself with a file URI.
        Intent pick = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image())));
        // The head only becomes a local file: URI once the upload has finished, so polling for
        // that prefix waits out the network round trip.
        waitUntil("the head upload", () -> app().mLoginBean.Head.startsWith("file:"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // URI.create turns the file: string back into a File so the test can check that the saved
        // head is not empty.
        assertTrue(new File(URI.create(app().mLoginBean.Head)).length() > 0);

        row(info, 2);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_man).performClick();
        // shown() lays the screen out first, so the joined texts include the updated sex row once
        // the server has answered.
        waitUntil("the sex change", () -> shown(info).contains("性别 | 男"));

        PersonModifyActivity birthday = modify(info, 3);
        click(birthday, R.id.et_modify);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 4 is May and the field must read 1990-05-06.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the tasks the positive button posted, so the field holds the new date before it is
        // read.
        idleFor(0);
        assertEquals("1990-05-06", text(birthday, R.id.et_modify));
        save(birthday);
        change(info, 1, "carol_w");
        change(info, 4, "新签名");
        change(info, 5, "新简介");
        change(info, 6, "30003");
        change(info, 7, "carol456");
        LoginBean b = app().mLoginBean;
        // Sex 1 is what picking rl_man stores. Joining all seven fields makes a single failure
        // show every value at once.
        assertEquals("carol_w 1 1990-05-06 新签名 新简介 30003 carol456",
                String.join(" ", b.Account, "" + b.Sex, b.Brith, b.PersonSign, b.SelfIntro, b.QQ, b.Password));
        // The local user table must follow the rename and the new password too, not just the
        // in-memory bean.
        assertTrue(new UserDao(app()).queryUser().stream()
                .anyMatch(u -> "carol_w".equals(u.Account) && "carol456".equals(u.Password)));

        // Dropping the bean forces the next login to fetch the profile from the server, so the
        // values checked below come from what the server kept.
        app().mLoginBean = null;
        PersonInfoActivity again = personInfo("carol_w", "carol456");
        String shown = shown(again);
        assertTrue(shown, shown.contains("用户名 | carol_w | 性别 | 男 | 生日 | 1990-05-06 | 个性签名 | 新签名 | "
                + "自我简介 | 新简介 | QQ | 30003"));
        ListView rows = (ListView) again.findViewById(R.id.clv_person_info);
        // After shown() lays the list out at 1600 pixels, the eighth row's bottom must meet the
        // list's own height, so the list is sized exactly to its rows.
        assertEquals("the list ends at its last row", rows.getChildAt(7).getBottom(), rows.getHeight());
        assertNotEquals(oldHead, app().mLoginBean.Head);
        row(again, 1);
        // The user name can be changed only once, so tapping its row again must start no screen.
        assertNull("a second rename", shadowOf(again).getNextStartedActivity());
    }

    // Job 30: what is refused: a QQ user's password, a name in use (the server's word), a future birthday.
    @Test
    public void qqUsersPasswordTakenNameAndFutureBirthdayAreRefused() {
        LoginActivity login = launch(LoginActivity.class);
        // tv_qq goes through ThirdActivity, and its title-bar button completes the third-party
        // login as QQ_user.
        click(login, R.id.tv_qq);
        ThirdActivity third = follow(login, ThirdActivity.class);
        click(third, R.id.tv_title_right);
        waitUntil("the QQ login", () -> app().mLoginBean != null);
        PersonInfoActivity info = fromMenu(follow(third, MainActivity.class), R.id.civ_head, PersonInfoActivity.class);
        PersonModifyActivity password = modify(info, 7);
        // This user has no password of its own, so the field is disabled and the save button is
        // hidden.
        assertFalse(password.findViewById(R.id.et_modify).isEnabled());
        assertEquals(View.GONE, password.findViewById(R.id.tv_title_right).getVisibility());

        PersonModifyActivity name = modify(info, 1);
        type(name, R.id.et_modify, "alice");
        click(name, R.id.tv_title_right);
        // The refusal text comes from the server. The screen stays open and the account name is
        // left unchanged.
        waitForToast("该用户名已被使用");
        assertFalse(name.isFinishing());
        assertEquals("QQ_user", app().mLoginBean.Account);

        PersonModifyActivity birthday = modify(info, 3);
        click(birthday, R.id.et_modify);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
        // Calls the date-set callback directly with January 1 of next year, as if the dialog had
        // accepted it. The screen must refuse the date with a toast and leave the field empty.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), nextYear, 0, 1);
        assertEquals("日期不能超过今天", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(birthday, R.id.et_modify));
    }

    // Job 31: another user's header and posts; unfollow, then follow again, as the server keeps it.
    @Test
    public void otherUserIsShownAndUnfollowedThenFollowed() {
        Activity main = follow(login("bob", "bob12345"), MainActivity.class);
        // User 1 is alice, whom bob already follows, so the button starts out offering to
        // unfollow.
        UserInfoActivity user = userPage(main, "1");
        String shown = shown(user);
        assertTrue(shown, shown.contains("alice | 金币：120 | 威望：15 | 级别：论坛新秀"));
        assertTrue(shown, shown.contains("家常油泼面做法分享"));
        assertEquals("取消关注", text(user, R.id.btn_attention));
        click(user, R.id.btn_attention);
        // The label only flips after the server confirms, so waiting on it also waits for the
        // request.
        waitUntil("the unfollow", () -> "＋ 关注".equals(text(user, R.id.btn_attention)));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // A fresh page loads the follow state from the server, proving the unfollow was stored
        // there.
        UserInfoActivity again = userPage(main, "1");
        assertEquals("＋ 关注", text(again, R.id.btn_attention));
        click(again, R.id.btn_attention);
        waitUntil("the follow", () -> "取消关注".equals(text(again, R.id.btn_attention)));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
    }

    // Job 31: a guest who taps follow is sent to log in.
    @Test
    public void guestIsSentToLoginToFollow() {
        UserInfoActivity user = userPage(launch(MainActivity.class), "2");
        click(user, R.id.btn_attention);
        // A guest has no login, so the tap must lead to the login screen instead of a request.
        follow(user, LoginActivity.class);
    }

    // Job 32: alice's friends, fans and following from the side menu; a row opens that user's page.
    @Test
    public void friendsFansAndFollowingOpenUserPages() {
        MainActivity main = follow(login("alice", "alice123"), MainActivity.class);
        SocialActivity social = fromMenu(main, R.id.tv_person_friend, SocialActivity.class);
        assertEquals("[bob]", names(social, R.id.ptrlv_friend).toString());
        tab(social, R.id.rb_tab_fans);
        List<String> fans = names(social, R.id.ptrlv_fans);
        // The fans tab holds two users, and only bob's name is fixed here.
        assertTrue(fans.toString(), fans.size() == 2 && fans.contains("bob"));
        tab(social, R.id.tab_rb_attention);
        assertEquals("[bob]", names(social, R.id.ptrlv_attention).toString());

        ((PullToRefreshListView) social.findViewById(R.id.ptrlv_attention)).getRefreshableView()
                .performItemClick(null, 1, 1);
        // Position 1 is the list's first user row, the same header offset openPost uses.
        UserInfoActivity bob = follow(social, UserInfoActivity.class);
        waitUntil("bob's page", () -> shown(bob).contains("bob | 金币：300"));
    }

    // Job 35: settings: push off and on, feedback, the image cache's size and its clearing.
    @Test
    public void settingsSwitchPushAndClearTheImageCache() throws Exception {
        MainActivity main = start();
        File loader = new File(CommonConfig.FILE_PATH_BASE + "/loader");
        // Writes 3 MiB of zeros into the image loader's folder so the cache size has a known value
        // to show.
        try (FileOutputStream out = new FileOutputStream(new File(loader, "cached-image"))) {
            out.write(new byte[3 * 1024 * 1024]);
        }
        SetActivity set = fromMenu(main, R.id.rl_person_set, SetActivity.class);
        waitUntil("the cache size", () -> text(set, R.id.tv_cache_size).endsWith("MB"));
        // 3 × 1024 × 1024 bytes should read as 3MB, with or without a fraction, so a small
        // rounding difference is still accepted.
        assertTrue(text(set, R.id.tv_cache_size), text(set, R.id.tv_cache_size).matches("3(\\.\\d+)?MB"));

        CheckBox push = (CheckBox) set.findViewById(R.id.cb_msg_push);
        assertTrue(push.isChecked());
        click(set, R.id.rl_msg_push);
        // One tap must turn off all three together: the check box, the stored preference and JPush
        // itself.
        assertFalse(push.isChecked() || CommonSharedPrefer.getPush(set) || !JPushInterface.isPushStopped(set));
        click(set, R.id.rl_msg_push);
        // A second tap turns all three back on.
        assertTrue(push.isChecked() && CommonSharedPrefer.getPush(set) && !JPushInterface.isPushStopped(set));

        // No screen is asserted here; the tap only has to go through without error.
        click(set, R.id.rl_suggest_feedback);

        click(set, R.id.rl_clear_cache);
        // The clear needs confirming in a dialog, and the size label must drop to 0KB once the
        // folder is emptied.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick());
        assertEquals("0KB", text(set, R.id.tv_cache_size));
        assertEquals(0, loader.list().length);
    }

    // Job 38: about: a newer version offered and its APK downloaded, the same version, rate, website, terms.
    @Test
    public void aboutChecksForUpdateAndOpensRateWebsiteAndTerms() throws Exception {
        SetActivity set = fromMenu(start(), R.id.rl_person_set, SetActivity.class);
        click(set, R.id.rl_about);
        AboutActivity about = follow(set, AboutActivity.class);

        // The server now offers 1.1 against the app's 1.0, so a check must show the update dialog
        // with its release notes.
        server.setVersion("1.1", "0.9");
        click(about, R.id.rl_check_update);
        waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(texts(update.getWindow().getDecorView()).contains("修复已知问题"));
        assertEquals("发现新版本", text(about, R.id.tv_newest_version));
        assertTrue(find(update.getWindow().getDecorView(), "升级").performClick());
        File apk = new File(CommonConfig.FILE_PATH_BASE + "/apk/hsbbs.apk");
        // Waits until the download dialog has closed and the APK file has content on disk.
        waitUntil("the APK", () -> !ShadowDialog.getLatestDialog().isShowing() && apk.length() > 0);
        // An APK is a ZIP archive, so its first two bytes must be the ZIP signature PK.
        assertEquals("PK", new String(Files.readAllBytes(apk.toPath()), 0, 2, "US-ASCII"));
        click(set, R.id.rl_about);
        AboutActivity again = follow(set, AboutActivity.class);
        click(again, R.id.rl_check_update);
        waitUntil("the second update dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "升级").performClick());
        waitUntil("the second download", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A second download started from a newly opened about screen must show its progress dialog
        // on that screen, not on the first one.
        assertSame(again, ((ContextWrapper) progress.getContext()).getBaseContext());
        waitUntil("the second APK", () -> !progress.isShowing());

        // With equal versions the first about screen must report that it is up to date, with a
        // toast.
        server.setVersion("1.0", "0.9");
        click(about, R.id.rl_check_update);
        waitForToast("当前已是最新版本");

        click(about, R.id.rl_grade);
        // The rating link is a market URI built from the app's package name.
        assertEquals("market://details?id=com.alvovik.hb.view", shadowOf(about).getNextStartedActivity().getDataString());
        click(about, R.id.rl_ow);
        Intent site = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://bbs.forum.example", site.getAction() + " " + site.getDataString());
        click(about, R.id.rl_clause);
        ClauseActivity clause = follow(about, ClauseActivity.class);
        assertEquals("file:///android_asset/clause.html",
                shadowOf((WebView) clause.findViewById(R.id.wv_clause)).getLastLoadedUrl());
        // The terms asset must exist and not be empty, not just be named in the URL.
        assertTrue(clause.getAssets().open("clause.html").available() > 0);
    }

    // Job 38: a first start with no network goes on to about, which has no update state yet.
    @Test
    public void aboutOpensAfterAStartWithNoNetwork() {
        // The splash's cached response is keyed by the MD5 of load.php. Both the memory and file
        // copies are cleared so the start has to use the network.
        String key = MD5Util.encodeByMD5("load.php");
        CacheModelUtil.getInstance(app()).clearMemoryCacheObject(key);
        CacheModelUtil.getInstance(app()).clearFileCacheObject(key);
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        // The server is restarted in the finally block, so a failed wait still leaves a running
        // server for the tests that follow.
        server.stop();
        LoadActivity load;
        try {
            load = launch(LoadActivity.class);
            waitUntil("the no-network dialog", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server = ForumServer.start();
        }
        // Pressing the dialog's right button lets the start go on without a network.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_btn).performClick());
        // 3100 ms is the same wait start() uses to let the splash's timer run out.
        idleFor(3100);
        SetActivity set = fromMenu(follow(load, MainActivity.class), R.id.rl_person_set, SetActivity.class);
        click(set, R.id.rl_about);
        AboutActivity about = follow(set, AboutActivity.class);
        // With no version ever loaded, the newest-version label stays empty instead of offering an
        // update.
        assertEquals("", text(about, R.id.tv_newest_version));
    }

    /** The way the app starts once the intro pages were seen: splash, then the main screen. */
    private static MainActivity start() {
        // Setting the flag stored under the current version's key skips the intro pages.
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        LoadActivity load = launch(LoadActivity.class);
        idleFor(3100);
        // The splash finishes itself once it has started the main screen, so that is what the wait
        // watches for.
        waitUntil("the splash to end", load::isFinishing);
        return follow(load, MainActivity.class);
    }


    private static PersonInfoActivity personInfo(String account, String password) {
        // The round head in the side menu opens the logged-in user's own info screen.
        return fromMenu(follow(login(account, password), MainActivity.class), R.id.civ_head, PersonInfoActivity.class);
    }

    private static UserInfoActivity userPage(Activity from, String userId) {
        IntentUtil.getIntentUtilInstance().goUserInfoPage(from, userId);
        UserInfoActivity user = follow(from, UserInfoActivity.class);
        // The follow button is only made visible once the page has loaded, so waiting on it waits
        // for the server.
        waitUntil("the user's page", () -> user.findViewById(R.id.btn_attention).getVisibility() == View.VISIBLE);
        return user;
    }

    private static void row(PersonInfoActivity info, int position) {
        ((ListView) info.findViewById(R.id.clv_person_info)).performItemClick(null, position, position);
        // idleFor(0) runs what the click posted, such as a dialog or a started screen, before the
        // caller looks for it.
        idleFor(0);
    }

    private static PersonModifyActivity modify(PersonInfoActivity info, int position) {
        row(info, position);
        return follow(info, PersonModifyActivity.class);
    }

    private static void save(PersonModifyActivity modify) {
        click(modify, R.id.tv_title_right);
        // The modify screen closes itself only after the server accepts the change, and then shows
        // the success toast.
        waitUntil("the change to be saved", modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    private static void change(PersonInfoActivity info, int position, String value) {
        PersonModifyActivity modify = modify(info, position);
        type(modify, R.id.et_modify, value);
        save(modify);
    }

    private static void tab(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A small picture in the gallery, as a picker hands it back. */
    private static File image() throws Exception {
        // The file goes under FILE_PATH_USER, and its parent folder is created first because it
        // may not exist yet.
        File file = new File(CommonConfig.FILE_PATH_USER, "IMG_0001.png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A single solid colour is enough for a valid 40×30 PNG of known size.
        bitmap.eraseColor(0xFFCC3333);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static View find(View v, String text) {
        // Button extends TextView, so dialog buttons are found by their label too. The search is
        // depth-first and returns the first match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // The loop condition checks for a ViewGroup on every pass, so a leaf view ends the search
        // with no cast error.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The names a user list shows, once it has loaded. */
    private static List<String> names(Activity a, int id) {
        ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        List<String> names = new ArrayList<>();
        // The names are rebuilt on every poll, since the adapter can change between polls, and
        // cleared each time so they never pile up.
        waitUntil("the user list", () -> {
            names.clear();
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                // Each row is inflated fresh from the adapter. Rows with no tv_account view are
                // skipped.
                TextView name = (TextView) adapter.getView(i, null, list).findViewById(R.id.tv_account);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
            // An empty list never satisfies the wait, so this helper only suits lists that have at
            // least one user.
            return !names.isEmpty();
        });
        return names;
    }

    /** The texts of the screen laid out on a phone-sized window. */
    private static String shown(Activity a) {
        View root = a.getWindow().getDecorView();
        // Exact 480×1600 specs give every view a real size and position before its text is read.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return texts(root);
    }
}
