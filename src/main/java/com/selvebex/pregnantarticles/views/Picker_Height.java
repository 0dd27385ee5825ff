/*
 * Holds one StyledHundredNumberPicker for a whole-number height, bounded from 140 to 220 with 160
 * preselected at construction. Each value change is forwarded, together with this view, to an
 * optional OnHeightChangeListener. getUserHeight reads the picker directly rather than a cached
 * copy. Callers may move either bound or the preset value after construction.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.selvebex.pregnantarticles.R;

@RemoteViews.RemoteView
public class Picker_Height extends RelativeLayout {
	
	private static int MIN_HEIGHT = 140;
	private static int MAX_HEIGHT = 220;
	private static int NORMAL_HEIGHT = 160;
	
	private StyledHundredNumberPicker mHeightPicker;
	
	public Picker_Height(Context context) {
		super(context);
		initUI(context);
	}

	public Picker_Height(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public Picker_Height(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.styled_height_picker, this, true);

		
		mHeightPicker = (StyledHundredNumberPicker) findViewById(R.id.height_picker);
		// mValueChangeListener is a field initializer, so it is already assigned when the
		// constructors call initUI.
		mHeightPicker.setOnValueChangedListener(mValueChangeListener);
		// The maximum is set first and the value last, so 160 is applied only once both bounds
		// exist.
		mHeightPicker.setMaxValue(MAX_HEIGHT);
		mHeightPicker.setMinValue(MIN_HEIGHT);
		mHeightPicker.setValue(NORMAL_HEIGHT);
	}
	
	public void setMinHeight(int min) {
		mHeightPicker.setMinValue(min);
	}

	public void setMaxHeight(int max) {
		mHeightPicker.setMaxValue(max);
	}
	
	public void setDefaultHeight(int defaultValue){
		mHeightPicker.setValue(defaultValue);
	}
	
	/**
	 * Sends the picker's current value. The listener field is read at call time, so a listener
	 * registered later still receives later changes.
	 */
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener() {
		public void onValueChange() {
			if (mOnHeightChangeListener!= null) {
				mOnHeightChangeListener.onHeightChange(Picker_Height.this, mHeightPicker.getValue());
			}
		}
	};
	
	/**
	 * The callback used to indicate the user changes the height.
	 */
	public interface OnHeightChangeListener {
		/**
		 * Called upon a height change.
		 * 
		 * @param view
		 *            The view associated with this listener.
		 * @param height
		 *            The height that was set.
		 */
		void onHeightChange(Picker_Height view, int height);
	}

	private OnHeightChangeListener mOnHeightChangeListener = null;

	public void setOnHeightChangeListener(OnHeightChangeListener listener) {
		this.mOnHeightChangeListener = listener;
	}
	
	public int getUserHeight(){
		return mHeightPicker.getValue();
	}
}
