/*
 * Title bar that inflates a layout holding a title text, a divider and one button on each side,
 * both buttons hidden at first. Each update*Button call shows its side, picks either the text or
 * the icon child while hiding the other, and sets the click listener on the outer button view. The
 * background setters are redirected to the inflated root. Every method uses views found in initUI,
 * which finds none in the layout editor preview.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

public class TitleView extends FrameLayout {

	private LayoutInflater mInflater;
	private View mTitleRootView;
	private StyledTextView mTitleText;
	private View mTitleDevider;
	private View mLeftButton;
	private View mRightButton;
	private ImageView mRightImage;
	private TextView mRightTextButton;

	private ImageView mLeftImage;
	private TextView mLeftTextButton;

	public TitleView(Context context) {
		super(context);
		initUI(context);
	}

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public TitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	private void initUI(Context context) {
		if (!isInEditMode()) {
			mInflater = LayoutInflater.from(context);
			// Inflated with no parent, so layout_ attributes on the XML root are ignored and
			// addView gives it FrameLayout's default params.
			mTitleRootView = mInflater.inflate(R.layout.title_view, null);
			addView(mTitleRootView);

			mLeftButton = mTitleRootView
					.findViewById(R.id.title_left_btn);
			mLeftImage = (ImageView) mTitleRootView
					.findViewById(R.id.title_left_btn_img);
			mLeftTextButton = (TextView) mTitleRootView
					.findViewById(R.id.title_left_btn_txt);
			// Both side buttons stay hidden until an update call or a visibility setter shows
			// them.
			mLeftButton.setVisibility(View.GONE);

			mRightButton = mTitleRootView
					.findViewById(R.id.title_right_btn);
			mRightImage = (ImageView) mTitleRootView
					.findViewById(R.id.title_right_btn_img);
			mRightTextButton = (TextView) mTitleRootView
					.findViewById(R.id.title_right_btn_txt);
			mRightButton.setVisibility(View.GONE);

			mTitleText = (StyledTextView) mTitleRootView
					.findViewById(R.id.title_txt);
			mTitleDevider = mTitleRootView
					.findViewById(R.id.title_divider);
		}
	}

	public void setLeftButtonVisibility(int visibility) {
		mLeftButton.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
	}
	
	public void setRightButtonEnabled(boolean enable) {
		mRightButton.setEnabled(enable);
	}

	public void setDeviderVisibility(int visibility) {
		mTitleDevider.setVisibility(visibility);
	}

	/**
	 * Applies the drawable to the inflated root rather than to this frame.
	 */
	@Override
	public void setBackground(Drawable drawable) {
		mTitleRootView.setBackground(drawable);
	}

	@Override
	public void setBackgroundColor(int color) {
		mTitleRootView.setBackgroundColor(color);
	}

	/**
	 * Text form of the left button. The listener goes on the outer button view, not on the text
	 * child.
	 */
	public void updateLeftButton(String lable,
			View.OnClickListener clickListener) {
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftImage.setVisibility(View.GONE);
		mLeftTextButton.setVisibility(View.VISIBLE);
		mLeftTextButton.setText(lable);
		mLeftButton.setOnClickListener(clickListener);
	}

	/**
	 * Icon form: shows the image child with iconResId and hides the text child.
	 */
	public void updateLeftButton(int iconResId,
			View.OnClickListener clickListener) {
		mLeftButton.setVisibility(View.VISIBLE);
		mLeftImage.setVisibility(View.VISIBLE);
		mLeftTextButton.setVisibility(View.GONE);
		mLeftImage.setImageResource(iconResId);
		mLeftButton.setOnClickListener(clickListener);
	}

	public void updateRightButton(String lable,
			View.OnClickListener clickListener) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.GONE);
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setText(lable);
		mRightButton.setOnClickListener(clickListener);
	}

	/**
	 * color goes through Color.parseColor, which accepts strings such as "#FF8800" and throws
	 * IllegalArgumentException for one it cannot parse.
	 */
	public void updateRightButton(String lable, String color,
			View.OnClickListener clickListener) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.GONE);
		mRightTextButton.setVisibility(View.VISIBLE);
		mRightTextButton.setTextColor(Color.parseColor(color));
		mRightTextButton.setText(lable);
		mRightButton.setOnClickListener(clickListener);
	}

	public void updateRightButton(int iconResId,
			View.OnClickListener clickListener) {
		mRightButton.setVisibility(View.VISIBLE);
		mRightImage.setVisibility(View.VISIBLE);
		mRightTextButton.setVisibility(View.GONE);
		mRightImage.setImageResource(iconResId);
		mRightButton.setOnClickListener(clickListener);
	}

	public void setTitle(String title) {
		mTitleText.setText(title);
	}

	public void setTitleFont(int font) {
		mTitleText.setTextFont(font);
	}

	/**
	 * The background goes through the overridden setBackgroundColor, so it lands on the inflated
	 * root.
	 */
	public void updateUI(int titleColor, int backgroundColor) {
		mTitleText.setTextColor(titleColor);
		setBackgroundColor(backgroundColor);
	}

}
