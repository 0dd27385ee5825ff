/*
 * Shows the user's subscribed channels in a paged XRecyclerView. GetListAsyncTask fetches pages
 * starting at offset mStartSize: a refresh resets the offset to 0 and replaces the adapter data, a
 * load-more appends, and each returned page advances the offset by its size. Starting a fetch
 * cancels any fetch still running. The add screen and a channel's article list are both opened for
 * a result, and a RESULT_FIRST_USER reply triggers a refresh. The add-channel button slides out
 * when the list scrolls up and back in when it scrolls down.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.views.XRecyclerView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SubscribeChannelListFragment extends Fragment implements XRecyclerView.IRecyclerViewListener {

    /**
     * Used for both launches, so a RESULT_FIRST_USER reply from either screen refreshes the list.
     */
    private static final int RQUEST_CODE_MODIFY_MEDIA_RSS_STATUS = 1;

    private XRecyclerView mListView;

    private SubscribeChannelItemAdapter mAdapter;

    /**
     * Holds only the most recent page, because each successful fetch replaces it with the task's
     * dataList.
     */
    private ArrayList<SubscribeChannelData> mChannelDatas = new ArrayList<SubscribeChannelData>();

    private GetSubscribeChannelListAsyncTask mGetListTask;

    private View mRootView = null;

    /**
     * Offset of the next page. For example, a refresh that returns 20 channels sets it to 20; the
     * next load-more requests from 20, and 15 more results move it to 35.
     */
    private int mStartSize = 0;

    private View mAddChannelButton;

    private TextView mAddChannelText;

    private View.OnClickListener mOnAddChannelClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                MobclickAgent.onEvent(getActivity(), "media_add");
            }
            startActivityForResult(new Intent(v.getContext(), SubscribeChannelAddActivity.class),
                    RQUEST_CODE_MODIFY_MEDIA_RSS_STATUS);
        }
    };

    private SubscribeChannelItemAdapter.RssChannelItemClickListener mListItemClickListener = new SubscribeChannelItemAdapter.RssChannelItemClickListener() {
        @Override
        public void OnItemClick(long mediaId) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SubscribeChannelArticleListActivity.class);
                intent.putExtra("mediaId", mediaId);
                startActivityForResult(intent, RQUEST_CODE_MODIFY_MEDIA_RSS_STATUS);

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The root view is built once and cached, so the adapter and loaded rows survive view
        // recreation. The detach below is needed because a view that still has a parent cannot be
        // added to a new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.ymkk_subscribe_channels_fragment, container,
                    false);
            mListView = (XRecyclerView) mRootView.findViewById(R.id.fragment_list);
            mAdapter = new SubscribeChannelItemAdapter();
            mAdapter.setRssItemClickListener(mListItemClickListener);
            mListView.getRecyclerView().setAdapter(mAdapter);
            mListView.setPullLoadEnable(true);
            mListView.setXRecyclerViewListener(this);

            mAddChannelButton = mRootView.findViewById(R.id.add_channel_btn);
            mAddChannelText = (TextView) mRootView.findViewById(R.id.add_channel_tv);

            int searchLayoutHeight = getResources().getDimensionPixelSize(R.dimen.ymkk_list_operation_panel_height);
            mListView.setTopCoverHeight(searchLayoutHeight);

            mListView.setScrollListener(mXRecyclerScrollListener);

            mAddChannelButton.setOnClickListener(mOnAddChannelClick);
        }
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRootView != null) {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mRootView);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads the first page only when nothing is shown yet, so a cached root view with rows
        // does not refetch.
        if (mAdapter.getItemCount() == 0) {
            onRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 当媒体状态发生变化时 刷新列表界面
        if (requestCode == RQUEST_CODE_MODIFY_MEDIA_RSS_STATUS
                && resultCode == Activity.RESULT_FIRST_USER) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // 加载第一页
        mStartSize = 0;
        loadChannel(mStartSize);
    }

    @Override
    public void onEmptyViewClicked() {
        onRefresh();
    }

    @Override
    public void onLoadMore() {
        loadChannel(mStartSize);
    }

    public void reloadData() {
        mListView.startRefresh();
    }

    public void loadChannel(int startSize) {
        // Cancelling stops the old task's onPostExecute from running, so an outdated page cannot
        // overwrite or append to newer results.
        if (mGetListTask != null && mGetListTask.getStatus() != AsyncTask.Status.FINISHED) {
            mGetListTask.cancel(true);
            mGetListTask = null;
        }
        // With no activity attached, no task starts and mGetListTask may stay null.
        if (getActivity() != null) {
            mGetListTask = new GetListAsyncTask(startSize, getActivity());
            mGetListTask.execute();
        }
    }

    private class GetListAsyncTask extends GetSubscribeChannelListAsyncTask {

        public GetListAsyncTask(int startLoadingSize, Context context) {
            super(startLoadingSize, context);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (getActivity() != null) {
                if (result) {

                    // dataList and startSize are inherited from GetSubscribeChannelListAsyncTask
                    // and describe this task's request.
                    mChannelDatas = dataList;

                    // update start size
                    mStartSize += dataList.size();
                    // Offset 0 marks a refresh: the rows are replaced and the list scrolls back to
                    // the top.
                    if (startSize == 0) {
                        mAdapter.setData(mChannelDatas);
                        mListView.toTopByXy();
                    } else {
                        mAdapter.appendData(mChannelDatas);
                    }
                    mListView.stopRefresh();
                    mListView.stopLoadMore();

                    // The empty view and the button label are decided after the update, based on
                    // the total row count, not on this page alone.
                    if (mAdapter.getItemCount() == 0) {
                        mListView.updateEmptyView(R.drawable.norecord,
                                getResources().getString(R.string.ymkk_norecord_rss));

                        mAddChannelText.setText(R.string.ymkk_add_subscribe);
                    } else {
                        mAddChannelText.setText(R.string.ymkk_add_more_subscribe);
                    }
                } else {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // On failure the rows already shown are kept; the network-error view appears
                    // only when the list is empty.
                    if (mAdapter.getItemCount() == 0) {
                        mListView.updateEmptyView(R.drawable.ymkk_network_error,
                                getResources().getString(R.string.ymkk_norecord_try_again));
                    }
                }
            }
        }
    }

    XRecyclerView.IRecyclerScrollListener mXRecyclerScrollListener = new XRecyclerView.IRecyclerScrollListener() {

        @Override
        public void onStartScrollUp() {
            if(getActivity()!=null){
                Animation action = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_top_out);
                action.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    // The button is hidden only after the slide-out finishes, so it stays visible
                    // while the animation plays.
                    public void onAnimationEnd(Animation animation) {
                        mAddChannelButton.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mAddChannelButton.startAnimation(action);
            }
          
        }

        @Override
        public void onStartScrollDown() {
            if(getActivity()!=null){
                Animation action = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_top_in);
                action.setAnimationListener(new Animation.AnimationListener() {

                    // The button becomes visible as soon as the slide-in starts, so the animation
                    // can be seen.
                    public void onAnimationStart(Animation animation) {
                        mAddChannelButton.setVisibility(View.VISIBLE);
                    }
                    public void onAnimationEnd(Animation animation) {

                    }
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                mAddChannelButton.startAnimation(action);
            }
         
        }
    };

    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MobclickAgent.onResume(getActivity());
            TCAgent.onResume(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            MobclickAgent.onPause(getActivity());
            TCAgent.onPause(getActivity());
        }
    }
}
