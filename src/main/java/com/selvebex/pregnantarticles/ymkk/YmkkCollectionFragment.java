/*
 * Shows the user's collected feed items in one XRecyclerView, with a search mode that shares the
 * same adapter. Browse mode, active while the search switcher is visible, pages results with
 * GetListAsyncTask into mFeedDatas. Search mode, active while the editor is shown, pages results
 * with SearchListAsyncTask into mSearchFeedDatas. Refresh, load-more and empty-view callbacks from
 * the list choose the mode by the switcher's visibility. A ContentObserver on the collection table
 * only raises a flag, and the reload happens on the next resume. The search bar slides out or in
 * as the list scrolls up or down.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class YmkkCollectionFragment extends Fragment implements XRecyclerView.IRecyclerViewListener {
	private static final boolean SHOW_SEARCH = false;
	private View mRootView = null;
	private XRecyclerView mListView;
	private View mSearchLayout;
	private EditText mSearchBoxEditor;
	private View mSearchBoxClearButton;
	private View mSearchSwitcher;
	private TextView mSearchButton;

	/**
	 * Browse results so far; mStartSize is the offset for the next browse page and equals the
	 * number of items loaded since the last refresh, and the search pair works the same way.
	 */
	private ArrayList<YmkkFeedData> mFeedDatas = new ArrayList<YmkkFeedData>();
	private ArrayList<YmkkFeedData> mSearchFeedDatas = new ArrayList<YmkkFeedData>();
	private int mStartSize = 0;
	private int mSearchStartSize = 0;

	/**
	 * Each field holds at most one running task of its kind, because loadData and searchData
	 * cancel an unfinished one before starting another.
	 */
	private GetArticalCollectionListAsyncTask mGetArticalListAsyncTask;
	private SearchArticalCollectionListAsyncTask mSearchArticalListAsyncTask;

	private YmkkListItemAdapter mAdapter;
	/**
	 * Set by mContentObserver and cleared in onResume, so any number of changes while paused cause
	 * one refresh.
	 */
	private boolean mNeedReloadWhenResume = false;
	/**
	 * Used to defer focusing the search box until after the visibility changes made in the same
	 * click.
	 */
	private Handler mHandler = new Handler();

	private TextWatcher mSearchBoxTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// The single search button doubles as cancel, so an empty box labels it cancel and any
		// text labels it search.
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (TextUtils.isEmpty(s)) {
				mSearchButton.setText(R.string.ymkk_cancel_search);
			} else {
				mSearchButton.setText(R.string.ymkk_search);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	TextView.OnEditorActionListener mSearchBoxEditorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action is consumed, so other editor actions keep their default
			// handling.
			boolean isSolved = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				reloadData();
				hideKeyboard();
				isSolved = true;
			}
			return isSolved;
		}
	};
	private View.OnClickListener mOnSearchBoxClearButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSearchBoxEditor.setText("");
			mSearchBoxEditor.requestFocus();
			showKeyboard();
		}
	};

	/**
	 * With an empty box the button leaves search mode and restores the browse list without
	 * reloading it, and with text it starts a refresh, which runs a search because the switcher is
	 * hidden.
	 */
	private View.OnClickListener mOnSearchButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(mSearchBoxEditor.getText().toString())) {
				mSearchSwitcher.setVisibility(View.VISIBLE);
				mSearchButton.setVisibility(View.GONE);
				mSearchBoxEditor.setVisibility(View.GONE);
				mSearchBoxClearButton.setVisibility(View.GONE);
				mAdapter.setData(mFeedDatas);
				mAdapter.setFilterKeyWords("");
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// The no-record empty view appears only when the restored browse list has no
				// items.
				if (mAdapter.getItemCount() == 0) {
					mListView.updateEmptyView(R.drawable.norecord,
							getResources().getString(
									R.string.ymkk_norecord_collection));
				}
			} else {
				reloadData();
			}
			hideKeyboard();
		}
	};
	/**
	 * Entering search mode hides the switcher, which sends later refresh and load-more calls to
	 * searchData, and clears stale search results so the list starts blank.
	 */
	private View.OnClickListener mOnSearchSwitcherClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mSearchBoxEditor.setText("");
			mSearchSwitcher.setVisibility(View.GONE);
			mSearchButton.setVisibility(View.VISIBLE);
			mSearchBoxEditor.setVisibility(View.VISIBLE);
			mSearchBoxClearButton.setVisibility(View.VISIBLE);
			mSearchFeedDatas.clear();
			mAdapter.setData(mSearchFeedDatas);
			mAdapter.setFilterKeyWords("");
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.updateEmptyView(R.drawable.blank, "");
			// Posted so the focus request and keyboard run on a later message-loop turn, after the
			// editor has been made visible above.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mSearchBoxEditor.requestFocus();
					showKeyboard();
				}
			});
		}
	};;

	/**
	 * Only sets a flag rather than reloading at once, so changes made while the fragment is in the
	 * background are picked up in onResume.
	 */
	private ContentObserver mContentObserver = new ContentObserver(new Handler()) {
		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			mNeedReloadWhenResume = true;
		}
	};

	/**
	 * Scrolling up hides the search bar and scrolling down shows it, each with a slide animation,
	 * and both do nothing once the fragment is detached.
	 */
	XRecyclerView.IRecyclerScrollListener mXRecyclerScrollListener = new XRecyclerView.IRecyclerScrollListener() {

		@Override
		public void onStartScrollUp() {
			if (getActivity() != null) {
				Animation outAnimation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.anim_top_out);
				outAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// GONE is applied at the end so the bar stays visible while it slides out.
						mSearchLayout.setVisibility(View.GONE);
					}
				});
				mSearchLayout.startAnimation(outAnimation);
			}
		}

		@Override
		public void onStartScrollDown() {
			if (getActivity() != null) {
				Animation inAnimation = AnimationUtils.loadAnimation(
						getActivity(), R.anim.anim_top_in);
				inAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// VISIBLE is applied at the start so the slide-in can be seen.
						mSearchLayout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
					}
				});
				mSearchLayout.startAnimation(inAnimation);
			}
		}
	};
	/**
	 * Passed to the adapter through setCid and kept in instance state under "channelId", since
	 * Android recreates fragments through the no-argument constructor, which leaves this at 0.
	 */
	private int mChanelId = 0;

	public YmkkCollectionFragment() {
	}
	

	/**
	 * get fragment chanel id
	 */
	public int getChanelId(){
		return mChanelId;
	}

	public YmkkCollectionFragment(int chanelId) {
		this.mChanelId = chanelId;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the channel id that onSaveInstanceState stored.
		if (savedInstanceState != null) {
			mChanelId = savedInstanceState.getInt("channelId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("channelId", mChanelId);		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view and its widgets are cached across onCreateView calls, and each block runs
		// only once, so listeners are never attached twice.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.ymkk_collection_fragment,
					container, false);
		}

		if (mListView == null) {
			mListView = (XRecyclerView) mRootView
					.findViewById(R.id.fragment_list);
			mAdapter = new YmkkListItemAdapter();
			mAdapter.setCid(mChanelId);
			mListView.getRecyclerView().setAdapter(mAdapter);
			mListView.setPullLoadEnable(true);
			mListView.setXRecyclerViewListener(this);
		}

		if (mSearchLayout == null) {
			mSearchLayout = mRootView
					.findViewById(R.id.collection_search_ly);
			mSearchBoxEditor = (EditText) mRootView
					.findViewById(R.id.collection_search_box);
			mSearchBoxEditor.addTextChangedListener(mSearchBoxTextWatcher);
			mSearchBoxEditor
					.setOnEditorActionListener(mSearchBoxEditorActionListener);
			mSearchSwitcher = mRootView
					.findViewById(R.id.collection_search_switcher);
			mSearchSwitcher.setOnClickListener(mOnSearchSwitcherClick);
			mSearchButton = (TextView) mRootView
					.findViewById(R.id.collection_search_btn);
			mSearchButton.setOnClickListener(mOnSearchButtonClick);
			mSearchBoxClearButton = mRootView
					.findViewById(R.id.collection_search_box_clear);
			mSearchBoxClearButton
					.setOnClickListener(mOnSearchBoxClearButtonClick);
			// The search bar starts hidden and appears only after a downward scroll.
			mSearchLayout.setVisibility(View.GONE);
		}
		// A cached root view may still belong to its old parent, and returning it while attached
		// would make the fragment manager fail to add it.
		if (mRootView.getParent() != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
		return mRootView;
	}

	private void hideKeyboard() {
		// A window token comes from the focused view, so with nothing focused this does nothing.
		if (getActivity() != null && getActivity().getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity()
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showKeyboard() {
		if (getActivity() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mSearchBoxEditor, 0);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			MobclickAgent.onResume(getActivity());
			TCAgent.onResume(getActivity());
		}

		// The flag is cleared before refreshing, so a change that arrives during the refresh
		// triggers another one on the next resume.
		if (mNeedReloadWhenResume) {
			mNeedReloadWhenResume = false;
			onRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (getActivity() != null) {
			MobclickAgent.onPause(getActivity());
			TCAgent.onPause(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (getActivity() != null) {
			// Matches the registration made in onActivityCreated.
			getActivity().getContentResolver().unregisterContentObserver(
					mContentObserver);
		}
		// detach the cached root view from its parent
		if (mRootView != null) {
			// Hides any open keyboard before the cached view is detached.
			hideKeyboard();

			ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(mRootView);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loads only when the adapter is empty, so a recreated view that kept its data does not
		// reload.
		if (mAdapter != null && mAdapter.getItemCount() == 0) {
			onRefresh();
		}

		// register ymkk rss collection table content observer.
		getActivity().getContentResolver().unregisterContentObserver(
				mContentObserver);
		// Unregistering first leaves exactly one registration even if onActivityCreated runs
		// again, and passing true also reports changes to URIs under the collection URI.
		getActivity()
				.getContentResolver()
				.registerContentObserver(
						Provider.YmkkFeedCollectionColumns.CONTENT_URI, true,
						mContentObserver);
	}

	public void reloadData() {
		if (mListView != null) {
			mListView.startRefresh();
		}
	}

	public void toTop() {
		if (mListView != null) {
			mListView.toTopByPosition();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts the current mode from offset 0.
		if (mSearchSwitcher.getVisibility() == View.VISIBLE) {
			mStartSize = 0;
			loadData(0);
		} else {
			mSearchStartSize = 0;
			searchData(0, mSearchBoxEditor.getText().toString());
		}
	}

	@Override
	public void onEmptyViewClicked() {
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// Load-more continues from the count already loaded in the current mode.
		if (mSearchSwitcher.getVisibility() == View.VISIBLE) {
			loadData(mStartSize);
		} else {
			searchData(mSearchStartSize, mSearchBoxEditor.getText().toString());
		}
	}

	public void loadData(int startOffseSize) {
		// A task cancelled by AsyncTask does not run onPostExecute, so results from a superseded
		// request never reach the list.
		if (mGetArticalListAsyncTask != null
				&& mGetArticalListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mGetArticalListAsyncTask.cancel(true);
			mGetArticalListAsyncTask = null;
		}
		if (getActivity() != null) {
			mGetArticalListAsyncTask = new GetListAsyncTask(startOffseSize,
					getActivity());
			mGetArticalListAsyncTask.execute();
		}
	}

	public void searchData(int startOffseSize, String searchKeywords) {
		if (mSearchArticalListAsyncTask != null
				&& mSearchArticalListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			mSearchArticalListAsyncTask.cancel(true);
			mSearchArticalListAsyncTask = null;
		}
		if (getActivity() != null) {
			mSearchArticalListAsyncTask = new SearchListAsyncTask(
					searchKeywords, startOffseSize, getActivity());
			mSearchArticalListAsyncTask.execute();
		}
	}

	private class GetListAsyncTask extends GetArticalCollectionListAsyncTask {

		public GetListAsyncTask(int startLoadingSize, Context context) {
			super(startLoadingSize, context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() != null) {
				if (result) {
					// get list successfully
					// update list view content.
					if (startSize == 0) {
						mFeedDatas = dataList;
					} else {
						mFeedDatas = new ArrayList<YmkkFeedData>(mFeedDatas);
						mFeedDatas.addAll(dataList);
					}
					// The first page of 20 gives an offset of 20, then a load-more returning 15
					// items makes it 35.
					mStartSize += dataList.size();
					// The first page resets the adapter and scrolls to the top, while later pages
					// pass only the new slice to appendData.
					if (startSize == 0) {
						mAdapter.setData(mFeedDatas);
						mListView.updateAdInfo();
						mListView.toTopByXy();
					} else {
						mAdapter.appendData(dataList);
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					if (mAdapter.getItemCount() == 0) {
						mListView.updateEmptyView(
								R.drawable.norecord,
								getResources().getString(
										R.string.ymkk_norecord_collection));
					}
				} else {
					// // update loading status.
					mListView.stopRefresh();
					// On failure the loaded items stay, and the network-error view appears only
					// when there is nothing to show.
					mListView.stopLoadMore();
					if (mAdapter.getItemCount() == 0) {
						mListView.updateEmptyView(
								R.drawable.ymkk_network_error, "");
					}
				}
			}
		}
	}

	private class SearchListAsyncTask extends SearchArticalCollectionListAsyncTask {

		public SearchListAsyncTask(String serachKeywords, int startLoadingSize,
				Context context) {
			super(serachKeywords, startLoadingSize, context);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (getActivity() != null) {
				if (result) {
					// get list successfully
					// update list view content.
					mSearchFeedDatas = dataList;
					mSearchStartSize += dataList.size();
					if (startSize == 0) {
						mAdapter.setData(mSearchFeedDatas);
						mListView.updateAdInfo();
						mListView.toTopByXy();
					} else {
						mAdapter.appendData(mSearchFeedDatas);
					}
					mListView.stopRefresh();
					mListView.stopLoadMore();
					// Keywords are set after the data so the adapter can highlight matches in the
					// new items.
					mAdapter.setFilterKeyWords(searchKeywords);
					if (mAdapter.getItemCount() == 0) {
						String searchEmptyString = getResources()
								.getString(R.string.ymkk_norecord_search,
										searchKeywords);
						SpannableStringBuilder styledTextSb = new SpannableStringBuilder(
								searchEmptyString);
						// Finds the keywords inside the formatted message and colours that range,
						// for example keywords of length 3 found at index 12 are coloured from 12
						// to 15.
						int startIndex = searchEmptyString
								.indexOf(searchKeywords);
						int endIndex = startIndex + searchKeywords.length();
						int highlightColor = getResources().getColor(
								R.color.theme_accent_color_red);
						styledTextSb.setSpan(new ForegroundColorSpan(
								highlightColor), startIndex, endIndex,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						mListView.updateEmptyView(R.drawable.norecord_search,
								styledTextSb);
					}
				} else {
					// // update loading status.
					mListView.stopRefresh();
					// As in browse mode, a failed search keeps the current items and shows the
					// network-error view only when the list is empty.
					mListView.stopLoadMore();
					if (mAdapter.getItemCount() == 0) {
						mListView.updateEmptyView(
								R.drawable.ymkk_network_error, "");
					}
				}
			}
		}
	}
}
