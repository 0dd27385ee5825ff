/*
 * Builds one tappable cell of the main menu grid from a Tools entry. The constructor stores the
 * entry, inflates main_menu_item into this view and fills the icon and label from the entry. A tap
 * passes the entry's id to CommonUtil.toolsClick.
 */
package com.selvebex.pregnantarticles.pregnanttools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.Tools;

public class MainMenuMatrixItemView extends RelativeLayout {

    private Tools mMainMenuItem;
    private ImageView mItemImage;
    private TextView mItemName;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing on tap when no entry is held.
            if (mMainMenuItem != null) {
                CommonUtil.toolsClick(getContext(), mMainMenuItem.getId());
            }
        }
    };

    /**
     * The item must be non-null, because initUI reads its icon and label straight away.
     */
    public MainMenuMatrixItemView(Context context, Tools item) {
        super(context);
        mMainMenuItem = item;
        initUI();
    }

    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_menu_item, this, true);

        mItemImage = (ImageView) findViewById(R.id.mainmenu_item_icon);
        mItemImage.setImageResource(mMainMenuItem.getResourse());
        mItemName = (TextView) findViewById(R.id.mainmenu_item_text);
        mItemName.setText(mMainMenuItem.getDetail());
        
        setOnClickListener(mOnClickListener);
    }

    /**
     * Replaces the icon taken from the entry; a tap still uses the entry's id.
     */
    public void setImageResource(int resId) {
        mItemImage.setImageResource(resId);
    }

    public void setText(int resId) {
        mItemName.setText(resId);
    }
    
}
