/*
 * Screen for writing one comment on a content item, or a reply to an existing comment, and posting
 * it to the comment service. onCreate builds the views, the progress dialog and the ids from the
 * intent, in that order. A send tap runs createComment, which checks the input on the main thread
 * and then posts on a worker thread. The worker hands the outcome to the handler, which updates
 * the views on the main thread. The shared contentId is cleared after a successful post, and that
 * same check stops any later send.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class YmkkCommentActivity extends Activity {

	private ProgressDialog mProgressDialog;
	private TextView ymkk_comment_send;
	private EditText ymkk_comment_et;
	/**
	 * -1 means no content was given; createComment then returns without any message. It is also
	 * set back to -1 after a successful post.
	 */
	private long contentId = -1;
	/**
	 * Only values of 0 or more add a replyCommentId parameter, so -1 makes the post a top-level
	 * comment.
	 */
	private long replyCommentId = -1;
	private MyClickListener listener;
	/**
	 * Intent extra keys read by initIntent; a caller must put contentId for sending to do
	 * anything.
	 */
	public final static String CONTENT_ID_EXTRA = "contentId";
	public final static String REPLY_COMMENTID_ID_EXTRA = "replyCommentId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymkk_comment_activity);
		initViews();
		initDialog();
		initIntent();

	}

	private void initIntent() {
		final Intent intent = getIntent();
		contentId = intent.getLongExtra(CONTENT_ID_EXTRA, -1);
		// Without this extra, replyCommentId keeps its -1 default.
		if (intent.hasExtra(REPLY_COMMENTID_ID_EXTRA)) {
			replyCommentId = intent.getLongExtra(REPLY_COMMENTID_ID_EXTRA, -1);
		}
	}

	

	/**
	 * Not cancelable, so the user cannot dismiss it while a post is running; only the handler
	 * dismisses it.
	 */
	private void initDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.ymtc_ratinging));
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out);
	}

	private void initViews() {
		listener = new MyClickListener();
		ymkk_comment_send = (TextView) findViewById(R.id.ymkk_comment_send);
		ymkk_comment_send.setOnClickListener(listener);
		ymkk_comment_et = (EditText) findViewById(R.id.ymkk_comment_et);
		// A tap outside the input area behaves like the back key.
		findViewById(R.id.empty_view).setOnClickListener(listener);

	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.empty_view:
				onBackPressed();
				break;
			case R.id.ymkk_comment_send:
				createComment();
				break;
			}
		}

	}

	/**
	 * Checks run in order: network, content id, empty text, then size. The first that fails
	 * returns, and the dialog is never shown.
	 */
	private void createComment() {
		if (!NetWorkHelper.isNetworkConnected(this)) {
			ToastUtils.showMyToastCenter(this,
					getString(R.string.network_error));
			return;
		}

		if (contentId == -1)
			return;

		final String commentBody = ymkk_comment_et.getEditableText()
				.toString();
		if (TextUtils.isEmpty(commentBody)) {
			ToastUtils.showMyToastCenter(this,
					getString(R.string.ymtc_comment_empty));
			return;
		}
		// getBytes uses the platform default charset, which is UTF-8 on Android. So 150 three-byte
		// characters make 450 bytes and pass, while 151 make 453 and are rejected.
		if (commentBody.getBytes().length > 450) {
			ToastUtils.showMyToastCenter(this,
					getString(R.string.ymtc_comment_toolong));
			return;
		}
		// Disabling the button stops a second post while one is running; the handler enables it
		// again for both outcomes.
		ymkk_comment_send.setEnabled(false);
		mProgressDialog.show();
		hideInput();

		// The post runs off the main thread because Android does not allow network calls on it.
		// Results return only through handler messages.
		new Thread(new Runnable() {

			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				NameValuePair param1 = new BasicNameValuePair(
						"contentId", String.valueOf(contentId));
				NameValuePair param2 = new BasicNameValuePair(
						"oauth_token", UserConfig
								.getUserData().getAddingToken());
				NameValuePair param3 = new BasicNameValuePair(
						"commentBody", commentBody);
				params.add(param1);
				params.add(param2);
				params.add(param3);
				if (replyCommentId >= 0) {
					params.add(new BasicNameValuePair(
							"replyCommentId", String
									.valueOf(replyCommentId)));
				}

				String res = HttpUtils.httpPost("https://api.comments-service.example/adcomment/createComment",params,YmkkCommentActivity.this);
				// CommonUtil turns the raw response into a result holding the error flag and error
				// type.
				YmtcResultData resultBean = CommonUtil.handleYmtcResult(res,
						YmkkCommentActivity.this);
				if (!resultBean.isError()) {
					// Written from the worker thread. After this, any further tap returns early at
					// the contentId check.
					contentId = -1;
					// Clears the saved last comment text once the post has gone through.
					UiConfig.setYmtcLastCommentBody("");
					handler.sendEmptyMessage(1);
				} else {
					int error_code = resultBean.getError_type();
					// Every error code reaches the handler, so the dialog is dismissed and the
					// send button enabled again.
					switch (error_code) {
					case YmtcResultData.ERROR_EMPTY:
						handler.sendEmptyMessage(2);
						break;
					case YmtcResultData.ERROR_INPUT:
						handler.sendEmptyMessage(2);
						break;
					case YmtcResultData.ERROR_SPAM:
						handler.sendEmptyMessage(2);
						break;
					case YmtcResultData.ERROR_UNKNOW:
						handler.sendEmptyMessage(2);
						break;
					default:
						handler.sendEmptyMessage(2);
						break;
					}
				}
			}

		}).start();
	}

	/**
	 * Runs on the thread that created the activity, so the views can be touched here. Message 1 is
	 * success and message 2 is any failed post.
	 */
	Handler handler = new Handler() {
		// Message 1 is sent only when the result has no error; message 2 is sent for every error
		// type.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				ymkk_comment_send.setEnabled(true);
				ymkk_comment_et.setHint("");
				ymkk_comment_et.setText("");
				// Tells the starting screen, through its refresh result code, that a new comment
				// exists.
				setResult(YmkkCommentListActivity.RESULT_CODE_REFRESH);
				finish();
				break;
			case 2:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// Every failure shows the same toast, whatever error type the server gave.
				ToastUtils.showMyToastCenter(YmkkCommentActivity.this,
						getString(R.string.error_code_1));
				ymkk_comment_send.setEnabled(true);
				break;
			}
		}
	};
	
	private void hideInput() {
		// HIDE_NOT_ALWAYS hides the keyboard only if the user did not open it explicitly.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics sessions start here and end in onPause, so the two calls must stay paired.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Shows user_badge while loading, for an empty URI and on failure, and caches each image in
	 * memory and on disk.
	 */
	private DisplayImageOptions mDisplayOption = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_badge).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.user_badge)
			.showImageOnFail(R.drawable.user_badge).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
			.build();

	/**
	 * Fades in an image only the first time its URI finishes loading. The list is static, so the
	 * record lasts for the process and is shared by all instances.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the view in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
