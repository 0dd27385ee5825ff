/*
 * Confirms logout in a dialog-styled screen and reports the choice to the caller through the
 * activity result. On creation it checks the user's sync timestamps to pick the warning text. It
 * then wires the positive button to clear the stored account state and the negative button to
 * cancel, and both paths set a result and finish. Resume and pause are forwarded to both analytics
 * agents.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class LogoutDialogActivity extends Activity {
    /**
     * Equal to the platform's cancelled result, so leaving with the back key reads the same as
     * pressing cancel.
     */
    public static final int LOGOUT_RESULT_CANCEL = 0;
    public static final int LOGOUT_RESULT_DONE = 1;

    /**
     * 退出登录
     */
    private void logOut () {
        // Stored state is cleared before the result is set and the screen finishes, so a caller
        // handling LOGOUT_RESULT_DONE sees the reset values.
        UserConfig.resetUserData();
        UiConfig.setYmtcUUID(0);
        UiConfig.setYmtcWxToken("");
        UiConfig.setWechartLoginUserName("");
        UiConfig.setLastTdTime(0l);
        UiConfig.setKankanTuisongFlag(true);
        setResult(LOGOUT_RESULT_DONE);
        finish();

    }

    /**
     * 取消退出
     */
    private void cancelLogOut () {
        setResult(LOGOUT_RESULT_CANCEL);
        finish();
    }

    /**
     * 退出登录时，当前账号数据未和云同步
     */
    private boolean isDataOutOfSync () {
        UserData userData = UserConfig.getUserData();
        // True if any of the nine data categories was modified locally after its last cloud sync,
        // for example a sync time of 100 against a modify time of 150; equal times count as
        // synced.
        return userData.getLastCloudSyncTimeCjda() < userData.getLastLocalModifyTimeCjda()
                || userData.getLastCloudSyncTimeCjrl() < userData.getLastLocalModifyTimeCjrl()
                || userData.getLastCloudSyncTimeDcb() < userData.getLastLocalModifyTimeDcb() 
                || userData.getLastCloudSyncTimeDxjl() < userData.getLastLocalModifyTimeDxjl()
                || userData.getLastCloudSyncTimeGs() < userData.getLastLocalModifyTimeGs()
                || userData.getLastCloudSyncTimeTd() < userData.getLastLocalModifyTimeTd()
                || userData.getLastCloudSyncTimeToolsCollection() < userData.getLastLocalModifyTimeToolsCollection()
                || userData.getLastCloudSyncTimeUser() < userData.getLastLocalModifyTimeUser()
                || userData.getLastCloudSyncTimeYmrj() < userData.getLastLocalModifyTimeYmrj();
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logout_activity);
        ImageView dialogContentIcon = (ImageView) findViewById(R.id.dialog_content_img);
        TextView dialogContentText = (TextView) findViewById(R.id.dialog_content_text);
        if (isDataOutOfSync()) {
            dialogContentIcon.setImageResource(R.drawable.logout_comfirm_cloud);
            dialogContentText.setText(R.string.logout_content_cloud);
        } else {
            dialogContentIcon.setImageResource(R.drawable.logout_comfirm_account);
            dialogContentText.setText(R.string.logout_content_account);
        }
        // The icon is picked above but then hidden, so only the text shows the difference.
        dialogContentIcon.setVisibility(View.GONE);
        
        Button logoutButton = (Button) findViewById(R.id.btn_positive);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                logOut();
            }
        });
        Button cancelButton = (Button) findViewById(R.id.btn_nagative);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                cancelLogOut();
            }
        });
    }
    
    @Override
    public void onResume () {
        super.onResume();
        // Each resume is paired with the matching pause call below for session tracking.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }

    @Override
    public void onPause () {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

}
