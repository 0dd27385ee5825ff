/*
 * Lists the current user's saved check-up dates and lets the user add or delete them. A
 * CursorLoader queries the provider for rows matching the user's adding id, and onLoadFinished
 * turns them into a sorted list of CjrlData that the inner adapter renders. onLoadFinished also
 * re-arms the single reminder alarm. Adding goes through a date-picker popup: a background thread
 * inserts the row and posts to the main-thread handler, which either shows a duplicate warning or
 * forces a reload. The edit toggle in the header flips deleteVisible, which decides whether each
 * row shows its delete button.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 产检日记 我的产检日记 列表
 * 
 */
public class CjrlMyListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>{

	/**
	 * Assigned in onCreate before any loader callback can run.
	 */
	private LoaderManager mLoaderManager = null;
	
	private RelativeLayout cjrl_empty_rl;
	
	private ListView cjrl_mylist_list;
	
	private CjrlMylistAdapter adapter;
	
	private CursorLoader mCursorLoader;
	
	/**
	 * Replaced with a new list on each non-empty load. The adapter reads this field on every call,
	 * so it always sees the latest list.
	 */
	private ArrayList<CjrlData> cjrlDatas = new ArrayList<CjrlData>();
	
	/**
	 * Delete-button mode shared by the header toggle, the add button and getView.
	 */
	private boolean deleteVisible = false;
	
	private RelativeLayout cjrl_mylist_main_rl;
	
	private StyledDatePicker datePicker;
	
	private PopupWindow dateWindow;
	
	private MyClickListener listener;
	
	private TextView tools_right_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cjrl_mylist);
		
		initViews();
		// The popup must exist before the add button can be tapped, because that click calls
		// showAtLocation on it.
		initPop();
		mLoaderManager = getLoaderManager();
		// Loader id 0 is the only loader here; initLoader calls onCreateLoader the first time it
		// runs.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}
	
	private void initViews(){
		listener=new MyClickListener();
		cjrl_mylist_main_rl = (RelativeLayout) findViewById(R.id.cjrl_mylist_main_rl);
		TextView  tools_title_tv = (TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.cjrl_my_tv));
		tools_right_tv = (TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
		tools_right_tv.setOnClickListener(listener);
		
		View tools_back_ib = findViewById(R.id.tools_back_ib);
		tools_back_ib.setOnClickListener(listener);
		
		cjrl_empty_rl = (RelativeLayout) findViewById(R.id.cjrl_empty_rl);
		cjrl_mylist_list = (ListView) findViewById(R.id.cjrl_mylist_list);
		View add_ib = findViewById(R.id.cjrl_add_bottom_ib);
		add_ib.setOnClickListener(listener);
		
		adapter = new CjrlMylistAdapter();
		cjrl_mylist_list.setAdapter(adapter);
	}
	
	private void initPop(){
		View popView = View.inflate(this, R.layout.cjrl_pop, null);
		dateWindow = new PopupWindowCompact(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dateWindow.setAnimationStyle(R.style.AddingTheme_Animation_BottomPopUpWindow);
		
		datePicker = (StyledDatePicker) popView.findViewById(R.id.date_picker); 
        ImageButton confirmBtn = (ImageButton)datePicker.findViewById(R.id.confirm_ib);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
        	private long timeL;
			@Override
			public void onClick(View v) {
				String time = datePicker.getTimeString();
				// The picked date and the due date are both parsed with the same "yyyy-MM-dd"
				// pattern, so they are compared on the same scale.
				timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", time);
				long dueTimeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getDuedateString());
				// Accepts a date from dueTimeL minus duedateTimeInMillis (inclusive) up to
				// dueTimeL plus twoWeekTimeInMillis (exclusive). Any other date only shows the
				// error toast, and the popup stays open.
				if((dueTimeL-CjrlMainActivity.duedateTimeInMillis<=timeL)&&(timeL<CjrlMainActivity.twoWeekTimeInMillis+dueTimeL)){
					// The insert runs off the UI thread. The result goes back through the handler,
					// so the toast or the reload runs on the main thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ContentResolver contentResolver = getContentResolver();
							// addCjrlData returning -1 is treated as a duplicate date and sends
							// 10011. Any other value sends 10012, which triggers a reload.
							if(ProviderUtil.addCjrlData(contentResolver, new CjrlData(UserConfig.getUserData().getAddingId(), String.valueOf(timeL)))==-1){
								handler.sendEmptyMessage(10011);
							}else {
								handler.sendEmptyMessage(10012);
							}
						}
					}).start();
					// Set on the main thread as soon as the date passes the range check, before
					// the background insert has finished.
					UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
					dateWindow.dismiss();
				}else {
					ToastUtils.showMyToastCenter(getApplicationContext(),getString(R.string.cjrl_duedate_error));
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

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The id is appended as a bare number, so id 7 gives the selection "uuid = 7".
		String where = "uuid = " + String.valueOf(UserConfig.getUserData().getAddingId());
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.CjrlColumns.CONTENT_URI);
		mCursorLoader.setSelection(where);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if(data.getCount()>0){
			cjrl_empty_rl.setVisibility(View.GONE);
			cjrl_mylist_list.setVisibility(View.VISIBLE);
			cjrlDatas = new ArrayList<CjrlData>();
			// Rewinds to before the first row so the moveToNext loop starts at row 0, even if the
			// cursor was read before.
			data.moveToPosition(-1);
			while (data.moveToNext()) {
				int id = data.getInt(data.getColumnIndex("_id"));
				int uuid = data.getInt(data.getColumnIndex("uuid"));
				String time = data.getString(data.getColumnIndex("time"));
				cjrlDatas.add(new CjrlData(id,uuid,time));
			}
			//排序
			Collections.sort(cjrlDatas, new CommonUtil.SortByTime());
			adapter.notifyDataSetChanged();
			
			CjrlData cjrlData = null;
			for (int i = 0; i < cjrlDatas.size(); i++) {
				long timeL = Long.valueOf(cjrlDatas.get(i).getTime());
				// Picks the first entry from tomorrow's start onward and before the due date.
				// Example: with sorted times yesterday, tomorrow and next week, and a due date
				// next month, tomorrow is picked. A time exactly at the due date is not picked.
				if(timeL>=CommonUtil.getToadyLongTime()+CommonUtil.dayTimeInMillis&&timeL<CommonUtil.StringTime2LongTime("yyyy-MM-dd", UserConfig.getUserData().getDuedateString())){//选中排序后第一个比今天晚、比预产期早的时间
					cjrlData = cjrlDatas.get(i);
					break;
				}
			}
			// Cancelled before re-arming, so at most one reminder alarm is set from this list, and
			// none if no entry qualifies.
			CommonUtil.cancelAlarm(getApplicationContext());//删去闹钟
			if(cjrlData!=null){
				long timeL = Long.valueOf(cjrlData.getTime());
				CommonUtil.setAlarm(getApplicationContext(),timeL);
			}
		} else {//没有数据
			CommonUtil.cancelAlarm(getApplicationContext());//删去闹钟
			// The list is hidden when empty, so the header label goes back to the edit text.
			tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
			cjrl_empty_rl.setVisibility(View.VISIBLE);
			cjrl_mylist_list.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	@Override
    protected void onStart() {
        super.onStart();
        if (mCursorLoader != null) {
            // Reloads each time the activity becomes visible, which picks up rows changed while it
            // was in the background.
            mCursorLoader.forceLoad();
        }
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
    	// Dismisses a popup that is still showing before the activity is torn down.
    	if(dateWindow!=null&&dateWindow.isShowing()){
    		dateWindow.dismiss();
    	}
    	super.onDestroy();
    }
	
	class CjrlMylistAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return cjrlDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return cjrlDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the entry's hashCode, not from its database id.
			return cjrlDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holder pattern: the inflated row keeps its views in its tag, so a recycled row skips
			// the findViewById calls.
			CjrlMylistViewHolder viewHolder;
			if(convertView==null){
				convertView = View.inflate(CjrlMyListActivity.this, R.layout.cjrl_mylist_item, null);
				viewHolder = new CjrlMylistViewHolder();
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.cjrl_detaillist_item_name_tv);
				viewHolder.delete_btn = (Button) convertView.findViewById(R.id.cjrl_detaillist_item_delete_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (CjrlMylistViewHolder) convertView.getTag();
			}
			if(cjrlDatas!=null){
				String time = cjrlDatas.get(position).getTime();
				// The stored time string and the user's due date string are both passed to
				// StringTime2CjrlTime to build the row text.
				viewHolder.name_tv.setText(CommonUtil.StringTime2CjrlTime(time,UserConfig.getUserData().getDuedateString()));
				if(deleteVisible){
					viewHolder.delete_btn.setVisibility(View.VISIBLE);
				}else {
					viewHolder.delete_btn.setVisibility(View.GONE);
				}
				// A new listener is set on every bind, so a recycled row deletes the entry at its
				// current position. The entry's id is read when the row is tapped.
				viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final String deleteId = String.valueOf(cjrlDatas.get(position).getId());
						new Thread(new Runnable() {
							@Override
							public void run() {
								ProviderUtil.deleteCjrlData(getContentResolver(),deleteId);
							}
						}).start();
						// Set on the main thread while the delete is still running on its own
						// thread.
						UserConfig.getUserData().setLastLocalModifyTimeCjrl(System.currentTimeMillis());
					}
				});
			}
			return convertView;
		}
	}
	
	private class CjrlMylistViewHolder{
		private TextView name_tv;
		private Button delete_btn;
	}
	
	class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			case R.id.tools_right_tv:
				// Each tap flips between edit and done. notifyDataSetChanged then rebinds the rows
				// so their delete buttons follow the new mode.
				if(deleteVisible){
					tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
					deleteVisible = false;
				}else {
					tools_right_tv.setText(getString(R.string.cjrl_done));
					deleteVisible = true;
				}
				adapter.notifyDataSetChanged();
				break;
			case R.id.cjrl_add_bottom_ib:
				// Leaves delete mode before the date popup opens, so delete buttons are hidden
				// while adding.
				tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
				deleteVisible = false;
				adapter.notifyDataSetChanged();
				dateWindow.showAtLocation(cjrl_mylist_main_rl, Gravity.NO_GRAVITY, 0, 0);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The Handler is built in a field initializer, which runs while the activity is constructed,
	 * so it handles messages on the looper of the constructing thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10011:
				//已有该日产检提醒
				ToastUtils.showMyToastCenter(CjrlMyListActivity.this, "已有该日产检提醒,不可重复添加!");
				break;
			case 10012:
				// A successful insert refreshes the list, which then re-arms the alarm in
				// onLoadFinished.
				mCursorLoader.forceLoad();
				break;
			default:
				break;
			}
		}
	};
}
