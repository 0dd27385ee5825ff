/*
 * Drives each record tool end to end under Robolectric. Every test opens a tool the way the splash
 * screen's web link does, taps through its views and picker popups, waits for background work,
 * then checks both the screen text and the rows the content provider stores. setUp resets to a
 * guest with a due date 100 days out and registers the background service's binder so screens that
 * bind it connect. The helpers idle the main looper after each action so posted work runs before
 * any assertion. Expected dates come from today's start plus whole days, formatted with the same
 * CommonUtil calls the screens use.
 */
package com.selvebex.pregnantarticles.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.data.CjrlData;
import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.provider.Provider;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.util.Constants;
import com.selvebex.pregnantarticles.ymkk.Feed;

/** The record tools, each opened as the splash's adding://adco/adTool link opens it. */
@RunWith(RobolectricTestRunner.class)
public class RecordToolsTest {
	/**
	 * One day in milliseconds; every test date is today plus or minus a multiple of it.
	 */
	private static final long DAY = CommonUtil.dayTimeInMillis;
	private Application app;
	private ContentResolver resolver;
	/**
	 * Start of the current day in millis. The arithmetic below relies on this: yesterday plus 600
	 * minutes lands in the 10:00 hour.
	 */
	private long today;

	@Before
	public void setUp() throws Exception {
		app = Phone.setUp();
		UserConfig.resetUserData(); // a guest, whatever an earlier test in this JVM left
		resolver = app.getContentResolver();
		// the phone binds the app's own background service for the screens' cloud button
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundService.class),
				Robolectric.buildService(BackGroundService.class).create().get().onBind(null));
		today = CommonUtil.getToadyLongTime();
		// A due date is needed for the week labels the checkup list derives (StringTime2CjrlTime);
		// it is stored as yyyy-MM-dd.
		UserConfig.getUserData().setDuedateString(CommonUtil.LongTime2StringTime("yyyy-MM-dd", today + 100 * DAY));
	}

	/**
	 * Builds the splash, hands its WebView client the tool link with the id appended, then starts
	 * whatever activity the splash launched. If the link starts nothing, getNextStartedActivity is
	 * null and start fails on getComponent().
	 */
	private Activity open(int toolId) throws Exception {
		Activity splash = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
		WebView web = splash.findViewById(R.id.first_entry_online_webview);
		// Calling shouldOverrideUrlLoading directly routes the link without loading any page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "adding://adco/adTool?toolId=" + toolId);
		return start(shadowOf(splash).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()),
				intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Runs every task already queued on the main looper without advancing its clock.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * performClick only runs the listener; idling afterwards lets handlers and posted UI updates
	 * finish before the caller asserts.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static void click(Activity activity, int id) {
		// Searching from the decor view finds ids anywhere in the window, not only in the content
		// view.
		click(activity.getWindow().getDecorView(), id);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The content of the most recent PopupWindow the app showed. Callers must call it after the
	 * click that shows the wanted popup, or they read an older one.
	 */
	private View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Sets the shown date picker to the day of time and confirms. */
	private void pickDate(long time) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(time);
		View pop = popup();
		((NumberPicker) pop.findViewById(R.id.year_picker)).setValue(day.get(Calendar.YEAR));
		((NumberPicker) pop.findViewById(R.id.month_picker)).setValue(day.get(Calendar.MONTH) + 1);
		((NumberPicker) pop.findViewById(R.id.day_picker)).setValue(day.get(Calendar.DAY_OF_MONTH));
		click(pop, R.id.confirm_ib);
	}

	@Test
	public void checkupRecordAddsAWeightForADateAndEditsTheSelectedPoint() throws Exception {
		UiConfig.setFirstEntryTool(false); // no add-tool hint over the pickers
		Activity cjda = open(100021);
		click(cjda, R.id.cjda_add_btn);
		pickDate(today - DAY);
		// Confirming the date shows a second popup for the value: the whole part on the left
		// picker and one decimal on the right, so 60 and 5 give 60.5.
		View values = popup();
		((NumberPicker) values.findViewById(R.id.left_picker)).setValue(60);
		((NumberPicker) values.findViewById(R.id.right_f_picker)).setValue(5);
		click(values, R.id.confirm_ib);
		// Polled rather than asserted, because the saved value reaches the screen only after the
		// save and reload complete.
		Phone.waitUntil(() -> text(cjda, R.id.cjda_record_center_tv).equals("60.5"));
		assertEquals(CommonUtil.LongTime2StringTime("yy/MM/dd", today - DAY), text(cjda, R.id.cjda_record_top_tv));
		// Adding a record stamps the user's last local modify time for this record kind.
		assertTrue(UserConfig.getUserData().getLastLocalModifyTimeCjda() > 0);

		// Only the whole part is changed, so the kept .5 gives 62.5. The size check below shows
		// that editing updates the row instead of inserting one.
		click(cjda, R.id.cjda_edit_btn);
		((NumberPicker) popup().findViewById(R.id.left_picker)).setValue(62);
		click(popup(), R.id.confirm_ib);
		Phone.waitUntil(() -> text(cjda, R.id.cjda_record_center_tv).equals("62.5"));
		CjdaData saved = ProviderUtil.getCjda(resolver, 0).get(0);
		assertEquals(802611, saved.getType());
		// The record time is stored as the decimal string of the picked day's millis.
		assertEquals(String.valueOf(today - DAY), saved.getTime());
		assertEquals(1, ProviderUtil.getCjda(resolver, 0).size());

		click(cjda, R.id.cjda_add_btn); // an earlier day, added last
		pickDate(today - 2 * DAY);
		((NumberPicker) popup().findViewById(R.id.left_picker)).setValue(58);
		click(popup(), R.id.confirm_ib);
		// After the add, the newly added record is the one shown, even though it is the earlier
		// day.
		Phone.waitUntil(() -> text(cjda, R.id.cjda_record_center_tv).equals("58.5"));
		Phone.draw(cjda); // the chart places its points as it draws
		View chart = cjda.findViewById(R.id.cjda_kline_view);
		// Reads the chart's private point list by reflection. Index 1 is the 62.5 point only
		// because points follow date order, not insertion order.
		Field points = chart.getClass().getDeclaredField("pointFs");
		points.setAccessible(true);
		PointF later = ((List<PointF>) points.get(chart)).get(1); // 62.5; the touch lands right of it, away from 58.5
		// A lone ACTION_DOWN at the point's height, 20 px to its right, is enough to move the
		// selection, as the next assertion checks.
		chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, later.x + 20, later.y, 0));
		Phone.draw(cjda);
		assertEquals("62.5", text(cjda, R.id.cjda_record_center_tv));
		click(cjda, R.id.cjda_edit_btn);
		((NumberPicker) popup().findViewById(R.id.left_picker)).setValue(63);
		click(popup(), R.id.confirm_ib);
		// Waits on the provider, where get(0) is the one-day-ago record in this setup.
		Phone.waitUntil(() -> ProviderUtil.getCjda(resolver, 0).get(0).getValue() == 63.5f);
		Phone.draw(cjda);
		assertEquals("63.5", text(cjda, R.id.cjda_record_center_tv)); // the edited point stays selected
	}

	@Test
	public void checkupCalendarSetsTheNextCheckupWithAReminderAndListsMyCheckups() throws Exception {
		Activity cjrl = open(100005);
		// The next-checkup row opens the date picker; confirming saves a checkup and schedules its
		// reminder.
		click(cjrl, R.id.cjrl_mynextcj_rl);
		pickDate(today + 7 * DAY);
		String next = app.getString(R.string.cjrl_next_tv);
		// Shown text is the string resource prefix followed directly by the yyyy-MM-dd date.
		Phone.waitUntil(() -> text(cjrl, R.id.cjrl_mynextcj_tv).equals(next + CommonUtil.LongTime2StringTime("yyyy-MM-dd", today + 7 * DAY)));
		assertTrue(UserConfig.getUserData().getLastLocalModifyTimeCjrl() > 0);
		// Writes the in-memory user data to the provider, so the stored modify time must match the
		// in-memory one.
		UserConfig.updateUserDataBase(app);
		assertEquals(UserConfig.getUserData().getLastLocalModifyTimeCjrl(), ProviderUtil.getUserData(resolver, 0).getLastLocalModifyTimeCjrl());
		// editing the shown date moves that checkup
		click(cjrl, R.id.cjrl_mynextcj_rl);
		pickDate(today + 9 * DAY);
		Phone.waitUntil(() -> text(cjrl, R.id.cjrl_mynextcj_tv).endsWith(CommonUtil.LongTime2StringTime("yyyy-MM-dd", today + 9 * DAY)));
		// Picking a new date through the same row moves the checkup; the count stays at one.
		assertEquals(1, ProviderUtil.getCjrl(resolver, 0).size());

		// the reminder reaches the user as a notification the evening before
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The evening before the checkup: (today + 9 days) − 1 day = today + 8 days, plus 20
		// hours, which is 20:00 since today is the day's start.
		assertEquals(today + 8 * DAY + 20 * CommonUtil.hourTimeInMillis, alarm.getTriggerAtMs());
		// Delivers the alarm's PendingIntent; the idle lets the receiver post its notification.
		alarms.fireAlarm(alarm);
		idle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(app.getString(R.string.cjrl_alarm_tv, CommonUtil.LongTime2StringTime("yyyy-MM-dd", today + 9 * DAY)),
				shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

		// Eleven fixed checkup entries, cjrl_1cj_tv to cjrl_11cj_tv, found by resource name. Each
		// opens a detail screen whose title and body are columns 0 and 5 of row week − 1.
		for (int week = 1; week <= 11; week++) {
			click(cjrl, app.getResources().getIdentifier("cjrl_" + week + "cj_tv", "id", app.getPackageName()));
			Activity detail = start(shadowOf(cjrl).getNextStartedActivity());
			assertEquals(Constants.CJRL_WEEK_DEATIL[week - 1][0], text(detail, R.id.cjrl_detail_top_title));
			assertEquals(Constants.CJRL_WEEK_DEATIL[week - 1][5], text(detail, R.id.cjrl_detail_bottom_context));
		}

		click(cjrl, R.id.cjrl_mycj_tv);
		// rebuilt as on a rotation, the list keeps its checkup and its loader
		Activity mine = Robolectric.buildActivity(CjrlMyListActivity.class, shadowOf(cjrl).getNextStartedActivity()).setup().recreate().get();
		ListView list = mine.findViewById(R.id.cjrl_mylist_list);
		// The adapter is set once loading ends, so it may still be null at first; its one row is
		// the checkup set above.
		Phone.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		click(mine, R.id.cjrl_add_bottom_ib);
		pickDate(today + 30 * DAY);
		Phone.waitUntil(() -> list.getAdapter().getCount() == 2);
		// The title bar's right button puts the rows into the mode whose delete control is tapped
		// below.
		click(mine, R.id.tools_right_tv);
		// Without a measure and layout the ListView creates no child rows and getChildAt(0) would
		// be null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		View firstRow = list.getChildAt(0);
		// The first row is the today + 9 checkup, labelled by the pregnancy time computed from its
		// millis and the due date.
		assertEquals(CommonUtil.StringTime2CjrlTime(String.valueOf(today + 9 * DAY), UserConfig.getUserData().getDuedateString()),
				((TextView) firstRow.findViewById(R.id.cjrl_detaillist_item_name_tv)).getText().toString());
		click(firstRow, R.id.cjrl_detaillist_item_delete_tv);
		Phone.waitUntil(() -> list.getAdapter().getCount() == 1);
		// Only the checkup 30 days out remains after the delete.
		assertEquals(String.valueOf(today + 30 * DAY), ProviderUtil.getCjrl(resolver, 0).get(0).getTime());
	}

	@Test
	public void fetalMovementsOneHourSessionHowtoAndDays() throws Exception {
		Activity td = open(100015);
		click(td, R.id.td_onehour_btn);
		Intent sessionIntent = shadowOf(td).getNextStartedActivity();
		Activity session = start(sessionIntent);
		// Starting a session already writes a provider row, before any tap.
		Phone.waitUntil(() -> ProviderUtil.getTdInfo(resolver, 0L).size() == 1);
		// The countdown reads 60:00, or 59:5x if a second has passed before the read.
		assertTrue(text(session, R.id.focusonehour_top_rl_ll_tv3).matches("60:00|59:5\\d"));
		click(session, R.id.focousonehour_bottom_rl_ll_ib2);
		click(session, R.id.focousonehour_bottom_rl_ll_ib2);
		// Two quick taps: one is counted while both are recorded, since the second falls inside
		// the gap after a counted movement.
		assertEquals("1", text(session, R.id.focusonehour_top_rl_ll_tv4));
		assertEquals("实际记录2次", text(session, R.id.focusonehour_top_rl_ll_tv5));
		Phone.waitUntil(() -> ProviderUtil.getTdInfo(resolver, 0L).size() == 2);
		click(session, R.id.focousonehour_bottom_rl_ll_ib1);
		assertTrue(session.isFinishing());
		Phone.waitUntil(() -> ProviderUtil.getTdInfo(resolver, 0L).size() == 3);
		// The child was built on its own, so its result is handed to the main screen by hand. A
		// cancelled result with no data is enough to make the main screen reload its session list.
		shadowOf(td).receiveResult(sessionIntent, Activity.RESULT_CANCELED, null);
		ListView sessions = td.findViewById(R.id.td_onehour_list);
		Phone.waitUntil(() -> sessions.getAdapter().getCount() == 1);
		assertEquals("1", text(td, R.id.td_count_tv));

		click(td, R.id.td_mian_how_tv);
		Activity howto = start(shadowOf(td).getNextStartedActivity());
		WebView page = howto.findViewById(R.id.maindetail_bottom_webview);
		assertEquals("file:///android_asset/howto/index.html", shadowOf(page).getLastLoadedUrl());
		// −2 is WebViewClient.ERROR_HOST_LOOKUP; on a load error the client swaps in the bundled
		// 404 page.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "", "file:///android_asset/howto/x.html");
		assertEquals("file:///android_asset/404.html", shadowOf(page).getLastLoadedUrl());

		click(td, R.id.td_date_prior_ib);
		assertEquals(CommonUtil.LongTime2StringTime("yyyy/MM/dd", today - DAY), text(td, R.id.td_date_tv));
		// Yesterday has no records, so the empty layout shows and today's count view is hidden,
		// not left showing stale data.
		Phone.waitUntil(() -> td.findViewById(R.id.td_mian_norecord_ly).getVisibility() == View.VISIBLE);
		assertFalse(td.findViewById(R.id.td_count_tv).isShown()); // not the last day's count
		click(td, R.id.td_date_posterior_ib);
		// Moving forward again returns to today, whose records hide the empty layout.
		Phone.waitUntil(() -> td.findViewById(R.id.td_mian_norecord_ly).getVisibility() == View.GONE);
	}

	@Test
	public void contractionsAreTimedListedAndDeletedFromTheHistory() throws Exception {
		for (int i = 1; i <= 10; i++) {
			// Ten contractions yesterday, one minute apart, each lasting 30 s with a 5-minute gap.
			ProviderUtil.addGsData(resolver, new GsData(0, String.valueOf(today - DAY + i * 60000L), "00:00:30", "00:05:00"));
		}
		Activity gs = open(100010);
		click(gs, R.id.gs_start_btn);
		// Both the wall clock (real sleep) and the looper clock (idleFor) move at least a second.
		// Whichever one the timer uses, the new duration falls between 00:00:01 and 00:00:03.
		Thread.sleep(1100);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(gs, R.id.gs_start_btn);
		ListView list = gs.findViewById(R.id.gs_listview);
		// Item 0 is the newest record, so it becomes today's new contraction once the list
		// reloads.
		Phone.waitUntil(() -> ((GsData) list.getAdapter().getItem(0)).getTime().compareTo(String.valueOf(today)) > 0);
		// Eleven records exist, but the list holds ten.
		assertEquals(10, list.getAdapter().getCount());
		assertTrue(((GsData) list.getAdapter().getItem(0)).getChixushijian().matches("00:00:0[1-3]"));

		click(gs, R.id.gs_history_btn);
		Activity history = start(shadowOf(gs).getNextStartedActivity());
		ExpandableListView days = history.findViewById(R.id.gs_detail_expandableListView);
		// History groups records by day: today's group first, then yesterday's group of ten at
		// index 1.
		Phone.waitUntil(() -> days.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(10, days.getExpandableListAdapter().getChildrenCount(1));
		click(history, R.id.tools_right_tv);
		// The row is built straight from the adapter so it reflects the edit mode just switched
		// on.
		View row = days.getExpandableListAdapter().getChildView(0, 0, true, null, days);
		assertEquals(View.VISIBLE, row.findViewById(R.id.gs_listitem_delete_ib).getVisibility());
		click(row, R.id.gs_listitem_delete_ib);
		Phone.waitUntil(() -> days.getExpandableListAdapter().getGroupCount() == 1);
		// Deleting today's only record removes its whole group; yesterday's ten remain.
		assertEquals(10, ProviderUtil.getGsData(resolver, 0L).size());
	}

	@Test
	public void addToMainKeepsTheToolInTheCollectionAndTheHintShowsOnce() throws Exception {
		for (int tool : new int[] {100001, 100002, 100005, 100006}) {
			// Four tools in the collection, so adding this one makes five.
			CommonUtil.addTools(tool);
		}
		Activity gs = open(100010);
		// The add-tool hint is posted with a delay; advancing the looper 300 ms lets it appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		PopupWindow hint = shadowOf(app).getLatestPopupWindow();
		assertTrue(hint.isShowing());
		assertTrue(popup().findViewById(R.id.add_tools_ly) != null);
		// Showing the hint clears the first-entry flag, which is why a later tool shows none.
		assertFalse(UiConfig.isFirstEntryTool());
		// A guest gets no cloud button.
		assertEquals(View.GONE, gs.findViewById(R.id.tools_cloud_ib).getVisibility());

		click(gs, R.id.tools_addtomain_ib);
		assertTrue(CommonUtil.hasTools(100010));
		assertEquals(app.getString(R.string.toast_tools_added_string, app.getString(R.string.assistants_gongsuo_tv)),
				ShadowToast.getTextOfLatestToast());
		// five tools is the least the main screen keeps
		click(gs, R.id.tools_addtomain_ib);
		assertTrue(CommonUtil.hasTools(100010));
		// With five tools, removal is refused and the toast names the limit. Adding a sixth tool
		// below lets the removal go through.
		assertEquals(app.getString(R.string.toast_tools_removed_alert, 5), ShadowToast.getTextOfLatestToast());
		CommonUtil.addTools(100007);
		click(gs, R.id.tools_addtomain_ib);
		assertFalse(CommonUtil.hasTools(100010));

		Feed.login(); // the seeded account
		Activity td = open(100015);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The latest popup is still the first hint, so no second hint appeared.
		assertSame(hint, shadowOf(app).getLatestPopupWindow());
		View cloud = td.findViewById(R.id.tools_cloud_ib);
		assertEquals(View.VISIBLE, cloud.getVisibility());
		cloud.performClick();
		// The button stays disabled while its sync runs and comes back once the sync ends.
		assertFalse(cloud.isEnabled());
		Phone.waitUntil(cloud::isEnabled);
	}

	@Test
	public void rulesTheRecordsRestOn() throws Exception {
		// a checkup day already in my checkups is refused with its message
		ProviderUtil.addCjrlData(resolver, new CjrlData(0, String.valueOf(today + 7 * DAY)));
		// Opened straight by intent, with one checkup already stored at today + 7.
		Activity mine = start(new Intent(app, CjrlMyListActivity.class));
		click(mine, R.id.cjrl_add_bottom_ib);
		pickDate(today + 7 * DAY);
		Phone.waitUntil(() -> "已有该日产检提醒,不可重复添加!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ProviderUtil.getCjrl(resolver, 0).size());

		// a movement within 5 minutes of the last counted one is not counted, from any day shown
		while (System.currentTimeMillis() - 6 * 60000L < today) {
			Thread.sleep(1000); // just after midnight the record before the gate would fall on the day before
		}
		long y = today - DAY;
		ArrayList<TdInfo> yesterday = new ArrayList<TdInfo>();
		// Minutes after yesterday's start: 10:00, 10:30 and 10:55 share one hour; 11:20 and 14:00
		// each fall in their own hour.
		for (long minute : new long[] {600, 630, 655, 680, 840}) {
			yesterday.add(new TdInfo(0, String.valueOf(y + minute * 60000L), TdMainActivity.TD_TYPE_NORMAL, 1, 0,
					TdMainActivity.TD_STATE_NORMAL));
			ProviderUtil.addTdInfo(resolver, yesterday.get(yesterday.size() - 1));
		}
		// Six minutes old, so it is past the 5-minute gate and a tap now counts. This makes the
		// count go from 1 to 2.
		long beforeGate = ProviderUtil.addTdInfo(resolver, new TdInfo(0, String.valueOf(System.currentTimeMillis() - 6 * 60000L),
				TdMainActivity.TD_TYPE_NORMAL, 1, 0, TdMainActivity.TD_STATE_NORMAL)); // today, before the gate
		// a record's own URI reads that record alone
		Cursor row = resolver.query(ContentUris.withAppendedId(Provider.TdColumns.CONTENT_URI, beforeGate), null, null, null, null);
		assertEquals(1, row.getCount());
		row.close();
		Activity td = start(new Intent(app, TdMainActivity.class));
		Phone.waitUntil(() -> text(td, R.id.td_count_tv).equals("1"));
		click(td, R.id.td_startrecord_btn);
		Phone.waitUntil(() -> text(td, R.id.td_count_tv).equals("2")); // the tap just made
		click(td, R.id.td_date_prior_ib);
		// the busiest hour and the average of the busiest hours (rounded down), times 12 for the day
		Phone.waitUntil(() -> text(td, R.id.td_max_time_tv).equals("10:00-11:00"));
		assertEquals("3次", text(td, R.id.td_max_count_tv));
		assertEquals("1", text(td, R.id.td_pingjun_count_tv));
		assertEquals("12", text(td, R.id.td_tuisuan_count_tv));
		// The last counted tap was seconds ago, so this tap is refused even though yesterday is
		// shown.
		click(td, R.id.td_startrecord_btn);
		assertEquals(app.getString(R.string.toast_text), Phone.texts(ShadowToast.getLatestToast().getView()).get(0));
		Thread.sleep(300);
		Phone.waitUntil(() -> text(td, R.id.td_count_tv).equals("2"));
		// The refused tap stores nothing: 5 seeded + 1 before the gate + 1 tap = 7.
		assertEquals(7, ProviderUtil.getTdInfo(resolver, 0L).size());
		// the chart sums movements per clock hour
		ArrayList<TdInfo> hours = CommonUtil.TdInfo2HourInfos(yesterday);
		assertEquals(3, hours.size());
		// Bucket 1 is the 11:00 hour, stamped as that hour's start on yesterday's date; bucket 0
		// holds the three 10:00-hour movements.
		assertEquals(CommonUtil.LongTime2StringTime("yyyy-MM-dd 11:00:00", y), hours.get(1).getTime());
		assertEquals(3, hours.get(0).getValue());

		// a contraction's gap is the time since the previous one started, a whole minute as 00:01:00
		Activity gs = start(new Intent(app, GsMainActivity.class));
		// A contraction started 60 000 ms ago; starting a new one now shows that gap as 00:01:00.
		ProviderUtil.addGsData(resolver, new GsData(0, String.valueOf(System.currentTimeMillis() - 60000), "00:00:40", "00:00:00"));
		click(gs, R.id.gs_start_btn);
		Phone.waitUntil(() -> text(gs, R.id.gs_jiangeshijian_tv).equals("00:01:00"));
	}
}
