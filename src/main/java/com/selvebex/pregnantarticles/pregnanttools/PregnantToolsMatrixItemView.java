package com.selvebex.pregnantarticles.pregnanttools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.util.Tools;

/**
 * One tool tile on the all-tools screen: the tool's icon and name (a tap opens the tool) and, in
 * the top-right corner, a badge showing whether the tool is in the user's collection (a tap on
 * it adds or removes the tool).
 */
public class PregnantToolsMatrixItemView extends RelativeLayout {

    /**
     * Told after the badge has added the tool to or removed it from the collection.
     */
    public interface ToolsCollectionChangeListener {
        void onToolsCollectionChanged();
    }

    private Tools mTool;
    private ImageView mAddedBadge;
    private ToolsCollectionChangeListener mToolsCollectionChangeListener;

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommonUtil.toolsClick(getContext(), mTool.getId());
        }
    };

    /**
     * Removal can be refused (deleteTools returns false); the same alert as on the tool screens
     * is shown then.
     */
    private View.OnClickListener mOnBadgeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the tool's membership in the collection.
            if (CommonUtil.hasTools(mTool.getId())) {
                if (!CommonUtil.deleteTools(mTool.getId())) {
                    ToastUtils.showMyToastCenter(getContext(), getResources().getString(
                            R.string.toast_tools_removed_alert, Integer.valueOf(5)));
                    // Nothing changed, so the badge keeps its look and the listener is not told.
                    return;
                }
            } else {
                CommonUtil.addTools(mTool.getId());
            }
            // The badge is read back from the collection, so it shows the stored state rather than
            // a guess.
            updateAddedBadge();
            if (mToolsCollectionChangeListener != null) {
                mToolsCollectionChangeListener.onToolsCollectionChanged();
            }
        }
    };

    public PregnantToolsMatrixItemView(Context context, Tools item) {
        super(context);
        mTool = item;
        // The layout's views are attached to this tile first. The badge is added after them, so it
        // is drawn on top.
        LayoutInflater.from(context).inflate(R.layout.main_menu_item, this, true);
        ((ImageView) findViewById(R.id.mainmenu_item_icon)).setImageResource(mTool.getResourse());
        ((TextView) findViewById(R.id.mainmenu_item_text)).setText(mTool.getDetail());
        setOnClickListener(mOnItemClickListener);

        mAddedBadge = new ImageView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(mAddedBadge, lp);
        // The badge has its own click listener, so a tap on it does not also open the tool.
        mAddedBadge.setOnClickListener(mOnBadgeClickListener);
        updateAddedBadge();
    }

    public void setToolsCollectionChangeListener(ToolsCollectionChangeListener listener) {
        mToolsCollectionChangeListener = listener;
    }

    /**
     * Reads the collection again. Call this after the collection has changed outside this tile.
     */
    public void updateAddedBadge() {
        mAddedBadge.setImageResource(CommonUtil.hasTools(mTool.getId()) ? R.drawable.tools_title_added
                : R.drawable.tools_title_notadded);
    }
}
