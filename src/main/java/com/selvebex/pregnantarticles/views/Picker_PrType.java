/*
 * A two-option image selector with a title. Tapping either image stores a fixed code in mType: 2
 * for the mother image, 1 for the mother2b image. It also swaps both images between their click
 * and normal drawables, recolours both labels, and then notifies the listener. setDefaultType
 * applies the same visual states from code and notifies the listener too.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

@RemoteViews.RemoteView
public class Picker_PrType extends RelativeLayout {
	private TextView pr_picker_title_tv;

	private ImageView pr_picker_mother_iv;

	private TextView pr_picker_mother_tv;

	private ImageView pr_picker_mother2b_iv;

	private TextView pr_picker_mother2b_tv;

	/**
	 * -1 means nothing has been chosen yet, and getType returns -1 until a tap or a setDefaultType
	 * call.
	 */
	private int mType = -1;

	public Picker_PrType(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_PrType(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_PrType(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}
	

	private void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.prstatus_setup_picker_with_image, this, true);
		pr_picker_title_tv = (TextView) findViewById(R.id.pr_picker_title_tv);
		pr_picker_mother_iv = (ImageView) findViewById(R.id.pr_picker_mother_iv);
		pr_picker_mother_tv = (TextView) findViewById(R.id.pr_picker_mother_tv);
		pr_picker_mother2b_iv = (ImageView) findViewById(R.id.pr_picker_mother2b_iv);
		pr_picker_mother2b_tv = (TextView) findViewById(R.id.pr_picker_mother2b_tv);

		// Only the two images receive clicks; the labels beneath them do not.
		pr_picker_mother_iv.setOnClickListener(listener);
		pr_picker_mother2b_iv.setOnClickListener(listener);
		pr_picker_title_tv.setText(getResources().getString(
				R.string.setting_status_title_tv));
	}

	public int getType() {
		return mType;
	}

	/**
	 * Any int is stored and reported, but only 1 and 2 change the images and colours; other values
	 * leave the previous visuals in place. A listener registered before this call is notified of
	 * the value set from code just as it is of a tap.
	 */
	public void setDefaultType(int type) {
		mType = type;
		switch (mType) {
			case 1:
				pr_picker_mother_iv.setImageResource(R.drawable.pregnant_type_mother_normal_iv);
				pr_picker_mother2b_iv.setImageResource(R.drawable.pregnant_type_mother2b_click_iv);
				pr_picker_mother_tv.setTextColor(getResources().getColor(R.color.generic_button_unselected_color));
				pr_picker_mother2b_tv.setTextColor(getResources().getColor(R.color.generic_button_selected_color));
				break;
			case 2:
				pr_picker_mother_iv.setImageResource(R.drawable.pregnant_type_mother_click_iv);
				pr_picker_mother2b_iv.setImageResource(R.drawable.pregnant_type_mother2b_normal_iv);
				pr_picker_mother_tv.setTextColor(getResources().getColor(R.color.generic_button_selected_color));
				pr_picker_mother2b_tv.setTextColor(getResources().getColor(R.color.generic_button_unselected_color));
				break;
			default:
				break;
		}
		if (mOnTypeChangeListener != null) {
			mOnTypeChangeListener.onTypeChange(mType);
		}
	}

	/**
	 * Dispatches by view id. The codes set here must stay the same as the cases in setDefaultType
	 * (mother image 2, mother2b image 1), or a restored value would show the wrong selection.
	 */
	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pr_picker_mother_iv:
				mType = 2;
				pr_picker_mother_iv
						.setImageResource(R.drawable.pregnant_type_mother_click_iv);
				pr_picker_mother2b_iv
						.setImageResource(R.drawable.pregnant_type_mother2b_normal_iv);
				pr_picker_mother_tv.setTextColor(getResources().getColor(
						R.color.generic_button_selected_color));
				pr_picker_mother2b_tv.setTextColor(getResources().getColor(
						R.color.generic_button_unselected_color));
				// The listener runs only after both images and labels show the new selection, so
				// it sees a consistent view.
				if (mOnTypeChangeListener != null) {
					mOnTypeChangeListener.onTypeChange(mType);
				}
				break;
			case R.id.pr_picker_mother2b_iv:
				mType = 1;
				pr_picker_mother_iv
						.setImageResource(R.drawable.pregnant_type_mother_normal_iv);
				pr_picker_mother2b_iv
						.setImageResource(R.drawable.pregnant_type_mother2b_click_iv);
				pr_picker_mother_tv.setTextColor(getResources().getColor(
						R.color.generic_button_unselected_color));
				pr_picker_mother2b_tv.setTextColor(getResources().getColor(
						R.color.generic_button_selected_color));
				if (mOnTypeChangeListener != null) {
					mOnTypeChangeListener.onTypeChange(mType);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnTypeChangeListener(OnTypeChangeListener listener) {
		this.mOnTypeChangeListener = listener;
	}

	private OnTypeChangeListener mOnTypeChangeListener = null;

	public interface OnTypeChangeListener {
		public void onTypeChange(int type);
	}

}
