/*
 * Shows nine data categories, each as a row with its local-modify time, its last cloud-sync time
 * and a tappable status icon that starts a cloud sync for that category. onCreate builds one
 * holder per row and wires each icon's click to the inherited startCloudSync with the matching
 * BackGroundService id. updateCloudSyncTime then fills every row's two times and marks rows with
 * unsynced changes. The base-class hooks onCloudServiceBind, onCloudSyncStarted, onCloudSyncFailed
 * and onCloudSyncFinished switch an icon between a disabled, spinning state and an idle state,
 * using getCloudSyncSettingsItemHolderById to turn a sync id into its row. All nine holders are
 * assigned only in onCreate, so every later method relies on onCreate having run first.
 */
package com.selvebex.pregnantarticles.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.cloud.CloudSyncActivity;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Screen-level subclass of CloudSyncActivity: the base class supplies startCloudSync,
 * getCloudSyncStatus and the sync callbacks, and this class only maps them onto rows.
 */
public class CloudSyncSettingsActivity extends CloudSyncActivity {
	
	/**
	 * Header bar, configured once in onCreate with a title and a back button.
	 */
	private TitleView mTitleView;
	
	/**
	 * One holder per category row; each is null until onCreate assigns it, and the callbacks below
	 * dereference them without null checks.
	 */
	private CloudSyncSettingsItemHolder mUserSetting;
	private CloudSyncSettingsItemHolder mToolsCollectionSetting;
	private CloudSyncSettingsItemHolder mCjdaSetting;
	private CloudSyncSettingsItemHolder mCjrlSetting;
	private CloudSyncSettingsItemHolder mTdSetting;
	private CloudSyncSettingsItemHolder mGsSetting;
	private CloudSyncSettingsItemHolder mDxjlSetting;
	private CloudSyncSettingsItemHolder mYmrjSetting;
	private CloudSyncSettingsItemHolder mDcbSetting;
    
    /**
     * Back button in the title bar only closes this screen; it does not cancel any sync that is
     * running.
     */
    private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Closes the activity; onPause below still runs as part of the normal lifecycle.
            finish();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the CloudSyncActivity base is set up before any row
        // starts a sync.
        super.onCreate(savedInstanceState);
        
        // Every row view looked up below comes from this layout, so its ids must exist in it or
        // findViewById returns null and the casts fail.
        setContentView(R.layout.cloud_sync_settings_activity);
        
        // initialize title view
        mTitleView = (TitleView)findViewById(R.id.cloud_sync_title);
        // Shows the divider line under the title bar.
        mTitleView.setDeviderVisibility(View.VISIBLE);
        // Title text comes from a string resource.
        mTitleView.setTitle(getResources().getString(R.string.settings_cloud_tv));
        // Left button gets the back drawable and the finish listener declared above.
        mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);
        
        // One local reused for each row's root view; each block below looks up its child views
        // inside that root, because all rows share the same child ids.
        View settingsItem = null;
        
        // User-data row; unlike the other rows, its name is a literal string ("user data") rather
        // than a string resource.
        settingsItem = findViewById(R.id.settings_user);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.user_badge);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText("用户数据");
        // The holder keeps only the two child views that change later; the icon and name are set
        // once here and never touched again.
        mUserSetting = new CloudSyncSettingsItemHolder();
        mUserSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mUserSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        // Tapping the status icon is the only way to start a sync from this screen;
        // onCloudSyncStarted disables the icon while the sync runs, which blocks repeated taps for
        // the same id.
        mUserSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_USER);
        	}
        });
        
        // Tools-collection row, also named by a literal string; it follows the same pattern as the
        // user row.
        settingsItem = findViewById(R.id.settings_tools_collection);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_add_tool);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText("工具收藏");
        mToolsCollectionSetting = new CloudSyncSettingsItemHolder();
        mToolsCollectionSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mToolsCollectionSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mToolsCollectionSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_TOOLS_COLLECTION);
        	}
        });
        
        // The remaining seven rows take their names from string resources; each block repeats the
        // same find, holder and click wiring with its own view id, drawable and sync id.
        settingsItem = findViewById(R.id.settings_cjda);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_chanjiandangan_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_chanjiandangan_tv);
        // Each row needs a separate holder instance, because getCloudSyncSettingsItemHolderById
        // returns these objects by identity.
        mCjdaSetting = new CloudSyncSettingsItemHolder();
        mCjdaSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mCjdaSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mCjdaSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_CJDA);
        	}
        });
        
        // The view id, holder field and sync id in each block must stay in step with the matching
        // case in getCloudSyncSettingsItemHolderById and the matching block in updateCloudSyncTime
        // and onCloudServiceBind.
        settingsItem = findViewById(R.id.settings_cjrl);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_chanjianrili_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_chanjianrili_tv);
        mCjrlSetting = new CloudSyncSettingsItemHolder();
        mCjrlSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mCjrlSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mCjrlSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_CJRL);
        	}
        });
        
        // Same row pattern, bound to CLOUD_SYNC_ID_TD.
        settingsItem = findViewById(R.id.settings_td);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_taidong_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_taidong_tv);
        mTdSetting = new CloudSyncSettingsItemHolder();
        mTdSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mTdSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mTdSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_TD);
        	}
        });
        
        // Same row pattern, bound to CLOUD_SYNC_ID_GS.
        settingsItem = findViewById(R.id.settings_gs);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_gongsuo_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_gongsuo_tv);
        mGsSetting = new CloudSyncSettingsItemHolder();
        mGsSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mGsSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mGsSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_GS);
        	}
        });
        
        // Same row pattern, bound to CLOUD_SYNC_ID_DXJL.
        settingsItem = findViewById(R.id.settings_dxjl);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_duxingjilu_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_duxingjilu_tv);
        mDxjlSetting = new CloudSyncSettingsItemHolder();
        mDxjlSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mDxjlSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mDxjlSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_DXJL);
        	}
        });
        
        // Same row pattern, bound to CLOUD_SYNC_ID_YMRJ.
        settingsItem = findViewById(R.id.settings_ymrj);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_yunmariji_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_yunmariji_tv);
        mYmrjSetting = new CloudSyncSettingsItemHolder();
        mYmrjSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mYmrjSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mYmrjSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_YMRJ);
        	}
        });
        
        // Last row, bound to CLOUD_SYNC_ID_DCB.
        settingsItem = findViewById(R.id.settings_dcb);
        ((ImageView)settingsItem.findViewById(R.id.cloud_sync_icon)).setImageResource(R.drawable.pregnant_tools_daichanbao_small);
        ((TextView)settingsItem.findViewById(R.id.cloud_sync_name)).setText(R.string.assistants_daichanbao_tv);
        mDcbSetting = new CloudSyncSettingsItemHolder();
        mDcbSetting.lastSyncTimeTextView = (TextView)settingsItem.findViewById(R.id.cloud_sync_time);
        mDcbSetting.syncStatusImageView = (ImageView)settingsItem.findViewById(R.id.cloud_sync_status_indicator);
        mDcbSetting.syncStatusImageView.setOnClickListener(new OnClickListener(){
        	@Override
            public void onClick(View v) {
        		startCloudSync(BackGroundService.CLOUD_SYNC_ID_DCB);
        	}
        });

        // Runs only after all nine holders exist, since it writes into each of them; the spinning
        // state of running syncs is applied later, in onCloudServiceBind.
        updateCloudSyncTime();
    }
    
    /**
     * For each row it reads two timestamps from UserConfig.getUserData(), shows them as text and
     * may switch the icon to the out-of-sync drawable; it never sets the in-sync drawable, so an
     * icon keeps whatever image it already had whenever the check fails.
     */
    private void updateCloudSyncTime() {

        // This starting value is always overwritten before use; each row block reassigns the
        // variable.
        String timeString = "";
        
        // Two lines per row, "modify time:" and "sync time:", each formatted by
        // CommonUtil.LongTime2StringTime with a pattern that goes down to seconds.
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeUser())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeUser());
        mUserSetting.lastSyncTimeTextView.setText(timeString);
        // The comparison is strict: equal times count as synced. Example: modified at 5000 and
        // synced at 4000 with no running sync gives the out-of-sync icon; modified at 4000 and
        // synced at 4000 leaves the icon alone. The RUNNING check keeps this method from replacing
        // the spinning sync icon of an active sync.
        if (UserConfig.getUserData().getLastLocalModifyTimeUser() > UserConfig.getUserData().getLastCloudSyncTimeUser()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_USER) != AsyncTask.Status.RUNNING) {
            mUserSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        // The same text-and-check logic repeats for each row, using that row's pair of getters and
        // its sync id.
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeToolsCollection())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeToolsCollection());
        mToolsCollectionSetting.lastSyncTimeTextView.setText(timeString);
        if (UserConfig.getUserData().getLastLocalModifyTimeToolsCollection() > UserConfig.getUserData().getLastCloudSyncTimeToolsCollection()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_TOOLS_COLLECTION) != AsyncTask.Status.RUNNING) {
            mToolsCollectionSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeCjda())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeCjda());
        mCjdaSetting.lastSyncTimeTextView.setText(timeString);
        // As above, each getter pair must match the holder and the sync id in the same block, or
        // one row would show another row's times.
        if (UserConfig.getUserData().getLastLocalModifyTimeCjda() > UserConfig.getUserData().getLastCloudSyncTimeCjda()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_CJDA) != AsyncTask.Status.RUNNING) {
            mCjdaSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeCjrl())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeCjrl());
        mCjrlSetting.lastSyncTimeTextView.setText(timeString);
        if (UserConfig.getUserData().getLastLocalModifyTimeCjrl() > UserConfig.getUserData().getLastCloudSyncTimeCjrl()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_CJRL) != AsyncTask.Status.RUNNING) {
            mCjrlSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeTd())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeTd());
        mTdSetting.lastSyncTimeTextView.setText(timeString);
        if (UserConfig.getUserData().getLastLocalModifyTimeTd() > UserConfig.getUserData().getLastCloudSyncTimeTd()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_TD) != AsyncTask.Status.RUNNING) {
            mTdSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeGs())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeGs());
        mGsSetting.lastSyncTimeTextView.setText(timeString);
        if (UserConfig.getUserData().getLastLocalModifyTimeGs() > UserConfig.getUserData().getLastCloudSyncTimeGs()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_GS) != AsyncTask.Status.RUNNING) {
            mGsSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeDxjl())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeDxjl());
        mDxjlSetting.lastSyncTimeTextView.setText(timeString);
        if (UserConfig.getUserData().getLastLocalModifyTimeDxjl() > UserConfig.getUserData().getLastCloudSyncTimeDxjl()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_DXJL) != AsyncTask.Status.RUNNING) {
            mDxjlSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeYmrj())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeYmrj());
        mYmrjSetting.lastSyncTimeTextView.setText(timeString);
        if (UserConfig.getUserData().getLastLocalModifyTimeYmrj() > UserConfig.getUserData().getLastCloudSyncTimeYmrj()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_YMRJ) != AsyncTask.Status.RUNNING) {
            mYmrjSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
        
        timeString = "修改时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastLocalModifyTimeDcb())
                + "\n同步时间:" + CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", UserConfig.getUserData().getLastCloudSyncTimeDcb());
        mDcbSetting.lastSyncTimeTextView.setText(timeString);
        // Last row; after this every row shows fresh text, but only rows meeting the condition
        // have their icon changed.
        if (UserConfig.getUserData().getLastLocalModifyTimeDcb() > UserConfig.getUserData().getLastCloudSyncTimeDcb()
        		&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_DCB) != AsyncTask.Status.RUNNING) {
            mDcbSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
        }
    }

    /**
     * Holds the two views per row that change after setup: the time text and the status icon,
     * which is both the tap target and the state indicator.
     */
    private class CloudSyncSettingsItemHolder {
        public TextView lastSyncTimeTextView;
        public ImageView syncStatusImageView;
    }
    
    /**
     * When this hook fires, any category whose sync already reports RUNNING gets the busy look
     * (disabled, sync drawable, spinning), matching what onCloudSyncStarted would have done.
     */
    @Override
    protected void onCloudServiceBind() {
    	// The base behaviour runs before getCloudSyncStatus is queried below.
    	super.onCloudServiceBind();
    	
    	// One Animation instance is loaded here and shared by every running row, so all spinning
    	// icons share one animation.
    	Animation syncAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
    	
    	// Only RUNNING rows change; other rows keep what updateCloudSyncTime set in onCreate.
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_USER) == AsyncTask.Status.RUNNING) {
    		mUserSetting.syncStatusImageView.setEnabled(false);
    		mUserSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mUserSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	// The same three steps repeat for each of the other eight ids.
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_TOOLS_COLLECTION) == AsyncTask.Status.RUNNING) {
    		mToolsCollectionSetting.syncStatusImageView.setEnabled(false);
    		mToolsCollectionSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mToolsCollectionSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_CJDA) == AsyncTask.Status.RUNNING) {
    		mCjdaSetting.syncStatusImageView.setEnabled(false);
    		mCjdaSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mCjdaSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_CJRL) == AsyncTask.Status.RUNNING) {
    		mCjrlSetting.syncStatusImageView.setEnabled(false);
    		mCjrlSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mCjrlSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_TD) == AsyncTask.Status.RUNNING) {
    		mTdSetting.syncStatusImageView.setEnabled(false);
    		mTdSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mTdSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_GS) == AsyncTask.Status.RUNNING) {
    		mGsSetting.syncStatusImageView.setEnabled(false);
    		mGsSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mGsSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_DXJL) == AsyncTask.Status.RUNNING) {
    		mDxjlSetting.syncStatusImageView.setEnabled(false);
    		mDxjlSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mDxjlSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_YMRJ) == AsyncTask.Status.RUNNING) {
    		mYmrjSetting.syncStatusImageView.setEnabled(false);
    		mYmrjSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mYmrjSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    	
    	// Last id checked; rows that are not running are left enabled.
    	if (getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_DCB) == AsyncTask.Status.RUNNING) {
    		mDcbSetting.syncStatusImageView.setEnabled(false);
    		mDcbSetting.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		mDcbSetting.syncStatusImageView.startAnimation(syncAnimation);
    	}
    }
    
    /**
     * Turns a BackGroundService sync id into its row holder. Any id without a case returns null,
     * and each caller checks for null before using the result.
     */
    private CloudSyncSettingsItemHolder getCloudSyncSettingsItemHolderById(int cloudId) {
    	CloudSyncSettingsItemHolder res = null;
    	// Case labels must be compile-time constants, so the CLOUD_SYNC_ID values are constants
    	// and must be distinct for this switch to compile.
    	switch (cloudId) {
    	case BackGroundService.CLOUD_SYNC_ID_USER:
    		res = mUserSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_TOOLS_COLLECTION:
    		res = mToolsCollectionSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_CJDA:
    		res = mCjdaSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_CJRL:
    		res = mCjrlSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_TD:
    		res = mTdSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_GS:
    		res = mGsSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_DXJL:
    		res = mDxjlSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_YMRJ:
    		res = mYmrjSetting;
    		break;
    	case BackGroundService.CLOUD_SYNC_ID_DCB:
    		res = mDcbSetting;
    		break;
    	}
    	// Still null here if no case matched.
    	return res;
    }
    
    /**
     * Puts a row into the busy state when its sync begins: the icon is disabled so a second tap
     * cannot start the same sync again.
     */
    @Override
    protected void onCloudSyncStarted(int cloudId) {
    	// The base handling runs for every id, even ones with no row here.
    	super.onCloudSyncStarted(cloudId);
    	
    	CloudSyncSettingsItemHolder settingHolder = getCloudSyncSettingsItemHolderById(cloudId);
    	// Ids with no row are ignored after the base call.
    	if (settingHolder != null) {
    		settingHolder.syncStatusImageView.setEnabled(false);
    		// Loads a fresh animation for each start, so this row's spin does not depend on any
    		// other row's animation.
    		Animation syncAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
    		settingHolder.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		settingHolder.syncStatusImageView.startAnimation(syncAnimation);
    	}
    }

    /**
     * Returns a row to idle with the out-of-sync drawable, so the user can tap again to retry.
     */
    @Override
    protected void onCloudSyncFailed(int cloudId) {
    	CloudSyncSettingsItemHolder settingHolder = getCloudSyncSettingsItemHolderById(cloudId);
    	if (settingHolder != null) {
    		// super is called only when the id maps to a row; for other ids this override does
    		// nothing at all.
    		super.onCloudSyncFailed(cloudId);
    		
    		// Re-enables the icon that onCloudSyncStarted or onCloudServiceBind disabled.
    		settingHolder.syncStatusImageView.setEnabled(true);
    		settingHolder.syncStatusImageView.setImageResource(R.drawable.title_cloud_out_of_sync);
    		// Detaches the spinning animation from the icon.
    		settingHolder.syncStatusImageView.setAnimation(null);
    	}
    }
    
    /**
     * Returns a row to idle with the sync drawable, then refreshes the time text of every row.
     */
    @Override
    protected void onCloudSyncFinished(int cloudId) {
    	CloudSyncSettingsItemHolder settingHolder = getCloudSyncSettingsItemHolderById(cloudId);
    	if (settingHolder != null) {
    		// As in onCloudSyncFailed, the base handling runs only for ids that map to a row.
    		super.onCloudSyncFinished(cloudId);
    		
    		settingHolder.syncStatusImageView.setEnabled(true);
    		// Shows the in-sync drawable; updateCloudSyncTime below can still replace it with the
    		// out-of-sync one if the stored modify time is later than the sync time.
    		settingHolder.syncStatusImageView.setImageResource(R.drawable.title_cloud_sync);
    		settingHolder.syncStatusImageView.setAnimation(null);
    	}
    	
    	// Runs for any id, known or not, and re-reads the times of all nine rows from UserConfig,
    	// not just the finished one.
    	updateCloudSyncTime();
    }
    
    /**
     * The two analytics agents are told about each resume and matched with the pause calls in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);     // umeng 统计
        TCAgent.onResume(this);
    }
    
    /**
     * Mirrors onResume: both agents get the matching pause call after the base pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }
}
