/*
 * Builds a screen that lists tools in titled category sections and shows a cloud-sync status
 * button for the tools collection. onCreate inflates one section per category (the raising one
 * only in user mode 2), sizes each item view from the screen width, attaches a shared change
 * listener and keeps every item view in a list so onResume can refresh their badges. When an item
 * reports a collection change and local data is newer than the cloud copy, a sync with id 10007
 * starts on Wi-Fi; otherwise the button shows an out-of-sync icon. The base class's sync callbacks
 * then move the button between spinning, out-of-sync and hidden states.
 */
package com.selvebex.pregnantarticles.pregnanttools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.cloud.CloudSyncActivity;
import com.selvebex.pregnantarticles.pregnanttools.PregnantToolsMatrixItemView.ToolsCollectionChangeListener;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.Constants;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.Tools;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class PregnantToolsAllActivity extends CloudSyncActivity{

    private LinearLayout mCategoryContainer;
    private TitleView mTitleView;
    /**
     * Each item's width is the screen width divided by this, so three whole items and half of a
     * fourth fit across a row; for example 1080 px gives (int)(1080 / 3.5) = 308 px.
     */
    private static final float ROW_ITEM_COUNT = 3.5f;
    /**
     * Item height is its width times this; a 308 px width gives (int)(308 * 1.6) = 492 px.
     */
    private static final float ITEM_HEIGHT_RATIO = 1.6f;
    /**
     * Starts hidden and is shown only when a sync is running or local data is out of sync; most
     * uses check it for null.
     */
    private ImageButton tools_cloud_ib;

    
    /**
     * Filled in onCreate in the order the sections are built, and read in onResume to refresh
     * every item's badge.
     */
    private ArrayList<PregnantToolsMatrixItemView> mAllToolsItemViews = new ArrayList<PregnantToolsMatrixItemView>();
    
    private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    /**
     * Shared by every item view; it does nothing unless the local tools collection is newer than
     * the last cloud sync.
     */
    private ToolsCollectionChangeListener mToolsCollectionChangeListener = new ToolsCollectionChangeListener() {
        
        @Override
        public void onToolsCollectionChanged() {
            if(isLocalDataLaterThanCloud()){
                onDataOutOfSync();
            }
            
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        for(PregnantToolsMatrixItemView itemView : mAllToolsItemViews){
            itemView.updateAddedBadge();
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pregnant_tools_all_activity);

        mTitleView = (TitleView) findViewById(R.id.all_tools_title);
        mTitleView.updateUI(getResources() .getColor(
                R.color.main_menu_header_title_color),
                getResources().getColor(R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.GONE);
        mTitleView.setTitle(getResources().getString(
                R.string.main_all_tools_tv));
        mTitleView.updateLeftButton(R.drawable.setting_back_btn,mOnTitleBackButtonClick);
        
        // The button is hidden right away; a click disables it so it cannot start a second sync
        // before a callback re-enables it.
        tools_cloud_ib = (ImageButton) findViewById(R.id.tools_cloud_ib);
        if(tools_cloud_ib != null){
            tools_cloud_ib.setVisibility(View.GONE);
            tools_cloud_ib.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {

                    tools_cloud_ib.setEnabled(false);
                    startCloudSync();
                }
            });
        }
        
        mCategoryContainer = (LinearLayout) findViewById(R.id.tools_category_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int screenWidth = metric.widthPixels ;
        // Emptied before any item is added, so a repeated onCreate on the same instance does not
        // keep stale views that onResume would still update.
        mAllToolsItemViews.clear();
        // the raising category is only shown in user mode 2
        if(UserConfig.getUserData().getMode() == 2){
            View categoryRaising = inflater.inflate(R.layout.pregnant_tools_category_view, null, true);
            TextView categoryName = (TextView) categoryRaising.findViewById(R.id.tools_category_title);
            categoryName.setText(getResources().getString(R.string.mainmenu_tools_category_raising));
            LinearLayout categoryItemContainer = (LinearLayout) categoryRaising.findViewById(R.id.tools_category_item_container);
            // The raising tools come first among the sections because this section is added to the
            // container before the others.
            for(Tools item : Constants.RAISING_TOOLS){
                PregnantToolsMatrixItemView itemView = new PregnantToolsMatrixItemView(this, item);
                categoryItemContainer.addView(itemView);
                // After addView the LinearLayout has given the child LinearLayout.LayoutParams,
                // which makes this cast valid and lets the size be set.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                lp.width = (int) (screenWidth/ROW_ITEM_COUNT);
                lp.height = (int) (lp.width * ITEM_HEIGHT_RATIO);
                itemView.setLayoutParams(lp);
                itemView.setToolsCollectionChangeListener(mToolsCollectionChangeListener);
                mAllToolsItemViews.add(itemView);
            }
            mCategoryContainer.addView(categoryRaising);
        }

        // The reference section is built for every user mode; each section below repeats the same
        // steps: inflate, set the title, add the sized items, then append the section to the
        // container.
        View categoryReference = inflater.inflate(R.layout.pregnant_tools_category_view, null, true);
        TextView categoryName = (TextView) categoryReference.findViewById(R.id.tools_category_title);
        categoryName.setText(getResources().getString(R.string.mainmenu_tools_category_reference));
        LinearLayout categoryItemContainer = (LinearLayout) categoryReference.findViewById(R.id.tools_category_item_container);
        
        for(Tools item : Constants.REFERENCE_TOOLS){
            PregnantToolsMatrixItemView itemView = new PregnantToolsMatrixItemView(this, item);
            categoryItemContainer.addView(itemView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.width = (int) (screenWidth/ROW_ITEM_COUNT);
            lp.height = (int) (lp.width * ITEM_HEIGHT_RATIO);
            itemView.setLayoutParams(lp);
            itemView.setToolsCollectionChangeListener(mToolsCollectionChangeListener);
            mAllToolsItemViews.add(itemView);
        }
        mCategoryContainer.addView(categoryReference);
        

        // Record tools make up the third section, or the second when the raising section is not
        // shown.
        View recordReference = inflater.inflate(R.layout.pregnant_tools_category_view, null, true);
        TextView categoryName1 = (TextView) recordReference.findViewById(R.id.tools_category_title);
        categoryName1.setText(getResources().getString(R.string.mainmenu_tools_category_record));
        LinearLayout categoryItemContainer1 = (LinearLayout) recordReference.findViewById(R.id.tools_category_item_container);
        for(Tools item : Constants.RECORD_TOOLS){
            PregnantToolsMatrixItemView itemView = new PregnantToolsMatrixItemView(this, item);
            categoryItemContainer1.addView(itemView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.width = (int) (screenWidth/ROW_ITEM_COUNT);
            lp.height = (int) (lp.width * ITEM_HEIGHT_RATIO);
            itemView.setLayoutParams(lp);
            itemView.setToolsCollectionChangeListener(mToolsCollectionChangeListener);
            mAllToolsItemViews.add(itemView);
        }
        mCategoryContainer.addView(recordReference);

        // Test tools form the last section, so their item views end up at the end of
        // mAllToolsItemViews.
        View testReference = inflater.inflate(R.layout.pregnant_tools_category_view, null, true);
        TextView categoryName2 = (TextView) testReference.findViewById(R.id.tools_category_title);
        categoryName2.setText(getResources().getString(R.string.mainmenu_tools_category_test));
        LinearLayout categoryItemContainer2 = (LinearLayout) testReference.findViewById(R.id.tools_category_item_container);
        for(Tools item : Constants.TEST_TOOLS){
            PregnantToolsMatrixItemView itemView = new PregnantToolsMatrixItemView(this, item);
            categoryItemContainer2.addView(itemView);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) itemView.getLayoutParams();
            lp.width = (int) (screenWidth/ROW_ITEM_COUNT);
            lp.height = (int) (lp.width * ITEM_HEIGHT_RATIO);
            itemView.setLayoutParams(lp);
            itemView.setToolsCollectionChangeListener(mToolsCollectionChangeListener);
            mAllToolsItemViews.add(itemView);
        }
        mCategoryContainer.addView(testReference);
    }

    /**
     * Every sync started from this screen uses the same id, 10007, which is also the id passed to
     * getCloudSyncStatus.
     */
    protected void startCloudSync() {
        startCloudSync(10007);
    }
    
    /**
     * Picks one of three outcomes: if a sync for 10007 is already running the button just shows
     * the spinning icon; on Wi-Fi a new sync starts at once; on any other network the button
     * becomes visible with the out-of-sync icon and is left for the user to tap.
     */
    public void onDataOutOfSync() {
        if(getCloudSyncStatus(10007)== AsyncTask.Status.RUNNING){
            tools_cloud_ib.setEnabled(false);
            tools_cloud_ib.setVisibility(View.VISIBLE);
            Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
            tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
            tools_cloud_ib.startAnimation(loadingAnimation);
        }else if(NetWorkHelper.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI){
            startCloudSync();
        }else if(tools_cloud_ib != null && getCloudSyncStatus(10007) != AsyncTask.Status.RUNNING){
            tools_cloud_ib.setVisibility(View.VISIBLE);
            tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
    }
    
    /**
     * Returns true only when the adding id is neither 0 nor 1 and the tools collection has never
     * been synced (sync time 0) or was changed after the last sync; for example sync 100 and
     * change 150 gives true, while sync 100 and change 100 gives false.
     */
    protected boolean isLocalDataLaterThanCloud() {
        if (UserConfig.getUserData().getAddingId() != 0 && UserConfig.getUserData().getAddingId() != 1 &&
                (UserConfig.getUserData().getLastCloudSyncTimeToolsCollection() == 0 || UserConfig.getUserData().getLastLocalModifyTimeToolsCollection() > UserConfig.getUserData().getLastCloudSyncTimeToolsCollection())) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCloudServiceBind() {
        super.onCloudServiceBind();
        if(tools_cloud_ib != null){
            if(getCloudSyncStatus(10007)== AsyncTask.Status.RUNNING){
                tools_cloud_ib.setEnabled(false);
                tools_cloud_ib.setVisibility(View.VISIBLE);
                Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
                tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
                tools_cloud_ib.startAnimation(loadingAnimation);
            }else  if (isLocalDataLaterThanCloud()) {
                onDataOutOfSync();
            } 
        }
    }

    @Override
    protected void onCloudSyncStarted(int cloudSyncId) {
        super.onCloudSyncStarted(cloudSyncId);
        if(tools_cloud_ib != null){
            tools_cloud_ib.setEnabled(false);
            tools_cloud_ib.setVisibility(View.VISIBLE);
            Animation loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
            tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
            tools_cloud_ib.startAnimation(loadingAnimation);
        }
    
    }

    @Override
    protected void onCloudSyncFailed(int cloudSyncId) {
        if(tools_cloud_ib != null){
            super.onCloudSyncFailed(cloudSyncId);
            tools_cloud_ib.setEnabled(true);
            tools_cloud_ib.setVisibility(View.VISIBLE);
            tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
            tools_cloud_ib.setAnimation(null);
        }

    }

    @Override
    protected void onCloudSyncFinished(int cloudSyncId) {
        if(tools_cloud_ib != null){
            super.onCloudSyncFinished(cloudSyncId);
            tools_cloud_ib.setEnabled(true);
            tools_cloud_ib.setVisibility(View.GONE);
            tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
            tools_cloud_ib.setAnimation(null);
        }

    }



}
