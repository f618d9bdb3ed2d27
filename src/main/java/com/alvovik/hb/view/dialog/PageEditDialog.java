/*
 * Dialog with a text label, an editable field and up to two text buttons with a divider between
 * them. The constructor binds the views; callers set the label with setPage, wire buttons with the
 * setters, read et_page directly and can empty it with clearEdit. The divider appears only once
 * both buttons are visible, turned on by whichever setter runs second.
 */
package com.alvovik.hb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hb.view.R;

public class PageEditDialog extends Dialog{
	/**
	 * Kept to resolve button drawable resources.
	 */
	private Context context;
	private TextView tv_page;
	public EditText et_page;
	private TextView leftbtn, rightbtn;
	private View dialog_line2;
	public PageEditDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context=context;
		this.setContentView(R.layout.dialog_edit);
		et_page=(EditText) findViewById(R.id.et_page);
		tv_page=(TextView) findViewById(R.id.tv_page);
		leftbtn=(TextView) findViewById(R.id.dialog_left_btn);
		rightbtn=(TextView) findViewById(R.id.dialog_right_btn);
		dialog_line2=findViewById(R.id.dialog_line2);
		
	}
	public void clearEdit(){
		// Null sets empty text.
		et_page.setText(null);
	}
	public void setPage(String page){
		tv_page.setText(page);
	}
	/**
	 * leftbtnDrawable is a drawable resource id or null; when given, it is drawn to the left of
	 * the text at its intrinsic size.
	 */
	public void setOnLeftButtonClickListener(String msgleft,
			Integer leftbtnDrawable,
			android.view.View.OnClickListener listener) {
		leftbtn.setText(msgleft);
		leftbtn.setOnClickListener(listener);
		leftbtn.setVisibility(View.VISIBLE);
		if (leftbtnDrawable != null) {
			Drawable drawable = context.getResources().getDrawable(
					leftbtnDrawable);
			leftbtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}
		// Shows the divider only if the right button is already visible; nothing here hides it
		// again.
		if (rightbtn.getVisibility() == View.VISIBLE) {
			dialog_line2.setVisibility(View.VISIBLE);
		}
	}
	public void setOnRightButtonClickListener(String msgright,
			Integer rightbtnDrawable,
			android.view.View.OnClickListener listener) {
		rightbtn.setText(msgright);
		rightbtn.setOnClickListener(listener);
		rightbtn.setVisibility(View.VISIBLE);
		if (rightbtnDrawable != null) {
			Drawable drawable = context.getResources().getDrawable(
					rightbtnDrawable);
			rightbtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}
		if (leftbtn.getVisibility() == View.VISIBLE) {
			dialog_line2.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Uses the left button as the only button and swaps its background to the single-button
	 * selector. Calling setOnRightButtonClickListener afterwards would still show the right button
	 * and the divider.
	 */
	public void setOnSingleButtonClickListener(String msg,
			Integer btnDrawable,
			android.view.View.OnClickListener listener) {
		leftbtn.setText(msg);
		leftbtn.setOnClickListener(listener);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setBackgroundResource(R.drawable.dialog_btn_single_selector);
		if (btnDrawable != null) {
			Drawable drawable = context.getResources().getDrawable(
					btnDrawable);
			leftbtn.setCompoundDrawablesWithIntrinsicBounds(drawable,
					null, null, null);
		}
		if (rightbtn.getVisibility() == View.VISIBLE) {
			dialog_line2.setVisibility(View.VISIBLE);
		}
	}
	

}
