package com.selvebex.pregnantarticles.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Short toasts shown in the middle of the screen.
 */
public class ToastUtils {

	public static void showMyToastCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** A centred short toast with the given picture above its text. */
	public static void showMyToastCenter(Context context, String text, int imageRes) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// The custom view replaces makeText's layout, so the text has to be set again here.
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xFFFFFFFF);
		view.setBackgroundColor(0xCC000000);
		// The padding is in raw pixels, not dp.
		view.setPadding(24, 24, 24, 24);
		// The picture goes in the top slot; a 0 id means no drawable, so imageRes 0 shows text
		// only.
		view.setCompoundDrawablesWithIntrinsicBounds(0, imageRes, 0, 0);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
