/*
 * Shows and edits the signed-in user's account details: avatar, nickname, age, height, weight and
 * city. refreshViews reads them from UserConfig's user data, and it runs again on every resume, so
 * changes made in the editor activities show up on return. onActivityResult drives two chains,
 * told apart by request code: pick then crop for the avatar, and a logout dialog that can reset
 * the task. The title cloud button follows sync state through the CloudSyncActivity callbacks, and
 * onDestroy passes the user data back to UserConfig.
 */
package com.selvebex.pregnantarticles.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.cloud.CloudSyncActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.NetWorkHelper;
import com.selvebex.pregnantarticles.views.TitleView;
import com.selvebex.pregnantarticles.views.UserBadge;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class UserAccountActivity extends CloudSyncActivity {

	/**
	 * These codes let onActivityResult tell the three for-result launches apart: the logout
	 * dialog, the gallery pick and the system crop.
	 */
	private static final int REQUEST_CODE_LOGOUT = 0;
	private static final int REQUEST_CODE_PICK_PICTURE = 1;
	private static final int REQUEST_CODE_CROP_PICTURE = 2;
	
	private UserBadge mUserBadge;
	private TextView mNickName;
	private View mLogoutButton;
	private ImageButton tools_cloud_ib;
	private View settings_item_age;
	private View settings_item_height;
	private View settings_item_weight;
	private View settings_item_city;

	/**
	 * Holds the picked image so the crop step can fall back to it when the crop result carries no
	 * data URI.
	 */
	private Uri mPickedAvatarUri = null;
	private TitleView mTitleView;

	private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};


	private OnClickListener mOnLogoutButtonClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(UserAccountActivity.this, LogoutDialogActivity.class);
			startActivityForResult(intent, REQUEST_CODE_LOGOUT);
		}
	};
	
 

	@Override
	protected void onDestroy() {
		// Hands the in-memory user data, which the child editor screens change, to UserConfig
		// before the activity is torn down.
		UserConfig.updateUserDataBase(getApplicationContext());
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_account_activity);

		mTitleView = (TitleView) findViewById(R.id.info_title);
		mTitleView.updateUI(getResources().getColor(R.color.title_light_text_color),getResources().getColor(R.color.activity_bg_color));
		mTitleView.setDeviderVisibility(View.VISIBLE);
		mTitleView.setTitle(getResources().getString(R.string.settings_account_tv));
		mTitleView.updateLeftButton(R.drawable.ymkk_title_back, mOnTitleBackButtonClick);	
		mTitleView.setTitleFont(0);
		
		
		// One shared listener serves the header, the nickname and the four setting rows, and it
		// dispatches on view id.
		findViewById(R.id.user_info_header).setOnClickListener(onClickListener);
		findViewById(R.id.user_info_nickname).setOnClickListener(onClickListener);
		settings_item_age = findViewById(R.id.settings_item_age);
		settings_item_age.setOnClickListener(onClickListener);
		settings_item_height = findViewById(R.id.settings_item_height);
		settings_item_height.setOnClickListener(onClickListener);
		settings_item_weight = findViewById(R.id.settings_item_weight);
		settings_item_weight.setOnClickListener(onClickListener);
		settings_item_city = findViewById(R.id.settings_item_city);
		settings_item_city.setOnClickListener(onClickListener);
		mUserBadge = (UserBadge) findViewById(R.id.user_badget);
		mNickName = (TextView) findViewById(R.id.nick_name_tv);
		// refreshViews at the end of onCreate replaces this text with the login-dependent
		// nickname.
		mNickName.setText(UiConfig.getWechartLoginUserName());
		mLogoutButton = findViewById(R.id.logout_btn);
		mLogoutButton.setOnClickListener(mOnLogoutButtonClick);
		tools_cloud_ib = (ImageButton) findViewById(R.id.tools_cloud_ib);
		// The cloud button is looked up with a null check, so every later use of it is guarded the
		// same way.
		if(tools_cloud_ib != null)
		{
			tools_cloud_ib.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Disabled until onCloudSyncFailed or onCloudSyncFinished enables it again, so
					// repeated taps cannot queue extra syncs.
					tools_cloud_ib.setEnabled(false);
					startCloudSync();
				}
			});
		}
		refreshViews();
	}

 

	/**
	 * Each setting row reuses one item layout with settings_icon, settings_name and
	 * settings_detail. The icon is hidden, the label is set, and the detail shows the value or the
	 * "not set" string. Empty strings and zero numbers count as not set.
	 */
	private  void refreshViews() {
		// 刷新头像
		mUserBadge.refresh();
		// 更新昵称文字
		String nickNameString = "";
		// An empty adding token is treated as logged out, and the label replaces the nickname.
		if(TextUtils.isEmpty(UserConfig.getUserData().getAddingToken())){
			nickNameString = getResources().getString(R.string.settings_account_not_login_tv);
		}else{
			nickNameString = UserConfig.getUserData().getNickName();
		}
		mNickName.setText(nickNameString);

		
		ImageView image0 = (ImageView)settings_item_age.findViewById(R.id.settings_icon);
		image0.setVisibility(View.GONE);
		TextView tv0 = (TextView)settings_item_age.findViewById(R.id.settings_name);
		tv0.setText(R.string.settingage);
		tv0 = (TextView)settings_item_age.findViewById(R.id.settings_detail);
		String birthDayString = UserConfig.getUserData().getBirthDayMamaString();
		if(TextUtils.isEmpty(birthDayString)){
			tv0.setText(getString(R.string.settings_notset));
		}else{
			tv0.setText( CommonUtil.getSettingAge(birthDayString));
		}
		
		ImageView image1 = (ImageView)settings_item_height.findViewById(R.id.settings_icon);
		image1.setVisibility(View.GONE);
		TextView tv1 = (TextView)settings_item_height.findViewById(R.id.settings_name);
		tv1.setText(R.string.settingheight);
		tv1 = (TextView)settings_item_height.findViewById(R.id.settings_detail);
		// The int cast truncates, so a stored value below 1 becomes 0 and shows as not set, and
		// 170.9 would show as 170cm.
		int heightMama = (int) UserConfig.getUserData().getHeightMama();
		if(heightMama == 0){
			tv1.setText(getString(R.string.settings_notset));
		}else{
			tv1.setText(String.valueOf((int)UserConfig.getUserData().getHeightMama())+"cm");
		}
		
		ImageView image2 = (ImageView)settings_item_weight.findViewById(R.id.settings_icon);
		image2.setVisibility(View.GONE);
		TextView tv2 = (TextView)settings_item_weight.findViewById(R.id.settings_name);
		tv2.setText(R.string.settingweight);
		tv2 = (TextView)settings_item_weight.findViewById(R.id.settings_detail);
		// Weight is tested and printed without a cast, so any fraction stored is shown as it is,
		// followed by kg.
		if(UserConfig.getUserData().getWeightMama() == 0){
			tv2.setText(getString(R.string.settings_notset));
		}else{
			tv2.setText(String.valueOf(UserConfig.getUserData().getWeightMama())+"kg");
		}
		
		ImageView image3 = (ImageView)settings_item_city.findViewById(R.id.settings_icon);
		image3.setVisibility(View.GONE);
		TextView tv3 = (TextView)settings_item_city.findViewById(R.id.settings_name);
		tv3.setText(R.string.settingarea);
		tv3 = (TextView)settings_item_city.findViewById(R.id.settings_detail);
		
		String city = UserConfig.getUserData().getLocation();
		if(TextUtils.isEmpty(city))
		{
			tv3.setText(getString(R.string.settings_notset));
		}else{
			tv3.setText(city);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		TCAgent.onResume(this);
		// Re-read on every resume, because the nickname, picker and area screens are plain
		// startActivity launches that write straight into the user data.
		refreshViews();
		// Before the service is bound the sync state is unknown, so this check is left to
		// onCloudServiceBind.
		if(isServiceBind()){
			if(isLocalDataLaterThanCloud())	onDataOutOfSync();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		TCAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_LOGOUT) {
			// A result of 1 from LogoutDialogActivity restarts MainMenuActivity in a cleared task,
			// so nothing from the old session stays on the back stack. Any other result keeps this
			// screen.
			if(resultCode == 1){
				startActivity(new Intent(this, MainMenuActivity.class).setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | 
						Intent.FLAG_ACTIVITY_CLEAR_TOP | 
						Intent.FLAG_ACTIVITY_CLEAR_TASK));
				finish();
			}
			return;
		}

		if (requestCode == REQUEST_CODE_PICK_PICTURE) {
			if (data == null) {
				return;
			}
			// 选取图片并截取，系统默认值
			Uri uri = data.getData();
			// Stored before the null check, so a pick that returns no URI also clears the fallback
			// left from an earlier pick.
			mPickedAvatarUri  = uri;
			if(uri == null){
				return;
			}
			// Asks the system crop activity for a 1:1 crop of the picked image. Its answer comes
			// back under REQUEST_CODE_CROP_PICTURE.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");// crop=true 有这句才能出来最后的截取的oV的东西啊
			intent.putExtra("aspectX", 1);// 这两项为裁剪框的比例.
			intent.putExtra("aspectY", 1);// x:y=1:1
			startActivityForResult(intent, REQUEST_CODE_CROP_PICTURE);
			return;
		}

		if (requestCode == REQUEST_CODE_CROP_PICTURE) {
			if (data == null) {
				return;
			}
			Uri uri;
			// When the crop result has no URI, the uncropped picked image is used as the avatar
			// instead.
			if(data.getData() !=null){
				uri = data.getData();
			}else{
				uri = mPickedAvatarUri;
			}
			if(uri != null){
				mUserBadge.setUserAvatar(uri);
			}
			return;
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.user_info_header:
				// The gallery pick for the avatar is the only branch here that expects a result.
				Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
				innerIntent.setType("image/*");
				UserAccountActivity.this.startActivityForResult(innerIntent, REQUEST_CODE_PICK_PICTURE);
				break;
			case R.id.user_info_nickname:
				intent.setClass(UserAccountActivity.this, UserNickNameEditorActivity.class);
				startActivity(intent);
				break;
			case R.id.settings_item_age:
				intent.setClass(UserAccountActivity.this, SettingPickerActivity.class);
				// SettingPickerActivity reads the "type" extra to choose which value it edits.
				// Age, height and weight share that screen.
				intent.putExtra("type", SettingPickerActivity.SETTING_PICKER_TYPE_AGE);
				startActivity(intent);
				break;
			case R.id.settings_item_height:
				intent.setClass(UserAccountActivity.this, SettingPickerActivity.class);
				intent.putExtra("type", SettingPickerActivity.SETTING_PICKER_TYPE_HEIGHT);
				startActivity(intent);
				break;
			case R.id.settings_item_weight:
				intent.setClass(UserAccountActivity.this, SettingPickerActivity.class);
				intent.putExtra("type", SettingPickerActivity.SETTING_PICKER_TYPE_WEIGHT);
				startActivity(intent);
				break;
			case R.id.settings_item_city:
				intent.setClass(UserAccountActivity.this, SettingAreaActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};




	protected void startCloudSync() {
		// Only the user-data sync channel is started from this screen.
		startCloudSync(BackGroundService.CLOUD_SYNC_ID_USER);
	}

	/**
	 * If a sync is already running, the button shows a disabled spinning icon. Otherwise a WiFi
	 * connection starts the sync at once, and any other network only shows the out-of-sync icon so
	 * the user can start it with a tap.
	 */
	protected void onDataOutOfSync() {
		if(getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_USER)==AsyncTask.Status.RUNNING){
			tools_cloud_ib.setEnabled(false);
			tools_cloud_ib.setVisibility(View.VISIBLE);
			Animation loadingRotateAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.startAnimation(loadingRotateAnim);
		}else{
			// 1 为 WiFi 网络
			if(NetWorkHelper.getNetworkType(getApplicationContext())==1){
				startCloudSync();
			}else if (tools_cloud_ib != null
					&& getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_USER)!=AsyncTask.Status.RUNNING) {
				tools_cloud_ib.setVisibility(View.VISIBLE);
				tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
			}
		}
	}

	/**
	 * True when the adding id is neither 0 nor 1 and the data was never synced (sync time 0) or
	 * was changed after the last sync. For example, modify 2000 and sync 1000 gives true, while
	 * modify 1000 and sync 2000 gives false.
	 */
	protected boolean isLocalDataLaterThanCloud() {
		return   UserConfig.getUserData().getAddingId() != 0
				&& UserConfig.getUserData().getAddingId() != 1 
				&&(UserConfig.getUserData().getLastCloudSyncTimeUser() == 0 || UserConfig.getUserData()
						.getLastLocalModifyTimeUser() > UserConfig.getUserData().getLastCloudSyncTimeUser());
	}

	@Override
	protected void onCloudServiceBind() {
		super.onCloudServiceBind();
		if(tools_cloud_ib!=null){
			if(getCloudSyncStatus(BackGroundService.CLOUD_SYNC_ID_USER)==AsyncTask.Status.RUNNING){
				tools_cloud_ib.setEnabled(false);
				tools_cloud_ib.setVisibility(View.VISIBLE);
				Animation loadingRotateAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
				tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
				tools_cloud_ib.startAnimation(loadingRotateAnim);
			}else if(isLocalDataLaterThanCloud()){
				onDataOutOfSync();
			}
		}
	}

	@Override
	protected void onCloudSyncStarted(int cloudSyncId) {
		super.onCloudSyncStarted(cloudSyncId);
		if(tools_cloud_ib != null){
			tools_cloud_ib.setEnabled(false);
			tools_cloud_ib.setVisibility(View.VISIBLE);
			Animation loadingRotateAnim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.startAnimation(loadingRotateAnim);
		}
	}

	@Override
	protected void onCloudSyncFailed(int cloudSyncId) {
		if(tools_cloud_ib!=null){
			super.onCloudSyncFailed(cloudSyncId);
			tools_cloud_ib.setEnabled(true);
			tools_cloud_ib.setVisibility(View.VISIBLE);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_out_of_sync);
			tools_cloud_ib.setAnimation(null);
		}
	}

	@Override
	protected void onCloudSyncFinished(int cloudSyncId) {
		if(tools_cloud_ib!=null){
			super.onCloudSyncFinished(cloudSyncId);
			tools_cloud_ib.setEnabled(true);
			tools_cloud_ib.setImageResource(R.drawable.title_cloud_sync);
			tools_cloud_ib.setAnimation(null);
		}
		mNickName.setText(UserConfig.getUserData().getNickName());
		refreshViews();
	}

}
