/*
 * Sends new posts, replies and quoted replies. Each method puts its text fields into JSON, adding
 * the saved IP address and the caller's location, and DES-encrypts it to Base64 as the Info field.
 * Each method also attaches any image paths as a photo[] file array. Posts go to sendPost.php and
 * both reply kinds go to sendRevert.php, all through SendModel.doSendPostRequest. Every outcome
 * comes back through doSendPostResult to the SendInf screen, which gets the same callback
 * whichever request it made.
 */
package com.alvovik.hb.http.control;

import android.content.Context;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.http.model.SendModel;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.inf.SendInf;
import com.alvovik.hb.util.DesUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送逻辑控制类
 */
public class SendControl extends BaseControl {
    //发送模型类
    public SendModel mSendModel;
    //发送界面接口类
    public SendInf mSendInf;

    public SendControl(Context context) {
        mContext = context;
        // The cast throws ClassCastException unless the Context implements SendInf.
        mSendInf = (SendInf) context;
        mSendModel = new SendModel(this, context);
    }

    /**
     * 执行发帖请求方法
     *
     * @param postTitle    帖子标题
     * @param postContent  帖子内容
     * @param postLocation 帖子地址信息
     * @param userId       当前用户ID
     * @param account      当前用户名
     * @param sectionId    版块ID
     * @param imageList    图片列表
     */
    public void doSendPostRequest(String postTitle, String postContent, String postLocation, String userId, String account, String sectionId, List<String> imageList) {
        //DES加密key
        String des_key = "DES_KEY_PLACEHOLDER";
        //参数列表
        JSONObject params = new JSONObject();
        // With literal names this catch does not fire; a null argument, such as a null title,
        // removes that key from the JSON.
        try {
            //参数列表
            params.put("PostTitle", postTitle);
            params.put("PostContent", postContent);
            params.put("UserId", userId);
            params.put("author", account);
            params.put("fid", sectionId);
            // The IP comes from CommonSharedPrefer, while the caller supplies the location text
            // sent as ipfrom.
            params.put("ip", CommonSharedPrefer.getIpAddress());
            params.put("ipfrom", postLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求参数列表
        RequestParams requestParams = new RequestParams();
        //DES加密
        String info = DesUtil.getDesUtilInstance().encryptBase64(params.toString(), des_key);
        // Only the text fields are encrypted; images travel beside Info as plain multipart files.
        requestParams.put("Info", info);
        int imageSize;
        // The size is assigned inside the condition and read only after the null check; a null or
        // empty list adds no photo[] key at all.
        if (imageList != null && (imageSize = imageList.size()) > 0) {
            try {
                //图片文件列表
                File[] files = new File[imageSize];
                // Each path becomes a File at the same index, so three paths yield an array of
                // length 3 in list order.
                for (int i = 0; i < imageSize; i++) {
                    files[i] = new File(imageList.get(i));
                }
                // All images share the single array key photo[] instead of numbered keys.
                requestParams.put("photo[]", files);
            } catch (FileNotFoundException e) {
                // If a file is rejected, the trace is printed and the request below still goes
                // out, carrying Info.
                e.printStackTrace();
            }
        }
        // Replies reuse this same model method with sendRevert.php, so one model path serves all
        // three send methods.
        mSendModel.doSendPostRequest("sendPost.php", requestParams);
    }

    /**
     * 执行回复请求方法
     *
     * @param revertContent 回复内容
     * @param revertLocation 回复地址信息
     * @param userId        当前用户ID
     * @param account       当前用户名
     * @param postId        帖子ID
     * @param imageList     图片列表
     */
    public void doRevertPostRequest(String revertContent, String revertLocation, String userId, String account, String postId, List<String> imageList) {
        //DES加密key
        String des_key = "DES_KEY_PLACEHOLDER";
        //参数列表
        JSONObject params = new JSONObject();
        try {
            //参数列表
            params.put("RevertContent", revertContent);
            params.put("UserId", userId);
            params.put("author", account);
            // A reply names its parent PostId instead of the section ID and title that a new post
            // sends.
            params.put("PostId", postId);
            params.put("ip", CommonSharedPrefer.getIpAddress());
            params.put("ipfrom", revertLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求参数列表
        RequestParams requestParams = new RequestParams();
        //DES加密
        String info = DesUtil.getDesUtilInstance().encryptBase64(params.toString(), des_key);
        requestParams.put("Info", info);
        int imageSize;
        if (imageList != null && (imageSize = imageList.size()) > 0) {
            try {
                //图片文件列表
                File[] files = new File[imageSize];
                for (int i = 0; i < imageSize; i++) {
                    files[i] = new File(imageList.get(i));
                }
                requestParams.put("photo[]", files);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        mSendModel.doSendPostRequest("sendRevert.php", requestParams);
    }

    /**
     * 执行引用回复请求方法
     *
     * @param revertContent 回复内容
     * @param quotePid 引用回复
     * @param beforeQuote 原始引用回复
     * @param revertLocation 回复地址信息
     * @param userId        当前用户ID
     * @param account       当前用户名
     * @param postId        帖子ID
     * @param imageList     图片列表
     */
    public void doQuotePostRequest(String revertContent,String quotePid ,String beforeQuote, String revertLocation, String userId, String account, String postId, List<String> imageList) {
        //DES加密key
        String des_key = "DES_KEY_PLACEHOLDER";
        //参数列表
        JSONObject params = new JSONObject();
        try {
            //参数列表
            params.put("RevertContent", revertContent);
            // Quote and BeforeQuote are what set a quoted reply apart from a plain reply on the
            // same endpoint.
            params.put("Quote", quotePid);
            params.put("BeforeQuote", beforeQuote);
            params.put("UserId", userId);
            params.put("author", account);
            params.put("PostId", postId);
            params.put("ip", CommonSharedPrefer.getIpAddress());
            params.put("ipfrom", revertLocation);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //请求参数列表
        RequestParams requestParams = new RequestParams();
        // Here images are attached before Info, the reverse of the other two methods; the same two
        // keys are set either way.
        int imageSize;
        if (imageList != null && (imageSize = imageList.size()) > 0) {
            try {
                //图片文件列表
                File[] files = new File[imageSize];
                for (int i = 0; i < imageSize; i++) {
                    files[i] = new File(imageList.get(i));
                }
                requestParams.put("photo[]", files);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        //DES加密
        String info = DesUtil.getDesUtilInstance().encryptBase64(params.toString(), des_key);
        requestParams.put("Info", info);
        mSendModel.doSendPostRequest("sendRevert.php", requestParams);
    }


    /**
     * 发帖回调方法
     *
     * @param baseBean 回调对象
     */
    public void doSendPostResult(BaseBean baseBean) {
        // All three send methods report here, so SendInf cannot tell from the callback alone which
        // kind was sent.
        mSendInf.doSendCallback(baseBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // doSendPostResult calls through this field, so results must arrive before onDestroy.
        mSendInf = null;
        if (mSendModel != null) {
            mSendModel.onDestroy();
        }
        mSendModel = null;
    }
}
