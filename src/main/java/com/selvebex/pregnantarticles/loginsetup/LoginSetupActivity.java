/*
 * Hosts a two-page pager, with a login fragment at index 0 and a setup fragment at index 1. The
 * launching intent's action picks the starting page, title and button visibility. The action
 * string is read once in initIntent and then steers back handling, the skip callback, page-change
 * handling and where to go after saving. Selecting page 1 installs the title's done button, which
 * the setup fragment enables or disables through a callback. Pressing done runs SaveDataAsyncTask:
 * the setup fragment saves its data off the main thread behind a progress dialog, then the
 * activity opens the main menu where the action calls for it and finishes.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.CustomViewPager;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LoginSetupActivity extends FragmentActivity {

    /**
     * An intent with none of these four actions gets no page or title change in initIntent. Later
     * equals checks match none of the branches, so it falls through to the default handling.
     */
    public static final String ACTION_LOGIN_ONLY = "com.selvebex.pregnantarticles" + ".loginsetup.ACTION_LOGIN_ONLY"; // 仅登录界面
    public static final String ACTION_SETUP_ONLY = "com.selvebex.pregnantarticles" + ".loginsetup.ACTION_SETUP_ONLY"; // 仅设置界面
    public static final String ACTION_SETUP_ONLY_WITH_UPGRADE = "com.selvebex.pregnantarticles" + ".loginsetup.ACTION_SETUP_ONLY_WITH_UPGRADE"; // 仅设置界面升级
    public static final String ACTION_SETUP_WITH_LOGIN = "com.selvebex.pregnantarticles" + ".loginsetup.ACTION_SETUP_WITH_LOGIN"; // 从登录到设置
    private CustomViewPager mFragmentContainer;
    private TitleView mTitleView;
    private WechartLoginFragment wechartLoginFragment;
    private PaStatusSetupFragment paStatusSetupFragment;
    private ProgressDialog mProgressDialog;
    private String action;
    private SaveDataAsyncTask saveDataAsyncTask;

    /**
     * A fragment's index in this list is its page number. The adapter reads the list for count and
     * items, so both fragments are added before setAdapter is called.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_setup_activity);

        initView();
        initIntent();
    }

    private void initView() {
        mFragmentContainer = (CustomViewPager) findViewById(R.id.fragment_contenter);
        mFragmentContainer.setScrollable(false);

        mTitleView = (TitleView) findViewById(R.id.title_view);
        mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);

        wechartLoginFragment = new WechartLoginFragment();
        wechartLoginFragment.setOnSkipClickListener(OnSkipClickListener);
        paStatusSetupFragment = new PaStatusSetupFragment();
        // The setup fragment reports through this callback whether the done button may be pressed.
        paStatusSetupFragment.setOnRightButtonEnableChanged(onRightButtonEnableChanged);

        mFragmentList.add(wechartLoginFragment);
        mFragmentList.add(paStatusSetupFragment);

        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        mFragmentContainer.setAdapter(myFragmentPagerAdapter);
        mFragmentContainer.setOnPageChangeListener(mPageListener);
    }

    private void initIntent() {
        Intent intent = getIntent();
        action = intent.getAction();
        // A null or empty action is stored as "", so the many action.equals calls later cannot
        // throw.
        if (TextUtils.isEmpty(action)) {
            action = "";
        } else {
            if (action.equals(ACTION_LOGIN_ONLY)) {
                mFragmentContainer.setCurrentItem(0);
                mTitleView.setTitle(getString(R.string.login_title_default));
                if (wechartLoginFragment != null) {
                    // Login-only mode offers no skip button, so the user has to log in.
                    wechartLoginFragment.setSkipButtonVisibility(View.GONE);
                }
            } else if (action.equals(ACTION_SETUP_ONLY) || action.equals(ACTION_SETUP_ONLY_WITH_UPGRADE)) {
                mTitleView.setTitle(getString(R.string.settings_pregnant_type_tv));
                mFragmentContainer.setCurrentItem(1);
            } else if (action.equals(ACTION_SETUP_WITH_LOGIN)) {
                mTitleView.setTitle(getString(R.string.login_title_default));
                mFragmentContainer.setCurrentItem(0);
                // In the login-then-setup flow, page 0 hides both title buttons. The user leaves
                // the page by logging in or through the fragment's skip callback.
                mTitleView.setLeftButtonVisibility(View.GONE);
                mTitleView.setRightButtonVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In the login-then-setup flow, back on page 1 returns to the login page instead of
        // leaving. When this activity is the task's root, back only shows a toast, so the
        // first-run user must finish setup or skip.
        if (action.equals(ACTION_SETUP_WITH_LOGIN) && mFragmentContainer.getCurrentItem() == 1) {
            mFragmentContainer.setCurrentItem(0);
        } else {
            if (isTaskRoot()) {
                ToastUtils.showMyToastCenter(LoginSetupActivity.this, "请先完成设置,如不想登录请点跳过");
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog belongs to this activity's window, so it is dismissed here if the
        // save task left it showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    private ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int tabIndex) {
            switch (tabIndex) {
                case 0:
                    // 回到登录界面
                    if (action.equals(ACTION_LOGIN_ONLY)) {
                        if (wechartLoginFragment != null) {
                            wechartLoginFragment.setSkipButtonVisibility(View.GONE);
                        }
                    } else if (action.equals(ACTION_SETUP_ONLY)) {

                    } else if (action.equals(ACTION_SETUP_WITH_LOGIN)) {
                        mTitleView.setLeftButtonVisibility(View.GONE);
                        mTitleView.setRightButtonVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Whatever the action, page 1 shows both title buttons and rebinds the right
                    // one as the done button that starts the save.
                    mTitleView.setLeftButtonVisibility(View.VISIBLE);
                    mTitleView.setRightButtonVisibility(View.VISIBLE);
                    mTitleView.updateRightButton(getResources().getString(R.string.cjrl_done), mOnTitleSetUpDoneButtonClick);
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private PaStatusSetupFragment.OnRightButtonEnableChangedListener onRightButtonEnableChanged = new PaStatusSetupFragment.OnRightButtonEnableChangedListener() {
        @Override
        public void onRightButtonEnableChanged(boolean enable) {
            // The fragment's enable flag goes straight to the title's right button, the done
            // button on page 1.
            mTitleView.setRightButtonEnabled(enable);
        }
    };

    // 跳过
    private WechartLoginFragment.OnSkipClickListener OnSkipClickListener = new WechartLoginFragment.OnSkipClickListener() {

        @Override
        public void onOnSkipClick() {
            // In login-only mode, skip starts the main menu as a fresh task and clears the current
            // one. In the login-then-setup flow it moves to the setup page, and other actions do
            // nothing.
            if (action.equals(ACTION_LOGIN_ONLY)) {
                startActivity(new Intent(LoginSetupActivity.this, MainMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else if (action.equals(ACTION_SETUP_WITH_LOGIN)) {
                mFragmentContainer.setCurrentItem(1);
            }
        }
    };

    // 返回
    private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Applies the same rules as onBackPressed, but finishes the activity directly instead
            // of deferring to the default back handling.
            if (action.equals(ACTION_SETUP_WITH_LOGIN) && mFragmentContainer.getCurrentItem() == 1) {
                mFragmentContainer.setCurrentItem(0);
            } else {
                if (isTaskRoot()) {
                    ToastUtils.showMyToastCenter(LoginSetupActivity.this, "请先完成设置,如不想登录请点跳过");
                } else {
                    finish();
                }
            }
        }
    };

    // 完成设置
    private View.OnClickListener mOnTitleSetUpDoneButtonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A save still running is cancelled with interruption before a new one starts. The
            // cancelled task then skips onPostExecute, so only the newest save navigates.
            if (saveDataAsyncTask != null && (saveDataAsyncTask.getStatus() == AsyncTask.Status.RUNNING)) {
                saveDataAsyncTask.cancel(true);
                saveDataAsyncTask = null;
            }
            saveDataAsyncTask = new SaveDataAsyncTask();
            saveDataAsyncTask.execute();
        }
    };

    private class SaveDataAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Set only for the two setup-only actions, which are also the only ones that read it in
         * onPostExecute. For other actions it stays 0 unused.
         */
        private int lastMode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (action.equals(ACTION_SETUP_ONLY) || action.equals(ACTION_SETUP_ONLY_WITH_UPGRADE)) {
                // The mode is captured before saving, so onPostExecute can detect whether the save
                // changed it.
                lastMode = UserConfig.getUserData().getMode();
            }
            // The dialog is created on the first save and reused on later saves.
            if (mProgressDialog != null) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            } else {
                mProgressDialog = ProgressDialog.show(LoginSetupActivity.this, null, "正在加载...");
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (paStatusSetupFragment != null) {
                // saveData runs on the background thread, not the main thread.
                paStatusSetupFragment.saveData();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (mProgressDialog != null) {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
            // Setup-only: if the saved mode differs from lastMode (say 1 becomes 2), the main menu
            // restarts as a new cleared task. If the mode is unchanged, nothing is started and
            // finish returns to the previous screen.
            if (action.equals(ACTION_SETUP_ONLY)) {
                if (lastMode != UserConfig.getUserData().getMode()) {
                    startActivity(new Intent(LoginSetupActivity.this, MainMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            } else if (action.equals(ACTION_SETUP_ONLY_WITH_UPGRADE)) {
                // With upgrade, a changed mode restarts the main menu in a cleared task. An
                // unchanged mode still opens the main menu, but on top of the existing task.
                if (lastMode != UserConfig.getUserData().getMode()) {
                    startActivity(new Intent(LoginSetupActivity.this, MainMenuActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    Intent intent=  new Intent(LoginSetupActivity.this, MainMenuActivity.class);
                    LoginSetupActivity.this.startActivity(intent);
                }
            } else {
                // The login-then-setup flow, login-only, "" and unknown actions all open the main
                // menu normally.
                Intent intent = new Intent(LoginSetupActivity.this, MainMenuActivity.class);
                startActivity(intent);
            }
            // Whatever path was taken above, the activity closes once saving completes.
            LoginSetupActivity.this.finish();
        }
    }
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
            // The pager may hand back a fragment it already holds instead of calling getItem, so
            // the list object and the shown one can differ after recreation.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            return fragment;
        }

        @Override
        public Fragment getItem(int tabIndex) {
            return mFragmentList.get(tabIndex);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the fragment's index in mFragmentList, so paStatusSetupFragment maps to 1. A
            // fragment not in the list gets POSITION_NONE, which tells the pager to drop it on the
            // next notifyDataSetChanged.
            Fragment fragment = (Fragment) object;
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (fragment == mFragmentList.get(i)) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
    }

}
