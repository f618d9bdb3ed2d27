/*
 * Drives the forum's list screens under Robolectric against the stub ForumServer held in the
 * inherited server field: the three disclose tabs, the photo wall, the news grids, search with its
 * history, the three my-posts tabs and the footprints. Each test opens a screen from the side menu
 * or directly, waits until a list's row text contains a title the stub serves, and often checks
 * that another screen's title is absent, so each list shows its own data. The private helpers
 * reach pager pages through the FragmentPagerAdapter by position, tap tab indicator children, and
 * flatten adapter rows into one string. Tests that stop the server inside a try start a new one in
 * finally.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alvovik.hb.sqlite.dao.PostDao;
import com.alvovik.hb.sqlite.dao.SearchDao;
import com.alvovik.hb.sqlite.dao.SectionDao;
import com.alvovik.hb.view.base.BaseFragment;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.server.ForumServer;

/**
 * Launching, waiting, clicking, login and log-reading helpers are inherited from AppTest and
 * called unqualified, as is the server field that tests replace after stopping it.
 */
public class ListsTest extends AppTest {

    @Test // job 21: the three disclose tabs each show their own list; "报料" needs a login, then posts to section 1
    public void discloseTabsShowTheirOwnListsAndReportGoesToSectionOne() {
        // Opened as a guest, so the first tap on the title's right button below has to go through
        // the login screen.
        DiscloseActivity d = fromMenu(main(null), R.id.rl_person_item1, DiscloseActivity.class);
        // Page views are fetched again inside each wait because a page's list fills in only after
        // its request comes back.
        waitUntil("resolved", () -> rows(page(d, R.id.vp_content_disclose, 0)).contains("小区门口路灯坏了"));
        tab(d, R.id.tpi_tab_disclose, 1);
        waitUntil("following", () -> rows(page(d, R.id.vp_content_disclose, 1)).contains("夜间施工噪音扰民"));
        tab(d, R.id.tpi_tab_disclose, 2);
        waitUntil("new clues", () -> rows(page(d, R.id.vp_content_disclose, 2)).contains("公交站牌信息过期"));
        // Page 2 must not carry page 0's row, so the tabs do not share one list.
        assertFalse(rows(page(d, R.id.vp_content_disclose, 2)).contains("小区门口路灯坏了"));

        click(d, R.id.tv_title_right);
        follow(d, LoginActivity.class);
        login("bob", "bob12345");
        // The same button, tapped again once bob is logged in, opens the send screen instead of
        // the login screen.
        click(d, R.id.tv_title_right);
        SendActivity send = follow(d, SendActivity.class);
        assertEquals("1", send.getIntent().getStringExtra("SectionId"));
    }

    @Test // job 21: 新线索 tapped straight from 已解决, so its page is made as the visible one
    public void newCluesTappedStraightFromResolvedLoadTheirList() {
        DiscloseActivity d = fromMenu(main(null), R.id.rl_person_item1, DiscloseActivity.class);
        waitUntil("resolved", () -> rows(page(d, R.id.vp_content_disclose, 0)).contains("小区门口路灯坏了"));
        // Tab 1 is never opened here, so page 2 is reached straight from page 0.
        tab(d, R.id.tpi_tab_disclose, 2);
        waitUntil("new clues", () -> rows(page(d, R.id.vp_content_disclose, 2)).contains("公交站牌信息过期"));
    }

    @Test // job 21: with the server down each tab's failed pull ends, and its empty list asks for no page 2
    public void discloseTabsWithTheServerDownEndThePullAndWaitForPageOne() throws Exception {
        // The server is down before the screen starts, so tab 0's first pull fails as well: one
        // failure at launch, a second once tab 1 opens and a third once tab 2 opens, hence the
        // counts 2 and 3 below.
        server.stop();
        // Clears the Robolectric log so that only this screen's requests are in it when it is read
        // below.
        ShadowLog.clear();
        DiscloseActivity d = launch(DiscloseActivity.class);
        tab(d, R.id.tpi_tab_disclose, 1);
        waitForFailures(2);
        tab(d, R.id.tpi_tab_disclose, 2);
        waitForFailures(3);
        List<PullToRefreshListView> lists = lists(d, R.id.vp_content_disclose);
        // Afterwards all three lists must reach their first-page rows, so none of the earlier
        // failures leaves a list unable to load page 1.
        endFailedPullsThenScrollAndPullAgain(lists);
        waitUntil("page 1", () -> rows(lists.get(0)).contains("小区门口路灯坏了")
                && rows(lists.get(1)).contains("夜间施工噪音扰民") && rows(lists.get(2)).contains("公交站牌信息过期"));
    }

    @Test // job 21: a later page that fails is asked for again on the next scroll, in each tab
    public void discloseTabsAskForAFailedLaterPageAgain() {
        DiscloseActivity d = launch(DiscloseActivity.class);
        tab(d, R.id.tpi_tab_disclose, 1);
        waitUntil("following", () -> rows(page(d, R.id.vp_content_disclose, 1)).contains("夜间施工噪音扰民"));
        tab(d, R.id.tpi_tab_disclose, 2);
        waitUntil("new clues", () -> rows(page(d, R.id.vp_content_disclose, 2)).contains("公交站牌信息过期"));
        // The pieces passed are what the logged request for page 2 of the disclose list must
        // contain.
        failedPagesAreAskedForAgain(lists(d, R.id.vp_content_disclose), "get -> ", "getDiscloseList.php", "CurrPage=2");
    }

    @Test // job 21: the screen is left while its tabs' pulls are under way and fail
    public void leavingDiscloseBeforeItsListsComeBack() throws Exception {
        // Built through a controller the test keeps, so the helper can take the screen through its
        // lifecycle while the pulls are still failing.
        ActivityController<DiscloseActivity> screen = Robolectric.buildActivity(DiscloseActivity.class).setup();
        DiscloseActivity d = screen.get();
        tab(d, R.id.tpi_tab_disclose, 1);
        waitUntil("following", () -> rows(page(d, R.id.vp_content_disclose, 1)).contains("夜间施工噪音扰民"));
        tab(d, R.id.tpi_tab_disclose, 2);
        waitUntil("new clues", () -> rows(page(d, R.id.vp_content_disclose, 2)).contains("公交站牌信息过期"));
        leaveWhilePullsFail(screen, lists(d, R.id.vp_content_disclose));
    }

    @Test // job 22: the photo wall lists photo posts; a row opens the post's page
    public void photoWallListsPhotosAndARowOpensThePost() {
        PhotoActivity photo = fromMenu(main(null), R.id.rl_person_item2, PhotoActivity.class);
        View wall = photo.findViewById(R.id.ptrlv_photo);
        waitUntil("photos", () -> rows(wall).contains("傍晚的大雁塔"));
        // A post without a photo must stay off the wall.
        assertFalse(rows(wall).contains("家常油泼面做法分享"));
        openRow(wall, "傍晚的大雁塔");
        PostContentActivity post = follow(photo, PostContentActivity.class);
        WebView page = post.findViewById(R.id.wv_post_content);
        // The post page's WebView is checked through its last loaded URL, which must carry the
        // tapped post's tid.
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("tid=5"));
    }

    @Test // job 23: each news type shows its own posts under its own title
    public void newsTypesShowTheirOwnPosts() {
        MainActivity main = main(null);
        // Menu items 3 and 4 both open NewsActivity, and each must bring its own news type.
        NewsActivity talk = fromMenu(main, R.id.rl_person_item3, NewsActivity.class);
        View grid = talk.findViewById(R.id.ptrgv_talk);
        waitUntil("news 1", () -> rows(grid).contains("一张图看懂地铁新线路"));
        assertFalse(rows(grid).contains("每日最西安：钟楼夜景"));
        // The title bar is read from the title layout's texts, not from the activity title.
        assertTrue(texts(talk.findViewById(R.id.rl_title)).contains("看图说话"));

        NewsActivity daily = fromMenu(main, R.id.rl_person_item4, NewsActivity.class);
        View grid2 = daily.findViewById(R.id.ptrgv_talk);
        waitUntil("news 2", () -> rows(grid2).contains("每日最西安：钟楼夜景"));
        assertFalse(rows(grid2).contains("一张图看懂地铁新线路"));
    }

    @Test // job 23: a refresh that fails ends its spinner; a next page that fails is asked for again
    public void newsRefreshAndNextPageThatFailAreDoneAgain() throws Exception {
        NewsActivity talk = fromMenu(main(null), R.id.rl_person_item3, NewsActivity.class);
        PullToRefreshGridView grid = talk.findViewById(R.id.ptrgv_talk);
        waitUntil("news 1", () -> rows(grid).contains("一张图看懂地铁新线路"));
        // Stopped only after page 1 has loaded, so both the refresh and the next page fail.
        server.stop();
        try {
            pullToRefresh(grid);
            waitForToast("获取数据失败");
            assertFalse(grid.isRefreshing());
            // Without this reset the second wait could match the first toast.
            ShadowToast.reset();
            scrollToEnd(grid);
            waitForToast("获取数据失败");
        } finally {
            server = ForumServer.start();
        }
        // Clears the log so the page-2 request found below is the one made after the restart and
        // not the failed one.
        ShadowLog.clear();
        scrollToEnd(grid);
        // Page 2 is asked for again, so the failed request did not move the page counter past it.
        waitUntil("page 2 again", () -> logged("getNewsList.php", "CurrPage=2"));
    }

    @Test // job 24: a search whose first page failed asks for no later page; a pull asks for the first again
    public void searchWhoseFirstPageFailedAsksForItAgain() throws Exception {
        SearchActivity search = launch(SearchActivity.class);
        type(search, R.id.et_search_content, "肉夹馍");
        server.stop();
        try {
            click(search, R.id.tv_title_right);
            waitForToast("获取数据失败");
        } finally {
            server = ForumServer.start();
        }
        PullToRefreshListView results = search.findViewById(R.id.ptrlv_search_result);
        ShadowLog.clear();
        // With no first page there is nothing to continue from, so scrolling to the end must send
        // no search request.
        scrollToEnd(results);
        assertFalse(logged("SearchContent.php"));
        // A pull starts the search over from page 1 with the word still in the box.
        pullToRefresh(results);
        waitUntil("results", () -> rows(results).contains("回民街新开的肉夹馍店探店"));
    }

    @Test // job 24: search from the main screen, the history remembers the word and can be cleared
    public void searchKeepsHistoryAndClearsIt() {
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.iv_title_right);
        SearchActivity search = follow(main, SearchActivity.class);
        // The box is still empty here, so the search is refused with a toast.
        click(search, R.id.tv_title_right);
        waitForToast("请输入查询内容");
        type(search, R.id.et_search_content, "肉夹馍");
        click(search, R.id.tv_title_right);
        View results = search.findViewById(R.id.ptrlv_search_result);
        waitUntil("results", () -> rows(results).contains("回民街新开的肉夹馍店探店"));
        assertFalse(rows(results).contains("家常油泼面做法分享"));

        click(main, R.id.iv_title_right);
        SearchActivity again = follow(main, SearchActivity.class);
        ListView history = again.findViewById(R.id.lv_search_content);
        assertTrue(rows(history).contains("肉夹馍"));
        // Tapping a history row runs that word's search again on the new screen.
        openRow(history, "肉夹馍");
        View results2 = again.findViewById(R.id.ptrlv_search_result);
        waitUntil("results from history", () -> rows(results2).contains("回民街新开的肉夹馍店探店"));

        click(again, R.id.tv_search_content_clear);
        // The clearing waits on a confirm dialog.
        confirm();
        assertEquals("", rows(history));
        // The stored history has to be empty as well, not just the list on screen.
        assertTrue(new SearchDao(app()).querySearch().isEmpty());
    }

    @Test // job 33: my posts, replies and collections each show alice's own
    public void myPostsRepliesAndCollectionsShowTheirOwnLists() {
        // main("alice") logs alice in before the menu item is tapped.
        PostMyActivity my = fromMenu(main("alice"), R.id.tv_person_post, PostMyActivity.class);
        waitUntil("my posts", () -> rows(page(my, R.id.vp_content_post_my, 0)).contains("家常油泼面做法分享"));
        assertFalse(rows(page(my, R.id.vp_content_post_my, 0)).contains("回民街新开的肉夹馍店探店"));
        tab(my, R.id.tpi_tab_post_my, 1);
        waitUntil("my replies", () -> rows(page(my, R.id.vp_content_post_my, 1)).contains("看着就好吃，周末去试试"));
        tab(my, R.id.tpi_tab_post_my, 2);
        waitUntil("my collections", () -> rows(page(my, R.id.vp_content_post_my, 2)).contains("回民街新开的肉夹馍店探店"));
        assertFalse(rows(page(my, R.id.vp_content_post_my, 2)).contains("家常油泼面做法分享"));
    }

    @Test // job 33: with the server down each tab's failed pull ends
    public void myTabsWithTheServerDownEndThePull() throws Exception {
        PostMyActivity my = fromMenu(main("alice"), R.id.tv_person_post, PostMyActivity.class);
        // Tab 2 is opened first so that all three pages exist before the server goes down.
        tab(my, R.id.tpi_tab_post_my, 2);
        waitUntil("my collections", () -> rows(page(my, R.id.vp_content_post_my, 2)).contains("回民街新开的肉夹馍店探店"));
        List<PullToRefreshListView> lists = lists(my, R.id.vp_content_post_my);
        server.stop();
        ShadowLog.clear();
        for (PullToRefreshListView ptr : lists) {
            pullToRefresh(ptr);
        }
        // One failure for each of the three pulls.
        waitForFailures(3);
        // A pull whose request failed must stop its spinner.
        assertTrue(lists.stream().noneMatch(PullToRefreshListView::isRefreshing));
        server = ForumServer.start();
    }

    @Test // job 33: the screen is left while its tabs' pulls are under way and fail
    public void leavingMyPostsBeforeItsListsComeBack() throws Exception {
        // Logs alice in here since the screen is built directly rather than reached through
        // main("alice").
        login("alice", "alice123");
        ActivityController<PostMyActivity> screen = Robolectric.buildActivity(PostMyActivity.class).setup();
        PostMyActivity my = screen.get();
        tab(my, R.id.tpi_tab_post_my, 2);
        waitUntil("my collections", () -> rows(page(my, R.id.vp_content_post_my, 2)).contains("回民街新开的肉夹馍店探店"));
        leaveWhilePullsFail(screen, lists(my, R.id.vp_content_post_my));
    }

    @Test // job 34: a post and a section read earlier show in footprints; clearing empties both groups
    public void footprintsShowWhatWasReadAndClear() {
        // carol starts with no footprints of her own.
        MainActivity main = main("carol");
        PhotoActivity photo = fromMenu(main, R.id.rl_person_item2, PhotoActivity.class);
        View wall = photo.findViewById(R.id.ptrlv_photo);
        waitUntil("photos", () -> rows(wall).contains("傍晚的大雁塔"));
        // Opening the photo post records it under recently read posts.
        openRow(wall, "傍晚的大雁塔");
        follow(photo, PostContentActivity.class);
        SectionActivity square = launch(SectionActivity.class);
        ExpandableListView groups = square.findViewById(R.id.phel_section);
        waitUntil("sections", () -> rows(groups).contains("美食天地"));
        // Opening a section records it under recently read sections.
        openRow(groups, "美食天地");
        follow(square, PostActivity.class);

        TraceActivity trace = fromMenu(main, R.id.tv_person_foot, TraceActivity.class);
        ExpandableListView foot = trace.findViewById(R.id.phel_trace);
        // An ExpandableListView's adapter lists the children of expanded groups only, so both
        // groups are expanded before rows() reads them.
        foot.expandGroup(0);
        foot.expandGroup(1);
        assertTrue(rows(foot).contains("美食天地"));
        assertTrue(rows(foot).contains("傍晚的大雁塔"));
        click(trace, R.id.tv_title_right);
        confirm();
        // After clearing, only the two group headers are left, each followed by the separator that
        // texts() appends.
        assertEquals("最近浏览的版块 | 最近浏览的帖子 | ", rows(foot));
        assertTrue(new PostDao(app()).queryPost().isEmpty());
        assertTrue(new SectionDao(app()).querySection().isEmpty());
    }

    /** The main screen, as a guest or logged in through the login screen. */
    private static MainActivity main(String account) {
        // Passwords follow the stub accounts: bob's is "bob12345", and every other account uses
        // its name plus "123", so "alice" logs in with "alice123".
        return account == null ? launch(MainActivity.class)
                : follow(login(account, "bob".equals(account) ? "bob12345" : account + "123"), MainActivity.class);
    }


    private static View page(Activity a, int pager, int i) {
        ViewPager vp = a.findViewById(pager);
        // Looks the page up by position through the adapter's fragment, so it does not depend on
        // the order in which the pager added its child views.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    /** The pull-to-refresh list of each page the pager made, also of those it has since dropped. */
    private static List<PullToRefreshListView> lists(Activity a, int pager) {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) ((ViewPager) a.findViewById(pager)).getAdapter();
        List<PullToRefreshListView> lists = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Index i of the result is tab i; the list is found inside the fragment's view field.
            lists.add(ptr(((BaseFragment) adapter.getItem(i)).view));
        }
        return lists;
    }

    /**
     * The indicator's first child holds one view per tab, and clicking the i-th one switches the
     * pager.
     */
    private static void tab(Activity a, int indicator, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(indicator)).getChildAt(0)).getChildAt(i).performClick();
    }

    /** The texts of every row of the first list inside v, as the rows are drawn. */
    private static String rows(View v) {
        // Lists nested inside wrappers such as pull-to-refresh views are found by searching v's
        // tree.
        AdapterView<?> list = findList(v);
        StringBuilder sb = new StringBuilder();
        // A missing adapter gives an empty string. Each row is built fresh with a null
        // convertView, so rows scrolled off screen are included too.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /** Taps the first row of the list inside v that shows the text. */
    private static void openRow(View v, String text) {
        AdapterView<?> list = findList(v);
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are built the same way as in rows(), so a row does not need to be on screen to
            // be tapped.
            View row = adapter.getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, adapter.getItemId(i));
                // Runs the work the click posted to the main looper, so a started activity can be
                // followed right away.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /**
     * Searches depth first in child order and returns the first AdapterView it meets, v itself
     * included, or null when the tree has none.
     */
    private static AdapterView<?> findList(View v) {
        if (v instanceof AdapterView) {
            return (AdapterView<?>) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdapterView<?> found = findList(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

}
