/*
 * Each test starts as a pregnant user set up by Steps.setUp, then registers a new phone on the
 * server and logs in through CommonUtil.getUserInfo, so the settings tab shows a logged-in
 * account. Screens are reached from the main menu's settings tab and chained by building the
 * activity named in the next started intent. Results such as a picked photo or a confirmed logout
 * are fed back with receiveResult. Changes are checked on screen after a pause and resume and on
 * the server through its userInfo and push paths. Server checks are polled with waitUntil because
 * the sync has not finished when a tap returns.
 */
package com.selvebex.pregnantarticles.setting;

import static com.selvebex.pregnantarticles.R.id.*;
import static com.selvebex.pregnantarticles.loginsetup.Steps.*;
import static com.selvebex.pregnantarticles.Phone.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.*;

import com.selvebex.pregnantarticles.data.SetupMessageData;
import com.selvebex.pregnantarticles.loginsetup.Steps;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

/** What the settings tab opens for a logged-in user: account, logout, messages, setup. */
@RunWith(RobolectricTestRunner.class)
public class LoggedInTest {
	/**
	 * JUnit makes a new instance for each test, so each test registers its own random phone.
	 */
	private String mPhone = newPhone(), mToken;

	@Before
	public void setUp() throws Exception {
		Steps.setUp("2030-01-01");
		// The registration token is kept for direct server calls later in the tests.
		mToken = register(mPhone, "secret1");
		assertTrue(CommonUtil.getUserInfo(RuntimeEnvironment.getApplication(), mToken));
	}

	@Test
	public void accountScreenEditsAndLogsOut() throws Exception {
		ActivityController<UserAccountActivity> controller = Robolectric.buildActivity(UserAccountActivity.class,
				fromSettingsTab(user_info_panel)).setup();
		UserAccountActivity account = controller.get();
		tap(account, user_info_header);
		Intent pick = started();
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// The gallery result is fed back, and the screen then asks for a crop, checked by its
		// action.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(account).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Once the crop returns OK, the stored avatar is the picked photo's URI string.
		assertEquals(photo.toString(), UserConfig.getUserData().getAvatarUrl());

		tap(account, user_info_nickname);
		UserNickNameEditorActivity nickName = build(UserNickNameEditorActivity.class, started());
		// The spaces around the name must be trimmed on save, as the nick_name_tv check below
		// shows.
		type(nickName, user_nick_name_et, "  小月  ");
		tap(nickName, user_nick_name_done);
		tap(account, settings_item_height);
		SettingPickerActivity picker = build(SettingPickerActivity.class, started());
		// The height shown before confirming is what the account row must show afterwards.
		String height = text(picker, setting_picker_value_tv);
		picker.findViewById(setting_height_picker).findViewById(confirm_ib).performClick();
		tap(account, tools_cloud_ib); // before a city is chosen: another phone reads no city
		// Polls the server until the new nickname arrives, then checks that the area is still
		// empty.
		waitUntil(() -> post("pregnantAssistantSync/userInfo/get", "oauth_token=" + mToken).contains("小月"));
		assertTrue(post("pregnantAssistantSync/userInfo/get", "oauth_token=" + mToken).contains("\"area\":\"\""));
		tap(account, settings_item_city);
		SettingAreaActivity area = build(SettingAreaActivity.class, started());
		type(area, location_search_box, "杭");
		// The looper is moved 200 ms ahead before the first search result is clicked, so the list
		// is filled in time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		shadowOf((ListView) area.findViewById(location_search_result_list)).performItemClick(0);
		// Pausing and resuming the account screen must show the new nickname, height and city on
		// its rows.
		controller.pause().resume();
		assertEquals("小月", text(account, nick_name_tv));
		assertEquals(height, text(account, settings_item_height, settings_detail));
		assertEquals("杭州", text(account, settings_item_city, settings_detail));
		tap(account, tools_cloud_ib); // the user syncs, then signs in again
		// A second token from a new sign-in. getUserInfo with it must bring back the synced
		// nickname.
		String again = field("oauth2/token", "username=" + mPhone + "&password=secret1", "access_token");
		waitUntil(() -> CommonUtil.getUserInfo(account, again) && "小月".equals(UserConfig.getUserData().getNickName())); // kept

		tap(account, logout_btn);
		Intent toLogout = started();
		// Confirming in the logout dialog clears the token at once. The result then makes the
		// account screen start a screen with FLAG_ACTIVITY_CLEAR_TASK.
		tap(build(LogoutDialogActivity.class, toLogout), btn_positive);
		assertTrue(UserConfig.getUserData().getAddingToken().isEmpty());
		shadowOf(account).receiveResult(toLogout, LogoutDialogActivity.LOGOUT_RESULT_DONE, null);
		assertTrue((started().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}

	/** Nickname: not empty after trimming, at most 30 bytes; logout warns of data not yet synced. */
	@Test
	public void nicknameRulesAndLogoutWarning() throws Exception {
		UserConfig.getUserData().setLastCloudSyncTimeUser(System.currentTimeMillis()); // as the sync after login does
		// The 10 ms sleep puts the nickname change after the recorded sync time, so the second
		// dialog warns about unsynced data while the first does not.
		Thread.sleep(10);
		assertEquals("确定退出当前账号吗？", text(build(LogoutDialogActivity.class, null), dialog_content_text));
		UserNickNameEditorActivity editor = build(UserNickNameEditorActivity.class, null);
		type(editor, user_nick_name_et, "   ");
		assertEquals("昵称不能为空", toastOf(editor, user_nick_name_done));
		// 31 ASCII characters are 31 bytes, one past the limit. The 30-character name below is
		// accepted and closes the editor.
		type(editor, user_nick_name_et, "abcdefghijabcdefghijabcdefghijk");
		assertEquals("昵称太长了", toastOf(editor, user_nick_name_done));
		type(editor, user_nick_name_et, "abcdefghijabcdefghijabcdefghij");
		tap(editor, user_nick_name_done);
		assertTrue(editor.isFinishing());
		assertEquals("还有数据没有同步到云端，退出后将无法同步，确定退出吗？",
				text(build(LogoutDialogActivity.class, null), dialog_content_text));
	}

	@Test
	public void messagesReadStateAndCommentList() throws Exception {
		// The reply comes from another account, so it becomes a message for this user.
		replyToCommentOf(mToken);
		ActivityController<SetupMessageActivity> controller = Robolectric.buildActivity(SetupMessageActivity.class,
				fromSettingsTab(settings_item_message)).setup();
		ListView list = controller.get().findViewById(ymtc_mine_list_listview);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		// The only message carries the reply body b and starts out unread.
		SetupMessageData message = (SetupMessageData) list.getAdapter().getItem(0);
		assertEquals("b", message.getMessage());
		assertFalse(message.isRead());
		shadowOf(list).performItemClick(0);
		// The click opens the comment list of article 1001, the article replyToCommentOf commented
		// on.
		assertEquals(1001L, started().getLongExtra("artical_content_id", 0)); // its comment list
		// Waits until the message is found through ProviderUtil, after which a pause and resume
		// must mark the loaded item as read.
		waitUntil(() -> ProviderUtil.findSetupMessageInfo(controller.get().getContentResolver(),
				new ArrayList<SetupMessageData>(Arrays.asList(message))).size() == 1);
		controller.pause().resume();
		waitUntil(message::isRead);
	}

	@Test
	public void dailyPushSwitchAndDeclaration() throws Exception {
		// Daily push is turned off on the server first, so the switch must load unchecked and the
		// local flag must be false.
		post("adco/push/setEnableDailyPush", "enablePush=0&oauth_token=" + mToken);
		ActivityController<SetupActivity> controller = Robolectric.buildActivity(SetupActivity.class,
				fromSettingsTab(settings_item_setup)).setup();
		Switch daily = controller.get().findViewById(switch_1);
		waitUntil(() -> !daily.isChecked());
		assertFalse(UiConfig.getKankanTuisongFlag());
		// The new switch state is checked on the server only after the screen is paused, stopped
		// and destroyed.
		daily.setChecked(true);

		tap(controller.get(), settings_item_declaration);
		SetDeclarationActivity declaration = build(SetDeclarationActivity.class, started());
		assertEquals("V1.0", text(declaration, versionTv));
		// Seven taps on the version show no toast, and the eighth shows the channel toast.
		for (int i = 0; i < 7; i++) {
			tap(declaration, versionTv);
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		tap(declaration, versionTv);
		assertEquals("来自渠道:未知", ShadowToast.getTextOfLatestToast());
		tap(declaration, settings_item_declaration);
		// The declaration row starts a screen whose url extra is the statement address.
		assertEquals("http://www.app.example/pa/statement", started().getStringExtra("url"));

		controller.pause().stop().destroy();
		// Polls until the server reports the push as enabled. The local flag must then agree.
		waitUntil(() -> post("adco/push/getEnableDailyPush", "oauth_token=" + mToken).contains("\"1\""));
		assertTrue(UiConfig.getKankanTuisongFlag());
	}
}
