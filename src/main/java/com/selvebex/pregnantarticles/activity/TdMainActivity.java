/*
 * Shows one day's tap records from a content provider, lets the user step between days, record a
 * new tap at most once per five minutes, and open a one-hour session screen. The day bounds live
 * in startTimeL and endTimeL; each navigation or write updates them and restarts loader 0, whose
 * onCreateLoader builds its query from those fields and the current user id. onLoadFinished
 * filters and deduplicates the rows, then fills in the total, the summary figures, the hourly
 * chart and the list of one-hour sessions. New taps are written on a worker thread, which then
 * marks local data as modified and reloads on the UI thread. When a cloud sync for this screen
 * finishes, the loader is forced to load again.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.ChartView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;

public class TdMainActivity extends BaseToolsActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {
	private LoaderManager mLoaderManager = null;
	private CursorLoader mCursorLoader;

	/**
	 * Request code for TdOnehourActivity; onActivityResult matches only on it, so any result from
	 * that screen reloads the day returned by getToadyLongTime.
	 */
	public static final int requestCode = 999001;
	public static final int resultCode = 999002;

	private RelativeLayout td_mian_rl;

	private ScrollView td_sc;

	private TextView td_date_tv, td_count_tv, td_tuisuan_count_tv,
			td_pingjun_count_tv, td_max_time_tv, td_max_count_tv;
	private ImageButton td_date_prior_ib, td_date_posterior_ib,
			td_startrecord_btn;

	private RelativeLayout td_mian_norecord_ly;

	private MyClickListener listener;
	private ChartView td_kline_view;
	private ImageView td_not_enough_iv;
	private LinearLayout td_detail_rl;

	private ListView td_onehour_list;
	private TdAdapter adapter;
	ArrayList<TdInfo> oneHourInfos = new ArrayList<TdInfo>();

	public static final int TD_TYPE_NORMAL = 20101;
	public static final int TD_TYPE_ONEHOUR = 20102;

	public static final int TD_STATE_NORMAL = 20103;
	public static final int TD_STATE_START = 20104;
	public static final int TD_STATE_END = 20105;
	public static final int TD_STATE_ERROR = 20106;

	/**
	 * Minimum gap between two recorded taps, also used as the dedup window in onLoadFinished
	 * (300000 ms there).
	 */
	public static int TD_TIME_PERIOD = 1000 * 60 * 5; // 踢动间隔时间
	public static int TD_HOUR_PERIOD = 1000 * 60 * 60; // 最大胎动时间间隔
	/**
	 * One millisecond short of a day because SQL BETWEEN is inclusive; start + 86399999 stays
	 * inside the same day and never matches the next day's first millisecond.
	 */
	public static int TD_DAY_PERIOD = 1000 * 60 * 60 * 24 - 1; // 这一天的时间段

	/**
	 * Inclusive millisecond bounds of the day being shown; every handler that changes them must
	 * also call restartLoader so the query picks up the new range.
	 */
	private long startTimeL = 0, endTimeL = 0;

	private String startTime, endTime;
	/**
	 * Running sum of one-hour session values, carried across loop iterations from a START record
	 * to its matching END record.
	 */
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.td_main);
		MobclickAgent.onEvent(TdMainActivity.this, "taidong");
		initViews();
		startTimeL = CommonUtil.getToadyLongTime();
		// Sets the initial range before initLoader, because onCreateLoader reads these fields when
		// it builds the query.
		endTimeL = startTimeL + TD_DAY_PERIOD;

		mLoaderManager = getLoaderManager();
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);

	}

	private void initViews() {
		listener = new MyClickListener();

		td_sc = (ScrollView) findViewById(R.id.td_sc);

		
		((TextView) findViewById(R.id.tools_title_tv)).setText(getString(R.string.adding_mommy_prefix)
				+ getString(R.string.assistants_taidong_tv));
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		
		ImageButton tools_add_ib = (ImageButton) findViewById(R.id.tools_addtomain_ib);
		tools_add_ib.setOnClickListener(listener);
		// The same 100015 id is passed to isFirst and addTool below.
		initTitleButton(100015, tools_add_ib);
		td_mian_rl = (RelativeLayout) findViewById(R.id.td_mian_rl);
		td_date_tv = (TextView) findViewById(R.id.td_date_tv);
		td_count_tv = (TextView) findViewById(R.id.td_count_tv);

		td_date_prior_ib = (ImageButton) findViewById(R.id.td_date_prior_ib);
		td_date_prior_ib.setOnClickListener(listener);

		td_date_posterior_ib = (ImageButton) findViewById(R.id.td_date_posterior_ib);
		td_date_posterior_ib.setOnClickListener(listener);
		// The forward button starts disabled since the screen opens on the day from
		// getToadyLongTime; it is enabled only after stepping back.
		td_date_posterior_ib.setEnabled(false);

		td_mian_norecord_ly = (RelativeLayout) findViewById(R.id.td_mian_norecord_ly);

		td_kline_view = (ChartView) findViewById(R.id.td_kline_view);
		td_not_enough_iv = (ImageView) findViewById(R.id.td_not_enough_iv);
		td_detail_rl = (LinearLayout) findViewById(R.id.td_detail_rl);
		td_tuisuan_count_tv = (TextView) findViewById(R.id.td_tuisuan_count_tv);
		td_pingjun_count_tv = (TextView) findViewById(R.id.td_pingjun_count_tv);
		td_max_time_tv = (TextView) findViewById(R.id.td_max_time_tv);
		td_max_count_tv = (TextView) findViewById(R.id.td_max_count_tv);

		td_onehour_list = (ListView) findViewById(R.id.td_onehour_list);
		findViewById(R.id.td_mian_how_tv).setOnClickListener(listener);
		findViewById(R.id.td_onehour_btn).setOnClickListener(listener);
		td_startrecord_btn = (ImageButton) findViewById(R.id.td_startrecord_btn);
		td_startrecord_btn.setOnClickListener(listener);
		adapter = new TdAdapter();

		td_onehour_list.setAdapter(adapter);

		setValue(System.currentTimeMillis());

		// Waits for the first layout pass so isFirst gets a measured view; the listener removes
		// itself, so this runs only once.
		td_mian_rl.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						td_mian_rl.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						isFirst(100015, td_mian_rl);
					}
				});
	}

	/**
	 * Formats the given millis as yyyy-MM-dd and swaps dashes for slashes, e.g. 2020-03-05 is
	 * shown as 2020/03/05.
	 */
	private void setValue(long currentTimeMillis) {
		String dateString = CommonUtil.LongTime2StringTime("yyyy-MM-dd",
				currentTimeMillis).replaceAll("-", "/");
		td_date_tv.setText(dateString);
	}

	/**
	 * Backs the one-hour session list with oneHourInfos; onLoadFinished replaces that list and
	 * then calls notifyDataSetChanged.
	 */
	class TdAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return oneHourInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return oneHourInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from hashCode, so two equal-hashing items share an id.
			return oneHourInfos.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TdHolder holder;
			// Reuses recycled rows through the TdHolder tag and inflates a new row only when none
			// is given.
			if (convertView == null) {
				holder = new TdHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.td_listview_item, null);
				holder.oneHourTime = (TextView) convertView
						.findViewById(R.id.td_main_listitem_time);
				holder.oneHourCount = (TextView) convertView
						.findViewById(R.id.td_main_listitem_count);
				convertView.setTag(holder);
			} else {
				holder = (TdHolder) convertView.getTag();
			}
			holder.oneHourTime.setText(oneHourInfos.get(position).getTime());
			holder.oneHourCount.setText(String.valueOf(oneHourInfos
					.get(position).getValue())
					+ "次");
			return convertView;
		}

	}

	class TdHolder {
		TextView oneHourTime;
		TextView oneHourCount;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TdMainActivity.requestCode:
			startTimeL = CommonUtil.getToadyLongTime();
			endTimeL = startTimeL + TD_DAY_PERIOD;
			setValue(startTimeL);
			// Restarts rather than inits the loader so a fresh query with the reset range replaces
			// the cached cursor.
			mLoaderManager.restartLoader(0, null, this);
			break;
		}

	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			case R.id.td_date_prior_ib:
				// Steps back one day; there is no lower limit, so the user can go back as far as
				// they like.
				startTimeL = startTimeL - CommonUtil.dayTimeInMillis;
				endTimeL = startTimeL + TD_DAY_PERIOD;
				setValue(startTimeL);
				mLoaderManager.restartLoader(0, null, TdMainActivity.this);
				td_date_posterior_ib.setEnabled(true);
				break;
			case R.id.td_date_posterior_ib:

				// Forward is blocked once the shown start equals getToadyLongTime, so the range
				// never moves past that day.
				if (startTimeL == CommonUtil.getToadyLongTime()) {
					td_date_posterior_ib.setEnabled(false);

				} else {
					td_date_posterior_ib.setEnabled(true);
					startTimeL = startTimeL + CommonUtil.dayTimeInMillis;
					endTimeL = startTimeL + TD_DAY_PERIOD;
					setValue(startTimeL);
					mLoaderManager.restartLoader(0, null, TdMainActivity.this);
				}
				break;
			case R.id.td_onehour_btn:
				startActivityForResult(new Intent(TdMainActivity.this,
						TdOnehourActivity.class), TdMainActivity.requestCode);

				break;
			case R.id.td_startrecord_btn:
				startTimeL = CommonUtil.getToadyLongTime();
				endTimeL = startTimeL + TD_DAY_PERIOD;
				setValue(startTimeL);
				mLoaderManager.restartLoader(0, null, TdMainActivity.this);
				// Gate for new taps: the click still reloads the day, but a record is added only
				// if at least TD_TIME_PERIOD has passed since the last stored tap time; otherwise
				// only the custom toast is shown.
				if (System.currentTimeMillis() - UiConfig.getLastTdTime() >= TD_TIME_PERIOD) {
					Animation mAnimationRight = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.scale);
					td_count_tv.setAnimation(mAnimationRight);

					Runnable addRecordTask = new Runnable() {
						@Override
						public void run() {
							// Stores the gate time before the insert so that another click
							// arriving in the meantime is already rejected.
							UiConfig.setLastTdTime(System.currentTimeMillis());
							ProviderUtil.addTdInfo(
									getContentResolver(),
									new TdInfo(UserConfig.getUserData()
											.getAddingId(), String
											.valueOf(System.currentTimeMillis()),
											TD_TYPE_NORMAL, 1, 0, TD_STATE_NORMAL));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Marks local data as newer than the cloud, which makes
									// isLocalDataLaterThanCloud return true until the next sync.
									UserConfig.getUserData().setLastLocalModifyTimeTd(System.currentTimeMillis());
									onDataOutOfSync();
									mLoaderManager.restartLoader(0, null, TdMainActivity.this); // shows the tap just stored
								}
							});
						}
					};
					new Thread(addRecordTask).start();

				} else {
					View view = View.inflate(getApplicationContext(),
							R.layout.toast, null);
					Context applicationContext = getApplicationContext();
					Toast toast = new Toast(applicationContext);
					toast.setGravity(Gravity.BOTTOM, 0, 230);
					toast.setView(view);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();

				}
				break;
			case R.id.td_mian_how_tv:
				startActivity(new Intent(TdMainActivity.this, HowtoRecordActivity.class));
				break;
			case R.id.tools_addtomain_ib:
				addTool(100015);
				break;

			default:
				break;
			}

		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selection is built by string concatenation from the range and the adding id; BETWEEN
		// includes both ends, e.g. start 1000 and end 1000 + 86399999 cover exactly one day.
		String selectString = "(" + "time" + " between "
				+ String.valueOf(startTimeL) + " and "
				+ String.valueOf(endTimeL) + ")" + " AND "
				+ "(" + "uuid" + " = "
				+ UserConfig.getUserData().getAddingId() + ")";
		mCursorLoader = new CursorLoader(getApplicationContext(),
				Provider.TdColumns.CONTENT_URI,
				new String[] { "uuid", "time", "type", "value", "timezone", "state" },
				selectString, null, "time" + " asc");
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
		// Any rows at all switch the screen to the data view; it can still fall back to the empty
		// view below if no normal records survive the filtering.
		if (arg1.getCount() > 0) {
			td_startrecord_btn.setImageResource(R.drawable.td_addone_btn);
			td_mian_norecord_ly.setVisibility(View.GONE);
			td_sc.setVisibility(View.VISIBLE);
			ArrayList<TdInfo> infos = new ArrayList<TdInfo>();
			ArrayList<TdInfo> tempHourInfos = new ArrayList<TdInfo>();
			ArrayList<TdInfo> allInfos ;
			int totalCount = 0;
			ArrayList<TdInfo> allInfosTemp = TdInfo.getDataListFromCursor(arg1);
			// Walks from the newest record back and stores the time of the latest normal record
			// with a positive value unless a later time is stored, so the five-minute tap gate
			// survives restarts and showing an earlier day.
			for (int i = allInfosTemp.size()-1; i >= 0; i--) {
				TdInfo info = allInfosTemp.get(i);
				if (info.getState() == TD_STATE_NORMAL && info.getValue() > 0) {
					UiConfig.setLastTdTime(Math.max(UiConfig.getLastTdTime(), Long.valueOf(info.getTime())));
					break;
				}
			}
			allInfos=new ArrayList<TdInfo>();
			ArrayList<Integer> index=new ArrayList<Integer>();
			// Collects the indexes of normal-type records with value 0, which are dropped before
			// counting.
			for (int i = 0; i < allInfosTemp.size(); i++) {
				TdInfo infoI = allInfosTemp.get(i);
				if (infoI.getType() == TD_TYPE_NORMAL && infoI.getValue() == 0) {
					index.add(i);
				}
			}
			if(!index.isEmpty()){
				// Removes from the highest index down so that earlier indexes stay valid; e.g.
				// removing [1, 3] in that order would shift the second target.
				for (int i = index.size() - 1; i >= 0; i--) {
					int removeIndex = index.get(i);
					allInfosTemp.remove(removeIndex);
				}
			}

			// Drops a record when any later qualifying record is under 5 minutes away, keeping the
			// later one. For example, 10:00, 10:03 and 10:09 keep 10:03 and 10:09, because only
			// 10:00 has a later record within 5 minutes. START and END records and values of 0 are
			// never dropped and never cause a drop.
			for (int i = 0; i < allInfosTemp.size(); i++) {
				boolean flag = false;
				TdInfo infoI = allInfosTemp.get(i);

				// 去除重复时间段记录
				if (infoI.getState() != TD_STATE_START
						&& infoI.getState() != TD_STATE_END
						&& infoI.getValue() > 0) {
					if (i + 1 < allInfosTemp.size()) {
						for (int j = i + 1; j < allInfosTemp.size(); j++) {
							TdInfo infoJ = allInfosTemp.get(j);
							if (infoJ.getState() != TD_STATE_START
									&& infoJ.getState() != TD_STATE_END
									&& infoJ.getValue() > 0) {
								long timeI = Long.valueOf(infoI.getTime());
								long timeJ = Long.valueOf(infoJ.getTime());
								// 如果两个记录间的时间间隔小于5min
								if (Math.abs(timeI - timeJ) < 300000L
										|| timeI == timeJ) {
									flag = true;
									break;
								}
							}
						}
					}
				}
				if(!flag){
					allInfos.add(infoI);
				}
			}
			// The total adds every kept record, session records included, while only normal-state
			// records feed the stats and chart, and only one-hour-type records feed the session
			// list.
			for (TdInfo info : allInfos) {
				totalCount += info.getValue();
				if (info.getState() == TD_STATE_NORMAL) {
					infos.add(info);
				}
				if (info.getType() == TD_TYPE_ONEHOUR) {
					tempHourInfos.add(info);
				}
			}
			td_count_tv.setText(String.valueOf(totalCount));
			if (!infos.isEmpty()) {
				// Stats appear only when the earliest normal record is at least TD_HOUR_PERIOD
				// old, measured from now, even when an earlier day is being viewed.
				if (System.currentTimeMillis() - Long.valueOf(infos.get(0).getTime()) >= TD_HOUR_PERIOD) {
					td_not_enough_iv.setVisibility(View.GONE);
					td_detail_rl.setVisibility(View.VISIBLE);
					ArrayList<TdInfo> maxTdInfos = CommonUtil.getMaxTdInfo(
							infos, true);
					CommonUtil.clearMaxTdInfo();
					if (maxTdInfos != null && !maxTdInfos.isEmpty()) {
						int maxCount = 0;
						for (int i = 0; i < maxTdInfos.size(); i++) {
							maxCount += maxTdInfos.get(i).getValue();
						}
						// The sum is split evenly over the max records and the shown estimate is
						// 12 times that. For example, values 4, 3 and 2 give 9 / 3 = 3 and an
						// estimate of 36; integer division truncates before floor.
						int averageCount = (int) Math.floor(maxCount
								/ maxTdInfos.size());
						td_tuisuan_count_tv.setText(String
								.valueOf(averageCount * 12));
						td_pingjun_count_tv
								.setText(String.valueOf(averageCount));
						// The peak time and count shown both come from the first entry returned by
						// getMaxTdInfo.
						td_max_time_tv.setText(maxTdInfos.get(0).getTime());
						td_max_count_tv.setText(maxTdInfos.get(0).getValue()
								+ "次");
					} else {
						td_not_enough_iv.setVisibility(View.VISIBLE);
						td_detail_rl.setVisibility(View.GONE);
					}
				} else {
					td_not_enough_iv.setVisibility(View.VISIBLE);
					td_detail_rl.setVisibility(View.GONE);
				}

			} else {
				td_startrecord_btn.setImageResource(R.drawable.td_startrecord_btn);
				td_mian_norecord_ly.setVisibility(View.VISIBLE);
				td_sc.setVisibility(View.GONE);
			}

			try {
				// The chart receives the hourly grouping of normal-state records; a ParseException
				// only skips the chart update, and the rest of the screen still refreshes.
				ArrayList<TdInfo> hourInfos = CommonUtil.TdInfo2HourInfos(infos);
				td_kline_view.setData(hourInfos);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			oneHourInfos = new ArrayList<TdInfo>();
			// Pairs session records in time order: START resets count to its value, values between
			// add to it, and END adds its own value and turns the END record into one row labeled
			// start-end in HH:mm. Sessions that total 0 are left out.
			for (int i = 0; i < tempHourInfos.size(); i++) {
				TdInfo info = tempHourInfos.get(i);
				if (info.getState() == TD_STATE_START) {
					startTime = info.getTime();
					count = info.getValue();
				} else if (info.getState() == TD_STATE_END) {
					endTime = info.getTime();
					count += info.getValue();
					// An empty or "null" start or end makes both labels format time 0, which keeps
					// Long.valueOf from throwing on those strings.
					if (TextUtils.isEmpty(startTime)
							|| TextUtils.isEmpty(endTime)
							|| startTime.equalsIgnoreCase("null")
							|| endTime.equalsIgnoreCase("null")) {
						startTime = "0";
						endTime = "0";
					}
					info.setTime(CommonUtil.LongTime2StringTime("HH:mm",
							Long.valueOf(startTime).longValue())
							+ "-"
							+ CommonUtil.LongTime2StringTime("HH:mm",
									Long.valueOf(endTime).longValue()));
					info.setValue(count);
					if (count > 0) {
						oneHourInfos.add(info);
					}
				} else {
					count += info.getValue();
				}

			}
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) td_onehour_list.getLayoutParams();
			// Sets the list height to rows times the item height dimension, e.g. 3 rows at 48 px
			// give 144 px, and 0 when there are no sessions.
			lp.height = oneHourInfos.size()
					* getResources().getDimensionPixelSize(
							R.dimen.details_listitem_height);
			adapter.notifyDataSetChanged();
			// Scrolls back to the top after each load, since the content height may have changed.
			td_sc.fullScroll(ScrollView.FOCUS_UP);
		} else {
			td_startrecord_btn.setImageResource(R.drawable.td_startrecord_btn);
			td_mian_norecord_ly.setVisibility(View.VISIBLE);
			td_sc.setVisibility(View.GONE);
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getCloudSyncId() {
		return 10004;
	}

	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// Local data counts as newer when it was never synced (sync time 0) or was changed after
		// the last sync.
		return UserConfig.getUserData().getLastCloudSyncTimeTd() == 0
				|| UserConfig.getUserData().getLastLocalModifyTimeTd() > UserConfig.getUserData().getLastCloudSyncTimeTd() ;
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// Reloads only for this screen's own sync id, the same value returned by getCloudSyncId,
		// and only once a loader exists.
		if (mCursorLoader != null && cloudSyncId == 10004) {
			mCursorLoader.forceLoad();
		}
	}

}
