/*
 * Shows the current user's nearest upcoming prenatal checkup date, lets the user pick a date to
 * add a checkup or move the displayed one, and opens per-checkup detail and list screens. A
 * CursorLoader reads this user's records from the content provider. Each load picks the earliest
 * date that falls between today and two weeks past the due date, then shows it and schedules an
 * alarm for it. Database writes run on worker threads and report back through a main-thread
 * Handler. Every write stamps a local modify time, which the cloud sync hooks compare with the
 * last sync time.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.CjrlData;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.PopupWindowCompact;
import com.selvebex.pregnantarticles.views.StyledDatePicker;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 产检日历
 */
public class CjrlMainActivity extends BaseToolsActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Message codes sent from the insert thread: a -1 insert result produces MSG_ADD_ERROR, and
	 * any other result produces MSG_ADD_OK.
	 */
	private static final int MSG_ADD_ERROR = 10011;
	private static final int MSG_ADD_OK = 10012;

	private CursorLoader mCursorLoader;
	private MyClickListener listener;//点击事件监听
	private StyledDatePicker datePicker;
	private LoaderManager mLoaderManager = null;//添加数据库记录相关
	private AlertDialog mDialog;//自定义dialog（对话框）
	private PopupWindow dateWindow;
	private TextView cjrl_mynextcj_tv;//下次产检时间
	private LinearLayout cjrl_main_ly;
	private RelativeLayout cjrl_mynextcj_rl;
	private CjrlData cjrlData;
	/**
	 * Holds the record shown by the last load. When it is non-null, confirming a date updates that
	 * record instead of inserting a new one. Opening any other screen from this one resets it to
	 * null.
	 */
	private CjrlData tempCjrlData;
	//两周的毫秒数
	public static long twoWeekTimeInMillis = 1209600000L;
	//二十个两周的毫秒数
	public static long duedateTimeInMillis = twoWeekTimeInMillis * 20;
	//接收线程发来的消息
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The Handler is built with no looper argument, so it runs on the thread that creates
			// the activity; that lets it show a toast or call forceLoad after the worker thread
			// finishes.
			switch(msg.what){
				case MSG_ADD_ERROR:
					ToastUtils.showMyToastCenter(CjrlMainActivity.this, "已有改日产检提醒,不可重复添加!");
				break;
				case MSG_ADD_OK:
					mCursorLoader.forceLoad();
				break;
				default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjrl_main);
		//使用umeng进行事件统计
		MobclickAgent.onEvent(this, "chanjianrili");

		initViews();
		initDialog();
		//这里创建CursorLoader加入到队列中，根据我们要求的日期提取需要的信息。
		mLoaderManager = getLoaderManager();
		// initLoader calls onCreateLoader on the first run, which already assigns mCursorLoader;
		// the cast stores that same loader again.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}

	private void initDialog(){
		mDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.WhiteDialog)).create();
		// The dialog cannot be cancelled by back or by tapping outside it, so it closes only
		// through its single positive button.
		mDialog.setCancelable(false);
		mDialog.setTitle("亲爱的");
		mDialog.setMessage("您有一个距离现在更近的产检日期，我们将显示最近的日期！");
		mDialog.setButton(AlertDialog.BUTTON_POSITIVE, "好的", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void initViews() {
		listener = new MyClickListener();
		//设置 标题
		TextView tools_title_tv = (TextView)findViewById(R.id.tools_title_tv);
		String titlePreFix = getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix + getString(R.string.assistants_chanjianrili_tv));
		//添加返回 和 添加到主页 事件
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		ImageButton tools_addtomain_ib = (ImageButton)findViewById(R.id.tools_addtomain_ib);
		tools_addtomain_ib.setOnClickListener(listener);
		// The id 100005 is passed to initTitleButton, isFirst and addTool, so all three refer to
		// the same entry.
		initTitleButton(100005, tools_addtomain_ib);

		cjrl_main_ly = (LinearLayout)findViewById(R.id.cjrl_main_ly);
		cjrl_mynextcj_tv = (TextView)findViewById(R.id.cjrl_mynextcj_tv);
		cjrl_mynextcj_rl = (RelativeLayout)findViewById(R.id.cjrl_mynextcj_rl);
		cjrl_mynextcj_rl.setOnClickListener(listener);
		findViewById(R.id.cjrl_mycj_tv).setOnClickListener(listener);
		//添加11个按钮点击
		findViewById(R.id.cjrl_1cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_2cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_3cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_4cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_5cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_6cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_7cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_8cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_9cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_10cj_tv).setOnClickListener(listener);
		findViewById(R.id.cjrl_11cj_tv).setOnClickListener(listener);
		isFirst(100005, cjrl_main_ly);
		//初始化popup弹出ui
		initPop();
	}

	private void initPop() {
		View popView = View.inflate(this, R.layout.cjrl_pop, null);
		dateWindow = new PopupWindowCompact(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dateWindow.setAnimationStyle(R.style.AddingTheme_Animation_BottomPopUpWindow);
		datePicker = (StyledDatePicker)popView.findViewById(R.id.date_picker);
		ImageButton confirmBtn = (ImageButton)datePicker.findViewById(R.id.confirm_ib);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			// Kept as a field of the listener rather than a local so that the worker Runnables
			// started below can read the chosen time.
			private long timeL;

			@Override
			public void onClick(View v) {
				String time = datePicker.getTimeString();
				//转换时间，以确定能否添加
				timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", time);
				// The upper bound is the due date plus two weeks (1,209,600,000 ms = 14 ×
				// 86,400,000). With due date D, a pick of D+13 days is accepted and D+14 days is
				// rejected.
				long dueTimeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getDuedateString()) + twoWeekTimeInMillis;

				// A date is rejected if it is before the start of today or at or after the upper
				// bound. The inner test chooses the message: a date earlier than the start of
				// tomorrow gets error_b, and any other rejected date gets the due-date error.
				if(CommonUtil.getToadyLongTime() > timeL || timeL >= dueTimeL){
					if(timeL < (CommonUtil.getToadyLongTime() + CommonUtil.dayTimeInMillis)){
						ToastUtils.showMyToastCenter(getApplicationContext(), getString(R.string.cjrl_duedate_error_b));
					}else{
						ToastUtils.showMyToastCenter(getApplicationContext(), getString(R.string.cjrl_duedate_error));
					}
					return;
				}
				//在数据库中添加一个记录,使用线程异步
				if(tempCjrlData == null){
					new Thread(new Runnable() {

						@Override
						public void run() {
							ContentResolver contentResolver = CjrlMainActivity.this.getContentResolver();
							// The record is keyed by the user's adding id and stores the chosen
							// time as a millisecond string.
							long result = ProviderUtil.addCjrlData(contentResolver, new CjrlData(UserConfig.getUserData().getAddingId(), String.valueOf(timeL)));
							//通过判断返回数据来让handler更新产检列表信息
							if(result == -1L){
								handler.sendEmptyMessage(MSG_ADD_ERROR);
							}else{
								handler.sendEmptyMessage(MSG_ADD_OK);
							}
						}
					}).start();
				}else{//更新数据库
					new Thread(new Runnable() {

						@Override
						public void run() {
							ContentResolver contentResolver = CjrlMainActivity.this.getContentResolver();
							// The in-memory record gets the new time as well, so onLoadFinished
							// can compare the freshly loaded nearest date against it.
							tempCjrlData.setTime(String.valueOf(timeL));
							ContentValues contentValues = new ContentValues();
							contentValues.put("time", String.valueOf(timeL));
							// Only the time column is written, addressed by the record's id.
							ProviderUtil.updateCjrlDataFalse(contentResolver, String.valueOf(tempCjrlData.getId()), contentValues);
						}
					}).start();
				}
				// Stamping the local modify time makes isLocalDataLaterThanCloud return true on
				// the next resume.
				UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
				dateWindow.dismiss();
				//添加和更新完需要提醒cursor更新数据
				if(mCursorLoader != null){
					// The worker thread is only started at this point, so this reload is not
					// ordered after the write. The insert path reloads again through MSG_ADD_OK.
					mCursorLoader.forceLoad();
				}
			}
		});
		ImageButton cancelBtn = (ImageButton)datePicker.findViewById(R.id.cancel_ib);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateWindow.dismiss();
			}
		});
	}

	/**
	 * A single listener serves the title buttons, the next-checkup row, the list entry and the
	 * eleven checkup items. The items share one detail activity and are told apart only by the
	 * intent action.
	 */
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CjrlMainActivity.this, CjrlDetailActivity.class);
			switch(v.getId()){
				case R.id.cjrl_mynextcj_rl:
					// Shows the full-screen date popup. Whether confirming inserts or updates
					// depends on tempCjrlData at that moment.
					dateWindow.showAtLocation(cjrl_main_ly, Gravity.NO_GRAVITY, 0, 0);
				break;
				case R.id.cjrl_mycj_tv:
					// Clearing this before leaving makes the next date confirmation insert rather
					// than update.
					tempCjrlData = null;
					startActivity(new Intent(CjrlMainActivity.this, CjrlMyListActivity.class));
				break;
				case R.id.cjrl_1cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_1WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_2cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_2WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_3cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_3WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_4cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_4WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_5cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_5WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_6cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_6WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_7cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_7WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_8cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_8WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_9cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_9WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_10cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_10WEEK");
					startActivity(intent);
				break;
				case R.id.cjrl_11cj_tv:
					tempCjrlData = null;
					intent.setAction("com.selvebex.pregnantarticles.CJRL_ACTION_11WEEK");
					startActivity(intent);
				break;
				case R.id.tools_back_ib:
					onBackPressed();
				break;
				case R.id.tools_addtomain_ib:
					addTool(100005);
				break;
			}
		}

	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		//通过uuid找到该用户的数据
		String where = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());
		// Queries the provider's Cjrl URI filtered by the user's adding id, with no projection or
		// sort order, so getFirstCjrlData does the ordering.
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.CjrlColumns.CONTENT_URI);
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if(data.getCount() > 0){
			ArrayList<CjrlData> cjrlDatas = CjrlData.getDataListFromCursor(data);
			//选出今天以后最近的一天进行显示
			if(cjrlDatas.size() > 0){
				cjrlData = getFirstCjrlData(cjrlDatas);
			}
			if(cjrlData != null){
				// The dialog appears when the nearest date now loaded is earlier than the time of
				// the record shown or edited before. For example, if the shown record is moved to
				// 30 days from today while another record sits at 10 days, the 10-day record is
				// displayed and the dialog explains the switch.
				if(tempCjrlData != null && Long.valueOf(cjrlData.getTime()) < Long.valueOf(tempCjrlData.getTime())){
					mDialog.show();
				}
				cjrl_mynextcj_tv.setText(getString(R.string.cjrl_next_tv) + CommonUtil.LongTime2StringTime("yyyy-MM-dd", Long.valueOf(cjrlData.getTime())));
				//进行设置提醒
				CommonUtil.cancelAlarm(getApplicationContext());
				// cancelAlarm is called before setAlarm, so the alarm follows the date that is
				// currently displayed.
				CommonUtil.setAlarm(getApplicationContext(), Long.valueOf(cjrlData.getTime()));
				// The displayed record becomes the edit target for the next confirmation. cjrlData
				// is cleared so that a later load with an empty list falls through to the prompt
				// text.
				tempCjrlData = cjrlData;
				cjrlData = null;
			}else{
				cjrl_mynextcj_tv.setText(getString(R.string.cjrl_setcjrl_tv));
			}
		}else{
			cjrl_mynextcj_tv.setText(getString(R.string.cjrl_setcjrl_tv));
		}
	}

	/**
	 * Returns the record with the smallest time in the range [today, due date + two weeks), or
	 * null when no record falls in that range.
	 */
	private CjrlData getFirstCjrlData(ArrayList<CjrlData> cjrlDatas) {
		int index = -1;
		long min_value = -1;
		long value;
		boolean isfirst = true;
		for(int i = 0; i < cjrlDatas.size(); i++){
			CjrlData cjrlData = cjrlDatas.get(i);
			value = Long.valueOf(cjrlData.getTime());
			// The window matches the check in the confirm button, so any date that can be saved
			// can also be displayed.
			if(value >= CommonUtil.getToadyLongTime() && value < (CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getDuedateString()) + twoWeekTimeInMillis)){
				if(isfirst){
					isfirst = false;
					index = i;
					min_value = value;
				}
				// The comparison is strict, so when two records have equal times the earlier index
				// in the list is kept.
				if(value < min_value){
					min_value = value;
					index = i;
				}
			}
		}
		// An index of -1 means no record passed the range test, for example when every record is
		// in the past.
		if(index < 0){
			return null;
		}else{
			return cjrlDatas.get(index);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {

	}
	@Override
	protected void onDestroy() {
		// Any popup or dialog that is still showing is dismissed before the activity goes away.
		if(dateWindow != null && dateWindow.isShowing()){
			dateWindow.dismiss();
		}
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The data is queried again on every resume. This also runs onLoadFinished again, which
		// resets tempCjrlData to the nearest record.
		if(mCursorLoader != null){
			mCursorLoader.forceLoad();
		}
		// Sync is requested only while the service is bound and the local data is newer than the
		// cloud copy.
		if(isServiceBind() && isLocalDataLaterThanCloud()){
			onDataOutOfSync();
		}
	}

	@Override
	protected int getCloudSyncId() {
		return 10003;
	}

	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// A last sync time of 0 means the data has never been synced, so it counts as out of sync
		// even if it was never modified locally.
		return UserConfig.getUserData().getLastCloudSyncTimeCjrl() == 0 || UserConfig.getUserData().getLastLocalModifyTimeCjrl() > UserConfig.getUserData().getLastCloudSyncTimeCjrl();
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// The reload happens only for this screen's own sync id, which is the same 10003 returned
		// by getCloudSyncId.
		if(mCursorLoader != null && cloudSyncId == 10003){
			mCursorLoader.forceLoad();
		}
	}

}
