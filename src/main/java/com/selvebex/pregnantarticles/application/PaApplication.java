/*
 * On start it sets up UI and user config, the shared image loader and TCAgent with
 * uncaught-exception reporting, and then starts BackGroundService. It stops that service again on
 * terminate or on low memory. It also keeps a stack of activities that callers push and pop
 * themselves, with lookups that return null for the top and bottom entries.
 */
package com.selvebex.pregnantarticles.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tendcloud.tenddata.TCAgent;

import java.util.EmptyStackException;
import java.util.Stack;

public class PaApplication extends Application {
	private Stack<Activity> mActivityStack;

	@Override
	public void onCreate() {
		super.onCreate();
		mActivityStack = new Stack<Activity>();
		UiConfig.init(this);
		UserConfig.init(this);
		initImageLoader(this);
		
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);
		
		Intent backgroundServiceIntent = new Intent(this, BackGroundService.class);
		startService(backgroundServiceIntent);
	}
	
	public int stackSize() {
		return mActivityStack.size();
	}

	public Activity pushActivity(Activity activity) {
		return mActivityStack.push(activity);
	}

	public boolean popActivity(Activity activity) {
		// Removes the first matching entry wherever it sits, not only the top, and returns false
		// if the activity was never pushed.
		return mActivityStack.remove(activity);
	}

	public Activity getTopActivity() {
		Activity activity = null;
		try {
			// peek on an empty stack throws EmptyStackException, which is swallowed so the caller
			// gets null.
			activity = mActivityStack.peek();
		} catch (EmptyStackException e) {
			
		}
		return activity;
	}
	
	public Activity getBottomActivity() {
		Activity activity = null;
		try {
			// Index 0 is the oldest push. On an empty stack, get(0) throws
			// ArrayIndexOutOfBoundsException and the method returns null.
			activity = mActivityStack.get(0);
		} catch (EmptyStackException | ArrayIndexOutOfBoundsException e) {
			
		}
		return activity;
	}
	
	public static void initImageLoader(Context context) {
		// Sets loader threads to NORM_PRIORITY - 2 (5 - 2 = 3) and caps the disk cache at 100 *
		// 1024 * 1024 = 104857600 bytes. It names cached files by MD5 and serves queued loads
		// newest first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	@Override
	public void onTerminate() {
		Intent checkUpdateIntent = new Intent(this, BackGroundService.class);
		stopService(checkUpdateIntent);
		super.onTerminate();
	}
	
	@Override
	public void onLowMemory() {
		Intent checkUpdateIntent = new Intent(this, BackGroundService.class);
		stopService(checkUpdateIntent);
		super.onLowMemory();
	}
}
