/*
 * Registers this device's push tags through JPush with a null alias, and retries when the result
 * callback reports code 6002 and the network is up. setTags stores the calling activity in the
 * shared singleton. The callback later uses that activity to check the network and as the context
 * for the retry, so setTags must run before any result arrives.
 */
package com.alvovik.hb.jpush;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alvovik.hb.view.base.BaseFragmentActivity;

import java.util.Set;

/**
 * 自定义别名分类工具类
 */
public class JPushUtil {

    private static JPushUtil mJPushUtil;
    private BaseFragmentActivity fragmentActivity;

    private JPushUtil() {
    }

    public static JPushUtil getJPushUtilInstance() {
        if (mJPushUtil == null) {
            mJPushUtil = new JPushUtil();
        }
        return mJPushUtil;
    }

    private TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // 设置超时，有网络时重新设置
                    if (fragmentActivity.checkNetwork()) {
                        // Passing the same callback again means each later 6002 result, while the
                        // network is up, starts another retry.
                        JPushInterface.setAliasAndTags(fragmentActivity, null,
                                tags, mTagsCallback);
                    }
                    break;
            }
        }
    };

    public void setTags(BaseFragmentActivity activity, Set<String> tagsSet) {
        this.fragmentActivity = activity;
        JPushInterface.setAliasAndTags(fragmentActivity, null,
                tagsSet, mTagsCallback);
    }
}
