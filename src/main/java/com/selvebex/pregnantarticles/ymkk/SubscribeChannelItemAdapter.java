/*
 * Adapts a list of subscription channels to RecyclerView rows and narrows it by space-separated
 * keywords. setData and appendData replace or extend the full list and then rerun
 * setFilterKeyWords, so the filtered copy follows new content. getItemCount and onBindViewHolder
 * read the filtered list whenever a keyword is set, and the full list otherwise. Each bound row
 * carries its SubscribeChannelData as the view tag, which the shared click listener uses to clear
 * the unread mark and then either notify a registered listener or open
 * SubscribeChannelArticleListActivity. Avatars load through the ImageLoader singleton and fade in
 * only the first time a URI is shown.
 */
package com.selvebex.pregnantarticles.ymkk;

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
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SubscribeChannelItemAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<SubscribeChannelData> mData = new ArrayList<SubscribeChannelData>();
	// 如果用户在搜索框中输入了keyword，先对mdata进行过滤
	private ArrayList<SubscribeChannelData> mFilteredData = new ArrayList<SubscribeChannelData>();
	/**
	 * An empty value means no filter is active and the full list is shown.
	 */
	private String mFilterKeyWords = "";

	/**
	 * One listener serves every row; its record of shown URIs is static, so all adapter instances
	 * share it.
	 */
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	private RssChannelItemClickListener mRssItemClickListener = null;
	private DisplayImageOptions mTumbnailDisplayOption = new DisplayImageOptions.Builder()
			.considerExifParams(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
			.build();

	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set in updateUI; a view without a channel tag is ignored.
			if (v.getTag() instanceof SubscribeChannelData) {
				SubscribeChannelData item = (SubscribeChannelData) v.getTag();
				if (item.hasUnreadArticle()) {
					item.setHasUnreadArticle(false);
					notifyDataSetChanged();
				}
				// A registered listener takes precedence over opening the article list. That
				// activity finishes at once when the channel id is 0, which a missing mediaId
				// produces.
				if (mRssItemClickListener != null) {
					mRssItemClickListener.OnItemClick(item.getChannelId());
				} else {
					Intent intent = new Intent(v.getContext(),
							SubscribeChannelArticleListActivity.class);
					intent.putExtra(
							SubscribeChannelArticleListActivity.EXTRA_MEDIA_ID,
							item.getChannelId());
					v.getContext().startActivity(intent);
				}
			}
		}
	};

	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public void setData(ArrayList<SubscribeChannelData> data) {
		// Keeps the caller's list itself, so later appendData calls add to that same list.
		this.mData = data;
		// 刷新时可能新内容已经没有过滤关键字搜到了，需要重新设定过滤
		setFilterKeyWords(mFilterKeyWords);
		notifyDataSetChanged();
	}

	public void appendData(ArrayList<SubscribeChannelData> data) {
		mData.addAll(data);
		// 刷新时可能新内容已经没有过滤关键字搜到了，需要重新设定过滤
		setFilterKeyWords(mFilterKeyWords);
		notifyDataSetChanged();
	}

	public ArrayList<SubscribeChannelData> getData() {
		// Returns whichever list the rows currently show, matching getItemCount.
		return TextUtils.isEmpty(mFilterKeyWords) ? mData : mFilteredData;
	}

	@Override
	public int getItemCount() {
		return TextUtils.isEmpty(mFilterKeyWords) ? mData.size()
				: mFilteredData.size();
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SubscribeChannelData item;
		// Must pick the list the same way getItemCount does, or a position could run past the end
		// of the shorter list.
		if (TextUtils.isEmpty(mFilterKeyWords)) {
			item = mData.get(position);
		} else {
			item = mFilteredData.get(position);
		}
		((ListItemChannelHoler) holder).updateUI(item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
		View v = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.ymkk_subscribe_channel_item, null);
		ListItemChannelHoler holer = new ListItemChannelHoler(v);
		return holer;
	}

	public class ListItemChannelHoler extends RecyclerView.ViewHolder {

		private View itemView;
		private TextView channelName;
		private TextView channelTitle;
		private ImageView avatarView;
		private TextView channelLastUpdateTime;
		private View redTipView;

		public ListItemChannelHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			itemView.setOnClickListener(mOnItemClickListener);
			channelName = (TextView) itemView.findViewById(R.id.channel_name);
			channelTitle = (TextView) itemView
					.findViewById(R.id.channel_description);
			avatarView = (ImageView) itemView.findViewById(R.id.channel_avatar);
			channelLastUpdateTime = (TextView) itemView
					.findViewById(R.id.channel_update_time);
			redTipView = itemView.findViewById(R.id.channel_redtip);
		}

		public void updateUI(SubscribeChannelData channelData) {
			// The click listener reads this tag, so it is reset on every bind of a recycled row.
			itemView.setTag(channelData);
			if (channelData.getLastUpdateTime() != 0) {
				channelLastUpdateTime.setVisibility(View.VISIBLE);
				String time = CommonUtil.getYmkkTime(String.valueOf(channelData
						.getLastUpdateTime()));
				channelLastUpdateTime.setText(time);
			} else {
				channelLastUpdateTime.setVisibility(View.GONE);
			}
			setLabelText(channelName, channelData.getChannelName());
			setLabelText(channelTitle, channelData.getChannelTitle());
			// Resetting to the default first keeps a recycled row from showing the previous
			// channel's avatar, both while the new image loads and when the URL is empty.
			avatarView.setImageResource(R.drawable.default_logo);
			String imageUrl = channelData.getChannelAvatarUrl();
			if (!TextUtils.isEmpty(imageUrl)) {
				// load channel featured head image
				mImageLoader.displayImage(imageUrl, avatarView,
						mTumbnailDisplayOption, mAnimateFirstListener);
			}
			if (channelData.hasUnreadArticle()) {
				redTipView.setVisibility(View.VISIBLE);
			} else {
				redTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Keywords are split on single spaces, and a channel is kept only when every word occurs,
	 * case-sensitively, in its name or its description. For example, with "baby food", a channel
	 * named "baby news" and described as "food tips" is kept. Consecutive spaces yield an empty
	 * word, which every string contains, so they exclude nothing.
	 */
	public void setFilterKeyWords(String keywords) {
		mFilteredData.clear();
		int originalFilteredSize = mFilteredData.size();
		if (!TextUtils.isEmpty(keywords)) {
			String[] keyWords = keywords.split(" ");
			for (SubscribeChannelData channel : mData) {
				boolean isAllKeyWordsMatch = true;
				for (int i = 0; i < keyWords.length; i++) {
					if (channel.getChannelName().contains(keyWords[i])
							|| channel.getChannelDescription().contains(
									keyWords[i])) {
					} else {
						isAllKeyWordsMatch = false;
						break;
					}
				}
				if (isAllKeyWordsMatch) {
					mFilteredData.add(channel);
				}
			}
		}
		// originalFilteredSize is read after clear(), so it is 0 and the first test holds whenever
		// any channel matches. The second test catches a changed keyword, ignoring case.
		if (originalFilteredSize != mFilteredData.size()
				|| !mFilterKeyWords.equalsIgnoreCase(keywords)) {
			mFilterKeyWords = keywords;
			notifyDataSetChanged();
		}
	}

	private void setLabelText(TextView textView, String text) {
		CommonUtil.setLabelText(textView, text);
	}

	public RssChannelItemClickListener getRssItemClickListener() {
		return mRssItemClickListener;
	}

	public void setRssItemClickListener(
			RssChannelItemClickListener rssItemClickListener) {
		this.mRssItemClickListener = rssItemClickListener;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Synchronized because this static list is shared by every adapter using the listener.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The 500 ms fade runs only for a URI not yet recorded; later displays of the same
				// URI appear at once through SimpleBitmapDisplayer.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Lets the host handle a row tap by channel id instead of the default launch of the article
	 * list.
	 */
	public interface RssChannelItemClickListener {
		public void OnItemClick(long channelId);
	}
}
