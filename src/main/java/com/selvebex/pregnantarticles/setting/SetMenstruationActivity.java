/*
 * Lets the user pick the start date of the last menstrual period and stores the due date derived
 * from it in UserConfig's user data. The label holds the picked period date with dots; each save
 * turns it into yyyy-MM-dd and adds CommonUtil.duedateTimeInMillis. Edit mode subtracts that same
 * offset from the stored due date to preset the picker. As on the due-date screen, the launching
 * Intent's action selects first-setup mode, saved through the Next row and followed by
 * LoginSetupActivity, or edit mode, saved through the picker's confirm button. Tapping the
 * menstruation row just closes this screen.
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

public class SetMenstruationActivity extends BaseSetUpActivity implements OnClickListener {

    private Picker_DueDate setting_duedate_picker;
    private

    TitleView mTitleView;
    private TextView setduedate_value_tv, setduedate_next_tv;
    private RelativeLayout setduedate_menstruation_rl, setduedate_next_rl;
    /**
     * The launching Intent's action; SetDuedateActivity forwards either the first-setup or the
     * normal action, and only equality with the first-setup string is tested.
     */
    private String action = "";// 记录是从主页哪个按钮点过来的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_menstruation);
        initBroadcast();
        initViews();
        // initIntent runs after initViews because it writes to the views that initViews looks up.
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        action = intent.getAction();
        // 如果是非第一次从别的页面进入
        if (!action.equals("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE")) {
            setduedate_next_tv.setText(getString(R.string.confirm));
            setduedate_next_rl.setVisibility(View.GONE);

            // The picker is first given the stored due date and then, when one exists, the period
            // date computed back from it, which is what this screen edits. The label is not filled
            // here; it gets a value when the picker changes or is opened.
            setting_duedate_picker.setTimeString(UserConfig.getUserData()
                    .getDuedateString());
            String dueString = UserConfig.getUserData().getDuedateString();
            if (!TextUtils.isEmpty(dueString)) {
                setting_duedate_picker
                        .setTimeString(duedate2menstruation(dueString));
            }
        }

    }

    private void initViews() {
        setting_duedate_picker = (Picker_DueDate) findViewById(R.id.setting_duedate_picker);
        setting_duedate_picker.setTitle(getResources().getString(
                R.string.setting_menstruation_title_tv));


        setting_duedate_picker
                .setOnTimeChangeListener(new OnTimeChangeListener() {

                    @Override
                    public void onTimeChange(Picker_DueDate picker, int year,
                            int month, int day) {
                        // Same dotted, zero-padded form as on the due-date screen: month 3 and day
                        // 7 give year.03.07.
                        setduedate_value_tv.setText(new StringBuilder()
                                .append(year)
                                .append(".")
                                .append(String.format("%02d", month))
                                        .append(".")
                                        .append(String.format("%02d", day)));
                    }
                });
        // 确认picker，设置为隐藏
        setting_duedate_picker.findViewById(R.id.confirm_ib).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // 隐藏
                        Animation mHiddenAction = AnimationUtils
                                .loadAnimation(SetMenstruationActivity.this,
                                        R.anim.activity_translate_out);
                        setting_duedate_picker.setAnimation(mHiddenAction);
                        // The picker is hidden on each confirm; saving happens only outside first
                        // setup.
                        setting_duedate_picker.setVisibility(View.GONE);
                        // 保存数据
                        if (!action
                                .equals("com.selvebex.pregnantarticles.ACTION_FIRST_SETTINGDUEDATE")) {
                            String timeString = setduedate_value_tv.getText()
                                    .toString();
                            if (!TextUtils.isEmpty(timeString)) {
                                // The label holds the period date, so it is converted to
                                // yyyy-MM-dd and shifted forward by the due-date offset before
                                // being stored as the due date.
                                timeString = timeString.replace(".", "-");
                                String dueString = menstruation2duedate(timeString);
                                UserConfig.getUserData().setDuedateString(
                                        dueString);
                                {
                                    // As on the due-date screen, changing the pregnant type to 1
                                    // restarts the main menu in a fresh task; ACTION_FINISHE is
                                    // then broadcast and this screen closes.
                                    if (UiConfig.getPregnantType() != 1) {
                                        Intent intent = new Intent(
                                                SetMenstruationActivity.this,
                                                MainMenuActivity.class);
                                        UiConfig.setPregnantType(1);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                    }
                                    sendBroadcast(new Intent(
                                            "com.selvebex.pregnantarticles.setting.ACTION_FINISHE"));
                                    finish();
                                }
                            } else {
                                // An empty label means nothing was picked; the toast uses a
                                // different message from the due-date screen, and the screen stays
                                // open.
                                ToastUtils
                                        .showMyToastCenter(
                                                SetMenstruationActivity.this,
                                                getString(R.string.settingduedate_error2));
                            }
                        }
                    }
                });
        mTitleView = (TitleView) findViewById(R.id.info_title);
        mTitleView.updateUI(
                Color.parseColor("#4d4587"),
                getResources().getColor(R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.GONE);
        mTitleView.setTitle(getResources().getString(R.string.menstruation_set));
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

    // 由月经期推算预产期
    private String menstruation2duedate(String string) {
        // The yyyy-MM-dd string is parsed to milliseconds, CommonUtil.duedateTimeInMillis is added
        // and the result is formatted back in the same pattern; duedate2menstruation subtracts the
        // same offset, so on the millisecond value the two undo each other.
        long timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", string);

        String dueString = CommonUtil.LongTime2StringTime(
                "yyyy-MM-dd", timeL + CommonUtil.duedateTimeInMillis);

        return dueString;
    }

    // 由预产期推算月经期
    private String duedate2menstruation(String string) {
        // Inverse of menstruation2duedate: a stored due date becomes that date minus the offset,
        // which initIntent uses to preset the picker.
        long timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", string);

        String dueString = CommonUtil.LongTime2StringTime(
                "yyyy-MM-dd", timeL - CommonUtil.duedateTimeInMillis);

        return dueString;
    }

    @Override
    public void onDestroy() {
        // Due dates stored on either save path are handed to UserConfig.updateUserDataBase with
        // the application context before teardown.
        UserConfig.updateUserDataBase(getApplicationContext());
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.setduedate_menstruation_rl:// 和duedate切换
            // No picker handling here: finish() simply returns to the screen underneath, which is
            // the due-date screen when that screen started this one.
            finish();
            break;
        case R.id.setduedate_value_tv:// 显示或隐藏picker
            // Tapping the label toggles the picker; on opening, the label is synced to the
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
        case R.id.setduedate_next_rl:
            String timeString = setduedate_value_tv.getText().toString();
            // An empty label means nothing has been picked, so the tap toggles the picker instead
            // of saving.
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
                // Converted like the confirm path: dots become dashes, then the date is shifted
                // forward into a due date before storing. In first setup the flow then moves on to
                // LoginSetupActivity in login-only mode.
                timeString = timeString.replace(".", "-");
                String dueString = menstruation2duedate(timeString);
                if (UiConfig.getPregnantType() != 1) {
                    UiConfig.setPregnantType(1);
                }
                UserConfig.getUserData().setDuedateString(dueString);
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
