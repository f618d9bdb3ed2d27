/*
 * Loading dialog with a text line; it is cancelable, so the back key can close it.
 */
package com.alvovik.hb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.alvovik.hb.view.R;

/**
 * 自定义进度加载类
 *
 */
public class CustomProgressDialog extends Dialog {
	
	public CustomProgressDialog(Context context) {
		super(context, R.style.AlertDialogStyle);
		this.setContentView(R.layout.dialog_progress);
		this.setCancelable(true);
	}

	/**
	 * Looks up the label on every call rather than caching it.
	 */
	public void setText(String text){
		TextView ctv_load = (TextView) findViewById(R.id.ctv_load);
		ctv_load.setText(text);
	}
	
}
