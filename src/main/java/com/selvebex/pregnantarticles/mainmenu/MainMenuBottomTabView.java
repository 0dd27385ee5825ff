/*
 * A bottom tab view that inflates its icon-and-label layout into itself from every constructor,
 * then passes icon and text resource ids on to those two child views.
 */
package com.selvebex.pregnantarticles.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;

public class MainMenuBottomTabView extends RelativeLayout {
    private ImageView mTabImage;
    private TextView mTabName;

    public MainMenuBottomTabView(Context context) {
        super(context);
        initUI();
    }

    public MainMenuBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public MainMenuBottomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }


    /**
     * Inflating attaches the layout to this view. The child lookups must then succeed before any
     * setter is called, or the setters find no views.
     */
    private void initUI() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.main_menu_bottom_tab_view, this, true);
        mTabImage = (ImageView) findViewById(R.id.mainmenu_bottom_tab_icon);
        mTabName = (TextView) findViewById(R.id.mainmenu_bottom_tab_text);
    }

    public void setImageResource(int redId) {
        mTabImage.setImageResource(redId);
    }

    public void setText(int strRid) {
        mTabName.setText(strRid);
    }


}
