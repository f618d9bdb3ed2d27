/*
 * Tests the writing screens end to end against the test server: replies with album photos, quotes,
 * reports, applications and new posts with album and camera pictures. Photos are real 8×8 JPEG
 * files under the public pictures folder. A fake media provider registered under the MediaStore
 * authority lists them to the app. Screens are opened with launch, follow and tap, and results
 * travel back between activities through giveBack. Outcomes are checked on the rendered post page,
 * in the server's stored data read by reflection, or by comparing uploaded image bytes with the
 * local files.
 */
package com.alvovik.hb.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 13-16 and 20: reply with a photo, quote, report, apply, send a post with photos. */
public class WriteTest extends AppTest {

    private static final File PICTURES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    @Before
    public void sdCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test // job 13
    public void replyWithAnAlbumPhotoShowsOnThePage() throws Exception {
        // Each photo gets its own fill colour, so its JPEG bytes differ from the others and same
        // can tell which upload is which.
        File photo = jpeg(new File(PICTURES, "Camera/IMG_1.jpg"), 0xcc3333);
        album(photo);
        login("alice", "alice123");
        PostContentActivity post = openPost("2");
        click(post, R.id.ll_revert);
        RevertActivity revert = follow(post, RevertActivity.class);
        type(revert, R.id.et_content, "照着做了，很成功");
        click(revert, R.id.tv_album);
        MultiplyActivity multiply = follow(revert, MultiplyActivity.class);
        tick(multiply, 0);
        click(multiply, R.id.btn_submit);
        // The picker's result is handed to the reply screen, which should then show one photo row.
        giveBack(revert, multiply);
        assertEquals(1, ((ViewGroup) revert.findViewById(R.id.ll_photo)).getChildCount());
        click(revert, R.id.tv_title_right);
        waitForToast("回复成功");
        assertTrue(revert.isFinishing());
        String page = page(post);
        // Finds the first img tag after the reply text; adding 10, the length of `<img src="`,
        // puts at on the URL's first character, and the next quote ends it.
        int at = page.indexOf("<img src=\"", page.indexOf(">照着做了，很成功<")) + 10;
        same(photo, page.substring(at, page.indexOf('"', at)));
    }

    @Test // job 14
    public void quoteShowsTheQuotedReplyAndStoresTheQuote() throws Exception {
        login("bob", "bob12345");
        PostContentActivity post = openPost("1");
        // Quoting is started by tapping the quote link on the reply whose text is given, as the
        // page's script bridge would.
        tap(post, "quoteRevert", "排队的人多吗？");
        QuoteActivity quote = follow(post, QuoteActivity.class);
        assertTrue(texts(quote.getWindow().getDecorView()).contains("排队的人多吗？"));
        type(quote, R.id.et_content, "中午去不用排");
        click(quote, R.id.tv_title_right);
        waitForToast("回复成功");
        assertTrue(page(post).contains("引用：排队的人多吗？</div><div class=\"text\">中午去不用排</div>"));
    }

    @Test // job 15
    public void reportSendsTheReplyAndTheChosenReason() throws Exception {
        login("carol", "carol123");
        PostContentActivity post = openPost("1");
        tap(post, "report", "工作日人少一些");
        ReportActivity report = follow(post, ReportActivity.class);
        assertTrue(texts(report.getWindow().getDecorView()).contains("bob | 工作日人少一些"));
        report.findViewById(R.id.rb_reason_abuse).performClick();
        click(report, R.id.btn_report);
        waitForToast("举报成功");
        assertTrue(report.isFinishing());
        // The server's stored reports are read by reflection, and the newest one is the last in
        // the list.
        List<?> reports = (List<?>) field(field(server, "data"), "reports");
        Object r = reports.get(reports.size() - 1);
        // The five stored fields are joined with spaces, so a single assertEquals checks them all
        // in order.
        assertEquals("1 3 2 1004 2", field(r, "postId") + " " + field(r, "uid") + " " + field(r, "ownId") + " "
                + field(r, "pid") + " " + field(r, "reason"));
    }

    @Test // job 16; more than the places left, or a bad phone, is refused before anything is sent
    public void applyStoresTheApplicationAndCloses() throws Exception {
        login("alice", "alice123");
        PostContentActivity post = openPost("3");
        // The page's applied count is read first, so the limits below hold whatever earlier tests
        // stored.
        int before = applied(post);
        tap(post, "apply", "");
        ApplyActivity apply = follow(post, ApplyActivity.class);
        // The sum asks for one more place than remain out of 30; with before = 5 it sends 26 and
        // expects "还可报名25人".
        fillApply(apply, String.valueOf(30 - before + 1), "13900000000");
        waitForToast("还可报名" + (30 - before) + "人");
        // A ten-digit phone is refused with the length toast, and the screen stays open.
        fillApply(apply, "1", "1390000000");
        waitForToast("且为11位");
        assertFalse(apply.isFinishing());
        fillApply(apply, "2", "13900000000");
        waitForToast("报名成功");
        assertTrue(apply.isFinishing());
        // Only the accepted application of 2 is counted; the two refused tries add nothing.
        assertEquals(before + 2, applied(post));
    }

    @Test // job 16: a fee with a decimal part, as the page's bridge call gives it, reaches the application
    public void applyTakesAFeeWithADecimalPart() throws Exception {
        login("alice", "alice123");
        PostContentActivity post = openPost("3");
        // The bridge object is fetched from the WebView by its registered name, and apply is
        // called by reflection with string arguments, as page script passes them.
        Object js = shadowOf((WebView) post.findViewById(R.id.wv_post_content)).getJavascriptInterface("jsObj");
        Method apply = js.getClass().getMethod("apply", String.class, String.class, String.class);
        apply.setAccessible(true);
        apply.invoke(js, "act-3", "12.5", "30");
        ApplyActivity page = follow(post, ApplyActivity.class);
        // The fee "12.5" must reach the application screen as the float 12.5, with no rounding.
        assertEquals(12.5f, page.getIntent().getExtras().getFloat("ApplyMoney"), 0f);
    }

    @Test // jobs 13-15: guests are sent to log in; an empty or refused reply keeps the screen open
    public void writingNeedsALoginTextAndAPostThatExists() throws Exception {
        // Without a login, both the reply button and the quote link lead to the login screen.
        PostContentActivity guest = openPost("1");
        click(guest, R.id.ll_revert);
        follow(guest, LoginActivity.class);
        tap(guest, "quoteRevert", "排队的人多吗？");
        follow(guest, LoginActivity.class);

        login("carol", "carol123");
        // Post id 999 is opened to get the server's missing-post refusal, after the empty-text
        // check has been passed.
        PostContentActivity gone = openPost("999");
        click(gone, R.id.ll_revert);
        RevertActivity revert = follow(gone, RevertActivity.class);
        click(revert, R.id.tv_title_right);
        waitForToast("内容不能为空");
        type(revert, R.id.et_content, "还在吗");
        click(revert, R.id.tv_title_right);
        waitForToast("帖子不存在");
        assertFalse(revert.isFinishing());
    }

    @Test // job 20
    public void newPostWithAlbumAndCameraPhotosShowsInTheSection() throws Exception {
        File a = jpeg(new File(PICTURES, "Trip/a.jpg"), 0x33cc33);
        File b = jpeg(new File(PICTURES, "Trip/b.jpg"), 0x3333cc);
        album(jpeg(new File(PICTURES, "Camera/IMG_2.jpg"), 0x999999), a, b);
        login("bob", "bob12345");
        PostActivity section = openSection();
        click(section, R.id.iv_title_right);
        SendActivity send = follow(section, SendActivity.class);
        type(send, R.id.et_title, "出售旧相机");
        type(send, R.id.et_content, "九成新，配两块电池");
        click(send, R.id.tv_album);
        Intent pick = shadowOf(send).getNextStartedActivity();
        assertEquals(MultiplyActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is built with its own controller instead of follow, so it can be paused and
        // resumed around the album's result below.
        ActivityController<MultiplyActivity> mc = Robolectric.buildActivity(MultiplyActivity.class, pick).setup();
        MultiplyActivity multiply = mc.get();
        click(multiply, R.id.tv_title_right);
        AlbumActivity album = follow(multiply, AlbumActivity.class);
        // The album list must show a Trip folder holding two pictures, a and b.
        assertTrue(texts(album.getWindow().getDecorView()).contains("Trip | (2)"));
        ListView folders = (ListView) album.findViewById(R.id.lv_album);
        folders.performItemClick(folders.getChildAt(1), 1, 1);
        // The result arrives while the picker is paused and the resume comes after, as in a real
        // return to a screen.
        mc.pause();
        giveBack(multiply, album);
        mc.resume();
        tick(multiply, 0);
        tick(multiply, 1);
        // Two ticks must show the count in the submit button.
        assertEquals("确定(2)", ((TextView) multiply.findViewById(R.id.btn_submit)).getText().toString());
        click(multiply, R.id.btn_submit);
        giveBack(send, multiply);

        click(send, R.id.tv_camera);
        Intent capture = shadowOf(send).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A JPEG is written at the camera intent's output path before RESULT_OK is delivered, so
        // the app finds a file there as after a real shot.
        File shot = jpeg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 0xcccc33);
        shadowOf(send).receiveResult(capture, Activity.RESULT_OK, null);
        // Three photo rows: two from the album and one from the camera.
        assertEquals(3, ((ViewGroup) send.findViewById(R.id.ll_photo)).getChildCount());
        click(send, R.id.tv_title_right);
        waitForToast("发帖成功");

        ListView list = ((PullToRefreshListView) openSection().findViewById(R.id.ptrlv_post)).getRefreshableView();
        // A one-element array lets the lambda hand the found post out, since a lambda can't assign
        // a local variable.
        PostBean[] sent = new PostBean[1];
        waitUntil("the new post in the list", () -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof PostBean && "出售旧相机".equals(((PostBean) item).PostTitle)) {
                    sent[0] = (PostBean) item;
                }
            }
            return sent[0] != null;
        });
        // PostImg lists the upload URLs split by ';' in picking order: the two album photos, then
        // the camera shot.
        String[] images = sent[0].PostImg.split(";");
        assertEquals(3, images.length);
        same(a, images[0]);
        same(b, images[1]);
        same(shot, images[2]);
    }

    private static PostContentActivity openPost(String tid) {
        PostBean post = new PostBean();
        post.PostId = tid;
        post.TotalPage = 1;
        // The same bean is put both on the application and in the intent extra.
        app().mPostBean = post;
        return launch(PostContentActivity.class,
                new Intent(app(), PostContentActivity.class).putExtra("Post", (Parcelable) post));
    }

    private static PostActivity openSection() {
        SectionBean section = new SectionBean();
        section.SectionId = "7";
        section.SectionName = "二手市场";
        return launch(PostActivity.class, new Intent(app(), PostActivity.class).putExtra("Section", (Parcelable) section));
    }

    private static void fillApply(ApplyActivity apply, String sum, String phone) {
        type(apply, R.id.et_sum, sum);
        type(apply, R.id.et_name, "张三");
        type(apply, R.id.et_phone, phone);
        click(apply, R.id.btn_submit);
    }

    private static int applied(PostContentActivity post) throws Exception {
        // (?s) lets .* cross line breaks, so the whole page is replaced by the digits between 已报名
        // and the next slash; "已报名5/30" gives 5.
        return Integer.parseInt(page(post).replaceAll("(?s).*已报名(\\d+)/.*", "$1"));
    }

    private static void same(File photo, String url) throws Exception {
        // The bytes fetched from the URL must equal the local file exactly.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), bytes(url));
    }

    /** The phone's picture store, as PhotoMultiplyUtil queries it and the camera intent scans it. */
    private static void album(File... photos) {
        // query ignores the uri, selection and order and returns one row per photo holding its
        // absolute path; a MatrixCursor row must match the column count, so callers must ask for
        // exactly one column.
        ContentProvider media = new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (File photo : photos) {
                    cursor.addRow(new Object[] {photo.getAbsolutePath()});
                }
                return cursor;
            }

            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }

            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        media.attachInfo(app(), info);
        // Registering under MediaStore.AUTHORITY sends the app's media queries to this provider in
        // place of the system's.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
    }

    private static File jpeg(File file, int rgb) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // Walks all 64 pixels row by row; i = 10 sets x = 2, y = 1.
        for (int i = 0; i < 64; i++) {
            image.setRGB(i % 8, i / 8, rgb);
        }
        ImageIO.write(image, "jpg", file);
        return file;
    }

    private static void tick(MultiplyActivity multiply, int position) {
        // The looper is idled before the click so the grid's cells exist, and after it so work
        // queued by the checkbox runs.
        ShadowLooper.idleMainLooper();
        ((GridView) multiply.findViewById(R.id.gv_img)).getChildAt(position).findViewById(R.id.cb_check).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The result a finished screen set, handed to the screen that opened it. */
    private static void giveBack(Activity to, Activity from) {
        // The opener gets the intent that started from, together with the result code and intent
        // from set, then the looper runs the work this queues.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is absent.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
