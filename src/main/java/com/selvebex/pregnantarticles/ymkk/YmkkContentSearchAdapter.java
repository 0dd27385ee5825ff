/*
 * Binds search results to list rows and turns a row tap into navigation. Every row uses one
 * small-picture layout, and its holder fills the title, source, description and thumbnail, and
 * marks read or video items. The tap handler reads the item from the row's tag and parses its
 * action command, which chooses an article screen, a web view or a tool. It then reports a content
 * or ad click on a background thread, using position, content id and ad id values it has just
 * stored in the adapter's fields. Thumbnails fade in only the first time each URL is shown in the
 * process.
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

public class YmkkContentSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Channel id sent with every click report; stays -1 unless setCid is called.
     */
    private int mCid = -1;
    ArrayList<YmkkFeedData> mData = new ArrayList<YmkkFeedData>();
    /**
     * Set by the click handler just before it starts its reporting thread, which then reads them.
     */
    private int mPositionIndex;
    private int mAdId;
    private long mContentId;

    public void setCid(int cid) {
        this.mCid = cid;
    }

    public void setData(ArrayList<YmkkFeedData> data) {
        // Keeps the caller's list itself rather than a copy, so later appendData calls add into
        // that same list.
        this.mData = data;
        notifyDataSetChanged();
    }

    public void appendData(ArrayList<YmkkFeedData> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<YmkkFeedData> getData() {
        return this.mData;

    }

    public int getCid() {
        return this.mCid;
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows the item's layout type, but onCreateViewHolder ignores it, so
        // every type gets the same row layout.
        return mData.get(position).getLayoutType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is created as the single small-picture holder, so this cast holds for all
        // positions.
        YmkkFeedData item = mData.get(position);
        ((ListItemSimpleSingleSmallPictrueHoler) holder).updateUI(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.ymkk_listitem_single_small_picture_simple, null);
        RecyclerView.ViewHolder holer = new ListItemSimpleSingleSmallPictrueHoler(v);
        return holer;
    }

    public class ListItemSimpleSingleSmallPictrueHoler extends RecyclerView.ViewHolder {
        private TextView ymkk_pubDate_tv;
        private ImageView thumbnailView;
        private ImageView thumbnailVideoMark;
        private TextView titleView;
        private int titleColorRead;
        private int titleColorUnread;
        private TextView nickName;
        private View itemView;

        public ListItemSimpleSingleSmallPictrueHoler(View listItem) {
            super(listItem);
            itemView = listItem;
            // The row carries its item as a tag, set in updateUI, so one shared listener serves
            // every row.
            itemView.setOnClickListener(mOnItemClickListener);
            ymkk_pubDate_tv = (TextView) itemView.findViewById(R.id.ymkk_pubdate_tv);
            thumbnailView = (ImageView) itemView.findViewById(R.id.ymkk_thumbnail_iv);
            thumbnailVideoMark = (ImageView) itemView.findViewById(R.id.ymkk_thumbnail_video_iv);
            titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
            titleColorRead = itemView.getResources().getColor(R.color.ymkk_listitem_title_color_read);
            titleColorUnread = itemView.getResources().getColor(R.color.ymkk_listitem_title_color_unread);
            nickName = (TextView) itemView.findViewById(R.id.ymkk_nickname_tv);
        }

        /**
         * Each branch sets every view's visibility, because a recycled row keeps whatever state
         * the previous item left.
         */
        public void updateUI(YmkkFeedData item) {
            itemView.setTag(item);
            CommonUtil.setLabelText(nickName, item.getMediaSourceName());
            CommonUtil.setLabelText(ymkk_pubDate_tv, item.getDescription());
            
            CommonUtil.setLabelText(titleView, item.getTitle());
            // Only the first image URL is used; a placeholder is shown while it loads, and a
            // default picture is shown when the item has none.
            if (item.getImageUrls().size() > 0) {
                String imageUrl = item.getImageUrls().get(0);
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setImageResource(R.drawable.ymkk_image_loading);
                mImageLoader.displayImage(imageUrl, thumbnailView, mTumbnailDisplayOption, mAnimateFirstListener);
                // Feed type 1 gets the video mark whether or not it has an image.
                if (item.getFeedType() == 1) {
                    thumbnailVideoMark.setVisibility(View.VISIBLE);
                } else {
                    thumbnailVideoMark.setVisibility(View.GONE);
                }
            } else {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setImageResource(R.drawable.default_single_small_picture_simple_iv);

                if (item.getFeedType() == 1) {
                    thumbnailVideoMark.setVisibility(View.VISIBLE);
                } else {
                    thumbnailVideoMark.setVisibility(View.GONE);
                }
            }

            // The description line is hidden only for feed type 4; types 1 to 3 and any other
            // value show it.
            switch (item.getFeedType()) {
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

            // Read state is looked up by the item's action command, the same string the click
            // handler parses.
            if (UiConfig.isItemRecentlyRead(item.getActionCommand())) {
                titleView.setTextColor(titleColorRead);
            } else {
                titleView.setTextColor(titleColorUnread);
            }

        }
    }

    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the set of shown URLs is shared by all adapters and lasts for the whole
         * process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // Fades over 500 ms, once per URI; later loads of the same URI appear without
                    // animation.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Caches thumbnails in memory and on disk, honours EXIF orientation and stretches each image
     * to the view's exact size.
     */
    private DisplayImageOptions mTumbnailDisplayOption = new DisplayImageOptions.Builder().considerExifParams(true)
            .cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer()).considerExifParams(true).build();

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            YmkkFeedData item = (YmkkFeedData) v.getTag();
            // Position comes from indexOf on the data, which finds the first equal item.
            mPositionIndex = mData.indexOf(item);
            Context context = v.getContext();
            mContext = context;
            
            String articalUrl  = item.getActionCommand();
            String contentIdString = "";
            if (!TextUtils.isEmpty(articalUrl)) {
                contentIdString = articalUrl.substring(articalUrl.indexOf(
                        "contentId=") + "contentId=".length());
            }
            

            long contentId = item.getContentId();
            // Only content commands take their id from the command text; other commands keep the
            // id stored on the item.
            if (articalUrl.startsWith("adding://adco/content") && !TextUtils.isEmpty(contentIdString)) {
                contentId = Integer.valueOf(contentIdString);
                item.setContentId(contentId);
            }
            mContentId = contentId;
            mAdId = item.getAdID();
            
            // Types 1 and 2 report a content click, type 4 reports an ad click with the ad id, and
            // other types report nothing; each report runs off the main thread.
            switch (item.getFeedType()) {
            case 1:
            case 2:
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
            default:
                break;
            }
            
            // The command's prefix picks the target: an article screen, a web view with the
            // decoded URL, or a tool; any other prefix does nothing.
            if (articalUrl.startsWith("adding://adco/content")) {
                Intent intent = YmkkArticalActivity.getOpenArticalIntent(item, mCid,
                        mPositionIndex, mAdId, context);
                context.startActivity(intent);
            } else if (articalUrl.startsWith("adding://adco/webview")) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(context, YmkkWebViewActivity.class);
                    
                    // Everything after "url=" is URL-decoded as UTF-8 before being passed on, so
                    // an encoded address opens as a plain one.
                    String urlString = URLDecoder.decode(articalUrl.substring(articalUrl
                            .indexOf("url=") + "url=".length()), "utf-8");
                    intent.putExtra("url", urlString);
                    intent.putExtra("artical_content_id", contentId);
                    intent.putExtra("artical_feed_type", item.getFeedType());
                    intent.putExtra("artical_channel_id", mCid);
                    intent.putExtra("artical_postion_index", mPositionIndex);
                    // The ad id is added only for ad items, type 4.
                    if (item.getFeedType() == 4) {
                        intent.putExtra("artical_ad_id", mAdId);
                    }
                    context.startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (articalUrl.startsWith("adding://adco/adTool")){
                String toolIdS = articalUrl.substring(articalUrl.indexOf("toolId=") + "toolId=".length());
                // An empty tool id counts as 0, and 0 opens no tool; for example, "toolId=7" opens
                // tool 7.
                int toolId = TextUtils.isEmpty(toolIdS) ? 0 : Integer.valueOf(toolIdS);
                if (toolId != 0) {
                    CommonUtil.toolsClick(context, toolId);
                }
            }
        }
    };

}
