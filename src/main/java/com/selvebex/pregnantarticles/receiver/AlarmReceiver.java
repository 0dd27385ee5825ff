/*
 * Turns a checkup alarm broadcast into a status-bar notification. onReceive formats the checkup
 * day from the extra as a yyyy-MM-dd date inside a string resource and passes it to
 * showNotification, which posts a notification that opens MainMenuActivity when tapped. The
 * request code serves as both the PendingIntent request code and the notification id, so later
 * checkup alarms replace the earlier notification.
 */
package com.selvebex.pregnantarticles.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.util.CommonUtil;

public class AlarmReceiver extends BroadcastReceiver {

	/** The checkup day (ms) a checkup reminder is for; other alarms carry none. */
	public static final String EXTRA_CJRL_TIME = "cjrl_time";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra yields 0, which the check below treats as not a checkup reminder, so
		// such alarms post nothing.
		long time = intent.getLongExtra(EXTRA_CJRL_TIME, 0);
		if (time > 0) {
			showNotification(context, context.getString(R.string.cjrl_alarm_tv,
					CommonUtil.LongTime2StringTime("yyyy-MM-dd", time)), 1);
		}
	}
	
    /**
     * 显示通知
     * 
     * @param content
     *            通知内容
     */
    public void showNotification(Context context, String content, int requestCode) {
        Intent i = new Intent(context,  MainMenuActivity.class);
        // NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP reuses an
        // existing MainMenuActivity instead of stacking another.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT keeps a matching PendingIntent for this request code but refreshes
        // its extras from this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,requestCode, i,  PendingIntent.FLAG_UPDATE_CURRENT);
        
        // BigTextStyle lets long content expand past one line, and auto-cancel dismisses the
        // notification once it is tapped.
        Notification mNotification = new NotificationCompat.Builder(context)
        .setContentTitle(context.getString(R.string.app_name))
        .setContentText(content)
        .setDefaults(Notification.DEFAULT_ALL)
        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
        .setAutoCancel(true)
        .setSmallIcon(R.drawable.icon)
        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_launcher))
        .setContentIntent(pendingIntent)
        .build();
        // 获取通知栏的系统服务
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 发起通知，同一 id 的新通知会替换旧的
        notificationManager.notify(requestCode, mNotification);
    }

	public class RSSPullService extends IntentService {

		public RSSPullService(String name) {
			super(name);
		}

		@Override
		protected void onHandleIntent(Intent intent) {
		}
	}
}
