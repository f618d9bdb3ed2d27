/*
 * Shows a user's profile as a list. Position 0 is a header with account, gold, prestige, level and
 * avatar, and each later position is one of that user's posts. setUserInfoBean supplies both the
 * profile and its posts, so getCount adds one row for the header. The header view is inflated once
 * and cached in fields, and its values are refreshed on every bind. Post rows are built fresh on
 * each call, offset by one into the post list, and thumbnail clicks open the gallery at the tapped
 * image.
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
import com.alvovik.hb.http.model.entity.UserInfoBean;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.alvovik.hb.view.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserInfoLvAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private UserInfoBean userInfoBean;
	private List<PostBean> postBeans;

	/**
	 * Cached header row; its child views below are looked up once, by initUserTitleView.
	 */
	private View userTitleView;
	private TextView tv_account;
	private TextView tv_gold;
	private TextView tv_prestige;
	private TextView tv_level;
	private CircleImageView civ_head;

	public UserInfoLvAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The bean must not be null, because its post list is read straight away.
	 */
	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
		postBeans = userInfoBean.postBeans;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No profile gives 0 rows, a profile without a post list gives the header alone, and 4
		// posts give 5 rows.
		return (userInfoBean == null) ? 0 : ((postBeans == null) ? 1 : postBeans.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		return postBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (position == 0) {
			// initUserTitleView must run before initUserTitleValue, which writes into the fields
			// it fills.
			if (userTitleView == null) {
				userTitleView = LayoutInflater.from(context).inflate(R.layout.layout_user_title, null);
				initUserTitleView();
			}
			initUserTitleValue();
			v = userTitleView;
		} else {
			// Shifts past the header, so list position 1 reads post 0.
			position = position - 1;

			// convertView is ignored here: each post row is inflated anew, so no view state
			// carries over from another post.
			ViewHolder vh = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.adapter_user_info_post, null);
			vh.tv_title = (TextView) v.findViewById(R.id.tv_title);
			vh.iv_img = (ImageView) v.findViewById(R.id.iv_img);
			vh.ll_img = (LinearLayout) v.findViewById(R.id.ll_img);
			vh.iv_img1 = (ImageView) v.findViewById(R.id.iv_img1);
			vh.iv_img2 = (ImageView) v.findViewById(R.id.iv_img2);
			vh.iv_img3 = (ImageView) v.findViewById(R.id.iv_img3);
			vh.tv_total_img = (TextView) v.findViewById(R.id.tv_total_img);
			vh.tv_section_name = (TextView) v.findViewById(R.id.tv_section_name);
			vh.tv_time = (TextView) v.findViewById(R.id.tv_time);
			v.setTag(vh);

			PostBean postBean = postBeans.get(position);
			vh.tv_title.setText(postBean.PostTitle);

			if (postBean.PostImg == null || postBean.PostImg.length() == 0) {
				vh.iv_img.setVisibility(View.GONE);
				vh.ll_img.setVisibility(View.GONE);
			} else {
				// The URLs are separated by semicolons. Fewer than three show the first in the
				// single large view, and three or more fill the three-thumbnail strip.
				String[] imgArr = postBean.PostImg.split(";");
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

					// Each thumbnail carries the full array so onClick can open the gallery at any
					// of the post's images.
					vh.iv_img1.setTag(imgArr);
					vh.iv_img2.setTag(imgArr);
					vh.iv_img3.setTag(imgArr);

					vh.iv_img1.setOnClickListener(this);
					vh.iv_img2.setOnClickListener(this);
					vh.iv_img3.setOnClickListener(this);

					// Five entries show "共5张".
					if (imgArr.length > 3) {
						vh.tv_total_img.setVisibility(View.VISIBLE);
						vh.tv_total_img.setText("共" + imgArr.length + "张");
					}
				}
			}

			vh.tv_section_name.setText(postBean.sectionName);
			vh.tv_time.setText(postBean.PostTime);
		}
		return v;
	}

	/**
	 * Reads the current userInfoBean, so it needs a bean already set and the header views already
	 * looked up.
	 */
	private void initUserTitleValue() {
		tv_account.setText(userInfoBean.Account);
		tv_gold.setText("金币：" + userInfoBean.Gold);
		tv_prestige.setText("威望：" + userInfoBean.Prestige);
		tv_level.setText("级别：" + userInfoBean.Level);

		ImageLoader.getInstance().displayImage(userInfoBean.Head, civ_head, ImageLoaderUtil.getImageLoaderUtilInstance().options);
	}

	private void initUserTitleView() {
		tv_account = (TextView) userTitleView.findViewById(R.id.tv_account);
		tv_gold = (TextView) userTitleView.findViewById(R.id.tv_gold);
		tv_prestige = (TextView) userTitleView.findViewById(R.id.tv_prestige);
		tv_level = (TextView) userTitleView.findViewById(R.id.tv_level);
		civ_head = (CircleImageView) userTitleView.findViewById(R.id.civ_head);

	}

	@Override
	public void onClick(View v) {
		// The tag is the image array set in getView; the matching case picks the gallery's
		// starting index.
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

	class ViewHolder {
		TextView tv_title;
		LinearLayout ll_img;
		ImageView iv_img;
		ImageView iv_img1;
		ImageView iv_img2;
		ImageView iv_img3;
		TextView tv_total_img;

		TextView tv_section_name;
		TextView tv_time;
	}
}
