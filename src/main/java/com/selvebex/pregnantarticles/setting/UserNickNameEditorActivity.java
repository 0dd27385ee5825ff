/*
 * Edits the user's nickname in a text field filled with the current value. Done checks the trimmed
 * text, stores it in UserConfig's user data and stamps the local modify time, which makes the
 * account screen's out-of-sync check see a newer local change. Cancel behaves like back, and both
 * close with a bottom slide animation.
 */
package com.selvebex.pregnantarticles.setting;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class UserNickNameEditorActivity extends Activity{

	public static final String REPLY_COMMENTID_ID_EXTRA = "replyCommentId";
	public static final String CONTENT_ID_EXTRA = "contentId";
	private Button mEditDoneButton;
	private Button mEditCancelButton;
	private MyClickListener mListener;
	private EditText mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_nick_name_editor_activity);
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after the back handling, so the cancel button gets the same exit animation.
		overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_bottom_out);
	}
	
	
	/**
	 * 初始化View
	 */
	private void initViews(){
		mListener = new MyClickListener();
		mEditDoneButton = (Button)findViewById(R.id.user_nick_name_done);
		mEditDoneButton.setOnClickListener(mListener);
		mEditCancelButton = (Button)findViewById(R.id.user_nick_name_cancel);
		mEditCancelButton.setOnClickListener(mListener);
		
		mEditor = (EditText)findViewById(R.id.user_nick_name_et);
		// The field starts with the stored nickname, so Done without edits saves the same name
		// again and still updates the modify time.
		mEditor.setText(UserConfig.getUserData().getNickName());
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
	
	/**
	 * 保存或取消昵称修改
	 *
	 */

	class MyClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.user_nick_name_done:
				
				// Trimmed first, so text made only of spaces counts as empty and gets the
				// empty-name toast.
				String nickName = mEditor.getText().toString().trim();

				if (!TextUtils.isEmpty(nickName)) {
					// 限制昵称的字节长度
					if (nickName.getBytes().length > 30) {
						ToastUtils.showMyToastCenter(getApplicationContext(),getString(R.string.nickname_toolong));
					} else {
						UserConfig.getUserData().setNickName(nickName);
						// The new modify time is later than the last cloud sync, so the account
						// screen offers or starts a sync.
						UserConfig.getUserData().setLastLocalModifyTimeUser(System.currentTimeMillis());
						finish();
					}
				} else {
					ToastUtils.showMyToastCenter(getApplicationContext(),getString(R.string.nickname_empty));
				}
				
				
				break;
			case R.id.user_nick_name_cancel:
				// Cancel goes through onBackPressed to reuse its finish and animation without
				// saving.
				onBackPressed();
				break;
			}
		}
	}

}
