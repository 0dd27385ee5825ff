/*
 * Builds a mixed search-results list for a RecyclerView from three sources: subscribable media
 * channels, tools and article feeds. Each non-empty source becomes one section with a category
 * header; media and feed sections list one row per item and end with a "search more" row, while
 * all tools share a single grid row. getItemCount, getItemViewType and getDataByPosition each
 * recompute the same section layout from the current list sizes, so they stay in step only while
 * the lists are not changed between calls. Click listeners are shared by all holders and find
 * their data through view tags that the holders' updateUI methods set on every bind.
 */
package com.selvebex.pregnantarticles.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.pregnanttools.MainMenuMatrixRowLayout;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.Tools;
import com.selvebex.pregnantarticles.ymkk.AddYmkkRssAsyncTask;
import com.selvebex.pregnantarticles.ymkk.CancelYmkkRssAsyncTask;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelData;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelSearchActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkArticalActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkContentSearchActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkFeedData;
import com.selvebex.pregnantarticles.ymkk.YmkkWebViewActivity;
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

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // ListItem类型
    private static final int LAYOUT_TYPE_CATEGORY = 0;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; a position
     * outside every section maps to -1, which no case handles.
     */
    private static final int LAYOUT_TYPE_MEDIA = 1;
    private static final int LAYOUT_TYPE_TOOL = 2;
    private static final int LAYOUT_TYPE_FEED = 3;
    private static final int LAYOUT_TYPE_SEARCH_MORE = 4;

    /**
     * Stays 0 until init is called, and a 0 width makes every tool row 0 pixels high, so init must
     * run before the tools row is bound.
     */
    private int mWindowWidth;// 用于计算工具每行多高

    /**
     * The three lists start empty rather than null, so the size checks in getItemCount and the
     * position methods work before any data arrives.
     */
    private ArrayList<SubscribeChannelData> mMediaData = new ArrayList<SubscribeChannelData>();
    private ArrayList<Tools> mToolData = new ArrayList<Tools>();
    private ArrayList<YmkkFeedData> mFeedData = new ArrayList<YmkkFeedData>();
    /**
     * Passed to the "search more" screens as the query; it starts as an empty string until
     * setFilterKeyWords is called.
     */
    private String mFilterKeyWords = "";

    /**
     * Supplies the screen width that ToolsHolder divides among four tools per row to size the
     * grid.
     */
    public void init(int windowWidth) {
        mWindowWidth = windowWidth;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later append calls add to that same
     * list.
     */
    public void setMediaData(ArrayList<SubscribeChannelData> media) {
        mMediaData = media;
        notifyDataSetChanged();
    }

    /**
     * Adds to whatever list is currently held, which after setMediaData is the caller's list.
     */
    public void appendMediaData(ArrayList<SubscribeChannelData> media) {
        mMediaData.addAll(media);
        notifyDataSetChanged();
    }

    public void setToolData(ArrayList<Tools> tool) {
        mToolData = tool;
        notifyDataSetChanged();
    }

    public void appendToolData(ArrayList<Tools> tool) {
        mToolData.addAll(tool);
        notifyDataSetChanged();
    }

    public void setFeedData(ArrayList<YmkkFeedData> feed) {
        mFeedData = feed;
        notifyDataSetChanged();
    }

    public void appendFeedData(ArrayList<YmkkFeedData> feed) {
        mFeedData.addAll(feed);
        notifyDataSetChanged();
    }

    /**
     * Media and feed sections take their item count plus 2 (header and "more" row); the tool
     * section always takes exactly 2 (header and one grid row). Example: 3 media, 5 tools, 2 feeds
     * give (3+2)+2+(2+2)=11 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (mMediaData.size() > 0) {
            count += mMediaData.size() + 2;
        }
        if (mToolData.size() > 0) {
            count += 2;
        }
        if (mFeedData.size() > 0) {
            count += mFeedData.size() + 2;
        }
        return count;
    }

    /**
     * Walks the sections in the fixed order media, tools, feed, advancing index past each
     * non-empty one and returning as soon as position falls inside it. With 3 media, 5 tools and 2
     * feeds: 0 header, 1-3 media, 4 more, 5 tool header, 6 tool row, 7 feed header, 8-9 feeds, 10
     * more.
     */
    @Override
    public int getItemViewType(int position) {
        int index = 0;
        int categoryMedia = -1;
        int mediaDataStart = -1;
        int mediaDataEnd = -1;
        int mediaDataSearchMore = -1;

        int categoryTool = -1;
        int toolData = -1;

        int categoryFeed = -1;
        int feedDataStart = -1;
        int feedDatatEnd = -1;
        int feedDataSearchMore = -1;

        if (mMediaData.size() > 0) {
            // The header takes the current index, and the post-increment makes the first item
            // start right after it.
            categoryMedia = index++;
            mediaDataStart = index;
            mediaDataEnd = index + mMediaData.size() - 1;
            mediaDataSearchMore = index + mMediaData.size();
            // Skips past the items and the "more" row so the next section starts after them.
            index = index + mMediaData.size() + 1;

            if (position == categoryMedia) {
                return LAYOUT_TYPE_CATEGORY;
            } else if (position == mediaDataSearchMore) {
                return LAYOUT_TYPE_SEARCH_MORE;
            } else if (position >= mediaDataStart && position <= mediaDataEnd) {
                return LAYOUT_TYPE_MEDIA;
            }
        }

        if (mToolData.size() > 0) {

            // The tool section takes two slots only, however many tools there are, because all
            // tools are drawn inside one row.
            categoryTool = index++;
            toolData = index;

            index++;

            if (position == categoryTool) {
                return LAYOUT_TYPE_CATEGORY;
            } else if (position >= toolData && position <= toolData) {
                return LAYOUT_TYPE_TOOL;
            }
        }

        if (mFeedData.size() > 0) {
            categoryFeed = index++;
            feedDataStart = index;
            feedDatatEnd = index + mFeedData.size() - 1;
            feedDataSearchMore = index + mFeedData.size();
            index = index + mFeedData.size() + 1;

            if (position == categoryFeed) {
                return LAYOUT_TYPE_CATEGORY;
            } else if (position == feedDataSearchMore) {
                return LAYOUT_TYPE_SEARCH_MORE;
            } else if (position >= feedDataStart && position <= feedDatatEnd) {
                return LAYOUT_TYPE_FEED;
            }
        }
        // Reached only for positions at or past getItemCount.
        return -1;
    }

    /**
     * Repeats the layout walk of getItemViewType but returns the bound data: a string resource id
     * for headers and "more" rows, a SubscribeChannelData or YmkkFeedData for item rows, the whole
     * tool list for the tools row, or null when out of range.
     */
    private Object getDataByPosition(int position) {
        int index = 0;
        int categoryMedia = -1;
        int mediaDataStart = -1;
        int mediaDataEnd = -1;
        int mediaDataSearchMore = -1;

        int categoryTool = -1;
        int toolData = -1;

        int categoryFeed = -1;
        int feedDataStart = -1;
        int feedDatatEnd = -1;
        int feedDataSearchMore = -1;

        if (mMediaData.size() > 0) {
            categoryMedia = index++;
            mediaDataStart = index;
            mediaDataEnd = index + mMediaData.size() - 1;
            mediaDataSearchMore = index + mMediaData.size();
            index = index + mMediaData.size() + 1;

            if (position == categoryMedia) {
                return R.string.search_category_media;
            } else if (position == mediaDataSearchMore) {
                return R.string.search_more_media;
            } else if (position >= mediaDataStart && position <= mediaDataEnd) {
                // Media is always the first section when present, so its items start at position 1
                // and position - 1 is the list index.
                return mMediaData.get(position - 1);
            }
        }

        if (mToolData.size() > 0) {

            categoryTool = index++;
            toolData = index;

            index++;

            if (position == categoryTool) {
                return R.string.search_category_tool;
            } else if (position >= toolData && position <= toolData) {
                // The full list goes to ToolsHolder, which splits it into rows of four itself.
                return mToolData;
            }
        }

        if (mFeedData.size() > 0) {
            categoryFeed = index++;
            feedDataStart = index;
            feedDatatEnd = index + mFeedData.size() - 1;
            feedDataSearchMore = index + mFeedData.size();
            index = index + mFeedData.size() + 1;

            if (position == categoryFeed) {
                return R.string.search_category_feed;
            } else if (position == feedDataSearchMore) {
                return R.string.search_more_feed;
            } else if (position >= feedDataStart && position <= feedDatatEnd) {
                // The feed section's start depends on the sections before it, so the offset is
                // subtracted instead of a fixed 1. Example: with 3 media and tools present, feeds
                // start at 8, so position 9 reads index 1.
                return mFeedData.get(position - feedDataStart);
            }
        }
        return null;
    }

    /**
     * Dispatches on the runtime class of the looked-up data and casts the holder to match, relying
     * on onCreateViewHolder having built the holder from the same position's view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object listData = getDataByPosition(position);
        if (listData instanceof SubscribeChannelData) {
            ((ListItemChannelHolder) holder).updateUI((SubscribeChannelData) listData);
        } else if (listData instanceof YmkkFeedData) {
            ((ListItemSimpleSingleSmallPictrueHolder) holder).updateUI((YmkkFeedData) listData);
        } else if (listData instanceof Integer) {
            // Headers and "more" rows both carry an Integer string id, so the view type decides
            // which holder class receives it.
            int type = getItemViewType(position);
            if (type == LAYOUT_TYPE_CATEGORY) {
                ((ResultCategoryHolder) holder).updateUI((Integer) listData);
            } else if (type == LAYOUT_TYPE_SEARCH_MORE) {
                ((ResultMoreHolder) holder).updateUI((Integer) listData);
            }
        } else if (listData instanceof ArrayList) {
            ((ToolsHolder) holder).updateUI((ArrayList) listData);
        }
    }

    /**
     * Inflates the layout that matches each view type; any other type, such as -1, yields a null
     * holder.
     */
    @Override
    @SuppressLint("InflateParams")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewtype) {
        RecyclerView.ViewHolder holer = null;
        View v = null;
        switch (viewtype) {
            case LAYOUT_TYPE_CATEGORY:
                // Inflating with a null parent means the root layout's params are not taken from
                // the RecyclerView, which the SuppressLint annotation above quiets.
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.search_result_category, null);
                holer = new ResultCategoryHolder(v);
                break;
            case LAYOUT_TYPE_MEDIA:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.ymkk_subscribe_channel_search_item, null);
                holer = new ListItemChannelHolder(v);
                break;
            case LAYOUT_TYPE_TOOL:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.search_result_tools, null);
                holer = new ToolsHolder(v);
                break;
            case LAYOUT_TYPE_FEED:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.ymkk_listitem_single_small_picture_simple, null);
                holer = new ListItemSimpleSingleSmallPictrueHolder(v);
                break;
            case LAYOUT_TYPE_SEARCH_MORE:
                v = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.search_result_more, null);
                holer = new ResultMoreHolder(v);
                break;
            default:
                break;
        }
        return holer;
    }

    /**
     * Row for one media channel showing name, description, avatar, an unread marker and a
     * subscribe toggle; the click listeners are attached once here and read the bound channel from
     * tags.
     */
    public class ListItemChannelHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView channelName;
        private TextView channelTitle;
        private ImageView avatarView;
        private View redTipView;
        private ImageView rssButton;

        public ListItemChannelHolder(View listItem) {
            super(listItem);
            itemView = listItem;

            // 为itemView设置监听器（ListItem跳转）
            itemView.setOnClickListener(mOnMediaItemClickListener);
            channelName = (TextView) itemView.findViewById(R.id.channel_name);
            channelTitle = (TextView) itemView.findViewById(R.id.channel_description);
            avatarView = (ImageView) itemView.findViewById(R.id.channel_avatar);
            redTipView = itemView.findViewById(R.id.channel_redtip);
            rssButton = (ImageView) itemView.findViewById(R.id.channel_subscribe_button);
            // 为rssButton设置监听器(订阅、取消订阅)
            rssButton.setOnClickListener(mOnRssClickListener);
        }

        /**
         * Both the row and the subscribe button get the channel as tag, so
         * mOnMediaItemClickListener and mOnRssClickListener act on whatever channel was bound
         * last.
         */
        public void updateUI(SubscribeChannelData data) {
            itemView.setTag(data);
            rssButton.setTag(data);
            setLabelText(channelName, data.getChannelName());
            setLabelText(channelTitle, data.getChannelDescription());
            // The default logo is set first because holders are recycled; without it a row with no
            // avatar URL would keep a previous channel's image.
            avatarView.setImageResource(R.drawable.default_logo);
            String imageUrl = data.getChannelAvatarUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                mImageLoader.displayImage(imageUrl, avatarView, mTumbnailDisplayOption,
                        mAnimateFirstListener);
            }
            // 判断频道是否有未读文章，来显示有无小红点
            if (data.hasUnreadArticle()) {
                redTipView.setVisibility(View.VISIBLE);
            } else {
                redTipView.setVisibility(View.GONE);
            }
            // 根据频道是否被订阅来反转图标
            if (data.isChannelSubscribed()) {
                rssButton
                        .setImageResource(R.drawable.ymkk_subscribe_list_button_added);
            } else {
                rssButton
                        .setImageResource(R.drawable.ymkk_subscribe_list_button_notadded);
            }
        }

    }

    /**
     * Row for one feed article with title, source name, a description line, a thumbnail and a
     * video marker; the row click goes to mOnFeedItemClickListener.
     */
    public class ListItemSimpleSingleSmallPictrueHolder extends
            RecyclerView.ViewHolder {
        private View itemView;
        private TextView ymkk_pubDate_tv;
        private ImageView thumbnailView;
        private ImageView thumbnailVideoMark;
        private TextView titleView;
        private int titleColorRead;
        private int titleColorUnread;
        private TextView nickName;

        public ListItemSimpleSingleSmallPictrueHolder(View listItem) {
            super(listItem);
            itemView = listItem;
            itemView.setOnClickListener(mOnFeedItemClickListener);
            ymkk_pubDate_tv = (TextView) itemView.findViewById(R.id.ymkk_pubdate_tv);
            thumbnailView = (ImageView) itemView.findViewById(R.id.ymkk_thumbnail_iv);
            thumbnailVideoMark = (ImageView) itemView
                    .findViewById(R.id.ymkk_thumbnail_video_iv);
            titleView = (TextView) itemView.findViewById(R.id.ymkk_title_tv);
            // Read and unread title colours are resolved once per holder so each bind only picks
            // one of them.
            titleColorRead = itemView.getResources().getColor(
                    R.color.ymkk_listitem_title_color_read);
            titleColorUnread = itemView.getResources().getColor(
                    R.color.ymkk_listitem_title_color_unread);
            nickName = (TextView) itemView.findViewById(R.id.ymkk_nickname_tv);
        }

        /**
         * Feed type 1 shows the video marker over the thumbnail, and type 4 hides the description
         * line while every other type shows it.
         */
        public void updateUI(YmkkFeedData data) {
            itemView.setTag(data);
            setLabelText(ymkk_pubDate_tv, data.getDescription());
            setLabelText(nickName, data.getMediaSourceName());
            setLabelText(titleView, data.getTitle());
            // Only the first image URL is used; with no images the thumbnail stays visible with a
            // fixed placeholder drawable instead of being hidden.
            if (data.getImageUrls().size() > 0) {
                String imageUrl = data.getImageUrls().get(0);
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setImageResource(R.drawable.ymkk_image_loading);
                mImageLoader.displayImage(imageUrl, thumbnailView,
                        mTumbnailDisplayOption, mAnimateFirstListener);
                if (data.getFeedType() == 1) {
                    thumbnailVideoMark.setVisibility(View.VISIBLE);
                } else {
                    thumbnailVideoMark.setVisibility(View.GONE);
                }
            } else {
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView
                        .setImageResource(R.drawable.default_single_small_picture_simple_iv);
                if (data.getFeedType() == 1) {
                    thumbnailVideoMark.setVisibility(View.VISIBLE);
                } else {
                    thumbnailVideoMark.setVisibility(View.GONE);
                }
            }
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
            // The action command string is what UiConfig checks, so items opened from elsewhere
            // with the same command also show the read colour.
            if (UiConfig.isItemRecentlyRead(data.getActionCommand())) {
                titleView.setTextColor(titleColorRead);
            } else {
                titleView.setTextColor(titleColorUnread);
            }
        }
    }

    /**
     * Section header row whose separator line is hidden only above the first section.
     */
    public class ResultCategoryHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView categoryName;
        private View separatorView;

        public ResultCategoryHolder(View listItem) {
            super(listItem);
            itemView = listItem;
            categoryName = (TextView) itemView
                    .findViewById(R.id.search_result_category_name);
            separatorView = itemView.findViewById(R.id.search_result_seperator);
        }

        /**
         * The first header is recognised by comparing its string id with the data at position 0,
         * which is always a header id whenever the list is not empty. Example: if media is empty,
         * tools' header sits at 0 and loses the separator.
         */
        public void updateUI(int stringId) {
            categoryName.setText(stringId);
            Object firstItemObject = getDataByPosition(0);
            if (firstItemObject instanceof Integer
                    && stringId == (Integer) firstItemObject) {
                separatorView.setVisibility(View.GONE);
            } else {
                separatorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * "Search more" row; the string id it shows is also its tag, which mOnSearchMoreListener uses
     * to choose the target search screen.
     */
    public class ResultMoreHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView searchMoreName;

        public ResultMoreHolder(View listItem) {
            super(listItem);
            itemView = listItem;
            searchMoreName = (TextView) itemView.findViewById(R.id.search_result_more);
            itemView.setOnClickListener(mOnSearchMoreListener);
        }

        public void updateUI(int stringId) {
            searchMoreName.setText(stringId);
            itemView.setTag(stringId);
        }
    }

    /**
     * One list row holding every tool, laid out as a vertical stack of MainMenuMatrixRowLayout
     * rows of up to four tools.
     */
    public class ToolsHolder extends RecyclerView.ViewHolder {

        private ViewGroup toolsContainer;
        private final static float RESULT_ITEM_HEIGHT_WIDTH_RATIO = 1.4F;// 行高与单个工具宽度之比
        private final static int TOOLS_RESULT_ROW_COUNT = 4;

        public ToolsHolder(View listItemView) {
            super(listItemView);
            toolsContainer = (ViewGroup) listItemView;

        }

        /**
         * Existing rows are cleared first because the holder may be rebound, and without that rows
         * would pile up. Ten tools give three rows of 4, 4 and 2.
         */
        public void updateUI(ArrayList<Tools> tools) {

            // 给toolsContainer添加MainMenuMatrixRowLayout
            toolsContainer.removeAllViews();// 先清空原来的
            if (tools.size() == 0) {
                // 如果没有则不添加
                return;
            }

            // 每行高度 = 单个工具宽度 * 比例
            final int WINDOWID_HEIGHT_RATIO = (int) ((mWindowWidth / TOOLS_RESULT_ROW_COUNT) * RESULT_ITEM_HEIGHT_WIDTH_RATIO);
            // 每TOOLS_RESULT_ROW_COUNT个Tools元素创建一个MainMenuMatrixRowLayout
            for (int i = 0; i < tools.size(); i += TOOLS_RESULT_ROW_COUNT) {
                ArrayList<Tools> toolfragment = new ArrayList<Tools>();
                // 最后一行不足TOOLS_RESULT_ROW_COUNT个时，取出剩下的全部
                for (int k = 0; i + k < tools.size()
                        && k < TOOLS_RESULT_ROW_COUNT; k++) {
                    toolfragment.add(tools.get(k + i));
                }

                MainMenuMatrixRowLayout mainMenuMatrixRowLayout = new MainMenuMatrixRowLayout(
                        toolsContainer.getContext(), mWindowWidth,
                        WINDOWID_HEIGHT_RATIO, toolfragment,
                        TOOLS_RESULT_ROW_COUNT);
                toolsContainer.addView(mainMenuMatrixRowLayout);
            }
        }
    }

    /**
     * Fades in each image URI only the first time it finishes loading; later loads of the same URI
     * appear without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the set of already-shown URIs is shared by every adapter instance and never
         * emptied; the synchronized wrapper allows the loader's threads to add to it concurrently.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing was loaded, so no animation runs and the URI stays
            // unrecorded.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Shared by the avatar and thumbnail loads: images are cached in memory and on disk, scaled
     * exactly to the view and shown by a plain displayer, leaving the fade to the listener.
     */
    private DisplayImageOptions mTumbnailDisplayOption = new DisplayImageOptions.Builder()
            .considerExifParams(true).cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
            .displayer(new SimpleBitmapDisplayer()).considerExifParams(true).build();
    // 为itemView(ListItem)设置监听器（ListItem跳转）
    private OnClickListener mOnMediaItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View itemView) {
            // Clears the unread flag on the channel object itself and refreshes, so the red dot
            // disappears before the channel page opens.
            if (itemView.getTag() instanceof SubscribeChannelData) {
                SubscribeChannelData data = (SubscribeChannelData) itemView.getTag();
                if (data.hasUnreadArticle()) {
                    data.setHasUnreadArticle(false);
                    notifyDataSetChanged();
                }

                Intent intent = new Intent(itemView.getContext(),
                        SubscribeChannelArticleListActivity.class);
                intent.putExtra("mediaId", data.getChannelId());
                // The registered activity is used only while it is not finishing, so results from
                // the channel page return to it with request code 0; otherwise the view's context
                // starts the page with no result.
                if (mActivityForResult != null && !mActivityForResult.isFinishing()) {
                    mActivityForResult.startActivityForResult(intent, 0);
                } else {
                    itemView.getContext().startActivity(intent);
                }
            }
        }
    };
    private OnClickListener mOnFeedItemClickListener = new OnClickListener() {

        @Override
        public void onClick(View itemView) {
            if (itemView.getTag() instanceof YmkkFeedData) {

                YmkkFeedData data = (YmkkFeedData) itemView.getTag();

                Context context = itemView.getContext();
                String str = data.getActionCommand();
                String contentIdFromCommandString = "";
                if (!TextUtils.isEmpty(str)) {
                    contentIdFromCommandString = str.substring(str.indexOf("contentId=") + 10);
                }
                long contentId = data.getContentId();
                // Only content commands override the stored content id, and the parsed value is
                // written back into the feed item so the article screen receives it.
                if (str.startsWith("adding://adco/content")
                        && !TextUtils.isEmpty(contentIdFromCommandString)) {
                    contentId = Integer.valueOf(contentIdFromCommandString);
                    data.setContentId(contentId);
                }

                // The switch has only a default branch, so every feed type takes the same path and
                // the action command's prefix chooses the target.
                switch (data.getFeedType()) {
                    default:
                        if (str.startsWith("adding://adco/content")) {
                            // 图+文形式访问文章(分页)
                            Intent articalIntentCollect = YmkkArticalActivity
                                    .getOpenArticalIntent(data, context);
                            context.startActivity(articalIntentCollect);
                        } else if (str.startsWith("adding://adco/webview")) {
                            // 文章为wap链接
                            try {
                                Intent newsIntent = new Intent();
                                newsIntent.setClass(context, YmkkWebViewActivity.class);
                                // The URL is everything after "url=" (4 characters), decoded as
                                // UTF-8; the checked encoding exception is only printed.
                                String url = URLDecoder.decode(
                                        data.getActionCommand().substring(
                                                data.getActionCommand().indexOf("url=") + 4),
                                        "utf-8");
                                newsIntent.putExtra("url", url);
                                newsIntent.putExtra("artical_content_id", contentId);
                                newsIntent.putExtra("artical_feed_type", data.getFeedType());
                                context.startActivity(newsIntent);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else if (str.startsWith("adding://adco/adTool")) {
                            // 打开工具
                            String actionParams = str
                                    .substring(str.indexOf("toolId=") + 7);
                            int toolId = TextUtils
                                    .isEmpty(actionParams) ? 0 : Integer
                                    .valueOf(actionParams);
                            if (toolId != 0) {
                                CommonUtil.toolsClick(context, toolId);
                            }
                        }
                        break;
                }
            }
        }
    };
    private OnClickListener mOnRssClickListener = new OnClickListener() {

        @Override
        public void onClick(View rssButton) {
            // The tag set in ListItemChannelHolder.updateUI identifies the channel, so the toggle
            // acts on the row's current binding.
            if (rssButton.getTag() instanceof SubscribeChannelData) {
                final SubscribeChannelData channelData = (SubscribeChannelData) rssButton
                        .getTag();
                if (channelData != null) {
                    // The icon flips at once, before the network task runs; the task's result only
                    // matters when it reports failure.
                    if (channelData.isChannelSubscribed()) {
                        // 原为已订阅状态，需要取消订阅
                        channelData.setChannelSubscribed(false);
                        notifyDataSetChanged();

                        // 发送取消订阅命令
                        new CancelYmkkRssAsyncTask(channelData.getChannelId(),
                                rssButton.getContext()) {

                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                // A false result restores the subscribed state and refreshes the
                                // list, undoing the earlier change.
                                if (!result) {
                                    // 取消订阅失败，恢复原状态
                                    channelData.setChannelSubscribed(true);
                                    notifyDataSetChanged();
                                }
                            }
                        }.execute();

                    } else {
                        // 原为未订阅状态，需要订阅
                        channelData.setChannelSubscribed(true);
                        notifyDataSetChanged();
                        // 发送订阅命令

                        new AddYmkkRssAsyncTask(channelData.getChannelId(),
                                rssButton.getContext()) {
                            @Override
                            protected void onPostExecute(Boolean result) {
                                super.onPostExecute(result);
                                // As with cancelling, a failed subscribe flips the flag back and
                                // redraws the icon.
                                if (!result) {
                                    // 订阅失败，恢复原状态
                                    channelData.setChannelSubscribed(false);
                                    notifyDataSetChanged();
                                }
                            }
                        }.execute();

                    }
                }
            }
        }
    };

    private OnClickListener mOnSearchMoreListener = new OnClickListener() {
        @Override
        public void onClick(View itemView) {
            // The tag is the string id set by ResultMoreHolder.updateUI, and it chooses the
            // screen: feed ids open content search, media ids open channel search.
            if (itemView.getTag() instanceof Integer) {
                int strId = (Integer) itemView.getTag();
                if (strId == R.string.search_more_feed) {
                    // Content search receives the query under the extra key "keyword", while
                    // channel search below uses "keywords".
                    itemView.getContext().startActivity(
                            new Intent(itemView.getContext(),
                                    YmkkContentSearchActivity.class).putExtra(
                                    "keyword", mFilterKeyWords));
                } else if (strId == R.string.search_more_media) {
                    Intent intent = new Intent(itemView.getContext(),
                            SubscribeChannelSearchActivity.class).putExtra(
                            "keywords", mFilterKeyWords);
                    // As with media rows, a live registered activity opens channel search for a
                    // result; otherwise the view's context starts it.
                    if (mActivityForResult != null && !mActivityForResult.isFinishing()) {
                        mActivityForResult.startActivityForResult(intent, 0);
                    } else {
                        itemView.getContext().startActivity(intent);
                    }
                }
            }
        }
    };
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private void setLabelText(TextView textView, String text) {
        CommonUtil.setLabelText(textView, text);
    }

    /**
     * The comparison ignores case, so a new query that differs only in letter case keeps the
     * previous stored text.
     */
    public void setFilterKeyWords(String keywords) {
        if (!keywords.equalsIgnoreCase(mFilterKeyWords)) {
            mFilterKeyWords = keywords;
        }
    }

    /**
     * When null or finishing, channel and channel-search screens are started from the clicked
     * view's context instead.
     */
    private Activity mActivityForResult = null;

    public void setActivityForResult(Activity activity) {
        mActivityForResult = activity;
    }
}
