/*
 * Date picker dialog that keeps a fixed title. The text given to the constructor is applied at
 * creation and applied again after each date change.
 */
package com.selvebex.pregnantarticles.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.DatePicker;

public class MyDateDialog extends DatePickerDialog {

	private String titleContext;

	public MyDateDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth, String titleContext) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.titleContext = titleContext;
		setTitle(this.titleContext);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		// Set after super so this title replaces whatever super may have put there.
		setTitle(this.titleContext);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public Bundle onSaveInstanceState() {
		return super.onSaveInstanceState();
	};

}
