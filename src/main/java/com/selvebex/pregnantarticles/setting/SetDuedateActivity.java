/*
 * Lets the user pick an expected due date on a Picker_DueDate wheel and stores it in UserConfig's
 * user data as a yyyy-MM-dd string. The action of the launching Intent selects one of two modes.
 * In first-time setup, the Next row saves the date and moves on to LoginSetupActivity. In later
 * editing, the picker's confirm button saves, switches the pregnant type to 1 if needed and closes
 * the setting screens. setduedate_value_tv holds the date with dots between year, month and day;
 * the picker's listener writes to it and both save paths read it, turning the dots back into
 * dashes.
 */
package com.selvebex.pregnantarticles.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.Picker_DueDate;
import com.selvebex.pregnantarticles.views.Picker_DueDate.OnTimeChangeListener;
import com.selvebex.pregnantarticles.views.TitleView;

public class SetDuedateActivity extends BaseSetUpActivity implements OnClickListener {

    /**
     * The date wheel shared by both save paths; its change listener keeps setduedate_value_tv in
     * step with every new pick.
     */
    private Picker_DueDate setting_duedate_picker;
    private TitleView mTitleView;
    private TextView setduedate_value_tv, setduedate_next_tv;
    private RelativeLayout setduedate_menstruation_rl, setduedate_next_rl;
    /**
     * Replaced in initIntent by the launching Intent's action, then compared with the first-setup
     * action string by the confirm button and by both row clicks to decide which mode applies.
     */
    private String action = "";// 上一个页面具体是什么按钮点过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_duedate);
        initBroadcast();
        // initViews must run before initIntent, because initIntent writes to setduedate_next_tv,
        // setduedate_next_rl and the picker, which are only looked up in initViews.
        initViews();
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        action = intent.getAction();
        // 如果是非第一次从别的页面进入
        if (!action.equals("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE")) {
            setduedate_next_tv.setText(getString(R.string.confirm));
            setduedate_next_rl.setVisibility(View.GONE);

            // The picker is preset from the stored due date and slid in; the label then shows the
            // stored date with dashes turned into dots, or, if nothing is stored yet, the picker's
            // own current value.
            setting_duedate_picker.setTimeString(UserConfig.getUserData()
                    .getDuedateString());

            Animation mShowAction = AnimationUtils.loadAnimation(this,
                    R.anim.activity_translate_in);
            setting_duedate_picker.setAnimation(mShowAction);
            setting_duedate_picker.setVisibility(View.VISIBLE);

            // 如果dd数据库的字符串是null，就set一个默认时间
            if (TextUtils.isEmpty(UserConfig.getUserData().getDuedateString()))
                setduedate_value_tv.setText(setting_duedate_picker
                        .getTimeString());
            else
                setduedate_value_tv.setText(UserConfig.getUserData()
                        .getDuedateString().replaceAll("-", "."));
        }

    }

    private void initViews() {
        setting_duedate_picker = (Picker_DueDate) findViewById(R.id.setting_duedate_picker);
        setting_duedate_picker.setTitle(getResources().getString(
                R.string.setting_duedate_title_tv));
        setting_duedate_picker
                .setOnTimeChangeListener(new OnTimeChangeListener() {

                    @Override
                    public void onTimeChange(Picker_DueDate picker, int year,
                            int month, int day) {
                        // Month and day are zero-padded to two digits, so month 3 and day 7 give a
                        // label of the form year.03.07; both save paths rely on this dotted form
                        // and swap the dots for dashes to get yyyy-MM-dd.
                        setduedate_value_tv.setText(new StringBuilder()
                                .append(year)
                                .append(".")
                                .append(String.format("%02d", month))
                                .append(".")
                                .append(String.format("%02d",
                                        day)));
                    }
                });
        // 确认picker，设置为隐藏
        setting_duedate_picker.findViewById(R.id.confirm_ib).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 隐藏
                        Animation mHiddenAction = AnimationUtils
                                .loadAnimation(SetDuedateActivity.this,
                                        R.anim.activity_translate_out);
                        // The picker is hidden on every confirm, but data is saved only in edit
                        // mode; during first setup the label alone keeps the pick until the Next
                        // row is tapped.
                        setting_duedate_picker.setAnimation(mHiddenAction);
                        setting_duedate_picker.setVisibility(View.GONE);

                        // 保存数据
                        if (!action
                                .equals("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE")) {
                            String timeString = setduedate_value_tv.getText()
                                    .toString();
                            // An empty label means nothing was picked, so a toast is shown and the
                            // screen stays open.
                            if (!TextUtils.isEmpty(timeString)) {
                                timeString = timeString.replace(".", "-");
                                UserConfig.getUserData().setDuedateString(
                                        timeString);
                                // Saving a due date sets the pregnant type to 1; if it held
                                // another value, the main menu is started in a fresh task with the
                                // old task cleared.
                                if (UiConfig.getPregnantType() != 1) {
                                    Intent intent = new Intent(
                                            SetDuedateActivity.this,
                                            MainMenuActivity.class);
                                    UiConfig.setPregnantType(1);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                // ACTION_FINISHE is broadcast before this screen finishes;
                                // SetMenstruationActivity sends the same action on its own save,
                                // and both screens call initBroadcast in onCreate.
                                sendBroadcast(new Intent(
                                        "com.selvebex.pregnantarticles.setting.ACTION_FINISHE"));
                                finish();
                            } else {
                                ToastUtils
                                        .showMyToastCenter(
                                                SetDuedateActivity.this,
                                                getString(R.string.settingduedate_error1));
                            }

                        }

                    }
                });
        mTitleView = (TitleView) findViewById(R.id.info_title);
        mTitleView.updateUI(
                Color.parseColor("#4d4587"),
                getResources().getColor(R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.GONE);
        mTitleView.setTitle(getResources().getString(R.string.duedate_set));
        mTitleView.updateLeftButton(R.drawable.setting_back_btn,
                mOnTitleBackButtonClick);
        setduedate_value_tv = (TextView) findViewById(R.id.setduedate_value_tv);
        setduedate_value_tv.setOnClickListener(this);

        setduedate_next_tv = (TextView) findViewById(R.id.setduedate_next_tv);

        setduedate_menstruation_rl = (RelativeLayout) findViewById(R.id.setduedate_menstruation_rl);
        setduedate_menstruation_rl.setOnClickListener(this);

        setduedate_next_rl = (RelativeLayout) findViewById(R.id.setduedate_next_rl);
        setduedate_next_rl.setOnClickListener(this);

    }

    /**
     * The title bar's back button behaves exactly like the system back key.
     */
    private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {

        @Override
        public void onClick(View v) {

            onBackPressed();

        }
    };

    /**
     * 由月经期推算预产期
     */
    private String menstruation2duedate(String string) {
        long timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd",
                string);

        String dueString = CommonUtil.LongTime2StringTime(
                "yyyy-MM-dd", timeL + CommonUtil.duedateTimeInMillis);
        return dueString;
    }

    @Override
    public void onDestroy() {
        // User data changed through setDuedateString on any save path is handed to
        // UserConfig.updateUserDataBase with the application context before the activity is torn
        // down.
        UserConfig.updateUserDataBase(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setduedate_menstruation_rl:// 月经期
            // 隐藏
            if (setting_duedate_picker.getVisibility() == View.VISIBLE) {
                Animation mHiddenAction = AnimationUtils.loadAnimation(this,
                        R.anim.activity_translate_out);
                setting_duedate_picker.setAnimation(mHiddenAction);
                setting_duedate_picker.setVisibility(View.GONE);
            }
            // An open picker is hidden first; the menstruation screen is then opened with the
            // first-setup or the normal action, matching this screen's own mode, so it saves
            // through the same kind of path.
            Intent intent = new Intent(this, SetMenstruationActivity.class);
            if (action.equals("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE")) {
                intent.setAction("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE");
            } else {
                intent.setAction("com.selvebex.pregnantarticles.ACTION_NORMAL_SETTINGDUEDATE");
            }
            startActivity(intent);
            break;
        case R.id.setduedate_value_tv:// 显示或隐藏picker
            // Tapping the date label toggles the picker; when it opens, the label is synced to the
            // picker's current value with dashes turned into dots.
            if (setting_duedate_picker.getVisibility() == View.VISIBLE) {
                Animation mHiddenAction = AnimationUtils.loadAnimation(this,
                        R.anim.activity_translate_out);
                setting_duedate_picker.setAnimation(mHiddenAction);
                setting_duedate_picker.setVisibility(View.GONE);
            } else {
                Animation mShowAction = AnimationUtils.loadAnimation(this,
                        R.anim.activity_translate_in);
                setting_duedate_picker.setAnimation(mShowAction);
                setting_duedate_picker.setVisibility(View.VISIBLE);
                setduedate_value_tv.setText(setting_duedate_picker
                        .getTimeString().replaceAll("-", "."));
            }

            break;
        case R.id.setduedate_next_rl:// 取内存中value, 格式化出来
            String timeString = setduedate_value_tv.getText().toString();
            // An empty label means no date has been chosen yet, so the tap toggles the picker
            // exactly as a tap on the label would, instead of saving.
            if (TextUtils.isEmpty(timeString)) {
                // 隐藏
                if (setting_duedate_picker.getVisibility() == View.VISIBLE) {
                    Animation mHiddenAction = AnimationUtils.loadAnimation(this,
                            R.anim.activity_translate_out);
                    setting_duedate_picker.setAnimation(mHiddenAction);
                    setting_duedate_picker.setVisibility(View.GONE);
                } else {
                    Animation mShowAction = AnimationUtils.loadAnimation(this,
                            R.anim.activity_translate_in);
                    setting_duedate_picker.setAnimation(mShowAction);
                    setting_duedate_picker.setVisibility(View.VISIBLE);
                    setduedate_value_tv.setText(setting_duedate_picker
                            .getTimeString().replaceAll("-", "."));
                }
            } else {
                // The label is converted back to yyyy-MM-dd, the pregnant type is set to 1 and the
                // due date is stored. initIntent hides this row in edit mode, so the hand-off to
                // LoginSetupActivity in login-only mode and the finish below belong to the
                // first-setup flow.
                timeString = timeString.replace(".", "-");
                if (UiConfig.getPregnantType() != 1) {
                    UiConfig.setPregnantType(1);
                }
                UserConfig.getUserData().setDuedateString(timeString);
                if (action.equals("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE")) {
                    startActivity(new Intent(this, LoginSetupActivity.class)
                            .setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_LOGIN_ONLY"));
                    finish();
                }
            }

            break;
        }
    }

}
