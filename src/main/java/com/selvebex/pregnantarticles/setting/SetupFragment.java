/*
 * Builds the settings menu tab: it inflates one cached root view, fills each row's icon, label and
 * detail from the user's stored data, and opens the matching screen when a row is tapped. Red dots
 * on the due-date and message rows are driven by the bit mask setupState. getSetupRedTipState
 * rebuilds that mask on a worker thread from a local due-date check and two server calls, then
 * posts message 30006 to the handler. The handler calls setRedTipState, which reports the mask to
 * a registered listener and shows or hides the two dots. The lifecycle calls initViews once the
 * activity exists, and onResume refreshes the rows and reapplies the mask each time the tab
 * returns.
 */
package com.selvebex.pregnantarticles.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.NewVersionDialogActivity;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CheckUpdateAsyncTask;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.views.UserBadge;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelListActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkWebViewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are found by id in initViews, which runs from onActivityCreated, so refreshViews and the
 * red-tip methods need that step to have run first.
 */
public class SetupFragment extends Fragment {
    
    private UserBadge mUserBadge;
    private ViewGroup mRootView;
    private MyClickListener mClickListener;
    private View mRssSetting;
    private View mMessageSetting;
    private View mDuedateSetting;
    private View mSetupSetting;
    private View mPartnerSetting;
    private View mAccountSetting;
    private View mStatusBg;
    private OnRedTipStateChangeListener mListener;
    private View birthDayRedtipView;
    private View messageRedtipView;
    /**
     * Set only when the birthday dot is really shown; a later tap on the due-date row then
     * persists that the dot has been seen.
     */
    private boolean isBirthday=false;
    
    /**
     * Receives the whole setupState mask, not a single flag, so a host can test any of the bits
     * below.
     */
    public interface OnRedTipStateChangeListener {
        public void OnRedTipStateChangeListener(int state);
    }
    
    /**
     * Bit flags that are OR-ed into setupState; for example 1|4 = 5 means the birthday dot and the
     * count from the first server call are both on, and 0 means none.
     */
    public static final int  SETUP_REDTIP_INVISIBILE = 0;
    public static final int  SETUP_REDTIP_BIRTHDAY_VISIBILE = 1;
    public static final int  SETUP_REDTIP_MESSAGE_VISIBILE = 2;
    public static final int  SETUP_REDTIP_YMTC_VISIBILE = 4;
    
    /**
     * Only the values 1, 2 and 4 are ever OR-ed in, so the mask stays between 0 and 7.
     */
    int setupState = 0;
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the fragment; the
     * worker thread in getSetupRedTipState posts here so view changes run on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {    
            switch (msg.what) {
            // 30006 is the only code handled; it applies the freshly computed mask.
            case 30006://红点状态更新
                setRedTipState();
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once and kept, so field views found in initViews stay valid across
        // view re-creation.
        if(mRootView==null){
            mRootView = (ViewGroup)inflater.inflate(R.layout.main_menu_setup_fragment, null);
        }
        // A cached root may still belong to the previous container; it must be detached before
        // being returned, or adding it to the new one fails.
        ViewGroup parent = (ViewGroup)mRootView.getParent();
        if(parent!=null){
            parent.removeView(mRootView);
        }
        return mRootView;
    }
    
    public SetupFragment(){
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        initViews();
    }
    /**
     * Returns the installed versionName; any failure, including a missing activity, gives a fixed
     * no-version text instead.
     */
    public String getVersion() {  
        String version = "";
        try{
            PackageManager pm = this.getActivity().getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(this.getActivity().getPackageName(), 0);
            version = pi.versionName;
        }catch(Exception e){
            e.printStackTrace();
            version = "无版本信息";
        }
       
        return version;  
       } 
    
    @Override
    public void onPause() {
        super.onPause();
        // Only reports to the Umeng and TalkingData session trackers while attached, because both
        // need the activity.
        if(getActivity()!=null){
            //友盟统计框架接口
            MobclickAgent.onPause(getActivity());
            //talkingdata
            TCAgent.onPause(getActivity());
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the tab so changes made on other screens (login, nickname, due
        // date) show up, then reapplies whatever mask is current.
        refreshViews();
        setRedTipState();
        if(getActivity()!=null){
            //友盟统计框架接口
            MobclickAgent.onResume(getActivity());
            //talkingdata
            TCAgent.onResume(getActivity());
        }
    }
    private void initViews(){
        
        mClickListener = new MyClickListener();
        
        mStatusBg = mRootView.findViewById(R.id.status_bg);
        // The status bar backdrop view is shown only on KitKat (API 19) and later, and removed
        // from layout otherwise.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){//只有4.4以上版本有效
            mStatusBg.setVisibility(View.VISIBLE);
        }else{
            mStatusBg.setVisibility(View.GONE);
        }
        
        // One listener instance serves every row and branches on the view id.
        mAccountSetting = mRootView.findViewById(R.id.user_info_panel);
        mAccountSetting.setOnClickListener(mClickListener);
        
        mDuedateSetting = mRootView.findViewById(R.id.settings_item_duedate);
        mDuedateSetting.setOnClickListener(mClickListener);
        // Each row includes the same item layout, so the dot is looked up inside its own row
        // rather than from the root.
        birthDayRedtipView = mDuedateSetting.findViewById(R.id.settings_redtip);
        
        
        mMessageSetting = mRootView.findViewById(R.id.settings_item_message);
        mMessageSetting.setOnClickListener(mClickListener);
        messageRedtipView = mMessageSetting.findViewById(R.id.settings_redtip);
        
        mRssSetting = mRootView.findViewById(R.id.settings_item_subscribe);
        mRssSetting.setOnClickListener(mClickListener);
        
        
        
        mSetupSetting = mRootView.findViewById(R.id.settings_item_setup);
        mSetupSetting.setOnClickListener(mClickListener);
        View setupDivider = mSetupSetting.findViewById(R.id.settings_divider);
        // The setup row hides its own divider.
        setupDivider.setVisibility(View.GONE);
        
        mPartnerSetting = mRootView.findViewById(R.id.settings_item_partner);
        mPartnerSetting.setOnClickListener(mClickListener);
        mRootView.findViewById(R.id.settings_item_declaration).setOnClickListener(mClickListener);
        mRootView.findViewById(R.id.settings_item_checkupdate).setOnClickListener(mClickListener);
        mRootView.findViewById(R.id.settings_item_feedback).setOnClickListener(mClickListener);
        
                
        refreshViews();
    }
    
    private void showBirthDayRedTip() {
        // The dot appears only while the stored first-show flag is true, even when the birthday
        // bit is set.
        if(UiConfig.isFirstShowBirthdayRedtip()){
            birthDayRedtipView.setVisibility(View.VISIBLE);    
            isBirthday=true;
        }
    }
    /**
     * Hides the dot and drops the birthday bit from the mask.
     */
    private void clearBirthDayRedTip() {
        birthDayRedtipView.setVisibility(View.GONE);    
        if(setupState >=SETUP_REDTIP_BIRTHDAY_VISIBILE){
            // The four listed values are every possible mask holding bit 1 (1, 3, 5, 7), so the
            // bit is cleared whenever it is set.
            if(setupState ==SETUP_REDTIP_BIRTHDAY_VISIBILE 
                    ||setupState ==(SETUP_REDTIP_BIRTHDAY_VISIBILE|SETUP_REDTIP_YMTC_VISIBILE)
                    ||setupState ==(SETUP_REDTIP_BIRTHDAY_VISIBILE|SETUP_REDTIP_MESSAGE_VISIBILE)
                    ||setupState ==(SETUP_REDTIP_BIRTHDAY_VISIBILE
                            |SETUP_REDTIP_MESSAGE_VISIBILE
                            |SETUP_REDTIP_YMTC_VISIBILE)){    
            setupState &= ~SETUP_REDTIP_BIRTHDAY_VISIBILE;
            }    
        }
    }
    
    private void showMessageRedTip() {
        messageRedtipView.setVisibility(View.VISIBLE);    
    }
    /**
     * Hides the message dot and drops bit 2 from the mask.
     */
    private void clearMessageRedTip() {
        messageRedtipView.setVisibility(View.GONE);
        if(setupState >=SETUP_REDTIP_MESSAGE_VISIBILE){
            // The listed values 2, 3, 6 and 7 are every mask holding bit 2, so the bit is cleared
            // whenever it is set.
            if(setupState ==SETUP_REDTIP_MESSAGE_VISIBILE 
                    ||setupState ==(SETUP_REDTIP_MESSAGE_VISIBILE|SETUP_REDTIP_YMTC_VISIBILE)
                    ||setupState ==(SETUP_REDTIP_BIRTHDAY_VISIBILE|SETUP_REDTIP_MESSAGE_VISIBILE)
                    ||setupState ==(SETUP_REDTIP_BIRTHDAY_VISIBILE
                            |SETUP_REDTIP_MESSAGE_VISIBILE
                            |SETUP_REDTIP_YMTC_VISIBILE)){    
            setupState &= ~SETUP_REDTIP_MESSAGE_VISIBILE;
            }    
        }
    }
    
    private void refreshViews(){
        // Every row icon is tinted with the same accent color through SRC_IN, which keeps the
        // icon's shape and replaces its colors.
        int tintColor = getResources().getColor(R.color.theme_accent_color_red);
        
        mUserBadge = (UserBadge)mAccountSetting.findViewById(R.id.account_badget);
        mUserBadge.refresh();
        TextView tv = (TextView)mAccountSetting.findViewById(R.id.settings_name);
        String name = "";
        // A non-empty adding token is the logged-in test used across this class; without it a
        // not-logged-in label replaces the nickname.
        if(!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())){
            name = UserConfig.getUserData().getNickName();
        }else{
            name = getResources().getString(R.string.settings_account_not_login_tv);
        }
        tv.setText(name);
        
        ImageView iv = (ImageView)mRssSetting.findViewById(R.id.settings_icon);
        iv.setImageResource(R.drawable.settings_item_rss_iv);
        iv.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        TextView tvRss = (TextView)mRssSetting.findViewById(R.id.settings_name);
        tvRss.setText(R.string.setting_subscribe);
        
        ImageView iv1 = (ImageView)mMessageSetting.findViewById(R.id.settings_icon);
        iv1.setImageResource(R.drawable.settings_item_message_iv);
        iv1.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        TextView tvMessage = (TextView)mMessageSetting.findViewById(R.id.settings_name);
        tvMessage.setText(R.string.setting_message);
        
        ImageView iv2 = (ImageView)mDuedateSetting.findViewById(R.id.settings_icon);
        iv2.setImageResource(R.drawable.duedate_iv);
        iv2.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        TextView tvDuedate = (TextView)mDuedateSetting.findViewById(R.id.settings_name);
        tvDuedate.setText(R.string.settings_pregnant_type_tv);
        TextView tvDuedateDetail = (TextView)mDuedateSetting.findViewById(R.id.settings_detail);
        // Mode 2 shows the baby's birthday, mode 1 the due date, and any other mode a not-set
        // label.
        if(UserConfig.getUserData().getMode()==2){
            String dueDate = UserConfig.getUserData().getBirthDayBabyString();
            // An empty date is replaced by the error text, and that text then goes through the
            // same prefix and dash replacement below.
            if(dueDate.equals("")){
                dueDate = getString(R.string.duedate_error);
                tvDuedateDetail.setText(dueDate);
            }
            // Gender 1 takes the boy prefix; every other value takes the girl prefix.
            if(UserConfig.getUserData().getGenderBaby()==1){
                tvDuedateDetail.setText(
                        new StringBuilder(getResources().getString(R.string.setting_birthday_boy_tv))
                        .append(dueDate.replaceAll("-", "."))
                        .toString());
            }else{

                tvDuedateDetail.setText(
                        new StringBuilder(getResources().getString(R.string.setting_birthday_girl_tv))
                        .append(dueDate.replaceAll("-", "."))
                        .toString());
            }
        }else if(UserConfig.getUserData().getMode()==1){
            String dueDate = UserConfig.getUserData().getDuedateString();
            if(dueDate.equals("")){
                dueDate = getString(R.string.duedate_error);
                tvDuedateDetail.setText(dueDate);
            }
            tvDuedateDetail.setText(
                    new StringBuilder(getResources().getString(R.string.settings_duedate_tv))
                    .append(dueDate.replaceAll("-", "."))
                    .toString());
        }else{
            tvDuedateDetail.setText(getResources().getString(R.string.settings_notset));
        }

       
        ImageView iv3 = (ImageView)mPartnerSetting.findViewById(R.id.settings_icon);
        iv3.setImageResource(R.drawable.settings_item_partner_iv);
        iv3.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        TextView tvPartner = (TextView)mPartnerSetting.findViewById(R.id.settings_name);
        tvPartner.setText(R.string.settings_partner_tv);
        mPartnerSetting.setVisibility(View.VISIBLE);
        
        ImageView iv4 = (ImageView)mSetupSetting.findViewById(R.id.settings_icon);
        iv4.setImageResource(R.drawable.settings_item_setup);
        iv4.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        TextView tvSetup = (TextView)mSetupSetting.findViewById(R.id.settings_name);
        tvSetup.setText(R.string.settings_setup_tv);
        
    }

    
    /**
     * Every row opens its screen through startActivity on this fragment; rows with no id case here
     * do nothing.
     */
    class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch(v.getId()){
           
            case R.id.user_info_panel:
                // Logged-out users go to the login screen in login-only mode; logged-in users go
                // to the account screen.
                if(TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())){
                    Intent toLoginIntent = new Intent();
                    toLoginIntent.setClass(getActivity(), LoginSetupActivity.class);
                    toLoginIntent.setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_LOGIN_ONLY");
                    startActivity(toLoginIntent);
                }else{
                    Intent login = new Intent();
                    login.setClass(getActivity(), UserAccountActivity.class);
                    startActivity(login);
                }
                
                break;
            case R.id.settings_item_duedate:
                // The first-show flag is persisted as false only if the dot was actually shown, so
                // it is not shown again.
                if(isBirthday){
                    UiConfig.setFirstShowBirthdayRedtip(false);
                }
                clearBirthDayRedTip();
                intent.setClass(getActivity(), LoginSetupActivity.class);
                intent.setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_SETUP_ONLY");
                startActivity(intent);
                break;
                
            case R.id.settings_item_subscribe:
                intent.setClass(getActivity(), SubscribeChannelListActivity.class);
                startActivity(intent);
                break;
                
            case R.id.settings_item_message:
                if(TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())){
                    // Logged-out users get the login screen with a message-specific description,
                    // and the dot is left alone.
                    Intent toLogin = new Intent(getActivity(), LoginSetupActivity.class)
                    .setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_LOGIN_ONLY")
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    toLogin.putExtra("login_description", getString(R.string.login_description_message));
                    
                    startActivity(toLogin);
                }else{
                    // The dot and its bit are cleared before opening the message screen.
                    clearMessageRedTip();
                    Intent message =new Intent();
                    message.setClass(getActivity(), SetupMessageActivity.class);
                    startActivity(message);
                    
                }

                break;
            case R.id.settings_item_partner:
                intent.setClass(getActivity(), YmkkWebViewActivity.class);
                intent.putExtra("url", "http://www.pregnancy-service.example/pa/toolsAd?toolId=ymkk");
                intent.putExtra("title", getString(R.string.settings_partner_tv));
                startActivity(intent);
                break;
            case R.id.settings_item_setup:
                intent.setClass(getActivity(), SetupActivity.class);
                startActivity(intent);
                break;
                
            case R.id.settings_item_declaration:
                intent.setClass(getActivity(), SetDeclarationActivity.class);
                startActivity(intent);
                break;
            
            case R.id.settings_item_checkupdate:
                
                // The task is built with the application context and false; its two callbacks
                // below report the result.
                CheckUpdateAsyncTask checkTask = new CheckUpdateAsyncTask(getActivity().getApplicationContext(), false){
                    @Override
                    protected void onNewVersionDetected(){
                        // The result can arrive after the fragment has left its activity, and
                        // startActivity needs an attached fragment.
                        if (getActivity() == null) {
                            return;
                        }
                        Intent i = new Intent(getActivity(), NewVersionDialogActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // mVersion and mDownloadUrl are fields of the update task, read here to
                        // fill the dialog.
                        i.putExtra("version", mVersion);
                        i.putExtra("download_url", mDownloadUrl);
                        startActivity(i);
                    }
                    
					@Override
                    protected void onNoNewVersionDetected() {
                        if (getActivity() != null) {
                            ToastUtils
                                    .showMyToastCenter(getActivity()
                                            .getApplicationContext(),
                                            "当前版本已为最新版本");
                        }
                    }
                };
                checkTask.execute();
                break;
            // The last case, so it needs no break.
            case R.id.settings_item_feedback:
                FeedbackAgent agent = new FeedbackAgent(getActivity());            
                agent.startFeedbackActivity();  
            }
            
        }
        
    }

    /**
     * Resets the mask to 0 at once; when there is no context or no network nothing else runs, no
     * 30006 is posted, and the dots keep their state until setRedTipState is next called.
     */
    public void getSetupRedTipState(final Context context){
        setupState = 0;
        if(context != null){
            if(NetWorkHelper.isNetworkConnected(context)){
                new Thread(new Runnable(){
                    @Override
                    public void run() { 
                        // The birthday bit depends only on the local check, so it is set before,
                        // and whatever happens with, the network calls.
                        if(CommonUtil.isDuedate()){
                            setupState |= SETUP_REDTIP_BIRTHDAY_VISIBILE;
                        }
                        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
                        // The same token pair is sent to both endpoints; an empty token is still
                        // sent.
                        BasicNameValuePair token = new BasicNameValuePair("oauth_token",UserConfig.getUserData().getAddingToken());
                        nvps.add(token);
                        String httpResponse = HttpUtils.httpPost("https://api.pregnancy-service.example/lightforum/v2/get_message_count", nvps, context);
                        
                        // A response is parsed only if it is non-empty and mentions both "count"
                        // and "postCount"; anything else leaves the bit unset.
                        if(!TextUtils.isEmpty(httpResponse)&&httpResponse.contains("count")&&httpResponse.contains("postCount")){
                            
                        try {
                            JSONObject json = new JSONObject(httpResponse);
                            String jsonCount = json.optString("count");
                            // A missing or empty count is read as 0, which leaves the bit unset.
                            if(TextUtils.isEmpty(jsonCount))jsonCount="0";
                            int count = Integer.valueOf(jsonCount);
                            if(count>0){
                                setupState |= SETUP_REDTIP_YMTC_VISIBILE;
                            } 
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        }
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(token);
                        //将毫秒值转成秒
                        BasicNameValuePair lastUpdateTime = new BasicNameValuePair("lastUpdateTime",String.valueOf(UiConfig.getLastMessageCountTime()/1000));
                        params.add(lastUpdateTime);
                        String msgResponse = HttpUtils.httpPost("https://api.pregnancy-service.example/message/newMessageInfo", params, context);                      
                        if(!TextUtils.isEmpty(msgResponse)&&msgResponse.contains("count")&&msgResponse.contains("postCount")){
                            
                            try {
                                JSONObject json = new JSONObject(msgResponse);
                                String jsonCount = json.optString("count");
                                if(TextUtils.isEmpty(jsonCount))jsonCount="0";
                                int count = Integer.valueOf(jsonCount);
                                if(count>0){
                                    setupState |= SETUP_REDTIP_MESSAGE_VISIBILE;
                                } 
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Posting 30006 hands the finished mask to the handler's thread, where
                        // setRedTipState applies it.
                        Message msg = handler.obtainMessage();
                        msg.what = 30006;
                        handler.sendMessage(msg);
                    }
                }).start(); 
            }
        }
    }
    
    /**
     * Only one listener is kept; a new call replaces the previous one, and null stops the reports.
     */
    public void setOnSkipClickListener(OnRedTipStateChangeListener l){
        mListener = l;
    }
    
    /**
     * The listener gets the mask before the dots are updated, so it sees bits that the clear
     * methods below may then remove.
     */
    public void setRedTipState(){
        if(mListener!=null){
            mListener.OnRedTipStateChangeListener(setupState);
        }
        // Without a root view only the listener is told; the row views do not exist yet.
        if(mRootView!=null){
            // Masking isolates one bit; with mask 5, 5&1 = 1 shows the birthday dot and 5&2 = 0
            // clears the message dot.
            if(SETUP_REDTIP_BIRTHDAY_VISIBILE == (setupState&SETUP_REDTIP_BIRTHDAY_VISIBILE)){
                showBirthDayRedTip();
            }else{
                clearBirthDayRedTip();
            }
            
            if(SETUP_REDTIP_MESSAGE_VISIBILE == (setupState&SETUP_REDTIP_MESSAGE_VISIBILE)){
                showMessageRedTip();
            }else{
                clearMessageRedTip();
            }
        }    
    }
   
   
}
