/*
 * Hosts the subscribed-channel screen. It sets up a title bar whose back button finishes the
 * activity, places a new SubscribeChannelListFragment in fragment_container, and reports resume
 * and pause to both analytics agents.
 */
package com.selvebex.pregnantarticles.ymkk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class SubscribeChannelListActivity extends FragmentActivity {

    private TitleView mTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ymkk_subscribe_channel_list_activity);
        initViews();
    }

    private void initViews() {
        mTitleView = (TitleView) findViewById(R.id.channel_title);
        mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.VISIBLE);
        mTitleView.setTitle(getResources().getString(R.string.ymkk_menu_subscribe));
        mTitleView.setTitleFont(Typeface.NORMAL);
        mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);

        SubscribeChannelListFragment fragment = new SubscribeChannelListFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replace runs on every onCreate, so a recreated activity gets a fresh fragment in place
        // of any restored one. commitAllowingStateLoss avoids an exception if the state has
        // already been saved.
        ft.replace(R.id.fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

    private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // This event is logged on every resume, not just the first display.
        MobclickAgent.onEvent(this, "media_rss_list_load");
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

}
