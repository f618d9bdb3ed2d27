/*
 * Exercises the main screen under Robolectric against the stub ForumServer: the hot-posts tab's
 * banner, refresh and paging, the sections tab's followed grid with city-based recommendations and
 * its follow, delete-mode and unfollow flow, the section square's pinned group titles, the
 * activities tab, the one-time city fix, the side menu, leaving with a double back press and the
 * first-use guide. Tests that depend on the city set the stored "City" preference before the
 * screen starts. The helpers build pulls and long presses from raw MotionEvents, find shown rows
 * by their tv_name, read the private pinned header by reflection and catch System.exit with a
 * SecurityManager so that a test can read the exit status.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.view.widget.PinnedHeaderExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.List;

import stub.server.ForumServer;

/** Jobs 3-7, 37 and 39: the main screen's tabs, the section square, the city fix, the side menu. */
public class MainScreenTest extends AppTest {

    // Job 3
    @Test
    public void hotPostsLoadRefreshPageOnAndOpenAPost() {
        MainActivity main = launch(MainActivity.class);
        PullToRefreshListView home = (PullToRefreshListView) main.findViewById(R.id.ptrlv_home);
        ListView list = home.getRefreshableView();
        // The essence post appears twice, once in the banner and once in the list below it,
        // followed by its author.
        waitUntil("banner and essence", () -> texts(list).contains(
                "回民街新开的肉夹馍店探店 | 周末城墙骑行活动报名 | 回民街新开的肉夹馍店探店 | bob"));

        // Clears the log so that the requests checked next come from this pull.
        ShadowLog.clear();
        pull(home);
        waitUntil("the refresh", () -> logged("get -> ", "getPostList.php", "SearchType=5"));
        // The refresh asks for type 5 and then for page 1 of type 6, and the spinner has to be
        // gone by then.
        waitUntil("the refresh to end", () -> !home.isRefreshing() && logged("get -> ", "SearchType=6", "CurrPage=1"));
        list.setSelection(3);
        // setSelection only takes effect after a layout pass, which the idle lets run.
        idleFor(50);
        assertTrue(texts(list).contains("家常油泼面做法分享 | alice"));

        // Row count is saved so that the failed page can be shown to have added no rows.
        int rows = list.getAdapter().getCount();
        failedPagesAreAskedForAgain(List.of(home), "get -> ", "SearchType=6", "CurrPage=2");
        assertEquals(rows, list.getAdapter().getCount());

        // Child indexes count from the first visible row; for example, with position 2 first
        // visible, row 3 is child 1.
        list.performItemClick(list.getChildAt(3 - list.getFirstVisiblePosition()), 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostContentActivity.class.getName(), next.getComponent().getClassName());
        // The click stores the tapped post in the application's mPostBean before the post screen
        // starts.
        assertEquals("2", app().mPostBean.PostId);
    }

    // Job 4
    @Test
    public void sectionsTabShowsFollowedGridCityRecommendationsAndAnotherBatch() {
        // Set before login so that the recommendations are picked for this city.
        CommonSharedPrefer.putString(app(), "City", "北京");
        Intent toMain = shadowOf(login("alice", "alice123")).getNextStartedActivity();
        // The intent the login screen started is replayed through a controller so that the screen
        // can be cycled later in the test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        selectTab(main, 1);
        GridView grid = (GridView) main.findViewById(R.id.gv_section);
        ListView recommended = (ListView) main.findViewById(R.id.lv_exchange);
        waitUntil("followed sections", () -> texts(grid).equals("美食天地 | 同城活动 | 添加 | "));
        // A section alice already follows must not be recommended.
        waitUntil("recommendations for 北京", () -> texts(recommended).contains("情感驿站")
                && !texts(recommended).contains("美食天地"));

        String before = texts(recommended);
        click(main, R.id.tv_exchange);
        // Requiring children stops a list that is empty mid-reload from passing as a new batch.
        waitUntil("another batch", () -> recommended.getChildCount() > 0 && !texts(recommended).equals(before));

        // logged out on the accounts page, which brings the main screen back: no section of alice's to unfollow
        app().mLoginBean = null;
        // Takes the screen through stop and restart the way coming back to it does; after that the
        // grid must hold only the add cell.
        controller.pause().stop().restart().start().resume();
        idleFor(50);
        assertEquals("添加 | ", texts(grid));
    }

    // Job 5
    @Test
    public void followARecommendedSectionThenUnfollowItInDeleteMode() {
        CommonSharedPrefer.putString(app(), "City", "西安");
        MainActivity main = follow(login("bob", "bob12345"), MainActivity.class);
        selectTab(main, 1);
        GridView grid = (GridView) main.findViewById(R.id.gv_section);
        ListView recommended = (ListView) main.findViewById(R.id.lv_exchange);
        waitUntil("bob's sections", () -> texts(grid).equals("二手市场 | 添加 | ")
                && texts(recommended).contains("情感驿站"));

        // performClick returns true only when the follow button has a click listener.
        assertTrue(row(recommended, "情感驿站").findViewById(R.id.tv_follow).performClick());
        waitForToast("关注成功");
        waitUntil("the grid to reload", () -> texts(grid).equals("二手市场 | 情感驿站 | 添加 | "));
        assertEquals("已关注", ((TextView) row(recommended, "情感驿站").findViewById(R.id.tv_follow)).getText());

        // A long press on the new section's cell turns on delete mode.
        longPress(grid, 1);
        assertEquals(View.VISIBLE, row(grid, "情感驿站").findViewById(R.id.iv_delete).getVisibility());
        // Back returns true while delete mode is on: it turns the mode off instead of leaving the
        // screen.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(50);
        assertEquals(View.GONE, row(grid, "情感驿站").findViewById(R.id.iv_delete).getVisibility());
        assertFalse(main.isFinishing());

        longPress(grid, 1);
        // In delete mode a tap asks to unfollow instead of opening the section.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("取消关注 “情感驿站” ？"));
        // The dialog's left button confirms the unfollow.
        assertTrue(confirm.findViewById(R.id.dialog_left_btn).performClick());
        waitForToast("已取消关注");
        waitUntil("the grid without it", () -> texts(grid).equals("二手市场 | 添加 | "));
    }

    // Job 6
    @Test
    public void sectionSquareFromTheAddCellPinsGroupHeadersAndFollows() throws Exception {
        // carol follows no section, so the only cell in the grid is the add cell.
        Intent toMain = shadowOf(login("carol", "carol123")).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        MainActivity main = controller.get();
        selectTab(main, 1);
        GridView grid = (GridView) main.findViewById(R.id.gv_section);
        waitUntil("carol's grid", () -> texts(grid).equals("添加 | "));
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        SectionActivity square = follow(main, SectionActivity.class);
        PinnedHeaderExpandableListView sections = (PinnedHeaderExpandableListView) square.findViewById(R.id.phel_section);
        waitUntil("all sections", () -> sections.getExpandableListAdapter().getGroupCount() == 3);
        idleFor(50);
        // The first group is followed directly by its first child.
        assertTrue(texts(sections).startsWith("民生服务 | 群众呼声 | "));
        // The pinned header is a private view, read by reflection.
        assertEquals("民生服务", pinnedTitle(sections));
        // Scrolling to group 2 must swap the pinned title to that group's name.
        sections.setSelectedGroup(2);
        idleFor(50);
        assertEquals("生活休闲", pinnedTitle(sections));

        assertTrue(row(sections, "情感驿站").findViewById(R.id.tv_follow).performClick());
        waitForToast("关注成功");

        click(square, R.id.iv_title_left);
        assertTrue(square.isFinishing());
        // Coming back to the main screen has to reload the grid with the newly followed section.
        controller.pause().stop().restart().start().resume();
        waitUntil("the grid with it", () -> texts(grid).equals("情感驿站 | 添加 | "));
    }

    // Job 7
    @Test
    public void activitiesTabListsStateSiteNumberAndCost() {
        MainActivity main = launch(MainActivity.class);
        selectTab(main, 2);
        PullToRefreshListView act = (PullToRefreshListView) main.findViewById(R.id.ptrlv_act);
        ListView list = act.getRefreshableView();
        waitUntil("activities", () -> texts(list).contains("周末城墙骑行活动报名"));
        assertShows(list, "正在报名  |  南门", "已报名0/30人", "50元/人");
        // Scrolls down so that the third row is drawn and can be checked.
        list.setSelection(2);
        assertShows(list, "秋季登山活动回顾", "往期活动  |  秦岭", "已报名0/20人", "免费");

        // the server down: a pull ends, and page 2 is asked for again after it failed
        list.setSelection(0);
        idleFor(50);
        server.stop();
        try {
            pull(act);
            // The spinner must start right away and then stop once the request fails.
            assertTrue(act.isRefreshing());
            waitUntil("the failed refresh to end", () -> !act.isRefreshing());
        } finally {
            server = ForumServer.start();
        }
        failedPagesAreAskedForAgain(List.of(act), "get -> ", "getActList.php", "CurrPage=2");
    }

    // Jobs 3, 4, 7: a tab whose page the pager dropped comes back with its list
    @Test
    public void hotPostsShowAgainAfterTheirPageWasDropped() {
        MainActivity main = launch(MainActivity.class);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.ptrlv_home)).getRefreshableView();
        waitUntil("hot posts", () -> texts(list).contains("周末城墙骑行活动报名 | 回民街新开的肉夹馍店探店 | bob"));
        // Two tabs away from page 0, so the pager has dropped that page's view by the time of the
        // check below.
        selectTab(main, 1);
        selectTab(main, 2);
        assertFalse(list.isAttachedToWindow());
        selectTab(main, 1);
        selectTab(main, 0);
        assertShows(list, "周末城墙骑行活动报名 | 回民街新开的肉夹馍店探店 | bob");
    }

    // Job 37
    @Test
    public void locationFixStoresTheCityOnlyWhenNoneIsStored() {
        // The hb.city property is the city the fix yields in this test.
        System.setProperty("hb.city", "西安");
        try {
            CommonSharedPrefer.putString(app(), "City", "北京");
            launch(MainActivity.class);
            // Gives the fix time to run; a stored city must not be overwritten.
            idleFor(100);
            assertEquals("北京", CommonSharedPrefer.getString(app(), "City"));

            // An empty stored city counts as none, so the fix is written.
            CommonSharedPrefer.putString(app(), "City", "");
            MainActivity main = launch(MainActivity.class);
            waitUntil("the fix", () -> "西安".equals(CommonSharedPrefer.getString(app(), "City")));
            assertEquals("西安", main.city);
        } finally {
            System.clearProperty("hb.city");
        }
    }

    // Job 39: the side menu with the person page
    @Test
    public void titleButtonTogglesTheSideMenuWithThePersonPage() {
        MainActivity main = launch(MainActivity.class);
        View menu = main.findViewById(R.id.menu_frame);
        assertFalse(menu.isShown());
        click(main, R.id.iv_title_left);
        assertTrue(menu.isShown());
        // The menu's texts are used as the failure message.
        assertTrue(texts(menu), texts(menu).contains("登录") && texts(menu).contains("设置"));
        click(main, R.id.iv_title_left);
        assertFalse(menu.isShown());
    }

    // Job 39: the auto-login reply that comes after the screen was put away still fills the side menu
    @Test
    public void autoLoginReplyAfterTheScreenWasPutAwayFillsTheMenu() {
        // Stores alice's login so that the NeedLoad extra makes the screen log her in by itself.
        CommonSharedPrefer.saveLogin(app(), 1, "alice", "alice123", true);
        Intent intent = new Intent(app(), MainActivity.class).putExtra("NeedLoad", true);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).create().start()
                .postCreate(null).resume();
        // The screen is saved and stopped before the auto-login reply arrives.
        c.pause().saveInstanceState(new Bundle()).stop();
        waitUntil("the auto-login", () -> app().mLoginBean != null);
        c.restart().resume().visible();
        click(c.get(), R.id.iv_title_left);
        assertTrue(texts(c.get().findViewById(R.id.menu_frame)).contains("alice"));
    }

    // Job 39: back twice to leave
    @Test
    public void firstBackToastsAndTheSecondLeaves() {
        MainActivity main = launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is not consumed; it only warns with a toast.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second back press calls System.exit(0), which exitStatus catches.
        assertEquals(0, exitStatus(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertTrue(main.isFinishing());
    }

    // Job 39: the first-use guide
    @Test
    public void guideShowsUntilClickedAndNotAgain() {
        MainActivity first = launch(MainActivity.class);
        View guide = first.findViewById(R.id.iv_guide_main);
        assertEquals(View.VISIBLE, guide.getVisibility());
        click(first, R.id.iv_guide_main);
        assertEquals(View.GONE, guide.getVisibility());
        // A second launch must remember that the guide was dismissed.
        assertEquals(View.GONE, launch(MainActivity.class).findViewById(R.id.iv_guide_main).getVisibility());
    }

    private static void assertShows(View v, String... parts) {
        // Lets a pending layout, such as one after setSelection, run before the texts are read.
        idleFor(50);
        for (String part : parts) {
            assertTrue(part + " in " + texts(v), texts(v).contains(part));
        }
    }

    private static void selectTab(MainActivity main, int index) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tpi_tab_main)).getChildAt(0);
        // The tab's view must have a click listener, and the pager must be on the tapped tab once
        // the looper has idled.
        assertTrue(tabs.getChildAt(index).performClick());
        idleFor(100);
        assertEquals(index, main.vp_content_main.getCurrentItem());
    }

    /** The shown row (or cell) whose tv_name reads name. */
    private static View row(ViewGroup list, String name) {
        idleFor(50);
        // Only rows that are currently shown are searched; rows without a tv_name are skipped, and
        // the CharSequence text is compared by content.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name + " in " + texts(list));
    }

    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        // Every event shares the time t. The finger goes down at y=5 and then moves from 50 to 800
        // in steps of 50, which is 16 moves or a 795-pixel drag down.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        for (int y = 50; y <= 800; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 800, 0));
    }

    private static void longPress(AbsListView list, int position) {
        // Child index is the position minus the first visible position; the press lands at the
        // cell's centre.
        View cell = list.getChildAt(position - list.getFirstVisiblePosition());
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the finger down 200 ms longer than the long-press timeout, so the long press fires
        // before the up event.
        idleFor(ViewConfiguration.getLongPressTimeout() + 200);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idleFor(50);
    }

    /** The title drawn pinned over the top of the section square. */
    private static String pinnedTitle(PinnedHeaderExpandableListView list) throws Exception {
        Field header = PinnedHeaderExpandableListView.class.getDeclaredField("mHeaderView");
        header.setAccessible(true);
        return ((TextView) ((View) header.get(list)).findViewById(R.id.tv_group_name)).getText().toString();
    }

    /** Runs the action with System.exit stopped; the status it was called with, or -1. */
    @SuppressWarnings("removal")
    private static int exitStatus(Runnable action) {
        // A one-element array lets the anonymous manager record the status where this method can
        // read it.
        int[] status = {-1};
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the test go on, including putting the previous
            // manager back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing stops System.exit, so the exit never reaches the JVM.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException stopped) {
            // System.exit was called
        } finally {
            // The previous manager is restored even when the action throws something else.
            System.setSecurityManager(before);
        }
        return status[0];
    }
}
