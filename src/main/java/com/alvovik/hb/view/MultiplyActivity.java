/*
 * Lets the user pick images from one photo folder, starting with recent photos, and returns the
 * chosen paths. disposeData turns the folder into a list of paths for the grid and a matching list
 * of file URIs for the gallery, and empties the selection. The selection lives in the public
 * choiceImg list, which this class only clears; any message sent to multiplyHandler refreshes the
 * preview and submit buttons from its size. Picking another folder in AlbumActivity returns a
 * MultiplyFolder that replaces the current one and resets the selection. Submit hands choiceImg
 * back to the caller under "multiply".
 */
package com.alvovik.hb.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.alvovik.hb.manager.IntentUtil;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.PhotoMultiplyUtil;
import com.alvovik.hb.util.entity.MultiplyFolder;
import com.alvovik.hb.view.adapter.MultiplyGvAdapter;
import com.alvovik.hb.view.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片多选界面
 *
 */
public class MultiplyActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title_right;
	
	private GridView gv_img;
	
	private MultiplyGvAdapter mMultiplyGvAdapter;
	
	private TextView tv_preview;
	
	private Button btn_submit;
	
	public int limit;
	
	//相册选中的文件夹对象
	private MultiplyFolder mMultiplyFolder;
	
	private List<String> pathImg;
	
	private List<String> uriImg;
	
	public List<String> choiceImg;

	/**
	 * The message content is ignored: a size of 3 shows "确定(3)" and enables both buttons, and a
	 * size of 0 disables them.
	 */
	public Handler multiplyHandler = new Handler() { 
		@Override
		public void handleMessage(Message msg) {
			int size = choiceImg.size();
			if (size > 0) {
				choose(size);
			} else {
				noChoose();
			}
		};
	};

	@Override
	public void setView() {
		setContentView(R.layout.activity_multiply);
	}

	@Override
	public void initParam() {
		// Expects the ImageLimit extra; the field is public and is not read anywhere in this
		// class.
		limit = getIntent().getExtras().getInt("ImageLimit");
		
		mMultiplyFolder = new MultiplyFolder();
		List<String> recentlyImg = PhotoMultiplyUtil.getPhotoMultiplyUtilInstance(this).getRecentlyImg();
		mMultiplyFolder.folderName = "最近照片";
		mMultiplyFolder.folderImg = recentlyImg;
		
		disposeData();
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);
		tv_title_middle.setText(mMultiplyFolder.folderName);
		
		tv_title_right = (TextView) rl_title.findViewById(R.id.tv_title_right);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText("相册");
		
		gv_img = (GridView) findViewById(R.id.gv_img);
		
		mMultiplyGvAdapter = new MultiplyGvAdapter(this);
		gv_img.setAdapter(mMultiplyGvAdapter);
		
		tv_preview = (TextView) findViewById(R.id.tv_preview);
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is handed to the adapter again on each resume, so the grid shows the folder
		// chosen while away.
		mMultiplyGvAdapter.setList(pathImg);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		tv_preview.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		
		gv_img.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// uriImg is built from pathImg in the same order, so the clicked grid position is
				// also the gallery's start index.
				String[] imgArr = new String[uriImg.size()];
				uriImg.toArray(imgArr);
				IntentUtil.getIntentUtilInstance().goImageGalleryPage(MultiplyActivity.this, imgArr, position);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_submit:
			Intent returnIntent = new Intent();
			Bundle bundle = new Bundle();
			// The cast holds because disposeData always creates choiceImg as an ArrayList.
			bundle.putStringArrayList("multiply", (ArrayList<String>) choiceImg);
			returnIntent.putExtras(bundle);
			setResult(Activity.RESULT_OK, returnIntent);
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		case R.id.tv_preview:
			String[] imgArr = new String[choiceImg.size()];
			for (int i = 0; i < choiceImg.size(); i++) {
				// Chosen paths are turned into file URIs, the same form uriImg uses, so the
				// gallery gets the same kind of input from both entry points.
				imgArr[i] = Uri.fromFile(new File(choiceImg.get(i))).toString();
			}
			IntentUtil.getIntentUtilInstance().goImageGalleryPage(this, imgArr, 0);
			break;
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		case R.id.tv_title_right:
			goAlbumPage();
			break;
		}
	}
	
	private void goAlbumPage() {
		Intent intent = new Intent(this, AlbumActivity.class);
		ScreenManager.getScreenManager().StartPage(this, intent, true);
	}
	
	/**
	 * 处在选择状态
	 */
	protected void choose(int size) {
		tv_preview.setEnabled(true);
		
		btn_submit.setText("确定" + "(" + size + ")");
		btn_submit.setEnabled(true);
	}

	/**
	 * 退出选择状态
	 */
	protected void noChoose() {
		tv_preview.setEnabled(false);
		
		btn_submit.setText("确定");
		btn_submit.setEnabled(false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens the album list instead of closing this screen, and the key is consumed.
			goAlbumPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void disposeData() {
		// pathImg is the folder's own list, not a copy.
		pathImg = mMultiplyFolder.folderImg;
		
		if (uriImg == null) {
			uriImg = new ArrayList<String>();
		} else {
			uriImg.clear();
		}
		for (String path : pathImg) {
			uriImg.add(Uri.fromFile(new File(path)).toString());
		}
		
		if (choiceImg == null) {
			choiceImg = new ArrayList<String>();
		} else {
			// Cleared in place rather than replaced, so any holder of the reference sees the empty
			// selection.
			choiceImg.clear();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code with RESULT_OK is taken as an album pick, and the ImageMultiply parcel
		// is required in the extras.
		if (resultCode == Activity.RESULT_OK) {
			mMultiplyFolder = data.getExtras().getParcelable("ImageMultiply");
			tv_title_middle.setText(mMultiplyFolder.folderName);
			disposeData();
			// The selection was just cleared, so the buttons return to their disabled state.
			noChoose();
		}
	}

}
