/*
 * Feeds a RecyclerView with article, ad, tool and pregnancy-status rows built from a list of
 * YmkkFeedData, optionally narrowed by a space-separated keyword filter. Each row's layout type
 * picks both the layout inflated in onCreateViewHolder and the holder cast in onBindViewHolder, so
 * those two switches must stay in step. Counts, view types and binding read mData when the filter
 * string is empty and mFilteredData otherwise. Click listeners shared by all holders take the
 * bound item from the clicked view's tag, report the click through AdUtils on a new thread, then
 * parse the item's action command to open an article screen, a web view screen or a tool. Images
 * load through one shared ImageLoader with common options and two listeners that animate each
 * image's first appearance.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.pregnanttools.BellyBgView;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.SlideInBitmapDisplayer;
import com.selvebex.pregnantarticles.views.StyledTextView;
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

/**
 * Callers should pass the window width to init and the channel id to setCid before rows are bound:
 * the width sizes big-picture thumbnails and the channel id goes into every click report and
 * screen intent.
 */
public class YmkkListItemAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Channel id sent with click reports and put into article and web view intents; stays -1 until
	 * setCid is called.
	 */
	private int mCid = -1;
	/**
	 * Context of the latest click, written on the UI thread and read by the reporting thread that
	 * click starts.
	 */
	private Context mContext;
	/**
	 * Index of the clicked item in whichever list is shown; indexOf gives -1 when the item is not
	 * in that list, as with a related-article row.
	 */
	private int mPositionIndex;
	/**
	 * Content id of the latest click; for content commands it is taken from the action command,
	 * otherwise from the item.
	 */
	private long mContentId;
	/**
	 * Ad id of the latest click, reported for feed type 4 and put into web view intents of that
	 * type.
	 */
	private int mAdId;
	/**
	 * Empty means no filter. Changed only inside setFilterKeyWords, and getItemCount,
	 * getItemViewType and onBindViewHolder all switch lists on it, so they always agree.
	 */
	private String mFilterKeyWords = "";
	/**
	 * Stays 0 until init is called; while it is 0 the big-picture holder leaves its thumbnail size
	 * as the layout defines it.
	 */
	private int mWindowWidth;

	/**
	 * Full row list. setData stores the caller's list itself, so a later appendData also adds to
	 * that caller's list.
	 */
	ArrayList<YmkkFeedData> mData = new ArrayList<YmkkFeedData>();
	/**
	 * Rows of mData that match every keyword, rebuilt by setFilterKeyWords; it holds the same
	 * objects as mData rather than copies.
	 */
	ArrayList<YmkkFeedData> mFilteredData = new ArrayList<YmkkFeedData>();
	/**
	 * Fades in avatars and simple-row thumbnails the first time each URI finishes loading.
	 */
	private ImageLoadingListener mAvatarImageLoadListener = new AnimateFadeInDisplayListener();
	/**
	 * Slides in thumbnails of the picture rows the first time each URI finishes loading.
	 */
	private ImageLoadingListener mThumbnailImageLoadListener = new AnimateSlideInDisplayListener();
	/**
	 * Shared by every image load: caches in memory and on disk, honours EXIF orientation and
	 * stretches to the target size. The displayer shows the bitmap without animation because the
	 * two listeners above animate it instead.
	 */
	private DisplayImageOptions mTumbnailDisplayOption = new DisplayImageOptions.Builder()
			.considerExifParams(true).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true)
			.displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
			.build();

	/**
	 * Handles clicks on whole rows and on related-article rows. Reads the item from the view tag,
	 * records position and ids in fields, reports the click, then dispatches on the action
	 * command's prefix.
	 */
	private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is set by each holder's updateUI, so a view is only clickable meaningfully
			// after it has been bound.
			YmkkFeedData data = (YmkkFeedData) v.getTag();
			// The position must be looked up in the list the user sees; with a filter active,
			// mData indexes would not match the screen.
			if (TextUtils.isEmpty(mFilterKeyWords)) {
				mPositionIndex = mData.indexOf(data);
			} else {
				mPositionIndex = mFilteredData.indexOf(data);
			}
			final Context context = v.getContext();
			// Kept in a field because the reporting thread reads mContext, not this local.
			mContext = context;
			String actionCommand = data.getActionCommand();
			// Items without an action command do nothing: no report and no navigation.
			if (TextUtils.isEmpty(actionCommand)) {
				return;
			}
			String adId = actionCommand.substring(actionCommand
					.indexOf("contentId=") + 10);
			long contentId = data.getContentId();
			// Only content commands carry their own id; the parsed value replaces the item's
			// content id and is written back to the item so later uses see it.
			if (actionCommand.startsWith("adding://adco/content")
					&& !TextUtils.isEmpty(adId)) {
				contentId = Integer.valueOf(adId);
				data.setContentId(contentId);
			}
			// These fields must be set before the threads below start, because the threads read
			// them when they run.
			mContentId = contentId;
			mAdId = data.getAdID();
			// Feed types 1, 2 and 7 are reported as content clicks and type 4 as an ad click; any
			// other type is not reported. Reporting runs on a new thread so it does not block the
			// click.
			switch (data.getFeedType()) {
			case 1:
			case 2:
			case 7:
				new Thread(new Runnable() {

					@Override
					public void run() {
						AdUtils.contentClick(mContext, mCid, mPositionIndex, mContentId);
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
			}
			// Content commands open the article screen with the channel, position and ad id
			// computed above.
			if (actionCommand.startsWith("adding://adco/content")) {
				// article activity
				Intent articalIntent = YmkkArticalActivity
						.getOpenArticalIntent(data, mCid, mPositionIndex, mAdId,
								context);
				context.startActivity(articalIntent);
			} else if (actionCommand.startsWith("adding://adco/webview")) {
				// web view activity.
				try {
					Intent webViewIntent = new Intent();
					webViewIntent.setClass(context, YmkkWebViewActivity.class);
					// The URL is everything after "url=", then URL-decoded as UTF-8; for example
					// "url=a%20b" becomes "a b".
					String url = actionCommand.substring(actionCommand
							.indexOf("url=") + 4);
					url = URLDecoder.decode(url, "utf-8");
					webViewIntent.putExtra("url", url);
					// The web view screen gets the same context values as an article so it can
					// report on its own.
					webViewIntent.putExtra("artical_content_id", contentId);
					webViewIntent.putExtra("artical_feed_type",
							data.getFeedType());
					webViewIntent.putExtra("artical_channel_id", mCid);
					webViewIntent.putExtra("artical_postion_index",
							mPositionIndex);
					// The ad id is added only for ads, so other types leave that extra absent.
					if (data.getFeedType() == 4) {
						webViewIntent.putExtra("artical_ad_id", mAdId);
					}
					context.startActivity(webViewIntent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (actionCommand.startsWith("adding://adco/adTool")) {
				int toolId = 0;
				// The tool id is everything after "toolId="; an empty tail gives 0.
				String toolIdS = actionCommand.substring(actionCommand
						.indexOf("toolId=") + 7);
				if (TextUtils.isEmpty(toolIdS)) {
					toolId = 0;
				} else {
					toolId = Integer.valueOf(toolIdS);
				}
				// A tool id of 0 means no tool, so nothing opens.
				if (toolId != 0) {
					CommonUtil.toolsClick(context, toolId);
				}
			}
		}
	};

	/**
	 * Handles taps on a row's title area: opens the article list for the item's media source. It
	 * does not touch the position fields and sends no report.
	 */
	private View.OnClickListener mOnItemTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			YmkkFeedData data = (YmkkFeedData) v.getTag();
			// The media id goes to SubscribeChannelArticleListActivity as the "mediaId" extra.
			final long mediaId = data.getMediaId();
			final Context context = v.getContext();
			mContext = context;
			Intent intent = new Intent(context,
					SubscribeChannelArticleListActivity.class);
			intent.putExtra("mediaId", mediaId);
			context.startActivity(intent);

		}
	};

	/**
	 * Handles taps on a row's content area; it follows the same steps as mOnItemClickListener,
	 * except that the content id is parsed only when the action command is not empty.
	 */
	private View.OnClickListener mOnItemContentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			YmkkFeedData data = (YmkkFeedData) v.getTag();
			// Same list choice as the row listener so the reported position matches the screen.
			if (TextUtils.isEmpty(mFilterKeyWords)) {
				mPositionIndex = mData.indexOf(data);
			} else {
				mPositionIndex = mFilteredData.indexOf(data);
			}
			final Context context = v.getContext();
			mContext = context;
			String adId = "";
			String actionCommand = data.getActionCommand();
			// With an empty command adId stays "", so the content id is not overridden below.
			if (!TextUtils.isEmpty(actionCommand)) {
				adId = actionCommand.substring(actionCommand
						.indexOf("contentId=") + 10);
			}
			long contentId = data.getContentId();
			// As in the row listener, the content command's own id replaces the item's id and is
			// stored back on the item.
			if (actionCommand.startsWith("adding://adco/content")
					&& !TextUtils.isEmpty(adId)) {
				contentId = Integer.valueOf(adId);
				data.setContentId(contentId);
			}
			// Set before the reporting threads start, which read these fields rather than locals.
			mContentId = contentId;
			mAdId = data.getAdID();
			// Types 1, 2 and 7 report a content click, type 4 an ad click, on a new thread.
			switch (data.getFeedType()) {
			case 1:
			case 2:
			case 7:
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						AdUtils.contentClick(mContext, mCid, mPositionIndex, mContentId);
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
			}
			// Dispatch by command prefix: article screen, decoded web view URL, or tool by id.
			if (actionCommand.startsWith("adding://adco/content")) {
				// article activity
				Intent articalIntent = YmkkArticalActivity
						.getOpenArticalIntent(data, mCid, mPositionIndex, mAdId,
								context);
				context.startActivity(articalIntent);
			} else if (actionCommand.startsWith("adding://adco/webview")) {
				// web view activity.
				try {
					Intent webViewIntent = new Intent();
					webViewIntent.setClass(context, YmkkWebViewActivity.class);
					String url = actionCommand.substring(actionCommand
							.indexOf("url=") + 4);
					url = URLDecoder.decode(url, "utf-8");
					webViewIntent.putExtra("url", url);
					webViewIntent.putExtra("artical_content_id", contentId);
					webViewIntent.putExtra("artical_feed_type",
							data.getFeedType());
					webViewIntent.putExtra("artical_channel_id", mCid);
					webViewIntent.putExtra("artical_postion_index",
							mPositionIndex);
					if (data.getFeedType() == 4) {
						webViewIntent.putExtra("artical_ad_id", mAdId);
					}
					context.startActivity(webViewIntent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (actionCommand.startsWith("adding://adco/adTool")) {
				int toolId = 0;
				// Text after "toolId="; an empty tail means no tool is opened.
				String toolIdS = actionCommand.substring(actionCommand
						.indexOf("toolId=") + 7);
				if (TextUtils.isEmpty(toolIdS)) {
					toolId = 0;
				} else {
					toolId = Integer.valueOf(toolIdS);
				}
				if (toolId != 0) {
					CommonUtil.toolsClick(context, toolId);
				}
			}
		}
	};
	/**
	 * Shared image loader used by all holders.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	/**
	 * Sets the channel id used for later click reports and screen intents; rows already bound are
	 * not refreshed.
	 */
	public void setCid(int cid) {
		mCid = cid;
	}

	/**
	 * Shows the item's label on the recommended-label background, or hides the view when the label
	 * is empty or null.
	 */
	private void showLable(TextView typeTv, YmkkFeedData data) {
		String lable = data.getLabel();
		if (!TextUtils.isEmpty(lable)) {
			typeTv.setVisibility(View.VISIBLE);
			typeTv.setText(data.getLabel());
			typeTv.setBackgroundResource(R.color.ymkk_feed_type_bg_color_recommend);
		} else {
			typeTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the rows and re-applies the current keywords so mFilteredData is rebuilt against
	 * the new list before the view refreshes.
	 */
	public void setData(ArrayList<YmkkFeedData> data) {
		mData = data;
		setFilterKeyWords(mFilterKeyWords);
		notifyDataSetChanged();
	}

	/**
	 * Adds rows to the end of mData and re-filters; with an empty filter nothing changes in
	 * mFilteredData and only the refresh below redraws.
	 */
	public void appendData(ArrayList<YmkkFeedData> data) {
		mData.addAll(data);
		setFilterKeyWords(mFilterKeyWords);
		notifyDataSetChanged();
	}

	/**
	 * Returns the list currently shown, not a copy, so changes to it change the adapter's contents
	 * without a refresh.
	 */
	public ArrayList<YmkkFeedData> getData() {
		return TextUtils.isEmpty(mFilterKeyWords) ? mData : mFilteredData;
	}

	public int getCid() {
		return mCid;
	}

	/**
	 * Follows the same empty-filter rule as binding so positions stay in range.
	 */
	@Override
	public int getItemCount() {
		return TextUtils.isEmpty(mFilterKeyWords) ? mData.size()
				: mFilteredData.size();
	}
	
	/**
	 * The item's layout type doubles as the view type; onCreateViewHolder maps 0, 2, 3, 4, 5 and 6
	 * to their layouts and any other value to pure text.
	 */
	@Override
	public int getItemViewType(int position) {
		return TextUtils.isEmpty(mFilterKeyWords) ?
				mData.get(position).getLayoutType() :
					mFilteredData.get(position).getLayoutType();
	}

	/**
	 * Casts the holder by view type, so each case here must match the holder built for the same
	 * type in onCreateViewHolder; a mismatch throws ClassCastException.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		YmkkFeedData data;
		if (TextUtils.isEmpty(mFilterKeyWords)) {
			data = mData.get(position);
		} else {
			data = mFilteredData.get(position);
		}
		// Type 6 items must be YmkkPregnancyData, since ListItemPregnancyHoler casts them.
		switch (getItemViewType(position)) {
		default:
			((ListItemPureTextHoler) viewHolder).updateUI(data);
			break;
		case 0:
			((ListItemSimpleSingleSmallPictrueHoler) viewHolder).updateUI(data);
			break;
		case 3:
			((ListItemSingleSmallPictrueHoler) viewHolder).updateUI(data);
			break;
		case 4:
			((ListItemSingleBigPictrueHoler) viewHolder).updateUI(data);
			break;
		case 2:
			((ListItemMultiPictrueHoler) viewHolder).updateUI(data);
			break;
		case 5:
			((ListItemPregmamcyUtilHoler) viewHolder).updateUI(data);
			break;
		case 6:
			((ListItemPregnancyHoler) viewHolder).updateUI(data);
			break;
		}
	}

	/**
	 * Inflates one layout per view type and wraps it in its holder; the holders attach click
	 * listeners in their constructors.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewtype) {
		View v;
		RecyclerView.ViewHolder holer;
		switch (viewtype) {
		case 0:
			// Inflating with a null parent means layout parameters declared on the layout's root
			// are not applied.
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_single_small_picture_simple, null);
			holer = new ListItemSimpleSingleSmallPictrueHoler(v);
			break;
		case 3:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_single_small_picture, null);
			holer = new ListItemSingleSmallPictrueHoler(v);
			break;
		case 4:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_single_big_picture, null);
			holer = new ListItemSingleBigPictrueHoler(v);
			break;
		case 2:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_multi_pictures, null);
			holer = new ListItemMultiPictrueHoler(v);
			break;
		case 5:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_pregnancy_util, null);
			holer = new ListItemPregmamcyUtilHoler(v);
			break;
		case 6:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_pregnancy, null);
			holer = new ListItemPregnancyHoler(v);
			break;
		// Every unlisted type, including 1, falls back to the pure text layout, matching the
		// default in onBindViewHolder.
		default:
			v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.ymkk_listitem_pure_text, null);
			holer = new ListItemPureTextHoler(v);

		}
		return holer;
	}

	/**
	 * Rebuilds mFilteredData from mData: keywords are split on single spaces, and an item is kept
	 * only when every word appears, case-sensitively, in its description or title. For example
	 * "baby sleep" keeps an item with "baby" in the title and "sleep" in the description, but
	 * drops one that has only "baby".
	 */
	public void setFilterKeyWords(String keyWords) {
		mFilteredData.clear();
		// This runs right after clear(), so the stored size is always 0; the refresh below
		// therefore fires when anything matched or when the keywords differ ignoring case.
		int orgFilterSize = mFilteredData.size();
		// Empty or null keywords leave mFilteredData empty, and the adapter then shows mData.
		if (!TextUtils.isEmpty(keyWords)) {
			String[] keyWordsArr = keyWords.split(" ");
			for (YmkkFeedData data : mData) {
				boolean match = true;
				for (int i = 0; i < keyWordsArr.length; i++) {
					// Both getDescription and getTitle are called on every item, so each needs to
					// return a non-null string here.
					if (data.getDescription().contains(keyWordsArr[i])
							|| data.getTitle().contains(keyWordsArr[i])) {
						// continue
					} else {
						match = false;
						break;
					}
				}
				if (match) {
					mFilteredData.add(data);
				}
			}
		}
		if (orgFilterSize != mFilteredData.size()
				|| !mFilterKeyWords.equalsIgnoreCase(keyWords)) {
			// Storing the keywords switches getItemCount, getItemViewType and binding to the
			// filtered list when they are non-empty.
			mFilterKeyWords = keyWords;
			notifyDataSetChanged();
		}

	}

	/**
	 * Text-only row, used for type 1 and every type without its own layout. The title area opens
	 * the source's article list and the content area opens the item.
	 */
	public class ListItemPureTextHoler extends RecyclerView.ViewHolder {
		private View itemView;
		private TextView ymkk_pubDate_tv, titleView,
				ymkk_content_tv, feedTypeView, ymkk_readtime_tv,
				ymkk_comments_count_tv, ymkk_collect_count_tv,
				ymkk_nickname_tv, summaryCount;
		private ImageView ymkk_head_iv;
		private int titleColorRead, titleColorUnread;
		private RelativeLayout ymkk_title_rl, ymkk_content_rl;
		private LinearLayout othersSummaryContainer;

		public ListItemPureTextHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			ymkk_title_rl = (RelativeLayout) itemView
					.findViewById(R.id.ymkk_title_rl);
			ymkk_title_rl.setOnClickListener(mOnItemTitleClickListener);
			ymkk_content_rl = (RelativeLayout) itemView
					.findViewById(R.id.ymkk_content_rl);
			ymkk_content_rl.setOnClickListener(mOnItemContentClickListener);
			ymkk_readtime_tv = (TextView) itemView
					.findViewById(R.id.ymkk_readtime_tv);
			ymkk_nickname_tv = (TextView) itemView
					.findViewById(R.id.ymkk_nickname_tv);
			ymkk_head_iv = (ImageView) itemView
					.findViewById(R.id.ymkk_head_iv);
			ymkk_pubDate_tv = (TextView) itemView
					.findViewById(R.id.ymkk_pubdate_tv);
			titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
			ymkk_content_tv = (TextView) itemView
					.findViewById(R.id.ymkk_content_tv);
			// setPadding takes pixels, so these are raw pixel paddings: 40 top and 50 bottom from
			// Lollipop on, 10 and 20 before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ymkk_content_tv.setPadding(0, 40, 0, 50);
			} else {
				ymkk_content_tv.setPadding(0, 10, 0, 20);
			}
			feedTypeView = (TextView) itemView
					.findViewById(R.id.ymkk_feed_type_tv);
			// Title colours are read once per holder and chosen in updateUI by read state.
			titleColorRead = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_unread);
			ymkk_comments_count_tv = (TextView) itemView
					.findViewById(R.id.ymkk_comments_count_tv);
			ymkk_collect_count_tv = (TextView) itemView
					.findViewById(R.id.ymkk_liked_count_tv);
			othersSummaryContainer = (LinearLayout) itemView
					.findViewById(R.id.ymkk_other_article_summary_ly);
			summaryCount = (TextView) itemView
					.findViewById(R.id.ymkk_other_article_summary_count);
		}

		/**
		 * Binds one item; every view is set or hidden on each call because a recycled holder still
		 * shows the previous item's values.
		 */
		public void updateUI(YmkkFeedData data) {
			// Both click areas carry the item so the shared listeners can find it.
			ymkk_title_rl.setTag(data);
			ymkk_content_rl.setTag(data);
			String pubDate = CommonUtil.getYmkkTime(String.valueOf(data
					.getPublishTime()));
			ymkk_pubDate_tv.setText(pubDate);
			setLabelText(titleView, data.getTitle());
			// A null or blank description hides the content text; otherwise the trimmed text is
			// shown.
			if (data.getDescription() == null
					|| TextUtils.isEmpty(data.getDescription().trim())) {
				ymkk_content_tv.setVisibility(View.GONE);
			} else {
				ymkk_content_tv.setVisibility(View.VISIBLE);
				ymkk_content_tv.setText(data.getDescription().trim());
			}
			ymkk_nickname_tv.setText(data.getMediaSourceName());
			// The loading drawable replaces the previous avatar at once, before the new one
			// arrives asynchronously.
			ymkk_head_iv.setImageResource(R.drawable.ymkk_image_loading);
			mImageLoader.displayImage(data.getMediaLogoUrl(), ymkk_head_iv,
					mTumbnailDisplayOption, mAvatarImageLoadListener);

			ymkk_readtime_tv.setText(CommonUtil.getReadTime(
					data.getTimeCost(), data.getFeedType()));
			// Zero or negative counts hide their view instead of showing 0.
			if (data.getCommentsCount() > 0) {
				ymkk_comments_count_tv.setVisibility(View.VISIBLE);
				CommonUtil.seCountText(ymkk_comments_count_tv,
						data.getCommentsCount());
			} else {
				ymkk_comments_count_tv.setVisibility(View.GONE);
			}
			if (data.getLikedCount() > 0) {
				ymkk_collect_count_tv.setVisibility(View.VISIBLE);
				CommonUtil.seCountText(ymkk_collect_count_tv,
						data.getLikedCount());
			} else {
				ymkk_collect_count_tv.setVisibility(View.GONE);
			}
			// Only ads (type 4) hide the publish date here; every other type shows it.
			switch (data.getFeedType()) {
			case 1:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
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
			// The read state is looked up by action command, so items sharing a command share the
			// colour.
			if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
			// Type 7 rows list related articles below the main one; old related rows are removed
			// first so a recycled holder does not keep them.
			if (data.getFeedType() == 7) {
				othersSummaryContainer.setVisibility(View.VISIBLE);
				summaryCount.setVisibility(View.VISIBLE);
				if (othersSummaryContainer.getChildCount() > 0) {
					othersSummaryContainer.removeAllViews();
				}
				// With no related items the count is hidden but the emptied container stays
				// visible.
				if (data.getRelatedFeedData() == null || data.getRelatedFeedData().size() <= 0) {
					summaryCount.setVisibility(View.GONE);
				} else {
					summaryCount.setText(itemView
							.getContext()
							.getResources()
							.getString(
									R.string.ymkk_list_item_related_count,
									data.getRelatedFeedData()
											.size()));
					// Each related row is tagged with its own item and uses the row listener, so
					// tapping it opens that related item; its position is looked up in the current
					// list.
					for (YmkkFeedData relatedData : data.getRelatedFeedData()) {
						View otherSummary = LayoutInflater
								.from(itemView.getContext()).inflate(
										R.layout.ymkk_listitem_other_summary,
										null);
						TextView title = (TextView) otherSummary
								.findViewById(R.id.ymkk_title_tv);
						setLabelText(title, relatedData.getTitle());
						TextView nickname = (TextView) otherSummary
								.findViewById(R.id.ymkk_nickname_tv);
						nickname.setText(relatedData.getMediaSourceName());
						otherSummary.setTag(relatedData);
						otherSummary.setOnClickListener(mOnItemClickListener);
						othersSummaryContainer.addView(otherSummary);
					}
					othersSummaryContainer.invalidate();
				}
			} else {
				// Non-type-7 rows only hide the container; related rows from an earlier bind stay
				// inside it hidden until the next type 7 bind clears them.
				othersSummaryContainer.setVisibility(View.GONE);
				summaryCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Row with one wide thumbnail under the title and content; otherwise bound like the pure text
	 * row.
	 */
	public class ListItemSingleBigPictrueHoler extends RecyclerView.ViewHolder {

		/**
		 * Thumbnail height as a fraction of its width.
		 */
		private static final float THUMBNAIL_WIDTH_HEIGHT_RATIO = (float) 0.42;
		protected View itemView;
		private RelativeLayout ymkk_title_rl, ymkk_content_rl;
		private ImageView ymkk_head_iv;
		private TextView ymkk_pubDate_tv, ymkk_nickname_tv;
		private ImageView thumbnailView, thumbnailVideoMark;
		private TextView titleView, feedTypeView, ymkk_content_tv,
				ymkk_readtime_tv, ymkk_comments_count_tv,
				ymkk_collect_count_tv, summaryCount;
		private int titleColorRead, titleColorUnread;
		private LinearLayout othersSummaryContainer;

		public ListItemSingleBigPictrueHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			ymkk_title_rl = (RelativeLayout) itemView
					.findViewById(R.id.ymkk_title_rl);
			ymkk_title_rl.setOnClickListener(mOnItemTitleClickListener);
			ymkk_content_rl = (RelativeLayout) itemView
					.findViewById(R.id.ymkk_content_rl);
			ymkk_content_rl.setOnClickListener(mOnItemContentClickListener);
			ymkk_head_iv = (ImageView) itemView
					.findViewById(R.id.ymkk_head_iv);
			ymkk_nickname_tv = (TextView) itemView
					.findViewById(R.id.ymkk_nickname_tv);
			ymkk_pubDate_tv = (TextView) itemView
					.findViewById(R.id.ymkk_pubdate_tv);
			thumbnailView = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv);
			thumbnailVideoMark = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_video_iv);
			feedTypeView = (TextView) itemView
					.findViewById(R.id.ymkk_feed_type_tv);
			titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
			ymkk_content_tv = (TextView) itemView
					.findViewById(R.id.ymkk_content_tv);
			// Pixel paddings: 40 top and 50 bottom from Lollipop on, 10 and 20 before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ymkk_content_tv.setPadding(0, 40, 0, 50);
			} else {
				ymkk_content_tv.setPadding(0, 10, 0, 20);
			}
			ymkk_readtime_tv = (TextView) itemView
					.findViewById(R.id.ymkk_readtime_tv);
			ymkk_comments_count_tv = (TextView) itemView
					.findViewById(R.id.ymkk_comments_count_tv);
			ymkk_collect_count_tv = (TextView) itemView
					.findViewById(R.id.ymkk_liked_count_tv);
			titleColorRead = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_unread);
			othersSummaryContainer = (LinearLayout) itemView
					.findViewById(R.id.ymkk_other_article_summary_ly);
			summaryCount = (TextView) itemView
					.findViewById(R.id.ymkk_other_article_summary_count);
		}

		/**
		 * Binds one item, resetting texts, counts, thumbnail and related rows so a recycled holder
		 * shows nothing stale.
		 */
		public void updateUI(YmkkFeedData data) {
			ymkk_title_rl.setTag(data);
			ymkk_content_rl.setTag(data);
			String pubDate = CommonUtil.getYmkkTime(String.valueOf(data
					.getPublishTime()));
			ymkk_pubDate_tv.setText(pubDate);
			setLabelText(titleView, data.getTitle());
			if (data.getDescription() == null
					|| TextUtils.isEmpty(data.getDescription().trim())) {
				ymkk_content_tv.setVisibility(View.GONE);
			} else {
				ymkk_content_tv.setVisibility(View.VISIBLE);
				ymkk_content_tv.setText(data.getDescription().trim());
			}
			ymkk_nickname_tv.setText(data.getMediaSourceName());
			ymkk_head_iv.setImageResource(R.drawable.ymkk_image_loading);
			mImageLoader.displayImage(data.getMediaLogoUrl(), ymkk_head_iv,
					mTumbnailDisplayOption, mAvatarImageLoadListener);
			ymkk_readtime_tv.setText(CommonUtil.getReadTime(
					data.getTimeCost(), data.getFeedType()));
			// Counts of zero or less hide their view.
			if (data.getCommentsCount() > 0) {
				ymkk_comments_count_tv.setVisibility(View.VISIBLE);
				CommonUtil.seCountText(ymkk_comments_count_tv,
						data.getCommentsCount());
			} else {
				ymkk_comments_count_tv.setVisibility(View.GONE);
			}
			if (data.getLikedCount() > 0) {
				ymkk_collect_count_tv.setVisibility(View.VISIBLE);
				CommonUtil.seCountText(ymkk_collect_count_tv,
						data.getLikedCount());
			} else {
				ymkk_collect_count_tv.setVisibility(View.GONE);
			}
			// scale the thumbnail to the window width at a fixed ratio
			if (mWindowWidth != 0) {
				// Example: window width 1080 with 30 pixels of padding each side gives width 1020
				// and height (int)(0.42 * 1020) = 428.
				int imageWidth = mWindowWidth - ymkk_content_rl.getPaddingLeft()
						- ymkk_content_rl.getPaddingRight();
				int imageHeight = (int) (THUMBNAIL_WIDTH_HEIGHT_RATIO * imageWidth);
				ViewGroup.LayoutParams lp = thumbnailView.getLayoutParams();
				// Layout params are written only when the size differs, so rebinding at the same
				// size triggers no new layout pass.
				if (imageWidth != lp.width || imageHeight != lp.height) {
					lp.width = imageWidth;
					lp.height = imageHeight;
					thumbnailView.setLayoutParams(lp);
				}
			}
			// The first URL is the thumbnail; the placeholder is set first so the previous picture
			// does not linger while loading.
			if (data.getImageUrls().size() > 0) {
				String imageUrl = data.getImageUrls().get(0);
				thumbnailView.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(imageUrl, thumbnailView,
						mTumbnailDisplayOption, mThumbnailImageLoadListener);
				// Type 1 items get the video mark over the thumbnail.
				if (data.getFeedType() == 1) {
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				} else {
					thumbnailVideoMark.setVisibility(View.GONE);
				}
			}
			// Dates are hidden for ads (type 4) and for type 6; every other type shows them.
			switch (data.getFeedType()) {
			case 1:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 3:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 4:
				ymkk_pubDate_tv.setVisibility(View.GONE);
				break;
			case 6:
				ymkk_pubDate_tv.setVisibility(View.GONE);
				break;
			default:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			}
			if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
			// Type 7 related rows are rebuilt from scratch on each bind, as in the pure text
			// holder.
			if (data.getFeedType() == 7) {
				othersSummaryContainer.setVisibility(View.VISIBLE);
				summaryCount.setVisibility(View.VISIBLE);
				if (othersSummaryContainer.getChildCount() > 0) {
					othersSummaryContainer.removeAllViews();
				}
				if (data.getRelatedFeedData() == null || data.getRelatedFeedData().size() <= 0) {
					summaryCount.setVisibility(View.GONE);
				} else {
					summaryCount.setText(itemView
							.getContext()
							.getResources()
							.getString(
									R.string.ymkk_list_item_related_count,
									data.getRelatedFeedData()
											.size()));
					// Each related row opens its own item through the shared row listener.
					for (YmkkFeedData relatedData : data.getRelatedFeedData()) {
						View otherSummary = LayoutInflater
								.from(itemView.getContext()).inflate(
										R.layout.ymkk_listitem_other_summary,
										null);
						TextView title = (TextView) otherSummary
								.findViewById(R.id.ymkk_title_tv);
						setLabelText(title, relatedData.getTitle());
						TextView nickname = (TextView) otherSummary
								.findViewById(R.id.ymkk_nickname_tv);
						nickname.setText(relatedData.getMediaSourceName());
						otherSummary.setTag(relatedData);
						otherSummary.setOnClickListener(mOnItemClickListener);
						othersSummaryContainer.addView(otherSummary);
					}
					othersSummaryContainer.invalidate();
				}
			} else {
				othersSummaryContainer.setVisibility(View.GONE);
				summaryCount.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Row with one small thumbnail beside the text; the title area and content area each have
	 * their own listener.
	 */
	public class ListItemSingleSmallPictrueHoler extends
			RecyclerView.ViewHolder {
		private View itemView;
		private TextView ymkk_pubDate_tv, titleView, feedTypeView,
				ymkk_readtime_tv, ymkk_comments_count_tv,
				ymkk_collect_count_tv, ymkk_nickname_tv, summaryCount;
		private ImageView thumbnailView, thumbnailVideoMark;
		private int titleColorRead, titleColorUnread;
		private RelativeLayout ymkk_title_rl, ymkk_content_rl;
		private ImageView ymkk_head_iv;
		private TextView ymkk_content_tv;
		private LinearLayout othersSummaryContainer;

		public ListItemSingleSmallPictrueHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			ymkk_title_rl = (RelativeLayout) itemView
					.findViewById(R.id.ymkk_title_rl);
			ymkk_title_rl.setOnClickListener(mOnItemTitleClickListener);
			ymkk_content_rl = (RelativeLayout) itemView
					.findViewById(R.id.ymkk_content_rl);
			ymkk_content_rl.setOnClickListener(mOnItemContentClickListener);
			ymkk_head_iv = (ImageView) itemView
					.findViewById(R.id.ymkk_head_iv);
			ymkk_nickname_tv = (TextView) itemView
					.findViewById(R.id.ymkk_nickname_tv);
			ymkk_pubDate_tv = (TextView) itemView
					.findViewById(R.id.ymkk_pubdate_tv);
			thumbnailView = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv);
			thumbnailVideoMark = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_video_iv);
			feedTypeView = (TextView) itemView
					.findViewById(R.id.ymkk_feed_type_tv);
			titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
			ymkk_content_tv = (TextView) itemView
					.findViewById(R.id.ymkk_content_tv);
			// Pixel paddings: 40 top and 50 bottom from Lollipop on, 10 and 20 before.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				ymkk_content_tv.setPadding(0, 40, 0, 50);
			} else {
				ymkk_content_tv.setPadding(0, 10, 0, 20);
			}
			ymkk_readtime_tv = (TextView) itemView
					.findViewById(R.id.ymkk_readtime_tv);
			ymkk_comments_count_tv = (TextView) itemView
					.findViewById(R.id.ymkk_comments_count_tv);
			ymkk_collect_count_tv = (TextView) itemView
					.findViewById(R.id.ymkk_liked_count_tv);
			titleColorRead = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_unread);
			othersSummaryContainer = (LinearLayout) itemView
					.findViewById(R.id.ymkk_other_article_summary_ly);
			summaryCount = (TextView) itemView
					.findViewById(R.id.ymkk_other_article_summary_count);
		}

		/**
		 * Binds one item; like the other detailed rows, it resets every view because holders are
		 * recycled.
		 */
		public void updateUI(YmkkFeedData data) {
			// The tag is set on the root as well as on both click areas.
			itemView.setTag(data);
			ymkk_title_rl.setTag(data);
			ymkk_content_rl.setTag(data);
			String pubDate = CommonUtil.getYmkkTime(String.valueOf(data
					.getPublishTime()));
			ymkk_pubDate_tv.setText(pubDate);
			setLabelText(titleView, data.getTitle());
			if (data.getDescription() == null
					|| TextUtils.isEmpty(data.getDescription().trim())) {
				ymkk_content_tv.setVisibility(View.GONE);
			} else {
				ymkk_content_tv.setVisibility(View.VISIBLE);
				ymkk_content_tv.setText(data.getDescription().trim());
			}
			ymkk_nickname_tv.setText(data.getMediaSourceName());
			ymkk_head_iv.setImageResource(R.drawable.ymkk_image_loading);
			mImageLoader.displayImage(data.getMediaLogoUrl(), ymkk_head_iv,
					mTumbnailDisplayOption, mAvatarImageLoadListener);
			ymkk_readtime_tv.setText(CommonUtil.getReadTime(
					data.getTimeCost(), data.getFeedType()));
			// Counts of zero or less hide their view.
			if (data.getCommentsCount() > 0) {
				ymkk_comments_count_tv.setVisibility(View.VISIBLE);
				CommonUtil.seCountText(ymkk_comments_count_tv,
						data.getCommentsCount());
			} else {
				ymkk_comments_count_tv.setVisibility(View.GONE);
			}
			if (data.getLikedCount() > 0) {
				ymkk_collect_count_tv.setVisibility(View.VISIBLE);
				CommonUtil.seCountText(ymkk_collect_count_tv,
						data.getLikedCount());
			} else {
				ymkk_collect_count_tv.setVisibility(View.GONE);
			}
			// The first URL fills the thumbnail; type 1 items also show the video mark.
			if (data.getImageUrls().size() > 0) {
				String imageUrl = data.getImageUrls().get(0);
				thumbnailView.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(imageUrl, thumbnailView,
						mTumbnailDisplayOption, mThumbnailImageLoadListener);
				if (data.getFeedType() == 1) {
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				} else {
					thumbnailVideoMark.setVisibility(View.GONE);
				}
			}
			// Only ads (type 4) hide the date.
			switch (data.getFeedType()) {
			case 1:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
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
			if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
			// Type 7 rows rebuild their related-article list; other types hide it.
			if (data.getFeedType() == 7) {
				othersSummaryContainer.setVisibility(View.VISIBLE);
				summaryCount.setVisibility(View.VISIBLE);
				if (othersSummaryContainer.getChildCount() > 0) {
					othersSummaryContainer.removeAllViews();
				}
				if (data.getRelatedFeedData() == null || data.getRelatedFeedData().size() <= 0) {
					summaryCount.setVisibility(View.GONE);
				} else {
					summaryCount.setText(itemView
							.getContext()
							.getResources()
							.getString(
									R.string.ymkk_list_item_related_count,
									data.getRelatedFeedData()
											.size()));
					for (YmkkFeedData relatedData : data.getRelatedFeedData()) {
						View otherSummary = LayoutInflater
								.from(itemView.getContext()).inflate(
										R.layout.ymkk_listitem_other_summary,
										null);
						TextView title = (TextView) otherSummary
								.findViewById(R.id.ymkk_title_tv);
						setLabelText(title, relatedData.getTitle());
						TextView nickname = (TextView) otherSummary
								.findViewById(R.id.ymkk_nickname_tv);
						nickname.setText(relatedData.getMediaSourceName());
						otherSummary.setTag(relatedData);
						otherSummary.setOnClickListener(mOnItemClickListener);
						othersSummaryContainer.addView(otherSummary);
					}
					othersSummaryContainer.invalidate();
				}
			} else {
				othersSummaryContainer.setVisibility(View.GONE);
				summaryCount.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * simple single small picture item with title, source and date. no
	 * description
	 * 
	 */
	public class ListItemSimpleSingleSmallPictrueHoler extends
			RecyclerView.ViewHolder {
		/**
		 * Compact row: the whole item is one click target and it shows no description or counts.
		 */
		private View itemView;
		private TextView ymkk_pubDate_tv;
		private TextView titleView;
		private ImageView thumbnailView, thumbnailVideoMark;
		private int titleColorRead, titleColorUnread;
		private TextView nickName;

		public ListItemSimpleSingleSmallPictrueHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			itemView.setOnClickListener(mOnItemClickListener);
			ymkk_pubDate_tv = (TextView) itemView
					.findViewById(R.id.ymkk_pubdate_tv);
			thumbnailView = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv);
			thumbnailVideoMark = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_video_iv);
			titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
			titleColorRead = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_unread);
			nickName = (TextView) itemView
					.findViewById(R.id.ymkk_nickname_tv);
		}

		/**
		 * Binds title, source, date and thumbnail; the thumbnail stays visible with either a
		 * loaded image or a default picture.
		 */
		public void updateUI(YmkkFeedData data) {
			itemView.setTag(data);
			// A publish time of 0 leaves the date text as it was, while visibility is still
			// decided below.
			if (data.getPublishTime() != 0) {
				String pubDate = CommonUtil.getYmkkTime(String.valueOf(data
						.getPublishTime()));
				ymkk_pubDate_tv.setText(pubDate);
			}
			nickName.setText(data.getMediaSourceName());
			setLabelText(titleView, data.getTitle());
			if (data.getImageUrls().size() > 0) {
				String imageUrl = data.getImageUrls().get(0);
				thumbnailView.setVisibility(View.VISIBLE);
				thumbnailView.setImageResource(R.drawable.ymkk_image_loading);
				// This thumbnail uses the fade-in listener rather than the slide-in one.
				mImageLoader.displayImage(imageUrl, thumbnailView,
						mTumbnailDisplayOption, mAvatarImageLoadListener);
				if (data.getFeedType() == 1) {
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				} else {
					thumbnailVideoMark.setVisibility(View.GONE);
				}
			} else {
				// Items without images show the default picture, still with the video mark for
				// type 1.
				thumbnailView.setVisibility(View.VISIBLE);
				thumbnailView.setImageResource(R.drawable.default_single_small_picture_simple_iv);
				if (data.getFeedType() == 1) {
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				} else {
					thumbnailVideoMark.setVisibility(View.GONE);
				}
			}
			// Only ads (type 4) hide the date.
			switch (data.getFeedType()) {
			case 1:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 2:
			case 7:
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
			if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
		}

	}

	/**
	 * multiple pictures, currently three
	 * 
	 */
	public class ListItemMultiPictrueHoler extends RecyclerView.ViewHolder {
		/**
		 * Row with up to three thumbnails; the whole row opens the item.
		 */
		private View itemView;
		private TextView ymkk_pubDate_tv;
		private TextView titleView, mediaSourceView;
		private TextView feedTypeView;
		private ImageView thumbNailView1, thumbNailView2, thumbNailView3;
		private int titleColorRead, titleColorUnread;

		public ListItemMultiPictrueHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			itemView.setOnClickListener(mOnItemClickListener);
			ymkk_pubDate_tv = (TextView) itemView
					.findViewById(R.id.ymkk_pubdate_tv);
			titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
			mediaSourceView = (TextView) itemView
					.findViewById(R.id.ymkk_mediasource_tv);
			feedTypeView = (TextView) itemView
					.findViewById(R.id.ymkk_feed_type_tv);
			thumbNailView1 = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv1);
			thumbNailView2 = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv2);
			thumbNailView3 = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv3);
			titleColorRead = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_unread);
		}

		/**
		 * Binds the item and fills one thumbnail per available URL, up to three.
		 */
		public void updateUI(YmkkFeedData data) {
			itemView.setTag(data);
			String pubDate = CommonUtil.getYmkkTime(String.valueOf(data
					.getPublishTime()));
			ymkk_pubDate_tv.setText(pubDate);
			setLabelText(titleView, data.getTitle());
			mediaSourceView.setText(data.getMediaSourceName());
			// Each slot loads only when the list has an image at that index; for example, two URLs
			// fill the first two slots and leave the third untouched.
			if (data.getImageUrls().size() > 0) {
				String imageUrl = data.getImageUrls().get(0);
				thumbNailView1.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(imageUrl, thumbNailView1,
						mTumbnailDisplayOption, mThumbnailImageLoadListener);
			}
			if (data.getImageUrls().size() > 1) {
				String imageUrl = data.getImageUrls().get(1);
				thumbNailView2.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(imageUrl, thumbNailView2,
						mTumbnailDisplayOption, mThumbnailImageLoadListener);
			}
			if (data.getImageUrls().size() > 2) {
				String imageUrl = data.getImageUrls().get(2);
				thumbNailView3.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(imageUrl, thumbNailView3,
						mTumbnailDisplayOption, mThumbnailImageLoadListener);
			}
			// Types 1, 2 and 7 show the item's own label if it has one; type 4 shows the ad label
			// on the ad background and hides the date; type 3 and others hide the label.
			switch (data.getFeedType()) {
			case 1:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				showLable(feedTypeView, data);
				break;
			case 2:
			case 7:
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				showLable(feedTypeView, data);
				break;
			case 3:
				feedTypeView.setVisibility(View.GONE);
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			case 4:
				feedTypeView.setVisibility(View.VISIBLE);
				ymkk_pubDate_tv.setVisibility(View.GONE);
				feedTypeView.setText(R.string.ymkk_feed_type_ad);
				feedTypeView
						.setBackgroundResource(R.color.ymkk_feed_type_bg_color_ad);
				break;
			default:
				feedTypeView.setVisibility(View.GONE);
				ymkk_pubDate_tv.setVisibility(View.VISIBLE);
				break;
			}
			// Read state again keys on the action command.
			if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
		}
	}

	/**
	 * Pregmancy util tools.
	 * 
	 */
	public class ListItemPregmamcyUtilHoler extends RecyclerView.ViewHolder {
		/**
		 * Row for pregnancy tools: title, source and one thumbnail, with no date; the whole row
		 * opens the item.
		 */
		private View itemView;
		private TextView titleView;
		private TextView mediaSourceView;
		private TextView feedTypeView;
		private ImageView thumbNailView;
		private ImageView thumbnailVideoMark;
		private int titleColorRead;
		private int titleColorUnread;

		public ListItemPregmamcyUtilHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			itemView.setOnClickListener(mOnItemClickListener);
			titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
			mediaSourceView = (TextView) itemView
					.findViewById(R.id.ymkk_mediasource_tv);
			feedTypeView = (TextView) itemView
					.findViewById(R.id.ymkk_feed_type_tv);
			thumbNailView = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_iv);
			thumbnailVideoMark = (ImageView) itemView
					.findViewById(R.id.ymkk_thumbnail_video_iv);
			titleColorRead = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_read);
			titleColorUnread = itemView.getResources().getColor(
					R.color.ymkk_listitem_title_color_unread);
		}

		/**
		 * Binds title, source and the first image, then sets the type label.
		 */
		public void updateUI(YmkkFeedData data) {
			itemView.setTag(data);
			setLabelText(titleView, data.getTitle());
			mediaSourceView.setText(data.getMediaSourceName());
			// With no image URL the thumbnail and video mark keep their current state.
			if (data.getImageUrls().size() > 0) {
				String imageUrl = data.getImageUrls().get(0);
				thumbNailView.setImageResource(R.drawable.ymkk_image_loading);
				mImageLoader.displayImage(imageUrl, thumbNailView,
						mTumbnailDisplayOption, mThumbnailImageLoadListener);
				if (data.getFeedType() == 1) {
					thumbnailVideoMark.setVisibility(View.VISIBLE);
				} else {
					thumbnailVideoMark.setVisibility(View.GONE);
				}
			}
			// Types 1, 2 and 7 use the item's label, type 4 the ad label; types 3, 6 and all
			// others hide it.
			switch (data.getFeedType()) {
			case 1:
				showLable(feedTypeView, data);
				break;
			case 2:
			case 7:
				showLable(feedTypeView, data);
				break;
			case 3:
				feedTypeView.setVisibility(View.GONE);
				break;
			case 4:
				feedTypeView.setVisibility(View.VISIBLE);
				feedTypeView.setText(R.string.ymkk_feed_type_ad);
				feedTypeView
						.setBackgroundResource(R.color.ymkk_feed_type_bg_color_ad);
				break;
			case 6:
				feedTypeView.setVisibility(View.GONE);
				break;
			default:
				feedTypeView.setVisibility(View.GONE);
				break;
			}
			if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
				titleView.setTextColor(titleColorRead);
			} else {
				titleView.setTextColor(titleColorUnread);
			}
		}
	}

	/**
	 * Pregnancy status header row; the whole row is clickable like any other item.
	 */
	public class ListItemPregnancyHoler extends RecyclerView.ViewHolder {
		private View itemView;
		private BellyBgView mainmenu_header_pregnant_bg;
		private StyledTextView mainmenu_header_title;
		private StyledTextView mainmenu_header_subtitle1;
		private StyledTextView mainmenu_header_subtitle2;
		private StyledTextView mainmenu_header_subtitle3;

		public ListItemPregnancyHoler(View listItem) {
			super(listItem);
			itemView = listItem;
			itemView.setOnClickListener(mOnItemClickListener);
			mainmenu_header_pregnant_bg = (BellyBgView) itemView
					.findViewById(R.id.mainmenu_header_pregnant_bg);
			mainmenu_header_title = (StyledTextView) itemView
					.findViewById(R.id.mainmenu_header_title);
			mainmenu_header_subtitle1 = (StyledTextView) itemView
					.findViewById(R.id.mainmenu_header_subtitle1);
			mainmenu_header_subtitle2 = (StyledTextView) itemView
					.findViewById(R.id.mainmenu_header_subtitle2);
			mainmenu_header_subtitle3 = (StyledTextView) itemView
					.findViewById(R.id.mainmenu_header_subtitle3);
		}

		/**
		 * Expects the item to be a YmkkPregnancyData and casts it for every field.
		 */
		public void updateUI(YmkkFeedData data) {
			itemView.setTag(data);
			// Joins the week, day and remaining-day numbers with fixed escaped characters into the
			// title text.
			String days = String.valueOf((((YmkkPregnancyData) data)
					.getWeek()))
					+ "\u5468"
					+ String.valueOf((((YmkkPregnancyData) data).getDay()))
					+ "\u5929"
					+ " "
					+ "\u5269"
					+ String.valueOf((((YmkkPregnancyData) data)
							.getLastDay())) + "\u5929";
			// The belly background is driven by the current week.
			mainmenu_header_pregnant_bg.setWeek(1,
					((YmkkPregnancyData) data).getWeek());
			mainmenu_header_title.setText(days);
			// Length, weight and description are each turned into strings and passed through
			// CommonUtil.subZeroAndDot before display.
			mainmenu_header_subtitle1.setText(CommonUtil
					.subZeroAndDot(String.valueOf(((YmkkPregnancyData) data)
							.getLength())));
			mainmenu_header_subtitle2.setText(CommonUtil
					.subZeroAndDot(String.valueOf(((YmkkPregnancyData) data)
							.getWeight())));
			mainmenu_header_subtitle3.setText(CommonUtil.subZeroAndDot(String
					.valueOf(((YmkkPregnancyData) data).getDescription())));

		}
	}

	/**
	 * Animates an image only the first time its URI finishes loading through this listener; later
	 * loads of the same URI, for instance after scrolling back, appear at once.
	 */
	private class AnimateFadeInDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Grows by one entry per distinct URI; wrapped in a synchronized list so calls from
		 * different threads cannot corrupt it.
		 */
		private List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// Failed or empty loads are not recorded, so the next successful load still animates.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The fade lasts 500 ms and the URI is recorded so it will not fade again.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Same first-load-only rule as the fade listener, using a 500 ms slide instead.
	 */
	private class AnimateSlideInDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * URIs this listener has already animated; kept apart from the fade listener's list, so
		 * each listener animates a URI once.
		 */
		private List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					SlideInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Every title, including related-row titles, goes through CommonUtil.setLabelText.
	 */
	private void setLabelText(TextView title, String titleText) {
		CommonUtil.setLabelText(title, titleText);
	}

	/**
	 * Stores the window width for big-picture thumbnail sizing; it only affects rows bound after
	 * this call.
	 */
	public void init(int width) {
		mWindowWidth = width;
	}
}
