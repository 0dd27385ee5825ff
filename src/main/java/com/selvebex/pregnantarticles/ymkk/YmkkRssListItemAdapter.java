/*
 * Displays a list of feed items in a RecyclerView, with an optional channel header row at position
 * 0 when a subscription channel is set. Header presence shifts every position by one, so
 * getItemCount, getItemViewType and onBindViewHolder each recount headers from mSubsctibeChannel.
 * An item click parses the item's action command to open an article screen, a web view or a tool,
 * and feed types 1, 2 and 4 also report the click through AdUtils on a new thread. The header's
 * subscribe button flips its state at once and reverts it if the async task returns false.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class YmkkRssListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	/**
	 * View type codes; getItemViewType returns the header type only for positions below the header
	 * count.
	 */
	private final static int LAYOUT_TYPE_ARTICLE = 0;
	private final static int LAYOUT_TYPE_HEADER = 1;
	
	private Context mContext;
	
	/**
	 * Stays -1 until setCid is called; it is passed to click reporting and to the article and web
	 * view intents.
	 */
	private int mCid = -1;


	
	/**
	 * Written by the item click listener and read later by the reporting threads, which see
	 * whatever the latest click stored.
	 */
	private int mPositionIndex;
	private int mAdId;
	private long mContentId;
	/**
	 * setData replaces this reference and appendData adds to it; indexes here exclude the header
	 * row.
	 */
	ArrayList<YmkkFeedData> mData = new ArrayList<YmkkFeedData>();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	public void setCid(int cid){
		mCid = cid;
	}
	
	/**
	 * Caches in memory and on disk and stretches each image to fill the view exactly.
	 */
	private DisplayImageOptions mTumbnailDisplayOption = new DisplayImageOptions.Builder().considerExifParams(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).considerExifParams(true).build();

	/**
	 * When non-null, adds exactly one header row before the feed items.
	 */
	private SubscribeChannelData mSubsctibeChannel;
 
	private View.OnClickListener mOnSubscribeButtonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View itemView) {
			
			// The state is changed before the task runs, so the icon updates at once; each task's
			// onPostExecute undoes the change when its result is false.
			if(mSubsctibeChannel != null){
				if (mSubsctibeChannel.isChannelSubscribed()) {
					mSubsctibeChannel.setChannelSubscribed(false);
					// Rebinds every row so the header picks up the new subscribe icon.
					notifyDataSetChanged();

					new CancelYmkkRssAsyncTask(mSubsctibeChannel.getChannelId(),itemView.getContext()) {

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (!result) {
								mSubsctibeChannel.setChannelSubscribed(true);
								notifyDataSetChanged();
							}
						}
					}.execute();

				} else {
					mSubsctibeChannel.setChannelSubscribed(true);
					notifyDataSetChanged();

					new AddYmkkRssAsyncTask(mSubsctibeChannel.getChannelId(),itemView.getContext()) {

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (!result) {
								mSubsctibeChannel.setChannelSubscribed(false);
								notifyDataSetChanged();
							}
						}
					}.execute();
				}
			}

		}
	};

	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View itemView) {
			// The tag is set in ArticleItemHoler.updateUI, which maps the clicked row back to its
			// data.
			YmkkFeedData data = (YmkkFeedData) itemView.getTag();
			// The index within mData, without the header offset; it is -1 if the item is no longer
			// in the list.
			mPositionIndex = mData.indexOf(data);
			Context mtxtContext = itemView.getContext();
			mContext = mtxtContext;
			String actionCommand = data.getActionCommand();
			String channelId = "";
			if (!TextUtils.isEmpty(actionCommand)) {
				channelId = actionCommand.substring(actionCommand.indexOf("contentId=") + "contentId=".length());
			}
			long contentId = data.getContentId();
			if (actionCommand.startsWith("adding://adco/content") && !TextUtils.isEmpty(channelId)) {
				// channelId must be a plain decimal integer here; the parsed id replaces the
				// item's own content id.
				contentId = Integer.valueOf(channelId);
				data.setContentId(contentId);
			}
			mContentId = contentId;
			mAdId = data.getAdID();
			// Types 1 and 2 report a content click, type 4 an ad click, and any other type reports
			// nothing; each report runs on a new thread.
			switch (data.getFeedType()) {
			
			case 1:
			case 2:
				new Thread(new Runnable() {

					@Override
					public void run() {
						AdUtils.contentClick(mContext, mCid, mPositionIndex,
								mContentId);
					}
				}).start();
			
				break;
				
			case 4:
				new Thread(new Runnable() {
					@Override
					public void run() {
						AdUtils.adClick(mContext, mCid, mPositionIndex, mAdId);
					}
				}).start();
				
				break;

			default:
				break;
			}
			
			// The action command prefix chooses the destination; a command matching none of the
			// three prefixes opens nothing.
			if (actionCommand.startsWith("adding://adco/content")) {
				Intent intent = YmkkArticalActivity.getOpenArticalIntent(data,
						mCid, mPositionIndex, mAdId, mtxtContext);
				mtxtContext.startActivity(intent);
			} else if (actionCommand.startsWith("adding://adco/webview")) {
				try {
					Intent intent = new Intent();
					intent.setClass(mtxtContext, YmkkWebViewActivity.class);
					// Everything after "url=" is URL-decoded as UTF-8, which every Java platform
					// supports, so the catch below is not reached in practice.
					String url = URLDecoder.decode(actionCommand.substring(actionCommand.indexOf("url=") + "url=".length()),"utf-8");
					
					intent.putExtra("url", url);
					intent.putExtra("artical_content_id", contentId);
					intent.putExtra("artical_feed_type", data.getFeedType());
					intent.putExtra("artical_channel_id", mCid);
					intent.putExtra("artical_postion_index",mPositionIndex);
					// The ad id is only added for ad items (type 4).
					if(data.getFeedType() == 4){
						intent.putExtra("artical_ad_id", mAdId);
					}
					mtxtContext.startActivity(intent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (actionCommand.startsWith("adding://adco/adTool")) {
				String sToolId = actionCommand.substring(actionCommand.indexOf("toolId=") + "toolId=".length());
				// An empty id becomes 0, which means no tool is opened.
				int toolId = TextUtils.isEmpty(sToolId) ? 0 : Integer.valueOf(sToolId);
				if(toolId != 0){
					CommonUtil.toolsClick(mtxtContext, toolId);
				}
			}

		}
	};

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public class ArticleItemHoler extends RecyclerView.ViewHolder {

		private View itemView;

		private TextView ymkk_pubDate_tv;
		private ImageView thumbnailView;
		private ImageView thumbnailVideoMark;
		private TextView titleView;
		private int titleColorRead;
		private int titleColorUnread;
		private TextView nickName;
		
		
		/**
		 * Wires the shared item click listener and reads both title colours once per holder.
		 */
		public ArticleItemHoler(View listItem){
			super(listItem);
			itemView = listItem;
			itemView.setOnClickListener(mOnItemClickListener);
			
			ymkk_pubDate_tv = (TextView) (itemView.findViewById(R.id.ymkk_pubdate_tv));
			thumbnailView = (ImageView) (itemView.findViewById(R.id.ymkk_thumbnail_iv));
			thumbnailVideoMark = (ImageView) (itemView.findViewById(R.id.ymkk_thumbnail_video_iv));
			titleView = (TextView) (itemView.findViewById(R.id.ymkk_title_tv));
			titleColorRead = itemView.getResources().getColor(R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(R.color.ymkk_listitem_title_color_unread);
			nickName = (TextView) itemView.findViewById(R.id.ymkk_nickname_tv);
			// The nickname view is always hidden in this layout.
			nickName.setVisibility(View.GONE);
			
			
		}
		
		/**
		 * Binds one feed item to this row; every branch sets each view's visibility, so recycled
		 * rows keep nothing from earlier items.
		 */
		public void updateUI(YmkkFeedData data) {
			// Lets mOnItemClickListener recover the item for this row.
			itemView.setTag(data);

			// The publish time is passed to CommonUtil as a string for formatting.
			String createTimeText = CommonUtil.getYmkkTime(String.valueOf(data.getPublishTime()));
			ymkk_pubDate_tv.setText(createTimeText);
			setLabelText(titleView, data.getTitle());
			String urlOfImage = null;
			// Only the first image URL is used; the loading placeholder is shown until the loader
			// finishes.
			if (data.getImageUrls().size() > 0) {
				urlOfImage = data.getImageUrls().get(0);

				thumbnailView.setVisibility(View.VISIBLE);
				thumbnailView.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(urlOfImage, thumbnailView, mTumbnailDisplayOption, mAnimateFirstListener);

				// Type 1 items get the video overlay mark, with or without an image.
				if(data.getFeedType() == 1){
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				}else{
					thumbnailVideoMark.setVisibility(View.GONE);
				}

			} else {
				thumbnailView.setVisibility(View.VISIBLE);
				thumbnailView.setImageResource(R.drawable.default_single_small_picture_simple_iv);
				if(data.getFeedType() == 1){
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				}else{
					thumbnailVideoMark.setVisibility(View.GONE);
				}
			}

			// the publish date is hidden for ads only
			switch (data.getFeedType()) {
			case 1:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				
				break;
			case 2:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 3:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 4:
				ymkk_pubDate_tv.setVisibility(View.GONE);
				break;
			default:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			}
			
			// Read state is keyed by the item's action command, so items sharing a command share a
			// title colour.
			boolean isRecentlyRead = UiConfig.isItemRecentlyRead(data.getActionCommand());
			if (isRecentlyRead) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
		}
		
		
	}
	
	
	public class HeaderHoler extends RecyclerView.ViewHolder {

		private View itemView;
		private ImageView mediaAvatar;
		private TextView mediaName;
		private TextView mediaDescription;
		private ImageView mSubscribeStatus;
	
		
		public HeaderHoler(View listItem){
			super(listItem);
			itemView = listItem;
			mediaAvatar = (ImageView) (itemView
					.findViewById(R.id.channel_avatar));
			mediaName = (TextView) itemView
					.findViewById(R.id.channel_name);
			mediaDescription = (TextView) itemView
					.findViewById(R.id.channel_description);
			mSubscribeStatus = (ImageView) itemView
					.findViewById(R.id.channel_subscribe_button);
			mSubscribeStatus.setOnClickListener(mOnSubscribeButtonClickListener);
		}
		
		/**
		 * A null channel leaves the header views as they were.
		 */
		public void updateUI(SubscribeChannelData data) {
			
			if (data != null) {
				// Shows the default logo first, and it stays when the avatar URL is empty.
				mediaAvatar.setImageResource(R.drawable.default_logo);
				if(!TextUtils.isEmpty(data.getChannelAvatarUrl())){
					mImageLoader.displayImage(data.getChannelAvatarUrl(),
							mediaAvatar, mTumbnailDisplayOption,
							mAnimateFirstListener);
				}
				mediaName.setText(data.getChannelName());
				mediaDescription.setText(data.getChannelDescription());
				if (data.isChannelSubscribed()) {
					mSubscribeStatus.setImageResource(R.drawable.ymkk_subscribe_button_added);
				} else {
					mSubscribeStatus.setImageResource(R.drawable.ymkk_subscribe_button_notadded);
				}
			}
		}
		
	}
	
	/**
	 * Keeps the caller's list itself, so later changes the caller makes to it show up here.
	 */
	public void setData(ArrayList<YmkkFeedData> data) {
		mData = data;
		notifyDataSetChanged();
		
	}
	
	/**
	 * Adds to the end of the current list and rebinds every row.
	 */
	public void appendData(ArrayList<YmkkFeedData> data) {
		mData.addAll(data);
		notifyDataSetChanged();
		
	}
	public ArrayList<YmkkFeedData> getData() {
		return mData;
	}
	public int getCid() {
		return mCid;
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by all adapter instances and grows with each distinct URI shown.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in for 500 ms only the first time a URI is displayed; later displays of it
				// appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	

	
	@Override
	public int getItemCount() {
		
		// E.g. 10 feed items with a channel set give 11 rows.
		int count = mData.size();
		
		if(mSubsctibeChannel != null){
			count ++;
		}
		
		return count;
	}


	@Override
	public int getItemViewType(int position) {
		int headersCount = 0;
		if(mSubsctibeChannel != null){
			headersCount ++;
		}
		if (position < headersCount) {
			return LAYOUT_TYPE_HEADER;
		}
		return LAYOUT_TYPE_ARTICLE;
		
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder ViewHoler, int position) {
		int headersCount = 0;
		if(mSubsctibeChannel != null){
			headersCount ++;
		}
		int t = getItemViewType(position);
		switch (t) {
		case LAYOUT_TYPE_ARTICLE:
			// Removes the header offset, e.g. position 3 with a header reads mData index 2.
			YmkkFeedData data = mData.get(position - headersCount);
			ArticleItemHoler articleItemHoler = (ArticleItemHoler) ViewHoler;
			articleItemHoler.updateUI(data);
			break;

		case LAYOUT_TYPE_HEADER:
		default:
			HeaderHoler headerHoler = (HeaderHoler) ViewHoler;
			headerHoler.updateUI(mSubsctibeChannel);
			break;
		}
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
		View listItem;
		RecyclerView.ViewHolder viewHolder = null;
		switch (type) {
		case LAYOUT_TYPE_ARTICLE:
			listItem = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_single_small_picture_simple, null);
			viewHolder = new ArticleItemHoler(listItem);
			break;

		case LAYOUT_TYPE_HEADER:
		default:
			listItem = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_subscription_channel_article_list_header, null);
			viewHolder = new HeaderHoler(listItem);
			break;
		}
		return viewHolder;
	}
	
	private void setLabelText(TextView textView, String text) {

		CommonUtil.setLabelText(textView, text);

	}

	public SubscribeChannelData getSubsctibeChannel() {
		return mSubsctibeChannel;
	}

	/**
	 * Does not call notifyDataSetChanged, so the header row appears only after the next change
	 * notification.
	 */
	public void setSubsctibeChannel(SubscribeChannelData subsctibeChannel) {
		mSubsctibeChannel = subsctibeChannel;
	}


}
