/*
 * Shows the article list of one subscription channel whose id arrives as the mediaId extra.
 * onCreate starts two background loads: a channel-info task and a paged article-list task. The
 * channel-info result is handed to the adapter and enables the share button. The article list is
 * driven by the XRecyclerView refresh and load-more callbacks through loadData. The subscription
 * state seen when the info arrives is kept, so that leaving through the back key or the title back
 * button can report RESULT_CODE_RSS_LIST_MODIFIED if it has since changed.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.TitleView;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubscribeChannelArticleListActivity extends Activity implements
		XRecyclerView.IRecyclerViewListener {
	public final static String EXTRA_MEDIA_ID = "mediaId";
	public static final int RESULT_CODE_RSS_LIST_NOT_CHANGED = 0;
	public static final int RESULT_CODE_RSS_LIST_MODIFIED = 1;

	private long mMediaId;
	private TitleView mTitleView;
	private XRecyclerView mListView;
	private GetSubscribeChannelInfoAsyncTask mGetMediaInfoTask;
	private GetListAsyncTask mArticalListTask;
	private YmkkRssListItemAdapter mAdapter;
	/**
	 * Replaced by each page the list task returns rather than accumulated, so loadData reads the
	 * first item of the latest page as its starting content id.
	 */
	private ArrayList<YmkkFeedData> mFeedDatas = new ArrayList<YmkkFeedData>();
	/**
	 * Offset for the next page: onRefresh resets it to 0 and each successful page adds its size.
	 * For example, pages of 20 and 15 items make it 35, so the next load-more starts there.
	 */
	private int mStartSize = 0;
	/**
	 * Subscription state when the channel info first arrived; compared on exit to choose the
	 * result code.
	 */
	private boolean mInitRssStatus = false;

	private SubscribeChannelData mMediaData;

	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {

		// Reports whether the subscription changed while this screen was open; onBackPressed
		// repeats the same test, so keep the two in step.
		@Override
		public void onClick(View v) {
			// go back
			if (mAdapter != null
					&& mAdapter.getSubsctibeChannel() != null
					&& mInitRssStatus != mAdapter.getSubsctibeChannel()
							.isChannelSubscribed()) {
				setResult(RESULT_CODE_RSS_LIST_MODIFIED);
			} else {
				setResult(RESULT_CODE_RSS_LIST_NOT_CHANGED);
			}
			finish();
		}
	};

	@Override
	public void onBackPressed() {
		if (mAdapter != null
				&& mAdapter.getSubsctibeChannel() != null
				&& mInitRssStatus != mAdapter.getSubsctibeChannel()
						.isChannelSubscribed()) {
			setResult(RESULT_CODE_RSS_LIST_MODIFIED);
		} else {
			setResult(RESULT_CODE_RSS_LIST_NOT_CHANGED);
		}
		// Runs after setResult so the chosen code is in place when the activity finishes.
		super.onBackPressed();
	}

	private View.OnClickListener mOnTitleShareButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sharing needs both a connection and loaded channel info; if either is missing, the
			// network-error toast is shown and nothing is started.
			if (!NetWorkHelper
					.isNetworkConnected(SubscribeChannelArticleListActivity.this)
					|| mMediaData == null) {
				ToastUtils.showMyToastCenter(
						SubscribeChannelArticleListActivity.this,
						getString(R.string.network_error));
				return;
			}
			MobclickAgent.onEvent(SubscribeChannelArticleListActivity.this,
					"media_share");
			String title = mMediaData.getChannelShareTitle();
			String description = mMediaData.getChannelDescription();
			String urlImage = mMediaData.getChannelAvatarUrl();
			String url =  mMediaData.getChannelShareUrl();
			
			// Passes the channel's share title, description, avatar and share URL to
			// YmkkShareActivity as string extras.
			Intent intent = new Intent(
					SubscribeChannelArticleListActivity.this,
					YmkkShareActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("description", description);
			intent.putExtra("imageUrl", urlImage);
			intent.putExtra("url", url);
			intent.putExtra("type", YmkkShareActivity.EXTRA_TYPE_ARTICAL);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mMediaId = this.getIntent().getLongExtra(EXTRA_MEDIA_ID, 0);
		// A missing or zero id closes the screen before any layout or task is created, so the code
		// below can rely on a real channel id.
		if (mMediaId == 0) {
			finish();
			return;
		}
		setContentView(R.layout.ymkk_subscription_channel_article_list_activity);
		mTitleView = (TitleView) this.findViewById(R.id.channel_title);
		mTitleView.updateUI(
				getResources().getColor(R.color.title_light_text_color),
				getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back,
				mOnTitleBackButtonClick);

		mTitleView.setTitle("加丁号");

		mListView = (XRecyclerView) this.findViewById(R.id.channel_article_list);
		mAdapter = new YmkkRssListItemAdapter();
		mListView.getRecyclerView().setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setXRecyclerViewListener(this);

		mGetMediaInfoTask = new GetSubscribeChannelInfoAsyncTask(mMediaId, this) {
			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The share button appears only once the channel info exists, and the same object
				// becomes both mMediaData and the adapter's channel.
				if (result) {
					mMediaData = mediaData;
					mInitRssStatus = mediaData.isChannelSubscribed();
					mAdapter.setSubsctibeChannel(mMediaData);
					mAdapter.notifyDataSetChanged();
					mTitleView
							.updateRightButton(
									R.drawable.ymkkartical_bottom_share_iv,
									mOnTitleShareButtonClick);
				} else {
					// A failed info load shows the retry view; tapping it goes through
					// onEmptyViewClicked, which reloads only the article list.
					mListView.updateEmptyView(
							R.drawable.ymkk_network_error,
							getResources().getString(
									R.string.ymkk_norecord_try_again));
				}

			}
		};
		// The info task and the first list load run side by side; neither waits for the other.
		mGetMediaInfoTask.execute();
		onRefresh();
	}

	public void reloadData() {
		mListView.startRefresh();
	}

	public void toTop() {
		mListView.toTopByPosition();
	}

	/**
	 * Pull-to-refresh, the empty-view tap and onCreate all come here; resetting the offset to 0
	 * makes the result replace the list instead of appending to it.
	 */
	@Override
	public void onRefresh() {
		mStartSize = 0;
		loadData(mStartSize);
	}

	@Override
	public void onEmptyViewClicked() {
		onRefresh();
	}

	/**
	 * 加载更多数据
	 */
	@Override
	public void onLoadMore() {
		loadData(mStartSize);
	}

	public void loadData(int startsize) {
		// A cancelled AsyncTask does not run onPostExecute, so cancelling an unfinished task keeps
		// an older refresh or page from landing after this newer request.
		if (mArticalListTask != null
				&& mArticalListTask.getStatus() != AsyncTask.Status.FINISHED) {
			mArticalListTask.cancel(true);
			mArticalListTask = null;
		}
		long startContentId = 0;
		// With nothing loaded yet, the start content id stays 0.
		if (mFeedDatas.size() > 0) {
			startContentId = mFeedDatas.get(0).getContentId();
		}

		mArticalListTask = new GetListAsyncTask(startsize, startContentId,
				mMediaId, this);
		mArticalListTask.execute();
	}

	private class GetListAsyncTask extends GetSubscribeArticalListAsyncTask {

		public GetListAsyncTask(int startSize, long startContentId,
				long channelId, Context context) {
			super(startSize, startContentId, channelId, context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// stop refreshing
			if (result) {
				// dataList is the page filled by the base task.
				mFeedDatas = dataList;
				mStartSize += dataList.size();
				// startSize is the offset this task was constructed with. A value of 0 marks a
				// refresh, which replaces the adapter data and scrolls to the top; any other value
				// appends.
				if (startSize == 0) {
					mAdapter.setData(mFeedDatas);
					mListView.toTopByXy();
				} else {
					mAdapter.appendData(mFeedDatas);
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();

				// The no-record view is shown only when the adapter ends up empty, so an empty
				// load-more page leaves existing rows alone.
				if (mAdapter.getItemCount() == 0) {
					mListView.updateEmptyView(R.drawable.norecord,
							getResources().getString(R.string.ymkk_norecord_rss));
				}
			} else {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// On failure, the error view is shown only when nothing is listed, so articles
				// already loaded stay visible.
				if (mAdapter.getItemCount() == 0) {
					mListView.updateEmptyView(
							R.drawable.ymkk_network_error,
							getResources().getString(
									R.string.ymkk_norecord_try_again));
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The media_load event is sent on every resume, not only the first.
		MobclickAgent.onEvent(this, "media_load");
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}
}
