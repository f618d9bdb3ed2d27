/*
 * Supplies rows for a list of disclosure posts. It colours the title of posts that ReadDao reports
 * as read and lays out the post images in one of two ways, depending on how many there are.
 * PostImg holds image addresses separated by semicolons. Fewer than three addresses show only the
 * first in a single image. Three or more fill a strip with the first three, and a total count
 * appears when there are more than three. Each strip image carries the whole address array as its
 * tag and uses the adapter as its click listener, so onClick can open the gallery at the tapped
 * slot.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.sqlite.dao.ReadDao;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 爆料
 */
public class DiscloseLvAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Created on the first bind from the adapter's context and reused for every later row.
     */
    private ReadDao mReadDao;
    private List<PostBean> list;

    public DiscloseLvAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws. A null list gives zero rows through getCount.
     */
    public void setList(List<PostBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_disclose, null);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

            vh.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
            vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            vh.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
            vh.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
            vh.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
            vh.tv_total_img = (TextView) convertView.findViewById(R.id.tv_total_img);

            vh.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            vh.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            vh.tv_view_num = (TextView) convertView.findViewById(R.id.tv_view_num);
            vh.tv_revert_num = (TextView) convertView.findViewById(R.id.tv_revert_num);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PostBean mPostBean = list.get(position);
        vh.tv_title.setText(mPostBean.PostTitle);
        // Lazy creation means no DAO is built for an adapter that never binds a row.
        if (mReadDao == null) {
            mReadDao = new ReadDao(context);
        }
        // The read state is queried on every bind. Once a post is marked read, its title colour
        // changes the next time its row is bound, for example after notifyDataSetChanged.
        if (mReadDao.queryReadByPostId(mPostBean.PostId)) {
            vh.tv_title.setTextColor(context.getResources().getColor(R.color.read_ed));
        } else {
            vh.tv_title.setTextColor(context.getResources().getColor(R.color.black));
        }

        // A null or empty PostImg hides both image areas.
        if (mPostBean.PostImg != null && mPostBean.PostImg.length() != 0) {
            // Example: "a;b" splits into two entries and shows only "a" in the single image.
            // "a;b;c;d" fills the strip with a, b and c and shows a total of 4. Java's split drops
            // trailing empty strings, so "a;b;c;" counts as three.
            String[] imgArr = mPostBean.PostImg.split(";");
            if (imgArr.length < 3) {
                vh.iv_img.setVisibility(View.VISIBLE);
                vh.ll_img.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(imgArr[0], vh.iv_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
            } else {
                vh.iv_img.setVisibility(View.GONE);
                vh.ll_img.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(imgArr[0], vh.iv_img1, ImageLoaderUtil.getImageLoaderUtilInstance().options);
                ImageLoader.getInstance().displayImage(imgArr[1], vh.iv_img2, ImageLoaderUtil.getImageLoaderUtilInstance().options);
                ImageLoader.getInstance().displayImage(imgArr[2], vh.iv_img3, ImageLoaderUtil.getImageLoaderUtilInstance().options);
                // The tag holds the full array, not just the three shown addresses, so the gallery
                // can page through every image of the post.
                vh.iv_img1.setTag(imgArr);
                vh.iv_img2.setTag(imgArr);
                vh.iv_img3.setTag(imgArr);
                // All rows share one listener. The clicked view's tag, not the row position, tells
                // onClick which post's images to open.
                vh.iv_img1.setOnClickListener(this);
                vh.iv_img2.setOnClickListener(this);
                vh.iv_img3.setOnClickListener(this);
                if (imgArr.length > 3) {
                    vh.tv_total_img.setVisibility(View.VISIBLE);
                    vh.tv_total_img.setText("共" + imgArr.length + "张");
                } else {
                    // recycled rows may still show a count from an earlier item
                    vh.tv_total_img.setVisibility(View.GONE);
                }
            }
        } else {
            vh.iv_img.setVisibility(View.GONE);
            vh.ll_img.setVisibility(View.GONE);
        }

        vh.tv_reply.setText(mPostBean.Reply);
        vh.tv_account.setText(mPostBean.Account);
        vh.tv_view_num.setText(mPostBean.ViewNum);
        vh.tv_revert_num.setText(mPostBean.RevertNum);
        vh.tv_time.setText(mPostBean.PostTime);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Reads back the array set in getView. The view id then picks start index 0, 1 or 2,
        // matching the strip slot that was tapped.
        String[] imgArr = (String[]) v.getTag();
        switch (v.getId()) {
            case R.id.iv_img1:
                IntentUtil.getIntentUtilInstance().goImageGalleryPage(context, imgArr, 0);
                break;
            case R.id.iv_img2:
                IntentUtil.getIntentUtilInstance().goImageGalleryPage(context, imgArr, 1);
                break;
            case R.id.iv_img3:
                IntentUtil.getIntentUtilInstance().goImageGalleryPage(context, imgArr, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's child views: the title, the single image and the three-image strip with its
     * count, plus the reply, account, counters and time.
     */
    class ViewHolder {

        TextView tv_title;
        LinearLayout ll_img;
        ImageView iv_img;
        ImageView iv_img1;
        ImageView iv_img2;
        ImageView iv_img3;
        TextView tv_total_img;

        TextView tv_reply;
        TextView tv_account;
        TextView tv_view_num;
        TextView tv_revert_num;
        TextView tv_time;
    }

}
