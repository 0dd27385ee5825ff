/*
 * Shows the comment list for one article, whose content id comes from the launching intent, and
 * lets the user reply to, like, report or delete comments. onCreate reads the intent, builds the
 * list, title bar and pop-ups, then starts the first page load. Pull-to-refresh, the empty view
 * and deletes reload from the first page, while load-more appends using the offset and
 * first-comment id kept in fields. Only one list task runs at a time, so a refresh or load-more
 * issued while one is running is ignored. Writing goes through a separate activity started for a
 * result, and report, delete and like go through CommentAsyncTask; each needs a login token.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.PopupWindowCompact;
import com.selvebex.pregnantarticles.views.TitleView;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is its own XRecyclerView listener, so refresh, load-more and empty-view taps from
 * the list widget arrive at onRefresh, onLoadMore and onEmptyViewClicked.
 */
public class YmkkCommentListActivity extends Activity implements XRecyclerView.IRecyclerViewListener {

	public static final String ACTION_PUSH = "com.selvebex.pregnantarticles.ymkk.ACTION_PUSH";
	public static final String ACTION_COLLECTION = "com.selvebex.pregnantarticles.ymkk.ACTION_COLLECTION";
	public static final String ACTION_LOGIN_COMMENT = "com.selvebex.pregnantarticles.ymkk.ACTION_LOGIN_COMMENT";
	public static final String ACTION_LOGIN_NORMAL = "com.selvebex.pregnantarticles.ymkk.ACTION_LOGIN_NORMAL";
	/**
	 * Marks that there is no comment to reply to: creatComment leaves out the replyCommentId extra
	 * when given this value, so the comment screen gets only the article id.
	 */
	private int COMMENT_ID_EMPTY = -1;
	
	private PopupWindow settingWindow;
	private PopupWindow confirmDialog;
	private LinearLayoutManager mLayoutManager;
	private XRecyclerView mArticalRecyclerView;
	private YmkkAarticalAdapter mYmkkAarticalAdapter;
	/**
	 * Offset of the next page. initComments resets it to 0, and each load then sets it to the
	 * adapter's comment count. For example, a first page of 20 comments sets it to 20, and a
	 * load-more returning 15 more sets it to 35.
	 */
	private int mStartLoadingCommentsSize = 0;
	private GetArticalCommentsListAsyncTask mGetArticalCommentsListAsyncTask;
	/**
	 * Id of the first comment from the last full reload, passed with the offset to every later
	 * load-more. Only initComments changes it: it sets it to 0 before loading and to
	 * dataList.get(0).getId() when the page is non-empty.
	 */
	private long mLastCommentsId = 0;
	private RelativeLayout ymkkartical_comment_ly;
	/**
	 * Request code for YmkkCommentActivity. onActivityResult reacts only when this code comes with
	 * RESULT_CODE_REFRESH, which reloads the list, or RESULT_CODE_LOGINWITHCOMMENT, which retries
	 * writing a comment.
	 */
	public static final int REQUSET_CODE = 81023;
	public static final int RESULT_CODE_REFRESH = 81024;
	public static final int RESULT_CODE_LOGINWITHCOMMENT = 81025;
	
	public static final String EXTRA_SHOW_RETURN_TO_ARTICLE = "return_to_article_button";
	/**
	 * Article content id from the intent extra "artical_content_id". It is 0 when the extra is
	 * absent, and then the return-to-article button is neither shown nor acts.
	 */
	private long mContentId;
	// 返回文章按钮
	private boolean mIsShowReturnToArticleButton = false;
	// 评论总数
	private int mCount = 0;
	private TitleView mTitleView;
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 返回
			finish();
		}
	};
	
	private View.OnClickListener mOnTitleReturnToArticleButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// 返回文章
			if (mContentId != 0) {
				// The 0 check matches the default initIntent uses when the extra is missing, so no
				// article page opens without an id.
				Intent intent = new Intent(YmkkCommentListActivity.this, YmkkArticalActivity.class);
				intent.putExtra("artical_content_id", mContentId);
				startActivity(intent);
			}
		}
	};
	
	private ProgressDialog mProgressDialog;
	private TextView ymtc_settings_report_tv;
	private TextView ymtc_settings_comment_tv;
	private RelativeLayout ymkk_commentlist_rl;
	/**
	 * Task kinds for CommentAsyncTask; they choose the endpoint in doInBackground and the reaction
	 * in onPostExecute.
	 */
	private static final int TYPE_REPORT = 31515;
	private static final int TYPE_DELETE = 31516;
	private static final int TYPE_RATING = 31517;
	private OnClickListener mOnReloadClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 刷新，重新加载评论列表数据
			initComments();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymkk_commentlist_activity);
		// initIntent has to run before initViews, since initViews decides from mContentId and
		// mIsShowReturnToArticleButton whether to add the return button. initViews must also
		// precede initComments, whose callbacks use the list and title views.
		initIntent();
		initViews();
		initPop();
		initComments();
	}

	private void initIntent() {
		Intent intent = getIntent();
		mContentId = intent.getLongExtra("artical_content_id", 0);
		mIsShowReturnToArticleButton = intent.getBooleanExtra(EXTRA_SHOW_RETURN_TO_ARTICLE, false);
	}

	/**
	 * Builds two pop-ups once. The option menu closes when its backdrop view or its cancel item is
	 * tapped. The confirm dialog gets its buttons and title each time the option menu opens for a
	 * comment.
	 */
	private void initPop() {
		View popView = View.inflate(this, R.layout.ymtc_detail_report_pop, null);
		settingWindow = new PopupWindowCompact(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		settingWindow.setAnimationStyle(R.style.AddingTheme_Animation_BottomPopUpWindow);
		settingWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg));
		popView.findViewById(R.id.view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingWindow.dismiss();
			}
		});
		ymtc_settings_report_tv = (TextView) popView.findViewById(R.id.ymtc_settings_report_tv);
		ymtc_settings_comment_tv = (TextView) popView.findViewById(R.id.ymtc_settings_comment_tv);
		TextView ymtc_settings_cancel_tv = (TextView) popView.findViewById(R.id.ymtc_settings_cancel_tv);
		ymtc_settings_cancel_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				settingWindow.dismiss();
			}
		});
		
		View deleteView = View.inflate(this, R.layout.confirm_dialog, null);
		confirmDialog = new PopupWindow(deleteView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		confirmDialog.setAnimationStyle(R.style.AddingTheme_Animation_ConfirmPopupWindow);
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed so it reaches the caller. It carries the
		// total comment count from the last list load under "number"; after a load that reported
		// 12 comments, the caller receives 12.
		setResult(YmkkArticalActivity.RESULT_COMMENT_COUNT_CODE, new Intent().putExtra("number", mCount));
		super.onBackPressed();
		// Called right after super, which finishes the activity, so the bottom-slide animations
		// replace the default exit transition.
		overridePendingTransition(R.anim.anim_bottom_in,R.anim.anim_bottom_out);
	}

	private void initViews() {
		ymkk_commentlist_rl = (RelativeLayout) findViewById(R.id.ymkk_commentlist_rl);
		mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mArticalRecyclerView = (XRecyclerView) findViewById(R.id.ymkk_artical_recycler_view);
		mYmkkAarticalAdapter = new YmkkAarticalAdapter();
		mYmkkAarticalAdapter.setListener(mYmkkCommentsListener);
		mArticalRecyclerView.getRecyclerView().setAdapter(mYmkkAarticalAdapter);
		// Enables the load-more footer, which reaches onLoadMore through the listener registered
		// below.
		mArticalRecyclerView.setPullLoadEnable(true);
		mArticalRecyclerView.setXRecyclerViewListener(this);
		mTitleView = (TitleView) findViewById(R.id.ymkkartical_comment_title);
		mTitleView.setTitle("评论");
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.VISIBLE);
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);
		mTitleView.setTitleFont(0);
		// The right button appears only when the caller asked for it and an article id is known.
		if (mIsShowReturnToArticleButton && mContentId != 0) {
			mTitleView.updateRightButton(getString(R.string.ymkk_comment_return_to_article), mOnTitleReturnToArticleButtonClick);
		}
		
		ymkkartical_comment_ly = (RelativeLayout) findViewById(R.id.ymkkartical_comment_ly);
		ymkkartical_comment_ly.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled on tap so repeated taps don't open several comment screens. onResume,
				// onActivityResult and the offline branch of creatComment enable it again.
				ymkkartical_comment_ly.setEnabled(false);
				creatComment(COMMENT_ID_EMPTY);
			}
		});
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 去评论，如果是登陆状态则正常评论，如果是非登陆状态则提示去登陆
	 */
	private void creatComment(long id) {
		// A network type of 0 takes the offline branch below, which re-enables the entry button
		// and shows the network toast.
		if (NetWorkHelper.getNetworkType(this) != 0) {
			// An empty token means no login. The user is sent to the login screen instead of the
			// comment screen, and the entry button is enabled again in onResume when they come
			// back.
			if (TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
				toLogin(getString(R.string.login_title_comments));
			} else {
				Intent intent = new Intent();
				intent.setClass(this, YmkkCommentActivity.class);
				intent.putExtra("contentId", mContentId);
				if (id != COMMENT_ID_EMPTY) {
					intent.putExtra("replyCommentId", id);
				}
				// Started for a result so onActivityResult can reload after a post or retry after
				// a login.
				startActivityForResult(intent, REQUSET_CODE);
			}
		} else {
			ymkkartical_comment_ly.setEnabled(true);
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error));
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs first so the entry button is usable again whatever the result was.
		ymkkartical_comment_ly.setEnabled(true);
		if (requestCode == REQUSET_CODE && resultCode == RESULT_CODE_REFRESH) {
			initComments();
		} else if (requestCode == REQUSET_CODE && resultCode == RESULT_CODE_LOGINWITHCOMMENT) {
			// Retries writing with the id the comment screen returned; without an "id" extra, the
			// default -1 makes it a comment on the article itself.
			long id = data.getLongExtra("id", COMMENT_ID_EMPTY);
			creatComment(id);
		}
	}
	
	/**
	 * Report and delete share the same checks. Offline shows a toast, a null comment does nothing,
	 * and a missing token opens login. Otherwise a CommentAsyncTask of the matching type posts the
	 * request.
	 */
	private void reportComment(YmkkCommentData commentData) {
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error));
		} else {
			if (commentData != null) {
				if (TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
					toLogin(getString(R.string.login_title_comments));
				} else {
					CommentAsyncTask task = new CommentAsyncTask(TYPE_REPORT, commentData, this);
					task.execute();
					
				}
			}
		}
	}

	private void deleteComment(YmkkCommentData commentData) {
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error));
		} else {
			if (commentData != null) {
				if (TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
					toLogin(getString(R.string.login_title_comments));
				} else {
					CommentAsyncTask task = new CommentAsyncTask(TYPE_DELETE, commentData, this);
					task.execute();
				}
			}
		}
	}
	
	/**
	 * When offline, or online without a token, the liked flag and count flip at once and the list
	 * redraws; the no-token branch then opens login. For example, liked with count 5 becomes
	 * unliked with 4. With a token, the change waits for the request result.
	 */
	private void ratingComment(final YmkkCommentData commentData) {
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ToastUtils.showMyToastCenter(this, getString(R.string.network_error));
			if (commentData.isLikedByMySelf()) {
				commentData.setLikedByMySelf(false);
				commentData.setLikedCount(commentData.getLikedCount() - 1);
			} else {
				commentData.setLikedByMySelf(true);
				commentData.setLikedCount(commentData.getLikedCount() + 1);
			}
			mYmkkAarticalAdapter.notifyDataSetChanged();
		} else {
			if (commentData != null) {
				if (TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
					if (commentData.isLikedByMySelf()) {
						commentData.setLikedByMySelf(false);
						commentData.setLikedCount(commentData.getLikedCount() - 1);
					} else {
						commentData.setLikedByMySelf(true);
						commentData.setLikedCount(commentData.getLikedCount() + 1);
					}
					mYmkkAarticalAdapter.notifyDataSetChanged();
					toLogin(getString(R.string.login_title_rating));
				} else {
					// This subclass runs the base result handling first. It then flips the flag
					// and count and redraws when the server reports success or one of the four
					// listed error types; other error types leave the row as it is.
					CommentAsyncTask task = new CommentAsyncTask(TYPE_RATING, commentData, this) {
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							YmtcResultData ymtcResultData = CommonUtil.handleYmtcResult(result, YmkkCommentListActivity.this);
							if (!ymtcResultData.isError()) {
								if (commentData.isLikedByMySelf()) {
									commentData.setLikedByMySelf(false);
									commentData.setLikedCount(commentData.getLikedCount() - 1);
								} else {
									commentData.setLikedByMySelf(true);
									commentData.setLikedCount(commentData.getLikedCount() + 1);
								}
								mYmkkAarticalAdapter.notifyDataSetChanged();
							} else {
								int error_code = ymtcResultData.getError_type();
								switch (error_code) {
								case YmtcResultData.ERROR_EMPTY:
								case YmtcResultData.ERROR_INPUT:
								case YmtcResultData.ERROR_SPAM:
								case YmtcResultData.ERROR_UNKNOW:
									if (commentData.isLikedByMySelf()) {
										commentData.setLikedByMySelf(false);
										commentData.setLikedCount(commentData.getLikedCount() - 1);
									} else {
										commentData.setLikedByMySelf(true);
										commentData.setLikedCount(commentData.getLikedCount() + 1);
									}
									mYmkkAarticalAdapter.notifyDataSetChanged();
									break;
								default:
									break;
								}
							}
						};
					};
					task.execute();
				}
			}
		}
	}

	/**
	 * Runs one report, delete or like request off the main thread and handles the reply on the
	 * main thread. It parses the reply with the application context it keeps.
	 */
	private class CommentAsyncTask extends AsyncTask<Void, Void, String> {

		private int mType;
		private YmkkCommentData mCommentData;
		private Context taskContext;

		private CommentAsyncTask(int type, YmkkCommentData commentData, Context context) {
			mType = type;
			mCommentData = commentData;
			taskContext = context.getApplicationContext();
		}
		@Override
		protected String doInBackground(Void... params) {
			// Every request sends the login token, the comment's article id and the comment id as
			// form fields.
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			BasicNameValuePair pair = new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken());
			BasicNameValuePair pair1 = new BasicNameValuePair("contentId", String.valueOf(mCommentData.getContentId()));
			BasicNameValuePair pair2 = new BasicNameValuePair("commentId", String.valueOf(mCommentData.getId()));
			list.add(pair);
			list.add(pair1);
			list.add(pair2);
			
			String res = "";
			switch (mType) {
			case TYPE_REPORT:
				res = HttpUtils.httpPost("http://api.example/adcomment/reportComment", list, YmkkCommentListActivity.this);
				break;
			case TYPE_DELETE:
				res = HttpUtils.httpPost("http://api.example/adcomment/deleteComment", list, YmkkCommentListActivity.this);
				break;
			case TYPE_RATING:
				// The endpoint follows the liked flag as it stands when the task runs: true posts
				// createPraise, false posts deletePraise.
				if (mCommentData.isLikedByMySelf()) {
					res = HttpUtils.httpPost("http://api.example/adcomment/createPraise", list, YmkkCommentListActivity.this);
				} else {
					res = HttpUtils.httpPost("http://api.example/adcomment/deletePraise", list, YmkkCommentListActivity.this);
				}
				break;
			}
			// Stays the empty string when mType matches none of the three kinds.
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			YmtcResultData ymtcResultData = CommonUtil.handleYmtcResult(result, taskContext);
			if (!ymtcResultData.isError()) {
				// A reply counted as a success but without the text "result" is treated as
				// returning no data. For report and delete this shows a failure toast.
				if (result.contains("result")) {//接口有返回数据
					switch (mType) {
					case TYPE_REPORT:
						break;
					case TYPE_DELETE:
						// A delete reloads the whole list from the first page, so the removed
						// comment disappears and the count updates.
						initComments();
						break;
					case TYPE_RATING:
						// Flips the flag and count in memory without redrawing; the override in
						// ratingComment calls notifyDataSetChanged.
						if (mCommentData.isLikedByMySelf()) {
							mCommentData.setLikedByMySelf(false);
							mCommentData.setLikedCount(mCommentData.getLikedCount() - 1);
						} else {
							mCommentData.setLikedByMySelf(true);
							mCommentData.setLikedCount(mCommentData.getLikedCount() + 1);
						}
						break;
					default:
						break;
					}
				} else {//接口未返回数据
					switch (mType) {
					case TYPE_REPORT:
						ToastUtils.showMyToastCenter(YmkkCommentListActivity.this, getString(R.string.error_code_4));
						break;
					case TYPE_DELETE:
						ToastUtils.showMyToastCenter(YmkkCommentListActivity.this, getString(R.string.error_code_delete_fail));
						break;
					case TYPE_RATING:
						break;
					default:
						break;
					}
				}
				
			} else {
				int error_code = ymtcResultData.getError_type();
				// 接口返回异常
				switch (error_code) {
				// Only these four error types lead to a toast here, and only for report and
				// delete. Likes show none, and other error types do nothing in this method.
				case YmtcResultData.ERROR_EMPTY:
				case YmtcResultData.ERROR_INPUT:
				case YmtcResultData.ERROR_SPAM:
				case YmtcResultData.ERROR_UNKNOW:
					switch (mType) {
					case TYPE_REPORT:
						ToastUtils.showMyToastCenter(YmkkCommentListActivity.this, getString(R.string.error_code_4));
						break;
					case TYPE_DELETE:
						ToastUtils.showMyToastCenter(YmkkCommentListActivity.this, getString(R.string.error_code_delete_fail));
						break;
					case TYPE_RATING:
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * 去登陆
	 */
	private void toLogin(String str) {
		// Opens the login screen with the login-only action and the comments description text.
		Intent loginIntent = new Intent(this, LoginSetupActivity.class).setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_LOGIN_ONLY").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loginIntent.putExtra("login_description", getString(R.string.login_description_comments));
		startActivity(loginIntent);
	}
	
	/**
	 * Adapter callbacks from the list rows; each one leads into the activity's write, option-menu,
	 * like or load-more path.
	 */
	private YmkkAarticalAdapter.YmkkCommentsListener mYmkkCommentsListener = new YmkkAarticalAdapter.YmkkCommentsListener() {
		@Override
		public void onCommentReply(long cmmentId) {
			// 评论文章或评论其他人
			creatComment(cmmentId);
		}
		
		@Override
		public void onCommentOptionMenuOpen(final YmkkCommentData commentData) {
			// 评论选项
			settingWindow.showAtLocation(ymkk_commentlist_rl, Gravity.NO_GRAVITY, 0, 0);
			ymtc_settings_report_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingWindow.dismiss();
					// Report or delete does not act at once. It closes the menu and opens the
					// confirm dialog, and only the positive button runs the action.
					confirmDialog.showAtLocation(ymkk_commentlist_rl, Gravity.NO_GRAVITY, 0, 0);
				}
			});
			View confirmDialogView = confirmDialog.getContentView();
			TextView confirmTitle = (TextView) confirmDialogView.findViewById(R.id.dialog_content_title);
			Button confirmPositiveButton = (Button) confirmDialogView.findViewById(R.id.btn_positive);
			Button confirmNagativeButton = (Button) confirmDialogView.findViewById(R.id.btn_nagative);
			confirmNagativeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (confirmDialog.isShowing()) {
						confirmDialog.dismiss();
					}
				}
			});
			
			if (commentData.isMySelf()) {
				ymtc_settings_report_tv.setText(getString(R.string.ymtc_settings_delete));
				confirmPositiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						deleteComment(commentData);
					}
				});
				confirmTitle.setText(R.string.confirm_delete);
			} else {
				ymtc_settings_report_tv.setText(getString(R.string.ymtc_settings_report));
				confirmPositiveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						reportComment(commentData);
					}
				});
				confirmTitle.setText(R.string.confirm_report);
			}
			ymtc_settings_comment_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					settingWindow.dismiss();
					// Passes this comment's id, so the comment screen receives it as
					// replyCommentId.
					creatComment(commentData.getId());
				}
			});
		}
		
		@Override
		public void onCommentLiked(YmkkCommentData commentData) {
			ratingComment(commentData);
		}
		
		@Override
		public void onCommentLoadMore() {
			loadMoreComments();
		}
	};

	/**
	 * 获取评论列表,获取评论数据
	 */
	private void loadMoreComments() {
		// Does nothing while a list task is still running, so a load-more during a refresh is
		// dropped rather than queued.
		if (mGetArticalCommentsListAsyncTask == null || mGetArticalCommentsListAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			// Uses the current offset and first-comment id, so the request continues after what
			// the adapter already holds.
			mGetArticalCommentsListAsyncTask = new GetArticalCommentsListAsyncTask(mStartLoadingCommentsSize, mLastCommentsId, mContentId, this) {
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The spinners stop before the network check, so they also end when offline.
					mArticalRecyclerView.stopRefresh();
					mArticalRecyclerView.stopLoadMore();
					if(!NetWorkHelper.isNetworkConnected(YmkkCommentListActivity.this)){
						ToastUtils.showMyToastCenter(YmkkCommentListActivity.this,getString(R.string.network_error));
					} else {
						// An empty page leaves the offset unchanged, so the next load-more asks
						// for the same position again.
						if (dataList.size() > 0) {
							mYmkkAarticalAdapter.appendComments(dataList);
							mStartLoadingCommentsSize = mYmkkAarticalAdapter.getCommentsCount();
						}
						// The total count and title come from the task's totals; a mTotleCount of
						// "12" gives the title 评论12.
						mCount = mTotleCountI;
						if (!TextUtils.isEmpty(mTotleCount)) {
							mTitleView.setTitle("评论" + mTotleCount);
						} else {
							mTitleView.setTitle("评论");
						}
					}
				};
			};
			mGetArticalCommentsListAsyncTask.execute();
		}
	}

	/**
	 * 加载评论
	 */
	private void initComments() {
		// Uses the same single-task guard. When it passes, both paging fields go back to 0, so the
		// request fetches the first page.
		if (mGetArticalCommentsListAsyncTask == null || mGetArticalCommentsListAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
			mLastCommentsId = 0;
			mStartLoadingCommentsSize = 0;
			mGetArticalCommentsListAsyncTask = new GetArticalCommentsListAsyncTask(mStartLoadingCommentsSize, mLastCommentsId, mContentId, this) {
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The network is checked when the result arrives, not when the request was
					// made. Offline hides the list and shows the network-error empty view.
					if(!NetWorkHelper.isNetworkConnected(YmkkCommentListActivity.this)){
						mArticalRecyclerView.setVisibility(View.GONE);
						mTitleView.setTitle("评论");
						mArticalRecyclerView.updateEmptyView(R.drawable.ymkk_network_error, "网络异常");
					} else {
						if (dataList.size() > 0) {
							mArticalRecyclerView.setVisibility(View.VISIBLE);
							// The first comment's id is kept for later load-more requests.
							mLastCommentsId = dataList.get(0).getId();
						} else {
							mArticalRecyclerView.updateEmptyView(R.drawable.norecord,"还没有评论,去抢个沙发~");
						}
	
						// Called for empty pages too. The offset is read from the adapter
						// afterwards, so it matches the count the adapter reports.
						mYmkkAarticalAdapter.setComments(dataList);
						mStartLoadingCommentsSize = mYmkkAarticalAdapter.getCommentsCount();
						mCount = mTotleCountI;
						if (!TextUtils.isEmpty(mTotleCount)) {
							mTitleView.setTitle("评论" + mTotleCount);
						} else {
							mTitleView.setTitle("评论");
						}
						mArticalRecyclerView.stopRefresh();
						mArticalRecyclerView.stopLoadMore();
					}
					
				};
			};
			mGetArticalCommentsListAsyncTask.execute();
		}
	}

	@Override
	public void onRefresh() {
		// 刷新列表
		initComments();
	}

	/**
	 * Tapping the empty view, such as the network-error one, reloads from the first page.
	 */
	@Override
	public void onEmptyViewClicked() {
		onRefresh();
	}

	@Override
	public void onLoadMore() {
		// 加载更多列表
		loadMoreComments();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Enables the write entry again after returning from login or any other screen.
		ymkkartical_comment_ly.setEnabled(true);
		// Both analytics libraries get a resume call here and a matching pause call in onPause.
		MobclickAgent.onResume(YmkkCommentListActivity.this);
		TCAgent.onResume(YmkkCommentListActivity.this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(YmkkCommentListActivity.this);
		TCAgent.onPause(YmkkCommentListActivity.this);
	};
}
