/*
 * Shows one channel's article feed in a pull-to-refresh list that pages forward on demand. Loading
 * runs through loadData: the first load with no items reads the local cache first, and that task
 * then starts a network load at offset 0. Later loads go straight to the network. The network task
 * either replaces the list or appends to it, moves the paging offset mStartSize forward, and
 * refreshes the cache in the background. Refreshing also clears the channel's counter in the main
 * fragment and records the request time.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class YmkkArticleListFragment extends Fragment implements XRecyclerView.IRecyclerViewListener{
	private YmkkListItemAdapter mAdapter;
	private GetArticalListAsyncTask mGetArticalListAsyncTask;
	/**
	 * Holds the most recently received batch, not the whole list, because each result replaces it;
	 * its first item supplies firstContentId for the next request.
	 */
	private ArrayList<YmkkFeedData> mFeedDatas = new ArrayList<YmkkFeedData>();
	/**
	 * Paging offset for the next load-more, counted in items; onRefresh resets it to 0 and each
	 * successful network result adds its batch size.
	 */
	private int mStartSize = 0;
	private XRecyclerView mListView;
	/**
	 * Kept across view re-creation so the inflated layout and its adapter are built only once per
	 * fragment instance.
	 */
	private View mRootView = null;
	/**
	 * Set only through the one-argument constructor; onSaveInstanceState saves it because the
	 * system re-creates the fragment with the no-argument constructor.
	 */
	private int mChannelId=0;
	public YmkkArticleListFragment(){
	}
	public YmkkArticleListFragment(int channelId){
		mChannelId=channelId;
	}
	public int getChannelId(){
		return mChannelId;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mChannelId = savedInstanceState.getInt("channelId");
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("channelId",mChannelId);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// On a second call the cached view is reused, so the adapter and listener set up below are
		// not duplicated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.ymkk_xrecyclerview_fragment, container, false);
		}
		if (mListView==null) {
			mListView = (XRecyclerView)mRootView;
			mAdapter = new YmkkListItemAdapter();
			mAdapter.setCid(mChannelId);
			mListView.getRecyclerView().setAdapter(mAdapter);
			mListView.setPullLoadEnable(true);
			mListView.setXRecyclerViewListener(this);
		}
		// A view can have only one parent, and returning one still attached to the old container
		// would fail when it is added again, so it is detached first.
		if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}
	public void onDestroy() {
		super.onDestroy();
		if (mRootView != null) {
			ViewGroup viewgroup = (ViewGroup) mRootView.getParent();
			if (viewgroup != null) {
				viewgroup.removeView(mRootView);
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The screen width in pixels is handed to the adapter, presumably for sizing items; on an
		// empty adapter the first load starts here.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		int windowWidth = metric.widthPixels; 
		mAdapter.init(windowWidth);
	    if(mAdapter.getItemCount()==0){
	    	onRefresh();
	    }
	}
	public void reloadData(){
		if(this.mListView!=null){
			mListView.startRefresh();
		}
	}
	public void toTop(){
		if(this.mListView!=null){
			mListView.toTopByPosition();
		}
	}
	@Override
	public void onRefresh() {
		// A refresh always asks for offset 0, so a successful network result replaces the list
		// instead of appending to it.
		mStartSize = 0;
		this.loadData(mStartSize);
		FragmentManager fm = getActivity().getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		// Every YmkkMainFragment in the activity's fragment manager gets this channel's counter
		// cleared, and a background write of the refresh time to the content provider.
		for (Fragment fragment : fragments) {
			if(fragment instanceof YmkkMainFragment){
				if(fragment!=null){
					((YmkkMainFragment)fragment).clearCount(mChannelId);
					new Thread(new Runnable() {
						public void run() {
							if(getActivity()!=null){
								if(getActivity().getContentResolver()!=null){
									YmkkChannelData data=new YmkkChannelData();
									data.setChannel_id(mChannelId);
									// The time is stored as whole seconds, e.g. 12345678 ms
									// becomes "12345".
									data.setLast_request_time(String.valueOf(System.currentTimeMillis()/1000));
									ProviderUtil.updateYmkkChannelDataTime(getActivity().getContentResolver(), data);
								}
							}
						}
					}).start();
				}
			}
		}
	}
	@Override
	public void onEmptyViewClicked() {
		// channel 7 lists the subscribed articles
		if(mChannelId==7){
			if(getActivity()!=null){
				mListView.updateEmptyView(R.drawable.norecord, Html.fromHtml("<font color=\"#737373\">这里空空的，</font><font color=\"#F14A62\">快去订阅吧</font>"));
				Intent intent = new Intent(getActivity(), SubscribeChannelAddActivity.class);
			    startActivity(intent);
			}
		}else{
			this.onRefresh();
		}
	}
	
	@Override
	public void onLoadMore() {
		// Continues from mStartSize; with 40 items already loaded the next request starts at 40.
		this.loadData(mStartSize);
	}
	
		public void loadData(int startLoadingSize){
			// Only one network load may run at a time, so an unfinished one is cancelled and its
			// reference dropped before a new one starts.
			if(mGetArticalListAsyncTask!=null && (mGetArticalListAsyncTask.getStatus() != AsyncTask.Status.FINISHED)){
					mGetArticalListAsyncTask.cancel(true);
					mGetArticalListAsyncTask = null;
			}
			if(getActivity()!=null){
				long firstContentId = 0;
				if(mFeedDatas.size() > 0 ){
					 firstContentId = mFeedDatas.get(0).getContentId();
				}else{
					firstContentId = 0;
				}
				if(getActivity()!=null){
					// Only the very first load with no items shows cached data first; any other
					// call goes straight to the network.
					if(startLoadingSize==0&&mFeedDatas.size()==0){
						GetYmkkFeedCachedArticalListAsyncTask getYmkkFeedCachedArticalListAsyncTask = new GetYmkkFeedCachedArticalListAsyncTask(firstContentId, mChannelId, getActivity());
						getYmkkFeedCachedArticalListAsyncTask.execute();
					}else{
						mGetArticalListAsyncTask= new GetYmkkFeedArticalListAsyncTask(startLoadingSize,firstContentId, mChannelId,getActivity());
						mGetArticalListAsyncTask.execute();
					}
				}
			}
		}
		
		private class GetYmkkFeedCachedArticalListAsyncTask extends GetCachedArticalListAsyncTask{

			protected long firstContentId;
			public GetYmkkFeedCachedArticalListAsyncTask(long startLodaingContentId,int loadingChannelId,Context context) {
				super(loadingChannelId,context);
				firstContentId = startLodaingContentId;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// Cached items are shown only if reading succeeded, but the network load at offset
				// 0 is started either way while the activity is alive.
				super.onPostExecute(result);
				if(getActivity()!=null){
					if(result){
						mFeedDatas = dataList;
						mAdapter.setData(mFeedDatas);
						mListView.toTopByXy();
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.updateAdInfo();
					}
					if(getActivity()!=null){
						mGetArticalListAsyncTask = new GetYmkkFeedArticalListAsyncTask(0,firstContentId,mChannelId,getActivity());
						mGetArticalListAsyncTask.execute();
					}
				}
			}
			
		}
		
		private class GetYmkkFeedArticalListAsyncTask extends GetArticalListAsyncTask{

			public GetYmkkFeedArticalListAsyncTask(int startLoadingSize,
					long startLodaingContentId, int loadingChannelId,Context context) {
				super(startLoadingSize, startLodaingContentId, loadingChannelId,context);
			}

			private void addOrUpdateListCache(){
				ArrayList<YmkkFeedData> datas = new ArrayList<YmkkFeedData>();
				// At most the first 20 items of a batch are written to the cache, e.g. a batch of
				// 35 stores 20.
				int cachSize= 20;
				for(int i =0 ;i< cachSize&&i<dataList.size();i++){
					datas.add(dataList.get(i));
				}
				if(datas.size()>0){
					AddOrUpdateYmkkFeedCacheAsyncTask workAsyncTask=new AddOrUpdateYmkkFeedCacheAsyncTask(datas, mChannelId,taskContext);
					workAsyncTask.execute();
				}else if(startSize == 0 && datas.size() == 0){
					new Thread(new Runnable() {
						public void run() {
							if(getActivity()!=null){
								if(getActivity().getContentResolver()!=null){
									ProviderUtil.clearYmkkFeedCache(getActivity().getContentResolver(), mChannelId, UserConfig.getUserData().getAddingId());
								}
							}
						}
					}).start();
					
				}
				// Content for up to the first three cached items is also fetched ahead, each by
				// its own task.
				for(int i =0 ;i< 3 && i<datas.size();i++){
					CacheYmkkContentAsyncTask task = new CacheYmkkContentAsyncTask(datas.get(i).getContentUrl(),taskContext);
					task.execute();
				}
			
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// A finished load of channel 7 clears the flag that onResume checks, so returning
				// to the screen does not reload it again.
				if(mChannelId==7){
					UiConfig.setNeedRefreshRssArticleList(false);
				}
				if(getActivity()!=null){
					if(result){
						mFeedDatas = dataList;
						// The offset grows by the batch size whether the batch replaced or
						// extended the list.
						mStartSize += dataList.size();
						// Only a first-page result rewrites the cache, so loaded-more pages never
						// replace the cached first page.
						if(startSize==0){
							mAdapter.setData(mFeedDatas);
							mListView.toTopByXy();
							addOrUpdateListCache();
						}else{
							mAdapter.appendData(mFeedDatas);
						}
						// When the list is still empty, channel 7 shows the subscribe prompt and
						// any other channel shows the plain no-record text.
						if(mAdapter.getItemCount()==0){
							if(mChannelId==7){
								mListView.updateEmptyView(R.drawable.norecord, Html.fromHtml("<font color=\"#737373\">这里空空的，</font><font color=\"#F14A62\">快去订阅吧</font>"));
							}else{
								mListView.updateEmptyView(R.drawable.norecord,getResources().getString(R.string.norecord));	
							}
						}
						mListView.stopRefresh();
						mListView.stopLoadMore();
						mListView.updateAdInfo();
					}else{
						mListView.stopRefresh();
						mListView.stopLoadMore();
						if(mAdapter.getItemCount()==0){
							mListView.updateEmptyView(R.drawable.ymkk_network_error,getResources().getString(R.string.ymkk_norecord_try_again));
						}
					}
				}
				
			
			}
			
		}
		
		@Override
		public void onResume() {
			super.onResume();
			// Both analytics agents are paired with the matching calls in onPause.
			if(getActivity()!=null){
				MobclickAgent.onResume(getActivity());
				TCAgent.onResume(getActivity());
			}
			if(mChannelId==7){
				// Channel 7 reloads on return when the flag is set, which the network task clears
				// after its next load.
				if(UiConfig.isNeedRefreshRssArticleList()){
					reloadData();
				}
			}
		}
		
		@Override
		public void onPause() {
			super.onPause();
			if(getActivity()!=null){
				MobclickAgent.onPause(getActivity());
				TCAgent.onPause(getActivity());
			}
		}

		
}
