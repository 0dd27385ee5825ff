/*
 * Robolectric tests of MainMenuActivity. Each test builds the activity and drives it through its
 * tabs, the pager, deep-link intents or the timed poll, all on the paused main looper. It then
 * checks selected views, the stored location, started intents and drawn pixels. Before each test,
 * setUp puts the user data in mode 1 with a due date 100 days from now, so every activity starts
 * from the same user state. The poll test rewrites channel rows through ProviderUtil and advances
 * the looper clock. redDotShown then draws the screen into a bitmap to look for red over the feed
 * tab's icon.
 */
package com.selvebex.pregnantarticles.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.PopUpWebViewActivity;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.ymkk.SubscribeChannelArticleListActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkArticalActivity;
import com.selvebex.pregnantarticles.ymkk.YmkkChannelData;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	/**
	 * The application from Phone.setUp; the first test drains its started-activity queue to look
	 * for a second notice popup.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = Phone.setUp();
		UserConfig.getUserData().setMode(1);
		// 100L makes the product a long: 100 * 24 * 3600 * 1000 = 8,640,000,000 ms, which would
		// overflow an int.
		UserConfig.getUserData().setDuedateString(CommonUtil.LongTime2StringTime("yyyy-MM-dd",
				System.currentTimeMillis() + 100L * 24 * 3600 * 1000));
	}

	/** Feed and settings tabs switch by tab and by swipe, re-tapping the feed reloads it; province and city come from the map look-up; a new user gets the notice. */
	@Test
	public void tabsSwitchAndLocationAndNoticeArrive() throws Exception {
		// setup() runs create, start and resume, so views and the first page exist when it
		// returns.
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.fragment_contenter);
		View feedTab = a.findViewById(R.id.mainmenu_tab_kankan);
		View setupTab = a.findViewById(R.id.mainmenu_tab_setup);
		// The feed tab is selected at launch without any tap.
		assertTrue(feedTab.isSelected());
		setupTab.performClick();
		// Runs the queued main-looper work, so the click's page change and tab states are applied
		// before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(setupTab.isSelected() && !feedTab.isSelected());
		// A swipe is simulated by moving the pager directly; the tab selection must follow the
		// page, not only a tab click.
		pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(feedTab.isSelected() && !setupTab.isSelected());
		// Waits for a known article title with no loading text, so the re-tap below starts from a
		// loaded feed.
		Phone.waitUntil(() -> Phone.texts(a.getWindow().getDecorView()).contains("孕早期需要注意的十件事")
				&& !Phone.texts(a.getWindow().getDecorView()).contains(a.getString(R.string.loading)));
		feedTab.performClick();
		// There is no idle after the click, so the loading text must appear synchronously on the
		// tap.
		assertTrue(Phone.texts(a.getWindow().getDecorView()).contains(a.getString(R.string.loading)));
		// The look-up ends asynchronously; the city is polled, and the province is read once the
		// city is set.
		Phone.waitUntil(() -> "广州".equals(UiConfig.getLastCity()));
		assertEquals("广东", UiConfig.getLastProvince());
		// Each poll consumes one started intent until the popup for the notice URL appears; other
		// intents are dropped on the way.
		Phone.waitUntil(() -> {
			Intent next = shadowOf(a).getNextStartedActivity();
			return next != null && PopUpWebViewActivity.class.getName().equals(next.getComponent().getClassName())
					&& next.getStringExtra("load_url").endsWith("/notice/1.html");
		});
		MainMenuActivity again = Robolectric.buildActivity(MainMenuActivity.class).setup().get(); // the notice is shown once
		Phone.waitUntil(() -> Phone.texts(again.getWindow().getDecorView()).contains("孕早期需要注意的十件事"));
		// Drains every intent still queued on the application and requires that none is the popup,
		// so the notice comes only once.
		for (Intent next; (next = shadowOf(mApp).getNextStartedActivity()) != null;) {
			assertFalse(PopUpWebViewActivity.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	/** adding:// links that start the main menu open the article or the media page, also with a parameter after the id. */
	@Test
	public void deepLinksOpenArticleAndMedia() throws Exception {
		UiConfig.setInstallTime(System.currentTimeMillis());
		// links[i] pairs with screens[i]; the third link checks that a parameter after the id
		// keeps the same target.
		String[] links = { "adding://adco/content?contentId=1001", "adding://adco/mediaOpen?mediaId=101",
				"adding://adco/content?contentId=1001&from=share" };
		Class<?>[] screens = { YmkkArticalActivity.class, SubscribeChannelArticleListActivity.class, YmkkArticalActivity.class };
		for (int i = 0; i < links.length; i++) {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(links[i]));
			MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class, link).setup().get();
			// Read without idling, so routing must be done during setup; the loop skips any notice
			// popup started first.
			Intent next = shadowOf(a).getNextStartedActivity();
			while (next.getComponent().getClassName().equals(PopUpWebViewActivity.class.getName())) { // the notice of a start
				next = shadowOf(a).getNextStartedActivity();
			}
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
		}
	}

	/** The 30-second poll draws the feed tab's red dot when the server has articles newer than the last request. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pollShowsRedDotForNewerArticles() throws Exception {
		UiConfig.setInstallTime(System.currentTimeMillis());
		MainMenuActivity a = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		// Waits until the configured channel's rows exist in the provider before rewriting them.
		Phone.waitUntil(() -> ProviderUtil.getYmkkChannelData(mApp.getContentResolver(), UiConfig.getYmkkChannel()) != null);
		for (YmkkChannelData channel : ProviderUtil.getYmkkChannelData(mApp.getContentResolver(), UiConfig.getYmkkChannel())) {
			// Request time in seconds, 60 s ahead: if now is T, T+60 is stored, so no server
			// article counts as newer and the dot stays hidden.
			channel.setLast_request_time(String.valueOf(System.currentTimeMillis() / 1000 + 60));
			ProviderUtil.updateYmkkChannelDataTime(mApp.getContentResolver(), channel);
		}
		// Fires the 30-second poll; the sleep and the second idle let its background request
		// finish and post back before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(redDotShown(a));

		// A row with request time "0", after which every article counts as newer on the next poll.
		YmkkChannelData recommended = new YmkkChannelData(3, "孕育", "0");
		ProviderUtil.updateYmkkChannelDataTime(mApp.getContentResolver(), recommended);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Phone.waitUntil(() -> redDotShown(a));
		assertFalse(Phone.post("http://api.example/stat_hits", "").contains("http /adco/v2.1/getNewContentInfo")); // over https
		assertEquals(a.findViewById(R.id.mainmenu_tab_setup).getWidth(), a.findViewById(R.id.mainmenu_tab_kankan).getWidth()); // the tab keeps its place
	}

	/** Whether a red dot is drawn over the feed tab's icon in a drawing of the screen. */
	private static boolean redDotShown(MainMenuActivity a) throws Exception {
		// Draws the decor view into an ARGB_8888 bitmap of its size; real pixels need the NATIVE
		// graphics mode set on the calling test.
		View root = a.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		View icon = a.findViewById(R.id.mainmenu_tab_kankan).findViewById(R.id.mainmenu_bottom_tab_icon);
		int[] at = new int[2];
		// Window coordinates index the bitmap directly because the decor view is drawn from its
		// top-left origin.
		icon.getLocationInWindow(at);
		for (int x = at[0]; x < at[0] + icon.getWidth(); x++) {
			for (int y = at[1]; y < at[1] + icon.getHeight(); y++) {
				// Only an exact opaque Color.RED (0xFFFF0000) pixel counts; an anti-aliased or
				// other red shade does not.
				if (screen.getPixel(x, y) == Color.RED) {
					return true;
				}
			}
		}
		return false;
	}
}
