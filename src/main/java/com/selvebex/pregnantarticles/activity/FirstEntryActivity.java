package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.BadgeUtil;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.HttpUtils;
import com.selvebex.pregnantarticles.ymkk.GetYmkkChannelListAsyncTask;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkArticalActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkWebViewActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class FirstEntryActivity extends Activity {

    /**
     * URL prefix the page navigates to when the splash should end; it leads to the same path as
     * the skip button.
     */
    private static final String ACTION_COMMAND_JUMP = "adding://splash/finish";
    
    /**
     * Asset page shown in the WebView; HttpUtils' parameter string is appended to it before
     * loading.
     */
    private static final String FIRST_ENTRY_HTML = "file:///android_asset/firstentry.html";

    /**
     * Logo area that becomes visible, with a fade-in, only after the page has finished loading.
     */
    private View mOnLineLogoLayout;
    
    private View mSkipButton;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Full-screen flag is set before setContentView so the splash layout is drawn without the
        // status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.firstentry);
        
        mOnLineLogoLayout = findViewById(R.id.first_entry_online_ly);
        mWebView = (WebView) findViewById(R.id.first_entry_online_webview);
        mSkipButton = findViewById(R.id.first_entry_skip);
        // Skipping does not wait for the page; it runs the same jump() as the page's finish
        // command.
        mSkipButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                jump();
            }
        });

        BadgeUtil.resetBadgeCount(this);

        // Both stamps are set on every creation of the splash, from two separate clock reads.
        UiConfig.setTopYmtcFirstTime(System.currentTimeMillis());
        UiConfig.setTopYmkkFirstTime(System.currentTimeMillis());

        getYmkkChannelInfo();

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A load error closes the splash with finish() alone; no next screen is started
                // here.
                finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mOnLineLogoLayout.setVisibility(View.VISIBLE);
                mOnLineLogoLayout.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_in));
            }

            // Handles the page's "adding://" commands; any other link opens in a separate web view screen
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Once the activity is finishing, URLs are ignored, but true is still returned, so
                // nothing loads.
                if(!isFinishing()) {
                    if (url.startsWith(ACTION_COMMAND_JUMP)) {
                        jump();
                    } else if (url.startsWith("adding://adco/mediaOpen")) {
                        // The id is the run of digits after the first "mediaId=", so any trailing
                        // parameter is dropped. If the marker is absent, indexOf gives -1 and the
                        // substring starts at offset 7 of the URL.
                        String mediaIdString = leadingDigits(url
                                .substring(url.indexOf("mediaId=") + "mediaId="
                                        .length()));
                        if (!TextUtils.isEmpty(mediaIdString)) {
                            // leadingDigits returns only digits, but a run longer than a long can
                            // hold makes Long.valueOf throw NumberFormatException.
                            long mediaId = Long.valueOf(mediaIdString);
                            openMediaChannel(mediaId);
                        }
                    } else if (url.startsWith("adding://adco/adTool?toolId")) {
                        String toolIdS = leadingDigits(url
                                .substring(url.indexOf("toolId=") + "toolId="
                                        .length()));
                        if (!TextUtils.isEmpty(toolIdS)) {
                            int toolId = Integer.valueOf(toolIdS);
                            openTool(toolId);
                        }
                    }  else if (url.startsWith("adding://adco/content?contentId")) {
                        String contentIdString = leadingDigits(url
                                .substring(url.indexOf("contentId=") + "contentId="
                                        .length()));
                        if (!TextUtils.isEmpty(contentIdString)) {
                            long contentId = Long.valueOf(contentIdString);
                            openContent(contentId);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(FirstEntryActivity.this, YmkkWebViewActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } 
                // Returning true means the WebView itself never navigates; every URL is handled
                // only by the branches above.
                return true;
            }
        };

        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        mWebView.getSettings().setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        mWebView.setWebViewClient(webViewClient);
        // Loading is deferred to the first global layout, so the WebView already has its size when
        // the page starts.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the setup and loadUrl run only
                        // once despite later layout passes.
                        mWebView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        String urlString = FIRST_ENTRY_HTML
                                + HttpUtils.getWebViewParameterString();
                        StringBuilder userAgentBuilder = new StringBuilder();
                        // With versionName 2.0 on Android 9, the default agent gets the suffix "
                        // tools_ymkk_pregnantarticles/2.0 Android/9" appended.
                        userAgentBuilder.append(mWebView.getSettings().getUserAgentString());
                        userAgentBuilder.append(" tools_ymkk_pregnantarticles");
                        try {
                            PackageManager manager = FirstEntryActivity.this
                                    .getPackageManager();
                            PackageInfo info = manager.getPackageInfo(
                                    FirstEntryActivity.this.getPackageName(), 0);
                            String version = info.versionName;
                            userAgentBuilder.append("/").append(version).append(" ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        userAgentBuilder.append("Android/").append(Build.VERSION.RELEASE);
                        String userAgent = userAgentBuilder.toString();
                        mWebView.getSettings().setUserAgentString(userAgent);
                        CookieManager cookieManager = CookieManager.getInstance();
                        String imeiString = ((TelephonyManager) FirstEntryActivity.this
                                .getSystemService(Context.TELEPHONY_SERVICE))
                                .getDeviceId();
                        // The cookie is set only for a non-empty device id, and it is set before
                        // loadUrl so the page load can use it.
                        if(!TextUtils.isEmpty(imeiString)) {
                            StringBuilder cookieBuilder = new StringBuilder();
                            cookieBuilder.append("imei=").append(imeiString);
                            cookieManager.setCookie(urlString, cookieBuilder.toString());
                        }
                        mWebView.loadUrl(urlString);
                    }
                });

    }

    /**
     * Picks the next screen. An install time of 0 means first run: it registers the app-count
     * alarm and opens setup with login. Otherwise, mode 2 with a baby gender of 0 or -1 opens
     * upgrade-only setup, and mode 1 or 2 opens the main menu. Any other mode also opens
     * upgrade-only setup.
     */
    private void jump() {
        Intent intent = new Intent();
        if(UiConfig.getInstallTime() == 0) {
            CommonUtil.registAppCountAlarm(this);
            intent.setClass(this, LoginSetupActivity.class);
            intent.setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_SETUP_WITH_LOGIN");
        } else {
            if(UserConfig.getUserData().getMode() == 2 && (UserConfig.getUserData().getGenderBaby() == 0 || UserConfig.getUserData().getGenderBaby() == -1)) {
                intent.setClass(this, LoginSetupActivity.class);
                intent.setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_SETUP_ONLY_WITH_UPGRADE");
            } else if((UserConfig.getUserData().getMode() == 2 || UserConfig.getUserData().getMode() == 1)) {
                intent.setClass(this, MainMenuActivity.class);
            } else {
                intent.setClass(this, LoginSetupActivity.class);
                intent.setAction("com.selvebex.pregnantarticles.loginsetup.ACTION_SETUP_ONLY_WITH_UPGRADE");
            }
        }
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
        // The fade transition is applied right after startActivity and finish, replacing the
        // default animation for this switch.
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Starts the channel-list task; its onChannelChanged hook is left empty, so the splash does
     * not react to the result.
     */
    private void getYmkkChannelInfo() {
        GetYmkkChannelListAsyncTask getChannelTask = new GetYmkkChannelListAsyncTask(
                this) {

            @Override
            protected void onChannelChanged() {
            }
        };
        getChannelTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics agents are told of resume and pause so that each tracks this screen's
        // sessions.
        MobclickAgent.onResume(this);
        TCAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        TCAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void openMediaChannel(long mediaId) {
        Intent intent = new Intent(this,
                SubscribeChannelArticleListActivity.class);
        intent.putExtra("mediaId",
                mediaId);
        startActivity(intent);
    }

    private void openTool(int toolId) {
        CommonUtil.toolsClick(this, toolId);
    }

    /**
     * Returns the longest digit prefix: "123&x" gives "123", while "abc" or an empty string gives
     * "".
     */
    private static String leadingDigits(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return s.substring(0, end);
    }

    private void openContent(long contentId) {
        Intent intent = new Intent(this, YmkkArticalActivity.class);
        intent.putExtra("artical_content_id", contentId);
        startActivity(intent);
    }

}
