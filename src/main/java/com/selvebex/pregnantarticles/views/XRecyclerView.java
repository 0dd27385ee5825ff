/*
 * Wraps a vertical RecyclerView with a pull-down header, a pull-up footer, an empty-state view,
 * scroll-direction reporting and ad-visibility reporting. Touch events on the list go to
 * onRecyclerViewTouchEvent. It grows the header or footer while the finger drags past an edge. On
 * release it either starts a refresh or load-more through IRecyclerViewListener, or animates the
 * view back with a Scroller that computeScroll drives frame by frame. Callers finish a cycle with
 * stopRefresh or stopLoadMore, which collapse the header or footer and show the empty view when
 * the adapter has no items; when scrolling goes idle, updateAdInfo reports newly visible ad
 * entries on background threads.
 */
package com.selvebex.pregnantarticles.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.ymkk.YmkkFeedData;
import com.selvebex.pregnantarticles.ymkk.YmkkListItemAdapter;

import java.util.ArrayList;

public class XRecyclerView extends RelativeLayout {

    /**
     * Finger travel is divided by this before it changes the header or footer height, so a 90px
     * drag grows the header by 50px.
     */
    private static final float OFFSET_RADIO = 1.8f; // 支持更新的长度与实际划动距离的比率

    private static final int SCROLL_DURATION = 400; // 恢复初始显示状态的滚动时间

    private static final int SCROLLBACK_HEADER = 0;
    private static final int SCROLLBACK_FOOTER = 1;

    /**
     * The summed vertical scroll must exceed this, so 19px or more, before a direction change is
     * reported.
     */
    private static final int SCROLL_LISTENER_THREATHOLD = 18;

    /**
     * -1 means no y position is recorded yet; it is set back to -1 when a gesture ends.
     */
    private float mLastY = -1;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    private LinearLayoutManager mLayoutManager;
    /**
     * Last position reported through adpDisplay, or -1 once that position is no longer on screen.
     */
    private int lastAdpPosition = -1;
    private boolean isAdpDisappear = false;
    private int lastAdPosition = -1;
    private ArrayList<Integer> mShownAdIds = new ArrayList<Integer>();

    private Scroller mScroller;
    private int mScrollBack;
    private RecyclerView mRecyclerView;
    /**
     * Refreshed only in onScrolled, so until the list first scrolls the footer check in the touch
     * handler sees 0 items.
     */
    private int mTotalItemCount;
    private View mEmptyView;
    private ImageView mEmptyViewIcon;
    private TextView mEmptyViewText;

    private XRecyclerViewHeader mHeaderView;
    private View mHeaderViewContent;
    /**
     * Stays 0 until the first layout measures the content, so before that any visible header
     * height counts as past the threshold.
     */
    private int mHeaderViewHeight; // header view content的高度
    private XRecyclerViewFooter mFooterView;
    private View mFooterViewContent;
    private int mFooterViewHeight; // footer view content的高度
    private IRecyclerViewListener mRecyclerViewLisenter;

    private int mScrollListenerScrollY = 0; // 触发scroll monitoring的累积位移值
    private int mLastScrollStatus = SCROLL_STATUS_NONE; // recyclerView的上一次滚动方向
    private IRecyclerScrollListener mScrollListener;

    private static final int SCROLL_STATUS_NONE = 0;
    private static final int SCROLL_STATUS_UP = 1;
    private static final int SCROLL_STATUS_DOWN = 2;

    public interface IRecyclerScrollListener {
        public void onStartScrollDown(); // 刚开始滚动，且向下
        public void onStartScrollUp(); // 刚开始滚动，且向上
    }

    public interface IRecyclerViewListener {
        public void onRefresh();
        public void onLoadMore();
        public void onEmptyViewClicked();
    }

    public XRecyclerView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this layout itself, which is why the findViewById calls below can reach
        // the child views.
        inflater.inflate(R.layout.x_recycler_view, this, true);

        mEmptyView = findViewById(R.id.recycler_view_empty);
        mEmptyViewIcon = (ImageView) findViewById(R.id.recycler_view_empty_iv);
        mEmptyView.setOnClickListener(mOnEmptyViewClickListener);
        // The empty view stays unclickable until updateEmptyView is given an icon other than
        // blank.
        mEmptyView.setClickable(false);
        Drawable emptyViewDrawable = mEmptyViewIcon.getDrawable();
        if (emptyViewDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable)emptyViewDrawable).start();
        }
        mEmptyViewText = (TextView) findViewById(R.id.recycler_view_empty_tv);

        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // init header view
        mHeaderView = (XRecyclerViewHeader) findViewById(R.id.recycler_view_header);
        mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
        // The content height is still 0 before layout, so it is read in a global layout callback.
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // init footer view
        mFooterView = (XRecyclerViewFooter) findViewById(R.id.recycler_view_footer);
        mFooterViewContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mFooterViewHeight = mFooterViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mScroller = new Scroller(context, new DecelerateInterpolator());
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the item count used by the footer edge test in the touch handler up to
                // date.
                mTotalItemCount = mLayoutManager.getItemCount();
                if (null != mScrollListener) {
                    mScrollListenerScrollY += dy; // 纵向滚动的距离累积值
                    // Example: dy values 10 and 10 add up to 20, which is over 18, so
                    // onStartScrollUp fires and the sum restarts at 0. While the status stays UP
                    // the sum is not cleared, so after +100 the list must travel back more than
                    // 118px before DOWN fires.
                    if (mScrollListenerScrollY > SCROLL_LISTENER_THREATHOLD && mLastScrollStatus != SCROLL_STATUS_UP) {
                        mScrollListenerScrollY = 0;
                        mLastScrollStatus = SCROLL_STATUS_UP; // 标记recyclerView滚动方向为向上滚动
                        mScrollListener.onStartScrollUp();
                    } else if (-mScrollListenerScrollY > SCROLL_LISTENER_THREATHOLD && mLastScrollStatus != SCROLL_STATUS_DOWN) {
                        mScrollListenerScrollY = 0;
                        mLastScrollStatus = SCROLL_STATUS_DOWN;
                        mScrollListener.onStartScrollDown();
                    }
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    // Ad visibility is checked only once the list stops moving, not on every
                    // scroll frame.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        updateAdInfo();
                        break;
                }
            }
        });
        // Returning true consumes the event, so the RecyclerView does not scroll while the header
        // or footer is being pulled.
        mRecyclerView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecyclerViewTouchEvent(event);
            }
        });
    }

    /**
     * Acts only when a listener is set; otherwise a tap on the empty view does nothing.
     */
    private OnClickListener mOnEmptyViewClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mRecyclerViewLisenter != null) {
                updateEmptyView(R.drawable.list_loading, XRecyclerView.this.getResources().getString(R.string.loading));

                // updateEmptyView has just made the view clickable because the loading icon is not
                // blank, so this turns that off again while the load runs.
                mEmptyView.setClickable(false);
                Drawable emptyViewDrawable = mEmptyViewIcon.getDrawable();
                if (emptyViewDrawable instanceof AnimationDrawable) {
                    ((AnimationDrawable)emptyViewDrawable).start();
                }
                // Calls getAdapter().getItemCount(), so an adapter must already be set on the
                // list.
                refreshEmptyView();
                mRecyclerViewLisenter.onEmptyViewClicked();
            }
        }

    };

    public void setScrollListener(IRecyclerScrollListener listener) {
        mScrollListener = listener;
    }

    public IRecyclerScrollListener getScrollListener() {
        return mScrollListener;
    }

    public void toTopByXy() {
        mRecyclerView.scrollBy(0, 0);
    }

    /**
     * Adds blank space only above the item whose adapter position is below 1, so the first row
     * sits below a cover of the given height.
     */
    private class EmptyTopDecoration extends RecyclerView.ItemDecoration {
        private int mDecorationHeight;

        public EmptyTopDecoration(int height) {
            mDecorationHeight = height;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = (parent.getChildPosition(view) < 1) ? mDecorationHeight : 0;
        }
    }

    /**
     * Moves the header down by the cover height and pads the first item to match. Each call adds
     * one more decoration, so the offsets from repeated calls add up.
     */
    public void setTopCoverHeight(int topCoverHeight) {
        if (null != mHeaderView) {
            mHeaderView.setTranslationY(topCoverHeight);
        }
        if (null != mRecyclerView) {
            mRecyclerView.addItemDecoration(new EmptyTopDecoration(topCoverHeight), 0);
        }
    }

    public void toTopByPosition() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Works only with a YmkkListItemAdapter; for any other adapter it returns at once.
     */
    public void updateAdInfo() {
        if (!(mRecyclerView.getAdapter() instanceof YmkkListItemAdapter)) {
            return;
        }
        int visibleItemCount = mLayoutManager.getChildCount();
        int totalItemCount = mLayoutManager.getItemCount();
        int start = mLayoutManager.findFirstVisibleItemPosition();
        // Example: first visible 10, 6 children, 14 items gives 16, which is cut down to 14; the
        // loops below treat end as exclusive.
        int end = (visibleItemCount + start) <= totalItemCount ? (visibleItemCount + start) : totalItemCount;
        YmkkListItemAdapter adapter = (YmkkListItemAdapter)mRecyclerView.getAdapter();
        final ArrayList<YmkkFeedData> datas = adapter.getData();
        final int cid = adapter.getCid();

        // Leaves when the range is empty or starts past the data. findFirstVisibleItemPosition can
        // return -1, and that case is excluded here too.
        if (start < 0 || end < start || datas.size() < start) {
            return;
        }
        // The adapter's data list can hold fewer entries than the layout reports, so end is
        // clamped to its size before get is called.
        end = datas.size() < end ? datas.size() : end;

        // lastAdpPosition survives only while that position is still visible.
        for (int i = start; i < end; i++) {
            // If the range is empty the loop never runs, and isAdpDisappear keeps its value from
            // the last call.
            if (i == lastAdpPosition) {
                isAdpDisappear = false;
                break;
            } else {
                isAdpDisappear = true;
            }
        }
        if (isAdpDisappear) {
            lastAdpPosition = -1;
        }

        // pageNum is fixed at 0, so the modulo test below reduces to i % 15.
        final int pageNum = 0;
        // An ad is reported when it comes into view. mShownAdIds holds the ads seen at the last
        // check, so an ad that stays is not reported again, and one that scrolled away and came
        // back is.
        final ArrayList<Integer> visibleAdIds = new ArrayList<Integer>();
        for (int i = start; i < end; i++) {
            final YmkkFeedData data = datas.get(i);
            // Entries whose feed type is 4 carry an ad ID and are handled as ads.
            if (data.getFeedType() == 4) {
                lastAdPosition = i;
                // Checking visibleAdIds as well keeps an ID that appears twice in the same visible
                // range from being reported twice in one pass.
                if (!mShownAdIds.contains(data.getAdID()) && !visibleAdIds.contains(data.getAdID())) {
                    // Each report runs on its own new thread, off the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdUtils.adDisplay(getContext(), cid, lastAdPosition, data.getAdID());
                        }
                    }).start();
                }
                visibleAdIds.add(data.getAdID());
            }
            // Positions 0, 15, 30 and so on are reported once while they stay visible. With
            // positions 12 to 20 on screen, only 15 is reported, and the next idle check skips it
            // because lastAdpPosition is still 15.
            if (i >= 0 && (i + pageNum) % 15 == 0) {
                if (lastAdpPosition != i) {
                    lastAdpPosition = i;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            AdUtils.adpDisplay(getContext(), cid, lastAdpPosition);
                        }
                    }).start();
                }
            }
        }
        // Only ads seen in this pass are kept, so an ad that leaves the screen and comes back is
        // reported again.
        mShownAdIds = visibleAdIds;
    }

    /**
     * Disabling only hides the header content; dragging still changes the header height, but state
     * updates and refresh on release are skipped.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) {
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterViewContent.setVisibility(View.INVISIBLE);
        } else {
            mFooterViewContent.setVisibility(View.VISIBLE);
        }
    }

    public void setXRecyclerViewListener(IRecyclerViewListener l) {
        mRecyclerViewLisenter = l;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public LinearLayoutManager getRecyclerViewLayoutManager() {
        return mLayoutManager;
    }

    /**
     * The flag is cleared before resetHeaderHeight, so the header animates all the way to 0
     * instead of staying at its full height.
     */
    public void stopRefresh() {
        if (mPullRefreshing == true) {
            mPullRefreshing = false;
            resetHeaderHeight();
        }

        refreshEmptyView();
    }

    /**
     * The flag is cleared first, so resetFooterHeight collapses the footer fully.
     */
    public void stopLoadMore() {
        if (mPullLoading == true) {
            mPullLoading = false;
            resetFooterHeight();
        }

        refreshEmptyView();
    }

    /**
     * Requires an adapter; the empty view tracks only whether the adapter has zero items.
     */
    private void refreshEmptyView() {
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Any icon other than blank makes the view clickable and uses the list background. The blank
     * icon leaves clickability unchanged and uses the blank background, and an empty text hides
     * the label.
     */
    public void updateEmptyView(int resource, CharSequence text) {
        mEmptyViewIcon.setImageResource(resource);
        mEmptyViewText.setText(text);
        if (TextUtils.isEmpty(text)) {
            mEmptyViewText.setVisibility(View.GONE);
        } else {
            mEmptyViewText.setVisibility(View.VISIBLE);
        }
        if (resource != R.drawable.blank) {
            mEmptyView.setClickable(true);
        }
        if (resource == R.drawable.blank) {
            mEmptyView.setBackgroundResource(R.drawable.blank);
        } else {
            mEmptyView.setBackgroundResource(R.drawable.list_fragment_bg);
        }
    }

    /**
     * The delta is added to the current height, so negative values shrink the header. The arrow
     * state changes only while not refreshing.
     */
    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());

        if (mEnablePullRefresh && !mPullRefreshing) { // 未处于刷新状态，更新箭头
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                mHeaderView.setState(1); // ready
            } else {
                mHeaderView.setState(0); // normal
            }
        }
    }

    /**
     * Example: refreshing with 150px visible and 100px of content animates from 150 to 100 over
     * 400ms. Not refreshing animates from 150 to 0. Refreshing with 100px or less visible leaves
     * the header as it is.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) { // not visible.
            if (!mPullRefreshing) {
                mHeaderView.setVisiableHeight(0);
            }
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && height > mHeaderViewHeight) {
            finalHeight = mHeaderViewHeight;
        }
        // Only one Scroller exists, so this tells computeScroll which view to drive; starting a
        // footer animation replaces a running header animation.
        mScrollBack = SCROLLBACK_HEADER;
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    /**
     * Callers pass a positive delta when the finger moves up; the state goes to 1 once the visible
     * height is past the measured content height.
     */
    private void updateFooterHeight(float delta) {
        mFooterView.setVisiableHeight((int) delta + mFooterView.getVisiableHeight());

        if (mEnablePullLoad && !mPullLoading) { // not in pulling, update the arrow.
            if (mFooterView.getVisiableHeight() > mFooterViewHeight) {
                mFooterView.setState(1); // ready
            } else {
                mFooterView.setState(0); // normal
            }
        }
    }

    /**
     * Mirrors resetHeaderHeight. If the footer is not visible, it returns without touching the
     * height.
     */
    private void resetFooterHeight() {
        int height = mFooterView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // loading and footer isn't shown fully. do nothing.
        if (mPullLoading && height <= mFooterViewHeight) {
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss footer.
        // is loading, just scroll back to show all the footer.
        if (mPullLoading && height > mFooterViewHeight) {
            finalHeight = mFooterViewHeight;
        }
        mScrollBack = SCROLLBACK_FOOTER;
        // Scrolls from the current height to the target height, so the delta is negative when
        // collapsing.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // trigger computeScroll
        invalidate();
    }

    /**
     * mPullLoading is set first, and the release handler checks it, so a second pull cannot start
     * another load while one is running.
     */
    private void startLoadMore() {
        mPullLoading = true;
        mFooterView.setState(2); // loading
        if (mRecyclerViewLisenter != null) {
            mRecyclerViewLisenter.onLoadMore();
        }

        // Loading more is reported as an upward scroll, unless the last direction reported was
        // already up.
        if (null != mScrollListener && mLastScrollStatus != SCROLL_STATUS_UP) {
            mScrollListenerScrollY = 0;
            mLastScrollStatus = SCROLL_STATUS_UP;
            mScrollListener.onStartScrollUp();
        }
    }

    /**
     * Ends any load-more first. An empty list shows the loading state in the empty view and never
     * opens the header. A list with items opens the header, but only if no refresh is already
     * running.
     */
    public void startRefresh() {
        stopLoadMore();

        // Requires an adapter to be set on the list.
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            updateEmptyView(R.drawable.list_loading, this.getResources().getString(R.string.loading));

            mEmptyView.setClickable(false);
            Drawable emptyViewDrawable = mEmptyViewIcon.getDrawable();
            if (emptyViewDrawable instanceof AnimationDrawable) {
                ((AnimationDrawable)emptyViewDrawable).start();
            }
            refreshEmptyView();
            if (mRecyclerViewLisenter != null) {
                mRecyclerViewLisenter.onRefresh();
            }
        } else if (!mPullRefreshing) { // list already has items: refresh through the header
            mPullRefreshing = true;
            mHeaderView.setState(2); // refreshing
            // The delta is the target minus the current height. With nothing visible and 100px of
            // content, the header grows by 100px to exactly 100px. State 2 is set before this, so
            // updateHeaderHeight does not change it back.
            updateHeaderHeight(mHeaderViewHeight - mHeaderView.getVisiableHeight());
            if (mLayoutManager.getItemCount() > 0) {
                mRecyclerView.scrollToPosition(0);
            }
            if (mRecyclerViewLisenter != null) {
                mRecyclerViewLisenter.onRefresh();
            }

            // A refresh is reported as a downward scroll, unless down was already the last
            // direction reported.
            if (null != mScrollListener && mLastScrollStatus != SCROLL_STATUS_DOWN) {
                mScrollListenerScrollY = 0;
                mLastScrollStatus = SCROLL_STATUS_DOWN;
                mScrollListener.onStartScrollDown();
            }
        }
    }

    /**
     * Returns true only while the header or footer is being pulled; on other events, the
     * RecyclerView scrolls as usual.
     */
    private boolean onRecyclerViewTouchEvent(MotionEvent ev) {
        if (mLastY == -1) { // if last y hasn't been recorded...
            // On the first event after a reset, the current y is used, so the first delta is 0.
            mLastY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScrollListenerScrollY = 0; // 更新recycler view scrolling距离
                mLastY = ev.getRawY();
            // ACTION_DOWN falls through to here with a delta of 0, so it is consumed only when the
            // header or footer is already visible.
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY; // Header or Footer的移动距离（正值累积）
                mLastY = ev.getRawY();

                // Header已显示，或首项完全可见且向下拉时，拉出Header
                // Footer已显示，或末项完全可见且向上拉时，拉出Footer
                if (mHeaderView.getVisiableHeight() > 0
                    || (mLayoutManager.findViewByPosition(0) != null && mLayoutManager.findViewByPosition(0).getTop() >= 0 && deltaY > 0)
                ) {
                    // Example: a finger moving 36px down grows the header by 20px.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                    // Keeps the list pinned to its first item while the header grows or shrinks.
                    mRecyclerView.scrollToPosition(0); // 始终显示Header
                    return true; // lock the scroll
                } else if (mFooterView.getVisiableHeight() > 0
                    || (mLayoutManager.findViewByPosition(mTotalItemCount - 1) != null && mLayoutManager.findViewByPosition(mTotalItemCount - 1).getBottom() <= getHeight() && deltaY < 0)
                ) {
                    // deltaY is negative when the finger moves up, so it is negated here to grow
                    // the footer.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                    mRecyclerView.scrollToPosition(mTotalItemCount - 1); // 始终显示Footer
                    return true; // lock the scroll
                }
                break;
            // Up, cancel and any other action end the drag. These include pointer actions, because
            // getAction keeps the pointer index bits.
            default:
                mLastY = -1; // reset
                mScrollListenerScrollY = 0; // 更新recyclerView scrolling距离累积值

                // The header is checked first, so the footer is handled only when no header height
                // is showing.
                if (mHeaderView.getVisiableHeight() > 0) {
                    if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight) { // 当前Header完全可见
                        mPullRefreshing = true;
                        mHeaderView.setState(2); // refreshing
                        if (mRecyclerViewLisenter != null) {
                            mRecyclerViewLisenter.onRefresh();
                        }
                        if (null != mScrollListener && mLastScrollStatus != SCROLL_STATUS_DOWN) {
                            mScrollListenerScrollY = 0;
                            mLastScrollStatus = SCROLL_STATUS_DOWN; // 标记recyclerView滚动方向为向下滚动
                            mScrollListener.onStartScrollDown();
                        }
                    }
                    // Runs after mPullRefreshing may have been set, so a started refresh settles
                    // at full height and anything else collapses to 0.
                    resetHeaderHeight();
                } else if (mFooterView.getVisiableHeight() > 0) {
                    // invoke load more.
                    if (mEnablePullLoad && mFooterView.getVisiableHeight() > mFooterViewHeight && !mPullLoading) {
                        startLoadMore();
                        // startLoadMore has already set the status to UP and notified the
                        // listener, so this block will not fire a second time.
                        if (null != mScrollListener && mLastScrollStatus != SCROLL_STATUS_UP) {
                            mScrollListenerScrollY = 0;
                            mLastScrollStatus = SCROLL_STATUS_UP; // 标记recyclerView滚动方向为向上滚动
                            mScrollListener.onStartScrollUp();
                        }
                    }
                    // Runs after startLoadMore has set mPullLoading, so a started load settles at
                    // full footer height.
                    resetFooterHeight();
                }
                break;
        }

        // Returning false lets the RecyclerView use the event for normal scrolling.
        return false; // default: unlock
    }

    @Override
    public void computeScroll() {
        // Runs during drawing. Each step sets the chosen view's height to the Scroller's current
        // y, and postInvalidate asks for the next frame until the animation ends.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
