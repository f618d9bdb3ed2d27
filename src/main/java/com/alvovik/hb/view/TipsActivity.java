package com.alvovik.hb.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alvovik.hb.config.CommonSharedPrefer;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页 / 帮助信息
 * Opened by LoadActivity on the first start of a version, and by SetActivity (帮助信息). The last
 * page's button marks this version's tips as seen.
 */
public class TipsActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp_tips;
	private TextView tv_tips_index;
	private Button btn_tips_start;

	private List<View> pageList;
	private String[] tipsArray = { "看帖", "发帖", "交友" };

	/**
	 * True when opened from the splash: LoadActivity opens this page only while the version is
	 * not yet marked as seen, so the flag is read before the button sets it.
	 */
	private boolean fromStart;

	@Override
	public void setView() {
		setContentView(R.layout.activity_tips);
	}

	@Override
	public void initParam() {
		fromStart = !CommonSharedPrefer.getBoolean(this, CommonSharedPrefer.getVersion(this));
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		// The splash is already finished, so there is no page to go back to.
		if (fromStart) {
			iv_title_left.setVisibility(View.GONE);
		}
		tv_title_middle.setText("帮助信息");
		iv_title_right.setVisibility(View.GONE);

		vp_tips = (ViewPager) findViewById(R.id.vp_tips);
		tv_tips_index = (TextView) findViewById(R.id.tv_tips_index);
		btn_tips_start = (Button) findViewById(R.id.btn_tips_start);

		// 每页一个文字
		pageList = new ArrayList<View>();
		for (String tips : tipsArray) {
			TextView tv_page = new TextView(this);
			tv_page.setGravity(Gravity.CENTER);
			tv_page.setTextSize(32);
			tv_page.setTextColor(getResources().getColor(R.color.text_main));
			tv_page.setText(tips);
			pageList.add(tv_page);
		}
		vp_tips.setAdapter(new TipsVpAdapter());
		showPage(0);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		btn_tips_start.setOnClickListener(this);
		vp_tips.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
	}

	/**
	 * The button shows on the last page only.
	 */
	private void showPage(int position) {
		tv_tips_index.setText((position + 1) + "/" + pageList.size());
		if (position == pageList.size() - 1) {
			btn_tips_start.setVisibility(View.VISIBLE);
		} else {
			btn_tips_start.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tips_start:
			CommonSharedPrefer.putBoolean(this, CommonSharedPrefer.getVersion(this), true);
			if (fromStart) {
				IntentUtil.getIntentUtilInstance().goMainPage(this);
			} else {
				ScreenManager.getScreenManager().goBackPage();
				finish();
			}
			break;
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && !fromStart) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 引导页适配器: the pages are the views of pageList.
	 */
	class TipsVpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageList.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
