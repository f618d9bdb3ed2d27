/*
 * Hides the soft keyboard when the watched view loses focus, using the InputMethodManager passed
 * in at construction.
 */
package com.alvovik.hb.view.listener;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

public class LoseFocusListener implements OnFocusChangeListener {

	private InputMethodManager imm;

	public LoseFocusListener(InputMethodManager imm) {
		this.imm = imm;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			// With a null manager, the listener does nothing.
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

}
