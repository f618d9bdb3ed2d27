/*
 * Builds the intents that move between the app's screens and packs each page's arguments into a
 * Bundle under fixed string keys, which the target activity must read back under the same names.
 * Most methods hand the intent to the ScreenManager singleton. It starts the intent for a result,
 * plays a slide animation, and then either pushes the calling activity onto its back stack or
 * finishes it. Those methods cast the Context to Activity, so they need an Activity as context.
 * goPostContentPage(Context), goHtmlContentPage and goMainPageNeedLoad call startActivity
 * directly, so nothing is pushed onto the ScreenManager stack.
 */
package com.alvovik.hb.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.SectionBean;
import com.alvovik.hb.view.AboutActivity;
import com.alvovik.hb.view.ClauseActivity;
import com.alvovik.hb.view.HtmlContentActivity;
import com.alvovik.hb.view.ImageGalleryActivity;
import com.alvovik.hb.view.LoginActivity;
import com.alvovik.hb.view.MainActivity;
import com.alvovik.hb.view.MultiplyActivity;
import com.alvovik.hb.view.PostActivity;
import com.alvovik.hb.view.PostContentActivity;
import com.alvovik.hb.view.RegisterActivity;
import com.alvovik.hb.view.SectionActivity;
import com.alvovik.hb.view.SendActivity;
import com.alvovik.hb.view.TipsActivity;
import com.alvovik.hb.view.UserInfoActivity;

public class IntentUtil {

    private static IntentUtil mIntentUtil;

    /**
     * Creates a new instance and stores it in the static field on every call; the class has no
     * instance fields, so every instance behaves the same.
     */
    public static IntentUtil getIntentUtilInstance() {
        mIntentUtil = new IntentUtil();
        return mIntentUtil;
    }

    /*
     * 跳转发贴页面
     */
    public void goPostPage(Context context, SectionBean postSection) {
        Intent intent = new Intent(context, PostActivity.class);
        Bundle mBundle = new Bundle();
        // The section's classBeans list goes under its own key next to the whole section, so
        // postSection must be non-null.
        mBundle.putParcelableArrayList("SectionClass", postSection.classBeans);
        mBundle.putParcelable("Section", postSection);
        intent.putExtras(mBundle);
        // Passing true keeps the current activity on the ScreenManager stack instead of finishing
        // it, so going back returns to it.
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }

    /*
     * 跳转贴子内容
     */
    public void goPostContentPage(Activity activity, PostBean post) {
        Intent intent = new Intent(activity, PostContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Post", post);
        intent.putExtras(bundle);
        ScreenManager.getScreenManager().StartPage(activity, intent, true);
    }

    /**
     * 跳转贴子内容
     */
    public void goPostContentPage(Context context, PostBean post) {
        Intent intent = new Intent(context, PostContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("Post", post);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets this overload start from a Context that is not an Activity,
        // such as a service or receiver. Unlike the Activity overload, it skips ScreenManager and
        // pushes nothing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 跳转普通内容
     */
    public void goHtmlContentPage(Context context,
                                  PostBean post, String pageTitle, String pageUrl) {
        Intent intent = new Intent(context, HtmlContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("HtmlTitle", pageTitle);
        bundle.putString("HtmlUrl", pageUrl);
        bundle.putParcelable("Post", post);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /*
     * 跳转编辑贴页面
     */
    public void goSendPage(Context context, String sectionId) {
        Intent intent = new Intent(context, SendActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("SectionId", sectionId);
        intent.putExtras(bundle);
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }

    /**
     * 跳转主页面
     */
    public void goMainPage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Passing false finishes the caller instead of stacking it. SINGLE_TOP reuses a
        // MainActivity that is already on top rather than creating a second one.
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, false);
    }

    /*
     * 跳转主页面并加载数据
     */
    public void goMainPageNeedLoad(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("NeedLoad", true);
        intent.putExtras(bundle);
        // Starts directly from any Context with new-task flags, so the caller is neither pushed
        // onto the ScreenManager stack nor finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }

    /*
     * 跳转欢迎页面
     */
    public void goTipPage(Context context, boolean putStack) {
        Intent intent = new Intent(context, TipsActivity.class);
        // putStack chooses whether the caller stays on the ScreenManager stack (true) or is
        // finished (false).
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, putStack);
    }

    /*
     * 跳转到登录页面
     */
    public void goLoginPage(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // StartPageLeft matches StartPage except that it uses the left-slide enter animation
        // instead of the right-slide one.
        ScreenManager.getScreenManager().StartPageLeft((Activity) context, intent, true);
    }

    /*
     * 跳转到注册页面
     */
    public void goRegisterPage(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        ScreenManager.getScreenManager().StartPageLeft((Activity) context, intent, true);
    }

    /*
     * 跳转到用户信息页面
     */
    public void goUserInfoPage(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("UserId", userId);
        intent.putExtras(bundle);
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }

    /*
     * 跳转到多相册选择页面
     */
    public void goMultiplyAlbumPage(Context context, int requestCode, int sumLimit) {
        Intent intent = new Intent(context, MultiplyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ImageLimit", sumLimit);
        intent.putExtras(bundle);
        // The caller's requestCode replaces the stack-depth code that StartPage would use, so the
        // result comes back to the caller's onActivityResult under that code. ImageLimit carries
        // sumLimit to the page.
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true, requestCode);
    }

    /*
     * 跳转到图片浏览页面
     */
    public void goImageGalleryPage(Context context, String[] imgArr, int imgIndex) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putStringArray("PostImageUrl", imgArr);
        mBundle.putInt("PostImageIndex", imgIndex);
        intent.putExtras(mBundle);
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }

    /*
     * 跳转到版本信息
     */
    public void goVersionPage(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }

    /*
     * 跳转到条款页面
     */
    public void goClausePage(Context context) {
        Intent intent = new Intent(context, ClauseActivity.class);
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }

    /*
     * 跳转到发贴版块页面
     */
    public void goSectionPage(Context context) {
        Intent intent = new Intent(context, SectionActivity.class);
        ScreenManager.getScreenManager().StartPage((Activity) context, intent, true);
    }
}
