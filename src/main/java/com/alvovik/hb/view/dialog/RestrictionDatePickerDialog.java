package com.alvovik.hb.view.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择框 that offers no date after today (for the birthday).
 */
public class RestrictionDatePickerDialog extends DatePickerDialog {

	public RestrictionDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		getDatePicker().setMaxDate(System.currentTimeMillis());
	}
}
