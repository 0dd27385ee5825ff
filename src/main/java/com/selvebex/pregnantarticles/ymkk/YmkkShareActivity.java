/*
 * Shows a share sheet that sends a web page link to WeChat, either to the timeline or to one chat,
 * and then closes. onCreate registers the WeChat API and reads the title, description, image URL,
 * page URL, type and tracking ids from the launching Intent. A click on one of the two share rows
 * starts MyAsyncShareTask with the matching scene. The task shows the progress dialog, builds the
 * message and thumbnail on a worker thread, sends it, and for one specific action reports the
 * share through AdUtils. Afterwards it logs an analytics event chosen by the type extra, hides the
 * dialog and finishes the activity.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.util.ImageUtils;
import com.selvebex.pregnantarticles.util.Util;
import com.selvebex.pregnantarticles.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class YmkkShareActivity extends Activity implements View.OnClickListener,IWXAPIEventHandler{

    private Intent intent;

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_IMAGE_URL = "imageUrl";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TYPE = "type";
    /**
     * Also the default for EXTRA_TYPE in getMyIntent, so a launch without a type is counted as an
     * article share in onPostExecute.
     */
    public static final int EXTRA_TYPE_ARTICAL = 10411;
    public static final int EXTRA_TYPE_VIDEO = 10412;
    private String mTitle;
    private String mDescription;
    private String mUrlImage;
    private String mWebPageUrl;
    private int mType;
    private String action;
    private IWXAPI mWxapi;
    private ProgressDialog mProgressDialog;
    /**
     * These three ids are only forwarded to AdUtils.contentShare; they default to -1, -1 and 0
     * when the extras are absent.
     */
    private int mCId;
    private int mPositionIndex;
    private long mContentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        // The API must exist before any click, because MyAsyncShareTask calls sendReq on it.
        mWxapi = WXAPIFactory.createWXAPI(this, WXEntryActivity.getWxAppId(this), false);
        mWxapi.registerApp(WXEntryActivity.getWxAppId(this));
        // initViews creates mProgressDialog, which both the task and onDestroy dereference without
        // a null check.
        initViews();
        getMyIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving the activity window.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void getMyIntent() {
        intent = getIntent();
        action = intent.getAction();
        // A null action becomes empty so the action.equals check in doInBackground cannot throw.
        if (TextUtils.isEmpty(action)) {
            action = "";
        }
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        mDescription = intent.getStringExtra(EXTRA_DESCRIPTION);
        mUrlImage = intent.getStringExtra(EXTRA_IMAGE_URL);
        mWebPageUrl = intent.getStringExtra(EXTRA_URL);
        mType = intent.getIntExtra(EXTRA_TYPE, EXTRA_TYPE_ARTICAL);
        mCId = intent.getIntExtra("artical_channel_id",-1);
        mPositionIndex = intent.getIntExtra("artical_postion_index",-1);
        mContentId = intent.getLongExtra("artical_content_id",0);
    }


    private void initViews() {
        // Both the background view and the cancel text close the sheet without sharing.
        findViewById(R.id.share_view).setOnClickListener(this);

        findViewById(R.id.share_cancel_tv).setOnClickListener(this);
        findViewById(R.id.share_timeline_rl).setOnClickListener(YmkkShareActivity.this);
        findViewById(R.id.share_friend_rl).setOnClickListener(YmkkShareActivity.this);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 朋友圈按钮
            case R.id.share_timeline_rl: {
                // Disabling the row stops a second tap from starting another task. It is never
                // re-enabled because the activity finishes when the task ends.
                v.setEnabled(false);
                ShareAll();
            }
            break;
            // 朋友按钮
            case R.id.share_friend_rl: {
                v.setEnabled(false);
                ShareFriend();
            }
            break;
            case R.id.share_cancel_tv:
            case R.id.share_view: {
                this.finish();
            }
            break;
            default:
                break;
        }
    }

    private void ShareAll() {
        // The scene constant alone decides where WeChat posts: WXSceneTimeline here,
        // WXSceneSession in ShareFriend.
        MyAsyncShareTask myAsyncShareTask = new MyAsyncShareTask(mTitle, mDescription, mUrlImage, mWebPageUrl, SendMessageToWX.Req.WXSceneTimeline);
        myAsyncShareTask.execute();
    }

    private void ShareFriend() {
        MyAsyncShareTask myAsyncShareTask = new MyAsyncShareTask(mTitle, mDescription, mUrlImage, mWebPageUrl, SendMessageToWX.Req.WXSceneSession);
        myAsyncShareTask.execute();
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking; each onResume call is paired with the matching onPause call
        // below.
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
	public void onReq(BaseReq arg0) {
		// Incoming WeChat requests are only printed to standard error.
		System.err.println("onReq"+arg0);
		
	}

	@Override
	public void onResp(BaseResp arg0) {
		// WeChat responses are only printed and do not change any state here.
		System.err.println("onResp"+arg0);
	}

	class MyAsyncShareTask extends AsyncTask<Void, Void, Boolean> {
        String shareTitle;
        String shareDescription;
        String shareUrlImage;
        String shareUrl;
        int shareScene;

        MyAsyncShareTask(String title, String description, String urlImage, String url, int scene) {
            shareTitle = title;
            shareDescription = description;
            shareUrlImage = urlImage;
            shareUrl = url;
            shareScene = scene;
        }

        @Override
        protected void onPreExecute() {
            // Dismissing before show resets a dialog left visible by an earlier task.
            if (!isCancelled()) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                mProgressDialog.show();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = shareUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = shareTitle;
            msg.description = shareDescription;
            Bitmap bmp = null;
            try {
                // A null or empty image URL skips the download, and bmp stays null until the
                // default cover below.
                if (!TextUtils.isEmpty(shareUrlImage)) {
                    URL url = new URL(shareUrlImage);
                    try {
                        InputStream inputStream = url.openStream();
                        bmp = BitmapFactory.decodeStream(inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // decodeStream yields null for unreadable data, so scaling to 100 by 100 runs
                    // only on a real bitmap.
                    if (null!=bmp){
                        bmp=ImageUtils.getScaledBitmap(bmp,100,100,ImageUtils.ScaleMode.FILL);
                    }

                }

                // When the title matches the ymkk_share_title_tv string (ignoring case), the video
                // icon replaces any downloaded image. On the timeline only, the title is also
                // replaced by the description.
                if (getString(R.string.ymkk_share_title_tv).equalsIgnoreCase(shareTitle)){
                	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ymkk_video_share_icon);
                	if (shareScene==SendMessageToWX.Req.WXSceneTimeline) {
                		msg.title=mDescription;
					}
                }
                
                // This is the last fallback, covering a missing URL, a failed download and
                // undecodable data.
                if (null==bmp){
                	bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_cover_default);
                	
				}
                msg.thumbData = Util.bmpToByteArray(bmp, true); // 设置缩略图
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The id is the type plus the current milliseconds, so for example "webpage" at
                // 1234 ms gives "webpage1234".
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                //SendMessageToWX.Req.WXSceneSession  or  SendMessageToWX.Req.WXSceneTimeline
                req.scene = shareScene;
                mWxapi.sendReq(req);

                if (null!=YmkkShareActivity.this) {
                	// Only launches carrying this exact action report the share with the channel,
                	// position, content id and scene.
                	if (action.equals("com.selvebex.pregnantarticles.ymkk.ACTION_SHARE_CONETENT")) {
					    AdUtils.contentShare(YmkkShareActivity.this,mCId,mPositionIndex,mContentId,shareScene);
					}
				}
                // True means the request was passed to sendReq without an exception, not that the
                // user finished sharing in WeChat.
                return true;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Types other than the two constants log nothing.
                switch (mType) {
                    case EXTRA_TYPE_ARTICAL:
                        MobclickAgent.onEvent(YmkkShareActivity.this, "adco_content_normal_share");
                        break;
                    case EXTRA_TYPE_VIDEO:
                        MobclickAgent.onEvent(YmkkShareActivity.this, "adco_content_video_share");
                        break;
                    default:
                        break;
                }
            }
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The activity finishes whether or not the share succeeded.
            YmkkShareActivity.this.finish();
        }

        private String buildTransaction(String type) {
            // A null type yields only the millisecond count.
            return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
        }

    }
}
