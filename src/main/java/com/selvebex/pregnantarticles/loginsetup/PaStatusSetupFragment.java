/*
 * Lets the user pick a status (type 1 or type 2) and fill in the details that status needs: a due
 * date for type 1, and a baby gender and birthday for type 2. The chosen values live in this
 * fragment's fields. setValue fills them from UserConfig.getUserData(), the pickers change them,
 * and saveData writes them back. The pickers sit in one overlay that slides in when a row is
 * tapped and slides out on confirm or when the empty area is tapped. After each load and each
 * close, checkIsFinish reports through the registered listener whether the required values are
 * set, so the listener must be registered before onResume to receive the first report.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.Picker_BirthDay;
import com.selvebex.pregnantarticles.views.Picker_DueDate;
import com.selvebex.pregnantarticles.views.Picker_Gender;
import com.selvebex.pregnantarticles.views.Picker_PrType_Text;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class PaStatusSetupFragment extends Fragment {
    private View mRootView;
    /**
     * Read from resources on every onCreateView call and applied to each label once it shows a
     * real value rather than a hint.
     */
    private int textcolor;
    private RelativeLayout pa_picker_rl;
    private Picker_PrType_Text pr_status_picker;
    private TextView pr_status_tv;
    private LinearLayout pr_mother_ly;
    private Picker_Gender pr_babygender_picker;
    private Picker_BirthDay pr_babybirthday_picker;
    private TextView pr_babybirthday_tv;
    private TextView pr_babygender_tv;
    private LinearLayout pr_mother2b_ly;
    private Picker_DueDate pr_duedate_picker;
    private TextView pr_duedate_tv;
    /**
     * Status type: -1 means nothing has been loaded or picked, and 0 is treated the same way. 1
     * and 2 each open their own detail block.
     */
    private int mPrType = -1;
    /**
     * Baby gender: 1 and 2 have labels, while -1 and 0 count as unset in checkIsFinish.
     */
    private int mGender = -1;
    /**
     * Stored with dashes as "yyyy-MM-dd". An empty string means unset, and both checkIsFinish and
     * the picker seeding test for that.
     */
    private String babyBirthdayString = "";
    private String dueDateString = "";
    private boolean mValueLoaded = false;
    /**
     * Account id captured at the last setValue. onResume compares it with the current one to
     * decide whether to reload.
     */
    private long mLoadedAddingId;

    private OnRightButtonEnableChangedListener mListener;

    /**
     * Inflates the layout for this fragment and wires up the pickers.
     *
     * @param inflater           the inflater to inflate the view from xml
     * @param container          the container for the fragment
     * @param savedInstanceState the saved status bundle
     * @return the root view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        textcolor = getResources().getColor(R.color.generic_title_text_color);
        // The inflated view is cached, so the pickers and listeners are wired only once, and later
        // calls return the same view with its edits. onDestroy detaches it from its old parent so
        // it can be added again.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.pastatus_setup_fragment, container, false);
            mRootView.findViewById(R.id.pa_status_rl).setOnClickListener(listener);
            pr_status_tv = (TextView) mRootView.findViewById(R.id.pr_status_tv);
            pr_mother_ly = (LinearLayout) mRootView.findViewById(R.id.pr_mother_ly);
            mRootView.findViewById(R.id.pr_babybirthday_rl).setOnClickListener(listener);
            mRootView.findViewById(R.id.pr_babygender_rl).setOnClickListener(listener);
            pr_babybirthday_tv = (TextView) mRootView.findViewById(R.id.pr_babybirthday_tv);
            pr_babygender_tv = (TextView) mRootView.findViewById(R.id.pr_babygender_tv);

            pr_mother2b_ly = (LinearLayout) mRootView.findViewById(R.id.pr_mother2b_ly);
            mRootView.findViewById(R.id.pr_duedate_rl).setOnClickListener(listener);
            pr_duedate_tv = (TextView) mRootView.findViewById(R.id.pr_duedate_tv);
            mRootView.findViewById(R.id.duedate_helper_tv).setOnClickListener(listener);

            pa_picker_rl = (RelativeLayout) mRootView.findViewById(R.id.pa_picker_rl);
            mRootView.findViewById(R.id.pr_picker_empty_view).setOnClickListener(listener);
            pr_status_picker = (Picker_PrType_Text) mRootView.findViewById(R.id.pr_status_picker);
            pr_status_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked type is stored even when it is neither 1 nor 2. In that case the
                    // label and blocks stay as they were, and checkIsFinish sends no report for
                    // it.
                    mPrType = pr_status_picker.getType();
                    switch (mPrType) {
                        case 2:
                            pr_status_tv.setText(getString(R.string.settings_prt_mother));
                            pr_status_tv.setTextColor(textcolor);
                            pr_mother_ly.setVisibility(View.VISIBLE);
                            pr_mother2b_ly.setVisibility(View.GONE);
                            break;
                        case 1:
                            pr_status_tv.setText(getString(R.string.settings_prt_mother2b));
                            pr_status_tv.setTextColor(textcolor);
                            pr_mother_ly.setVisibility(View.GONE);
                            pr_mother2b_ly.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                    // The required fields change with the status, so the close path runs
                    // checkIsFinish to re-evaluate the button.
                    dismissPicker();
                }
            });

            pr_babygender_picker = (Picker_Gender) mRootView.findViewById(R.id.pr_babygender_picker);
            pr_babygender_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Values other than 1 and 2 are stored but leave the label unchanged.
                    mGender = pr_babygender_picker.getGender();
                    switch (mGender) {
                        case 1:
                            pr_babygender_tv.setText(getString(R.string.setting_birthday_boy_tv));
                            pr_babygender_tv.setTextColor(textcolor);
                            break;
                        case 2:
                            pr_babygender_tv.setText(getString(R.string.setting_birthday_girl_tv));
                            pr_babygender_tv.setTextColor(textcolor);
                            break;
                        default:
                            break;
                    }
                    dismissPicker();
                }
            });
            pr_babybirthday_picker = (Picker_BirthDay) mRootView.findViewById(R.id.pr_babybirthday_picker);
            pr_babybirthday_picker.setTitle(getResources().getString(R.string.setting_birthday_title_tv));
            pr_babybirthday_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tbabyBirthday = pr_babybirthday_picker.getTimeString();
                    // The birthday is accepted only when CommonUtil.isLagerThanToday returns
                    // false. Otherwise a toast is shown and the picker stays open, so the user can
                    // correct the date.
                    if (!CommonUtil.isLagerThanToday(tbabyBirthday)) {
                        babyBirthdayString = pr_babybirthday_picker.getTimeString();
                        // The label shows dots while the field keeps dashes, for example
                        // "2015-03-02" is shown as "2015.03.02".
                        pr_babybirthday_tv.setText(babyBirthdayString.replace("-", "."));
                        pr_babybirthday_tv.setTextColor(textcolor);
                        dismissPicker();
                    } else {
                        ToastUtils.showMyToastCenter(getActivity(), getString(R.string.settingduedate_error4));
                    }
                }
            });

            pr_duedate_picker = (Picker_DueDate) mRootView.findViewById(R.id.pr_duedate_picker);
            pr_duedate_picker.findViewById(R.id.confirm_ib).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String time = "";
                    // The type was set by the row that opened the picker, so the same picker
                    // serves both ways of entering the date.
                    switch (pr_duedate_picker.getType()) {
                        // picker shows the due date itself
                        case 141511:
                            time = pr_duedate_picker.getTimeString();
                            break;
                        // picker shows the last menstruation date
                        case 141512:
                            String timeString = pr_duedate_picker.getTimeString();
                            if (!TextUtils.isEmpty(timeString))
                                time = menstruation2duedate(timeString);
                            break;
                    }
                    // Whichever way the date was entered, it is checked as a due date. It is kept
                    // only if both CommonUtil checks return false, and otherwise the toast is
                    // shown and the picker stays open.
                    if (!CommonUtil.isSmallThanToday(time) && !CommonUtil.isLagerThanDueDate(time)) {
                        dueDateString = time;
                        pr_duedate_tv.setText(dueDateString.replace("-", "."));
                        pr_duedate_tv.setTextColor(textcolor);
                        dismissPicker();
                    } else {
                        ToastUtils.showMyToastCenter(getActivity(), getString(R.string.settingduedate_error5));
                    }
                }
            });
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Values are loaded from UserConfig on the first resume, and again once a login on the
        // first page has changed the account, so unsaved edits are kept across other resumes.
        if (!mValueLoaded || mLoadedAddingId != UserConfig.getUserData().getAddingId()) {
            setValue();
            mValueLoaded = true;
            mLoadedAddingId = UserConfig.getUserData().getAddingId();
        } else {
            // On a resume without a reload, the fields already hold the edits, so only the button
            // state is re-sent.
            checkIsFinish();
        }
        if (getActivity() != null) {
            // The two analytics agents are paired with the matching calls in onPause. Both are
            // skipped when the fragment has no activity.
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

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setValue() {
        // Each field is overwritten from the stored user data, which discards any unsaved picks
        // when the account has changed.
        mPrType = UserConfig.getUserData().getMode();
        switch (mPrType) {
            case 0:
            case -1:
                // For modes 0 and -1, the status picker is seeded with type 1 and left open, so
                // the user has to choose a status first.
                if (mPrType != 0 && mPrType != -1)
                    pr_status_picker.setDefaultType(mPrType);
                else
                    pr_status_picker.setDefaultType(1);
                pa_picker_rl.setVisibility(View.VISIBLE);
                pr_status_picker.setVisibility(View.VISIBLE);
                break;
            // When a status is already stored, the picker overlay stays hidden and only the
            // matching detail block is shown.
            case 1:
                pa_picker_rl.setVisibility(View.GONE);
                pr_status_picker.setVisibility(View.GONE);
                pr_status_picker.setDefaultType(mPrType);
                pr_status_tv.setText(R.string.settings_prt_mother2b);
                pr_status_tv.setTextColor(textcolor);
                pr_mother_ly.setVisibility(View.GONE);
                pr_mother2b_ly.setVisibility(View.VISIBLE);
                break;
            case 2:
                pa_picker_rl.setVisibility(View.GONE);
                pr_status_picker.setVisibility(View.GONE);
                pr_status_picker.setDefaultType(mPrType);
                pr_status_tv.setText(getString(R.string.settings_prt_mother));
                pr_status_tv.setTextColor(textcolor);
                pr_mother_ly.setVisibility(View.VISIBLE);
                pr_mother2b_ly.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Only genders 1 and 2 update the picker and label. For any other value the label keeps
        // its layout default.
        mGender = UserConfig.getUserData().getGenderBaby();
        switch (mGender) {
            case 1:
                pr_babygender_picker.setDefaultGender(mGender);
                pr_babygender_tv.setText(getString(R.string.setting_birthday_boy_tv));
                pr_babygender_tv.setTextColor(textcolor);
                break;
            case 2:
                pr_babygender_picker.setDefaultGender(mGender);
                pr_babygender_tv.setText(getString(R.string.setting_birthday_girl_tv));
                pr_babygender_tv.setTextColor(textcolor);
                break;
            default:
                break;
        }
        String birthDay = UserConfig.getUserData().getBirthDayBabyString();
        // When the stored birthday is empty, the field keeps its previous value and the label
        // shows the not-set hint.
        if (!TextUtils.isEmpty(birthDay)) {
            // "1970-01-01" is handled like an unset date, so it is not copied into
            // babyBirthdayString.
            if (!birthDay.equals("1970-01-01")) {
                babyBirthdayString = birthDay;
                pr_babybirthday_tv.setTextColor(textcolor);
                pr_babybirthday_tv.setText(birthDay.replace("-", "."));
            } else {
                pr_babybirthday_tv.setHint(getString(R.string.settings_notset));
            }
        } else {
            pr_babybirthday_tv.setHint(getString(R.string.settings_notset));
        }
        String dueDate = UserConfig.getUserData().getDuedateString();
        if (!TextUtils.isEmpty(dueDate)) {
            // The same holds for the due date.
            if (!dueDate.equals("1970-01-01")) {
                dueDateString = dueDate;
                pr_duedate_tv.setText(dueDate.replace("-", "."));
                pr_duedate_tv.setTextColor(textcolor);
            } else {
                pr_duedate_tv.setHint(getString(R.string.settings_notset));
            }

        } else {
            pr_duedate_tv.setHint(getString(R.string.settings_notset));
        }
        // Called at the end so the listener learns whether the loaded values already satisfy the
        // current status.
        checkIsFinish();
    }

    @Override
    public void onDestroy() {
        if (getActivity() != null) {
            // Runs before super.onDestroy so the shared user data can still be written with the
            // activity as context.
            UserConfig.updateUserDataBase(getActivity());
        }
        super.onDestroy();
        if (mRootView != null) {
            ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
            if (viewGroup != null)
                viewGroup.removeView(mRootView);
        }
    }

    /**
     * Needs to be set before the first onResume for checkIsFinish to report anything, because the
     * reports are skipped while the listener is null.
     */
    public void setOnRightButtonEnableChanged(OnRightButtonEnableChangedListener onRightButtonEnableChanged) {
        mListener = onRightButtonEnableChanged;
    }

    public interface OnRightButtonEnableChangedListener {
        public void onRightButtonEnableChanged(boolean enable);
    }

    /**
     * Parses a "yyyy-MM-dd" date to milliseconds, adds CommonUtil.duedateTimeInMillis, and formats
     * the result back in the same pattern.
     */
    private String menstruation2duedate(String timeString) {
        long timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", timeString);
        return CommonUtil.LongTime2StringTime("yyyy-MM-dd", timeL + CommonUtil.duedateTimeInMillis);
    }

    /**
     * Applies the reverse offset, so the helper picker opens on the date that would map to the
     * current due date.
     */
    private String duedate2menstruation(String timeString) {
        long timeL = CommonUtil.StringTime2LongTime("yyyy-MM-dd", timeString);
        return CommonUtil.LongTime2StringTime("yyyy-MM-dd", timeL - CommonUtil.duedateTimeInMillis);
    }

    /**
     * Shared by all the row views and the empty overlay area. Each row seeds its picker with the
     * current value, shows the overlay with that picker, and then starts the slide-in.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pa_status_rl:
                    // With no status chosen yet, the picker opens on type 2 here, while setValue
                    // opens it on type 1.
                    if (mPrType != 0 && mPrType != -1)
                        pr_status_picker.setDefaultType(mPrType);
                    else
                        pr_status_picker.setDefaultType(2);
                    pa_picker_rl.setVisibility(View.VISIBLE);
                    pr_status_picker.setVisibility(View.VISIBLE);
                    break;
                case R.id.pr_babygender_rl:
                    if (mGender != 0 && mGender != -1)
                        pr_babygender_picker.setDefaultGender(mGender);
                    else
                        pr_babygender_picker.setDefaultGender(1);
                    pa_picker_rl.setVisibility(View.VISIBLE);
                    pr_babygender_picker.setVisibility(View.VISIBLE);
                    break;
                case R.id.pr_babybirthday_rl:
                    // With no birthday set, the picker keeps whatever date it already shows.
                    if (!TextUtils.isEmpty(babyBirthdayString))
                        pr_babybirthday_picker.setTimeString(babyBirthdayString);
                    pa_picker_rl.setVisibility(View.VISIBLE);
                    pr_babybirthday_picker.setVisibility(View.VISIBLE);
                    break;
                case R.id.pr_duedate_rl:
                    if (!TextUtils.isEmpty(dueDateString))
                        pr_duedate_picker.setTimeString(dueDateString);
                    // This type makes the confirm handler read the picked date directly as the due
                    // date.
                    pr_duedate_picker.setType(141511);
                    pa_picker_rl.setVisibility(View.VISIBLE);
                    pr_duedate_picker.setVisibility(View.VISIBLE);
                    break;
                case R.id.duedate_helper_tv:
                    if (!TextUtils.isEmpty(dueDateString))
                        pr_duedate_picker.setTimeString(duedate2menstruation(dueDateString));
                    // This type makes the confirm handler turn the picked date into a due date
                    // with menstruation2duedate.
                    pr_duedate_picker.setType(141512);
                    pa_picker_rl.setVisibility(View.VISIBLE);
                    pr_duedate_picker.setVisibility(View.VISIBLE);
                    break;
                case R.id.pr_picker_empty_view:
                    dismissPicker();
                    // Returns early so the slide-in animation below is not started on top of the
                    // slide-out.
                    return;
            }
            Animation bottomInAni = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_in);
            pa_picker_rl.startAnimation(bottomInAni);
        }
    };

    /**
     * Does nothing when the fragment is detached, and then the overlay stays visible. Otherwise
     * everything is hidden only when the slide-out ends, so the animation plays on visible views.
     */
    private void dismissPicker() {
        if (getActivity() != null) {
            Animation bottomOutAni = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_bottom_out);
            bottomOutAni.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides every picker, not just the open one, so only the picker that the next
                    // tap opens is visible.
                    pa_picker_rl.setVisibility(View.GONE);
                    pr_status_picker.setVisibility(View.GONE);
                    pr_babygender_picker.setVisibility(View.GONE);
                    pr_babybirthday_picker.setVisibility(View.GONE);
                    pr_duedate_picker.setVisibility(View.GONE);
                    checkIsFinish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            pa_picker_rl.startAnimation(bottomOutAni);
        }
    }

    /**
     * Sends false for modes 0 and -1. For mode 2 it sends true only when the gender is neither -1
     * nor 0 and a birthday is set, and for mode 1 only when a due date is set. For example, mode 2
     * with gender 1 and birthday "2015-03-02" sends true. Other modes send nothing.
     */
    public void checkIsFinish() {
        switch (mPrType) {
            case 0:
            case -1:
                if (getActivity() != null && mListener != null) {
                    mListener.onRightButtonEnableChanged(false);
                }
                break;
            case 2:
                if (getActivity() != null && mListener != null) {
                    if (-1 == mGender || 0 == mGender || TextUtils.isEmpty(babyBirthdayString)) {
                        mListener.onRightButtonEnableChanged(false);
                    } else {
                        mListener.onRightButtonEnableChanged(true);
                    }
                }
                break;
            case 1:
                if (getActivity() != null && mListener != null) {
                    if (TextUtils.isEmpty(dueDateString)) {
                        mListener.onRightButtonEnableChanged(false);
                    } else {
                        mListener.onRightButtonEnableChanged(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only sets fields on UserConfig.getUserData(). The write-out shown here is updateUserDataBase
     * in onDestroy. The mode is always stored, while the details are stored only for the chosen
     * status, so the other status's stored values are left as they were.
     */
    public void saveData() {
        UserConfig.getUserData().setMode(mPrType);
        switch (mPrType) {
            case 2:
                UserConfig.getUserData().setBirthDayBabyString(babyBirthdayString);
                UserConfig.getUserData().setGenderBaby(mGender);
                break;
            case 1:
                UserConfig.getUserData().setDuedateString(dueDateString);
                break;
            default:
                break;
        }
    }
}
