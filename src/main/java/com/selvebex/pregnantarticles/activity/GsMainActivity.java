/*
 * Times a recording session that one button starts and stops, and keeps the last ten saved
 * sessions for the current user on screen. While a session runs, `runnable` updates the elapsed
 * time every second. A background thread works out the gap since the last stored record and sends
 * it to `handler` for display. Stopping the session (or leaving while it runs) goes through
 * `recordGsData`, which inserts a `GsData` row off the main thread and then forces the
 * `CursorLoader` to reload. The reload reaches `onLoadFinished`, which refills `gsDatas` for
 * `GsAdapter`. `hasStart`, `startTime` and `lastTimeS` are the session state shared by these
 * paths.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class GsMainActivity extends BaseToolsActivity implements LoaderManager.LoaderCallbacks<Cursor>{

	private LoaderManager mLoaderManager = null;
	private LinearLayout gs_mian_ly;
	private ImageButton gs_start_btn;
	private MyClickListener listener;
	private TextView gs_empty_tv;
	/**
	 * True between a start tap and the matching `recordGsData` call; the click and back handlers
	 * use it to decide whether a session must be saved.
	 */
	private boolean hasStart = false;
	private TextView gs_chixushijian_tv;
	private TextView gs_jiangeshijian_tv;
	/**
	 * Backing list for `GsAdapter`; `onLoadFinished` replaces it with a new list rather than
	 * clearing it.
	 */
	private ArrayList<GsData> gsDatas = new ArrayList<GsData>();
	private long startTime;
	private String lastTimeS;
	private CursorLoader mCursorLoader;
	private Handler mHandler = new Handler();
	private ListView gs_listview;
	private GsAdapter adapter;
	/**
	 * Receives the interval text computed on the worker thread in the click handler, so the
	 * `TextView` is only touched on the main thread; `what == 2` is the only message handled.
	 */
	Handler handler = new Handler(){
	    @Override  
	    public void handleMessage(Message msg) {  
	        switch(msg.what){
	        case 2:
	        	String t=(String) msg.obj;
	        	gs_jiangeshijian_tv.setText(t);
	        	break;
	        }
	    }  
	};
	   
    Runnable runnable = new Runnable() {  
        @Override  
        public void run() {  
            // The next tick is scheduled before the update. Elapsed whole seconds are formatted by
            // `getTime`; for example, 125000 ms since `startTime` shows "00:02:05".
            handler.postDelayed(this, 1000);//每隔1s执行 
            long count=(System.currentTimeMillis()-startTime)/1000;
            gs_chixushijian_tv.setText(getTime(count));
        }  
    }; 

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Rows are limited to the current user's id and ordered newest first, so the first rows of
		// the cursor are the most recent sessions.
		String where="uuid = "+String.valueOf(UserConfig.getUserData().getAddingId());
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(Provider.GsColumns.CONTENT_URI);
		mCursorLoader.setSelection(where);
		mCursorLoader.setSortOrder("time desc");
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// On an empty result only the visibility changes; `gsDatas` keeps whatever it held before.
		if (data.getCount()>0) {
			gs_empty_tv.setVisibility(View.GONE);
			gs_listview.setVisibility(View.VISIBLE);
			gsDatas=new ArrayList<GsData>();
			ArrayList<GsData> allDatas=GsData.getDataListFromCursor(data);
			if (allDatas.size()>0) {
				// Copies at most the first ten sessions; with 25 rows, indices 0 to 9 are shown.
				for (int index = 0; index < 10&&index<allDatas.size(); index++) {
					gsDatas.add(allDatas.get(index));
				}
			}
			adapter.notifyDataSetChanged();
		}else{
			gs_empty_tv.setVisibility(View.VISIBLE);
			gs_listview.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gs_main);
		MobclickAgent.onEvent(this, "gongsuo");
		initViews();
		mLoaderManager = getLoaderManager();
		// The loader is kept so that `onResume`, `recordGsData` and `onCloudSyncFinished` can call
		// `forceLoad` on it later.
		mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);
	}
	
	/**
	 * Formats seconds as HH:mm:ss.
	 */
	private String getTime(long t){
		String s="";
		// Three ranges are handled. For 3725 s: hour = 1, minute = 62 / 60 → 1 remainder → 2,
		// second = 5, giving "01:02:05". For 125 s the result is "00:02:05". Below 60 the seconds
		// are padded by hand: 7 gives "00:00:07" and 42 gives "00:00:42".
		if (t>=3600) {
			int hour=(int) (t/3600);
			int mi=(int) ((t%3600)/60);
			int seo=(int) (t%60);
			s=String.format("%02d", hour)+":"+String.format("%02d", mi)+":"+String.format("%02d", seo);
		}else if (t>=60) {
			int mi=(int) (t/60);
			int seo=(int) (t%60);
			s="00"+":"+String.format("%02d", mi)+":"+String.format("%02d", seo);
		}else {
			if (t>9) {
				s="00:00:"+t;
			}else {
				s="00:00:0"+t;
			}
		}
		return s;
	}

	private void initViews(){
		listener = new MyClickListener();
		gs_mian_ly=(LinearLayout)this.findViewById(R.id.gs_mian_ly);
		TextView tools_title_tv = (TextView)this.findViewById(R.id.tools_title_tv);
		String titlePreFix = this.getString(R.string.adding_mommy_prefix);
		tools_title_tv.setText(titlePreFix + this.getString(R.string.gs_gs_tv));
		this.findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		ImageButton tools_addtomain_ib = (ImageButton)this.findViewById(R.id.tools_addtomain_ib);
		tools_addtomain_ib.setOnClickListener(listener);
		this.initTitleButton(100010, tools_addtomain_ib);
		this.findViewById(R.id.gs_history_btn).setOnClickListener(listener);
		gs_start_btn=(ImageButton) findViewById(R.id.gs_start_btn);
		gs_start_btn.setOnClickListener(listener);
		gs_empty_tv=(TextView) findViewById(R.id.gs_empty_tv);
		gs_chixushijian_tv=(TextView) findViewById(R.id.gs_chixushijian_tv);
		gs_jiangeshijian_tv=(TextView) findViewById(R.id.gs_jiangeshijian_tv);
		gs_listview=(ListView) findViewById(R.id.gs_listview);
		// The listener removes itself before calling `isFirst`, so `isFirst` runs once, after the
		// first layout pass when view sizes are known.
		gs_mian_ly.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {
            	gs_mian_ly.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            	isFirst(100010,gs_mian_ly);
            }  
        });  
		adapter=new GsAdapter();
		gs_listview.setAdapter(adapter);
	}
	
	/**
	 * 写入gs数据库 并初始化数据等
	 */
	private void recordGsData(){
		// The button and flag are reset at once on the main thread; the database insert runs on a
		// separate thread.
		gs_start_btn.setImageResource(R.drawable.gs_start_btn);
		hasStart=false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The row stores the user id, `startTime` as a millisecond string, the elapsed
				// text currently shown, and the interval text from when the session started.
				ProviderUtil.addGsData(getContentResolver(), new GsData(UserConfig.getUserData().getAddingId(), String.valueOf(startTime), gs_chixushijian_tv.getText().toString(), lastTimeS));
				// After the insert, work is posted back to the main thread: the list is reloaded
				// and a local modification time is recorded. That time later makes
				// `isLocalDataLaterThanCloud` report pending changes.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mCursorLoader!=null) {
							mCursorLoader.forceLoad();
							UserConfig.getUserData().setLastLocalModifyTimeGs(System.currentTimeMillis());
							onDataOutOfSync();
						}
					}
				});
			}
		}).start();
		// Stops the per-second ticking so the elapsed display stays at its final value.
		handler.removeCallbacks(runnable);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (hasStart) {
			recordGsData();
		}
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (mCursorLoader!=null) {
			mCursorLoader.forceLoad();
		}
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				if (hasStart) {
					recordGsData();
				}
				GsMainActivity.this.onBackPressed();
				break;
			case R.id.tools_addtomain_ib:
				GsMainActivity.this.addTool(100010);
				break;
			case R.id.gs_history_btn:
				Intent intent=new Intent(GsMainActivity.this, GsDetailListActivity.class);
				GsMainActivity.this.startActivity(intent);
				break;
			case R.id.gs_start_btn:
				// A tap toggles the session. Starting sets `startTime`, switches the icon to the
				// stop image and starts `runnable` at once, while the previous record's time is
				// fetched in the background.
				if (hasStart) {
					//结束记录
					recordGsData();
				}else {
					//开始记录
					startTime=System.currentTimeMillis();
					//获取上次时间
					new Thread(new Runnable() {
						@Override
						public void run() {
							long lastTime=ProviderUtil.getLastGsDataTime(getContentResolver());
							// The interval is "00:00:00" in three cases: there is no earlier
							// record (0), the gap is at least `CommonUtil.halfDayTimeInMillis`, or
							// the gap is under one second within the same second-of-minute.
							// Otherwise the gap is formatted by `getTime`; for example, a gap of
							// 90500 ms becomes 90 s, shown as "00:01:30".
							if (lastTime==0) {
								lastTimeS="00:00:00";
							}else{
								Calendar c2 = Calendar.getInstance();
							    c2.setTimeInMillis(startTime);
								int secS = c2.get(Calendar.SECOND);
								
								Calendar c3 = Calendar.getInstance();
							    c3.setTimeInMillis(lastTime); 
							    int secE = c3.get(Calendar.SECOND);
							    if (startTime-lastTime>=CommonUtil.halfDayTimeInMillis) {
							    	lastTimeS="00:00:00";
								}else{
									if (secS==secE&&startTime-lastTime<1000){
										lastTimeS="00:00:00";
									}else{
										lastTimeS=getTime((startTime-lastTime)/1000);
									}
								}
							}
							Message message = handler.obtainMessage();  
				        	  message.what = 2;  
				        	  message.obj = lastTimeS;  
				        	  handler.sendMessage(message);  
						}
					}).start();
					gs_start_btn.setImageResource(R.drawable.gs_stop_btn);
					hasStart=true;
					handler.postDelayed(runnable, 0);
					
				}
				break;

			default:
				break;
			}
		}
		
	}
	
	class GsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return gsDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return gsDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the item's `hashCode`, so they are only as stable as
			// `GsData.hashCode`.
			return gsDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Standard holder reuse: child views are looked up once per inflated row and read back
			// from the tag afterwards.
			GsMylistViewHolder viewHolder = null;
			if(convertView == null){
				convertView = View.inflate(GsMainActivity.this, R.layout.gs_listitem_child, null);
				viewHolder = new GsMylistViewHolder();
				viewHolder.gs_listitem_time_tv = (TextView) convertView.findViewById(R.id.gs_listitem_time_tv);
				viewHolder.gs_listitem_chixushijian_tv = (TextView) convertView.findViewById(R.id.gs_listitem_chixushijian_tv);
				viewHolder.gs_listitem_jiangeshijian_tv = (TextView) convertView.findViewById(R.id.gs_listitem_jiangeshijian_tv);
				viewHolder.gs_listitem_delete_ib=(ImageButton) convertView.findViewById(R.id.gs_listitem_delete_ib);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GsMylistViewHolder)convertView.getTag();
			}
			if(gsDatas != null){
				// The stored time string is parsed as epoch milliseconds and shown as "yyyy-MM-dd
				// HH:mm:ss"; the delete button is hidden on this screen.
				viewHolder.gs_listitem_time_tv.setText(CommonUtil.LongTime2StringTime("yyyy-MM-dd HH:mm:ss", Long.valueOf(gsDatas.get(position).getTime())));
				viewHolder.gs_listitem_chixushijian_tv.setText(getString(R.string.gs_chixushijian_unit_tv)+gsDatas.get(position).getChixushijian());
				viewHolder.gs_listitem_jiangeshijian_tv.setText(getString(R.string.gs_jiangeshijian_unit_tv)+gsDatas.get(position).getJiangeshijian());
				viewHolder.gs_listitem_delete_ib.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	private class GsMylistViewHolder{
		private TextView gs_listitem_time_tv;
		private TextView gs_listitem_chixushijian_tv;
		private TextView gs_listitem_jiangeshijian_tv;
		private ImageButton gs_listitem_delete_ib;
	}
	
	@Override
	protected int getCloudSyncId() {
		return 10005;
	}
	@Override
	protected boolean isLocalDataLaterThanCloud() {
		// Local data counts as newer when there has never been a cloud sync (time 0) or the last
		// local change is after the last sync.
		return ((UserConfig.getUserData().getLastCloudSyncTimeGs()==0)||(UserConfig.getUserData().getLastLocalModifyTimeGs()>UserConfig.getUserData().getLastCloudSyncTimeGs()));
	}
	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		super.onCloudSyncFinished(cloudSyncId);
		// Reloads only for the id that `getCloudSyncId` returns, so syncs for other ids do not
		// refresh this list.
		if(mCursorLoader != null && cloudSyncId == 10005){
			mCursorLoader.forceLoad();
		}
	}
}
