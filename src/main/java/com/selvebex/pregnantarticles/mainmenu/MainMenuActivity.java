/*
 * Hosts the two-page main screen: a swipe pager holding a Ymkk fragment and a setup fragment,
 * switched by two bottom tab views that stay in step with the pager. onCreate either restarts
 * itself from scratch or sets up the window, records the install time if none is stored, starts
 * the push service and builds the views, then starts a location lookup, handles a deep link and
 * requests a popup notification. While resumed, a main-thread Handler polls every 30 seconds for
 * new-content counts and the setup red tip, running network work on plain threads and posting
 * results back. onPause stops both polls and unregisters the receiver that onResume registers.
 */
package com.selvebex.pregnantarticles.mainmenu;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.NewVersionDialogActivity;
import com.selvebex.pregnantarticles.activity.PopUpWebViewActivity;
import com.selvebex.pregnantarticles.ad.AdUtils;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.setting.SetupFragment;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.views.CustomViewPager;
import com.selvebex.pregnantarticles.views.RedTipView;
import com.selvebex.pregnantarticles.ymkk.GetPopUpNotificationUrlAsyncTask;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkArticalActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkChannelData;
import com.selvebex.pregnantarticles.ymkk.YmkkMainFragment;
import com.tencent.android.tpush.service.XGPushService;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"InlinedApi", "NewApi"})
public class MainMenuActivity extends FragmentActivity {

    // Pages in pager order: index 0 holds the kankan fragment and index 1 the setup fragment,
    // matching the TAB_INDEX constants. The adapter reads its count and its items from this list.
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    private YmkkMainFragment mKanKanFragment;
    private SetupFragment mSetupFragment;

    private final int TAB_INDEX_KANKAN = 0;
    private final int TAB_INDEX_SETUP = 1;
    // Evaluates to 2, one past the last tab index.
    private final int TAB_COUNT = TAB_INDEX_SETUP + 1;

    private CustomViewPager mFragmentContainer;
    private MainMenuBottomTabView mKanKanTab;
    private MainMenuBottomTabView mSetupTab;
    private MyFragmentPagerAdapter mAdapter;
    private FragmentManager mFragmentManager;
    private MyOnPageChangeListener mPageListener;

    // Created on the first show and afterwards only toggled between VISIBLE and GONE, so null
    // means no tip has been shown yet.
    private RedTipView ymkkRedTipView;
    private RedTipView setupRedTipView;

    // The automatic update check's offer opens over this screen while it is shown.
    private BroadcastReceiver mNewVersionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Cleared before the dialog opens so that onResume does not show the same offer again.
            // The received intent's extras are passed on to the dialog.
            BackGroundService.sNewVersionFound = null;
            startActivity(new Intent(MainMenuActivity.this, NewVersionDialogActivity.class).putExtras(intent));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is re-creating this activity after it was killed.
        if (savedInstanceState != null) {
            //屏蔽系统恢复机制
            startActivity(new Intent(this, MainMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            // Zero animations keep the restart from showing a transition.
            overridePendingTransition(0, 0);
        } else {
            // KitKat and later draw under the status bar. Lollipop and later clear the translucent
            // flag and instead draw a fully transparent bar with a fullscreen layout, while KitKat
            // only gets the translucent flag. Older releases keep the default bar.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(Color.TRANSPARENT);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            // The install time is written only once. A stored value of 0 means it has never been
            // set, so this is a new user.
            boolean isNewUser = UiConfig.getInstallTime() == 0;
            if (isNewUser) {
                UiConfig.setInstallTime(System.currentTimeMillis());
            }

            UiConfig.setFirstShowSplash(false);
            UiConfig.setFirstReturn(false);
            MobclickAgent.onEvent(this, "mainmenu");
            Intent serviceIntent = new Intent(this, XGPushService.class);
            startService(serviceIntent);

            // The layout must be set before initViews, which looks up the pager and tab views in
            // it. The launching intent is only checked for a deep link on this fresh-start path.
            setContentView(R.layout.main_menu_activity);
            initViews();
            getAddress();
            handleSchemeIntent(getIntent());
            checkNotificationPopup(isNewUser);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the user data out whenever the system saves state, which happens before the
        // activity may be stopped or killed.
        UserConfig.updateUserDataBase(MainMenuActivity.this);
    }

    // Runs the location-to-address lookup off the main thread. res[0] is stored as the last
    // province and res[1] as the last city, and an empty part is stored as an empty string. A null
    // result leaves both stored values unchanged. getYmkkCount later sends these values.
    private void getAddress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] res = AdUtils.getAddress(MainMenuActivity.this, CommonUtil.getLocation(MainMenuActivity.this));
                if (res != null) {
                    String pString = res[0];
                    String cString = res[1];
                    if (!TextUtils.isEmpty(pString)) {
                        UiConfig.setLastProvince(pString);
                    } else {
                        UiConfig.setLastProvince("");
                    }

                    if (!TextUtils.isEmpty(cString)) {
                        UiConfig.setLastCity(cString);
                    } else {
                        UiConfig.setLastCity("");
                    }
                }
            }
        }).start();
    }

    private void initViews() {
        mFragmentContainer = (CustomViewPager) findViewById(R.id.fragment_contenter);
        mKanKanFragment = new YmkkMainFragment();
        mSetupFragment = new SetupFragment();
        // State 0 hides the setup tab's red tip; any other state shows it.
        mSetupFragment.setOnSkipClickListener(new SetupFragment.OnRedTipStateChangeListener() {
            @Override
            public void OnRedTipStateChangeListener(int state) {
                if (state == 0) {
                    clearSetupRedTip();
                } else {
                    showSetupRedTip();
                }
            }
        });

        // Clearing first means the list holds exactly one fragment per tab even if this runs
        // again.
        mFragmentList.clear();
        for (int tabIndex = 0; tabIndex < TAB_COUNT; tabIndex++) {
            switch (tabIndex) {
                case TAB_INDEX_KANKAN:
                    mFragmentList.add(mKanKanFragment);
                    break;
                case TAB_INDEX_SETUP:
                default:
                    mFragmentList.add(mSetupFragment);
                    break;
            }
        }

        mFragmentManager = this.getSupportFragmentManager();
        mAdapter = new MyFragmentPagerAdapter(mFragmentManager);
        mFragmentContainer.setAdapter(mAdapter);

        mKanKanTab = (MainMenuBottomTabView) findViewById(R.id.mainmenu_tab_kankan);
        mKanKanTab.setImageResource(R.drawable.mainmenu_tab_kankan);
        mKanKanTab.setText(R.string.mainmenu_tab_kankan);
        // The kankan tab starts selected because the pager opens on page 0. After that,
        // MyOnPageChangeListener keeps the selection in step with the page.
        mKanKanTab.setSelected(true);
        mKanKanTab.setOnClickListener(mOnTabClick);

        mSetupTab = (MainMenuBottomTabView) findViewById(R.id.mainmenu_tab_setup);
        mSetupTab.setImageResource(R.drawable.mainmenu_tab_setup);
        mSetupTab.setText(R.string.mainmenu_tab_setup);
        mSetupTab.setOnClickListener(mOnTabClick);

        mPageListener = new MyOnPageChangeListener();
        mFragmentContainer.setOnPageChangeListener(mPageListener);
    }

    // Schedules the first count poll 30 seconds later. Removing any pending copy first keeps a
    // single poll queued even when onResume runs repeatedly.
    private void postGetYmkkCount() {
        handler.removeMessages(30004);
        handler.sendEmptyMessageDelayed(30004, 30000L);

    }

    // Reschedules itself before doing any work, so polling continues even when there is no network
    // or the request fails. Message 30004 is removed when the activity pauses.
    private void getYmkkCount() {
        handler.removeMessages(30004);
        handler.sendEmptyMessageDelayed(30004, 30000L);
        if (NetWorkHelper.isNetworkConnected(MainMenuActivity.this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Builds the form fields: the token, the user mode as userStatus, and one date
                    // in seconds (the parsed millisecond time divided by 1000). Mode 1 sends the
                    // due date as duedate, and any other mode sends the baby's birthday as
                    // birthdate.
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                    pairs.add(new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken()));
                    int mode = UserConfig.getUserData().getMode();
                    BasicNameValuePair modePair = new BasicNameValuePair("userStatus", String.valueOf(mode));
                    BasicNameValuePair time = null;
                    if (mode == 1) {
                        //预产期
                        String dateString = UserConfig.getUserData().getDuedateString();
                        long longTime = CommonUtil.StringTime2LongTime("yyyy-MM-dd", dateString);
                        time = new BasicNameValuePair("duedate", String.valueOf(longTime / 1000));
                    } else {
                        //有宝宝
                        String dateString = UserConfig.getUserData().getBirthDayBabyString();
                        long longTime = CommonUtil.StringTime2LongTime("yyyy-MM-dd", dateString);
                        time = new BasicNameValuePair("birthdate", String.valueOf(longTime / 1000));
                    }
                    pairs.add(modePair);
                    pairs.add(time);

                    // Reads the channels for the current channel setting. With none there is
                    // nothing to ask about, so no request is sent and no message is posted.
                    ArrayList<YmkkChannelData> ymkkChannelDatas = ProviderUtil.getYmkkChannelData(getContentResolver(), UiConfig.getYmkkChannel());
                    if (ymkkChannelDatas == null || ymkkChannelDatas.isEmpty()) {
                        return;
                    }
                    StringBuilder channelStringBuilder = new StringBuilder();
                    StringBuilder timeStringBuilder = new StringBuilder();

                    // Joins the channel ids and the last request times in the same order,
                    // separated by commas, so each time lines up with its channel by position. For
                    // example, channels 3 and 7 with times 100 and 200 give a channelList of 3,7
                    // and a lastUpdateTime of 100,200.
                    for (int i = 0; i < ymkkChannelDatas.size(); i++) {
                        YmkkChannelData channelData = ymkkChannelDatas.get(i);
                        channelStringBuilder.append(String.valueOf(channelData.getChannel_id()));
                        timeStringBuilder.append(channelData.getLast_request_time());
                        if (i != ymkkChannelDatas.size() - 1) {
                            channelStringBuilder.append(",");
                            timeStringBuilder.append(",");
                        }
                    }
                    BasicNameValuePair channelPairs = new BasicNameValuePair("channelList", channelStringBuilder.toString());
                    BasicNameValuePair timePairs = new BasicNameValuePair("lastUpdateTime", timeStringBuilder.toString());
                    pairs.add(channelPairs);
                    pairs.add(timePairs);
                    // Province and city come from getAddress. A null or empty stored value is sent
                    // as an empty string.
                    String pr = UiConfig.getLastProvince();
                    if (TextUtils.isEmpty(pr)) {
                        pr = "";
                    }
                    pairs.add(new BasicNameValuePair("pr", pr));
                    String ci = UiConfig.getLastCity();
                    if (TextUtils.isEmpty(ci)) {
                        ci = "";
                    }
                    pairs.add(new BasicNameValuePair("ci", ci));
                    String content = HttpUtils.httpPost("https://api.momnews.example/adco/v2.1/getNewContentInfo", pairs, MainMenuActivity.this);
                    // An empty response ends this poll without any update; the next poll is
                    // already queued.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    try {
                        JSONObject object = new JSONObject(content);
                        int newCount = 0;
                        // The response maps channel id strings to counts of new items. Matching
                        // counts are summed and written into each channel object, and a channel
                        // missing from the response keeps its earlier count. With 2 for channel 3
                        // and 5 for channel 7, newCount is 7.
                        for (int i = 0; i < ymkkChannelDatas.size(); i++) {
                            YmkkChannelData channelData = ymkkChannelDatas.get(i);
                            if (object.has(String.valueOf(channelData.getChannel_id()))) {
                                int count = object.optInt(String.valueOf(channelData.getChannel_id()));
                                newCount += count;
                                channelData.setCount(count);
                            }

                        }
                        // Hands the total and the updated channel list to the handler on the main
                        // thread, where the red tip and the fragment are updated.
                        Message msg = handler.obtainMessage();
                        msg.what = 30003;
                        msg.arg1 = newCount;
                        msg.obj = ymkkChannelDatas;
                        handler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    // Hides the tip first, so a total of 0 or less leaves it hidden. A positive total passes a
    // non-empty channel list to the kankan fragment and shows the tip on the kankan tab, creating
    // the tip on first use.
    private void setYmkkCount(int count, ArrayList<YmkkChannelData> ymkkChannelDatas) {
        if (ymkkRedTipView != null) {
            ymkkRedTipView.setVisibility(View.GONE);
        }
        if (count > 0) {
            if (ymkkChannelDatas != null && !ymkkChannelDatas.isEmpty()) {
                if (mKanKanFragment != null) {
                    mKanKanFragment.setYmkkChannelData(ymkkChannelDatas);
                }
            }
            if (ymkkRedTipView == null) {
                ymkkRedTipView = new RedTipView(this, mKanKanTab);
            }
            ymkkRedTipView.setVisibility(View.VISIBLE);
        }
    }

    // Hides the kankan tip without changing the fragment's channel data. A tip that was never
    // created is left alone.
    public void clearYmkkCount() {
        if (ymkkRedTipView != null) {
            ymkkRedTipView.setVisibility(View.GONE);
        }
    }

    private void postSetupGetRedTipState() {
        handler.removeMessages(30005);
        handler.sendEmptyMessageDelayed(30005, 30000L);
    }

    // Re-queues itself first, as getYmkkCount does, and then asks the setup fragment for its red
    // tip state, passing this activity.
    private void getSetupRedTipState() {
        handler.removeMessages(30005);
        handler.sendEmptyMessageDelayed(30005, 30000L);
        if (mSetupFragment != null) {
            mSetupFragment.getSetupRedTipState(this);
        }
    }

    // Shows the tip on the setup tab, creating it against that tab on first use.
    private void showSetupRedTip() {
        if (setupRedTipView != null) {
            setupRedTipView.setVisibility(View.GONE);
        }
        if (setupRedTipView == null) {
            setupRedTipView = new RedTipView(this, mSetupTab);
        }
        setupRedTipView.setVisibility(View.VISIBLE);
    }

    public void clearSetupRedTip() {
        if (setupRedTipView != null) {
            setupRedTipView.setVisibility(View.GONE);
        }
    }

    // Serves the prebuilt fragments from mFragmentList, so the pager shows the same instances this
    // activity holds in its fields.
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public Fragment getItem(int tabIndex) {
            return mFragmentList.get(tabIndex);
        }

        /**
         * Reports a fragment's index in mFragmentList, matched by identity. POSITION_NONE tells
         * the pager that the fragment is no longer present and should be removed when the data set
         * changes.
         */
        @Override
        public int getItemPosition(Object object) {
            Fragment fragment = (Fragment) object;
            for (int tabIndex = 0; tabIndex < mFragmentList.size(); tabIndex++) {
                if (fragment == mFragmentList.get(tabIndex)) {
                    return tabIndex;
                }
            }
            return POSITION_NONE;
        }
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int tabIndex) {
            // Keeps the bottom tabs' selected state in step with the page, swipes included, and
            // logs a display event for the page shown.
            switch (tabIndex) {
                case TAB_INDEX_KANKAN:
                    MobclickAgent.onEvent(MainMenuActivity.this, "adco_display");
                    mKanKanTab.setSelected(true);
                    mSetupTab.setSelected(false);
                    break;

                case TAB_INDEX_SETUP:
                    MobclickAgent.onEvent(MainMenuActivity.this, "misc_display");
                    mKanKanTab.setSelected(false);
                    mSetupTab.setSelected(true);
                    break;
            }
        }
    }

    private View.OnClickListener mOnTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Any clicked view other than the kankan tab counts as the setup tab. Tapping the
            // kankan tab while its page is already showing reloads that fragment before setting
            // the same page again.
            int tabIndex = 0;
            if (view == mKanKanTab) {
                tabIndex = TAB_INDEX_KANKAN;
            } else {
                tabIndex = TAB_INDEX_SETUP;
            }

            if (tabIndex == TAB_INDEX_KANKAN) {
                if (mFragmentContainer.getCurrentItem() == TAB_INDEX_KANKAN) {
                    mKanKanFragment.reloadCurrentFragment();
                }
            }
            mFragmentContainer.setCurrentItem(tabIndex);
        }
    };

    // Created on the main thread together with the activity, so messages sent from the worker
    // threads are handled there. Messages 30004 and 30005 re-queue themselves in their handlers,
    // forming two 30-second polls that onPause stops.
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // new content counts fetched
                case 30003:
                    int count = msg.arg1;
                    ArrayList<YmkkChannelData> ymkkChannelDatas = (ArrayList<YmkkChannelData>) msg.obj;
                    setYmkkCount(count, ymkkChannelDatas);
                    break;

                // periodic poll for new content counts
                case 30004:
                    getYmkkCount();
                    break;
                // periodic poll for the setup tab red tip
                case 30005:
                    getSetupRedTipState();
                    break;
            }
        }
    };


    private void handleSchemeIntent(Intent intent) {
        String scheme = intent.getScheme();
        if (TextUtils.isEmpty(scheme) || !scheme.startsWith("adding"))
            return;
        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString))
            return;
        if (dataString.startsWith("adding://adco/mediaOpen")) {
            /**
             *打开媒体列表
             */
            String mediaIdString = dataString.substring(dataString.indexOf("mediaId=") + 8).split("&")[0];
            if (dataString.contains("mediaId=") && !TextUtils.isEmpty(mediaIdString)) {
                long mediaId;
                try {
                    mediaId = Long.valueOf(mediaIdString);
                } catch (NumberFormatException e) {
                    return;
                }
                // A media link opens the article list for that media id.
                Intent intent2 = new Intent(MainMenuActivity.this, SubscribeChannelArticleListActivity.class);
                intent2.putExtra("mediaId", mediaId);
                startActivity(intent2);
            }
        } else if (dataString.startsWith("adding://adco/content?contentId")) {
            /**
             *  文章
             */
            String contentIdString = dataString.substring(dataString.indexOf("contentId=") + 10).split("&")[0];
            if (!TextUtils.isEmpty(contentIdString)) {
                long contentId;
                try {
                    contentId = Long.valueOf(contentIdString);
                } catch (NumberFormatException e) {
                    return;
                }
                // A content link opens the article view for that content id.
                openContent(contentId);
            }
        }
    }

    private void openContent(long contentId) {
        Intent articlIntent = new Intent(MainMenuActivity.this, YmkkArticalActivity.class);
        articlIntent.putExtra("artical_content_id", contentId);
        startActivity(articlIntent);
    }

    // Runs the popup lookup as an AsyncTask, whose onPostExecute runs on the main thread and can
    // start an activity. A non-empty URL is stored as the last popup URL and then loaded in a web
    // view activity. An empty result shows nothing.
    private void checkNotificationPopup(final boolean isNewUser) {
        GetPopUpNotificationUrlAsyncTask getPopupTask = new GetPopUpNotificationUrlAsyncTask(MainMenuActivity.this, isNewUser) {
            protected void onPostExecute(String popupNotificationUrl) {
                super.onPostExecute(popupNotificationUrl);

                if (TextUtils.isEmpty(popupNotificationUrl))
                    return;
                UiConfig.setLastPopupNotificationUrl(popupNotificationUrl);
                Intent intent = new Intent(MainMenuActivity.this, PopUpWebViewActivity.class);
                intent.putExtra("load_url", popupNotificationUrl);
                MainMenuActivity.this.startActivity(intent);
            }
        };
        getPopupTask.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
        // Unregistered here and registered in onResume, so the update offer is only delivered
        // while this screen is in front. Removing 30004 and 30005 stops both polls.
        unregisterReceiver(mNewVersionReceiver);
        handler.removeMessages(30004);
        handler.removeMessages(30005);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
        registerReceiver(mNewVersionReceiver, new IntentFilter(BackGroundService.ACTION_NEW_VERSION_FOUND));
        // An offer found while this screen was not listening stays in the static field. It is
        // delivered now by calling the receiver directly, which also clears the field.
        if (BackGroundService.sNewVersionFound != null) { // found before this screen showed
            mNewVersionReceiver.onReceive(this, BackGroundService.sNewVersionFound);
        }
        // Both polls first fire 30 seconds after each resume.
        postGetYmkkCount();
        postSetupGetRedTipState();
        // Logs the display event for the page shown on resume; any index other than the two tabs
        // logs tool_display.
        int curr = mFragmentContainer.getCurrentItem();
        switch (curr) {
            case TAB_INDEX_KANKAN:
                MobclickAgent.onEvent(this, "adco_display");
                break;

            case TAB_INDEX_SETUP:
                MobclickAgent.onEvent(this, "misc_display");
                break;
            default:
                MobclickAgent.onEvent(this, "tool_display");
        }
    }

}
