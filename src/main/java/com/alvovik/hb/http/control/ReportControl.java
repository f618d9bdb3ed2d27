/*
 * Sends a report against a post or reply. doReportRequest puts post, reporter, reported-user and
 * reply IDs with an integer reason code into plain form fields and passes them to ReportModel for
 * report.php. doReportResult hands the model's BaseBean to the ReportInf screen. The Context must
 * implement ReportInf, and onDestroy releases the screen and the model.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.http.model.ReportModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.ReportInf;
import com.loopj.android.http.RequestParams;

/**
 * 帖子或回复举报逻辑控制类
 */
public class ReportControl extends BaseControl {
    //帖子或回复举报模型类
    public ReportModel mReportModel;
    //帖子或回复举报界面接口类
    public ReportInf mReportInf;

    public ReportControl(Context context) {
        this.mContext = context;
        // ClassCastException follows if the Context is not a ReportInf.
        mReportInf = (ReportInf) context;
        mReportModel = new ReportModel(this, context);
    }

    /**
     * 执行帖子或回复举报请求方法
     */
    public void doReportRequest(String postId, String userId, String ownId, String pid, int reason) {
        //请求参数列表
        RequestParams params = new RequestParams();
        params.put("PostId", postId);//当前帖子主键
        params.put("UserId", userId);//当前用户ID
        params.put("OwnId", ownId);//被举报用户ID
        params.put("pid", pid);//当前回复ID
        // These fields go unencrypted, unlike the JSON-and-DES path that RegisterControl and
        // SendControl use.
        params.put("reason", reason);//举报理由类型
        mReportModel.doReportRequest("report.php", params);
    }

    /**
     * 帖子或回复举报回调方法
     *
     * @param baseBean 回调对象
     */
    public void doReportResult(BaseBean baseBean) {
        mReportInf.doReportCallback(baseBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doReportResult calls through this field, so it must run before onDestroy.
        mReportInf = null;
        if (mReportModel != null) {
            mReportModel.onDestroy();
        }
        mReportModel = null;
    }
}
