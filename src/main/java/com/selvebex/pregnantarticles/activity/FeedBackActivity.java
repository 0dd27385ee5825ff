/*
 * Collects feedback text and an optional contact, then hands them to a mail app through an
 * ACTION_SENDTO mailto intent. The subject carries the contact, and the body carries the feedback
 * plus the device brand, model and Android release. If the feedback is empty, the screen stays
 * open and shows a prompt. Once a send is attempted, the screen closes whether or not a mail app
 * was found.
 */
package com.selvebex.pregnantarticles.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class FeedBackActivity extends Activity {

	private EditText mFeedBackContent;
	private EditText mContactAdress;
	private ImageButton settingfeedback_top_back;
	private TextView settingfeedback_top_submit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		initViews();
	}
	
	private void initViews(){
		mFeedBackContent=(EditText) findViewById(R.id.feedback_content);
		mContactAdress=(EditText) findViewById(R.id.feedback_address);
		settingfeedback_top_back = (ImageButton) findViewById(R.id.settingfeedback_top_back);
		settingfeedback_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		settingfeedback_top_submit = (TextView) findViewById(R.id.settingfeedback_top_submit);
		settingfeedback_top_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedBackString = mFeedBackContent.getEditableText().toString();
				String contactAdress = mContactAdress.getEditableText().toString();
				// Only the feedback text is required. The contact may be empty.
				if (!TextUtils.isEmpty(feedBackString)) {
					if(TextUtils.isEmpty(contactAdress)){
						// An empty contact is replaced with a placeholder, so the subject is never
						// just the prefix.
						contactAdress = "unkown user";
					}
					Intent sendEmailIntent = new Intent();
					sendEmailIntent.setAction(Intent.ACTION_SENDTO);
					Uri uri = Uri.parse("mailto:feedback@company.example");
					sendEmailIntent.setData(uri);
					sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "FeedBack from: "+contactAdress); 
					// Device details are appended on separate lines, giving a body like
					// "text\nBRAND-MODEL\nAndroid:RELEASE".
					sendEmailIntent.putExtra(Intent.EXTRA_TEXT, feedBackString+"\n"+Build.BRAND+"-"+Build.MODEL+"\n"+"Android:"+Build.VERSION.RELEASE);
					try {
						// startActivity throws when no app handles the mailto intent. The catch
						// turns that into the no-mail toast.
						startActivity(sendEmailIntent);
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showMyToastCenter(FeedBackActivity.this, getResources().getString(R.string.nomail) );
					} finally {
						// The finally block closes the screen after a successful launch and after
						// a failed one alike.
						finish();
					}
				} else {
					ToastUtils.showMyToastCenter(FeedBackActivity.this, getResources().getString(R.string.setting_feedback_advice));
				}
			}
		});
	}
	
	@Override
    public void onBackPressed() {
        // Back only finishes this activity.
        finish();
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
}
