package com.alvovik.hb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.alvovik.hb.view.R;

/**
 * 自定义提示框: optional title, message and one or two buttons. The buttons do not dismiss the
 * dialog; the listeners do. One instance may be reused with one or two buttons, so every button
 * setter also sets which buttons and which divider show.
 */
public class CustomDialog extends Dialog {
	private Context context;
	private TextView tv_title, tv_message;
	private TextView leftbtn, rightbtn;
	private View dialog_line2;
	/**
	 * The left button's own background, put back when it leaves single-button mode.
	 */
	private Drawable leftbtnBackground;

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
		this.context = context;
		this.setContentView(R.layout.dialog_custom);
		tv_title = (TextView) findViewById(R.id.dialog_title);
		tv_message = (TextView) findViewById(R.id.dialog_message);
		leftbtn = (TextView) findViewById(R.id.dialog_left_btn);
		rightbtn = (TextView) findViewById(R.id.dialog_right_btn);
		dialog_line2 = findViewById(R.id.dialog_line2);
		leftbtnBackground = leftbtn.getBackground();
	}

	/**
	 * The title shows in the layout's title view, which stays hidden while there is no title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
		if (title == null || title.length() == 0) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setVisibility(View.VISIBLE);
		}
	}

	public void setMessage(String message) {
		tv_message.setText(message);
	}

	@SuppressWarnings("deprecation")
	public void setOnLeftButtonClickListener(String msgleft,
			Integer leftbtnDrawable,
			android.view.View.OnClickListener listener) {
		leftbtn.setText(msgleft);
		leftbtn.setOnClickListener(listener);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setBackgroundDrawable(leftbtnBackground);
		setButtonDrawable(leftbtn, leftbtnDrawable);
		// The divider shows once both buttons are visible, whichever setter runs second.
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
		setButtonDrawable(rightbtn, rightbtnDrawable);
		if (leftbtn.getVisibility() == View.VISIBLE) {
			dialog_line2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Uses the left button with the single-button background, and hides the right button and
	 * the divider a two-button use may have left visible.
	 */
	public void setOnSingleButtonClickListener(String msg,
			Integer btnDrawable,
			android.view.View.OnClickListener listener) {
		leftbtn.setText(msg);
		leftbtn.setOnClickListener(listener);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setBackgroundResource(R.drawable.dialog_btn_single_selector);
		setButtonDrawable(leftbtn, btnDrawable);
		rightbtn.setVisibility(View.GONE);
		dialog_line2.setVisibility(View.GONE);
	}

	/**
	 * A null drawable leaves the button without an icon. Otherwise the resource is drawn at the
	 * button's left.
	 */
	private void setButtonDrawable(TextView btn, Integer btnDrawable) {
		if (btnDrawable != null) {
			Drawable drawable = context.getResources().getDrawable(btnDrawable);
			btn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		} else {
			btn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}
}
