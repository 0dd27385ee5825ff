/*
 * Settings screen with a declaration entry and a daily-push switch. The switch is first set from
 * the locally stored flag. A background thread then asks the server for the setting and hands the
 * result to a main-thread handler, which adopts it only if the user has not toggled the switch. On
 * destroy, a choice that differs from the stored flag is saved locally and posted to the server,
 * but only when the network is connected.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.views.SwitchButton;
import com.selvebex.pregnantarticles.views.TitleView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述:设置
 */
public class SetupActivity extends Activity {
    /**
     * One listener serves the clickable items and picks the action by view id.
     */
    private MyClickListener mClickListener;

    private View mDeclarationSetting;
    private SwitchButton switchButton;
    private Switch switch1;
    private ToggleButton toggleButton;
    /**
     * Current switch choice. It is compared with the stored flag at destroy to decide whether to
     * post an update.
     */
    private boolean pushState;
    /**
     * Once set, this stays true even if the user toggles back, so the server's answer is then
     * ignored. For example, with the stored flag on, turning the switch off and on again leaves
     * pushState true and this flag true.
     */
    private boolean pushStateChanged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_activity);
        initViews();
        // pushState is assigned before setChecked, so the listener sees no difference and
        // pushStateChanged stays false.
        pushState = UiConfig.getKankanTuisongFlag();
        setPushStateUi();
        // The server query starts only after the switch shows the local value, so the user sees a
        // state at once.
        getPushState();
    }

    private void initViews() {
        mClickListener = new MyClickListener();

        TitleView mTitleView = (TitleView) findViewById(R.id.info_title);
        mTitleView = (TitleView) findViewById(R.id.info_title);
        mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color), getResources().getColor(
                R.color.activity_bg_color));
        mTitleView.setDeviderVisibility(View.GONE);
        mTitleView.setTitle(getResources().getString(R.string.settings_setup_tv));
        mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);
        mTitleView.setTitleFont(0);


        mDeclarationSetting = findViewById(R.id.settings_item_declaration);
        mDeclarationSetting.setOnClickListener(mClickListener);
        switch1 = (Switch) this.findViewById(R.id.switch_1);


        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Marks a change only when the new checked value differs from the value held
                // before.
                pushStateChanged |= pushState != isChecked;
                pushState = isChecked;
            }
        });


        refreshViews();
    }

    private View.OnClickListener mOnTitleBackButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The title back button behaves like the system back key.
            onBackPressed();
        }
    };

    @Override
    public void onDestroy() {
        // Saving runs as the screen is destroyed, using the last switch value.
        setPushState();
        super.onDestroy();
    }

    private void refreshViews() {
        int iconColor = getResources().getColor(R.color.theme_accent_color_red);

        ImageView mDeclarationIcon = (ImageView) mDeclarationSetting.findViewById(R.id.settings_icon);
        mDeclarationIcon.setImageResource(R.drawable.settings_item_declaration_iv);
        // The icon is hidden but still given its image and tint.
        mDeclarationIcon.setVisibility(View.GONE);
        mDeclarationIcon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
        TextView mDeclarationName = (TextView) mDeclarationSetting.findViewById(R.id.settings_name);
        mDeclarationName.setText(R.string.settings_declaration_tv);
    }

    private void setPushStateUi() {
        switch1.setChecked(pushState);
    }

    private void getPushState() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
                parameterList.add(new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken()));
                String resString = HttpUtils.httpPost("https://api.vendor.example/adco/push/getEnableDailyPush", parameterList,
                        getApplicationContext());
                // An empty response leaves the local state as it is.
                if (!TextUtils.isEmpty(resString)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resString);

                        if (jsonObject.has("enablePush")) {
                            String state = jsonObject.optString("enablePush");

                            if (!TextUtils.isEmpty(state)) {
                                // The numeric string is turned into a boolean through CommonUtil,
                                // then packed as 1 or 0 in arg1.
                                boolean tempState = CommonUtil.int2boolean(Integer.valueOf(state));
                                // State, stored flag and views are only touched on the main
                                // thread, so the server value goes through the handler.
                                handler.sendMessage(handler.obtainMessage(0, tempState ? 1 : 0, 0));
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }).start();

    }

    /**
     * Created during activity construction on the main thread, so messages are handled there,
     * where the views and fields can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Unpacks the boolean that the fetch thread sent as 1 or 0.
                    boolean tempState = msg.arg1 == 1;
                    // Only a value that differs from the current state, and that the user has
                    // not already changed, is stored and shown.
                    if (!pushStateChanged && tempState != pushState) {
                        pushState = tempState;
                        // Storing the server value as well means setPushState at destroy finds no
                        // difference and does not post it back.
                        UiConfig.setKankanTuisongFlag(pushState);
                        // Views are not updated once the activity is finishing.
                        if (!isFinishing()) {
                            setPushStateUi();
                        }
                    }
                    break;

                default:
                    break;
            }
        };
    };

    private void setPushState() {
        // When offline, nothing is stored, not even the local flag, so the next visit shows the
        // old value again.
        if (pushState != UiConfig.getKankanTuisongFlag() && NetWorkHelper.isNetworkConnected(getApplicationContext())) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // The flag is written before the request, and whatever the request returns is
                    // not checked.
                    UiConfig.setKankanTuisongFlag(pushState);

                    List<NameValuePair> parameterList = new ArrayList<NameValuePair>();
                    parameterList.add(new BasicNameValuePair("oauth_token", UserConfig.getUserData().getAddingToken()));
                    parameterList.add(new BasicNameValuePair("enablePush", String.valueOf(CommonUtil
                            .boolean2int(pushState))));
                    HttpUtils.httpPost("https://api.vendor.example/adco/push/setEnableDailyPush", parameterList, getApplicationContext());

                }

            }).start();
        }
    }

    class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                // The declaration item opens its own screen. Other ids do nothing.
                case R.id.settings_item_declaration:{
                    intent.setClass(SetupActivity.this, SetDeclarationActivity.class);
                    startActivity(intent);
                    break;

                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Item views are set up again on each resume, not only at creation.
        refreshViews();
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }
}
