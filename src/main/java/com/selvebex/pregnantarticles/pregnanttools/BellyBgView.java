/*
 * Draws a scaled seasonal background, an animated seasonal overlay and a belly image into one
 * custom view. Setters update the mode, week and season, then updateUI reloads the bitmaps through
 * initUI and requests a redraw. A looping ValueAnimator writes a value from 0 to 100 into
 * mAnimValue, and each onDraw hands that value to the draw helper for the current season. The
 * overlay and the animator run only in mode 1; any other mode draws just the background and the
 * born image against the right edge.
 */
package com.selvebex.pregnantarticles.pregnanttools;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

import java.util.Calendar;

public class BellyBgView extends View {

	/**
	 * Holds 40 images that setPregnantWeek indexes from 0 to 39, so week 40 shares the last image.
	 */
	private static final int[] BELLY_WEEKLY_IMAGES = new int[]{R.drawable.belly_01,R.drawable.belly_02,R.drawable.belly_03,
			R.drawable.belly_04,R.drawable.belly_05,R.drawable.belly_06,R.drawable.belly_07,R.drawable.belly_08,R.drawable.belly_09,
			R.drawable.belly_10,R.drawable.belly_11,R.drawable.belly_12,R.drawable.belly_13,R.drawable.belly_14,R.drawable.belly_15,
			R.drawable.belly_16,R.drawable.belly_17,R.drawable.belly_18,R.drawable.belly_19,R.drawable.belly_20,R.drawable.belly_21,
			R.drawable.belly_22, R.drawable.belly_23, R.drawable.belly_24, R.drawable.belly_25,R.drawable.belly_26,R.drawable.belly_27,
			R.drawable.belly_28, R.drawable.belly_29, R.drawable.belly_30, R.drawable.belly_31, R.drawable.belly_32, R.drawable.belly_33,
			R.drawable.belly_34, R.drawable.belly_35, R.drawable.belly_36, R.drawable.belly_37,R.drawable.belly_38,R.drawable.belly_39,
			R.drawable.belly_40};
	/**
	 * Indexed by mSeason as 0 spring, 1 summer, 2 autumn, 3 winter, the same order used by
	 * BELLY_SEASON_BG_ANIM and both season switches.
	 */
	private static final int[] BELLY_SEASON_BG = new int[]{R.drawable.belly_bg_spring, R.drawable.belly_bg_summer, R.drawable.belly_bg_autumn,
		R.drawable.belly_bg_winter};
	private static final int[] BELLY_SEASON_BG_ANIM = new int[]{R.drawable.belly_bg_anim_spring, R.drawable.belly_bg_anim_summer, R.drawable.belly_bg_anim_autumn,
		R.drawable.belly_bg_anim_winter};
	/**
	 * Zero means the scale is not yet computed; onDraw sets it on the first draw and keeps it, and
	 * the overlay helpers also scale by it.
	 */
	private float mBgRatio = 0;
	/**
	 * Uses the same lazy zero check as mBgRatio, set on the first draw with a fit-inside scale.
	 */
	private float mBellyRatio = 0;
	private Bitmap mBgBitmap;
	private Bitmap mBellyBitmap;
	private Bitmap mBgAnimItemBitmap;
	private int mWeek = 0;
	private int mSeason = 0;
	/**
	 * Holds the latest animator value in the range 0 to 100, read by the season helpers.
	 */
	private float mAnimValue = 0;
	/**
	 * Mode 1 selects the weekly images and the overlay animation; any other value selects the born
	 * image.
	 */
	private int mMode = 1;
	private View mSelectorView;
	
	public BellyBgView(Context context) {
		super(context);
		initUI();
	}
	
	public BellyBgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}
	
	public BellyBgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI();
	}
	
	protected void initUI() {
		// Loads bitmaps from the current mSeason and mWeek, so constructors get spring and week
		// index 0 until a setter changes them and calls updateUI.
		mBgBitmap = ((BitmapDrawable)getResources().getDrawable(BELLY_SEASON_BG[mSeason])).getBitmap(); 
		mBgAnimItemBitmap = ((BitmapDrawable)getResources().getDrawable(BELLY_SEASON_BG_ANIM[mSeason])).getBitmap();
		if(mMode == 1) {
			mBellyBitmap = ((BitmapDrawable)getResources().getDrawable(BELLY_WEEKLY_IMAGES[mWeek])).getBitmap();
		} else {
			mBellyBitmap =((BitmapDrawable)getResources().getDrawable(R.drawable.belly_born)).getBitmap();
		}
		// During construction the view has no parent yet, so the selector background is set only
		// when initUI runs again after attachment.
		View parent = (View) getParent();
		if(parent != null) {
			mSelectorView = parent.findViewById(R.id.mainmenu_header_pregnant_bg_selecter);
			if(mSelectorView != null) {
				switch (mSeason) {
				case 0:
					mSelectorView.setBackgroundResource(R.drawable.mainmenu_header_bg_selector_spring);
					break;
				case 1:
					mSelectorView.setBackgroundResource(R.drawable.mainmenu_header_bg_selector_summer);
					break;
				case 2:
					mSelectorView.setBackgroundResource(R.drawable.mainmenu_header_bg_selector_autumn);
					break;
				case 3:
					mSelectorView.setBackgroundResource(R.drawable.mainmenu_header_bg_selector_winter);
					break;
	
				default:
					break;
				}
			}
		}
		// Repeated initUI calls are harmless here because startAnimation builds its animator only
		// once.
		startAnimation();
	}
	
	private void updateUI() {
		initUI();
		invalidate();
	}
	
	/**
	 * mMode is assigned before delegating so that initUI picks the weekly or born bitmap to match.
	 */
	public void setWeek (int mode, int week) {
		mMode = mode;
		if(mode == 1) {
			setPregnantWeek(week);
		} else {
			setBornWeek(week);
		}
	}
	
	/**
	 * The week argument is not used; born mode always gets the summer background.
	 */
	public void setBornWeek(int week) {
		mSeason = 1;
		updateUI();
	}
	
	public void setPregnantWeek(int week) {
		// Weeks outside 0 to 40 leave mWeek unchanged, and 40 maps to index 39.
		if(week >= 0 && week <= 39) {
			mWeek = week;
		} else if(week == 40) {
			mWeek = 39;
		}
		// Falls back to the baby's birthday string when no due date is stored; if both are empty
		// the season becomes spring.
		String dueDateString = UserConfig.getUserData().getDuedateString();
		if(TextUtils.isEmpty(dueDateString)) {
			dueDateString = UserConfig.getUserData().getBirthDayBabyString();
		}
		if(!TextUtils.isEmpty(dueDateString)) {
			// The difference in weeks moves today's date; for example mWeek 30 with a due week of
			// 26 moves the calendar 4 weeks ahead, and that date's month picks the season.
			int dueWeek = CommonUtil.getDueWeek();
			int offsetWeek = mWeek - dueWeek;
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.WEEK_OF_YEAR, offsetWeek);
			int month = cal.get(Calendar.MONTH);
			// Maps months to seasons with September counted as summer; every month has a case, so
			// default is never reached.
			switch (month) {
			case Calendar.JANUARY:
			case Calendar.FEBRUARY:
			case Calendar.DECEMBER:
				mSeason = 3;
				break;
			case Calendar.MARCH:
			case Calendar.APRIL:
			case Calendar.MAY:
				mSeason = 0;
				break;
			case Calendar.JUNE:
			case Calendar.JULY:
			case Calendar.AUGUST:
			case Calendar.SEPTEMBER:
				mSeason = 1;
				break;
			case Calendar.OCTOBER:
			case Calendar.NOVEMBER:
				mSeason = 2;
				break;

			default:
				break;
			}
		} else {
			mSeason = 0;
		}
		updateUI();
	}
	
	private ValueAnimator mAnimator;
	public void startAnimation() {
		// Builds the animator once and only in pregnant mode.
		if(mAnimator == null && mMode == 1) {
			mAnimator = ValueAnimator.ofFloat(0, 100);
			mAnimator.setRepeatCount(ValueAnimator.INFINITE);
			mAnimator.setRepeatMode(ValueAnimator.RESTART);
			mAnimator.setInterpolator(new LinearInterpolator());
			// 30000 ms spans 0 to 100, about 300 ms per unit; RESTART jumps back to 0 at the end
			// of each loop.
			mAnimator.setDuration(30000);
			mAnimator.addUpdateListener(mAnimatorUpdateListener );
			mAnimator.start();
		}
	}	
	
	public void stopAnimation() {
		if(mAnimator != null) {
			// end() jumps to the final value and stops; mAnimator stays set, so a later
			// startAnimation call does not create another one.
			mAnimator.end();
		}
	}
	ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
        	// Storing the value and invalidating makes onDraw run once per animation frame.
        	mAnimValue = (Float) animator.getAnimatedValue();
        	invalidate();
        }
    };
	
    @SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Skips drawing until both bitmaps exist.
		if(mBgBitmap == null || mBellyBitmap == null) {
			return;
		}
		//draw background image
		if(mBgRatio == 0) {
			// The max ratio covers the whole view and crops the overflow; a 720x480 bitmap in a
			// 1080x600 view gives ratios 1.5 and 1.25, so 1.5 wins and the 1080x720 image sits at
			// top -60, cropping 60 px above and below.
			mBgRatio = Math.max((float) getWidth() / mBgBitmap.getWidth(), (float)getHeight() / mBgBitmap.getHeight());
		}
		int bgLeft = (int) ((getWidth()/ 2) - ((mBgRatio * mBgBitmap.getWidth())  / 2));
		int bgRight = (int) (bgLeft + (mBgRatio * mBgBitmap.getWidth()));
		int bgTop = (int)((getHeight()/ 2) - ((mBgRatio * mBgBitmap.getHeight())  / 2));
		int bgBottom = (int) (bgTop + mBgRatio * mBgBitmap.getHeight());
		Rect bgDstRect = new Rect(bgLeft, bgTop, bgRight, bgBottom);
		Rect bgSrcRect = new Rect(0, 0, mBgBitmap.getWidth(), mBgBitmap.getHeight());
		canvas.drawBitmap(mBgBitmap, bgSrcRect, bgDstRect,  null);
		
		//draw animation
		if(mMode == 1) {
			// Season 0 and any unexpected value fall through to the spring overlay.
			switch (mSeason) {
			case 2:
				drawAutumnBg(canvas);
				break;
			case 3:
				drawWinterBg(canvas);
				break;
			case 1:
				drawSummerBg(canvas);
				break;
			case 0:
			default:
				drawSpringBg(canvas);
				break;
			}
		}

		//draw weekly belly image
		if(mBellyRatio == 0) {
			// The min ratio fits the whole image inside the view without cropping.
			mBellyRatio = Math.min((float)getWidth() / mBellyBitmap.getWidth(), (float)getHeight() / mBellyBitmap.getHeight() );
		}
		// Centres the image at three fifths of the width; getWidth()*3/5 uses integer division.
		int imageLeft = (int) ((getWidth()*3 / 5) - ((mBellyRatio * mBellyBitmap.getWidth())  / 2));
		if(mMode != 1) {
			// In born mode the image is aligned with the right edge instead.
			imageLeft = (int) (getWidth() - (mBellyRatio * mBellyBitmap.getWidth()));
		}
		int imageRight = (int) (imageLeft + (mBellyRatio * mBellyBitmap.getWidth()));
		int imageTop = (int)((getHeight()/ 2) - ((mBellyRatio * mBellyBitmap.getHeight())  / 2));
		int imageBottom = (int) (imageTop + mBellyRatio * mBellyBitmap.getHeight());
		Rect imageDstRect = new Rect(imageLeft, imageTop, imageRight, imageBottom);
		Rect imageSrcRect = new Rect(0, 0, mBellyBitmap.getWidth(), mBellyBitmap.getHeight());
		canvas.drawBitmap(mBellyBitmap, imageSrcRect, imageDstRect,  null);
	}
	
	private void drawSpringBg(Canvas canvas) {
		// animValue repeats from 0 to 50 twice per animator loop and forms a triangle wave: at 25
		// the angle is 40*25/50/2 = 10 degrees, falling back to 0 at 50.
		int animTime = 50;
		float animValue = mAnimValue%animTime;
		float degree;
		if(animValue < 25) {
			degree = 40 * (animValue) / animTime / 2;
		} else {   
			degree = 40 * (animTime - (animValue)) / animTime / 2;
		}
		canvas.save();
		// Rotating around the bottom centre makes the overlay sway like a pendulum anchored at the
		// bottom, and save/restore keeps the rotation off later drawing.
		canvas.rotate(degree, getWidth()/2, getHeight());
		int bgLeft = (int) ((getWidth()/ 2) - (mBgRatio * mBgAnimItemBitmap.getWidth()  / 2));
		int bgRight = (int) (bgLeft + (mBgRatio * mBgAnimItemBitmap.getWidth()));
		// The top offset is a fixed 60 px and is not scaled with mBgRatio.
		int bgTop = 60;
		int bgBottom = (int) (bgTop + mBgRatio * mBgAnimItemBitmap.getHeight());
		Rect bgDstRect = new Rect(bgLeft, bgTop, bgRight, bgBottom);
		Rect bgSrcRect = new Rect(0, 0, mBgAnimItemBitmap.getWidth(), mBgAnimItemBitmap.getHeight());
		canvas.drawBitmap(mBgAnimItemBitmap, bgSrcRect, bgDstRect,  null);
		canvas.restore();
	}
	
	private void drawSummerBg(Canvas canvas) {
		int animHorizontalValueTotal = 100;
		int animVerticalValueTotal = 50;
		// The horizontal scroll completes once per 100 units, while the vertical bob repeats every
		// 50.
		float animHorizontalValue = mAnimValue%animHorizontalValueTotal;
		float animVerticalValue = mAnimValue;
		// Reduces the value into the range above 0 up to 50; 70 becomes 20, but 0 skips the loop
		// and becomes 50.
		while(animVerticalValue > 0) {
			animVerticalValue -= animVerticalValueTotal;
		}
		animVerticalValue += animVerticalValueTotal;
		
		// xOffset1 moves from 0 to one scaled width, and xOffset2 trails it by exactly one width,
		// so the two copies tile side by side as they scroll right.
		int xOffset1 = (int) (mBgRatio * mBgAnimItemBitmap.getWidth() * animHorizontalValue / animHorizontalValueTotal);
		int xOffset2 = (int) (xOffset1 - (mBgRatio * mBgAnimItemBitmap.getWidth()));
		// At its peak the bob equals totalVertical*25/50/2, a quarter of totalVertical or an
		// eighth of the scaled overlay height.
		float totalVertical = (float) (mBgRatio * mBgAnimItemBitmap.getHeight() * 0.5);
		int yOffset = 0;
		if(animVerticalValue < 25) {
			yOffset = (int) (totalVertical * animVerticalValue / animVerticalValueTotal / 2);
		} else {
			yOffset = (int) (totalVertical * (animVerticalValueTotal - animVerticalValue) / animVerticalValueTotal / 2);
		}
		//draw animation image
		canvas.save();
		int bgLeft = (int) ((getWidth()/ 2) - (mBgRatio * mBgAnimItemBitmap.getWidth()  / 2)) + xOffset1;
		int bgRight = (int) (bgLeft + (mBgRatio * mBgAnimItemBitmap.getWidth()));
		int bgTop = (int) ((getHeight()/ 2) - (mBgRatio * mBgAnimItemBitmap.getHeight()  / 2)) + yOffset;
		int bgBottom = (int) (bgTop + mBgRatio * mBgAnimItemBitmap.getHeight());
		Rect bgDstRect = new Rect(bgLeft, bgTop, bgRight, bgBottom);
		Rect bgSrcRect = new Rect(0, 0, mBgAnimItemBitmap.getWidth(), mBgAnimItemBitmap.getHeight());
		canvas.drawBitmap(mBgAnimItemBitmap, bgSrcRect, bgDstRect,  null);

		//draw animation image
		int bgLeft2 = (int) ((getWidth()/ 2) - (mBgRatio * mBgAnimItemBitmap.getWidth()  / 2)) + xOffset2;
		int bgRight2 = (int) (bgLeft2 + (mBgRatio * mBgAnimItemBitmap.getWidth()));
		int bgTop2 = (int) ((getHeight()/ 2) - (mBgRatio * mBgAnimItemBitmap.getHeight()  / 2)) + yOffset;
		int bgBottom2 = (int) (bgTop2 + mBgRatio * mBgAnimItemBitmap.getHeight());
		Rect bgDstRect2 = new Rect(bgLeft2, bgTop2, bgRight2, bgBottom2);
		Rect bgSrcRect2 = new Rect(0, 0, mBgAnimItemBitmap.getWidth(), mBgAnimItemBitmap.getHeight());
		canvas.drawBitmap(mBgAnimItemBitmap, bgSrcRect2, bgDstRect2,  null);
		canvas.restore();
	}
	
	private void drawAutumnBg(Canvas canvas) {
		// Swaps the periods used for summer: the vertical fall takes the full 100 units, while the
		// sideways sway repeats every 50.
		int animHorizontalValueTotal = 50;
		int animVerticalValueTotal = 100;
		float animVerticalValue = mAnimValue%animVerticalValueTotal;
		float animHorizontalValue = mAnimValue;
		while(animHorizontalValue > 0) {
			animHorizontalValue -= animHorizontalValueTotal;
		}
		animHorizontalValue += animHorizontalValueTotal;
		
		// yOffset1 moves downward over one scaled height, and yOffset2 keeps the second copy one
		// height above it so the falling overlay wraps without a gap.
		int yOffset1 = (int) (mBgRatio * mBgAnimItemBitmap.getHeight() * animVerticalValue / animVerticalValueTotal);
		int yOffset2 = (int) (yOffset1 - (mBgRatio * mBgAnimItemBitmap.getHeight()));
		// The sway peaks at 0.3*width*25/50/2, which is 7.5 percent of the scaled overlay width.
		float totalHorizontal = (float) (mBgRatio * mBgAnimItemBitmap.getWidth() * 0.3);
		int xOffset = 0;
		if(animHorizontalValue < 25) {
			xOffset = (int) (totalHorizontal * animHorizontalValue / animHorizontalValueTotal / 2);
		} else {
			xOffset = (int) (totalHorizontal * (animHorizontalValueTotal - animHorizontalValue) / animHorizontalValueTotal / 2);
		}
		//draw animation image
		canvas.save();
		int bgLeft = (int) ((getWidth()/ 2) - (mBgRatio * mBgAnimItemBitmap.getWidth()  / 2)) + xOffset;
		int bgRight = (int) (bgLeft + (mBgRatio * mBgAnimItemBitmap.getWidth()));
		int bgTop = (int) ((getHeight()/ 2) - (mBgRatio * mBgAnimItemBitmap.getHeight()  / 2)) + yOffset1;
		int bgBottom = (int) (bgTop + mBgRatio * mBgAnimItemBitmap.getHeight());
		Rect bgDstRect = new Rect(bgLeft, bgTop, bgRight, bgBottom);
		Rect bgSrcRect = new Rect(0, 0, mBgAnimItemBitmap.getWidth(), mBgAnimItemBitmap.getHeight());
		canvas.drawBitmap(mBgAnimItemBitmap, bgSrcRect, bgDstRect,  null);

		//draw animation image
		int bgLeft2 = (int) ((getWidth()/ 2) - (mBgRatio * mBgAnimItemBitmap.getWidth()  / 2)) + xOffset;
		int bgRight2 = (int) (bgLeft2 + (mBgRatio * mBgAnimItemBitmap.getWidth()));
		int bgTop2 = (int) ((getHeight()/ 2) - (mBgRatio * mBgAnimItemBitmap.getHeight()  / 2)) + yOffset2;
		int bgBottom2 = (int) (bgTop2 + mBgRatio * mBgAnimItemBitmap.getHeight());
		Rect bgDstRect2 = new Rect(bgLeft2, bgTop2, bgRight2, bgBottom2);
		Rect bgSrcRect2 = new Rect(0, 0, mBgAnimItemBitmap.getWidth(), mBgAnimItemBitmap.getHeight());
		canvas.drawBitmap(mBgAnimItemBitmap, bgSrcRect2, bgDstRect2,  null);
		canvas.restore();
	}
	
	private void drawWinterBg(Canvas canvas) {
		// Winter reuses the autumn motion; the winter look comes from the overlay bitmap that
		// initUI loaded for season 3.
		drawAutumnBg(canvas);
	} 
}
