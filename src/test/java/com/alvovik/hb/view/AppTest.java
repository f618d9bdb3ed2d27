package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.DBFileUtil;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.ForumServer;

/** What the screen tests share: the server replacement, waiting for replies, following screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Each test class meets the server as seeded; the tests of one class share its state. */
    protected static ForumServer server;

    @BeforeClass
    public static void startServer() {
        server = ForumServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** What LoadActivity does at every start: the app's folders and database. */
    @Before
    public void prepareStorage() {
        new File(CommonConfig.FILE_PATH_BASE + "/sqlite").mkdirs();
        new File(CommonConfig.FILE_PATH_BASE + "/cache").mkdirs();
        DBFileUtil.getDBFileUtilInstance().initDB(app());
    }

    @After
    public void clearScreens() {
        ScreenManager.getScreenManager().clearAllNoFinish();
    }

    /** Logs in through the login screen, as a person does; returns the screen it went to. */
    protected static Activity login(String account, String password) {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_account, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitUntil("login", () -> app().mLoginBean != null);
        return login;
    }

    protected static HBApplication app() {
        return (HBApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (loopj answers on it), at most 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(int ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    protected static void waitForToast(String part) {
        waitUntil("toast containing " + part, () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains(part));
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** The screen the given one started last, asserted to be of the given class, then launched. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view to click", v);
        assertTrue(v.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** Opens a row of the side menu's person page. */
    protected static <T extends Activity> T fromMenu(MainActivity main, int row, Class<T> cls) {
        if (!main.mSlidingMenu.isMenuShowing()) {
            click(main, R.id.iv_title_left);
        }
        click(main, row);
        return follow(main, cls);
    }

    /** Confirms the dialog on show (its left button). */
    protected static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.dialog_left_btn).performClick());
        waitUntil("the dialog to close", () -> !dialog.isShowing());
    }

    /** What a tap on the page's link does: the bridge call with the arguments the page gives it. */
    protected static void tap(Activity a, String call, String near) throws Exception {
        String html = page(a).replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&amp;", "&");
        int at = html.indexOf("jsObj." + call + "(", html.indexOf(near));
        String args = html.substring(at + call.length() + 7, html.indexOf(");", at));
        Object js = shadowOf((WebView) a.findViewById(R.id.wv_post_content)).getJavascriptInterface("jsObj");
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(call)) {
                m.setAccessible(true);
                m.invoke(js, (Object[]) new Gson().fromJson("[" + args + "]", String[].class));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The page the screen's WebView shows, as the server sends it now. */
    protected static String page(Activity a) throws Exception {
        return new String(bytes(shadowOf((WebView) a.findViewById(R.id.wv_post_content)).getLastLoadedUrl()),
                StandardCharsets.UTF_8);
    }

    protected static byte[] bytes(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A pull released past the header: the list shows it refreshes, and its listener runs. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pullToRefresh(PullToRefreshBase<?> ptr) throws Exception {
        ptr.setRefreshing(false);
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener) listener.get(ptr)).onRefresh(ptr);
    }

    /** The list scrolled until its last row shows, and stopped there. */
    protected static void scrollToEnd(PullToRefreshAdapterViewBase<?> ptr) {
        AbsListView list = (AbsListView) ptr.getRefreshableView();
        int rows = list.getAdapter().getCount();
        ptr.onScroll(list, 0, rows, rows);
        ptr.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShadowLooper.idleMainLooper();
    }

    /** The pull-to-refresh list inside v. */
    protected static PullToRefreshListView ptr(View v) {
        if (v instanceof PullToRefreshListView) {
            return (PullToRefreshListView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            PullToRefreshListView found = ptr(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** How many lines the app logged (its requests and answers) that hold all the parts. */
    protected static long logCount(String... parts) {
        return ShadowLog.getLogsForTag("HB").stream()
                .filter(l -> Arrays.stream(parts).allMatch(l.msg::contains)).count();
    }

    /** Whether the app logged a line (its requests and answers) holding all the parts. */
    protected static boolean logged(String... parts) {
        return logCount(parts) > 0;
    }

    /** Waits until the given number of requests logged as failed since the log was cleared. */
    protected static void waitForFailures(int requests) {
        waitUntil(requests + " failed requests", () -> logCount("onFailure") == requests);
    }

    /**
     * Scrolls each list to its end with the server down, then with it up again: each page that failed
     * is asked for again (one request logged with all the parts per list) and its reply comes.
     */
    protected static void failedPagesAreAskedForAgain(List<? extends PullToRefreshAdapterViewBase<?>> lists,
            String... request) {
        server.stop();
        try {
            ShadowLog.clear();
            for (PullToRefreshAdapterViewBase<?> ptr : lists) {
                scrollToEnd(ptr);
            }
            waitForFailures(lists.size());
        } finally {
            server = ForumServer.start();
        }
        ShadowLog.clear();
        for (PullToRefreshAdapterViewBase<?> ptr : lists) {
            scrollToEnd(ptr);
        }
        waitUntil("the pages again", () -> logCount("onSuccess -> ") == lists.size());
        assertEquals(lists.size(), logCount(request));
    }

    /**
     * With the server stopped by the caller, pulls each list until every failed pull has ended; then
     * starts the server, scrolls each list (empty, with no page 1) to its end and pulls each again.
     */
    protected static void endFailedPullsThenScrollAndPullAgain(List<PullToRefreshListView> lists) throws Exception {
        for (PullToRefreshListView ptr : lists) {
            pullToRefresh(ptr);
        }
        waitUntil("the pulls to end", () -> lists.stream().noneMatch(PullToRefreshListView::isRefreshing));

        server = ForumServer.start();
        for (PullToRefreshListView ptr : lists) {
            scrollToEnd(ptr);
        }
        settle(1000);
        for (PullToRefreshListView ptr : lists) {
            pullToRefresh(ptr);
        }
    }

    /** Pulls each list with the server down and leaves the screen before the failures come back. */
    protected static void leaveWhilePullsFail(ActivityController<?> screen, List<PullToRefreshListView> lists)
            throws Exception {
        server.stop();
        ShadowLog.clear();
        for (PullToRefreshListView ptr : lists) {
            pullToRefresh(ptr);
        }
        Thread.sleep(300);
        screen.pause().stop().destroy();
        waitForFailures(lists.size());
        server = ForumServer.start();
    }

    /** Runs the main looper for the given real time, for replies that may or may not come. */
    protected static void settle(int ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a person sees on the screen, in order. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }
}
