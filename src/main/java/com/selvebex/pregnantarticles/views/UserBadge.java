package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;

/**
 * The current user's avatar, loaded from UserData's avatar URL; the default badge shows while
 * there is none or it cannot be loaded.
 */
public class UserBadge extends ImageView {

    /**
     * One set of options is shared by all badges. The default badge covers loading, an empty URL
     * and failure. Images are cached in memory and on disk, and EXIF orientation is applied.
     */
    private static final DisplayImageOptions sDisplayOption = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.user_badge).showImageForEmptyUri(R.drawable.user_badge)
            .showImageOnFail(R.drawable.user_badge).cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true).build();

    public UserBadge(Context context) {
        super(context);
    }

    public UserBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserBadge(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call this after the avatar URL changes; it always reads the current UserData.
     */
    public void refresh() {
        ImageLoader.getInstance().displayImage(UserConfig.getUserData().getAvatarUrl(), this,
                sDisplayOption);
    }

    /**
     * Makes the picked image the user's avatar; the user info then counts as changed for sync.
     */
    public void setUserAvatar(Uri uri) {
        // The picked content URI string itself becomes the avatar URL.
        UserConfig.getUserData().setAvatarUrl(uri.toString());
        UserConfig.getUserData().setLastLocalModifyTimeUser(System.currentTimeMillis());
        refresh();
    }
}
