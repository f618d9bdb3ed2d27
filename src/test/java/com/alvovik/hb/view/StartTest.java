/*
 * Drives the app under Robolectric from its launcher entry through the splash, the intro pages and
 * into the main screen, and checks what each start leaves behind: a running push service, the
 * local database file, the first-start flag, the auto-login state, the cached update bean and the
 * stored cover. Every test after the first sets the boolean keyed by the app version beforehand,
 * so the start skips the tips. The update test changes the server's versions and puts them back in
 * a finally block.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.entity.LoadBean;
import com.alvovik.hb.http.model.util.CacheModelUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

/**
 * Job 1 (start) and 2 (intro pages). Also the README's start command: it prints each screen it
 * reaches with the texts shown and saves a PNG of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstStartGoesThroughTipsToTheFilledMainScreen() throws Exception {
        // The launcher activity comes from the package manager rather than being named, so the
        // cast on the next line also proves the manifest's launcher entry is the load screen.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        LoadActivity load = (LoadActivity) launch(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher);
        show(load);
        assertFalse(JPushInterface.isPushStopped(load));
        assertTrue(new File(CommonConfig.FILE_PATH_BASE + "/sqlite/hbdb" + CommonConfig.SQLITE_VERSION + ".db").exists());
        // The test lets 3100 ms pass before waiting on isFinishing, so the splash can hand over to
        // the next screen.
        idleFor(3100);
        waitUntil("the splash to end", load::isFinishing);

        TipsActivity tips = follow(load, TipsActivity.class);
        show(tips);
        ((android.support.v4.view.ViewPager) tips.findViewById(R.id.vp_tips)).setCurrentItem(2);
        click(tips, R.id.btn_tips_start);
        // Pressing start stores true under the current version string, the same key the later
        // tests set by hand to skip the tips.
        assertTrue(CommonSharedPrefer.getBoolean(tips, CommonSharedPrefer.getVersion(tips)));

        MainActivity main = follow(tips, MainActivity.class);
        PullToRefreshListView home = (PullToRefreshListView) main.findViewById(R.id.ptrlv_home);
        ListView list = home.getRefreshableView();
        // More than three rows must arrive before the screenshot, so the picture shows a filled
        // list.
        waitUntil("hot posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        show(main);
        // the splash cover was fetched and kept for the next start
        waitUntil("the cover", () -> "cover-1".equals(CommonSharedPrefer.getString(main, "Cover")));
        // Exactly one file may sit in the cover folder after the first start.
        assertEquals(1, new File(CommonConfig.FILE_PATH_BASE + "/cover").list().length);
    }

    @Test
    public void laterStartGoesStraightToMain() {
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        startToMain();
    }

    // Job 1: auto-login with the saved account, with the saved QQ id, and a wrong saved password.
    @Test
    public void startLogsInWithTheSavedLogin() {
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        login("alice", "alice123");
        // Clearing the in-memory login means only the saved login can fill it again during the
        // start.
        app().mLoginBean = null;
        startToMain();
        assertEquals("1", app().mLoginBean.UserId);

        app().mLoginBean = null;
        CommonSharedPrefer.saveLogin(app(), 2, "2", "qq-openid-carol", true);
        startToMain();
        assertEquals("3", app().mLoginBean.UserId);

        app().mLoginBean = null;
        CommonSharedPrefer.saveLogin(app(), 1, "bob", "wrong-pass", true);
        LoadActivity load = launch(LoadActivity.class);
        // A refused saved password shows this toast, turns AutoLogin off and leaves no login, but
        // the start still reaches the main screen.
        waitForToast("自动登录失败");
        assertFalse(CommonSharedPrefer.getBoolean(load, "AutoLogin"));
        assertNull(app().mLoginBean);
        idleFor(3100);
        follow(load, MainActivity.class);
    }

    // Job 1: optional update (cancel goes on; About then reads the cached load.php bean), forced update (no way past).
    @Test
    public void startOffersAndForcesUpdates() {
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        try {
            // The finally block puts the versions back even if an assertion fails, so the update
            // dialogs don't spill into other tests.
            server.setVersion("1.1", "0.9");
            LoadActivity load = launch(LoadActivity.class);
            Dialog optional = waitForDialog(null);
            assertTrue(texts(optional.getWindow().getDecorView()).contains("升级提示"));
            // The right button dismisses the optional update, and the start then goes on to the
            // main screen.
            assertTrue(optional.findViewById(R.id.dialog_right_btn).performClick());
            idleFor(3100);
            follow(load, MainActivity.class);
            CacheModelUtil cache = CacheModelUtil.getInstance(app());
            assertEquals(1, ((LoadBean) cache.getFileCacheObject("d0bbf8b11aad6d313a864263bc2c4707")).VersonStatus);
            // With the memory cache cleared, About has to read the bean back from the file cache
            // checked just above.
            cache.clearAllMemoryCacheObject();
            SetActivity set = launch(SetActivity.class);
            click(set, R.id.rl_about);
            AboutActivity about = follow(set, AboutActivity.class);
            assertEquals("发现新版本", ((TextView) about.findViewById(R.id.tv_newest_version)).getText().toString());

            server.setVersion("1.2", "1.1");
            load = launch(LoadActivity.class);
            // Passing the first dialog stops the optional prompt from the earlier launch being
            // mistaken for the new one.
            Dialog forced = waitForDialog(optional);
            // A forced update hides the right button, can't be cancelled, still shows after the
            // splash time and starts no activity.
            assertEquals(View.GONE, forced.findViewById(R.id.dialog_right_btn).getVisibility());
            assertEquals("升级", ((TextView) forced.findViewById(R.id.dialog_left_btn)).getText().toString());
            assertFalse(shadowOf(forced).isCancelable());
            idleFor(3100);
            assertTrue(forced.isShowing());
            assertNull(shadowOf(load).getNextStartedActivity());
        } finally {
            server.setVersion("1.0", "0.9");
        }
    }

    // Job 2: Settings → help opens the tips; the button goes back.
    @Test
    public void helpFromSettingsShowsTipsAndGoesBack() {
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        SetActivity set = launch(SetActivity.class);
        click(set, R.id.rl_help_info);
        TipsActivity tips = follow(set, TipsActivity.class);
        ((android.support.v4.view.ViewPager) tips.findViewById(R.id.vp_tips)).setCurrentItem(2);
        click(tips, R.id.btn_tips_start);
        // When the tips are opened from settings, the button only finishes them and starts
        // nothing.
        assertTrue(tips.isFinishing());
        assertNull(shadowOf(tips).getNextStartedActivity());
    }

    private static void startToMain() {
        LoadActivity load = launch(LoadActivity.class);
        idleFor(3100);
        waitUntil("the splash to end", load::isFinishing);
        follow(load, MainActivity.class);
    }

    /**
     * A null old accepts any showing dialog; otherwise the latest dialog must differ from old and
     * be showing before it is returned.
     */
    private static Dialog waitForDialog(Dialog old) {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Prints the screen's texts and saves a picture of it. */
    static void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(root));
        // The bitmap takes the decor view's laid-out size, so the activity must be drawn first,
        // since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        // The file is named after the activity class, so a later picture of the same screen
        // overwrites the earlier one.
        try (FileOutputStream out = new FileOutputStream(new File(dir, a.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(root);
    }
}
