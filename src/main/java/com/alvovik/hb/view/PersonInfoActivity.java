/*
 * Shows the logged-in user's profile as a list and sends each row to its own edit path. Row 0
 * opens an action sheet for a camera shot or a gallery pick. The chosen image goes through
 * onActivityResult, beginCrop and handleCrop, which uploads the square crop. Row 2 opens a sex
 * chooser whose buttons come back to onClick. Rows 1 and 3 to 7 open PersonModifyActivity with a
 * type and the current value. modifyType records which request is pending, so doModifyCallback
 * knows which field of the application's shared login object to update.
 */
package com.alvovik.hb.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.alvovik.hb.config.CommonConfig;
import com.alvovik.hb.config.HBApplication;
import com.alvovik.hb.http.control.ModifyControl;
import com.alvovik.hb.http.model.entity.BaseBean;
import com.alvovik.hb.http.model.entity.LoginBean;
import com.alvovik.hb.http.model.inf.ModifyInf;
import com.alvovik.hb.manager.ScreenManager;
import com.alvovik.hb.util.PhotoSimpleUtil;
import com.alvovik.hb.view.adapter.PersonInfoLvAdapter;
import com.alvovik.hb.view.base.BaseFragmentActivity;
import com.alvovik.hb.view.dialog.CustomChooseDialog;
import com.alvovik.hb.view.widget.ActionSheet;
import com.alvovik.hb.view.widget.CustomListView;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.net.URI;

/**
 * 个人信息主页
 */
public class PersonInfoActivity extends BaseFragmentActivity implements View.OnClickListener,
		ActionSheet.ActionSheetListener, ModifyInf {

	/**
	 * Context used inside the anonymous item listener, where this would be the listener.
	 */
	private Activity mActivity;

	/**
	 * Kept so initParam can read the application's login object.
	 */
	private HBApplication application;
	private LoginBean mLoginBean;

	private ModifyControl mModifyControl;
	/**
	 * Pending request kind read by doModifyCallback: 1 is a sex change, 2 is a head upload.
	 */
	private int modifyType;
	/**
	 * Sex sent in the pending request; the callback copies it into mLoginBean only after success.
	 */
	private int modifySex;
	/**
	 * File URI string of the cropped head image, held until the upload succeeds and then stored as
	 * mLoginBean.Head.
	 */
	private String headUri;

	private Intent mIntent;

	private CustomListView clv_person_info;
	private PersonInfoLvAdapter mPersonInfoLvAdapter;

	private CustomChooseDialog mCustomChooseDialog;

	/**
	 * Camera capture target, kept across the camera round trip so onActivityResult can crop it and
	 * handleCrop can delete it.
	 */
	private File sourceFile;

	@Override
	public void setView() {
		setContentView(R.layout.activity_person_info);
	}

	@Override
	public void initParam() {
		application = (HBApplication) getApplication();
		// This is the application's own login object, not a copy, so field changes made by
		// PersonModifyActivity show up here when onResume rebinds the adapter.
		mLoginBean = application.mLoginBean;

		mActivity = PersonInfoActivity.this;

		mModifyControl = new ModifyControl(PersonInfoActivity.this);
	}

	@Override
	public void initView() {
		iv_title_left.setImageResource(R.drawable.back_selector);

		tv_title_middle.setText("华商论坛");

		iv_title_right.setVisibility(View.GONE);

		clv_person_info = (CustomListView) findViewById(R.id.clv_person_info);
		mPersonInfoLvAdapter = new PersonInfoLvAdapter(PersonInfoActivity.this);
		clv_person_info.setAdapter(mPersonInfoLvAdapter);
	}

	@Override
	public void initAction() {
		iv_title_left.setOnClickListener(this);

		clv_person_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					showActionSheet();
				} else {
					mIntent = new Intent(mActivity, PersonModifyActivity.class);
					Bundle mBundle = new Bundle();
					// For the rows that open PersonModifyActivity, the ModifyType value equals the
					// row position; the server field code sent later is that value plus one.
					switch (position) {
					case 1:
						// the user name can only be changed once
						if (mLoginBean.ChangeName != 1) {
							mBundle.putInt("ModifyType", 1);
							// A null ModifyValue starts the edit field empty instead of showing
							// the current user name.
							mBundle.putString("ModifyValue", null);
						} else {
							return;
						}
						break;
					case 2:
						// The dialog is kept in a field so onClick can dismiss it after the rl_man
						// or rl_woman button fires.
						mCustomChooseDialog = new CustomChooseDialog(mActivity);
						mCustomChooseDialog.setOnButtonClickListener(mLoginBean.Sex, PersonInfoActivity.this);
						mCustomChooseDialog.show();
						return;
					case 3:
						mBundle.putInt("ModifyType", 3);
						mBundle.putString("ModifyValue", mLoginBean.Brith);
						break;
					case 4:
						mBundle.putInt("ModifyType", 4);
						mBundle.putString("ModifyValue", mLoginBean.PersonSign);
						break;
					case 5:
						mBundle.putInt("ModifyType", 5);
						mBundle.putString("ModifyValue", mLoginBean.SelfIntro);
						break;
					case 6:
						mBundle.putInt("ModifyType", 6);
						mBundle.putString("ModifyValue", mLoginBean.QQ);
						break;
					case 7:
						mBundle.putInt("ModifyType", 7);
						mBundle.putString("ModifyValue", mLoginBean.Password);
						break;
					}
					mIntent.putExtras(mBundle);
					ScreenManager.getScreenManager().StartPage(mActivity, mIntent, true);
				}
			}
		});
	}

	/**
	 * Button index 0 (camera) and index 1 (gallery) are handled in onOtherButtonClick; this class
	 * is the listener.
	 */
	protected void showActionSheet() {
		ActionSheet.createBuilder(PersonInfoActivity.this, getSupportFragmentManager())
				.setCancelButtonTitle(R.string.actionsheet_cancel).setOtherButtonTitles("拍照", "从相册选择")
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			ScreenManager.getScreenManager().goBackPage();
			finish();
			break;
		// A request is sent only when the choice differs from the current sex, with field code 3
		// (row 2 plus one); the dialog is dismissed in either case.
		case R.id.rl_man:
			if (mLoginBean.Sex != 1) {
				modifyType = 1;
				modifySex = 1;
				mModifyControl.doModifyInfoRequest(mLoginBean.UserId, 3, String.valueOf(1));
			}
			mCustomChooseDialog.dismiss();
			break;
		case R.id.rl_woman:
			if (mLoginBean.Sex != 2) {
				modifyType = 1;
				modifySex = 2;
				mModifyControl.doModifyInfoRequest(mLoginBean.UserId, 3, String.valueOf(2));
			}
			mCustomChooseDialog.dismiss();
			break;
		}
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:
			// Request code 1 here must match the requestCode == 1 branch in onActivityResult,
			// which crops the returned file.
			sourceFile = PhotoSimpleUtil.getPhotoUtilInstance().takeHeadPhoto(this,
					CommonConfig.FILE_PATH_BASE + "/head", 1);
			break;
		case 1:
			Crop.pickImage(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both lead to a crop, and only the crop result starts the
		// upload; a crop error shows its message instead.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				beginCrop(Uri.fromFile(sourceFile));
			} else if (requestCode == Crop.REQUEST_PICK) {
				beginCrop(data.getData());
			} else if (requestCode == Crop.REQUEST_CROP) {
				handleCrop(data);
			}
		} else if (resultCode == Crop.RESULT_ERROR) {
			showToast(Crop.getError(data).getMessage());
		}
	}

	private void beginCrop(Uri uri) {
		// The cropped copy goes into the same head folder under a generated name; its result
		// returns as Crop.REQUEST_CROP.
		String fileName = "Head_" + PhotoSimpleUtil.getPhotoUtilInstance().getFileName() + ".jpg";
		Uri destination = Uri.fromFile(new File(CommonConfig.FILE_PATH_BASE + "/head", fileName));
		Crop.of(uri, destination).asSquare().start(this);
	}

	private void handleCrop(Intent data) {
		// Removes the uncropped camera shot once the cropped copy exists; after a gallery pick
		// sourceFile may still point to an earlier shot, or be null.
		if (sourceFile != null && sourceFile.exists()) {
			sourceFile.delete();
		}
		headUri = Crop.getOutput(data).toString();
		// The crop output is a file URI, so java.net.URI turns it back into a File for the upload.
		File headFile = new File(URI.create(headUri));
		// The progress shown here is hidden in doModifyCallback on every result path.
		showProgress(R.string.loading_upload);
		modifyType = 2;
		mModifyControl.doModifyHeadRequest(mLoginBean.UserId, 1, headFile);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebinding here shows edits saved in PersonModifyActivity once this screen is back in
		// front.
		mPersonInfoLvAdapter.setLoginBean(mLoginBean);
	}

	@Override
	public void doModifyCallback(BaseBean baseBean) {
		// Local state changes only on ReturnCode 200; a failure keeps the old values and shows the
		// server message or a generic one.
		if (baseBean != null && baseBean.ReturnCode == 200) {
			if (modifyType == 1) {
				// The value the user picked (1 man, 2 woman), also when none was set before.
				if (modifySex == 2) {
					mLoginBean.Sex = 2;
				} else {
					mLoginBean.Sex = 1;
				}
			} else if (modifyType == 2) {
				mLoginBean.Head = headUri;
			}
			showToast("修改成功");
			mPersonInfoLvAdapter.setLoginBean(mLoginBean);
		} else if (baseBean != null && baseBean.ReturnMsg != null) {
			showToast(baseBean.ReturnMsg);
		} else {
			showToast(R.string.msg_no_data);
		}
		hideProgress();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pops the ScreenManager page record before the default handling closes the activity.
			ScreenManager.getScreenManager().goBackPage();
		}
		return super.onKeyDown(keyCode, event);
	}
}
