/*
 * Binds a list of SubscribeChannelData to RecyclerView rows, each showing a name, a description,
 * an avatar, an unread dot and a subscribe toggle. Each row view and its toggle button carry the
 * bound data object as their tag, and two shared click listeners read it back. A row click clears
 * the unread flag and opens the channel's article list; a toggle click flips the subscribed flag
 * at once, runs an add or cancel task, and flips it back if the task reports failure. When an
 * activity is set through setActivityForResult, article lists are started for a result and a
 * successful toggle sets RESULT_FIRST_USER on it.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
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

public class SubscribeChannelItemSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional host activity. While null, row clicks start the article list from the view's
     * context and toggle outcomes are not reported anywhere.
     */
    private Activity mActivityForResult = null;

    /**
     * setData stores the caller's list itself, so later appendData calls add into that same list
     * object.
     */
    private ArrayList<SubscribeChannelData> mData = new ArrayList<SubscribeChannelData>();

    private ImageLoadingListener mAnimateFirstListener =
            new AnimateFirstDisplayListener();
    private DisplayImageOptions mTumbnailDisplayOption;

    public SubscribeChannelItemSearchAdapter() {
        // Avatars are cached in memory and on disk, scaled exactly, and drawn without animation
        // here; the fade-in is done separately by mAnimateFirstListener.
        mTumbnailDisplayOption = new DisplayImageOptions.Builder().considerExifParams(true).cacheInMemory(true).imageScaleType(
                ImageScaleType.EXACTLY).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
                .considerExifParams(true).build();
    }

    public void setData(ArrayList<SubscribeChannelData> datas) {
        this.mData = datas;
        this.notifyDataSetChanged();
    }

    public void appendData(ArrayList<SubscribeChannelData> datas) {
        // Adds to whatever list is current, including one handed in earlier through setData.
        this.mData.addAll(datas);
        this.notifyDataSetChanged();
    }

    public ArrayList<SubscribeChannelData> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so onCreateViewHolder always builds a ListItemChannelHoler and
        // the cast in onBindViewHolder holds.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        SubscribeChannelData data = this.mData.get(position);
        ListItemChannelHoler holder = (ListItemChannelHoler) viewHolder;
        holder.updateUI(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .ymkk_subscribe_channel_search_item, null);
        RecyclerView.ViewHolder holer = new ListItemChannelHoler(v);
        return holer;
    }

    /**
     * Every holder attaches the adapter's two shared listeners once, and the row-specific data
     * reaches them only through the tags set in updateUI.
     */
    public class ListItemChannelHoler extends RecyclerView.ViewHolder {

        private TextView channelName;

        private TextView channelTitle;

        private ImageView avatarView;

        private View redTipView;

        private ImageView rssButton;

        private View itemView;

        public ListItemChannelHoler(View listItem) {
            super(listItem);
            itemView = listItem;
            itemView.setOnClickListener(mOnItemClickListener);

            channelName = (TextView) itemView.findViewById(R.id.channel_name);
            channelTitle = (TextView) itemView.findViewById(R.id.channel_description);
            avatarView = (ImageView) itemView.findViewById(R.id.channel_avatar);
            redTipView = itemView.findViewById(R.id.channel_redtip);

            rssButton = (ImageView) itemView.findViewById(R.id.channel_subscribe_button);
            rssButton.setOnClickListener(mOnRssClickListener);
        }

        public void updateUI(SubscribeChannelData data) {
            // Both tags must be set before any click, because the listeners ignore views whose tag
            // is not a SubscribeChannelData.
            itemView.setTag(data);
            rssButton.setTag(data);
            setLabelText(channelName, data.getChannelName());
            setLabelText(channelTitle, data.getChannelDescription());
            // The placeholder is set first so that a recycled row does not keep the previous
            // channel's avatar while the new image loads or when the URL is empty.
            avatarView.setImageResource(R.drawable.default_logo);
            String imageUrl = data.getChannelAvatarUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                mImageLoader.displayImage(imageUrl, avatarView, mTumbnailDisplayOption, mAnimateFirstListener);
            } 

            // Visibility is set in both branches because holders are reused, and a dot left over
            // from another channel would otherwise stay visible.
            if (data.hasUnreadArticle()) {
                redTipView.setVisibility(View.VISIBLE);
            } else {
                redTipView.setVisibility(View.GONE);
            }

            if (data.isChannelSubscribed()) {
                rssButton.setImageResource(R.drawable.ymkk_subscribe_list_button_added);
            } else {
                rssButton.setImageResource(R.drawable.ymkk_subscribe_list_button_notadded);
            }
        }
    }

    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 点击条目后进入文章列表界面
            Object object = v.getTag();
            if (!(object instanceof SubscribeChannelData)) {
                return;
            }
            SubscribeChannelData data = (SubscribeChannelData) object;
            // The list is redrawn only when the unread flag actually changed, so that the row's
            // dot disappears.
            boolean shouldNotify = false;
            if (data.hasUnreadArticle()) {
                data.setHasUnreadArticle(false);
                shouldNotify = true;
            }
            if (shouldNotify) {
                notifyDataSetChanged();
            }
            Intent intent = new Intent(v.getContext(), SubscribeChannelArticleListActivity.class);
            intent.putExtra("mediaId", data.getChannelId());
            // A live host activity receives request code 0 so that it can get a result back;
            // otherwise the article list is started as a plain activity.
            if (mActivityForResult != null && !mActivityForResult.isFinishing()) {
                mActivityForResult.startActivityForResult(intent, 0);
            } else {
                v.getContext().startActivity(intent);
            }

        }
    };

    private View.OnClickListener mOnRssClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v.getTag() instanceof SubscribeChannelData)) {
                return;
            }
            final SubscribeChannelData channelData = (SubscribeChannelData) v.getTag();
            if (channelData == null) {
                return;
            }

            // Optimistic toggle: the flag is flipped and the list redrawn before the network task
            // runs. For example, a subscribed channel shows "not added" at once, and if the cancel
            // task returns false, onPostExecute sets it back to subscribed and redraws.
            if (channelData.isChannelSubscribed()) {
                channelData.setChannelSubscribed(false);
                notifyDataSetChanged();
                new CancelYmkkRssAsyncTask(channelData.getChannelId(), v.getContext()) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (!result) {
                            channelData.setChannelSubscribed(true);
                            notifyDataSetChanged();
                        } else {
                            // On success, the host activity's result becomes RESULT_FIRST_USER,
                            // the value the list fragment checks before refreshing.
                            if (mActivityForResult != null) {
                                mActivityForResult.setResult(Activity.RESULT_FIRST_USER);
                            }
                        }
                    }
                }.execute();
            } else {
                // The same optimistic pattern in reverse: the button shows "added" first and
                // reverts to not subscribed if the add task returns false.
                channelData.setChannelSubscribed(true);
                notifyDataSetChanged();
                new AddYmkkRssAsyncTask(channelData.getChannelId(), v.getContext()) {
                    @Override
                    protected void onPostExecute(Boolean result) {
                        super.onPostExecute(result);
                        if (!result) {
                            channelData.setChannelSubscribed(false);
                            notifyDataSetChanged();
                        } else {
                            if (mActivityForResult != null) {
                                mActivityForResult.setResult(Activity.RESULT_FIRST_USER);
                            }
                        }
                    }
                }.execute();
            }
        }
    };

    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so it is shared by every adapter instance and is safe to touch
         * from loader callbacks. URLs are only ever added here, so each URL fades in just once per
         * process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // A 500 ms fade, applied only to the first successful display of a URL.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    private void setLabelText(TextView textView, String text) {
        CommonUtil.setLabelText(textView, text);
    }

    public void setActivityForResult(Activity activity) {
        mActivityForResult = activity;
    }

}
