package com.alvovik.hb.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.util.ImageLoaderUtil;
import com.alvovik.hb.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Home list. Row 0 is the banner pager, and essence post i is row i + 1. The banner row takes its
 * own clicks and is not enabled, so it never reaches the list's item click.
 */
public class HomeLvAdapter extends BaseAdapter implements View.OnClickListener {

	private static final int TYPE_BANNER = 0;
	private static final int TYPE_POST = 1;

	private Context context;
	private List<PostBean> bannerPostBeans;
	/** Holds the essence posts and draws their rows. */
	private PostLvAdapter mPostLvAdapter;

	/**
	 * The banner row is inflated once and kept, like the header row of UserInfoLvAdapter.
	 */
	private View bannerView;
	private ViewPager vp_banner;
	private BannerPagerAdapter mBannerPagerAdapter;

	/**
	 * Either list may be null.
	 */
	public HomeLvAdapter(Context context, List<PostBean> bannerPostBeans, List<PostBean> essencePostBeans) {
		this.context = context;
		this.bannerPostBeans = bannerPostBeans;
		mPostLvAdapter = new PostLvAdapter(context);
		mPostLvAdapter.setList(essencePostBeans);
	}

	public int getBannerSize() {
		return bannerPostBeans == null ? 0 : bannerPostBeans.size();
	}

	public List<PostBean> getBannerPostBeans() {
		return bannerPostBeans;
	}

	public void setBannerPostBeans(List<PostBean> bannerPostBeans) {
		this.bannerPostBeans = bannerPostBeans;
		if (mBannerPagerAdapter != null) {
			mBannerPagerAdapter.notifyDataSetChanged();
		}
		this.notifyDataSetChanged();
	}

	public void setEssencePostBeans(List<PostBean> essencePostBeans) {
		mPostLvAdapter.setList(essencePostBeans);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The banner row is always there, even with no banners.
		return 1 + mPostLvAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return bannerPostBeans;
		}
		return mPostLvAdapter.getItem(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_BANNER : TYPE_POST;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// The fragment maps a click to essencePostBeans.get(position - 2), which row 0 must not
		// reach.
		return position != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			if (bannerView == null) {
				bannerView = LayoutInflater.from(context).inflate(R.layout.adapter_home_banner, null);
				vp_banner = (ViewPager) bannerView.findViewById(R.id.vp_banner);
				mBannerPagerAdapter = new BannerPagerAdapter();
				vp_banner.setAdapter(mBannerPagerAdapter);
			}
			return bannerView;
		}

		// Essence rows are the rows of the post list.
		return mPostLvAdapter.getView(position - 1, convertView, parent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_banner_img:
				// The tag is the banner post. PostContentActivity writes into mPostBean, so it is
				// set before the page opens.
				PostBean pb = (PostBean) v.getTag();
				((HBApplication) ((Activity) context).getApplication()).mPostBean = pb;
				IntentUtil.getIntentUtilInstance().goPostContentPage((Activity) context, pb);
				break;
			default:
				break;
		}
	}

	/**
	 * One page per banner post: its first image with its title over it.
	 */
	class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return getBannerSize();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PostBean mPostBean = bannerPostBeans.get(position);
			View page = LayoutInflater.from(context).inflate(R.layout.adapter_home_banner_page, container, false);
			ImageView iv_banner_img = (ImageView) page.findViewById(R.id.iv_banner_img);
			TextView tv_banner_title = (TextView) page.findViewById(R.id.tv_banner_title);

			if (mPostBean.PostImg != null && mPostBean.PostImg.length() != 0) {
				ImageLoader.getInstance().displayImage(mPostBean.PostImg.split(";")[0], iv_banner_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
			}
			tv_banner_title.setText(mPostBean.PostTitle);

			iv_banner_img.setTag(mPostBean);
			iv_banner_img.setOnClickListener(HomeLvAdapter.this);

			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// New banners rebuild every page.
			return POSITION_NONE;
		}
	}
}
