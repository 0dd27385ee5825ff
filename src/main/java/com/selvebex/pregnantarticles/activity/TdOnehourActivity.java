/*
 * Runs a timed one-hour counting session. A countdown clock ends one TD_HOUR_PERIOD after the
 * start time. Each press of the count button raises a raw tap count, and when TD_TIME_PERIOD has
 * passed since the last counted press it also raises a separate counted total. Every database
 * write goes through StartAsynTask: it stores a START row on a fresh launch, a NORMAL row for each
 * counted press, and an END row when the screen is left by either bottom button or Back. The start
 * time and both counters go into the instance Bundle and are read back on recreation, so a rotated
 * screen keeps its hour and its totals.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.CustomDigitalClock;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class TdOnehourActivity extends Activity {

	/**
	 * Bundle keys shared by onSaveInstanceState, which writes them, and by onCreate and
	 * onRestoreInstanceState, which read them; renaming a key on one side only loses that value on
	 * recreation.
	 */
	private static final String RECORDTIME = "recordtime";
	private static final String REALTIME = "realtime";
	private static final String STARTTIME = "starttime";
	private static final String TIME = "time";
	private TextView focusonehour_top_rl_ll_tv2;
	private TextView focusonehour_top_rl_ll_tv4;
	private TextView focusonehour_top_rl_ll_tv5;
	private CustomDigitalClock focusonehour_top_rl_ll_tv3;
	private ImageButton focousonehour_bottom_rl_ll_ib1,
			focousonehour_bottom_rl_ll_ib2, focousonehour_bottom_rl_ll_ib3;
	private StartAsynTask myStartAsyncTask;
	/**
	 * Set only when a START task runs, so it stays 0 in a screen recreated from a Bundle, and the
	 * END task then stores the current time instead of capping it at start plus one hour.
	 */
	private long startTimeL;
	/**
	 * Session start, fixed when the instance is built and taken back from STARTTIME when it is
	 * recreated; onSaveInstanceState stores this value as
	 * STARTTIME so a recreated screen keeps the original hour.
	 */
	long nowtime = System.currentTimeMillis();

	/**
	 * mPushTime counts every press. mRealtime counts a press only when more than TD_TIME_PERIOD
	 * has passed since mRecordTime, which the START task seeds from the last stored record.
	 */
	private int mRealtime = 0; // 标准计数次数
	private int mPushTime = 0; // 实际点击次数
	private long mRecordTime = 0; // 上次标准计数的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.td_onehour);

		// InitViews first sets the clock and start label from the newly built nowtime; the restore
		// branch below then overwrites them with the saved start.
		InitViews();
		if (savedInstanceState != null) {
			long startTime = savedInstanceState.getLong(STARTTIME);
			nowtime = startTime;
			mPushTime = savedInstanceState.getInt(TIME);
			focusonehour_top_rl_ll_tv5
					.setText("实际记录" + String.valueOf(mPushTime) + "次");
			mRealtime = savedInstanceState.getInt(REALTIME);
			focusonehour_top_rl_ll_tv4.setText(String.valueOf(mRealtime));
			mRecordTime = savedInstanceState.getLong(RECORDTIME);
			// While the saved hour is still running, the clock resumes toward the original end;
			// once the hour has passed, the clock is given an end time of 0 instead.
			if (TdMainActivity.TD_HOUR_PERIOD + startTime > System
					.currentTimeMillis()) {
				focusonehour_top_rl_ll_tv3
						.setEndTime(TdMainActivity.TD_HOUR_PERIOD + startTime);
				String stringTime1 = CommonUtil.LongTime2StringTime(
						"yyyy-MM-dd HH:mm:ss", startTime);

				// Characters 11 to 15 of the yyyy-MM-dd HH:mm:ss text are the HH:mm part, e.g.
				// 09:41.
				stringTime1 = stringTime1.substring(11, 16);

				focusonehour_top_rl_ll_tv2.setText("开始时间：" + stringTime1);
			} else {
				focusonehour_top_rl_ll_tv3.setEndTime(0);
			}
		} else {
			// Only a first launch writes a START row; a recreated screen continues the session
			// already begun.
			StartSyncTask();
		}

	}

	/**
	 * Cancels a task that is still RUNNING, then launches a START task, which also reads the last
	 * stored record time into mRecordTime.
	 */
	private void StartSyncTask() {
		if (myStartAsyncTask != null
				&& myStartAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			myStartAsyncTask.cancel(true);
		}
		myStartAsyncTask = new StartAsynTask();
		// 开始一小时监测
		myStartAsyncTask.execute(TdMainActivity.TD_STATE_START);
	}

	private void InitViews() {
		focousonehour_bottom_rl_ll_ib1 = (ImageButton) this
				.findViewById(R.id.focousonehour_bottom_rl_ll_ib1);
		focousonehour_bottom_rl_ll_ib1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving before the hour is up after at least one press clears the UiConfig focus
				// flag. With no presses, or after the hour, the flag is left unchanged. In every
				// case an END row is written before the screen closes.
				if (nowtime + TdMainActivity.TD_HOUR_PERIOD > System
						.currentTimeMillis()) {
					if (mPushTime != 0) {
						UiConfig.setmIsFocusOneHour(false);
					}
				}
				finishSyncTask();
				finish();
			}
		});
		focusonehour_top_rl_ll_tv2 = (TextView) this
				.findViewById(R.id.focusonehour_top_rl_ll_tv2);
		focusonehour_top_rl_ll_tv4 = (TextView) this
				.findViewById(R.id.focusonehour_top_rl_ll_tv4);
		focusonehour_top_rl_ll_tv4.setText(String.valueOf(mRealtime));

		focusonehour_top_rl_ll_tv5 = (TextView) this
				.findViewById(R.id.focusonehour_top_rl_ll_tv5);
		focusonehour_top_rl_ll_tv3 = (CustomDigitalClock) this
				.findViewById(R.id.focusonehour_top_rl_ll_tv3);
		focousonehour_bottom_rl_ll_ib2 = (ImageButton) this
				.findViewById(R.id.focousonehour_bottom_rl_ll_ib2);
		focousonehour_bottom_rl_ll_ib2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPushTime++;
				focusonehour_top_rl_ll_tv5.setText("实际记录"
						+ String.valueOf(mPushTime) + "次");
				long nowTime = System.currentTimeMillis();
				// Example: with mRecordTime = T, a press before T + TD_TIME_PERIOD raises only
				// mPushTime. A later press raises both counters, moves mRecordTime to now and
				// writes one NORMAL row.
				if (nowTime > mRecordTime + TdMainActivity.TD_TIME_PERIOD) {
					mRecordTime = nowTime;
					mRealtime++;
					// 设置动画效果
					Animation mAnimationRight = AnimationUtils.loadAnimation(
							TdOnehourActivity.this, R.anim.scale);
					focusonehour_top_rl_ll_tv4.setAnimation(mAnimationRight);
					focusonehour_top_rl_ll_tv4.setText(String.valueOf(mRealtime));

					if (myStartAsyncTask != null
							&& myStartAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						myStartAsyncTask.cancel(true);
					}
					myStartAsyncTask = new StartAsynTask();
					// 记录一次胎动
					myStartAsyncTask
							.execute(TdMainActivity.TD_STATE_NORMAL);
				}
			}
		});
		initStarttime();
		focousonehour_bottom_rl_ll_ib3 = (ImageButton) this
				.findViewById(R.id.focousonehour_bottom_rl_ll_ib3);
		focousonehour_bottom_rl_ll_ib3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				finishSyncTask();
			}
		});
		// The clock stops 100 ms before the full hour. timeEnd then hides the count and back
		// buttons and shows ib3, so no press can add to the counts after the hour.
		focusonehour_top_rl_ll_tv3.setEndTime(nowtime
				+ TdMainActivity.TD_HOUR_PERIOD - 100);
		focusonehour_top_rl_ll_tv3.setClockListener(new CustomDigitalClock.ClockListener() {

			@Override
			public void timeEnd() {
				focousonehour_bottom_rl_ll_ib3.setVisibility(View.VISIBLE);
				focousonehour_bottom_rl_ll_ib2.setVisibility(View.GONE);
				focousonehour_bottom_rl_ll_ib1.setVisibility(View.GONE);
			}

		});
	}

	private void initStarttime() {
		String stringTime = CommonUtil.LongTime2StringTime(
				"yyyy-MM-dd HH:mm:ss", nowtime);
		stringTime = stringTime.substring(11, 16);
		focusonehour_top_rl_ll_tv2.setText("开始时间：" + stringTime);
	}

	@Override
	public void onBackPressed() {
		if (nowtime + TdMainActivity.TD_HOUR_PERIOD > System
				.currentTimeMillis()) {
			if (mPushTime != 0) {
				UiConfig.setmIsFocusOneHour(false);
			}
		}
		finishSyncTask();
		// Only Back returns result code 999002 to the caller; the two buttons finish without
		// setting a result.
		setResult(999002);
		finish();
	}

	/**
	 * Cancels a running task, then writes an END row; each exit route calls this exactly once.
	 */
	private void finishSyncTask() {
		if (myStartAsyncTask != null
				&& myStartAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			myStartAsyncTask.cancel(true);
		}
		myStartAsyncTask = new StartAsynTask();
		// 结束一小时监测
		myStartAsyncTask.execute(TdMainActivity.TD_STATE_END);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong(STARTTIME, nowtime);
		outState.putInt(TIME, mPushTime);
		outState.putInt(REALTIME, mRealtime);
		outState.putLong(RECORDTIME, mRecordTime);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onStart and repeats the counter and clock restore done in onCreate. It reads
		// the saved start only into a local, so nowtime keeps the value onCreate gave it.
		if (savedInstanceState != null) {
			long startTime = savedInstanceState.getLong(STARTTIME);
			mPushTime = savedInstanceState.getInt(TIME);
			focusonehour_top_rl_ll_tv5
					.setText("实际记录" + String.valueOf(mPushTime) + "次");
			mRealtime = savedInstanceState.getInt(REALTIME);
			focusonehour_top_rl_ll_tv4.setText(String.valueOf(mRealtime));
			mRecordTime = savedInstanceState.getLong(RECORDTIME);
			if (TdMainActivity.TD_HOUR_PERIOD + startTime > System
					.currentTimeMillis()) {
				focusonehour_top_rl_ll_tv3
						.setEndTime(TdMainActivity.TD_HOUR_PERIOD + startTime);
				String stringTime1 = CommonUtil.LongTime2StringTime(
						"yyyy-MM-dd HH:mm:ss", startTime);

				stringTime1 = stringTime1.substring(11, 16);

				focusonehour_top_rl_ll_tv2.setText("开始时间：" + stringTime1);
			} else {
				focusonehour_top_rl_ll_tv3.setEndTime(0);
			}
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * An inner class, so doInBackground reads and writes the activity's mRecordTime and startTimeL
	 * from the background thread. onPreExecute and onPostExecute do nothing, so the returned code
	 * is never used.
	 */
	class StartAsynTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			if (isCancelled()) {

			}
		}

		@Override
		protected void onPostExecute(Integer result) {

		}

		@Override
		protected Integer doInBackground(Integer... params) {
			if (params[0] == TdMainActivity.TD_STATE_START) {
				mRecordTime = ProviderUtil.getLastTdTime(getContentResolver());
				startTimeL = System.currentTimeMillis();
			}
			int result = params[0];
			boolean isSync = true;
			// START and END rows are stored with sync flag 0. Every other state is stored with 1
			// and also refreshes UiConfig's last record time.
			if (params[0] == TdMainActivity.TD_STATE_START
					|| params[0] == TdMainActivity.TD_STATE_END) {
				isSync = false;
			} else {
				UiConfig.setLastTdTime(System.currentTimeMillis());
				isSync = true;
			}

			try {
				long endTimeL = System.currentTimeMillis();

				if (params[0] == TdMainActivity.TD_STATE_END) {
					// Example: for a session started at 10:00, an END at 11:07 is stored as 11:00
					// (start plus hourTimeInMillis), while an END at 10:40 keeps 10:40. When
					// startTimeL is 0 the difference always exceeds an hour, so the current time
					// is stored.
					if (System.currentTimeMillis() - startTimeL >= CommonUtil.hourTimeInMillis) {
						if (startTimeL == 0) {
							endTimeL = System.currentTimeMillis();
						} else {
							endTimeL = startTimeL + CommonUtil.hourTimeInMillis;
						}
					}
				}
				TdInfo info = new TdInfo(UserConfig.getUserData()
						.getAddingId(), String.valueOf(endTimeL),
						TdMainActivity.TD_TYPE_ONEHOUR, isSync ? 1 : 0, 0, params[0]);
				ProviderUtil.addTdInfo(getContentResolver(), info);

				UserConfig.getUserData().setLastLocalModifyTimeTd(
						System.currentTimeMillis());
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while building or inserting the row is printed and replaced by code
				// 20106.
				result = 20106;
			}
			return result;
		}

	}

}
