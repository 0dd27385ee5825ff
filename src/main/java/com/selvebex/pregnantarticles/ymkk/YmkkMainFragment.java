/*
 * Shows a pager of channel pages under a tab strip, with one fragment per channel built from a
 * JSON channel list read from UiConfig. When UiConfig has no list, GetYmkkChannelListAsyncTask
 * fetches one first. A channel-changed broadcast rebuilds every page. While no channels exist, an
 * image shows a loading animation or a tappable retry picture. channelDatas and
 * channelFragmentHold are kept parallel by index, so tab titles, red-dot counts and page fragments
 * line up by position. Selecting a page records it in lastSelectId and stores that channel's
 * last-shown time on a background thread, and tapping the already selected tab reloads that page.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.search.SearchActivity;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.SlidingTabLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YmkkMainFragment extends Fragment {
	/**
	 * Channel metadata in tab order; index i here matches page i in channelFragmentHold and tab i
	 * in mChannelTab. initFragment and setYmkkChannelData replace the whole list.
	 */
	private ArrayList<YmkkChannelData> channelDatas = new ArrayList<YmkkChannelData>();
	/**
	 * Pages served by the adapter; getItemPosition finds a page here by identity, not by equals.
	 */
	private ArrayList<Fragment> channelFragmentHold = new ArrayList<>();
	/**
	 * Built on the first onCreateView and reused on every later call.
	 */
	private View ymkkMainFragmentView = null;
	private YmkkMainFragmentPagerAdapter mChannelFragmentAdapter;
	private ViewPager mChannelFragmentPager;
	private YmkkMainHeaderTabLayout mChannelTab;
	private ImageView mEmptyView;
	private ViewGroup fragmentContainer;
	private View mStatusBg;
	private View mSearchButton;
	/**
	 * Set only by initFragment, so null here means no channel build has run yet; onActivityCreated
	 * starts loading only in that case.
	 */
	private FragmentManager fragmentManager;
	/**
	 * Position of the selected page, compared with tapped tab indices and bounds-checked before
	 * use.
	 */
	private int lastSelectId = 0;
	/** Counts the rebuilds of the pages, so a page's tag in the fragment manager never names a page of an earlier list. */
	private int mBuildCount = 0;
	public static final int CHANNEL_ID_RSS = 7;
	/**
	 * Channel id whose page is a YmkkCollectionFragment instead of an article list.
	 */
	public static final int CHANNEL_ID_COLLECTION = 8;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (ymkkMainFragmentView == null) {
			ymkkMainFragmentView = inflater.inflate(R.layout.ymkk_main, null);
			mEmptyView = (ImageView) ymkkMainFragmentView.findViewById(R.id.ymkk_main_view_empty);
			mEmptyView.setOnClickListener(mOnEmptyViewClickListener);
			// Not tappable while the loading animation runs; updateEmptyViewResource makes it
			// tappable once an error image is set.
			mEmptyView.setClickable(false);

			Drawable emptyViewDrawable = mEmptyView.getDrawable();

			if (emptyViewDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) emptyViewDrawable).start();
			}
			mStatusBg = ymkkMainFragmentView.findViewById(R.id.status_bg);
			// The status bar background is shown only on API 19 (KitKat) and later.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
				mStatusBg.setVisibility(View.VISIBLE);
			} else {
				mStatusBg.setVisibility(View.GONE);
			}
			mSearchButton = ymkkMainFragmentView.findViewById(R.id.search_btn);
			mSearchButton.setOnClickListener(mOnSearchClickListener);
			// The adapter reports zero pages until initFragment fills channelFragmentHold.
			mChannelFragmentAdapter = new YmkkMainFragmentPagerAdapter(
					getFragmentManager());
			mChannelFragmentPager = (ViewPager) ymkkMainFragmentView
					.findViewById(R.id.ymkk_channel_viewpager);
			mChannelFragmentPager.setAdapter(mChannelFragmentAdapter);
			mChannelTab = (YmkkMainHeaderTabLayout) ymkkMainFragmentView
					.findViewById(R.id.ymkk_channel_tab);
			mChannelTab.setSelectedIndicatorColors(getResources().getColor(
					R.color.ymkk_title_tab_color_selected));
			mChannelTab.setBottomBorderColor(getResources().getColor(
					R.color.list_divider_color));
			mChannelTab.setDividerColors(getResources().getColor(
					R.color.ymkk_title_tab_color_divider));
			mChannelTab.setViewPager(mChannelFragmentPager);
			mChannelTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Recorded before showChannel so a later tap on this tab is recognised as a
					// reselect.
					lastSelectId = position;
					showChannel(position);
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			mChannelTab.setOnSlidingTabClickListener(new SlidingTabLayout.OnSlidingTabClickListener() {
				@Override
				public void onSlidingTabClicked(int index) {
					// Tapping the already selected tab reloads its content
					if(index == lastSelectId){
						reloadCurrentFragment();
					}
				}
			});
		}
		// The cached view may still hang on the previous container; detaching it first prevents
		// the IllegalStateException that adding a view that already has a parent throws.
		fragmentContainer = (ViewGroup) ymkkMainFragmentView.getParent();
		if (fragmentContainer != null) {
			fragmentContainer.removeView(ymkkMainFragmentView);
		}
		return ymkkMainFragmentView;
	}
	
	public void reloadCurrentFragment(){
		// Guards both the state before any pages exist and a selection left over from a longer
		// list after a rebuild.
		if(lastSelectId < 0 || channelFragmentHold.size() <= lastSelectId){
			return;
		}
		Fragment currentFragment = channelFragmentHold.get(lastSelectId);
		if(currentFragment instanceof YmkkArticleListFragment){
			// Only article lists check the network first; the collection page reloads without it.
			if (getActivity() != null && !NetWorkHelper.isNetworkConnected(getActivity())) {
				ToastUtils.showMyToastCenter(getActivity(),
						getActivity().getString(R.string.network_error));
				return;
			}
			((YmkkArticleListFragment) currentFragment).reloadData();
		}else if(currentFragment instanceof YmkkCollectionFragment){
			((YmkkCollectionFragment) currentFragment).reloadData();
		}
	}

	private View.OnClickListener mOnEmptyViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no stored channel list, the list is fetched first and initFragment runs only if
			// a non-empty result comes back. An empty result shows a toast and puts the tappable
			// error image back.
			if (TextUtils.isEmpty(UiConfig.getYmkkChannel())) {
				mEmptyView.setVisibility(ImageView.VISIBLE);
				updateEmptyViewResource(R.drawable.list_loading);
				new GetYmkkChannelListAsyncTask(getActivity()) {
					
					@Override
					protected void onChannelChanged() {
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						// onPostExecute runs on the main thread, so the toast and image change can
						// be made here directly.
						if (TextUtils.isEmpty(result)) {
							ToastUtils.showMyToastCenter(
									taskContext,
									taskContext.getResources().getString(
											R.string.ymkk_get_channel_list_error));
							updateEmptyViewResource(R.drawable.ymkk_network_error);
						}else{
							initFragment();
						}
					}
				}.execute();
			} else {
				initFragment();
			}

		}
	};
	
	private View.OnClickListener mOnSearchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A click can arrive after the fragment has been detached from its activity.
			if (getActivity() == null) {
				return;
			}
			
			MobclickAgent.onEvent(getActivity(), "search_click");
			Intent intent2 = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent2);
			getActivity().overridePendingTransition(R.anim.anim_right_in,
					R.anim.anim_left_out);
		}
	};

	/**
	 * With no channels, the error image is shown, and updateEmptyViewResource makes it a tappable
	 * retry; otherwise the image is hidden.
	 */
	private void refreshEmptyView() {
		if (channelDatas.size() == 0) {
			mEmptyView.setVisibility(ImageView.VISIBLE);
			updateEmptyViewResource(R.drawable.ymkk_network_error);
		} else {
			mEmptyView.setVisibility(ImageView.GONE);
		}
	}

	/**
	 * Only the loading drawable is animated and made untappable; any other resource turns the
	 * image into a retry button.
	 */
	public void updateEmptyViewResource(int nResourceId) {

		mEmptyView.setImageResource(nResourceId);
		if (nResourceId == R.drawable.list_loading) {
			Drawable emptyViewDrawable = mEmptyView.getDrawable();
			if (emptyViewDrawable instanceof AnimationDrawable) {
				((AnimationDrawable) emptyViewDrawable).start();
			}
			mEmptyView.setClickable(false);
		} else {
			mEmptyView.setClickable(true);
		}
	}

	/**
	 * Zeroes the first channel whose id matches and hides its red tip, then sums all counts. For
	 * example, counts [0,3,0] with channel 2 at index 1 become [0,0,0], which gives a total of 0
	 * and clears the activity's badge. If no id matches, the sum is still taken.
	 */
	public void clearCount(int channelId) {
		for (int index = 0; index < channelDatas.size(); index++) {
			YmkkChannelData channelData = channelDatas.get(index);
			if(channelData.getChannel_id() == channelId){
				channelData.setCount(0);
				mChannelTab.hideTabItemRedTip(index);
				break;
			}
		}
		int totalCount = 0;
		for (int index = 0; index < channelDatas.size(); index++) {
			YmkkChannelData channelData = channelDatas.get(index);
			totalCount += channelData.getCount();
		}
		// Assumes the host activity is a MainMenuActivity.
		if(totalCount == 0 && getActivity() != null){
			((MainMenuActivity) getActivity()).clearYmkkCount();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MobclickAgent.onEvent(getActivity(), "yunmakankan");
		// The flag stops a second registration when onActivityCreated runs again on the same
		// instance; onDestroy resets it.
		if (!mIsBroadcastReceiverRegested) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("com.selvebex.pregnantarticles.mainmenu.ACTION_BROADCAST_CHANNELCHANGED");
			getActivity().registerReceiver(mBroadcastReceiver, intentFilter);
			mIsBroadcastReceiverRegested = true;
		}

		// If the fetch fails, initFragment never runs and fragmentManager stays null, so the next
		// onActivityCreated tries again.
		if (fragmentManager == null) {
			if (TextUtils.isEmpty(UiConfig.getYmkkChannel())) {
				
				new GetYmkkChannelListAsyncTask(getActivity()) {
					
					@Override
					protected void onChannelChanged() {
					}
					
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (TextUtils.isEmpty(result)) {
							ToastUtils.showMyToastCenter(
									taskContext,
									taskContext.getResources().getString(
											R.string.ymkk_get_channel_list_error));
							updateEmptyViewResource(R.drawable.ymkk_network_error);
						}else{
							initFragment();
						}
					}
				}.execute();
				
			}else{
				initFragment();
			}
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(getActivity() != null){
			MobclickAgent.onResume(getActivity());
			TCAgent.onResume(getActivity());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(getActivity() != null){
			MobclickAgent.onPause(getActivity());
			TCAgent.onPause(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		try {
			// The flag is cleared before unregistering; unregisterReceiver throws
			// IllegalArgumentException for a receiver that is not registered, and the catch lets
			// super.onDestroy still run.
			if (getActivity() != null && mIsBroadcastReceiverRegested) {
				mIsBroadcastReceiverRegested = false;
				getActivity().unregisterReceiver(mBroadcastReceiver);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Stores the given list itself and sets red tips by position, so entry i drives tab i. Before
	 * onCreateView has set mChannelTab, the list is only stored.
	 */
	public void setYmkkChannelData(ArrayList<YmkkChannelData> receives) {
		channelDatas = receives;
		if(mChannelTab != null){
			for (int index = 0; index < channelDatas.size(); index++) {
				int count = channelDatas.get(index).getCount();
				if(count > 0){
					mChannelTab.showTabItemRedTip(index);
				}else{
					mChannelTab.hideTabItemRedTip(index);
				}
			}
		}
	}

	private boolean mIsBroadcastReceiverRegested = false;
	/**
	 * Rebuilds all pages on the channel-changed action, comparing the action case-insensitively;
	 * nothing happens while the fragment is detached.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (action
					.equalsIgnoreCase("com.selvebex.pregnantarticles.mainmenu.ACTION_BROADCAST_CHANNELCHANGED")
					&& getActivity() != null) {
				initFragment();
			}

		}
	};

	/**
	 * Reads this fragment's channelFragmentHold and channelDatas directly, so it must be notified
	 * after they change.
	 */
	private class YmkkMainFragmentPagerAdapter extends FragmentPagerAdapter {
		public YmkkMainFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> mFragments) {
			super(fm);
		}

		public YmkkMainFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return channelFragmentHold.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment curFragment = (Fragment) super.instantiateItem(container,
					position);
			
			return curFragment;
		}

		@Override
		public Fragment getItem(int position) {
			return channelFragmentHold.get(position);
		}

		/**
		 * FragmentPagerAdapter tags page fragments by this id, so putting the build count in the
		 * high 32 bits gives every rebuild fresh ids. For example, build 2 at position 3 gives
		 * (2<<32)+3 = 8589934595. The long cast matters because an int shifted by 32 is unchanged,
		 * and ids would then collide across builds.
		 */
		@Override
		public long getItemId(int position) {
			return ((long) mBuildCount << 32) + position;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			YmkkChannelData titles = channelDatas.get(position);
			return titles.getChannel_name();
		}

		/**
		 * Pages from an earlier build are absent from the list and return POSITION_NONE, so
		 * notifyDataSetChanged makes the ViewPager remove them.
		 */
		@Override
		public int getItemPosition(Object object) {
			Fragment fragment = (Fragment) object;
			for (int index = 0; index < channelFragmentHold.size(); index++) {
				if (fragment == channelFragmentHold.get(index)) {
					return index;
				}
			}
			return POSITION_NONE;
		}
	}
	
	/**
	 * Both lists must hold the index. The last-shown time is stored as whole seconds, for example
	 * 1234567 ms gives "1234", and the provider write runs off the main thread.
	 */
	private void showChannel(int tabIndex){
		if(!(channelFragmentHold.size() > tabIndex && channelDatas.size() > tabIndex)){
			return;
		}
		final int fChanelId = channelDatas.get(tabIndex).getChannel_id();
		MobclickAgent.onEvent(getActivity(), "contentList_load_" + String.valueOf(fChanelId));
		// Store the time (in seconds) this channel was last shown
		new Thread(new Runnable() {
			@Override
			public void run() {
				YmkkChannelData channelData = new YmkkChannelData();
				channelData.setChannel_id(fChanelId);
				channelData.setLast_request_time(String.valueOf(System.currentTimeMillis()/1000));
				ProviderUtil.updateYmkkChannelDataTime(getActivity().getContentResolver(), channelData);
			}
		}).start();
	}
	
	/**
	 * Returns at once if detached, and does nothing when no channel JSON is stored. Otherwise it
	 * rebuilds both lists in JSON order, where a missing or empty channelId becomes 0, then
	 * refreshes the pager, the tabs and the empty image, and records page 0 as shown.
	 */
	private void initFragment(){
		if (getActivity() == null) {
			return;
		}
		fragmentManager = getActivity().getSupportFragmentManager();
		String channelString = UiConfig.getYmkkChannel();
		if (!TextUtils.isEmpty(channelString)) {
			try {
				JSONArray jsonArray = new JSONArray(channelString);
				channelDatas = new ArrayList<>();
				channelFragmentHold.clear();
				for (int index = 0; index < jsonArray.length(); index++) {
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					int channelId = Integer.valueOf(TextUtils
							.isEmpty(jsonObject.optString("channelId")) ? "0"
							: jsonObject.optString("channelId"));
					String channelName = jsonObject.optString("name");
					channelDatas.add(new YmkkChannelData(channelId, channelName));
					if(channelId == CHANNEL_ID_COLLECTION){
						channelFragmentHold
						.add(new YmkkCollectionFragment(channelId));
					}else{
						channelFragmentHold
						.add(new YmkkArticleListFragment(channelId));
					}
				}
				// Bumped before notifying so getItemId yields new tags for the new pages.
				mBuildCount++;
				mChannelFragmentAdapter.notifyDataSetChanged();
				mChannelTab.setViewPager(mChannelFragmentPager);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs after a parse failure too, showing the error image if no channel was added.
			refreshEmptyView();
			showChannel(0);
		}
	}
}
