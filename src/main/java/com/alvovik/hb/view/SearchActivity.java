/*
 * Runs a post search screen that switches between a saved-history panel and a pull-to-refresh
 * result list. A query from the keyboard's Enter key, the title-bar button or a tapped history row
 * goes through search(), which stores the text, saves it to history through the DAO, resets the
 * page to 1 and asks SearchControl for results. doSearchCallback then replaces or extends
 * postBeans depending on currPageIndex, the state it shares with the refresh and last-item
 * listeners. Tapping the edit field brings the history panel back, and tapping a result opens that
 * post.
 */
package com.alvovik.hb.view;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.SearchControl;
import com.alvovik.hb.http.model.entity.PostBean;
import com.alvovik.hb.http.model.entity.PostListBean;
import com.alvovik.hb.http.model.inf.SearchInf;
import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.sqlite.dao.SearchDao;
import com.alvovik.hb.sqlite.entity.SearchBean;
import com.alvovik.hb.util.FontsUtil;
import com.alvovik.hb.view.adapter.SearchContentAdapter;
import com.alvovik.hb.view.adapter.SearchResultAdapter;
import com.alvovik.hb.view.base.BaseActivity;
import com.alvovik.hb.view.dialog.DialogUtil;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		SearchInf {

	private ImageView iv_title_left;
	private EditText et_search_content;
	private TextView tv_title_right, tv_search_content_clear;
	private LinearLayout ll_search_content;
	private ListView lv_search_content;
	private SearchContentAdapter mSearchContentAdapter;
	private List<SearchBean> searchBeans;
	private PullToRefreshListView ptrlv_search_result;
	private SearchResultAdapter mSearchResultAdapter;
	private List<PostBean> postBeans;
	/**
	 * 1-based page of the last results request; the paging listener raises it and doSearchCallback
	 * reads it to choose between replacing and appending.
	 */
	private int currPageIndex;
	/**
	 * Last submitted query, kept so that pull-to-refresh and paging repeat the same search.
	 */
	private String searchContent;

	private SearchControl mSearchControl;
	private SearchDao mSearchDao;

	@Override
	public void setView() {
		setContentView(R.layout.activity_search);
	}

	@Override
	public void initParam() {
		mSearchControl = new SearchControl(this);
		mSearchDao = new SearchDao(this);
		// History is read once, here; it must be loaded before initView hands it to the history
		// adapter.
		searchBeans = mSearchDao.querySearch();
	}

	@Override
	public void initView() {
		iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
		iv_title_left.setImageResource(R.drawable.back_selector);
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);

		ll_search_content = (LinearLayout) findViewById(R.id.ll_search_content);

		tv_search_content_clear = (TextView) findViewById(R.id.tv_search_content_clear);
		lv_search_content = (ListView) findViewById(R.id.lv_search_content);
		mSearchContentAdapter = new SearchContentAdapter(this);
		lv_search_content.setAdapter(mSearchContentAdapter);
		mSearchContentAdapter.setList(searchBeans);

		ptrlv_search_result = (PullToRefreshListView) findViewById(R.id.ptrlv_search_result);
		// Gives the refresh header's loading text the app's shared typeface.
		ptrlv_search_result.getLoadingLayoutProxy().setTextTypeface(
				FontsUtil.getFontsUtilInstance(this).mTypeface);
		mSearchResultAdapter = new SearchResultAdapter(this);
		ptrlv_search_result.setAdapter(mSearchResultAdapter);
		// Starts with the results hidden, so the history panel shows until the first search.
		ptrlv_search_result.setVisibility(View.GONE);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the Enter key's down event starts a search (the up event comes here too).
				// Returning false lets the editor carry on with its default action handling.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String searchContent = et_search_content.getText()
							.toString().trim();
					if (searchContent == null || searchContent.length() == 0) {
						showToast("请输入查询内容");
						return handled;
					}
					search(searchContent);
					handled = true;
				}
				return handled;
			}
		});
		et_search_content.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_search_content_clear.setOnClickListener(this);
		lv_search_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The history ListView has no header row, so position indexes searchBeans
				// directly.
				String searchContent = searchBeans.get(position).searchContent;
				et_search_content.setText(searchContent);
				search(searchContent);
			}
		});
		ptrlv_search_result.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if (checkNetwork()) {
					currPageIndex = 1;
					// A pull-down always reloads page 1 of the current query; without a network
					// the spinner is stopped at once.
					mSearchControl.doSearchRequest(searchContent, currPageIndex);
				} else {
					ptrlv_search_result.onRefreshComplete();
				}

			}
		});
		ptrlv_search_result.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// A later page is asked for only once page 1 has arrived.
				if (checkNetwork() && postBeans != null) {
					// The page number is raised before the request, so the callback sees a value
					// other than 1 and appends instead of replacing. A failed page lowers it again.
					currPageIndex++;
					mSearchControl.doSearchRequest(searchContent, currPageIndex);
				}
			}
		});
		ptrlv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The pull-to-refresh list puts its loading header at row 0, so row 1 maps to
				// postBeans index 0.
				PostBean pb = postBeans.get(position - 1);
				goPostContentPage(pb);

			}
		});
	}

	protected void goPostContentPage(PostBean pb) {
		((HBApplication) getApplication()).mPostBean = pb;
		IntentUtil.getIntentUtilInstance().goPostContentPage(this, pb);
	}

	/**
	 * Single entry point for a new query: each step here is shared by the Enter key, the title
	 * button and history taps.
	 */
	private void search(String searchContent) {

		this.searchContent = searchContent;

		// 收起软键盘
		this.hideInput();

		// Shows the result list before the request so the callback has a visible list to fill.
		changeSearch(false);

		mSearchDao.creOrUpSearch(new SearchBean(searchContent, System
				.currentTimeMillis()));

		// A new query always starts again from page 1, so the callback replaces the old results.
		currPageIndex = 1;
		mSearchControl.doSearchRequest(searchContent, currPageIndex);
	}

	/**
	 * Shows exactly one of the two panels; each branch only acts when its target is not already
	 * visible.
	 */
	protected void changeSearch(boolean showHistory) {
		if (showHistory) {
			if (ll_search_content.getVisibility() != View.VISIBLE) {
				ll_search_content.setVisibility(View.VISIBLE);
				ptrlv_search_result.setVisibility(View.GONE);
			}
		} else {
			if (ptrlv_search_result.getVisibility() != View.VISIBLE) {
				ptrlv_search_result.setVisibility(View.VISIBLE);
				ll_search_content.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_content_clear:
			// With no history there is nothing to confirm, so no dialog is shown.
			if (searchBeans != null && searchBeans.size() > 0) {
				DialogUtil.getDialogUtilInstance().showGeneralDialog(this,
						"确定清空搜索记录？", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Clears the database first, then the in-memory list the adapter
								// shares, and then refreshes the adapter so the panel empties.
								mSearchDao.cleanSearch();
								searchBeans.clear();
								mSearchContentAdapter.setList(searchBeans);

								DialogUtil.getDialogUtilInstance()
										.dismissDialog();
							}
						});
			}

			break;
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		case R.id.tv_title_right:
			String searchContent = et_search_content.getText().toString()
					.trim();
			if (searchContent == null || searchContent.length() == 0) {
				showToast("请输入查询内容");
				break;
			}
			search(searchContent);
			break;
		case R.id.et_search_content:
			// Tapping the edit field goes back to the history panel so a past query can be picked.
			changeSearch(true);
			break;
		}
	}

	@Override
	public void doSearchCallback(PostListBean postListBean) {

		if (postListBean != null && postListBean.ReturnCode == 200) {
			if (currPageIndex == 1) {
				// On page 1 the response's item list becomes the backing list itself; later pages
				// are appended to it.
				postBeans = postListBean.item;
			} else {
				postBeans.addAll(postListBean.item);
			}
			mSearchResultAdapter.setList(postBeans, searchContent);
		} else if (postListBean != null && postListBean.ReturnMsg != null) {
			showToast(postListBean.ReturnMsg);
			// Undoes the increment from the paging listener, e.g. page 3 fails, the index drops to
			// 2, and the next scroll to the bottom asks for page 3 again.
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		} else {
			showToast(R.string.msg_no_data);
			if (currPageIndex > 1) {
				currPageIndex--;
			}
		}

		// Runs on every outcome so the refresh or loading indicator always stops.
		ptrlv_search_result.onRefreshComplete();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Tells ScreenManager about the back press, then leaves the key to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}

}
