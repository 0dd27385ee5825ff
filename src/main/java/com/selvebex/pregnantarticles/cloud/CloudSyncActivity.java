/*
 * Base activity that binds to BackGroundService on create and, once connected, listens for the
 * started, finished and failed broadcasts that the cloud sync tasks send. It passes each
 * broadcast's sync id to an overridable hook. Subclasses start a sync or ask for its status
 * through the bound service, and both calls fall back when no service is held. The receiver is
 * registered only after the connection is made, and onDestroy unregisters it before unbinding.
 */
package com.selvebex.pregnantarticles.cloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.selvebex.pregnantarticles.service.BackGroundService;

public class CloudSyncActivity extends Activity{
	// CloudService
	private boolean mIsServiceBind = false;
	/**
	 * Set in onServiceConnected and cleared on disconnect. While it is null, startCloudSync
	 * reports a failure and getCloudSyncStatus reports FINISHED.
	 */
	private BackGroundService mCloudService = null;
	
	// Broadcast Receiver
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FINISHED")){
				// Calculate CloudSyncId and Finish it
				int cloudSyncId = intent.getIntExtra("cloud_sync_id", 10000);
				onCloudSyncFinished(cloudSyncId);
			}else if(intent.getAction().equalsIgnoreCase("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_STARTED")){
				int cloudSyncId = intent.getIntExtra("cloud_sync_id", 10000);
				onCloudSyncStarted(cloudSyncId);
			}else if(intent.getAction().equalsIgnoreCase("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FAILED")){
				int cloudSyncId = intent.getIntExtra("cloud_sync_id", 10000);
				onCloudSyncFailed(cloudSyncId);
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		// The receiver is registered only in onServiceConnected, which also sets this flag.
		// Unregistering a receiver that was never registered throws IllegalArgumentException.
		if(mIsServiceBind){
			unregisterReceiver(mBroadcastReceiver);
		}
		unBindService();
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
	}

	private static IntentFilter makeCloudSyncUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FINISHED");
		intentFilter.addAction("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_STARTED");
		intentFilter.addAction("com.selvebex.pregnantassistent.ACTION_CLOUD_SYNC_FAILED");
		return intentFilter;
    }
	
	private void bindService(){
		if(!mIsServiceBind) {
			Intent cloudService = new Intent(this.getApplicationContext(), BackGroundService.class);
		    this.bindService(cloudService, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	private void unBindService(){
		if(mIsServiceBind) {
			// The flag is cleared first, so a second call does nothing and onDestroy can call this
			// without checking.
			mIsServiceBind = false;
		    this.unbindService(mServiceConnection);
		}
	}
	
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mIsServiceBind = false;
			mCloudService = null;
		}
		
		public void onServiceConnected(ComponentName name, IBinder service) {
			mIsServiceBind = true;
			mCloudService = ((BackGroundService.CloudBinder)service).getService();
			// Registering here rather than in onCreate means the hooks fire only after a service
			// has connected.
			CloudSyncActivity.this.registerReceiver(mBroadcastReceiver, makeCloudSyncUpdateIntentFilter());
			onCloudServiceBind();
		}
	};
	
	protected boolean isServiceBind(){
		return mIsServiceBind;
	}
	
	protected void onCloudServiceBind(){
		
	}
	
	protected void onCloudSyncStarted(int cloudSyncId){
		
	}
	
	protected void onCloudSyncFailed(int cloudSyncId){
		
	}
	
	protected void onCloudSyncFinished(int cloudSyncId){
		
	}
	protected AsyncTask.Status getCloudSyncStatus(int cloudSyncId){
		// With no service, FINISHED lets callers treat the sync as not running.
		return mCloudService != null ? mCloudService.getSyncTaskStatus(cloudSyncId) : AsyncTask.Status.FINISHED;
	}
	protected void startCloudSync(int cloudSyncId){
		if(mCloudService != null){
			mCloudService.startCloudSync(cloudSyncId);
		}else{
			onCloudSyncFailed(cloudSyncId);
		}
	}
	
}
