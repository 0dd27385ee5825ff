/*
 * Serves as a RecyclerView adapter for article comments, with one row type per comment, and
 * reports row taps through YmkkCommentsListener. setComments replaces the list and appendComments
 * adds a page; each sets a more-to-load flag from whether that page held at least 30 comments,
 * then refreshes the whole list. Each ArticalCommentsHolder fills its views in updateUI and tags
 * its like area and container with the comment, so the shared click listeners read the comment
 * back from the tapped view's tag. Avatars load through the shared ImageLoader and fade in only
 * the first time a URL is shown.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

/**
 * 文章评论列表适配器
 */

public class YmkkAarticalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * The only view type; getItemViewType returns it for every position.
	 */
	private static final int LAYOUT_TYPE_COMMENTS = 0;
	private boolean mIsThereMoreComments = true;

	private ArrayList<YmkkCommentData> mComments = new ArrayList<YmkkCommentData>();

	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private ImageLoadingListener mAnimateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Avatar options: the user badge shows while loading, for an empty URI and on failure; images
	 * are cached in memory and on disk and stretched to the view's size.
	 */
	private DisplayImageOptions mDisplayOption = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.user_badge).considerExifParams(true)
			.showImageForEmptyUri(R.drawable.user_badge).showImageOnFail(R.drawable.user_badge).cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).considerExifParams(true)
			.build();

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so the record of URLs already faded in is shared by all
		 * instances of this listener.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades in for 500 ms only on a URL's first successful load; later binds of the
				// same URL show the image at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private YmkkCommentsListener mListener = null;

	public void setListener(YmkkCommentsListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getItemCount() {
		int itemCount = 0;
		// Equals the comment count, so an empty list gives 0.
		if (mComments.size() > 0) {
			itemCount = mComments.size();
		}
		return itemCount;
	}

	public int getCommentsCount() {
		return mComments.size();
	}

	@Override
	public int getItemViewType(int position) {
		return LAYOUT_TYPE_COMMENTS;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		switch (getItemViewType(position)) {
		case LAYOUT_TYPE_COMMENTS:
			ArticalCommentsHolder commentsHolder = (ArticalCommentsHolder) holder;
			commentsHolder.updateUI(mComments.get(position));
			break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewtype) {

		RecyclerView.ViewHolder holer = null;
		switch (viewtype) {
		case LAYOUT_TYPE_COMMENTS:
			// Inflated without a parent, so the layout parameters on the row's root in XML are not
			// applied.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ymkk_artical_comments, null);
			holer = new ArticalCommentsHolder(v);
			break;
		}
		return holer;
	}

	public void setComments(ArrayList<YmkkCommentData> comments) {
		// Keeps the caller's list itself, so appendComments later adds to that same list.
		mComments = comments;
		// A page smaller than 30 is read as the last one: e.g. 12 comments clears the flag, while
		// 30 sets it.
		if (mComments.size() < 30) {
			mIsThereMoreComments = false;
		} else {
			mIsThereMoreComments = true;
		}
		notifyDataSetChanged();
	}

	public void appendComments(ArrayList<YmkkCommentData> comments) {
		mComments.addAll(comments);
		// Decides from the size of the appended page, not from the total.
		if (comments.size() < 30) {
			mIsThereMoreComments = false;
		} else {
			mIsThereMoreComments = true;
		}
		notifyDataSetChanged();
	}

	private View.OnClickListener mOnCommentItemReplyClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object data = v.getTag();
			if (mListener != null && data instanceof YmkkCommentData) {
				mListener.onCommentReply(((YmkkCommentData) data).getId());
			}
		}
	};

	private View.OnClickListener mOnCommentItemLikeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Object data = v.getTag();
			// The like views are looked up inside the tapped like area, which updateUI tagged with
			// the comment.
			ImageView likedMark = ((ImageView) v.findViewById(R.id.ymkk_ratings_iv));
			TextView likedCount = (TextView) v.findViewById(R.id.ymkk_ratings_tv);

			if (mListener != null && data instanceof YmkkCommentData) {
				YmkkCommentData comement = (YmkkCommentData) data;
				// Toggles the like locally before telling the listener: liked with 3 becomes
				// unliked with 2, and the mark switches to match.
				if (comement.isLikedByMySelf()) {
					comement.setLikedByMySelf(false);
					comement.setLikedCount(comement.getLikedCount() - 1);
					likedMark.setImageResource(R.drawable.ymtc_hasnot_rating_iv);
				} else {
					comement.setLikedByMySelf(true);
					comement.setLikedCount(comement.getLikedCount() + 1);
					likedMark.setImageResource(R.drawable.ymtc_has_rating_iv);
				}
				// A count of zero or less shows blank text, the same rule updateUI uses.
				if (comement.getLikedCount() > 0) {
					likedCount.setText(String.valueOf(comement.getLikedCount()));
				} else {
					likedCount.setText("");
				}
				mListener.onCommentLiked((YmkkCommentData) data);
			}
		}
	};

	private View.OnClickListener mOnCommentItemOptionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object data = v.getTag();
			if (mListener != null && data instanceof YmkkCommentData) {
				mListener.onCommentOptionMenuOpen((YmkkCommentData) data);
			}
		}
	};

	private View.OnClickListener mOnCommentItemLoadMoreClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Needs no tag, since loading more applies to the whole list.
			if (mListener != null) {
				mListener.onCommentLoadMore();
			}
		}
	};

	public class ArticalCommentsHolder extends RecyclerView.ViewHolder {

		/** 用户评论内容 */
		private TextView comments;
		/** 用户昵称 */
		private TextView nickName;
		/** 热度 */
		private TextView likedCount;
		/** 赞 */
		private ImageView likedMark;

		private ImageView ymkk_head_iv;

		/** item容器 */
		private RelativeLayout ymkk_artical_comments_rl;

		/** 评论时间 */
		private TextView replyTime;

		/** 点赞按钮 */
		private View likeButton;

		/**
		 * Click listeners are attached once here; the comment they act on comes from the tags that
		 * updateUI sets at each bind.
		 */
		public ArticalCommentsHolder(View listItem) {
			super(listItem);
			ymkk_artical_comments_rl = (RelativeLayout) listItem.findViewById(R.id.ymkk_artical_comments_rl);
			ymkk_artical_comments_rl.setOnClickListener(mOnCommentItemOptionClick);
			comments = (TextView) itemView.findViewById(R.id.ymkk_comments_content_tv);
			nickName = (TextView) itemView.findViewById(R.id.ymkk_comments_nickname_tv);
			likedCount = (TextView) itemView.findViewById(R.id.ymkk_ratings_tv);
			likedMark = (ImageView) itemView.findViewById(R.id.ymkk_ratings_iv);
			ymkk_head_iv = (ImageView) itemView.findViewById(R.id.ymkk_head_iv);
			replyTime = (TextView) itemView.findViewById(R.id.ymkk_comments_reply_time);

			// 针对5.0以上版本适配
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On API 21 and later the comment text gets 30 px of top padding and 25 px of
				// bottom padding.
				comments.setPadding(0, 30, 0, 25);
			}
			// 点赞区域
			likeButton = itemView.findViewById(R.id.ymkk_ratings_ly);
			likeButton.setOnClickListener(mOnCommentItemLikeClick);
		}

		public void updateUI(YmkkCommentData data) {
			// Tags are reset on every bind because rows are recycled and the click listeners read
			// the comment from them.
			likeButton.setTag(data);
			ymkk_artical_comments_rl.setTag(data);
			comments.setText(data.getCommentString());
			nickName.setText(data.getNickNameFrom());
			if (data.getLikedCount() > 0) {
				likedCount.setText(String.valueOf(data.getLikedCount()));
			} else {
				likedCount.setText("");
			}
			if (data.isLikedByMySelf()) {
				likedMark.setImageResource(R.drawable.ymtc_has_rating_iv);
			} else {
				likedMark.setImageResource(R.drawable.ymtc_hasnot_rating_iv);
			}
			// 加载头像
			mImageLoader.displayImage(data.getLogoUrl(), ymkk_head_iv,
					mDisplayOption, mAnimateFirstListener);
			// The comment time is turned into a string before CommonUtil.getYmkkTime formats it
			// for display.
			String replyTimeString = CommonUtil.getYmkkTime(String.valueOf(data.getCommentTime()));
			replyTime.setText(replyTimeString);
		}

	}

	/**
	 * Callbacks for row actions; the adapter's listeners call them only after setListener has
	 * supplied a listener.
	 */
	public interface YmkkCommentsListener {
		public void onCommentLiked(YmkkCommentData data);

		public void onCommentOptionMenuOpen(YmkkCommentData data);

		public void onCommentReply(long commentId);

		public void onCommentLoadMore();
	}

}
