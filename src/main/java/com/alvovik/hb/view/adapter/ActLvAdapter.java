/*
 * Supplies rows for a list of activity posts. Each row shows the post image, a status line built
 * from PostActType and ActSite, the title, sectionName, PostContent, ActNum and ActCost. setList
 * swaps the data and triggers a redraw. getView binds one PostBean to a recycled or newly inflated
 * row through a ViewHolder stored in the view's tag.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 活动列表
 */
public class ActLvAdapter extends BaseAdapter {

    private Context context;
    private List<PostBean> list;

    public ActLvAdapter(Context context) {
        this.context = context;
    }

    public ActLvAdapter(Context context, List<PostBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list reference and asks the list to rebind its visible rows.
     */
    public void setList(List<PostBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getItem and getView are only reached once setList or
        // the two-argument constructor has supplied data.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a post when the list is replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Only a new row is inflated and searched for its child views. After that, the holder in
        // the tag gives direct access.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_act, null);
            vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            vh.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            vh.tv_sec = (TextView) convertView.findViewById(R.id.tv_sec);
            vh.tv_des = (TextView) convertView.findViewById(R.id.tv_des);
            vh.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            vh.tv_cost = (TextView) convertView.findViewById(R.id.tv_cost);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        PostBean mPostBean = list.get(position);
        ImageLoader.getInstance().displayImage(mPostBean.PostImg, vh.iv_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
        // PostActType 1, 2 and 3 each choose a status prefix, followed by a bar and the site. For
        // example, type 2 with site "Park" gives the in-progress prefix, then "  |  Park".
        switch (mPostBean.PostActType) {
            case 1:
                vh.tv_type.setText("正在报名  |  " + mPostBean.ActSite);
                break;
            case 2:
                vh.tv_type.setText("活动进行  |  " + mPostBean.ActSite);
                break;
            case 3:
                vh.tv_type.setText("往期活动  |  " + mPostBean.ActSite);
                break;
        }
        vh.tv_title.setText(mPostBean.PostTitle);
        vh.tv_sec.setText(mPostBean.sectionName);
        vh.tv_des.setText(mPostBean.PostContent);
        vh.tv_num.setText(mPostBean.ActNum);
        vh.tv_cost.setText(mPostBean.ActCost);
        return convertView;
    }

    /**
     * Caches the child views of one row, so binding does no findViewById lookups after the first
     * inflation.
     */
    class ViewHolder {

        ImageView iv_img;
        TextView tv_type;
        TextView tv_title;
        TextView tv_sec;
        TextView tv_des;
        TextView tv_num;
        TextView tv_cost;
    }

}
