/*
 * Presents an update prompt built from the "version" and "download_url" intent extras. The version
 * fills the message text. Download opens the URL with an `ACTION_VIEW` intent, and ignore stores
 * the version through `UiConfig` so that this version can be skipped later. Both buttons close the
 * activity.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class NewVersionDialogActivity extends Activity {
    
    private String mDownloadUrl;
    private TextView mContentText;
    private View mDownloadButton;
    private View mIgnoreButton;
    private String mNewVersion;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extra = intent.getExtras();
        // With no extras, both fields stay null; `initView` then leaves the layout's default
        // message, and the buttons skip their URL and version actions.
        if (extra!=null) {
        	mNewVersion = extra.getString("version");
    		mDownloadUrl = extra.getString("download_url");
		}
        
        setContentView(R.layout.new_version_dialog_activity);
        initView();
    }

    private void initView() {
        mContentText = (TextView) findViewById(R.id.dialog_content_text);
        // The version string is only inserted when it is present, so an empty extra keeps the
        // layout's own text.
        if(!TextUtils.isEmpty(mNewVersion)){
        	mContentText.setText(getString(R.string.str_new_version_detected_content, mNewVersion));
        }
        
        mDownloadButton = findViewById(R.id.btn_download);
        mDownloadButton.setOnClickListener(mDownloadButtonClickListener);
        mIgnoreButton = findViewById(R.id.btn_ignore);
        mIgnoreButton.setOnClickListener(mIgnoreButtonClickListener);
    }
    
    private View.OnClickListener mDownloadButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // mDownloadUrl may be missing or empty; then the dialog just closes.
            if (TextUtils.isEmpty(mDownloadUrl)) {
                finish();
                return;
            }
            // `ACTION_VIEW` on the parsed URI lets the system choose a handler, such as a browser
            // for an http link; the dialog closes either way.
            Uri content_url = Uri.parse(mDownloadUrl);
            intent.setData(content_url);
            startActivity(intent);
            finish();
		}
	};
	
	private View.OnClickListener mIgnoreButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A missing version is not stored, but the dialog still closes, so ignoring in that
			// case only dismisses it.
			if(!TextUtils.isEmpty(mNewVersion)){
				UiConfig.setIgnoreUpdateVersion(mNewVersion);
			}
			finish();
		}
	};
    
    @Override
	public void onResume() {
		super.onResume();
		// Analytics sessions are opened here and closed in `onPause`, so the two calls stay paired
		// with the activity's foreground time.
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	  TCAgent.onPause(this);
	}
}
