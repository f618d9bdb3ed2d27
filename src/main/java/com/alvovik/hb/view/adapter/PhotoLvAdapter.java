/*
 * Supplies rows for a list of photo posts. Each row shows the post image, title, time, a view
 * count with a suffix, and the poster's head image and account. setList swaps the data and
 * redraws. getView binds one PostBean per row, reusing row views through a ViewHolder kept in the
 * view's tag.
 */
package com.alvovik.hb.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片帖子列表
 */
public class PhotoLvAdapter extends BaseAdapter {

    private Context context;

    private List<PostBean> list;

    public PhotoLvAdapter(Context context) {
        this.context = context;
    }

    public PhotoLvAdapter(Context context, List<PostBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list reference and triggers a rebind of the visible rows.
     */
    public void setList(List<PostBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the single-argument constructor is usable before data
        // arrives.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow posts across setList calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Inflation and view lookup happen once per new row. Recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_take_photo, null);

            vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_view_sum = (TextView) convertView.findViewById(R.id.tv_view_sum);

            vh.civ_head = (CircleImageView) convertView.findViewById(R.id.civ_head);
            vh.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        PostBean mPostBean = list.get(position);
        // PostImg is handed to the loader whole, as a single address.
        ImageLoader.getInstance().displayImage(mPostBean.PostImg, vh.iv_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
        vh.tv_title.setText(mPostBean.PostTitle);
        vh.tv_time.setText(mPostBean.PostTime);
        // String.valueOf turns ViewNum into text before the suffix is appended, e.g. 12 becomes
        // "12" followed by the views label.
        vh.tv_view_sum.setText(String.valueOf(mPostBean.ViewNum) + "浏览");
        // Both images are requested on every bind, so a recycled row is pointed at the current
        // post's addresses rather than the previous ones.
        ImageLoader.getInstance().displayImage(mPostBean.Head, vh.civ_head, ImageLoaderUtil.getImageLoaderUtilInstance().options);
        vh.tv_account.setText(mPostBean.Account);
        return convertView;
    }

    /**
     * Caches the post image, text fields and the poster's head image and account for one row.
     */
    class ViewHolder {

        ImageView iv_img;
        TextView tv_title;
        TextView tv_time;
        TextView tv_view_sum;

        CircleImageView civ_head;
        TextView tv_account;
    }

}
