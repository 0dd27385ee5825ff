/*
 * Drives the reference tool screens through CommonUtil.toolsClick and checks what each screen
 * shows. setUp builds the application through Phone.setUp, binds BackGroundService so the tool
 * screens can connect to it, and makes a plain Activity to click from. open fires toolsClick and
 * launches the intent that was recorded, while tap clicks a view on the current screen and
 * launches the intent that screen recorded. Robolectric only records started intents, so every
 * move from screen to screen goes through start, which builds the named activity and drains the
 * main looper. Most checks compare visible titles and list rows with the tables in Constants.
 */
package com.selvebex.pregnantarticles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.Constants;

/** Foods to avoid, dream meanings, confinement guide and the web calculators, each opened by its tool id. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceToolsTest {
	/**
	 * The application that Phone.setUp returns. open takes the next started intent from its
	 * shadow, and calculatorsLoadTheirPages reads string resources and assets from it.
	 */
	private Application app;
	/** The screen a feed row or the splash calls toolsClick from. */
	private Activity from;

	@Before
	public void setUp() throws Exception {
		app = Phone.setUp();
		// The tool screens bind the background service; its start-up work (update check, sync) is not theirs.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundService.class),
				Robolectric.buildService(BackGroundService.class).get().onBind(null));
		// A bare framework Activity with no layout, taken through create, start and resume, is
		// enough as the caller that toolsClick needs.
		from = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Starts the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		// The intent only names the class, so the class is loaded by name. A null intent, or one
		// with no component, throws here, so the test fails at once if nothing was started.
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		// Anything the screen posted while starting has run before the caller reads its views.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private Activity open(int toolId) throws Exception {
		CommonUtil.toolsClick(from, toolId);
		// Each call removes one intent from the queue, so a launch left unread earlier would be
		// returned here instead of the tool's.
		return start(shadowOf(app).getNextStartedActivity());
	}

	/** Clicks the view and starts the screen the click asks for. */
	private static Activity tap(Activity from, int viewId) throws Exception {
		// performClick runs the listener synchronously, and the idle afterwards lets any work the
		// listener posted reach startActivity before the queue is read.
		from.findViewById(viewId).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static String title(Activity a) {
		// The tool screens checked here all carry the tools_title_tv header, so one lookup serves
		// every title check.
		return ((TextView) a.findViewById(R.id.tools_title_tv)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void foodsToAvoid() throws Exception {
		// Tool id 100007 opens a screen with four category rows. The arrays below are parallel, so
		// index i pairs a row with its expected title, text table and picture table.
		Activity main = open(100007);
		assertEquals("孕妈·能不能吃", title(main));
		int[] rows = { R.id.bnc_shuiguo_ly, R.id.bnc_yinliao_ly, R.id.bnc_shucai_ly, R.id.bnc_qita_ly };
		String[] titles = { "水果", "饮料", "蔬菜", "其他" };
		// Each table is an array of rows of strings. Column 0 goes to the name view and column 1
		// to the detail view, as the loop checks.
		String[][][] tables = { Constants.BNC_SHUIGUO, Constants.BNC_YINLIAO, Constants.BNC_SHUCAI, Constants.BNC_QITA };
		int[][] pictures = { Constants.BNC_SHUIGUORES, Constants.BNC_YINLIAORES, Constants.BNC_SHUCAIRES, Constants.BNC_QITARES };
		for (int i = 0; i < rows.length; i++) {
			Activity list = tap(main, rows[i]);
			assertEquals(titles[i], title(list));
			ListView lv = (ListView) list.findViewById(R.id.bnc_detaillist_list);
			// The adapter must give one item per table row, so a table of 20 rows must give a
			// count of 20.
			assertEquals(tables[i].length, lv.getAdapter().getCount());
			// Row 1 is built with no recycled view, so the adapter must inflate and bind it from
			// scratch. It is compared with entry 1 of the same tables, so each table needs at
			// least two rows.
			View row = lv.getAdapter().getView(1, null, lv);
			assertEquals(tables[i][1][0], ((TextView) row.findViewById(R.id.bnc_listitem_name_iv)).getText().toString());
			assertEquals(tables[i][1][1], ((TextView) row.findViewById(R.id.bnc_listitem_detail_iv)).getText().toString());
			ImageView picture = (ImageView) row.findViewById(R.id.bnc_listitem_iv);
			// Pictures are compared by resource id: the drawable's shadow reports the id it was
			// created from, which must equal entry 1 of the matching picture table.
			assertEquals(pictures[i][1], shadowOf(picture.getDrawable()).getCreatedFromResId());
		}
		// The three condition links are tapped on the main screen itself. tap leaves that screen
		// alive, so each click still finds its view, and only the new screen's header is checked.
		assertEquals("妊娠糖尿病", title(tap(main, R.id.bnc_tangniaobing_tv)));
		assertEquals("妊娠高血压", title(tap(main, R.id.bnc_gaoxueya_tv)));
		assertEquals("孕期贫血", title(tap(main, R.id.bnc_pingxue_tv)));
	}

	@Test
	public void dreamMeanings() throws Exception {
		// Both links are tapped on the same main screen, which stays built between the two taps.
		Activity main = open(100019);
		assertEquals("孕妈·胎梦解梦", title(main));
		assertEquals("生男孩的胎梦", title(tap(main, R.id.tmjm_nan_tv)));
		assertEquals("生女孩的胎梦", title(tap(main, R.id.tmjm_nv_tv)));
	}

	@Test
	public void confinementGuide() throws Exception {
		Activity main = open(100014);
		assertEquals("孕妈·坐月子", title(main));
		assertEquals("产妇卫生", title(tap(main, R.id.zyz_chws_tv)));
		assertEquals("母乳喂养", title(tap(main, R.id.zyz_mrwy_tv)));

		// This screen is a second level reached from the main one. Its four topic rows each open a
		// detail screen filled from one Constants table.
		Activity baby = tap(main, R.id.zyz_xsehl_tv);
		int[] topics = { R.id.zyz_xsr_hl_ly, R.id.zyz_xsr_wy_ly, R.id.zyz_xsr_sm_ly, R.id.zyz_xsr_jb_ly };
		String[] topicTitles = { "日常护理", "喂养", "睡眠", "常见疾病" };
		String[][][] topicTables = { Constants.ZYZ_HL, Constants.ZYZ_WY, Constants.ZYZ_SM, Constants.ZYZ_JB };
		for (int i = 0; i < topics.length; i++) {
			Activity detail = tap(baby, topics[i]);
			assertEquals(topicTitles[i], title(detail));
			// Entry [0][0] feeds the info header and entry [4][1] feeds the fifth content block,
			// so each of these tables needs at least five rows of two columns.
			assertEquals(topicTables[i][0][0], text(detail, R.id.zyz_xsr_detail_info_tv));
			assertEquals(topicTables[i][4][1], text(detail, R.id.zyz_xsr_detail_content_4_tv));
		}

		Activity food = tap(main, R.id.zyz_yzys_tv);
		int[] weeks = { R.id.zyz_yzys_cksp_1, R.id.zyz_yzys_cksp_2, R.id.zyz_yzys_cksp_3 };
		String[] weekTitles = { "产后第一周", "产后第二周", "产后第三、四周" };
		String[][][] weekTables = { Constants.ZYZ_YZYS_1, Constants.ZYZ_YZYS_2, Constants.ZYZ_YZYS_3 };
		for (int i = 0; i < weeks.length; i++) {
			Activity detail = tap(food, weeks[i]);
			assertEquals(weekTitles[i], title(detail));
			// Only entry [1][1] is compared, so each week table needs at least two rows of two
			// columns.
			assertEquals(weekTables[i][1][1], text(detail, R.id.zyz_yzys_cpc_tv));
		}
	}

	@Test
	public void calculatorsLoadTheirPages() throws Exception {
		// ids and pages are parallel arrays: index i pairs a tool id with the asset page its web
		// screen must load. For example, 100016 pairs with expect.html.
		int[] ids = { 100001, 100002, 100006, 100008, 100009, 100012, 100016, 100017, 100018 };
		String[] pages = { "hcg", "prog", "foetusweight", "typeblist", "gestweight", "evaluation", "expect", "foretab", "sods" };
		// The saved collection is blanked so the add button starts from an empty collection, and
		// the saved value is put back after the loop.
		String kept = UserConfig.getUserData().getToolsCollection();
		UserConfig.getUserData().setToolsCollection("");
		for (int i = 0; i < ids.length; i++) {
			Activity a = open(ids[i]);
			assertTrue(a instanceof WebViewActivity);
			WebView web = (WebView) a.findViewById(R.id.maindetail_bottom_webview);
			assertEquals("file:///android_asset/" + pages[i] + ".html", shadowOf(web).getLastLoadedUrl());
			// The header is the shared prefix string followed by the tool's own detail string,
			// which getToolsByToolsId looks up for the same id.
			assertEquals(app.getString(R.string.adding_mommy_prefix)
					+ app.getString(CommonUtil.getToolsByToolsId(ids[i]).getDetail()), title(a));
			// Opening the asset fails with an IOException if the page file is absent, which the
			// URL check alone would not catch.
			app.getAssets().open(pages[i] + ".html").close();
			// After a click on the add button, hasTools must report the id as collected.
			a.findViewById(R.id.tools_addtomain_ib).performClick();
			assertTrue(CommonUtil.hasTools(ids[i]));
		}
		UserConfig.getUserData().setToolsCollection(kept);
	}

	/** Unknown ids open nothing; a page that fails to load shows 404.html; links leave the assets. */
	@Test
	public void toolIdsAndPageErrors() throws Exception {
		// Neither 100003 nor 0 starts anything, so the queue stays empty. This holds only because
		// nothing was opened earlier in this test.
		CommonUtil.toolsClick(from, 100003);
		CommonUtil.toolsClick(from, 0);
		assertNull(shadowOf(app).getNextStartedActivity());

		Activity a = open(100016);
		WebView web = (WebView) a.findViewById(R.id.maindetail_bottom_webview);
		// Reports a failed main-page load through the client's four-argument error callback. The
		// client must answer by loading the local 404 page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "file:///android_asset/expect.html");
		assertEquals("file:///android_asset/404.html", shadowOf(web).getLastLoadedUrl());
		// Returning true means the WebView does not follow the link itself. The screen starts a
		// view intent instead, which is checked next.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/a"));
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
	}
}
