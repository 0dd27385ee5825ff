/*
 * Builds the channel tab strip: one tab per adapter page, inflated from its own layout, each with
 * a red-dot marker that callers show or hide by index. The selected tab's title is drawn in bold.
 * It works through SlidingTabLayout's mViewPager, mTabStrip and TabClickListener, so a pager with
 * an adapter must be attached before tabs are built.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.views.SlidingTabLayout;

public class YmkkMainHeaderTabLayout extends SlidingTabLayout {

	public YmkkMainHeaderTabLayout(Context context) {
		super(context);
	}
	
	public YmkkMainHeaderTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YmkkMainHeaderTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
	
	@Override
    protected void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(
					R.layout.ymkk_title_listitem, mTabStrip, false);
            TextView tabTitleView = (TextView) tabView.findViewById(R.id.ymkk_listitem_title_tv);
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);

            mTabStrip.addView(tabView);
        }
        
        // After building, the first tab is marked selected.
        updateTabItemSelectedUI(0);
    }
	
	public void showTabItemRedTip(int index){
		// Indices at or past the tab count are ignored, for example before tabs exist.
		if(index < mTabStrip.getChildCount()){
			View tabView = mTabStrip.getChildAt(index);
			View redTipView = tabView.findViewById(R.id.ymkk_listitem_title_redtip);
			// Tab layouts without a red-tip view are skipped.
			if(redTipView != null){
				redTipView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hideTabItemRedTip(int index){
		if(index < mTabStrip.getChildCount()){
			View tabView = mTabStrip.getChildAt(index);
			View redTipView = tabView.findViewById(R.id.ymkk_listitem_title_redtip);
			if(redTipView != null){
				redTipView.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * Keeps the base selection handling, then bolds the selected title with fake bold paint and
	 * clears bold on every other tab.
	 */
	@Override
	protected void updateTabItemSelectedUI(int position) {
		super.updateTabItemSelectedUI(position);
		for (int i = 0; i < mTabStrip.getChildCount(); i++) {
			if (i < mTabStrip.getChildCount()) {
				TextView tabTitleView = (TextView) mTabStrip.getChildAt(i).findViewById(
						R.id.ymkk_listitem_title_tv);
				if (tabTitleView != null) {
					if (position == i) {
						tabTitleView.getPaint().setFakeBoldText(true);
					}else{
						tabTitleView.getPaint().setFakeBoldText(false);
					}
				}
			}
		}
	}
}
