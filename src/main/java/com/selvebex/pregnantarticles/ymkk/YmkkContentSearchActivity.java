/*
 * Runs a keyword search over articles and shows the results as a paged list. The search box, a
 * switcher that reveals it, a clear button and a search/cancel button all lead into the list's
 * refresh, or finish the screen. Each search goes through searchData, which keeps at most one
 * background task alive. The inner task's onPostExecute either replaces or appends results
 * depending on its start offset, then picks an empty view. The shared offset mSearchStartSize is
 * reset on refresh and raised after each non-empty page, so load-more continues where the last
 * page ended.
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
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Registers itself as the list's listener, so pulling down, pulling up and tapping the empty view
 * all come back here as onRefresh, onLoadMore and onEmptyViewClicked.
 */
public class YmkkContentSearchActivity extends Activity implements XRecyclerView.IRecyclerViewListener {

    private XRecyclerView mListView;
    private YmkkContentSearchAdapter mAdapter;
    /**
     * Holds the most recent page received; each successful load replaces it and then hands it to
     * the adapter.
     */
    private ArrayList<YmkkFeedData> mSearchFeedDatas = new ArrayList<YmkkFeedData>();
    /**
     * The single search in flight; searchData cancels it before starting another.
     */
    private SearchArticalContentListAsyncTask mSearchArticalListAsyncTask;
    /**
     * Offset for the next request: set back to 0 on refresh, raised by 30 after each non-empty
     * page.
     */
    private int mSearchStartSize = 0;
    private EditText mSearchBoxEditor;
    private View mSearchBoxClearButton;
    private TextView mSearchButton;
    private View mSearchSwitcher;
    private Handler mHandler = new Handler();
    public static final String CONTENT_SEARCH_EXTRA = "keyword";
    private String keyword = "";

    /**
     * Never changed in this class, so the adapter always receives channel 0 here instead of its
     * own default of -1.
     */
    private int mChanelId = 0;
        
    
    
    public int getChanelId() {
        return mChanelId;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.ymkk_content_search_activity);

        mListView = (XRecyclerView) findViewById(R.id.fragment_list);
        mAdapter = new YmkkContentSearchAdapter();
        // The channel must be set before any item is clicked, because the adapter's click handler
        // reports it.
        mAdapter.setCid(mChanelId);
        mListView.getRecyclerView().setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setXRecyclerViewListener(this);
        
        findViewById(R.id.collection_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mSearchBoxEditor = (EditText) findViewById(R.id.collection_search_box) ;
        mSearchBoxEditor.addTextChangedListener(mSearchBoxTextWatcher);
        mSearchBoxEditor.setOnEditorActionListener(mSearchBoxEditorActionListener);
        mSearchSwitcher = findViewById(R.id.collection_search_switcher);
        mSearchSwitcher.setOnClickListener(mOnSearchSwitcherClick);
        mSearchButton = (TextView) findViewById(R.id.collection_search_btn);
        mSearchButton.setOnClickListener(mOnSearchButtonClick);
        mSearchBoxClearButton = findViewById(R.id.collection_search_box_clear);
        mSearchBoxClearButton.setOnClickListener(mOnSearchBoxClearButtonClick);
        
        
        initIntent();
        
    }
    
    /**
     * A keyword passed in by the caller opens the screen with the box already shown and a
     * first-page search running; without one, a prompt is shown in the empty list.
     */
    private void initIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(CONTENT_SEARCH_EXTRA)) {
            keyword = intent.getStringExtra(CONTENT_SEARCH_EXTRA);
        }
        
        if (!TextUtils.isEmpty(keyword)) {
            mSearchSwitcher.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.VISIBLE);
            mSearchBoxEditor.setVisibility(View.VISIBLE);
            mSearchBoxClearButton.setVisibility(View.VISIBLE);
            
            mSearchBoxEditor.setText(keyword);
            // Puts the cursor after the prefilled text, so typing continues the keyword.
            mSearchBoxEditor.setSelection(keyword.length());
            
            searchData(mSearchStartSize, keyword);
        } else {
            mListView.updateEmptyView(R.drawable.norecord, "请输入关键字搜索文章");
        }
    }
    
    private TextWatcher mSearchBoxTextWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button doubles as cancel: an empty box labels it cancel, and any text labels it
            // search.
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
            // Only the keyboard's search action starts a search and is consumed; every other
            // action returns false so default handling still applies.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadData();
                hideKeyboard();
                return true;
            } else {
                return false;
            }
        }
    };
    
    private View.OnClickListener mOnSearchBoxClearButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the text only and leaves the current results on screen; the empty text
            // switches the button back to cancel through the watcher.
            mSearchBoxEditor.setText("");
            mSearchBoxEditor.requestFocus();
            showKeyboard();
        }
    };
    
    private View.OnClickListener mOnSearchButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            // An empty box means the button shows cancel, so pressing it closes the screen instead
            // of searching.
            if (TextUtils.isEmpty(mSearchBoxEditor.getText().toString())) {
                finish();
            } else {
                reloadData();
            }
        }
    };
    
    private View.OnClickListener mOnSearchSwitcherClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSearchBoxEditor.setText("");
            mSearchSwitcher.setVisibility(View.GONE);
            mSearchButton.setVisibility(View.VISIBLE);
            mSearchBoxEditor.setVisibility(View.VISIBLE);
            mSearchBoxClearButton.setVisibility(View.VISIBLE);
            
            // Opening the search box wipes the previous results and stops both list spinners,
            // leaving a blank empty view until a new search runs.
            mSearchFeedDatas.clear();
            mAdapter.setData(mSearchFeedDatas);
            mListView.stopRefresh();
            mListView.stopLoadMore();
            mListView.updateEmptyView(R.drawable.blank, "");
            
            // Posted rather than run at once, so focus and the keyboard are requested after this
            // click returns and the newly visible box can take input.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mSearchBoxEditor.requestFocus();
                    showKeyboard();
                }
            });
        }
    };
    
    private void hideKeyboard() {
        // The window token comes from the focused view, so nothing is hidden when no view has
        // focus.
        if (this != null && getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    } 
    
    private void showKeyboard() {
        if (this != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchBoxEditor, 0);
        }
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
        if (this != null) {
            // Both analytics agents are paired in onResume and onPause so that each visible period
            // of the screen is recorded.
            MobclickAgent.onResume(this);
            TCAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this != null) {
            MobclickAgent.onPause(this);
            TCAgent.onPause(this);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideKeyboard();
    }
    
    /**
     * Does not search directly: it starts the list's refresh, whose listener callback here is
     * onRefresh.
     */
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
        String keyword = mSearchBoxEditor.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // A refresh always restarts at the first page, so the result handler below replaces
            // the list rather than appending to it.
            mSearchStartSize = 0;
            searchData(mSearchStartSize, keyword);
        } else {
            // An empty keyword gives a toast and the prompt, and the refresh spinner is stopped
            // here because no task will stop it.
            ToastUtils.showMyToastCenter(this, "请输入有效关键字");
            mListView.updateEmptyView(R.drawable.norecord, "请输入关键字搜索文章");
            mListView.stopRefresh();
        }
    }

    @Override
    public void onEmptyViewClicked() {
        // Tapping the empty view retries the search as a full refresh from offset 0.
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Load-more reads the box again, so it pages with whatever text is there now, starting at
        // the stored offset.
        String keyword = mSearchBoxEditor.getText().toString();
        searchData(mSearchStartSize, keyword);
    }
    
    
    public void searchData(int startSize, String keyword) {
        // Cancelling an unfinished task with AsyncTask.cancel keeps its onPostExecute from
        // running, so a stale page never reaches the adapter.
        if (mSearchArticalListAsyncTask != null && mSearchArticalListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchArticalListAsyncTask.cancel(true);
            mSearchArticalListAsyncTask = null;
        }

        if (this != null) {
            // The activity is passed as the task's Context, and the task's start size decides
            // later whether results replace or extend the list.
            mSearchArticalListAsyncTask = new SearchListAsyncTask(keyword, startSize, this);
            mSearchArticalListAsyncTask.execute();
        }
    }

    
    /**
     * Adds the screen-side handling of results to the base search task, using its inherited
     * dataList, startSize and searchKeywords.
     */
    private class SearchListAsyncTask extends SearchArticalContentListAsyncTask {
        public SearchListAsyncTask(String keyword, int startLoadingSize, Context context) {
            super(keyword, startLoadingSize, context);
        }
        
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            
            if (YmkkContentSearchActivity.this != null) {
                if (result) {
                    // A page with no items leaves the offset unchanged, so the next load-more asks
                    // for the same position again.
                    mSearchFeedDatas = this.dataList;
                    if (dataList.size() > 0) {
                        // the next page starts after this page's size
                        mSearchStartSize += 30;
                    }
                    // A start of 0 means a fresh search: the adapter is replaced, the list scrolls
                    // to the top and an analytics event is sent; any other start appends.
                    if (this.startSize == 0) {
                        MobclickAgent.onEvent(getApplicationContext(), "search_content_normal_load");
                        mAdapter.setData(mSearchFeedDatas);
                        mListView.toTopByXy();
                    } else {
                        mAdapter.appendData(mSearchFeedDatas);
                    }
                
                
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                
                    // Checked after both paths, so the no-result message appears only when the
                    // adapter is empty, not when a later page comes back empty.
                    if (mAdapter.getItemCount() == 0) {
                        String searchEmptyString = getResources().getString(R.string.ymkk_norecord_search, searchKeywords);
                        SpannableStringBuilder styledTextSb = new SpannableStringBuilder(searchEmptyString);
                        // Colours only the keyword inside the formatted message; for example, if
                        // the message were "No results for iron", the span would cover indexes 15
                        // to 19.
                        int startIndex = searchEmptyString.indexOf(searchKeywords);
                        int endIndex = startIndex + searchKeywords.length();
                        int highlightColor = getResources().getColor(R.color.theme_accent_color_red);
                        styledTextSb.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mListView.updateEmptyView(R.drawable.norecord_search, styledTextSb);
                    }
                } else {
                    // On failure both spinners stop, and the network error view appears only when
                    // nothing is listed, so pages already loaded stay visible.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    
                    if (mAdapter.getItemCount() == 0) {
                        mListView.updateEmptyView(R.drawable.ymkk_network_error, "");
                    }
                }
            }
        }
    }
   
    

}
