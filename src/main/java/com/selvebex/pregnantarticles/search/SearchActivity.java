/*
 * Hosts a search screen that first shows a remote search home page in a WebView, then switches to
 * a native RecyclerView of results once the user searches. A search can start from the keyboard
 * search key, the search button, the retry view or a page link whose URL carries a q= keyword, and
 * each of these ends in searchData. searchData and updateData keep at most one task in
 * mSearchListTask, cancelling any unfinished one before starting another. The task hides the
 * WebView as soon as it is built and fills SearchAdapter on success. updateEmptyView then chooses
 * between the list, a guide, a no-record message or a network-error retry prompt.
 */
package com.selvebex.pregnantarticles.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@SuppressLint("SetJavaScriptEnabled")
public class SearchActivity extends Activity {
	/**
	 * Created with the activity on the main thread, so posted work runs there; used only for the
	 * delayed keyboard request in onCreate.
	 */
	private Handler mHandler = new Handler();
	private EditText mSearchBoxEditor;
	private WebView mWebView;
	private RecyclerView mListView;
	private SearchAdapter mAdapter;
	private LinearLayoutManager mLayoutManager;
    /**
     * Holds the latest search task so that a new search can cancel a previous one that has not
     * FINISHED; only searchData and updateData replace it.
     */
    private SearchListAsyncTask mSearchListTask;
    private View mEmptyView;
    private View mEmptyGuideView;
    private TextView mEmptyResultView;
    private View mSearchBoxClearButton;

    /**
     * Doubles as a cancel and a search button: both its label and its click behaviour follow
     * whether the search box is empty.
     */
    private TextView mSearchButton;
    
    private TextWatcher mSearchBoxTextWatcher = new TextWatcher(){

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Emptying the box relabels the button as cancel and refreshes the empty view, which
            // shows the guide if the adapter has no items; any text relabels it as search.
            if(TextUtils.isEmpty(s)){
                mSearchButton.setText(R.string.ymkk_cancel_search);
                updateEmptyView();
            }else{
                mSearchButton.setText(R.string.ymkk_search);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            
        }
    };	
    
    private View.OnClickListener mOnEmptyViewClickListener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            reloadData();
            hideKeyboard();
        }
        
    };
    
    /**
     * Returning true consumes the keyboard's search action; any other action returns false, so
     * default handling runs.
     */
    TextView.OnEditorActionListener mSearchBoxEditorActionListener = new TextView.OnEditorActionListener() {  
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
            boolean ret = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                reloadData();
                hideKeyboard();
                ret = true;
            }
            return ret;
        }  
    };
    
    private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            SearchActivity.this.finish();
            // Called right after finish so the slide-out animation matches the one used for the
            // back key.
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
        }
    };
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
    }
    
    
    private View.OnClickListener mOnSearchButtonClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // An empty box means the button reads cancel, so the screen closes; otherwise it
            // searches with the current text.
            if(TextUtils.isEmpty(mSearchBoxEditor.getText().toString())){
                SearchActivity.this.finish();
                overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            }else{
                reloadData();
                hideKeyboard();
            }
        }
    };
    
    private View.OnClickListener mOnSearchBoxClearButtonClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Clearing the box fires the text watcher, which relabels the button and refreshes the
            // empty view before focus and the keyboard come back.
            mSearchBoxEditor.setText("");
            mSearchBoxEditor.requestFocus();
            showKeyboard();
        }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		
		mListView = (RecyclerView) findViewById(R.id.search_result_list);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(mLayoutManager);
        
        // get screen width
        DisplayMetrics metric = new DisplayMetrics();
        // The screen width in pixels is passed to the adapter's init.
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int windowWidth = metric.widthPixels;
		mAdapter = new SearchAdapter();
		mAdapter.init(windowWidth);
		// The adapter receives this activity; results that come back with code 1 trigger a refresh
		// in onActivityResult.
		mAdapter.setActivityForResult(this);
		mListView.setAdapter(mAdapter);
		
		mEmptyView = findViewById(R.id.search_empty_ly);
		mEmptyGuideView = mEmptyView.findViewById(R.id.search_empty_guide);
		mEmptyResultView = (TextView)mEmptyView.findViewById(R.id.search_empty_result);
		mEmptyResultView.setOnClickListener(mOnEmptyViewClickListener);
		// The result view acts as a retry only in the network-error state, where updateEmptyView
		// makes it clickable; the no-record message turns clickability off again.
		mEmptyResultView.setClickable(false);
		
		mSearchBoxEditor = (EditText) findViewById(R.id.search_box);
		mSearchBoxEditor.addTextChangedListener(mSearchBoxTextWatcher);
		mSearchBoxEditor.setOnEditorActionListener(mSearchBoxEditorActionListener);
		
		mSearchButton = (TextView)findViewById(R.id.search_btn);
		mSearchButton.setOnClickListener(mOnSearchButtonClick);
		
		findViewById(R.id.back_btn).setOnClickListener(mOnTitleBackButtonClick);
		// Fires the text watcher once, so the button starts as cancel. The watcher uses
		// mSearchButton and the empty views, which is why this runs after they are found.
		mSearchBoxEditor.setText("");
		mSearchBoxClearButton = findViewById(R.id.search_box_clear);
		mSearchBoxClearButton.setOnClickListener(mOnSearchBoxClearButtonClick);
		
        // Posted on the handler, so the request runs 200 ms later, after onCreate has returned.
        mHandler.postDelayed(new Runnable(){

            public void run() {
                mSearchBoxEditor.requestFocus();
                showKeyboard();
            }}, 200);
        
        updateEmptyView();

		// webview list
		mWebView = (WebView) findViewById(R.id.search_webview);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(true);
		
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
        		
		// Intercepts the page's search links to run a native search. Every URL still returns
		// false, so the WebView goes on loading it itself.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.e("sss", url + "----");

				// search links from the page carry the keyword after "q="
				if (url.startsWith("example-app://portal/search")) {
					// Takes everything after the first q= as the keyword; for example
					// ...search?q=baby%20food yields baby%20food.
					String keyword = url.substring(url.indexOf("q=") + 2);

					if (!TextUtils.isEmpty(keyword)) {
						// Shows the empty layer, where the loading state appears. The WebView
						// stays hidden afterwards, since only onCreate calls loadUrl.
						mEmptyView.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.INVISIBLE);
						try {
							// UTF-8 decoding turns escapes such as %20 and + into spaces. The
							// decoded text fills the box, which fires the watcher, and is searched
							// directly.
							keyword = URLDecoder.decode(keyword, "UTF-8");
							mSearchBoxEditor.setText(keyword);
							searchData(keyword);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

				}
				return false;
			}

		});

		loadUrl();
		
	}
	
	private void loadUrl() {
		// With no network the page is not loaded and the empty layer stays visible; this class
		// never calls loadUrl again later.
		if (NetWorkHelper.isNetworkConnected(this)) {
			mEmptyView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			StringBuilder userAgentBuilder = new StringBuilder();
			userAgentBuilder.append(mWebView.getSettings().getUserAgentString());
			// Adds an app tag, then /version and a space when the package info can be read, then
			// Android/ and the OS release. For example, version 2.1 on release 9 gives "<base>
			// tools_ymkk_pregnantarticles/2.1 Android/9".
			userAgentBuilder.append(" tools_ymkk_pregnantarticles");
			try {
				PackageManager packageManager = getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
				String version = packageInfo.versionName;
				userAgentBuilder.append("/").append(version).append(" ");
			} catch (Exception e) {
				e.printStackTrace();
			}

			userAgentBuilder.append("Android/").append(Build.VERSION.RELEASE);
			String userAgent = userAgentBuilder.toString();
			mWebView.getSettings().setUserAgentString(userAgent);

			CookieManager cookieManager = CookieManager.getInstance();

			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id is sent as an imei cookie for the search home URL, but only when it is
			// non-empty.
			String imeiString = tm.getDeviceId();

			if (!TextUtils.isEmpty(imeiString)) {
				StringBuilder cookie = new StringBuilder();
				cookie.append("imei=").append(imeiString);
				cookieManager.setCookie("https://www.search-portal.example/web/searchHome", cookie.toString());
			}

			// The user's mode from UserConfig is passed as the status query parameter.
			mWebView.loadUrl("https://www.search-portal.example/web/searchHome?status=" + UserConfig.getUserData().getMode());
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.INVISIBLE);
		}
	}

	private void hideKeyboard(){
        // The window token comes from whichever view has focus; with no focused view nothing is
        // done.
        if(getCurrentFocus() != null){
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
	
	private void showKeyboard() {
		((InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE))
				.showSoftInput(mSearchBoxEditor, 0);
	}
    
    /**
     * Empty text is ignored, so the retry view and the search key do nothing until a keyword is
     * typed.
     */
    public void reloadData(){
        String keyword = mSearchBoxEditor.getText().toString();
        if(!TextUtils.isEmpty(keyword)){
            searchData(keyword);
        }
    }
    
    /******************
     * search by keywords
     ***********************************/
    public void searchData(String keywords) {
        // A pending or running task is cancelled with interruption and dropped. AsyncTask then
        // calls onCancelled instead of onPostExecute, so stale results never reach the adapter.
        if (mSearchListTask != null
                && mSearchListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchListTask.cancel(true);
            mSearchListTask = null;
        }
        // Passing true shows the loading state, and the constructor also hides the WebView at
        // once.
        mSearchListTask = new SearchListAsyncTask(keywords, true, this);
        mSearchListTask.execute();
    }
    
    /******************
     * reload after an activity result
     ***********************************/
    public void updateData() {
        // Uses the same cancel-then-start step as searchData, but keeps the box text even when it
        // is empty. It passes false, so the list refreshes without the loading message or a scroll
        // to the top.
        if (mSearchListTask != null
                && mSearchListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSearchListTask.cancel(true);
            mSearchListTask = null;
        }
        String keywords = mSearchBoxEditor.getText().toString();
        mSearchListTask = new SearchListAsyncTask(keywords,false, this);
        mSearchListTask.execute();
    }
    
	/**
	 * Adds this screen's UI to SearchAsyncTask. It is built and its hooks run on the main thread,
	 * and on success it reads the base task's mediaList, feedList, toolList and searchKeywords.
	 */
	private class SearchListAsyncTask extends SearchAsyncTask {
	    private boolean isShowProgress = false;

		public SearchListAsyncTask(String keywords,boolean isShowProgress, Context context) {
			super(keywords,context);
			this.isShowProgress = isShowProgress;
			mWebView.setVisibility(View.INVISIBLE);
			mEmptyView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isShowProgress){
			    mEmptyView.setVisibility(View.VISIBLE);
			    mEmptyGuideView.setVisibility(View.GONE);
			    mEmptyResultView.setVisibility(View.VISIBLE);
			    // The loading drawable is animated only when it is an AnimationDrawable; any other
			    // type stays still.
			    Drawable loadingDrawable = getResources().getDrawable(R.drawable.list_loading);
			    mEmptyResultView.setCompoundDrawablesWithIntrinsicBounds(null, loadingDrawable, null, null);
                if (loadingDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable) loadingDrawable).start();
                }
	            mEmptyResultView.setText(R.string.loading);
			}
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			super.onPostExecute(isSuccess);
			// On failure the adapter keeps its previous data. Either way, updateEmptyView then
			// decides what to show from the item count.
			if(isSuccess){
			    MobclickAgent.onEvent(getApplicationContext(), "search_load");
				mAdapter.setMediaData(mediaList);
				mAdapter.setFeedData(feedList);
				mAdapter.setToolData(toolList);
				mAdapter.setFilterKeyWords(searchKeywords);
				mAdapter.notifyDataSetChanged();
                if(isShowProgress){
                    // Only user searches jump back to the top; refreshes after an activity result
                    // keep the current scroll position.
                    mListView.scrollToPosition(0);
                }
			}
			updateEmptyView();
		}
	}
	
    @Override
    public void onResume() {
        super.onResume();
        // Both analytics agents get paired resume and pause calls.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }
	
    private void updateEmptyView(){
        // The empty layer shows only while the adapter has no items; otherwise it is hidden so the
        // list is visible.
        if(mAdapter.getItemCount() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            String keyWords = mSearchBoxEditor.getText().toString();
            if(TextUtils.isEmpty(keyWords)){
                mEmptyGuideView.setVisibility(View.VISIBLE);
                mEmptyResultView.setVisibility(View.GONE);
            }else{
                mEmptyGuideView.setVisibility(View.GONE);
                mEmptyResultView.setVisibility(View.VISIBLE);
                // With no network the message becomes a clickable retry, which runs reloadData
                // through mOnEmptyViewClickListener.
                if(!NetWorkHelper.isNetworkConnected(getApplicationContext())){
                    mEmptyGuideView.setVisibility(View.GONE);
                    mEmptyResultView.setVisibility(View.VISIBLE);
                    Drawable emptyDrawable = getResources().getDrawable(R.drawable.ymkk_network_error);
                    mEmptyResultView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
                    mEmptyResultView.setText(getResources().getString(R.string.ymkk_norecord_try_again));
                    mEmptyResultView.setClickable(true);
                }else{
                    //make highlight keyword
                    String searchEmptyString = getResources().getString(R.string.ymkk_norecord_search, new Object[]{ keyWords });
                    SpannableStringBuilder styledTextSb = new SpannableStringBuilder(searchEmptyString);
                    
                    // Finds the keyword inside the formatted message so it can be coloured. For
                    // example, in "No results for milk" indexOf gives 15, and the span covers 15
                    // to 19.
                    int startIndex = searchEmptyString.indexOf(keyWords);
                    int endIndex = startIndex + keyWords.length();
                    int highlightColor = getResources().getColor(R.color.theme_accent_color_red);
                    styledTextSb.setSpan(new ForegroundColorSpan(highlightColor), startIndex, endIndex,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    
                    Drawable emptyDrawable = getResources().getDrawable(R.drawable.norecord_search);
                    mEmptyResultView.setCompoundDrawablesWithIntrinsicBounds(null, emptyDrawable, null, null);
                    mEmptyResultView.setText(styledTextSb);
                    mEmptyResultView.setClickable(false);
                }
            }
        }else{
            mEmptyView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 refreshes the list with the current box text; RESULT_OK (-1) and
        // RESULT_CANCELED (0) leave it as it is.
        if (resultCode == 1) {
             updateData();
        }
    }
}
