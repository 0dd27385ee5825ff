/*
 * Runs periodic background work for as long as the service lives: an update check, cloud syncs of
 * per-feature user data, and a channel-list fetch. onCreate runs the update check and one sync
 * pass when the network is available, then seeds mHandler with three messages; each message
 * re-runs its job and re-posts itself after its period. Each job also compares the time against a
 * timestamp stored in UiConfig, so runs closer together than the period are skipped, even across
 * service restarts. Each sync kind has one AsyncTask field, and starting a kind cancels that
 * kind's unfinished task and replaces it. Bound clients reach startCloudSync and getSyncTaskStatus
 * through CloudBinder, and results go out as broadcasts.
 */
package com.selvebex.pregnantarticles.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.selvebex.pregnantarticles.cloud.BbmzCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.BbymCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.CjdaCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.CjrlCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.DcbCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.DxjlCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.GsCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.SgtzCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.TdCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.ToolsCollectionCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.UserCloudAsyncTask;
import com.selvebex.pregnantarticles.cloud.YmrjCloudAsyncTask;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CheckUpdateAsyncTask;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.ymkk.GetYmkkChannelListAsyncTask;

/**
 * 后台服务，提供自动检查更新、自动同步云端动作的服务。
 */
public class BackGroundService extends Service
{
	private final static String TAG = "BackGroundService";
	
	/**
	 * Broadcast by checkUpdate's task when a newer version is reported, carrying EXTRA_VERSION and
	 * EXTRA_DOWNLOAD_URL.
	 */
	public final static String ACTION_NEW_VERSION_FOUND = "com.selvebex.pregnantassistent.ACTION_NEW_VERSION_DETECTED";		
	/** The update offer last found, kept until the main menu shows it. */
	public static Intent sNewVersionFound;
	public final static String ACTION_BROADCAST_CHANNELCHANGED = "com.selvebex.pregnantarticles.mainmenu.ACTION_BROADCAST_CHANNELCHANGED";		
		
	/**
	 * Ids accepted by startCloudSync and getSyncTaskStatus; NONE matches no case, so it starts
	 * nothing and always reads as FINISHED.
	 */
	public final static int CLOUD_SYNC_ID_NONE = 10000;
	public final static int CLOUD_SYNC_ID_USER = 10001;
	public final static int CLOUD_SYNC_ID_CJDA = 10002;
	public final static int CLOUD_SYNC_ID_CJRL = 10003;
	public final static int CLOUD_SYNC_ID_TD = 10004;
	public final static int CLOUD_SYNC_ID_GS = 10005;
	public final static int CLOUD_SYNC_ID_YMRJ = 10006;
	public final static int CLOUD_SYNC_ID_TOOLS_COLLECTION = 10007;
	public final static int CLOUD_SYNC_ID_DXJL = 10008;
	public final static int CLOUD_SYNC_ID_DCB = 10009;
	public final static int CLOUD_SYNC_ID_SGTZ = 10010;
	public final static int CLOUD_SYNC_ID_BBYM = 10011;
	public final static int CLOUD_SYNC_ID_BBMZ = 10012;
	
	public final static String ACTION_CLOUD_SYNC_STARTED = "com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_STARTED";
	public final static String ACTION_CLOUD_SYNC_FAILED = "com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FAILED";
	public final static String ACTION_CLOUD_SYNC_FINISHED = "com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FINISHED";
	public final static String EXTRA_VERSION = "version";
	public final static String EXTRA_DOWNLOAD_URL = "download_url";
	public final static String EXTRA_CHANNEL_STRING = "channel_string";
	public final static String EXTRA_CLOUD_SYNC_ID = "cloud_sync_id";
	
	//自动检查更新和云同步时间
	private final static long CHECK_UPDATE_PERIOD = 2*60*60*1000;
	/**
	 * Periods in milliseconds: 2*60*60*1000 = 7,200,000 (two hours) for update checks, 30*60*1000
	 * = 1,800,000 (30 minutes) for sync and 60*60*1000 = 3,600,000 (one hour) for channels. Each
	 * period is both the handler's re-post delay and the minimum gap measured against the stored
	 * timestamp.
	 */
	private final static long CLOUD_SYNC_PERIOD = 30*60*1000;
	private final static long GET_CHANNEL_PERIOD = 60*60*1000;
	
	//自动检查更新时的消息id
	private final static int MSG_ID_CHECK_UPDATE = 1;
	/**
	 * Message what values that handleMessage dispatches on; onDestroy removes all three.
	 */
	private final static int MSG_ID_CLOUD_SYNC = 2;
	private final static int MSG_ID_GET_CHANNEL = 3;
	
	/**
	 * One task reference per sync kind; it stays null until that kind is first started, and
	 * getSyncTaskStatus reports null as FINISHED.
	 */
	private UserCloudAsyncTask mUserCloudAsyncTask = null; 
	private CjdaCloudAsyncTask mCjdaCloudAsyncTask = null;
	private CjrlCloudAsyncTask mCjrlCloudAsyncTask = null;
	private TdCloudAsyncTask mTdCloudAsyncTask = null;
	private GsCloudAsyncTask mGsCloudAsyncTask = null;
	private YmrjCloudAsyncTask mYmrjCloudAsyncTask = null;
	private ToolsCollectionCloudAsyncTask mToolsCollectionCloudAsyncTask = null;
	private DxjlCloudAsyncTask mDxjlCloudAsyncTask = null;
	private DcbCloudAsyncTask mDcbCloudAsyncTask = null;
	private SgtzCloudAsyncTask mSgtzCloudAsyncTask = null;
	private BbymCloudAsyncTask mBbymCloudAsyncTask = null;
	private BbmzCloudAsyncTask mBbmzCloudAsyncTask = null;
	
	/**
	 * 类CloudBinder.派生自Binder
	 */
    public class CloudBinder extends Binder 
    {		
        /**
         * Returns the running service instance, so a client bound in the same process can call
         * startCloudSync and getSyncTaskStatus directly.
         */
        public BackGroundService getService()
        {
            return BackGroundService.this;
        }
    }
    
    /**
     * Returned from every onBind call, so all bound clients share this one binder.
     */
    private final IBinder mBinder = new CloudBinder();
       
	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that creates the
	 * service, and every job starts on that thread.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			// Each branch runs its job only while the network is available but re-posts itself
			// either way, so an offline tick just waits one more period.
			if(msg.what == MSG_ID_CHECK_UPDATE)
			{
				if(CommonUtil.isNetworkAvailable(getApplicationContext()))
				{
					checkUpdate();
				}
				mHandler.sendEmptyMessageDelayed(MSG_ID_CHECK_UPDATE, CHECK_UPDATE_PERIOD);
			}
			else if(msg.what == MSG_ID_CLOUD_SYNC)
			{
				if(CommonUtil.isNetworkAvailable(getApplicationContext()))
				{
					cloudSyncAll();
				}
				mHandler.sendEmptyMessageDelayed(MSG_ID_CLOUD_SYNC, CLOUD_SYNC_PERIOD);
			}
			else if(msg.what == MSG_ID_GET_CHANNEL)
			{
				if(CommonUtil.isNetworkAvailable(getApplicationContext()))
				{
					getChannel();
				}
				mHandler.sendEmptyMessageDelayed(MSG_ID_GET_CHANNEL, GET_CHANNEL_PERIOD);
			}
		}
	};
	    
	@Override
	public IBinder onBind(Intent intent)
	{
		return mBinder;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// If cloudSyncAll returns false, the launch fallback still pushes tools collection and
		// user data when they are dirty. That happens when the network type is not 1, too little
		// time has passed since the last auto sync, or the user data is null or has addingId 0 or
		// 1.
		if(CommonUtil.isNetworkAvailable(getApplicationContext()))
		{
			checkUpdate();
			boolean isSync = cloudSyncAll();
			if(!isSync)
			{
				cloudSyncUserInfoWhenAppLuanch();
			}		
		}
		
		// These two messages are delayed because their jobs ran directly above; the channel fetch
		// did not run, so its first message is sent with no delay.
		mHandler.sendEmptyMessageDelayed(MSG_ID_CHECK_UPDATE, CHECK_UPDATE_PERIOD);
		mHandler.sendEmptyMessageDelayed(MSG_ID_CLOUD_SYNC, CLOUD_SYNC_PERIOD);
		// These self-rescheduling messages keep recurring until onDestroy removes them.
		mHandler.sendEmptyMessage(MSG_ID_GET_CHANNEL);
	}
	
	@Override
	public void onDestroy()
	{
		mHandler.removeMessages(MSG_ID_CHECK_UPDATE);
		mHandler.removeMessages(MSG_ID_CLOUD_SYNC);
		mHandler.removeMessages(MSG_ID_GET_CHANNEL);
		super.onDestroy();
	}
	
	/**
	 * Starts a CheckUpdateAsyncTask only if at least CHECK_UPDATE_PERIOD has passed since the
	 * stored time; with a stored 0, a current time of 7,200,000 passes and 7,199,999 does not.
	 */
	private void checkUpdate()
	{
		long lastUpdateMillis = UiConfig.getLastCheckUpdateTime();
		long currentMillis = System.currentTimeMillis();
		if(currentMillis - lastUpdateMillis >= CHECK_UPDATE_PERIOD)
		{
			// The timestamp is stored before the task runs, so a check that fails still blocks the
			// next attempt for the full period.
			UiConfig.setLastCheckUpdateTime(currentMillis);
			CheckUpdateAsyncTask checkTask = new CheckUpdateAsyncTask(getApplicationContext(), true)
			{
				@Override
				protected void onNoNewVersionDetected()
				{
				}
				
				@Override
				protected void onNewVersionDetected()
				{
					// mVersion and mDownloadUrl are fields of CheckUpdateAsyncTask; the intent is
					// both kept in sNewVersionFound and broadcast, so a screen that was not
					// registered for the broadcast can still read it later.
					Intent intent = new Intent(ACTION_NEW_VERSION_FOUND);
					intent.putExtra(EXTRA_VERSION, mVersion);
					intent.putExtra(EXTRA_DOWNLOAD_URL, mDownloadUrl);
					sNewVersionFound = intent;
					sendBroadcast(intent);
				}
			};
			checkTask.execute();
		}
	}
	
	/**
	 * Returns true only when the network type is 1, the period has passed and the user data passes
	 * the addingId check. It returns true even if no kind was dirty and no task started. Sgtz and
	 * Bbmz are not part of this pass.
	 */
	private boolean cloudSyncAll()
	{
		long lastSyncMillis = UiConfig.getLastAutoCloudSyncTime();
		long currentMillis = System.currentTimeMillis();
		boolean isSync = false;
		//每次wifi环境下并且大于一定时间间隔，自动同步
		if(NetWorkHelper.getNetworkType(getApplicationContext()) == 1 && currentMillis - lastSyncMillis >= CLOUD_SYNC_PERIOD)
		{
			Log.d(TAG, "Automatically cloud sync in wifi");
			// Stored as soon as the type and time checks pass, before the addingId check, so a
			// pass with no qualifying user still restarts the 30-minute window.
			UiConfig.setLastAutoCloudSyncTime(currentMillis);
			//如果已经登录，同步数据
			if(UserConfig.getUserData()!=null && UserConfig.getUserData().getAddingId()!=0 && UserConfig.getUserData().getAddingId()!=1)
			{
				//本地数据被修改过
				if(UserConfig.getUserData().getLastCloudSyncTimeToolsCollection()==0 || UserConfig.getUserData().getLastLocalModifyTimeToolsCollection()>UserConfig.getUserData().getLastCloudSyncTimeToolsCollection())
				{
					cloudSyncToolsCollection();
				}
				// This check and each one after it use one rule: a kind syncs when its last cloud
				// sync time is 0 or its last local modify time is later. For example, cloud 1000
				// with local 1500 syncs, while equal values skip.
				if(UserConfig.getUserData().getLastCloudSyncTimeUser()==0 || UserConfig.getUserData().getLastLocalModifyTimeUser()>UserConfig.getUserData().getLastCloudSyncTimeUser())
				{
					cloudSyncUser();
				}
				
				if(UserConfig.getUserData().getLastCloudSyncTimeCjda()==0 || UserConfig.getUserData().getLastLocalModifyTimeCjda()>UserConfig.getUserData().getLastCloudSyncTimeCjda())
				{
					cloudSyncCjda();
				}
				if(UserConfig.getUserData().getLastCloudSyncTimeCjrl()==0 || UserConfig.getUserData().getLastLocalModifyTimeCjrl()>UserConfig.getUserData().getLastCloudSyncTimeCjrl())
				{
					cloudSyncCjrl();
				}
				if(UserConfig.getUserData().getLastCloudSyncTimeTd()==0 || UserConfig.getUserData().getLastLocalModifyTimeTd()>UserConfig.getUserData().getLastCloudSyncTimeTd())
				{
					cloudSyncTd();
				}
				if(UserConfig.getUserData().getLastCloudSyncTimeGs()==0 || UserConfig.getUserData().getLastLocalModifyTimeGs()>UserConfig.getUserData().getLastCloudSyncTimeGs())
				{
					cloudSyncGs();
				}
				if(UserConfig.getUserData().getLastCloudSyncTimeYmrj()==0 || UserConfig.getUserData().getLastLocalModifyTimeYmrj()>UserConfig.getUserData().getLastCloudSyncTimeYmrj())
				{
					cloudSyncYmrj();
				}
				
				if(UserConfig.getUserData().getLastCloudSyncTimeDxjl()==0 || UserConfig.getUserData().getLastLocalModifyTimeDxjl()>UserConfig.getUserData().getLastCloudSyncTimeDxjl())
				{
					cloudSyncDxjl();
				}
				
				if(UserConfig.getUserData().getLastCloudSyncTimeDcb()==0 || UserConfig.getUserData().getLastLocalModifyTimeDcb()>UserConfig.getUserData().getLastCloudSyncTimeDcb())
				{
					cloudSyncDcb();
				}
				
				if(UserConfig.getUserData().getLastCloudSyncTimeBbym()==0 || UserConfig.getUserData().getLastLocalModifyTimeBbym()>UserConfig.getUserData().getLastCloudSyncTimeBbym())
				{
					cloudSyncBbym();
				}
				// Set once the tasks are started, not when they finish; they run asynchronously,
				// and their outcome does not change this result.
				isSync = true;
			}
		}
		return isSync;
	}
	
	private void getChannel()
	{
		long lastGetChannelMillis = UiConfig.getLastGetChannelTime();
		long currentMillis = System.currentTimeMillis();
		// Same gate as checkUpdate, using GET_CHANNEL_PERIOD; the time is stored before the task
		// runs, so a failed fetch also waits a full hour.
		if(currentMillis - lastGetChannelMillis >= GET_CHANNEL_PERIOD)
		{
			UiConfig.setLastGetChannelTime(currentMillis);
			GetYmkkChannelListAsyncTask getYmkkChannelListAsyncTask=new GetYmkkChannelListAsyncTask(getApplicationContext()) {
				
				@Override
				protected void onChannelChanged() {
					// The broadcast carries only the action, with no extras.
					Intent intent = new Intent(ACTION_BROADCAST_CHANNELCHANGED);
					sendBroadcast(intent);
				}
			};
			getYmkkChannelListAsyncTask.execute();		
		}
	}

	/**
	 * app luanch时，首先同步用户和工具收藏
	 */
	private void cloudSyncUserInfoWhenAppLuanch()
	{
		// Logged before the addingId check, so it appears even when nothing is synced.
		Log.d(TAG, "Automatically cloud sync tools collection and userinfo when app luanch");
		//如果已经登录，同步数据
		if(UserConfig.getUserData()!=null && UserConfig.getUserData().getAddingId()!=0 && UserConfig.getUserData().getAddingId()!=1)
		{
			// Uses the same dirty rule as cloudSyncAll, but limited to tools collection and user.
			if(UserConfig.getUserData().getLastCloudSyncTimeToolsCollection()==0 || UserConfig.getUserData().getLastLocalModifyTimeToolsCollection()>UserConfig.getUserData().getLastCloudSyncTimeToolsCollection())
			{
				Log.d(TAG, "Automatically cloud sync tools collection when app luanch");
				cloudSyncToolsCollection();
			}		
						
			if(UserConfig.getUserData().getLastCloudSyncTimeUser()==0 || UserConfig.getUserData().getLastLocalModifyTimeUser()>UserConfig.getUserData().getLastCloudSyncTimeUser())
			{
				Log.d(TAG, "Automatically cloud sync userinfo when app luanch");
				cloudSyncUser();
			}	
		}
	}
	
	/**
	 * Returns the task's PENDING, RUNNING or FINISHED state. A kind never started (null field) and
	 * any id outside the list, CLOUD_SYNC_ID_NONE included, also read as FINISHED, so callers
	 * cannot tell "never ran" from "done". A cancelled task stays RUNNING until its onCancelled
	 * stage completes.
	 */
	public AsyncTask.Status getSyncTaskStatus(int cloudSyncId)
	{
		AsyncTask.Status status;
		switch(cloudSyncId)
		{
		case CLOUD_SYNC_ID_USER:
			status = (mUserCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mUserCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_CJDA:
			status = (mCjdaCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mCjdaCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_CJRL:
			status = (mCjrlCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mCjrlCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_TD:
			status = (mTdCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mTdCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_GS:
			status = (mGsCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mGsCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_YMRJ:
			status = (mYmrjCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mYmrjCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_TOOLS_COLLECTION:
			status = (mToolsCollectionCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mToolsCollectionCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_DXJL:
			status = (mDxjlCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mDxjlCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_DCB:
			status = (mDcbCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mDcbCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_SGTZ:
			status = (mSgtzCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mSgtzCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_BBYM:
			status = (mBbymCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mBbymCloudAsyncTask.getStatus());
			break;
		case CLOUD_SYNC_ID_BBMZ:
			status = (mBbmzCloudAsyncTask == null ? AsyncTask.Status.FINISHED : mBbmzCloudAsyncTask.getStatus());
			break;
		default:
			status = AsyncTask.Status.FINISHED;
		};
		return status;
	}
	
	/**
	 * Starts the given kind unconditionally, skipping the network, period and dirty checks; ids
	 * outside the list do nothing.
	 */
	public void startCloudSync(int cloudSyncId)
	{
		switch(cloudSyncId)
		{
		case CLOUD_SYNC_ID_USER:
			cloudSyncUser();
			break;
		case CLOUD_SYNC_ID_CJDA:
			cloudSyncCjda();
			break;
		case CLOUD_SYNC_ID_CJRL:
			cloudSyncCjrl();
			break;
		case CLOUD_SYNC_ID_TD:
			cloudSyncTd();
			break;
		case CLOUD_SYNC_ID_GS:
			cloudSyncGs();
			break;
		case CLOUD_SYNC_ID_YMRJ:
			cloudSyncYmrj();
			break;
		case CLOUD_SYNC_ID_TOOLS_COLLECTION:
			cloudSyncToolsCollection();
			break;
		case CLOUD_SYNC_ID_DXJL:
			cloudSyncDxjl();
			break;
		case CLOUD_SYNC_ID_DCB:
			cloudSyncDcb();
			break;
		case CLOUD_SYNC_ID_SGTZ:
			cloudSyncSgtz();
			break;
		case CLOUD_SYNC_ID_BBYM:
			cloudSyncBbym();
			break;
		case CLOUD_SYNC_ID_BBMZ:
			cloudSyncBbmz();
			break;
		default:
		};
	}
	
	/**
	 * Every cloudSync helper below follows one pattern. An unfinished task is asked to stop, then
	 * a fresh instance is created, because an AsyncTask instance can execute only once. The field
	 * then points at the new task, so getSyncTaskStatus tracks only the latest one.
	 */
	private void cloudSyncCjda()
	{
		if(mCjdaCloudAsyncTask != null && mCjdaCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			// cancel(false) does not interrupt a doInBackground that has already started;
			// AsyncTask then calls onCancelled instead of onPostExecute. With execute() on the
			// serial executor (API 11 and later), the new task waits until the old one returns.
			mCjdaCloudAsyncTask.cancel(false);
		}
		mCjdaCloudAsyncTask = new CjdaCloudAsyncTask(getApplicationContext());
		mCjdaCloudAsyncTask.execute();	
	}
	
	private void cloudSyncUser()
	{
		if(mUserCloudAsyncTask != null && mUserCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mUserCloudAsyncTask.cancel(false);
		}
		mUserCloudAsyncTask = new UserCloudAsyncTask(getApplicationContext());
		mUserCloudAsyncTask.execute();
	}
	
	private void cloudSyncCjrl()
	{
		if(mCjrlCloudAsyncTask != null && mCjrlCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mCjrlCloudAsyncTask.cancel(false);
		}
		mCjrlCloudAsyncTask = new CjrlCloudAsyncTask(getApplicationContext());
		mCjrlCloudAsyncTask.execute();	
	}
	
	private void cloudSyncTd()
	{
		if(mTdCloudAsyncTask != null && mTdCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mTdCloudAsyncTask.cancel(false);
		}
		mTdCloudAsyncTask = new TdCloudAsyncTask(getApplicationContext());
		mTdCloudAsyncTask.execute();	
	}
	
	private void cloudSyncGs()
	{
		if(mGsCloudAsyncTask != null && mGsCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mGsCloudAsyncTask.cancel(false);
		}
		mGsCloudAsyncTask = new GsCloudAsyncTask(getApplicationContext());
		mGsCloudAsyncTask.execute();	
	}
	
	private void cloudSyncYmrj()
	{
		if(mYmrjCloudAsyncTask != null && mYmrjCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mYmrjCloudAsyncTask.cancel(false);
		}
		mYmrjCloudAsyncTask = new YmrjCloudAsyncTask(getApplicationContext());
		mYmrjCloudAsyncTask.execute();	
	}
	
	private void cloudSyncToolsCollection()
	{
		if(mToolsCollectionCloudAsyncTask != null && mToolsCollectionCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mToolsCollectionCloudAsyncTask.cancel(false);
		}
		mToolsCollectionCloudAsyncTask = new ToolsCollectionCloudAsyncTask(getApplicationContext());
		mToolsCollectionCloudAsyncTask.execute();	
	}
	
	private void cloudSyncDxjl()
	{
		if(mDxjlCloudAsyncTask != null && mDxjlCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mDxjlCloudAsyncTask.cancel(false);
		}
		mDxjlCloudAsyncTask = new DxjlCloudAsyncTask(getApplicationContext());
		mDxjlCloudAsyncTask.execute();	
	}
	
	private void cloudSyncDcb()
	{
		if(mDcbCloudAsyncTask != null && mDcbCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mDcbCloudAsyncTask.cancel(false);
		}
		mDcbCloudAsyncTask = new DcbCloudAsyncTask(getApplicationContext());
		mDcbCloudAsyncTask.execute();	
	}
	
	/**
	 * Like cloudSyncBbmz, reached only through startCloudSync; neither automatic pass in this
	 * class calls it.
	 */
	private void cloudSyncSgtz()
	{
		if(mSgtzCloudAsyncTask != null && mSgtzCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mSgtzCloudAsyncTask.cancel(false);
		}
		mSgtzCloudAsyncTask = new SgtzCloudAsyncTask(getApplicationContext());
		mSgtzCloudAsyncTask.execute();	
	}
	
	private void cloudSyncBbym()
	{
		if(mBbymCloudAsyncTask != null && mBbymCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mBbymCloudAsyncTask.cancel(false);
		}
		mBbymCloudAsyncTask = new BbymCloudAsyncTask(getApplicationContext());
		mBbymCloudAsyncTask.execute();	
	}
	
	/**
	 * Reached only through startCloudSync with CLOUD_SYNC_ID_BBMZ.
	 */
	private void cloudSyncBbmz()
	{
		if(mBbmzCloudAsyncTask != null && mBbmzCloudAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			mBbmzCloudAsyncTask.cancel(false);
		}
		mBbmzCloudAsyncTask = new BbmzCloudAsyncTask(getApplicationContext());
		mBbmzCloudAsyncTask.execute();	
	}
}
