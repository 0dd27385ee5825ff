/*
 * Shows the current user's stored Gs records in an expandable list that has one group per calendar
 * day, newest first. A CursorLoader queries the provider for the user's rows sorted by time, and
 * onLoadFinished turns the cursor into GsData objects. GsData2DayData then splits those objects
 * into day groups in gsDataLists, which the adapter reads directly. An edit toggle shows a delete
 * button on each row. Deleting runs on a worker thread and then forces the loader to reload on the
 * main thread. This reload runs onLoadFinished again and re-expands the last tapped group.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GsDetailListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor>{
	private LoaderManager mLoaderManager = null;
	private CursorLoader mCursorLoader;
	private ImageView gs_detail_empty_iv;
	private ExpandableListView gs_detail_expandableListView;
	/**
	 * Day groups shown by the adapter; replaced as a whole on each non-empty load.
	 */
	private ArrayList<ArrayList<GsData>> gsDataLists=new ArrayList<ArrayList<GsData>>();
	private GsExpandableListAdapter adapter;
	private MyClickListener listener;
	private TextView tools_right_tv;
	private TextView tools_title_tv;
	/**
	 * Edit mode: when true, every child row shows its delete button.
	 */
	private boolean deleteVisible=false;
	/**
	 * Position of the group last tapped, or -1 before any tap; used to re-expand a group after a
	 * reload.
	 */
	private int tempId=-1;
	/**
	 * Created on the main thread with the activity, so posted runnables run on the UI thread.
	 */
	private Handler mHandler=new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gs_detail);
		initViews();
        mLoaderManager = getLoaderManager();
        // With id 0, initLoader calls onCreateLoader if no loader exists yet; the cast keeps the
        // loader so deletions can call forceLoad on it.
        mCursorLoader = (CursorLoader) mLoaderManager.initLoader(0, null, this);

	}
	
	private void initViews() {
		listener=new MyClickListener();
		findViewById(R.id.tools_back_ib).setOnClickListener(listener);
		tools_right_tv=(TextView) findViewById(R.id.tools_right_tv);
		tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
		tools_right_tv.setOnClickListener(listener);
		tools_title_tv=(TextView) findViewById(R.id.tools_title_tv);
		tools_title_tv.setText(getString(R.string.gs_gs_history_tv));
		gs_detail_empty_iv=(ImageView) findViewById(R.id.gs_detail_empty_iv);
		gs_detail_expandableListView=(ExpandableListView) findViewById(R.id.gs_detail_expandableListView);
		adapter=new GsExpandableListAdapter();
		gs_detail_expandableListView.setAdapter(adapter);
		gs_detail_expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Only records the position; returning false keeps the list's own expand and
				// collapse behaviour.
				tempId=groupPosition;
				return false;
			}
		});
	}
	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Built by concatenation; for example, an id of 42 gives the selection "uuid = 42".
        String where = "uuid = " + UserConfig.getUserData().getAddingId();
        mCursorLoader = new CursorLoader(getApplicationContext());
        mCursorLoader.setUri(Provider.GsColumns.CONTENT_URI);
        mCursorLoader.setSelection(where);
        // GsData2DayData only merges neighbouring records, so day groups depend on this ordering
        // by time.
        mCursorLoader.setSortOrder("time desc");
        return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Any rows are converted and regrouped, and the adapter is told to redraw from the new
		// gsDataLists.
		if (data.getCount() > 0) {
			gs_detail_empty_iv.setVisibility(View.GONE);
			gs_detail_expandableListView.setVisibility(View.VISIBLE);
			gsDataLists=new ArrayList<ArrayList<GsData>>();
			ArrayList<GsData> arrayList=GsData.getDataListFromCursor(data);
			gsDataLists=GsData2DayData(arrayList);
			adapter.notifyDataSetChanged();
			// Re-expands the group the user last tapped, since a reload after a delete would
			// otherwise show it closed.
			if (tempId!=-1) {
				gs_detail_expandableListView.expandGroup(tempId);
			}
		}else {
			// With no rows left, the empty image replaces the list and the header label goes back
			// to the edit text.
			gs_detail_empty_iv.setVisibility(View.VISIBLE);
			tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
			gs_detail_expandableListView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		
	}
	
	/**
	 * Reads gsDataLists directly, so each replacement of that field followed by
	 * notifyDataSetChanged changes what it shows.
	 */
	private class GsExpandableListAdapter extends BaseExpandableListAdapter {

		public int getGroupCount() {
			return gsDataLists.size();
		}

		public int getChildrenCount(int groupPosition) {
			return gsDataLists.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {
			return gsDataLists.get(groupPosition);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return gsDataLists.get(groupPosition).get(childPosition);
		}

		/**
		 * Group ids come from the group list's hashCode, which depends on its elements;
		 * out-of-range positions give 0.
		 */
		public long getGroupId(int groupPosition) {
			return gsDataLists.size() > groupPosition ? gsDataLists.get(
					groupPosition).hashCode() : 0;

		}

		public long getChildId(int groupPosition, int childPosition) {
			return gsDataLists.get(groupPosition).get(childPosition).hashCode();
		}

		public boolean hasStableIds() {
			return true;

		}

		/**
		 * Expanded groups get light text, a down arrow and a darker background; collapsed ones get
		 * theme-green text and a right arrow.
		 */
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GsDetailGroupViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(GsDetailListActivity.this,
						R.layout.gs_listitem_group, null);
				viewHolder = new GsDetailGroupViewHolder();
				viewHolder.gs_listitem_title_time = (TextView) convertView
						.findViewById(R.id.gs_listitem_title_time);
				viewHolder.gs_listitem_title_count = (TextView) convertView
						.findViewById(R.id.gs_listitem_title_count);
				viewHolder.gs_listitem_title_arrow = (ImageView) convertView
						.findViewById(R.id.gs_listitem_title_arrow);
				viewHolder.gs_listitem_title_ly = (LinearLayout) convertView
						.findViewById(R.id.gs_listitem_title_ly);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GsDetailGroupViewHolder) convertView.getTag();
			}
			if (gsDataLists != null) {
				if (isExpanded) {
					viewHolder.gs_listitem_title_time.setTextColor(Color
							.parseColor("#FEFEFE"));
					viewHolder.gs_listitem_title_count.setTextColor(Color
							.parseColor("#FEFEFE"));
					viewHolder.gs_listitem_title_arrow
							.setImageResource(R.drawable.gs_arrow_down_iv);
					viewHolder.gs_listitem_title_ly.setBackgroundColor(Color
							.parseColor("#CDBFB1"));
				} else {
					int textColor=getResources().getColor(R.color.theme_accent_color_green);
					viewHolder.gs_listitem_title_time.setTextColor(textColor);
					viewHolder.gs_listitem_title_count.setTextColor(textColor);
					viewHolder.gs_listitem_title_arrow
							.setImageResource(R.drawable.gs_arrow_right_iv);
					viewHolder.gs_listitem_title_ly.setBackgroundColor(Color
							.parseColor("#FAF6F0"));
				}
				// All records in a group share one day, so the first record's time gives the date
				// label, and the list size gives the count.
				viewHolder.gs_listitem_title_time.setText(CommonUtil
						.LongTime2StringTime("yyyy-MM-dd",gsDataLists.get(groupPosition).get(0).getTime()));
				viewHolder.gs_listitem_title_count.setText("共计"
						+ gsDataLists.get(groupPosition).size() + "次");
			}
			return convertView;
		}

		/**
		 * Rows are recycled, so the delete button's visibility and its click listener are set
		 * again on every bind for the current positions.
		 */
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			GsDetailChildViewHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(GsDetailListActivity.this,
						R.layout.gs_listitem_child, null);
				viewHolder = new GsDetailChildViewHolder();
				viewHolder.gs_listitem_time_tv = (TextView) convertView
						.findViewById(R.id.gs_listitem_time_tv);
				viewHolder.gs_listitem_chixushijian_tv = (TextView) convertView
						.findViewById(R.id.gs_listitem_chixushijian_tv);
				viewHolder.gs_listitem_jiangeshijian_tv = (TextView) convertView
						.findViewById(R.id.gs_listitem_jiangeshijian_tv);
				viewHolder.gs_listitem_delete_ib = (ImageButton) convertView
						.findViewById(R.id.gs_listitem_delete_ib);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GsDetailChildViewHolder) convertView.getTag();
			}
			if (gsDataLists != null) {
				viewHolder.gs_listitem_time_tv.setText(CommonUtil
						.LongTime2StringTime("yyyy-MM-dd HH:mm:ss",gsDataLists.get(groupPosition).get(childPosition).getTime()));
				// Each value is shown after a unit prefix string from resources.
				viewHolder.gs_listitem_chixushijian_tv.setText(getString(R.string.gs_chixushijian_unit_tv)+gsDataLists.get(groupPosition).get(childPosition).getChixushijian());
				viewHolder.gs_listitem_jiangeshijian_tv.setText(getString(R.string.gs_jiangeshijian_unit_tv)+gsDataLists.get(groupPosition).get(childPosition).getJiangeshijian());
				if (deleteVisible) {
					viewHolder.gs_listitem_delete_ib.setVisibility(View.VISIBLE);
				}else {
					viewHolder.gs_listitem_delete_ib.setVisibility(View.GONE);
				}
				viewHolder.gs_listitem_delete_ib.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The record's time is read when the button is tapped and is the only
						// value passed to the delete call.
						final String deleteTime = gsDataLists.get(groupPosition).get(childPosition).getTime();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// The record, whose time value is read when the row is tapped, is
								// deleted on a background thread; the reload and modify-time update
								// are posted back to the main thread.
								ProviderUtil.deleteGsData(getContentResolver(),deleteTime);
								mHandler.post(new Runnable() {
									
									@Override
									public void run() {
										if (mCursorLoader != null) {
											// A forced reload runs onLoadFinished again, which
											// rebuilds the groups without the deleted record.
											mCursorLoader.forceLoad();
					                    }
										// The local modify time for Gs data is stamped after each
										// delete.
										UserConfig.getUserData().setLastLocalModifyTimeGs(System.currentTimeMillis());
									}
								});
							}
						}).start();
						
					}
				});
			}
			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows cannot be selected; the only interaction within a row is the delete
			// button.
			return false;
		}

	}
	
	private class GsDetailGroupViewHolder {
		private TextView gs_listitem_title_time;
		private TextView gs_listitem_title_count;
		private ImageView gs_listitem_title_arrow;
		private LinearLayout gs_listitem_title_ly;
	}
	private class GsDetailChildViewHolder {
		private TextView gs_listitem_time_tv;
		private TextView gs_listitem_chixushijian_tv;
		private TextView gs_listitem_jiangeshijian_tv;
		private ImageButton gs_listitem_delete_ib;
	}
	/**
	 * Handles the header: back closes the screen, and the right label toggles edit mode between
	 * its edit and done texts.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				finish();
				break;
			case R.id.tools_right_tv:
				if (deleteVisible) {
					tools_right_tv.setText(getString(R.string.daichanbao_dcbedit_tv));
					deleteVisible=false;
				}else {
					tools_right_tv.setText(getString(R.string.cjrl_done));
					deleteVisible=true;
				}
					// Redrawing rebinds every visible child, and each rebind shows or hides its
					// delete button according to the new flag.
					adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
			
		}
		
	}
	// Groups consecutive records that fall on the same calendar day into one list each
	public static ArrayList<ArrayList<GsData>> GsData2DayData(ArrayList<GsData> infos) {
		// Walks the records in order and starts a new group each time the formatted day differs
		// from the previous one. For example, days A, A, B, A give [[A, A], [B], [A]], and an
		// empty input gives an empty result.
		ArrayList<ArrayList<GsData>> gsDataByDays=new ArrayList<ArrayList<GsData>>();
		ArrayList<GsData> tempA = new ArrayList<GsData>();
		String tempAT = "";
		
		for (int i=0;i<infos.size();i++) {
			if(CommonUtil.LongTime2StringTime("yyyy-MM-dd", infos.get(i).getTime()).equals(tempAT)) {
				tempA.add(infos.get(i));
			} else {
				// Skips adding the initial empty list when the first record opens a new group.
				if(tempA.size()>0){
					gsDataByDays.add(tempA);	
				}
				tempA = new ArrayList<GsData>();
				tempA.add(infos.get(i));
				tempAT = CommonUtil.LongTime2StringTime("yyyy-MM-dd", infos.get(i).getTime());
			}
		}
		// The last group is added after the loop, because a group is otherwise added only when the
		// next day begins.
		if(tempA.size()>0){
			gsDataByDays.add(tempA);
		}
		tempA = new ArrayList<GsData>();
		return gsDataByDays;
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Both analytics agents are told of resume and pause so that each tracks this screen's
		// sessions.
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

}
