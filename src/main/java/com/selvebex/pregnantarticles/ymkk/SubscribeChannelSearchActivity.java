/*
 * Provides a search screen for subscription channels. The keyword in the edit box drives paged
 * searches, and their results fill an XRecyclerView through a search adapter. Searches go through
 * the list view: reloadData starts a refresh, the list calls back onRefresh or onLoadMore, and
 * those call searchData, which starts a SearchListAsyncTask. mSearchStartSize is the shared paging
 * offset: a refresh resets it to zero and each successful page adds its item count. The search
 * button acts as cancel while the box is empty, and keywords passed in the launching intent start
 * a search at once.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubscribeChannelSearchActivity extends Activity implements XRecyclerView.IRecyclerViewListener {

	/**
	 * Intent extra key for optional starting keywords; when present, onCreate fills the box with
	 * them and searches immediately.
	 */
	public static final String EXTRA_SEARCH_KEYWORDS = "keywords";

	private XRecyclerView mListView;
	private EditText mSearchBoxEditor;
	private View mSearchBoxClearButton;
	private TextView mSearchButton;
	private SubscribeChannelItemSearchAdapter mAdapter;

	/**
	 * Holds only the last page returned by a search, not the accumulated list; the adapter keeps
	 * the full set.
	 */
	private ArrayList<SubscribeChannelData> mChannelDatas = new ArrayList<SubscribeChannelData>();

	/**
	 * The search in flight; searchData cancels an unfinished one before starting another, so an
	 * older keyword or page is not applied after a newer one.
	 */
	private SearchListAsyncTask mSearchListTask;
	/**
	 * Offset for the next page: onRefresh resets it to 0 and each successful page adds its size,
	 * e.g. two pages of 20 leave it at 40, so onLoadMore asks from item 40.
	 */
	private int mSearchStartSize = 0;
	private final Handler mHandler = new Handler();

	private TextWatcher mSearchBoxTextWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Shows the cancel label while the box is empty, matching mOnSearchButtonClick, which
			// finishes the activity in that case.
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

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Only the keyboard's search action is consumed; other actions return false so their
			// default handling still runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				reloadData();
				hideKeyboard();
				handled = true;
			}
			return handled;
		}
	};

	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};

	private View.OnClickListener mOnSearchButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty box turns this button into cancel, so it closes the screen instead of
			// searching.
			if (TextUtils.isEmpty(mSearchBoxEditor.getText().toString())) {
				finish();
			} else {
				reloadData();
				hideKeyboard();
			}
		}
	};

	private View.OnClickListener mOnSearchBoxClearButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the text fires the text watcher, which switches the button back to its
			// cancel label.
			mSearchBoxEditor.setText("");
			mSearchBoxEditor.requestFocus();

			showKeyboard();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ymkk_subscription_search_activity);
		findViewById(R.id.back_btn).setOnClickListener(mOnTitleBackButtonClick);

		mListView = (XRecyclerView) findViewById(R.id.channel_list);
		mAdapter = new SubscribeChannelItemSearchAdapter();
		mAdapter.setActivityForResult(this);
		mListView.getRecyclerView().setAdapter(mAdapter);
		// Enabling pull-to-load lets the list call onLoadMore to fetch the next page.
		mListView.setPullLoadEnable(true);
		mListView.setXRecyclerViewListener(this);
		mSearchBoxEditor = (EditText) findViewById(R.id.channel_search_box);
		mSearchBoxEditor.addTextChangedListener(mSearchBoxTextWatcher);
		mSearchBoxEditor.setOnEditorActionListener(mSearchBoxEditorActionListener);
		mSearchButton = (TextView) findViewById(R.id.channel_search_btn);
		mSearchButton.setOnClickListener(mOnSearchButtonClick);
		// Setting empty text after the watcher and button are wired runs onTextChanged once, so
		// the button starts with the cancel label.
		mSearchBoxEditor.setText("");
		mSearchBoxClearButton = findViewById(R.id.channel_search_box_clear);
		mSearchBoxClearButton.setOnClickListener(mOnSearchBoxClearButtonClick);

		String keywords = getIntent().getStringExtra(EXTRA_SEARCH_KEYWORDS);
		// Without keywords the list shows a blank empty view, and focus plus keyboard are posted
		// to run 200 ms later, after onCreate has returned.
		if (TextUtils.isEmpty(keywords)) {
			mListView.updateEmptyView(R.drawable.blank, "");
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					mSearchBoxEditor.requestFocus();
					showKeyboard();
				}
			}, 200);
		} else {
			mSearchBoxEditor.setText(keywords);
			// Places the cursor after the supplied keywords before the search starts.
			mSearchBoxEditor.setSelection(keywords.length());
			reloadData();
		}

	}

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// The window token comes from the focused view; with nothing focused there is no token, so
		// the call is skipped.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示键盘
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchBoxEditor, 0);
	}

	/**
	 * Only starts the list's refresh; the list then calls onRefresh, which runs the actual search.
	 */
	public void reloadData() {
		mListView.startRefresh();
	}

	public void toTop() {
		mListView.toTopByPosition();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts paging at offset 0; an empty keyword just stops both indicators and
		// shows an empty view with no image.
		String keyword = mSearchBoxEditor.getText().toString();
		if (!TextUtils.isEmpty(keyword)) {
			mSearchStartSize = 0;
			searchData(0, keyword);
		} else {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.updateEmptyView(0, "");
		}
	}

	@Override
	public void onEmptyViewClicked() {
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// Continues from mSearchStartSize with whatever the box holds now; an empty box is handled
		// in searchData by showing the no-record view.
		searchData(mSearchStartSize, mSearchBoxEditor.getText().toString());
	}

	public void searchData(int startOffset, String keyword) {
		if (TextUtils.isEmpty(keyword)) {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.updateEmptyView(R.drawable.norecord_search, "");
		} else {
			if (mSearchListTask != null && mSearchListTask.getStatus() != AsyncTask.Status.FINISHED) {
				mSearchListTask.cancel(true);
				mSearchListTask = null;
			}
			mSearchListTask = new SearchListAsyncTask(keyword, startOffset, this);
			mSearchListTask.execute();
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a screen the adapter opened is passed up to this screen's caller, and
		// the search reruns from the start.
		if (resultCode == 1) {
			setResult(1);
			onRefresh();
		}
	}

	/**
	 * Applies one page of results, using the base task's fields dataList, startSize and
	 * searchKeywords for the page's items, its offset and the keyword searched.
	 */
	private class SearchListAsyncTask extends GetSubscribeChannelListAsyncTask {

		public SearchListAsyncTask(String keywords, int startSize, Context context) {
			super(keywords, startSize, context);
			// Each task records a search event when it is created, so refreshes and load-more
			// pages are counted alike.
			MobclickAgent.onEvent(context.getApplicationContext(), "media_search");
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				mChannelDatas = dataList;
				// Advances the offset by this page's size, e.g. a page of 20 from offset 0 gives
				// 20.
				int loadSize = mSearchStartSize;
				loadSize += dataList.size();
				mSearchStartSize = loadSize;
				// Offset 0 marks a fresh search, which replaces the adapter data and scrolls to
				// the top; any other offset appends the page.
				if (startSize == 0) {
					MobclickAgent.onEvent(getApplicationContext(), "search_media_load");
					mAdapter.setData(mChannelDatas);
					mListView.toTopByXy();
				} else {
					mAdapter.appendData(mChannelDatas);
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// An empty result shows the no-record message with the searched keyword
				// highlighted in the accent red.
				if (mAdapter.getItemCount() == 0) {
					String searchEmptyString = getResources().getString(R.string.ymkk_norecord_search, searchKeywords);
					SpannableStringBuilder styledTextSb = new SpannableStringBuilder(searchEmptyString);
					// The span covers the keyword's first occurrence in the formatted message,
					// e.g. keyword "abc" found at index 5 gives a span from 5 to 8.
					int startIndex = searchEmptyString.indexOf(searchKeywords);
					int endIndex = startIndex + searchKeywords.length();
					int highlightColor = getResources().getColor(R.color.theme_accent_color_red);
					styledTextSb.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mListView.updateEmptyView(R.drawable.norecord_search, styledTextSb);
				}
			} else {
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// On failure the error view appears only when nothing is listed, so a failed
				// load-more keeps the earlier results visible.
				if (mAdapter.getItemCount() == 0) {
					mListView.updateEmptyView(R.drawable.ymkk_network_error,
							getResources().getString(R.string.ymkk_norecord_try_again));
				}
			}
		}
	}
}
