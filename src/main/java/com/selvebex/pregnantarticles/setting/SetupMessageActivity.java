/*
 * Shows the user's notification messages from a server, tracks which ones were read in a local
 * content provider, and opens an article's comment list for some message types. onCreate records
 * the check time, builds the views and starts an AsyncTask. The task checks connectivity, posts
 * the token and paging values, then parses the JSON array into messageDatas, marks read entries
 * and signals the Handler to redraw. messageDatas is shared by the adapter, the item click
 * handler, the Handler and worker threads, and each load replaces it with a new list. onResume
 * re-reads read state on a worker thread so that opened items redraw in the read colour.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.SetupMessageData;
import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.TitleView;
import com.selvebex.pregnantarticles.ymkk.YmkkCommentListActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupMessageActivity extends Activity {

	/**
	 * One image serves as the loading animation, the no-record picture and, after a network error,
	 * a tap-to-retry button.
	 */
	private ImageView ymtc_mine_list_norecord_iv;

	private ListView ymtc_mine_list_listview;

	/**
	 * Backing data for the adapter. onPostExecute assigns a new list instead of clearing this one,
	 * and the adapter and Handler read the field on each call, so they see the new list.
	 */
	private ArrayList<SetupMessageData> messageDatas = new ArrayList<SetupMessageData>();

	private TitleView mTitleView;
	
	/**
	 * Paging values sent with every request; the large size asks for the whole list in one
	 * request, and no later page is ever fetched.
	 */
	private int start = 0 ;
	private int size = 99999 ;
	private SetUpMessageAsyncTask ymtcMessageAsyncTask;
	private SetUpMessageListAdapter adapter;
	private MyClickListener listener;
	
	private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Worker threads send messages here so the adapter is only touched on the thread that created
	 * the Handler. What 0 follows a fresh load and hides the empty image only when data arrived;
	 * what 1 follows a read-state refresh and just redraws.
	 */
	Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!messageDatas.isEmpty()) {
					ymtc_mine_list_norecord_iv.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}
				break ;
			case 1:
				adapter.notifyDataSetChanged();
				break ;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ymtc_message);
		// Saved before any loading starts, so opening the screen counts as a check even if the
		// request later fails.
		UiConfig.setLastMessageCountTime(System.currentTimeMillis());
		initViews();
		getMessage();
	}

	private void getMessage() {
		// A still-running earlier load is cancelled, so only the newest task goes on to rebuild
		// messageDatas.
		if (ymtcMessageAsyncTask != null
				&& ymtcMessageAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			ymtcMessageAsyncTask.cancel(true);
			ymtcMessageAsyncTask = null;
		}
		ymtcMessageAsyncTask = new SetUpMessageAsyncTask(this);
		ymtcMessageAsyncTask.execute();
	}
	/**
	 * The drawable is started only if it is an AnimationDrawable; any other drawable is just
	 * shown.
	 */
	private void startLoadingAnimation(){
		ymtc_mine_list_norecord_iv.setImageResource(R.drawable.list_loading);
		ymtc_mine_list_norecord_iv.setVisibility(View.VISIBLE);
		Drawable emptyViewDrawable = ymtc_mine_list_norecord_iv
				.getDrawable();
		if (emptyViewDrawable instanceof AnimationDrawable) {
			((AnimationDrawable) emptyViewDrawable).start();
		}
	}
	
	/**
	 * Called after each finished load: hides the image when there is data, otherwise shows the
	 * no-record picture in its place.
	 */
	private void stopLoadingAnimation(){
		if(messageDatas.size() > 0){
			ymtc_mine_list_norecord_iv.setVisibility(View.GONE);
		}else{
			ymtc_mine_list_norecord_iv.setImageResource(R.drawable.norecord_iv);
			ymtc_mine_list_norecord_iv.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		mTitleView = (TitleView) findViewById(R.id.ymtc_message_title);
		mTitleView.updateUI(
				getResources().getColor(R.color.title_light_text_color),
				getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.GONE);
		mTitleView.setTitle(getResources().getString(R.string.ymtc_noti));
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);
		mTitleView.setTitleFont(0);
		ymtc_mine_list_norecord_iv = (ImageView) findViewById(R.id.ymtc_mine_list_norecord_iv);
		// Retry stays off until onPreExecute finds no network; the click turns it off again so
		// repeated taps do not start several loads.
		ymtc_mine_list_norecord_iv.setClickable(false);
		ymtc_mine_list_norecord_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ymtc_mine_list_norecord_iv.setClickable(false);
				getMessage();
			}
		});
		ymtc_mine_list_listview = (ListView) findViewById(R.id.ymtc_mine_list_listview);
		adapter = new SetUpMessageListAdapter();
		ymtc_mine_list_listview.setAdapter(adapter);
		ymtc_mine_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Guards against a position beyond the current list.
				if (messageDatas.size() > position) {
					// Records the message as read through the provider on a separate thread,
					// keeping the insert off the UI thread.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							ContentValues values = new ContentValues();
							values.put("messageid", messageDatas.get(position).getMessageId());
							values.put("uuid", messageDatas.get(position).getUuid());
							values.put("createtime", messageDatas.get(position).getCreateTime());
							values.put("updatetime", messageDatas.get(position).getUpdateTime());
							ProviderUtil.addSetupMessageInfo(getContentResolver(), values);
						}
					}).start();
					// The read colour itself is applied by refresh() when this screen resumes
					// after the opened activity.
					view.setBackgroundResource(0);
					Intent intent = new Intent() ;
					// message types 5 and 6 open the article's comment list
					switch (messageDatas.get(position).getType()) {
					case 5:
					case 6:
						intent.setClass(SetupMessageActivity.this, YmkkCommentListActivity.class);
						// The target screen receives a flag to show a return-to-article button and
						// the message's content id.
						intent.putExtra("return_to_article_button", true);
						intent.putExtra("artical_content_id", messageDatas.get(position).getContentId());
						startActivity(intent);
						break;
					default:
						break ;
					}
				}
			}
		});
	}
	
	/**
	 * Asks the provider which of the current messages are stored as read, sets their flags, then
	 * sends what 1 so the list redraws on the Handler's thread.
	 */
	private void refresh(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<Long> integers = ProviderUtil.findSetupMessageInfo(getContentResolver(), messageDatas);
				for (int i = 0; i < messageDatas.size(); i++) {
					if(integers.contains(messageDatas.get(i).getMessageId())){
						messageDatas.get(i).setRead(true);
					}
				}
				handle.sendEmptyMessage(1);
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);         //统计时长
		// TalkingData session tracking, paired with TCAgent.onPause in onPause.
		TCAgent.onResume(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Reacts only to the back button id, handing it to onBackPressed; other ids are ignored.
	 */
	class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tools_back_ib:
				onBackPressed();
				break;
			default:
				break;
			}
		}
	}

	class SetUpMessageAsyncTask extends AsyncTask<Void, Void, String> {
		private Context mContext;

		private SetUpMessageAsyncTask(Context context) {
			// mContext, used only for result handling, is the application context.
			this.mContext = context.getApplicationContext();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread. When offline, cancel(true) before doInBackground means
			// onPostExecute never runs; the network-error picture is set and made clickable so a
			// tap retries.
			if (!NetWorkHelper.isNetworkConnected(SetupMessageActivity.this)) {
				cancel(true);
				ToastUtils.showMyToastCenter(
						SetupMessageActivity.this,
						getString(R.string.network_error));
				ymtc_mine_list_norecord_iv.setImageResource(R.drawable.ymkk_network_error);
				ymtc_mine_list_norecord_iv.setClickable(true);
			}else{
				startLoadingAnimation();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			// The request carries the user's token plus start and size as form fields.
			BasicNameValuePair putuseridPair = new BasicNameValuePair("oauth_token", UserConfig
					.getUserData().getAddingToken());
			BasicNameValuePair startPair = new BasicNameValuePair("start", String.valueOf(start));
			BasicNameValuePair sizePair = new BasicNameValuePair("size", String.valueOf(size));
			list.add(putuseridPair);
			list.add(startPair);
			list.add(sizePair);
			String res = HttpUtils.httpPost(
					"http://api.sample-host.example/message/getMessageList", list, SetupMessageActivity.this);
			return res;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// handleYmtcResult decides whether the response is an error; on error the loading
			// image is only stopped.
			YmtcResultData ymtcResultData = CommonUtil.handleYmtcResult(result, mContext);
			if (!ymtcResultData.isError()) {
				// A non-error response without any messageId is treated as having no messages, and
				// the previous list is left untouched.
				if (result.contains("messageId")) {
					messageDatas = new ArrayList<SetupMessageData>();
					try {
						JSONArray jsonArray = new JSONArray(result);
						long postId ;
						long postCommentId ;
						long contentId ;
						long contentCommentId ;
						long messageId ;
						int uuid ;
						int type ;
						int status ;
						int count ;
						String createTime ;
						String updateTime ;
						String quote ;
						String message ;
						JSONObject jsonObject ;
						SetupMessageData messageData;
						// The opt getters return 0 or an empty string for missing fields, so a
						// message with absent keys is still added, with messageId 0.
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							postId = jsonObject
									.optLong("postId");
							postCommentId = jsonObject
									.optLong("postCommentId");
							contentId = jsonObject
									.optLong("contentId");
							contentCommentId = jsonObject
									.optLong("contentCommentId");
							messageId = jsonObject
									.optLong("messageId");
							uuid = jsonObject.optInt("uid");
							type = jsonObject.optInt("type");
							status = jsonObject.optInt("status");
							count = jsonObject.optInt("count");
							// createTime holds seconds, so install time is divided by 1000 to
							// compare. Example: install at 1500000000000 ms gives 1500000000; a
							// message created at 1499999999 is stored as read.
							createTime = String.valueOf(jsonObject.optLong("createTime"));
							updateTime = jsonObject.optString("updateTime");
							quote = jsonObject.optString("quote");
							message = jsonObject.optString("message");
							long createT = Long.valueOf(createTime);
							long installTime = UiConfig.getInstallTime()/1000;
							messageData = new SetupMessageData(postId,
									postCommentId, contentId, contentCommentId,
									messageId, uuid, quote, createTime, type,
									count, updateTime, status, message);
							// messages created before installation are stored as already read
							if (createT < installTime) {
								ContentValues values = new ContentValues();
								values.put("messageid", messageData.getMessageId());
								values.put("uuid", messageData.getUuid());
								values.put("createtime", messageData.getCreateTime());
								values.put("updatetime", messageData.getUpdateTime());
								ProviderUtil.addSetupMessageInfo(getContentResolver(), values);
							}
							messageDatas.add(messageData);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Read ids include both earlier clicks and the pre-install messages just
					// stored, so both show as read.
					ArrayList<Long> integers = ProviderUtil.findSetupMessageInfo(getContentResolver(), messageDatas);
					for (int i = 0; i < messageDatas.size(); i++) {
						if(integers.contains(messageDatas.get(i).getMessageId())){
							messageDatas.get(i).setRead(true);
						}
					}
					stopLoadingAnimation();
					// Sends what 0 so the Handler hides the empty image and redraws the list.
					handle.sendEmptyMessage(0);
				}else {
					stopLoadingAnimation();
				}
			}else{
				stopLoadingAnimation();
				ymtcResultData.getError_type();
			}
		}
	}

	class SetUpMessageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messageDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return messageDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is derived from the object's hashCode rather than the message id.
			return messageDatas.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SetupMessageListHolder viewHolder;
			// A recycled row reuses the holder stored in its tag, so findViewById only runs once
			// per row view.
			if (convertView == null) {
				convertView = View.inflate(SetupMessageActivity.this,
						R.layout.message_item, null);
				viewHolder = new SetupMessageListHolder();
				viewHolder.message_listitem_title_iv = (ImageView) convertView
						.findViewById(R.id.message_listitem_title_iv);
				viewHolder.message_listitem_title_tv = (TextView) convertView
						.findViewById(R.id.message_listitem_title_tv);

				viewHolder.message_listitem_content_tv = (TextView) convertView
						.findViewById(R.id.message_listitem_content_tv);
				viewHolder.message_listitem_time_tv = (TextView) convertView
						.findViewById(R.id.message_listitem_time_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (SetupMessageListHolder) convertView.getTag();
			}
			// Read messages get the lighter grey title, unread ones a darker colour.
			if (messageDatas.get(position).isRead()) {
				viewHolder.message_listitem_title_tv.setTextColor(Color.parseColor("#85818e"));
			} else {
				viewHolder.message_listitem_title_tv.setTextColor(Color.parseColor("#352f44"));
			}
			viewHolder.message_listitem_title_tv.setText(messageDatas.get(position).getMessage());
			// odd message types show the comment icon, even ones the rating icon
			switch (messageDatas.get(position).getType()) {
			case 1:
			case 3:
			case 5:
				viewHolder.message_listitem_title_iv.setImageResource(R.drawable.message_listitem_comment_iv);
				break;
			case 2:
			case 4:
			case 6:
				viewHolder.message_listitem_title_iv.setImageResource(R.drawable.message_listitem_rating_iv);
				break;
			default:
				break;	
			}
			viewHolder.message_listitem_content_tv.setText(String.valueOf(messageDatas.get(position).getContent()));
			// Stored seconds are turned into milliseconds for formatting, e.g. 1600000000 becomes
			// 1600000000000.
			long cerateTime = Long.valueOf(messageDatas.get(position).getCreateTime()) * 1000;
			viewHolder.message_listitem_time_tv.setText(CommonUtil.getYmkkTime(String.valueOf(cerateTime)));
			return convertView;
		}

		/**
		 * Holds a row's views so a recycled row can skip findViewById.
		 */
		class SetupMessageListHolder {
			ImageView message_listitem_title_iv;
			TextView message_listitem_title_tv;
			TextView message_listitem_content_tv;
			TextView message_listitem_time_tv;
		}
	}
}
