package com.alvovik.hb.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.CommonSharedPrefer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 1 (start) and 2 (intro pages). Also the README's start command: it prints each screen it
 * reaches with the texts shown and saves a PNG of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    @Test
    public void firstStartGoesThroughTipsToTheFilledMainScreen() throws Exception {
        LoadActivity load = launch(LoadActivity.class);
        show(load);
        assertTrue(new File(CommonConfig.FILE_PATH_BASE + "/sqlite/hbdb" + CommonConfig.SQLITE_VERSION + ".db").exists());
        idleFor(3100);
        waitUntil("the splash to end", load::isFinishing);

        TipsActivity tips = follow(load, TipsActivity.class);
        show(tips);
        ((android.support.v4.view.ViewPager) tips.findViewById(R.id.vp_tips)).setCurrentItem(2);
        click(tips, R.id.btn_tips_start);
        assertTrue(CommonSharedPrefer.getBoolean(tips, CommonSharedPrefer.getVersion(tips)));

        MainActivity main = follow(tips, MainActivity.class);
        PullToRefreshListView home = (PullToRefreshListView) main.findViewById(R.id.ptrlv_home);
        ListView list = home.getRefreshableView();
        waitUntil("hot posts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        show(main);
        // the splash cover was fetched and kept for the next start
        waitUntil("the cover", () -> "cover-1".equals(CommonSharedPrefer.getString(main, "Cover")));
        assertEquals(1, new File(CommonConfig.FILE_PATH_BASE + "/cover").list().length);
    }

    @Test
    public void laterStartGoesStraightToMain() {
        CommonSharedPrefer.putBoolean(app(), CommonSharedPrefer.getVersion(app()), true);
        LoadActivity load = launch(LoadActivity.class);
        idleFor(3100);
        waitUntil("the splash to end", load::isFinishing);
        follow(load, MainActivity.class);
    }

    /** Prints the screen's texts and saves a picture of it. */
    static void show(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("user.dir"), "target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, a.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(root);
    }
}
