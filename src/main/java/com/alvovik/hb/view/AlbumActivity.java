/*
 * Lists the phone's photo folders from PhotoMultiplyUtil and returns the tapped one to the page
 * that started this one. goMultiplyPage puts the folder as a Parcelable under "ImageMultiply" in a
 * RESULT_OK result intent, then goes back and finishes. Back, from the title button or the key,
 * also finishes the previous page before leaving this one.
 */
package com.alvovik.hb.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.PhotoMultiplyUtil;
import com.alvovik.hb.util.entity.MultiplyFolder;
import com.alvovik.hb.view.adapter.AlbumLvAdapter;
import com.alvovik.hb.view.base.BaseActivity;

import java.util.List;

/**
 * 发图页，手机相册活动页面
 */
public class AlbumActivity extends BaseActivity implements View.OnClickListener {
	private List<MultiplyFolder> folders;

	private ListView lv_album;
	private AlbumLvAdapter mAlbumLvAdapter;

	public void setView() {
		setContentView(R.layout.activity_album);
	}

	public void initParam() {
		folders = PhotoMultiplyUtil.getPhotoMultiplyUtilInstance(this).getFolderList();
	}

	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText("选择相册");
		iv_title_right.setVisibility(View.GONE);

		lv_album = (ListView) findViewById(R.id.lv_album);
		mAlbumLvAdapter = new AlbumLvAdapter(this, folders);
		lv_album.setAdapter(mAlbumLvAdapter);
	}

	public void initAction() {
		iv_title_left.setOnClickListener(this);

		lv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goMultiplyPage(position);
			}
		});
	}

	protected void goMultiplyPage(int position) {
		// position comes straight from the list tap and indexes the same folders list the adapter
		// was built from.
		MultiplyFolder multiplyFolder = folders.get(position);

		Intent intent = new Intent(this, MultiplyActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("ImageMultiply", multiplyFolder);
		intent.putExtras(mBundle);
		setResult(RESULT_OK, intent); // 返回多图查看和选择页面
		ScreenManager.getScreenManager().goBackPage();
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			// goBackPage is called twice, and the page returned by the first call is finished too,
			// so back closes this page and the one below it.
			ScreenManager.getScreenManager().goBackPage().finish();
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ScreenManager.getScreenManager().goBackPage().finish();
			ScreenManager.getScreenManager().goBackPage();
			finish();

			// Returning true stops the default back handling, because this method has already
			// finished the page.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
