/*
 * Shows a two-row choice dialog: the constructor binds both rows and their check marks once, and
 * setOnButtonClickListener then marks the current choice and wires both rows to one caller
 * listener.
 */
package com.alvovik.hb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvovik.hb.view.R;

/**
 * 自定义选择连类
 */
public class CustomChooseDialog extends Dialog {
	private RelativeLayout rl_man;
	private ImageView iv_check_man;
	private RelativeLayout rl_woman;
	private ImageView iv_check_woman;

	public CustomChooseDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.setContentView(R.layout.dialog_choose);
		rl_man = (RelativeLayout) findViewById(R.id.rl_man);
		iv_check_man = (ImageView) findViewById(R.id.iv_check_man);
		rl_woman = (RelativeLayout) findViewById(R.id.rl_woman);
		iv_check_woman = (ImageView) findViewById(R.id.iv_check_woman);

	}

	/**
	 * Only 1 marks the man row; any other value, such as 0 or 2, marks the woman row. Both rows
	 * share one listener, so it must tell them apart by the clicked view.
	 */
	public void setOnButtonClickListener(int sex, View.OnClickListener listener) {
		if (1 == sex) {
			iv_check_man.setVisibility(View.VISIBLE);
			iv_check_woman.setVisibility(View.GONE);
		} else {
			iv_check_man.setVisibility(View.GONE);
			iv_check_woman.setVisibility(View.VISIBLE);
		}
		rl_man.setOnClickListener(listener);
		rl_woman.setOnClickListener(listener);

	}

}
