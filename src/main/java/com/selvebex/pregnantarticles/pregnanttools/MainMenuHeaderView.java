/*
 * Drives the collapsible main menu header. initUI finds the child views and reads the header
 * dimensions, each offset by the status bar gap. It also wires clicks to open the tool sort screen
 * or a notification screen chosen by the user's mode. As the header height changes, onHeaderExpend
 * resizes the info panel and fades the subtitle, slogan, click indicator and settings button tint,
 * all from the same set of measured heights. The screen-height constructor resizes the panel and
 * title using fields that initUI has already filled. Setters fill the title, weight, height,
 * description and week, and the guide methods swap which dim overlays are shown.
 */
package com.selvebex.pregnantarticles.pregnanttools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.ExpendableHeaderView;

public class MainMenuHeaderView extends ExpendableHeaderView {

    /**
     * Share of the doubled panel height (less the status bar gap) given to the title before the
     * subtitle height is taken off.
     */
    private static final float HEADER_TITLE_RATIO = 0.48f;
    
    private View mSubtilteLayout;
    private View mInfoPanelLayout;
    private BellyBgView mPregnantBgView;
    private View mSlogenLayout;
    private View mClickIndicator;

    /**
     * Slogan height plus the status bar gap; onHeaderExpend never shrinks the info panel below
     * this.
     */
    private int mHeaderPanelHeightMin;
    /**
     * Set in initUI from a dimension plus the status bar gap, then replaced by the screen height
     * in that constructor; onHeaderExpend uses it as the top of the subtitle fade range.
     */
    private int mInfoPanelHeightMax;

    private int mSlogenHeight;

    private TextView mTitleText;
    private TextView mdescriptionText;

    private TextView mWeightText;

    private TextView mHeightText;

    private OnClickListener mOnSettingsClick;

    private ImageButton mSettingsButton;

    private OnClickListener mOnInfoPanelClick;

    /**
     * Status bar height on API 19 and later, zero below; added to every header dimension and to
     * the title's top margin.
     */
    private int mStatusBarGap;

    private View mGuideSettings;

    private View mGuideDimHeader;

    private View mGuideDimButtons;

    private OnTouchListener mBlockTouchEvent;

    private View mGuideDimHeaderBorder;

    private int mInfoPanelPadding;

    public MainMenuHeaderView(Context context) {
        super(context);
    }

    public MainMenuHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MainMenuHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads views and heights that initUI sets, so they must be in place once super returns.
     * Example with screenHeight 1000, gap 0 and minimum 100: titleHeight = 1000*2*0.48 - 100 =
     * 860, and the subtitle becomes 1000 - 430 + titlePadding/2 tall.
     */
    public MainMenuHeaderView(Context context, int screenHeight) {
        super(context);
        mInfoPanelHeightMax = screenHeight;

        RelativeLayout.LayoutParams infoPanelParams = (RelativeLayout.LayoutParams) mInfoPanelLayout.getLayoutParams();
        infoPanelParams.height = mInfoPanelHeightMax;
        mInfoPanelLayout.setLayoutParams(infoPanelParams);

        int subTitleHeight = mHeaderPanelHeightMin;
        int titleHeight = (int)((mInfoPanelHeightMax - mStatusBarGap) * 2 * HEADER_TITLE_RATIO - subTitleHeight);

        RelativeLayout.LayoutParams pregnantTitleParams = (RelativeLayout.LayoutParams) mTitleText.getLayoutParams();
        pregnantTitleParams.topMargin = mStatusBarGap;
        pregnantTitleParams.height = titleHeight;

        int titlePadding = (int)CommonUtil.getFontHeight1(mTitleText.getTextSize());

        RelativeLayout.LayoutParams subTitleParams = (RelativeLayout.LayoutParams) mSubtilteLayout.getLayoutParams();
        subTitleParams.height = mInfoPanelHeightMax - mStatusBarGap - titleHeight / 2 + titlePadding / 2;
        mSubtilteLayout.setLayoutParams(subTitleParams);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_menu_header;
    }

    @Override
    protected void initUI(Context context) {
        super.initUI(context);

        // Computed first, because every dimension read below adds it.
        if (Build.VERSION.SDK_INT >= 19) {
            mStatusBarGap = getResources().getDimensionPixelSize(R.dimen.activity_status_bar_height); 
        } else {
            mStatusBarGap = 0;
        }

        mOnSettingsClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), PregnantToolsSortActivity.class);

                // Tells the sort screen where the title sits: the header's height less the
                // settings button height and the status bar gap.
                int titleTopMargin = getHeight() - mSettingsButton.getHeight() - mStatusBarGap; 
                intent.putExtra("top_margin", titleTopMargin);

                getContext().startActivity(intent);
            }
        };

        mOnInfoPanelClick = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Class<?> clazz;
                // Mode 1 opens the pregnancy notification screen; any other mode opens the baby
                // growth one.
                if (UserConfig.getUserData().getMode() == 1) {
                    clazz = PregnantToolsNotificationActivity.class;
                } else {
                    clazz = BabyGrowthNotificationActivity.class;
                }

                getContext().startActivity(new Intent(getContext(), clazz));
            }
        };

        mSubtilteLayout = findViewById(R.id.mainmenu_header_subtitle); 

        mSlogenHeight = getResources().getDimensionPixelSize(R.dimen.main_menu_header_min_height);
        mHeaderPanelHeightMin = getResources().getDimensionPixelSize(R.dimen.main_menu_header_min_height) + mStatusBarGap;
        mInfoPanelHeightMax = getResources().getDimensionPixelSize(R.dimen.main_menu_header_info_panel_height_max) + mStatusBarGap;
        mInfoPanelPadding = getResources().getDimensionPixelSize(R.dimen.main_menu_header_info_panel_padding) + mStatusBarGap;

        mSlogenLayout = findViewById(R.id.mainmenu_header_slogen_title);

        mInfoPanelLayout = findViewById(R.id.mainmenu_info_panel); 
        mInfoPanelLayout.setOnClickListener(mOnInfoPanelClick);

        mSettingsButton = (ImageButton) findViewById(R.id.mainmenu_header_btn_settings);
        mSettingsButton.setOnClickListener(mOnSettingsClick);

        // Alpha 0 gives fully transparent white; onHeaderExpend re-tints the button as the header
        // moves.
        int color = getTitleColor(0);
        mSettingsButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        
        mTitleText = (TextView) findViewById(R.id.mainmenu_header_title); 

        mWeightText = (TextView) findViewById(R.id.mainmenu_header_subtitle2);

        mHeightText = (TextView) findViewById(R.id.mainmenu_header_subtitle1);

        mdescriptionText = (TextView) findViewById(R.id.mainmenu_header_subtitle3);

        mClickIndicator = findViewById(R.id.mainmenu_header_indicator); 

        mPregnantBgView = (BellyBgView) findViewById(R.id.mainmenu_header_pregnant_bg); 

        // Consumes all touches so the dim layers block the views beneath them
        mBlockTouchEvent = new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        };

        mGuideSettings = findViewById(R.id.mainmenu_guide_btn_settings);
        // The guide's settings button opens the same sort screen as the real one.
        mGuideSettings.setOnClickListener(mOnSettingsClick);

        mGuideDimHeader = findViewById(R.id.mainmenu_guide_header_dim_layer);
        mGuideDimHeader.setOnTouchListener(mBlockTouchEvent);

        mGuideDimButtons = findViewById(R.id.mainmenu_guide_header_btn_dim_layer);
        mGuideDimButtons.setOnTouchListener(mBlockTouchEvent);

        mGuideDimHeaderBorder = findViewById(R.id.mainmenu_guide_header_border_dim_layer); 
    }

    /**
     * Builds white with the given alpha, where 0..1 is scaled to 0..255 and truncated, e.g. 0.625
     * gives 159.
     */
    private int getTitleColor(float alpha) {
        int color = Color.argb((int)(alpha * 255), 0xff, 0xff, 0xff);
        return color;
    }

    @Override
    public void onHeaderExpend(int height) {
        // The info panel keeps what is left after the slogan, but never less than the minimum.
        final int slogenHeight = (height - mSlogenHeight < mHeaderPanelHeightMin) ? 
                mHeaderPanelHeightMin : (height - mSlogenHeight);

        RelativeLayout.LayoutParams infoPanelParams = (RelativeLayout.LayoutParams) mInfoPanelLayout.getLayoutParams();
        infoPanelParams.height = slogenHeight;
        mInfoPanelLayout.setLayoutParams(infoPanelParams);

        // Zero with the panel at its minimum, reaching 1 when the panel is one padding short of
        // its maximum.
        float subTitleAlpha = ((float)slogenHeight - (float)(mHeaderPanelHeightMin))
                / (float)(mInfoPanelHeightMax - mInfoPanelPadding - mHeaderPanelHeightMin);

        mSubtilteLayout.setAlpha(subTitleAlpha);

        // The first 20% of the slogan height above the minimum keeps the slogan hidden; it then
        // fades in over the remaining 80%.
        float slogenAlpha = ((float)height - (float)(mHeaderPanelHeightMin) - (float)(mSlogenHeight * 0.2))
                / (float)(mSlogenHeight * 0.8);
        
        if (slogenAlpha > 1) {
            slogenAlpha = 1.0f;
        } else if (slogenAlpha < 0) {
            slogenAlpha = 0.0f;
        }

        mSlogenLayout.setAlpha(slogenAlpha);
        mClickIndicator.setAlpha(slogenAlpha);

        // The settings button fades out as the slogan fades in.
        int color = getTitleColor(1.0f - slogenAlpha);
        mSettingsButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    public void setWeightString(String weight) {
        // Null or empty hides the view; otherwise grams are appended, so 850 shows as 850g.
        if (TextUtils.isEmpty(weight)) {
            mWeightText.setVisibility(View.GONE);
        } else {
            mWeightText.setVisibility(View.VISIBLE);
            mWeightText.setText(weight + "g");
        }
    }

    /**
     * Null or empty hides the view; otherwise centimetres are appended.
     */
    public void setHeightString(String height) {
        if (TextUtils.isEmpty(height)) {
            mHeightText.setVisibility(View.GONE);
        } else {
            mHeightText.setVisibility(View.VISIBLE);
            mHeightText.setText(height + "cm");
        }
    }

    public void setDescriptionString(String desc) {
        mdescriptionText.setText(desc);
    }

    public void setWeek(int week) {
        // The background receives the current user mode along with the week.
        mPregnantBgView.setWeek(UserConfig.getUserData().getMode(), week);
    }

    /**
     * The show methods call this first, so only the pair each one turns on stays visible.
     */
    public void hideGuide() {
        mGuideSettings.setVisibility(View.GONE);
        mGuideDimHeader.setVisibility(View.GONE);
        mGuideDimButtons.setVisibility(View.GONE);
        mGuideDimHeaderBorder.setVisibility(View.GONE);
    }

    /**
     * Dims the header and shows the guide settings button, which opens the sort screen.
     */
    public void showSortGuide() {
        hideGuide();

        mGuideDimHeader.setVisibility(View.VISIBLE);
        mGuideSettings.setVisibility(View.VISIBLE);
    }

    /**
     * Dims the button area and the header border instead.
     */
    public void showHeaderGuide() {
        hideGuide();

        mGuideDimButtons.setVisibility(View.VISIBLE);
        mGuideDimHeaderBorder.setVisibility(View.VISIBLE);
    }
}
