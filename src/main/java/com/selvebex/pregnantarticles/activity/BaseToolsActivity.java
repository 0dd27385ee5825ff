/*
 * Base screen for a tool page that runs three pieces of title-bar and popup logic on top of the
 * cloud-sync activity. The "add to main" button shows and toggles whether this tool is collected.
 * A one-time tutorial popup appears on first entry. A cloud button reflects the sync lifecycle
 * callbacks. Popups are raised through popupHandler messages: 0 shows the first-entry popup and
 * schedules message 1 to dismiss it 3000 ms later, and 2 shows the cloud tutorial. initTitleButton
 * must run before addTool, because addTool draws on the button it stores. getCloudSyncId returns
 * 10000 here, which every sync check treats as "no sync", so a different value from an override is
 * needed to turn sync on.
 */
package com.selvebex.pregnantarticles.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.cloud.CloudSyncActivity;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.util.Tools;
import com.selvebex.pregnantarticles.views.PopupWindowCompact;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

public class BaseToolsActivity extends CloudSyncActivity {

	private PopupWindow firstPopupWindow;

	private PopupWindow cloudPopupWindow;

	private boolean hasAdd = false;

	private ImageButton tools_addtomain_ib;

	private ImageButton tools_cloud_ib;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Created with no looper argument, so it binds to the thread that builds the activity, and
	 * every popup call below runs there.
	 */
	private Handler popupHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// showFirstPop
				View v = (View) msg.obj;
				showFirstPop(BaseToolsActivity.this, v);
				// The Timer thread cannot touch views, so it only posts message 1 back to this
				// handler. An uptime of 0 is already in the past, so the message is handled as
				// soon as the queue reaches it.
				Timer showTimer = new Timer();
				showTimer.schedule(new TimerTask() {

					@Override
					public void run() {
						popupHandler.sendEmptyMessageAtTime(1, 0);
					}
				}, 3000);
				break;
			case 1:// dismissFirstPop
				// The popup may already be gone by this point, through its own tap handler or
				// onDestroy.
				if (firstPopupWindow != null && firstPopupWindow.isShowing()) {
					firstPopupWindow.dismiss();
				}
				break;
			case 2:
				View v2 = (View) msg.obj;
				showCloudPop(BaseToolsActivity.this, v2);
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 是否第一次进入
	 * 
	 * @param id
	 */
	public void isFirst(int id, View targetView) {
		boolean isFirst = UiConfig.isFirstEntryTool();
		if (isFirst) {
			// This is the logged-in test used throughout the class: a real sync id plus an adding
			// id other than 0 or 1. The cloud tutorial takes priority here and leaves the
			// first-entry flag set; only its close button clears it.
			if (getCloudSyncId() != 10000
					&& UserConfig.getUserData().getAddingId() != 0
					&& UserConfig.getUserData().getAddingId() != 1) {// login
																		// user
				Message msg = new Message();
				msg.what = 2;
				msg.obj = targetView;
				// The 200 ms delay lets the caller finish the current frame before the popup
				// anchors to targetView.
				popupHandler.sendMessageDelayed(msg, 200);
			} else if (!hasTools(id)) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = targetView;
				popupHandler.sendMessageDelayed(msg, 200);
				// The flag is cleared only when the popup is actually scheduled. If the tool is
				// already collected, the flag stays true for a later visit.
				UiConfig.setFirstEntryTool(false);
			}

		}
	}

	public static boolean hasTools(int toolId) {
		return CommonUtil.hasTools(toolId);
	}

	private void showCloudPop(Context context, View targetView) {
		View v = View.inflate(context, R.layout.cloud_sync_tutorial_dialog,
				null);
		View btn_close = v.findViewById(R.id.btn_close);
		// The popup fills the whole window, so its content covers the screen until btn_close is
		// tapped.
		cloudPopupWindow = new PopupWindowCompact(v,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		btn_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cloudPopupWindow.isShowing()) {
					cloudPopupWindow.dismiss();
				}

				// Closing is the only path that marks the tutorial as seen.
				UiConfig.setFirstEntryTool(false);
			}
		});

		cloudPopupWindow.setOutsideTouchable(false);
		cloudPopupWindow
				.setAnimationStyle(R.style.AddingTheme_Animation_ConfirmPopupWindow);
		// With a null anchor, the popup is built but never shown.
		if (targetView != null) {
			cloudPopupWindow.showAtLocation(targetView, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * showFirstPop
	 * 
	 * @param context
	 * @param targetView
	 */
	private void showFirstPop(Context context, View targetView) {
		View v = View.inflate(context, R.layout.fist_entry_tools_dialog, null);
		LinearLayout add_tools_ly = (LinearLayout) v
				.findViewById(R.id.add_tools_ly);
		firstPopupWindow = new PopupWindowCompact(v,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		add_tools_ly.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (firstPopupWindow.isShowing()) {
					firstPopupWindow.dismiss();
				}
			}
		});

		firstPopupWindow.setOutsideTouchable(false);
		if (targetView != null) {
			firstPopupWindow.showAtLocation(targetView, Gravity.NO_GRAVITY, 0,
					0);
		}
	}

	/**
	 * initTitleButton
	 * 
	 * @param toolID
	 * @param tools_addtomain_ib
	 */
	public void initTitleButton(int toolID, ImageButton tools_addtomain_ib) {
		// The button is kept so that addTool can swap its icon later.
		this.tools_addtomain_ib = tools_addtomain_ib;
		hasAdd = CommonUtil.hasTools(toolID);
		if (hasAdd) {
			tools_addtomain_ib.setImageResource(R.drawable.tools_title_added);
			tools_addtomain_ib.setEnabled(true);
		} else {
			hasAdd = false;
			tools_addtomain_ib
					.setImageResource(R.drawable.tools_title_notadded);
			tools_addtomain_ib.setEnabled(true);
		}

		// initCloudButton
		tools_cloud_ib = (ImageButton) findViewById(R.id.tools_cloud_ib);
		// Layouts without a cloud button skip all cloud UI. Every sync callback below also checks
		// for null.
		if (tools_cloud_ib != null) {
			if (getCloudSyncId() != 10000
					&& UserConfig.getUserData().getAddingId() != 0
					&& UserConfig.getUserData().getAddingId() != 1) { // login
																		// user
				tools_cloud_ib.setVisibility(View.VISIBLE);
				tools_cloud_ib.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The button stays disabled until onCloudSyncFailed or onCloudSyncFinished
						// enables it again.
						tools_cloud_ib.setEnabled(false);
						startCloudSync();
					}
				});
			} else {
				tools_cloud_ib.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This toggles the collected state, using hasAdd as set by initTitleButton. Removal changes
	 * hasAdd only when deleteTools reports success; otherwise an alert toast appears and the state
	 * is unchanged. Adding sets hasAdd without checking the result of addTools.
	 */
	public void addTool(int toolID) {
		Tools operatTool = CommonUtil.getToolsByToolsId(toolID);
		if (operatTool != null) {
			String toolsName = getResources().getString(
					operatTool.getDetail());
			if (hasAdd) {
				boolean deleteResult = CommonUtil.deleteTools(toolID);
				if (deleteResult) {
					hasAdd = false;
					tools_addtomain_ib
							.setImageResource(R.drawable.tools_title_notadded);
					String toastString = getResources().getString(
							R.string.toast_tools_removed_string, toolsName);
					ToastUtils.showMyToastCenter(getApplicationContext(),
							toastString, operatTool.getResourseThumbnail());
					MobclickAgent.onEvent(getApplicationContext(),
							"tool_cancel_collecting");
				} else {
					ToastUtils.showMyToastCenter(
							getApplicationContext(),
							getResources().getString(
									R.string.toast_tools_removed_alert,
									Integer.valueOf(5)));
				}
			} else {
				hasAdd = true;
				CommonUtil.addTools(toolID);
				String toastString = getResources().getString(
						R.string.toast_tools_added_string, toolsName);
				ToastUtils.showMyToastCenter(getApplicationContext(),
						toastString, operatTool.getResourseThumbnail());
				MobclickAgent
						.onEvent(getApplicationContext(), "tool_collect");
				tools_addtomain_ib
						.setImageResource(R.drawable.tools_title_added);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() follows the default back handling, so subclasses that route their back button
		// here close the screen.
		finish();
	}

	@Override
	protected void onDestroy() {
		// An open first-entry popup is dismissed before the activity goes away.
		if (firstPopupWindow != null && firstPopupWindow.isShowing()) {
			firstPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * With the default id of 10000, this does nothing.
	 */
	protected void startCloudSync() {
		if (getCloudSyncId() != 10000) {
			startCloudSync(getCloudSyncId());
		}
	}

	/**
	 * 10000 disables sync. With it, the login checks fail, the cloud button is hidden and
	 * startCloudSync is a no-op.
	 */
	protected int getCloudSyncId() {
		return 10000;
	}

	protected void onDataOutOfSync() {
		if (UserConfig.getUserData().getAddingId() != 0
				&& UserConfig.getUserData().getAddingId() != 1) { // login user
			// A Wi-Fi network type starts sync at once. Any other type only marks the button as out
			// of sync, and not while a sync is already running.
			if (NetWorkHelper.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI) {
				startCloudSync();
			} else {
				if (tools_cloud_ib != null
						&& getCloudSyncStatus(getCloudSyncId()) != AsyncTask.Status.RUNNING) {
					tools_cloud_ib.setVisibility(View.VISIBLE);
					tools_cloud_ib
							.setImageResource(R.drawable.title_cloud_out_of_sync);
				}
			}
		}
	}

	/**
	 * This returns false by default, so onCloudServiceBind never reaches onDataOutOfSync unless an
	 * override returns true.
	 */
	protected boolean isLocalDataLaterThanCloud() {
		return false;
	}

	@Override
	protected void onCloudServiceBind() {
		super.onCloudServiceBind();
		if (tools_cloud_ib != null) {
			if (getCloudSyncStatus(getCloudSyncId()) == AsyncTask.Status.RUNNING) {
				tools_cloud_ib.setEnabled(false);
				tools_cloud_ib.setVisibility(View.VISIBLE);
				Animation loadingAnim = AnimationUtils.loadAnimation(
						BaseToolsActivity.this, R.anim.loading_anim);
				tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
				tools_cloud_ib.startAnimation(loadingAnim);
			} else {
				if (isLocalDataLaterThanCloud()) {
					onDataOutOfSync();
				}
			}
		}
	}

	/**
	 * Once a sync starts, the button is shown, disabled and spun with the loading animation until
	 * a finish or fail callback arrives.
	 */
	@Override
	protected void onCloudSyncStarted(int syncId) {
		super.onCloudSyncStarted(syncId);
		if (tools_cloud_ib != null) {
			tools_cloud_ib.setVisibility(View.VISIBLE);
			tools_cloud_ib.setEnabled(false);
			Animation loadingAnim = AnimationUtils.loadAnimation(
					BaseToolsActivity.this, R.anim.loading_anim);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.startAnimation(loadingAnim);
		}
	}

	@Override
	protected void onCloudSyncFailed(int syncId) {
		// Both the super call and the button reset run only when the cloud button exists.
		if (tools_cloud_ib != null) {
			super.onCloudSyncFailed(syncId);
			tools_cloud_ib.setVisibility(View.VISIBLE);
			tools_cloud_ib.setEnabled(true);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
			// Clearing the animation stops the loading spin that started with the sync.
			tools_cloud_ib.setAnimation(null);

		}
	}

	/**
	 * After a finished sync, the button returns to the plain sync icon and is enabled again.
	 */
	@Override
	protected void onCloudSyncFinished(int syncId) {
		if (tools_cloud_ib != null) {
			super.onCloudSyncFinished(syncId);
			tools_cloud_ib.setEnabled(true);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.setAnimation(null);
		}
	}

	/**
	 * The analytics sessions are opened here and closed in onPause, so the two must stay paired.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
