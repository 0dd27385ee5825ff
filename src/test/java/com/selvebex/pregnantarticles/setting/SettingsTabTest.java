/*
 * Robolectric tests of the settings tab in MainMenuActivity. Each test is prepared by Steps.setUp
 * with a due date, and Steps also supplies login and view helpers. Each test must call openTab
 * first: it builds the main menu, taps the settings tab, idles and keeps the controller in mMenu,
 * which open and the asserts then use. The tests read started intents and toasts to check each
 * row's target, the update dialog and feedback. They also check the red-tip bitmask kept in
 * SetupFragment.setupState.
 */
package com.selvebex.pregnantarticles.setting;

import static com.selvebex.pregnantarticles.R.id.*;
import static com.selvebex.pregnantarticles.loginsetup.Steps.*;
import static com.selvebex.pregnantarticles.Phone.waitUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.selvebex.pregnantarticles.activity.NewVersionDialogActivity;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.loginsetup.Steps;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;

/** The main menu's settings tab: its rows, red tips, update check and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {
	/**
	 * Kept from setUp so tests can rewrite this application's package info.
	 */
	private Application mApp;
	/**
	 * Set by openTab; it must run before open or any lookup through mMenu.
	 */
	private ActivityController<MainMenuActivity> mMenu;

	@Before
	public void setUp() throws Exception {
		mApp = Steps.setUp("2030-01-01");
	}

	private SetupFragment openTab() throws Exception {
		mMenu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		tap(mMenu.get(), mainmenu_tab_setup);
		shadowOf(Looper.getMainLooper()).idle();
		// ViewPager fragment adapters tag pages android:switcher:<pager id>:<position>; position 1
		// is the settings page.
		return (SetupFragment) mMenu.get().getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + fragment_contenter + ":1");
	}

	/**
	 * Taps the row in the current menu and returns the intent that the tap started.
	 */
	private Intent open(int row) throws Exception {
		tap(mMenu.get(), row);
		return started();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		openTab();
		assertEquals("未登录", text(mMenu.get(), user_info_panel, settings_name));
		// The detail shows setUp's due date with dots in place of dashes.
		assertEquals("预产期 2030.01.01", text(mMenu.get(), settings_item_duedate, settings_detail));
		assertEquals(LoginSetupActivity.ACTION_LOGIN_ONLY, open(user_info_panel).getAction());
		assertEquals(LoginSetupActivity.ACTION_SETUP_ONLY, open(settings_item_duedate).getAction());
		// getShortClassName is relative to the package, hence the leading dot.
		assertEquals(".ymkk.SubscribeChannelListActivity", open(settings_item_subscribe).getComponent().getShortClassName());
		Intent message = open(settings_item_message);
		assertEquals(LoginSetupActivity.ACTION_LOGIN_ONLY, message.getAction());
		assertEquals("登录后查看你的消息", message.getStringExtra("login_description"));
		assertEquals("http://www.pregnancy-service.example/pa/toolsAd?toolId=ymkk", open(settings_item_partner).getStringExtra("url"));
		assertEquals(".setting.SetDeclarationActivity", open(settings_item_declaration).getComponent().getShortClassName());
		// LoginTest and LoggedInTest open the rows of a logged-in user
	}

	@Test
	public void updateCheckAndFeedback() throws Exception {
		openTab();
		// The installed version name is rewritten on the package manager shadow; the check reads
		// it on each tap, so it can change between taps.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "1.0.1";
		tap(mMenu.get(), settings_item_checkupdate);
		waitUntil(() -> "当前版本已为最新版本".equals(ShadowToast.getTextOfLatestToast())); // the server's 1.0 is no update
		// 0.9 is below the server's 1.0, so this tap must start the new-version dialog.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionName = "0.9";
		tap(mMenu.get(), settings_item_checkupdate);
		// The started intent is built into the dialog activity so its text and buttons can be
		// used.
		NewVersionDialogActivity dialog = build(NewVersionDialogActivity.class, started());
		assertEquals("发现新版本 1.0，是否立即更新？", text(dialog, dialog_content_text));
		tap(dialog, btn_download);
		assertEquals("http://www.service.example/download/app.apk", started().getDataString());
		UiConfig.setLastCheckUpdateTime(System.currentTimeMillis() - 2 * 3600 * 1000); // two hours on,
		Robolectric.buildService(BackGroundService.class).create(); // the automatic check offers it on the main menu
		Intent offer = started();
		assertEquals("1.0", offer.getStringExtra("version"));
		// Tapping ignore on the offered dialog must store 1.0 as the ignored version.
		tap(build(NewVersionDialogActivity.class, offer), btn_ignore);
		assertEquals("1.0", UiConfig.getIgnoreUpdateVersion());

		tap(mMenu.get(), settings_item_feedback);
		assertEquals("反馈服务不可用", ShadowToast.getTextOfLatestToast());
	}

	/** Birthday (1) and message (2) bits; each row's tip and bit clear on their own when tapped. */
	@Test
	public void redTipsFollowTheBitmask() throws Exception {
		// Sets up again with today as the due date, unlike setUp's future one; the birthday tip is
		// expected with it.
		Steps.setUp(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		// A reply to the signed-in user's comment is what the message row's tip is expected to
		// show.
		replyToCommentOf(login());
		SetupFragment tab = openTab();
		View birthday = mMenu.get().findViewById(settings_item_duedate).findViewById(settings_redtip);
		View message = mMenu.get().findViewById(settings_item_message).findViewById(settings_redtip);
		// Advances 30 seconds of looper time so the periodic check runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitUntil(() -> birthday.getVisibility() == View.VISIBLE && message.getVisibility() == View.VISIBLE);
		// 3 is both bits: birthday 1 plus message 2.
		assertEquals(3, tab.setupState);
		String hits = post("stat_hits", ""); // the account's token goes over https
		assertFalse(hits.contains("http /lightforum/v2/get_message_count") || hits.contains("http /message/newMessageInfo"));
		open(settings_item_message);
		assertEquals(View.GONE, message.getVisibility());
		// Opening messages clears bit 2 only: 3 & ~2 = 1.
		assertEquals(1, tab.setupState);
		open(settings_item_duedate);
		assertEquals(View.GONE, birthday.getVisibility());
		// Opening the due-date row clears bit 1 (1 & ~1 = 0), and the first-show flag for the
		// birthday tip goes false too.
		assertEquals(0, tab.setupState);
		assertFalse(UiConfig.isFirstShowBirthdayRedtip());
	}
}
