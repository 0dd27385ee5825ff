/*
 * Robolectric tests that start FirstEntryActivity from the manifest's launch intent on the phone
 * prepared by Phone. They then check what the activity starts, schedules and loads. Each check
 * builds a fresh activity through start(), then either clicks the skip view or hands a link to the
 * web view's client. The next started activity is read back from the shadows. The routing and link
 * tests each pair an input table with a parallel table of expected results.
 */
package com.selvebex.pregnantarticles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.application.PaApplication;
import com.selvebex.pregnantarticles.loginsetup.LoginSetupActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkArticalActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkWebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstEntryActivityTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every test has the test server up and the manifest's
		// permissions granted.
		mApp = Phone.setUp();
	}

	private FirstEntryActivity start() {
		Intent launch = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		// setup() drives the activity through create, start and resume, so click listeners and the
		// web view are ready when a test acts.
		return Robolectric.buildActivity(FirstEntryActivity.class, launch).setup().get();
	}

	/** The launcher activity comes up with the real Application, its provider and config. */
	@Test
	public void appStartsWithItsApplicationProviderAndConfig() throws Exception {
		FirstEntryActivity activity = start();
		assertTrue(mApp instanceof PaApplication);
		// getNextStartedService returns the first service started, so this holds only if
		// BackGroundService is started before any other service.
		assertEquals(BackGroundService.class.getName(),
				shadowOf(mApp).getNextStartedService().getComponent().getClassName());
		assertNotNull(UserConfig.getUserData());
		// Runs the main looper until the provider returns the configured channel, up to 10 s,
		// because the channel row is written by a background task.
		Phone.waitUntil(() -> ProviderUtil.getYmkkChannelData(mApp.getContentResolver(), UiConfig.getYmkkChannel()) != null);
		WebView webView = (WebView) activity.findViewById(R.id.first_entry_online_webview);
		// Only the prefix is checked; the query after ? is not.
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("file:///android_asset/firstentry.html?"));
	}

	/** First run: skip registers the count alarm and opens setup with login. */
	@Test
	public void firstRunSkipOpensSetupWithLogin() throws Exception {
		FirstEntryActivity activity = start();
		activity.findViewById(R.id.first_entry_skip).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginSetupActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(LoginSetupActivity.ACTION_SETUP_WITH_LOGIN, next.getAction());
		// Any scheduled alarm satisfies this check; its time and intent are not examined.
		assertNotNull(shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
		assertTrue(activity.isFinishing());
	}

	/** jump(): a set-up user goes to the main menu; mode 2 without a baby gender, or no mode, to upgrade setup. */
	@Test
	public void jumpRoutesByModeAndGender() throws Exception {
		// Unlike in the first-run test, an install time is set first, and the expected routes
		// below are those of jump().
		UiConfig.setInstallTime(System.currentTimeMillis());
		// Each pair is {mode, baby gender}. Traced against expected: {1,0} and {2,1} open the main
		// menu with no action. {2,0} and {2,-1} (mode 2 with gender 0 or below) and {0,1} (no
		// mode) open LoginSetupActivity with the upgrade action.
		int[][] cases = { { 1, 0 }, { 2, 1 }, { 2, 0 }, { 2, -1 }, { 0, 1 } };
		String[] expected = { null, null, LoginSetupActivity.ACTION_SETUP_ONLY_WITH_UPGRADE,
				LoginSetupActivity.ACTION_SETUP_ONLY_WITH_UPGRADE, LoginSetupActivity.ACTION_SETUP_ONLY_WITH_UPGRADE };
		for (int i = 0; i < cases.length; i++) {
			UserConfig.getUserData().setMode(cases[i][0]);
			UserConfig.getUserData().setGenderBaby(cases[i][1]);
			// Mode and gender are written to the shared UserData before each start, so each new
			// activity sees its own case's values.
			FirstEntryActivity activity = start();
			activity.findViewById(R.id.first_entry_skip).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals("case " + i, expected[i] == null ? MainMenuActivity.class.getName()
					: LoginSetupActivity.class.getName(), next.getComponent().getClassName());
			// For the main-menu cases expected[i] is null, so this also asserts that the intent
			// carries no action.
			assertEquals("case " + i, expected[i], next.getAction());
		}
	}

	/** The splash page's links: finish, media, tool, article, and any other page. */
	@Test
	public void splashLinksOpenTheirScreens() throws Exception {
		// links and screens are parallel. The finish link opens setup. The three adco links open
		// the media list, the tool screen and the article, and a plain http page opens the web
		// view screen.
		String[] links = { "adding://splash/finish", "adding://adco/mediaOpen?mediaId=101",
				"adding://adco/adTool?toolId=100005", "adding://adco/content?contentId=1001",
				"http://www.service.example/article/1001.html" };
		Class<?>[] screens = { LoginSetupActivity.class, SubscribeChannelArticleListActivity.class,
				CjrlMainActivity.class, YmkkArticalActivity.class, YmkkWebViewActivity.class };
		for (int i = 0; i < links.length; i++) {
			FirstEntryActivity activity = start();
			WebView webView = (WebView) activity.findViewById(R.id.first_entry_online_webview);
			// Calls the client directly, as a navigation would, without loading any page.
			shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, links[i]);
			Intent next = shadowOf(mApp).getNextStartedActivity();
			// Intents without a component are skipped, so the assertion looks at the first started
			// intent that names a class.
			while (next != null && next.getComponent() == null) {
				next = shadowOf(mApp).getNextStartedActivity();
			}
			// The link is the assertion message, so a failure names the link that opened the wrong
			// screen.
			assertEquals(links[i], screens[i].getName(), next.getComponent().getClassName());
		}
	}
}
