/*
 * Lets the user search cities by keyword and pick one as the stored location. Each edit of the
 * search box restarts a delayed message on a main-thread Handler, so the lookup runs only once
 * typing pauses. The handler passes the box text to the adapter, which asks CityIds for matching
 * [id, name] pairs and refreshes the list. Tapping a row turns that row's id back into a city
 * name, stores it in the user data and closes the screen.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingAreaActivity extends Activity {
	
	/**
	 * The only message this screen's handler acts on.
	 */
	private static final int MSG_ID_TEXT_CHANGED   = 1;
	/**
	 * Debounce delay in milliseconds between the last keystroke and the city lookup.
	 */
	private static final int POST_DELAY_TEXT_CHANGE = 200;
	
	private TitleView mTitleView;
	private EditText mLocationEditor;
	private ListView mLocationList;
	private ImageView setting_area_cancle;
	
	/**
	 * Shared city lookup that the adapter queries on every keyword change.
	 */
	private CityIds mCityIds;
	private LocationListAdapter mLocationListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_area);
		
		mTitleView = (TitleView)findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.settings_account_tv));
		mTitleView.updateLeftButton(R.drawable.setting_back_btn, mOnTitleBackButtonClick);

		mLocationEditor = (EditText)findViewById(R.id.location_search_box);
		mLocationEditor.addTextChangedListener(mSearchBoxTextWatcher);
		
		setting_area_cancle=(ImageView) findViewById(R.id.setting_area_cancle);
		setting_area_cancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires the text watcher, so a new search runs for the
				// empty keyword.
				mLocationEditor.setText("");
				mLocationEditor.setHint("请输入您所在的城市名");
			}
		});
		
		mLocationList = (ListView)findViewById(R.id.location_search_result_list);
		
		mCityIds = CityIds.getInstance(this);
		mLocationListAdapter = new LocationListAdapter(this);
		mLocationList.setAdapter(mLocationListAdapter);
		mLocationList.setOnItemClickListener(mOnItemClickLitener);
	}
	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mOnLocationDoneClick = new View.OnClickListener() {
		
		public void onClick(View v) {
			
		}
	};
	
	private AdapterView.OnItemClickListener mOnItemClickLitener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CityIds cityIds = CityIds.getInstance(SettingAreaActivity.this);
			// The row's id (entry index 0) is converted to a name through CityIds, and that name
			// is what gets saved.
			UserConfig.getUserData().setLocation(cityIds.getCityName(mLocationListAdapter.getItemCityId(position)));
			finish();
		}
	};
	
	private TextWatcher mSearchBoxTextWatcher = new TextWatcher(){

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Dropping the pending message before posting a new one makes only the last edit
			// count. For example, three letters typed 100 ms apart give a single search 200 ms
			// after the third.
			mTextChangeHandler.removeMessages(MSG_ID_TEXT_CHANGED);
			mTextChangeHandler.sendEmptyMessageDelayed(MSG_ID_TEXT_CHANGED, POST_DELAY_TEXT_CHANGE);
		}

		public void afterTextChanged(Editable s) {
		}		
	};
	
	private Handler mTextChangeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// The handler exists from construction, so the adapter is checked before use.
			if(msg.what == MSG_ID_TEXT_CHANGED && mLocationListAdapter != null) {
				mLocationListAdapter.setLocationKeyWords(mLocationEditor.getText().toString());
			}
		};
	};
	
	private class LocationListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private String mLocationKeyWords;
		/**
		 * Each entry holds the city id at index 0 and the display name at index 1. The list starts
		 * empty, so no rows show until the first search.
		 */
		private ArrayList<String[]> mLocations = new ArrayList<String[]>();
		/**
		 * Inflated rows keyed by city name. A name seen in an earlier search reuses its row
		 * instead of inflating a new one.
		 */
		private HashMap<String, View> mViewHolder = new HashMap<String, View>();
		
		public LocationListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}
		
		public void setLocationKeyWords(String keyWords) {
			mLocationKeyWords = keyWords;
			// The whole result list is replaced on each search, not filtered further.
			mLocations = mCityIds.getCityListByKeyWords(mLocationKeyWords);
			notifyDataSetChanged();
		}

		public int getCount() {
			return mLocations.size();
		}

		public String getItem(int position) {
			// A position past the end gives null instead of throwing.
			return position < mLocations.size() ? mLocations.get(position)[1] : null;
		}
		
		public String getItemCityId(int position) {
			return position < mLocations.size() ? mLocations.get(position)[0] : null;
		}

		public long getItemId(int position) {
			// Every row reports id 0, so the click listener works from position instead.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView;
			// The displayed name is the cache key, so rows with equal names share one view.
			if(mViewHolder.containsKey(getItem(position))) {
				itemView = mViewHolder.get(getItem(position));
			} else {
				itemView = mInflater.inflate(R.layout.settings_location_list_item, null);
				TextView cityNameView = (TextView)itemView.findViewById(R.id.settings_search_city_name);
				cityNameView.setText(getItem(position));
				mViewHolder.put(getItem(position), itemView);
			}
			
			return itemView;
		}
	}
}
