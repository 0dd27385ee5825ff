/*
 * Shows a login screen with WeChat, LoginWbMainActivity and LoginAdMainActivity entries, and tells
 * the host through OnSkipClickListener when to move on. The host sets the listener, and may set
 * the skip-button visibility, before the fragment resumes. onActivityCreated registers the WeChat
 * API and fills in the texts. Two buttons start activities for a result, while the WeChat button
 * sends an auth request through the SDK. Whenever UserConfig holds a non-empty adding token on
 * resume, or after a success result, the listener fires, so one callback serves both skipping and
 * a finished login.
 */
package com.selvebex.pregnantarticles.loginsetup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.selvebex.pregnantarticles.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WechartLoginFragment extends Fragment {

    public static final String EXTRA_TITLE_STRING = "login_title";

    public static final String EXTRA_DESCRIPTION_STRING = "login_description";

    /**
     * Both LoginWbMainActivity and LoginAdMainActivity use this request code, so onActivityResult
     * cannot tell which screen answered and treats them alike.
     */
    public static final int REQUEST_CODE_ADLOGIN = 0xDA67;

    /**
     * Only this result code leads onActivityResult to check the token and notify the listener; any
     * other code falls through silently.
     */
    public static final int RESULT_CODE_ADLOGIN_SUCCESS = 0xDA68;
    public static final int RESULT_CODE_ADLOGIN_SETPWD = 0xDA6A;
    public static final int RESULT_CODE_ADLOGIN_FAILED = 0xDA69;

    public static final String client = "addingMommy";
    TextView login_info_title_tv;
    TextView login_info_description_tv;

    /**
     * Host callback; it may stay null, and then skip and login-complete events are dropped.
     */
    private OnSkipClickListener mListener;

    public void setOnSkipClickListener(OnSkipClickListener l) {
        this.mListener = l;
    }

    // weixin login
    private IWXAPI mWxApi;
    private View mSkipButton;
    private View mRootView;
    /**
     * Defaults to 0, which equals View.VISIBLE, so the skip button shows unless the host sets
     * something else.
     */
    private int mSkipButtonVisibility;

    private ProgressDialog mProgressDialog;

    private View.OnClickListener mOnSkipClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onOnSkipClick();
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ymtc_wb_btn:
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginWbMainActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADLOGIN);
                    }
                    break;
                case R.id.ymtc_wx_btn:
                    if (getActivity() != null) {
                        // Checks that the WeChat package is installed; if it is not, a toast asks
                        // the user to install it instead of sending the request.
                        boolean is = isAvilible(getActivity().getApplicationContext(), "com.tencent.mm");
                        if (is) {
                            // The scope asks for user-info access; this class sends the state
                            // string as is and never checks it.
                            final SendAuth.Req req = new SendAuth.Req();
                            req.scope = "snsapi_userinfo";
                            req.state = "wechat_sdk_demo_test";
                            // mWxApi is set only in onActivityCreated, so a click that comes
                            // before it, or with no activity, sends nothing.
                            if (mWxApi != null) {
                                mWxApi.sendReq(req);
                            }
                        } else {
                            ToastUtils.showMyToastCenter(getActivity(), "请安装微信后再使用微信登陆！");
                        }
                    }
                    break;
                case R.id.ymtc_ad_btn:
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), LoginAdMainActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_ADLOGIN);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 判断手机是否安装了指定包名的应用
     */
    private boolean isAvilible(Context context, String pkgName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            // Copies every installed package name; a null list leaves pName empty, so the check
            // returns false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(pkgName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and reused on later calls, which keeps the listeners and
        // text views bound to the first inflation.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.wechart_login_fragment,
                    container, false);
            mSkipButton = mRootView.findViewById(R.id.login_skip);
            mSkipButton.setOnClickListener(mOnSkipClick);
            mRootView.findViewById(R.id.ymtc_wx_btn).setOnClickListener(listener);
            mRootView.findViewById(R.id.ymtc_wb_btn).setOnClickListener(listener);
            mRootView.findViewById(R.id.ymtc_ad_btn).setOnClickListener(listener);
            login_info_title_tv = (TextView) mRootView.findViewById(R.id.login_info_title_tv);
            login_info_description_tv = (TextView) mRootView.findViewById(R.id.login_info_description_tv);
        }

        return mRootView;
    }

    /**
     * Only stores the value; it reaches the button at the next onResume, so a call made after
     * resume shows no change until the fragment resumes again.
     */
    public void setSkipButtonVisibility(int visibility) {
        mSkipButtonVisibility = visibility;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADLOGIN) {
            if (resultCode == RESULT_CODE_ADLOGIN_SUCCESS) {
                // The success code alone is not enough: the stored token must also be non-empty
                // before the host is told to proceed.
                if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
                    if (mListener != null) {
                        mListener.onOnSkipClick();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mSkipButton != null) {
            mSkipButton.setVisibility(mSkipButtonVisibility);
        }
        // A stored token on resume means a login already exists, so the host is told to proceed at
        // once, even without an activity result.
        if (!TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())) {
            if (mListener != null) {
                mListener.onOnSkipClick();
            }
        }
        if (getActivity() != null) {
            // Analytics session tracking; these resume calls pair with the pause calls in onPause.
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

        if (getActivity() != null) {
            // Creates and registers the WeChat API with the app id looked up through
            // WXEntryActivity; a WeChat button click can only send a request after this has run.
            mWxApi = WXAPIFactory.createWXAPI(getActivity(), WXEntryActivity.getWxAppId(getActivity()), false);
            mWxApi.registerApp(WXEntryActivity.getWxAppId(getActivity()));

            Intent intent = getActivity().getIntent();
            // Runs after onCreateView has set the text views; the title is always set to the
            // default string resource.
            login_info_title_tv.setText(getString(R.string.login_title_default));
            // The description is read from the hosting activity's intent; a missing or empty extra
            // falls back to the default resource.
            String descriptionString = intent.getStringExtra(EXTRA_DESCRIPTION_STRING);
            if (TextUtils.isEmpty(descriptionString)) {
                descriptionString = getString(R.string.login_description_default);
            }
            login_info_description_tv.setText(descriptionString);
        }
    }

    /**
     * Fired both by the skip button and when a login token is found.
     */
    public interface OnSkipClickListener {
        public void onOnSkipClick();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the cached root view from its parent, if it has one, so the reused view is not
        // left attached to an old container.
        if (mRootView != null) {
            ViewGroup v = (ViewGroup) mRootView.getParent();
            if (v != null) {
                v.removeView(mRootView);
            }
        }
    }

}
