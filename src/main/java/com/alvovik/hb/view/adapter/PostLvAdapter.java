/*
 * Binds a list of posts to rows of the adapter_post layout, reusing recycled rows through a
 * ViewHolder kept in each row's tag. setList swaps in the whole list and asks the list view to
 * redraw. getView then fills each row's title, images, account, view and reply counts, and time,
 * and colors the title by whether ReadDao has the post recorded as read. The adapter also listens
 * for clicks on the three thumbnails. Each thumbnail carries the post's full image array, so
 * onClick can open the gallery at the tapped index.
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

public class PostLvAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	/**
	 * Null until setList is called, and getCount reports zero rows until then.
	 */
	private List<PostBean> list;
	/**
	 * Created lazily on the first getView call and kept for the adapter's lifetime.
	 */
	private ReadDao mReadDao;

	public PostLvAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<PostBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A row is inflated only when the list view has none to recycle; the looked-up child views
		// are cached in the tag so later binds skip findViewById.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_post, null);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
			vh.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			vh.iv_img1 = (ImageView) convertView.findViewById(R.id.iv_img1);
			vh.iv_img2 = (ImageView) convertView.findViewById(R.id.iv_img2);
			vh.iv_img3 = (ImageView) convertView.findViewById(R.id.iv_img3);
			vh.tv_total_img = (TextView) convertView.findViewById(R.id.tv_total_img);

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

		if (mReadDao == null) {
			mReadDao = new ReadDao(context);
		}
		// Both branches set a color, so a recycled row never keeps the read state of the post it
		// showed before.
		if (mReadDao.queryReadByPostId(mPostBean.PostId)) {
			vh.tv_title.setTextColor(context.getResources().getColor(R.color.read_ed));
		} else {
			vh.tv_title.setTextColor(context.getResources().getColor(R.color.black));
		}

		if (mPostBean.PostImg == null || mPostBean.PostImg.length() == 0) {
			vh.iv_img.setVisibility(View.GONE);
			vh.ll_img.setVisibility(View.GONE);
		} else {
			// PostImg holds image URLs separated by semicolons, and split drops trailing empty
			// entries, so "a;b;" gives two. Fewer than three entries show only the first URL in
			// the single large view; "a;b" shows "a".
			String[] imgArr = mPostBean.PostImg.split(";");
			if (imgArr.length < 3) {
				vh.iv_img.setVisibility(View.VISIBLE);
				vh.ll_img.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(imgArr[0], vh.iv_img, ImageLoaderUtil.getImageLoaderUtilInstance().options);
			} else {
				// Three or more entries fill the three-thumbnail strip with the first three URLs;
				// "a;b;c;d" shows a, b and c, plus a total of 4.
				vh.iv_img.setVisibility(View.GONE);
				vh.ll_img.setVisibility(View.VISIBLE);

				ImageLoader.getInstance().displayImage(imgArr[0], vh.iv_img1, ImageLoaderUtil.getImageLoaderUtilInstance().options);
				ImageLoader.getInstance().displayImage(imgArr[1], vh.iv_img2, ImageLoaderUtil.getImageLoaderUtilInstance().options);
				ImageLoader.getInstance().displayImage(imgArr[2], vh.iv_img3, ImageLoaderUtil.getImageLoaderUtilInstance().options);

				// The whole array is stored, not a single URL, so the gallery can page through
				// every image of the post.
				vh.iv_img1.setTag(imgArr);
				vh.iv_img2.setTag(imgArr);
				vh.iv_img3.setTag(imgArr);

				vh.iv_img1.setOnClickListener(this);
				vh.iv_img2.setOnClickListener(this);
				vh.iv_img3.setOnClickListener(this);

				if (imgArr.length > 3) {
					vh.tv_total_img.setVisibility(View.VISIBLE);
					vh.tv_total_img.setText("共" + imgArr.length + "张");
				} else {
					// recycled rows may still show a previous post's count
					vh.tv_total_img.setVisibility(View.GONE);
				}
			}
		}

		vh.tv_account.setText(mPostBean.Account);
		vh.tv_view_num.setText(mPostBean.ViewNum);
		vh.tv_revert_num.setText(mPostBean.RevertNum);
		vh.tv_time.setText(mPostBean.PostTime);

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the post's image array, which getView set before attaching this listener.
		String[] imgArr = (String[]) v.getTag();
		switch (v.getId()) {

			// Each case index matches the array entry that the tapped thumbnail displays.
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

		TextView tv_account;
		TextView tv_view_num;
		TextView tv_revert_num;
		TextView tv_time;
	}
}
