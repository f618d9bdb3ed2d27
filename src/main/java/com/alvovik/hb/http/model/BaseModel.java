/*
 * Holds the control, context and cache helper that the model subclasses share; onDestroy clears
 * only the context, so each subclass drops its own control reference in its override.
 */
package com.alvovik.hb.http.model;

import android.content.Context;

import com.alvovik.hb.http.control.BaseControl;
import com.alvovik.hb.http.model.util.CacheModelUtil;

public class BaseModel {
    protected BaseControl mBaseControl;
    protected Context mContext;
    protected CacheModelUtil mCacheModelUtil;

    public BaseModel(BaseControl mBaseControl, Context mContext) {
        this.mBaseControl = mBaseControl;
        this.mContext = mContext;
        this.mCacheModelUtil = CacheModelUtil.getInstance(mContext);
    }

    public void onDestroy() {
        if (mContext != null) {
            mContext = null;
        }
    }

}
