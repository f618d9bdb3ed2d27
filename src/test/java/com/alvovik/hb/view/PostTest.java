/*
 * Exercises a forum section's four post tabs and the post page opened from them, against the stub
 * server. Sections and posts are opened through IntentUtil from a bare host activity, and each
 * started screen is followed. Tab contents are read as comma-joined PostIds per tab and joined by
 * "|" in the order All, Top, Essence, Reply. Page state is checked through the WebView's last
 * loaded URL and its query parameters, and the page's script bridge is called by reflection,
 * limited to methods a page script could reach. Menus are found as the app's latest popup window,
 * so each pick() opens the menu before clicking a row.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.entity.UserBean;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.sqlite.dao.PostDao;
import com.alvovik.hb.sqlite.dao.ReadDao;
import com.alvovik.hb.view.base.BaseFragment;
import com.alvovik.hb.view.dialog.ShareDialog;
import com.alvovik.hb.view.fragment.post.PostAllFragment;
import com.alvovik.hb.view.fragment.post.PostEssenceFragment;
import com.alvovik.hb.view.fragment.post.PostRevertFragment;
import com.alvovik.hb.view.fragment.post.PostTopFragment;
import com.alvovik.hb.view.widget.bean.MenuBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import stub.server.ForumServer;

/** Jobs 8-12 and 17-19: a section's posts, reading a post and what its page and bars offer. */
public class PostTest extends AppTest {

    /** Job 8: the four tabs load; the class filter reloads All and Reply with ClassType. */
    @Test
    public void sectionTabsLoadAndClassFilterReloads() {
        PostActivity post = openSection("6", "美食天地");
        ((ViewPager) post.findViewById(R.id.vp_content_post)).setCurrentItem(3);
        // Waits until every tab has at least one id: the pattern requires four non-empty fields
        // split by "|".
        waitUntil("four tabs", () -> tabs(post).matches("[^|]+\\|[^|]+\\|[^|]+\\|[^|]+"));
        // Top holds only post 2; All, Essence and Reply hold posts 1 and 2.
        assertEquals("1,2|2|1,2|1,2", tabs(post));

        // The class list is loaded separately, and the title menu only has choices once it exists.
        waitUntil("classes", () -> post.classBeans != null);
        click(post, R.id.tv_title_middle);
        // Row 2 of the class menu is the 菜谱 class, whose name the title then shows.
        menu().performItemClick(null, 2, 2);
        assertEquals("菜谱", ((TextView) post.findViewById(R.id.tv_title_middle)).getText().toString());
        // Only All and Reply reload with the class, so the wait watches the first and last fields
        // while Top and Essence stay unchanged.
        waitUntil("filtered", () -> tabs(post).startsWith("2|") && tabs(post).endsWith("|2"));
        assertEquals("2|2|1,2|2", tabs(post));
    }

    /** Job 8: with the server down each tab's failed pull ends, and its empty list asks for no page 2. */
    @Test
    public void sectionTabsWithTheServerDownEndThePullAndWaitForPageOne() throws Exception {
        server.stop();
        // Clears the captured log before the section opens, so only entries from this screen's
        // requests are there to count.
        ShadowLog.clear();
        PostActivity post = openSection("6", "美食天地");
        ((ViewPager) post.findViewById(R.id.vp_content_post)).setCurrentItem(3);
        waitForFailures(5);
        endFailedPullsThenScrollAndPullAgain(tabLists(post));
        // Once the pulls are over, each tab must reach the same page-one ids it shows when the
        // server is up.
        waitUntil("page 1", () -> tabs(post).equals("1,2|2|1,2|1,2"));
    }

    /** Job 8: a later page that fails is asked for again on the next scroll, in each tab. */
    @Test
    public void sectionTabsAskForAFailedLaterPageAgain() {
        PostActivity post = openSection("6", "美食天地");
        ((ViewPager) post.findViewById(R.id.vp_content_post)).setCurrentItem(3);
        waitUntil("four tabs", () -> tabs(post).equals("1,2|2|1,2|1,2"));
        // The tab lists go in the TABS order. The strings are a log prefix, the list endpoint and
        // the page-two parameter whose request is retried.
        failedPagesAreAskedForAgain(tabLists(post), "get -> ", "getPostList.php", "CurrPage=2");
    }

    /** Job 8: the section is left while its tabs' pulls are under way and fail. */
    @Test
    public void leavingTheSectionBeforeItsListsComeBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.getIntentUtilInstance().goPostPage(host, new SectionBean("6", "美食天地", null, null, null, 0, 0, null));
        // The activity is built through a controller so the test can drive its lifecycle itself
        // while the pulls are under way.
        ActivityController<PostActivity> screen = Robolectric.buildActivity(PostActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        PostActivity post = screen.get();
        ((ViewPager) post.findViewById(R.id.vp_content_post)).setCurrentItem(3);
        waitUntil("four tabs", () -> tabs(post).equals("1,2|2|1,2|1,2"));
        leaveWhilePullsFail(screen, tabLists(post));
    }

    /** Job 8: follow and unfollow from the title bar; the toast is the server's message (issue 10 #1). */
    @Test
    public void followAndUnfollowSectionFromTitleBar() {
        login("carol", "carol123");
        PostActivity post = openSection("8", "情感驿站");
        ImageView icon = (ImageView) post.findViewById(R.id.iv_title_right2);
        click(post, R.id.iv_title_right2);
        waitForToast("关注成功");
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // The title icon must switch to the followed drawable, checked through the resource it was
        // created from.
        assertEquals(R.drawable.collected_section, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(post, R.id.iv_title_right2);
        waitForToast("已取消关注");
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.collect_section, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 9: readapp.php with the parameters of each menu choice; footprint and read mark. */
    @Test
    public void readPostReloadsWithMenuChoicesAndIsKept() {
        login("bob", "bob12345");
        PostContentActivity page = openPost("6", "美食天地", "1");
        // bob is user 2, and a first open shows all authors in ascending order.
        assertTrue(shadowOf(web(page)).getLastLoadedUrl().startsWith("http://bbs.forum.example/m/readapp.php?"));
        assertEquals("1", param(page, "tid"));
        assertEquals("2", param(page, "uid"));
        assertEquals("asc", param(page, "type"));
        assertEquals("0", param(page, "Author"));
        // Opening the post records it in the local footprint table and marks it as read.
        assertEquals("1", new PostDao(page).queryPost().get(0).PostId);
        assertTrue(new ReadDao(page).queryReadByPostId("1"));

        // Menu row 1 shows only the author's posts (Author=1); row 2 opens the page-jump dialog;
        // row 3 reverses the order.
        pick(page, 1);
        assertEquals("1", param(page, "Author"));
        pick(page, 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_page)).setText("2");
        assertTrue(dialog.findViewById(R.id.dialog_left_btn).performClick());
        // The post has a single page, so 2 is refused with a toast and the dialog stays open for
        // another try.
        assertEquals("页码超出范围", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_page)).setText("1");
        assertTrue(dialog.findViewById(R.id.dialog_left_btn).performClick());
        assertFalse(dialog.isShowing());
        // Jumping to page 1 reloads with Author back at 0.
        assertEquals("0", param(page, "Author"));
        assertEquals("1", param(page, "page"));
        pick(page, 3);
        assertEquals("desc", param(page, "type"));
    }

    /** Job 10: collect and uncollect from the menu. */
    @Test
    public void collectAndUncollectFromMenu() {
        login("bob", "bob12345");
        PostContentActivity page = openPost("6", "美食天地", "2");
        pick(page, 0);
        waitForToast("收藏成功");
        // Row 0 of the menu switches its label between 收藏 and 取消, following the post's isColl
        // flag.
        assertEquals("取消", ((MenuBean) menu().getAdapter().getItem(0)).menuText);
        assertEquals(1, app().mPostBean.isColl);
        pick(page, 0);
        waitForToast("已取消收藏");
        assertEquals("收藏", ((MenuBean) menu().getAdapter().getItem(0)).menuText);
        assertEquals(0, app().mPostBean.isColl);
    }

    /** Job 11: praise (200) then unpraise (201); the icon and the post follow, the page is told. */
    @Test
    public void praiseAndUnpraise() {
        login("carol", "carol123");
        PostContentActivity page = openPost("6", "美食天地", "2");
        ImageView icon = (ImageView) page.findViewById(R.id.iv_praise);
        click(page, R.id.iv_praise);
        // isPraise becomes 1 only after the server confirms; then the icon changes and the page is
        // told through a javascript: URL.
        waitUntil("praised", () -> app().mPostBean.isPraise == 1);
        assertEquals(R.drawable.praise_already, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("javascript: showZan(2)", shadowOf(web(page)).getLastLoadedUrl());
        click(page, R.id.iv_praise);
        waitUntil("unpraised", () -> app().mPostBean.isPraise == 0);
        assertEquals(R.drawable.praise_selector, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 12: the page lists who praised; a row opens that user. */
    @Test
    public void praiseUsersListedAndOpened() throws Exception {
        PostContentActivity page = openPost("6", "美食天地", "1");
        // No login is needed to see who praised, and the bridge call starts the praisers' screen.
        js(web(page), "showPraiseUser");
        PraiseUserActivity users = follow(page, PraiseUserActivity.class);
        ListView list = ((PullToRefreshListView) users.findViewById(R.id.ptrlv_praise_user)).getRefreshableView();
        waitUntil("praisers", () -> list.getAdapter().getCount() > 2);
        // Adapter item 0 is the list's header, so the users start at item 1.
        assertEquals("alice", ((UserBean) list.getAdapter().getItem(1)).Account);
        assertEquals("carol", ((UserBean) list.getAdapter().getItem(2)).Account);
        list.performItemClick(null, 2, 2);
        UserInfoActivity user = follow(users, UserInfoActivity.class);
        // carol, at item 2, is user 3.
        assertEquals("3", user.getIntent().getExtras().getString("UserId"));
    }

    /** Job 17: a news post's 查看原文 opens its linked page, which calls HtmlContentActivity's bridge alone; its vote counts. */
    @Test
    public void linkedPageCallsItsBridgeAndItsVoteCounts() throws Exception {
        login("alice", "alice123");
        PostContentActivity page = openPost("4", "看图说话", "6");
        // Post 6's original-link control is reached through tap(), which opens the linked page in
        // HtmlContentActivity.
        tap(page, "html", "");
        HtmlContentActivity html = follow(page, HtmlContentActivity.class);
        String linked = page(html);
        Set<String> calls = new TreeSet<>();
        // Collects every distinct jsObj method the linked page's markup calls, sorted, so the set
        // must be exactly these three.
        Matcher call = Pattern.compile("jsObj\\.(\\w+)\\(").matcher(linked);
        while (call.find()) {
            calls.add(call.group(1));
        }
        assertEquals("[showEnd, showUser, vote]", calls.toString());

        String user = (String) js(web(html), "vote");
        // The vote call sits in an HTML attribute, so its quotes appear as &quot;. The two groups
        // are the post id and the option number.
        Matcher vote = Pattern.compile("doVote\\(&quot;(\\d+)&quot;,(\\d+)\\)").matcher(linked);
        assertTrue(vote.find());
        // Builds the request the page's own vote would make: the uid comes from the JSON the vote
        // bridge returned, and back is the current URL, encoded.
        String voteUrl = "http://bbs.forum.example/m/vote.php?tid=" + vote.group(1) + "&opt=" + vote.group(2) + "&uid="
                + new Gson().fromJson(user, JsonObject.class).get("UserId").getAsString() + "&back="
                + URLEncoder.encode(shadowOf(web(html)).getLastLoadedUrl(), "UTF-8");
        String next = new String(bytes(voteUrl), StandardCharsets.UTF_8);
        // The page returned after voting must show one vote and ask the bridge for the success
        // toast.
        assertTrue(next, next.contains("看懂了（1票）") && next.contains("jsObj.showToast(&quot;投票成功&quot;)"));
    }

    /** Job 17: the linked page's screen, given another link while on top, shows and shares that one. */
    @Test
    public void linkedPageOnTopTakesTheNewLink() throws Exception {
        login("alice", "alice123");
        PostContentActivity page = openPost("4", "看图说话", "6");
        tap(page, "html", "");
        ActivityController<HtmlContentActivity> c = Robolectric
                .buildActivity(HtmlContentActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        HtmlContentActivity html = c.get();
        click(html, R.id.iv_title_right);
        // Opening and closing the share dialog first means the later share check sees a dialog
        // made after the new link arrived.
        ShadowDialog.getLatestDialog().dismiss();
        PostBean other = new PostBean();
        other.PostId = "1";
        other.PostTitle = "家常油泼面做法分享";
        String url = "http://bbs.forum.example/m/readlink.php?tid=1";
        IntentUtil.getIntentUtilInstance().goHtmlContentPage(html, other, "油泼面", url);
        // newIntent hands the new link to the existing screen, which must load it and take the new
        // title.
        c.newIntent(shadowOf(html).getNextStartedActivity());
        assertEquals(url, shadowOf(web(html)).getLastLoadedUrl());
        assertEquals("油泼面", ((TextView) html.findViewById(R.id.tv_title_middle)).getText().toString());
        click(html, R.id.iv_title_right);
        Field title = ShareDialog.class.getDeclaredField("shareTitle");
        title.setAccessible(true);
        // shareTitle is private in ShareDialog, so it is read by reflection. It must be the new
        // post's title, not the first post's.
        assertEquals("家常油泼面做法分享", title.get(ShadowDialog.getLatestDialog()));
    }

    /** Jobs 8, 10, 11, 17: a guest is sent to log in instead. */
    @Test
    public void guestIsSentToLogin() throws Exception {
        PostActivity post = openSection("7", "二手市场");
        click(post, R.id.iv_title_right2);
        follow(post, LoginActivity.class);
        PostContentActivity page = openPost("7", "二手市场", "12");
        click(page, R.id.iv_praise);
        follow(page, LoginActivity.class);
        // Menu row 0 is collect.
        pick(page, 0);
        follow(page, LoginActivity.class);
        // For a guest the vote bridge returns null and opens the login screen instead.
        assertNull(js(web(page), "vote"));
        follow(page, LoginActivity.class);
    }

    /** Job 18: the page's images open in the gallery; "保存" stores the shown one. */
    @Test
    public void galleryFromPageSavesImage() throws Exception {
        // Creating the folder first means listFiles() returns an array rather than null while the
        // wait polls it.
        new File(CommonConfig.FILE_PATH_USER).mkdirs();
        PostContentActivity page = openPost("6", "美食天地", "2");
        String[] urls = { "http://img.forum.example/2015-11-25/food3.png",
                "http://img.forum.example/2015-11-25/food4.png", "http://img.forum.example/2015-11-25/food5.png" };
        // Index 1 picks the second of three URLs, so the gallery's title reads 2 / 3.
        js(web(page), "showImage", urls, 1);
        ImageGalleryActivity gallery = follow(page, ImageGalleryActivity.class);
        assertEquals("2 / 3", ((TextView) gallery.findViewById(R.id.tv_title_middle)).getText().toString());
        click(gallery, R.id.tv_title_right);
        File dir = new File(CommonConfig.FILE_PATH_USER);
        // Exactly one file must be written, named with the Image_ prefix and not empty.
        waitUntil("saved image", () -> dir.listFiles().length == 1
                && dir.listFiles()[0].getName().startsWith("Image_") && dir.listFiles()[0].length() > 0);
    }

    /** Job 19: share through a platform; the completion toast shows. */
    @Test
    public void shareShowsCompletion() {
        PostContentActivity page = openPost("6", "美食天地", "1");
        click(page, R.id.iv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.findViewById(R.id.iv_share_qq).performClick());
        // The share dialog closes as soon as a platform is picked.
        assertFalse(share.isShowing());
        waitUntil("share toast", () -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from tv_share rather than from the
        // toast's text.
        TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_share);
        assertEquals("分享成功", text.getText().toString());
    }

    private static PostActivity openSection(String fid, String name) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the section id and name are filled in; the rest of the SectionBean is left empty or
        // zero.
        IntentUtil.getIntentUtilInstance().goPostPage(host, new SectionBean(fid, name, null, null, null, 0, 0, null));
        return follow(host, PostActivity.class);
    }

    private static PostContentActivity openPost(String fid, String name, String tid) {
        PostActivity post = openSection(fid, name);
        // Waits until the wanted post shows in the All tab.
        waitUntil("posts", () -> ids(post, PostAllFragment.class).contains(tid));
        // Item positions include the list's header, so the row is one past the id's index: for tid
        // 2 in "1,2" the index is 1 and the row is 2.
        int row = 1 + Arrays.asList(ids(post, PostAllFragment.class).split(",")).indexOf(tid);
        list(post, PostAllFragment.class).performItemClick(null, row, row);
        return follow(post, PostContentActivity.class);
    }

    /**
     * The order matches tabs(): All, Top, Essence, Reply.
     */
    private static final Class<?>[] TABS = {PostAllFragment.class, PostTopFragment.class,
            PostEssenceFragment.class, PostRevertFragment.class};

    /** The pull-to-refresh list of the section's tab of the given class. */
    private static List<PullToRefreshListView> tabLists(PostActivity post) {
        return Arrays.stream(TABS).map(tab -> tabList(post, tab)).collect(Collectors.toList());
    }

    private static PullToRefreshListView tabList(PostActivity post, Class<?> tab) {
        // Returns null while the tab's fragment has not been created yet. ids() turns that into an
        // empty string.
        for (Fragment f : post.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                // The pull-to-refresh list is read from the fragment's view field, which
                // BaseFragment holds.
                return (PullToRefreshListView) ((BaseFragment) f).view.findViewById(R.id.ptrlv_post);
            }
        }
        return null;
    }

    private static ListView list(PostActivity post, Class<?> tab) {
        PullToRefreshListView ptr = tabList(post, tab);
        return ptr == null ? null : ptr.getRefreshableView();
    }

    /** The PostIds a tab lists, in order ("" before it loads). */
    private static String ids(PostActivity post, Class<?> tab) {
        ListView list = list(post, tab);
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list == null ? null : list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Only PostBean items count, so header or placeholder items add nothing, and ids are
            // comma-joined in list order.
            if (adapter.getItem(i) instanceof PostBean) {
                sb.append(sb.length() > 0 ? "," : "").append(((PostBean) adapter.getItem(i)).PostId);
            }
        }
        return sb.toString();
    }

    /** All / Top / Essence / Reply, each as ids() gives it. */
    private static String tabs(PostActivity post) {
        return ids(post, PostAllFragment.class) + "|" + ids(post, PostTopFragment.class) + "|"
                + ids(post, PostEssenceFragment.class) + "|" + ids(post, PostRevertFragment.class);
    }

    /** The list in the drop-down shown last. */
    private static ListView menu() {
        // Every drop-down here is a PopupWindow whose list is lv_popmenu. The latest one is the
        // one just opened.
        return (ListView) shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popmenu);
    }

    /** Opens the post's menu and picks a row. */
    private static void pick(PostContentActivity page, int row) {
        click(page, R.id.iv_title_right);
        menu().performItemClick(null, row, row);
    }

    /**
     * The post page and the linked page both use wv_post_content, so one helper serves both.
     */
    private static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.wv_post_content);
    }

    private static String param(PostContentActivity page, String name) {
        // Reads the parameter from the last URL loaded, so it reflects the latest reload.
        return Uri.parse(shadowOf(web(page)).getLastLoadedUrl()).getQueryParameter(name);
    }

    /** Calls the page bridge as the page's script would: only public @JavascriptInterface methods. */
    private static Object js(WebView web, String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("jsObj");
        // Only methods declared on the bridge's own class are searched, so inherited methods never
        // match.
        for (Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)
                    && Modifier.isPublic(m.getModifiers())) {
                m.setAccessible(true);
                // The first method with a matching name is invoked with args as its parameters.
                // For showImage those are the URL array and the index.
                return m.invoke(bridge, args);
            }
        }
        // A missing method fails the test, so the guest's vote call also proves the bridge still
        // offers vote.
        throw new AssertionError("the page cannot call " + name);
    }
}
