/*
 * Checks rules that several screens rely on by driving the code that depends on them, from DES and
 * the account-list label to DAO conditions, the screen stack, dialogs and the pull-to-refresh
 * lists. It extends AppTest, so every test shares the class's ForumServer and storage is prepared
 * before each test. Tests that stop the server restart it in a finally block, so later tests in
 * the class still reach it even when a wait times out. The list tests wait on the app's "HB" log
 * lines: "get -> " for a request, "onSuccess -> " and "onFailure -> " for its outcome, after
 * clearing the log.
 */
package com.alvovik.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.UserDao;
import com.alvovik.hb.util.DesUtil;
import com.alvovik.hb.util.DialogUtil;
import com.alvovik.hb.util.FileSizeUtil;
import com.alvovik.hb.util.PhoneUtil;
import com.alvovik.hb.view.AboutActivity;
import com.alvovik.hb.view.AppTest;
import com.alvovik.hb.view.MainActivity;
import com.alvovik.hb.view.PostMyActivity;
import com.alvovik.hb.view.SetActivity;
import com.alvovik.hb.view.adapter.AccountLvAdapter;
import com.alvovik.hb.view.fragment.PostCollectFragment;
import com.alvovik.hb.view.fragment.PostMajorFragment;
import com.alvovik.hb.view.fragment.PostRevertFragment;
import com.alvovik.hb.view.fragment.SocialAttentionFragment;
import com.alvovik.hb.view.fragment.SocialFansFragment;
import com.alvovik.hb.view.fragment.SocialFriendFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import stub.server.ForumServer;

/** Issue 3: the rules the jobs rest on, through the code that relies on them. */
public class RulesTest extends AppTest {

    // The DES of "Info" and of replies: round trip, one line, first 8 key bytes; a plain reply gives null.
    @Test
    public void desRoundTripsAndRejectsPlainText() {
        // The 80-character password makes the ciphertext's Base64 form far longer than 76
        // characters, the width at which line-wrapping encoders break, so the no-newline check has
        // something to catch; the Chinese name checks that multibyte text survives the round trip.
        DesUtil des = DesUtil.getDesUtilInstance();
        String json = "{\"Account\":\"张三\",\"Password\":\"" + "x".repeat(80) + "\"}";
        String sealed = des.encryptBase64(json, "DES_KEY_PLACEHOLDER");
        assertFalse(sealed.contains("\n"));
        assertEquals(json, des.decryptBase64(sealed, "DES_KEY_PLACEHOLDER"));
        // Decrypting with only the first eight characters of the key gives the same text, so only
        // the first eight key bytes are used, the length of a DES key.
        assertEquals(json, des.decryptBase64(sealed, "DES_KEY_"));
        // A plain JSON reply is not Base64 ciphertext; decrypting it must give null rather than
        // throw, which is how callers tell a plain reply from a sealed one.
        assertNull(des.decryptBase64("{\"ReturnCode\":200}", "DES_KEY_PLACEHOLDER"));
    }

    // Job 36's account list: 11 digits starting with 1 are labelled "手机", nothing else is.
    @Test
    public void accountListLabelsMobileNumbers() {
        // Only the first name has exactly 11 digits beginning with 1; the others have 10 digits,
        // 12 digits, a leading 2, a trailing letter, or no digits at all, so each breaks one part
        // of the rule.
        String[] names = { "13800000001", "1380000000", "138000000012", "23800000001", "1380000000a", "alice" };
        List<LoginBean> list = new ArrayList<>();
        for (String name : names) {
            LoginBean bean = new LoginBean();
            bean.Account = name;
            bean.loginName = name;
            list.add(bean);
        }
        AccountLvAdapter adapter = new AccountLvAdapter(app(), list);
        for (int i = 0; i < names.length; i++) {
            // With a null convertView and null parent, getView inflates a fresh row for each
            // position, so no row can inherit a label from another.
            TextView type = adapter.getView(i, null, null).findViewById(R.id.tv_login_type);
            // The account is passed as the assertion message, so a failure names the row that
            // broke the rule.
            assertEquals(names[i], i == 0 ? View.VISIBLE : View.GONE, type.getVisibility());
            assertEquals(names[i], i == 0 ? "手机" : "", type.getText().toString());
        }
        // A null number is simply not mobile and does not throw.
        assertFalse(PhoneUtil.isMobile(null));
    }

    // Job 35's cache size: a folder's total with its unit; an empty or missing folder is "0KB".
    @Test
    public void settingsShowsTheImageCacheSize() throws Exception {
        // The folder holds 1 MiB in the subfolder a and 512 KiB at its top, so the expected 1.5MB
        // also proves that nested files are counted.
        File loader = new File(CommonConfig.FILE_PATH_BASE + "/loader");
        new File(loader, "a").mkdirs();
        try (RandomAccessFile big = new RandomAccessFile(new File(loader, "a/big"), "rw");
                RandomAccessFile small = new RandomAccessFile(new File(loader, "small"), "rw")) {
            // setLength gives each file its size without writing data, which is all the size
            // calculation reads.
            big.setLength(1024 * 1024);
            small.setLength(512 * 1024);
        }
        SetActivity set = launch(SetActivity.class);
        TextView size = set.findViewById(R.id.tv_cache_size);
        // The text is polled rather than read once, so the test holds even if the screen fills it
        // in after launch returns.
        waitUntil("the cache size", () -> "1.5MB".equals(size.getText().toString()));
        // A single file path works as well: 512 × 1024 bytes is shown as 512KB.
        assertEquals("512KB", FileSizeUtil.getAutoFileOrFilesSize(loader + "/small"));
        assertTrue(new File(loader, "empty").mkdirs());
        assertEquals("0KB", FileSizeUtil.getAutoFileOrFilesSize(loader + "/empty"));
        // A path that does not exist reads like an empty folder, "0KB", with no exception.
        assertEquals("0KB", FileSizeUtil.getAutoFileOrFilesSize(loader + "/missing"));
    }

    // BaseDao's condition methods: a map of two entries matches the rows where both hold.
    @Test
    public void everyConditionOfTheMapMustHold() {
        // User 901 matches only the account "dora", 903 only the login name "2", and 902 both; the
        // quote in o'neil checks that a value holding a quote still matches.
        UserDao users = new UserDao(app());
        users.creOrUpUser(user("901", "dora", "dora"));
        users.creOrUpUser(user("902", "dora", "2"));
        users.creOrUpUser(user("903", "o'neil", "2"));
        Dao<LoginBean, Integer> dao = users.getDaoPkInt(LoginBean.class);
        LinkedHashMap<String, String> condition = new LinkedHashMap<>();
        condition.put("Account", "dora");
        condition.put("LoginName", "2");
        // Only 902 meets both entries, so one row comes back; if the entries were joined by OR,
        // all three rows would match.
        assertEquals(1, users.queryByConditionPkInt(dao, condition).size());
        assertEquals("902", users.queryFirstByConditionPkInt(dao, condition).UserId);
        // The delete returns the number of rows it removed.
        assertEquals(1, users.deleteByConditionPkInt(dao, condition));
        // put on an existing key replaces its value, so the map now asks for o'neil with login
        // name "2", which is row 903.
        condition.put("Account", "o'neil");
        assertEquals(1, users.deleteByConditionPkInt(dao, condition));
        // Both keys are replaced again, now selecting 901; each of the three deletes removing
        // exactly one row shows the conditions picked out a single distinct row each time.
        condition.put("Account", "dora");
        condition.put("LoginName", "dora");
        assertEquals(1, users.deleteByConditionPkInt(dao, condition));
    }

    // The screen stack: popping down to a screen that is not on it stops at its bottom.
    @Test
    public void popToAScreenNotOnTheStack() {
        SetActivity set = launch(SetActivity.class);
        // MainActivity was not launched in this test, so popping down to it must finish every
        // screen and empty the stack rather than loop or fail.
        ScreenManager.getScreenManager().StartPage(set, new Intent(set, AboutActivity.class), true);
        ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
        assertTrue(set.isFinishing());
        assertEquals(0, ScreenManager.getScreenManager().getSize());
    }

    // util.DialogUtil: a dialog's own 确定 closes that dialog, not the one shown after it.
    @Test
    public void aDialogsButtonClosesItself() {
        // Two dialogs come from the same singleton helper; the first one's left button must close
        // only the first, leaving the second showing.
        SetActivity set = launch(SetActivity.class);
        DialogUtil.getDialogUtilInstance().showCancelDialog(set, "one");
        Dialog first = ShadowDialog.getLatestDialog();
        DialogUtil.getDialogUtilInstance().showCancelDialog(set, "two");
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(first.findViewById(R.id.dialog_left_btn).performClick());
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    /**
     * Fills only the three fields the DAO test compares on.
     */
    private static LoginBean user(String id, String account, String loginName) {
        LoginBean bean = new LoginBean();
        bean.UserId = id;
        bean.Account = account;
        bean.loginName = loginName;
        return bean;
    }

    // The my-posts lists of view/fragment, which no screen shows (PostMyActivity shows those of
    // view/fragment/my), with the server down: no page 2 before page 1, a pull ends, and page 2 is
    // asked for again after it failed.
    @Test
    public void unshownMyPostListsEndAFailedRefreshAndAskAFailedPageAgain() throws Exception {
        // The three fragments are placed straight into PostMyActivity's content by host(), one per
        // loop pass, each checked against its own list id.
        login("alice", "alice123");
        PostMyActivity host = launch(PostMyActivity.class);
        Fragment[] fragments = {new PostMajorFragment(), new PostRevertFragment(), new PostCollectFragment()};
        int[] ids = {R.id.ptrlv_major, R.id.ptrlv_revert, R.id.ptrlv_collect};
        for (int i = 0; i < fragments.length; i++) {
            ShadowLog.clear();
            // The server is stopped before the fragment is added, so its first page-1 request
            // fails; the finally restarts it even if the wait times out.
            server.stop();
            PullToRefreshListView list;
            try {
                list = host(host, fragments[i], ids[i]);
                waitUntil("page 1 to fail", () -> logged("onFailure -> "));
            } finally {
                server = ForumServer.start();
            }
            ShadowLog.clear();
            // With page 1 never loaded, reaching the end must not request page 2, so no "get -> "
            // line may appear.
            scrollToEnd(list);
            assertFalse(logged("get -> "));
            pullToRefresh(list);
            // The wait needs both the success line and the refresh indicator ending, since either
            // alone could come first.
            waitUntil("page 1", () -> logged("onSuccess -> ") && !list.isRefreshing());
            server.stop();
            try {
                // A pull that fails must still end the refreshing state, or the header would keep
                // showing a refresh.
                pullToRefresh(list);
                waitUntil("the failed refresh to end", () -> logged("onFailure -> ") && !list.isRefreshing());
            } finally {
                server = ForumServer.start();
            }
            // With page 1 loaded, a failed page 2 must be requested again with CurrPage=2 once the
            // server is back.
            failedPagesAreAskedForAgain(List.of(list), "get -> ", "CurrPage=2");
        }
    }

    // The my-posts and friends lists of view/fragment, which no screen shows: a pull with no network ends.
    @Test
    public void unshownListsEndAPullWithNoNetwork() throws Exception {
        login("alice", "alice123");
        PostMyActivity host = launch(PostMyActivity.class);
        Fragment[] fragments = {new PostMajorFragment(), new PostRevertFragment(), new PostCollectFragment(),
                new SocialFriendFragment(), new SocialFansFragment(), new SocialAttentionFragment()};
        int[] ids = {R.id.ptrlv_major, R.id.ptrlv_revert, R.id.ptrlv_collect,
                R.id.ptrlv_friend, R.id.ptrlv_fans, R.id.ptrlv_attention};
        PullToRefreshListView[] lists = new PullToRefreshListView[fragments.length];
        ShadowLog.clear();
        for (int i = 0; i < fragments.length; i++) {
            // All six fragments are added before anything is awaited, so their first pages load at
            // the same time.
            lists[i] = host(host, fragments[i], ids[i]);
        }
        // Counting exactly six success lines ensures every first page arrived before the network
        // is removed.
        waitUntil("the first pages", () -> ShadowLog.getLogsForTag("HB").stream()
                .filter(l -> l.msg.startsWith("onSuccess -> ")).count() == fragments.length);
        // A null active network makes the app see no connection; each pull must then end its
        // refresh without a reply.
        shadowOf((ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        for (PullToRefreshListView list : lists) {
            pullToRefresh(list);
            waitUntil("the refresh to end", () -> !list.isRefreshing());
        }
    }

    private static PullToRefreshListView host(PostMyActivity host, Fragment fragment, int list) {
        // executePendingTransactions runs the commit at once, so the fragment's view exists before
        // the list is looked up in it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return (PullToRefreshListView) fragment.getView().findViewById(list);
    }
}
