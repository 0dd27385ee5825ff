/*
 * Tests cloud sync and the background service over HTTP. Helpers register fresh accounts through
 * the account endpoints, log them in via CommonUtil.getUserInfo, and read or write each record
 * kind's server list with the account token. Each test creates a BackGroundService and registers
 * its binder, then starts a sync from a screen's cloud button or with startCloudSync(id). It then
 * polls until that id's task reports FINISHED and checks broadcasts, local provider rows and the
 * server list. Contraction times are compared in whole seconds, because local rows hold millis
 * strings while the server JSON holds seconds.
 */
package com.selvebex.pregnantarticles.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask.Status;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.GsMainActivity;
import com.selvebex.pregnantarticles.activity.NewVersionDialogActivity;
import com.selvebex.pregnantarticles.data.GsData;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.loginsetup.LoginAdMainActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.provider.ProviderUtil;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

/** Cloud sync and the background service, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {
	static final String SERVER = "http://api.service.example/";
	static final String SYNC = "http://api.cloudsync.example/pregnantAssistantSync/";

	Application app;
	BackGroundService service;
	/**
	 * Seconds since the epoch; local record times are these values times 1000.
	 */
	long now = System.currentTimeMillis() / 1000;

	@Before
	public void setUp() throws Exception {
		app = Phone.setUp();
		UserConfig.resetUserData();
		service = startService();
	}

	/** Creates the service as the phone does and hands its binder to the screens that bind it. */
	BackGroundService startService() {
		// A fresh create each time, so tests can see which checks a newly started service runs.
		BackGroundService s = Robolectric.buildService(BackGroundService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundService.class), s.onBind(null));
		return s;
	}

	/** A fresh account: {phone, password, token}. */
	static String[] register() throws Exception {
		// A random suffix padded to eight digits gives each call an unregistered number.
		String phone = "139" + String.format("%08d", (long) (Math.random() * 1e8));
		String codeId = new JSONObject(post(SERVER + "account/phone_send_code", "phone", phone, "type", "register")).getString("codeId");
		String code = new JSONObject(post(SERVER + "account/last_sms_code", "phone", phone)).getString("code");
		post(SERVER + "account/register", "phone", phone, "password", "secret1", "codeId", codeId, "code", code);
		// Registration needs the code id from the send step and the code read back from the
		// server. The token then comes from an OAuth2 password grant whose username carries the
		// +86 prefix.
		return new String[] { phone, "secret1", new JSONObject(post(SERVER + "oauth2/token", "username", "+86" + phone,
				"password", "secret1", "grant_type", "password")).getString("access_token") };
	}

	/** Logs a fresh account in as the login screens do; returns its adding id. */
	long login() throws Exception {
		// Fails the test unless fetching the user info with the new token succeeds; that call
		// fills UserConfig's user data, including the adding id read next.
		assertTrue(CommonUtil.getUserInfo(app, register()[2]));
		return UserConfig.getUserData().getAddingId();
	}

	static String post(String url, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			// Arguments are name/value pairs, and only values are URL-encoded. ("a", "x y") gives
			// a=x+y; an odd count throws ArrayIndexOutOfBoundsException.
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		return Phone.post(url, body.toString());
	}

	/** What another phone of the same account put, or what the server holds for it. */
	static void put(String token, String name, String data) throws Exception {
		post(SYNC + name + "/put", "oauth_token", token, "data", data);
	}

	static String get(String name) throws Exception {
		// Uses the current user's token, so it only works after a login.
		return post(SYNC + name + "/get", "oauth_token", UserConfig.getUserData().getAddingToken());
	}

	static String gsJson(long... seconds) {
		JSONArray list = new JSONArray();
		for (long s : seconds) {
			// Each value is converted to millis for the record time, with a 45-second duration and
			// an empty gap. The asserts below show the server JSON keeps startTime in seconds.
			list.put(new GsData(0, String.valueOf(s * 1000), "00:00:45", "").getJSONObject());
		}
		return list.toString();
	}

	TreeSet<Long> localGs(long uid) {
		TreeSet<Long> seconds = new TreeSet<Long>();
		for (GsData data : ProviderUtil.getGsData(app.getContentResolver(), uid)) {
			// Converts millis to seconds; the TreeSet sorts the times and holds each value once.
			seconds.add(Long.valueOf(data.getTime()) / 1000);
		}
		return seconds;
	}

	static TreeSet<Long> set(long... values) {
		TreeSet<Long> set = new TreeSet<Long>();
		for (long v : values) {
			set.add(v);
		}
		return set;
	}

	void addGs(long uid, long seconds) {
		ProviderUtil.addGsData(app.getContentResolver(), new GsData(uid, String.valueOf(seconds * 1000), "00:00:45", ""));
	}

	void sync(BackGroundService s, int id) throws Exception {
		s.startCloudSync(id);
		// FINISHED covers both success and failure, so callers check the broadcasts to tell which.
		Phone.waitUntil(() -> s.getSyncTaskStatus(id) == Status.FINISHED);
	}

	/** The last broadcast of the action (with that cloud_sync_id, unless -1), or null. */
	Intent sent(String action, int id) {
		Intent found = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// A missing cloud_sync_id extra reads as 0; scanning on keeps the last match.
			if (action.equals(intent.getAction()) && (id == -1 || intent.getIntExtra("cloud_sync_id", 0) == id)) {
				found = intent;
			}
		}
		return found;
	}

	/** The next update offer the app opened, or null. */
	Intent offered() {
		shadowOf(Looper.getMainLooper()).idle();
		// Each started intent is consumed as it is read, and non-offer starts are dropped, so a
		// later call sees only activities started after this one.
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			if (NewVersionDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
		return null;
	}

	boolean broadcast(String action, int id) {
		return sent(action, id) != null;
	}

	@Test
	public void cloudButtonSyncsToolRecordsBothWays() throws Exception {
		long uid = login();
		// The server already holds a contraction from two hours ago that this phone lacks.
		put(UserConfig.getUserData().getAddingToken(), "uterineContraction", gsJson(now - 7200));
		GsMainActivity gs = Robolectric.buildActivity(GsMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		gs.findViewById(R.id.gs_start_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two taps on the start button time one local contraction.
		gs.findViewById(R.id.gs_start_btn).performClick();
		Phone.waitUntil(() -> localGs(uid).size() == 1);
		long mine = localGs(uid).first();

		View cloud = gs.findViewById(R.id.tools_cloud_ib);
		assertEquals(View.VISIBLE, cloud.getVisibility());
		cloud.performClick();
		assertFalse(cloud.isEnabled());
		// 10005 is the sync id these tests use with the contraction list.
		Phone.waitUntil(() -> broadcast(BackGroundService.ACTION_CLOUD_SYNC_FINISHED, 10005));
		assertTrue(broadcast(BackGroundService.ACTION_CLOUD_SYNC_STARTED, 10005));
		assertTrue(cloud.isEnabled());
		// Both ways: the local rows gain the server's contraction, and the server gains the local
		// one.
		assertEquals(set(now - 7200, mine), localGs(uid));
		assertTrue(get("uterineContraction").contains("\"startTime\":\"" + mine + "\""));
		assertTrue(get("uterineContraction").contains("\"startTime\":\"" + (now - 7200) + "\""));
	}

	@Test
	public void phoneLoginSyncsUserAndToolsAndAdoptsGuestRecords() throws Exception {
		// A guest record, stored under the empty adding id before any login.
		addGs(UserData.ADDING_ID_EMPTY, now - 600);
		String[] account = register();
		put(account[2], "toolsCollection", "[{\"toolId\":\"100015\",\"toolIndex\":\"0\"},{\"toolId\":\"100010\",\"toolIndex\":\"1\"}]");
		// The server holds a tool collection and user info for the account before it logs in; the
		// due date is in seconds.
		put(account[2], "userInfo", "[{\"duedate\":\"1800000000\",\"birthday\":\"\",\"babyBirthday\":\"\",\"babyGender\":\"0\","
				+ "\"height\":\"160\",\"weight\":\"50\",\"area\":\"\",\"status\":\"1\",\"nickname\":\"\",\"faceUrl\":\"\"}]");

		ActivityController<LoginAdMainActivity> login = Robolectric.buildActivity(LoginAdMainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.get().findViewById(R.id.login_ad_phone_et)).setText(account[0]);
		((EditText) login.get().findViewById(R.id.login_ad_pwd_et)).setText(account[1]);
		login.get().findViewById(R.id.login_ad_confirm_tv).performClick();
		Phone.waitUntil(() -> { // as on a phone, a finished screen is destroyed and hears no more broadcasts
			if (login.get().isFinishing() && !login.get().isDestroyed()) {
				login.pause().stop().destroy();
			}
			return ProviderUtil.getUserData(app.getContentResolver(), UserConfig.getUserData().getAddingId()) != null;
		});

		long uid = UserConfig.getUserData().getAddingId();
		// The login screen ends with result code 55912, here with its syncs succeeding and in the
		// next test with them failing.
		assertEquals(55912, shadowOf(login.get()).getResultCode());
		// The guest record now belongs to the logged-in account.
		assertEquals(set(now - 600), localGs(uid));
		assertTrue(CommonUtil.hasTools(100015) && CommonUtil.hasTools(100010));
		// The server due date in seconds becomes millis (× 1000) before formatting.
		assertEquals(CommonUtil.LongTime2StringTime("yyyy-MM-dd", 1800000000000L), UserConfig.getUserData().getDuedateString());
		assertTrue(get("toolsCollection").contains("100015"));
		assertTrue(get("userInfo").contains("\"status\":\"1\""));
	}

	@Test
	public void phoneLoginClosesWhenItsSyncsFail() throws Exception {
		String[] account = register();
		List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTask work is queued into the list instead of run, so the loop below can run one
		// task at a time and tamper with state between tasks.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		LoginAdMainActivity login = Robolectric.buildActivity(LoginAdMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) login.findViewById(R.id.login_ad_phone_et)).setText(account[0]);
		((EditText) login.findViewById(R.id.login_ad_pwd_et)).setText(account[1]);
		login.findViewById(R.id.login_ad_confirm_tv).performClick();
		while (!tasks.isEmpty() && !login.isFinishing()) {
			// Once login has stored a token, every later task runs with a token the sync server
			// refuses.
			if (!UserConfig.getUserData().getAddingToken().isEmpty()) {
				UserConfig.getUserData().setAddingToken("revoked"); // the sync server refuses it
			}
			tasks.remove(0).run();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(login.isFinishing());
		assertEquals(55912, shadowOf(login).getResultCode());
	}

	@Test
	public void wifiSyncsOnlyChangedTypesAtMostEveryHalfHour() throws Exception {
		long uid = login();
		UserData user = UserConfig.getUserData();
		// Every last-cloud-sync time is set to now and every last-local-modify time to one second
		// earlier, so no kind looks changed. The contraction modify time is then set later, making
		// it the only changed kind.
		for (Method m : UserData.class.getMethods()) {
			if (m.getName().startsWith("setLastCloudSyncTime") || m.getName().startsWith("setLastLocalModifyTime")) {
				m.invoke(user, m.getName().startsWith("setLastCloud") ? now * 1000 : now * 1000 - 1000);
			}
		}
		addGs(uid, now - 60);
		user.setLastLocalModifyTimeGs(now * 1000 + 1000);

		UiConfig.setLastAutoCloudSyncTime(now * 1000 - 31 * 60 * 1000);
		// With no Wi-Fi, a status of FINISHED straight after create means no sync was started,
		// even though more than 30 minutes had passed.
		assertEquals(Status.FINISHED, startService().getSyncTaskStatus(10005));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		UiConfig.setLastAutoCloudSyncTime(now * 1000 - 29 * 60 * 1000);
		// On Wi-Fi but only 29 minutes since the last automatic sync, still no sync.
		assertEquals(Status.FINISHED, startService().getSyncTaskStatus(10005));

		UiConfig.setLastAutoCloudSyncTime(now * 1000 - 31 * 60 * 1000);
		BackGroundService auto = startService();
		Phone.waitUntil(() -> auto.getSyncTaskStatus(10005) == Status.FINISHED);
		JSONObject meta = new JSONObject(post(SYNC + "getSyncMeta", "oauth_token", user.getAddingToken()));
		// Only the contraction sync time exists in the server meta, so only the changed kind was
		// uploaded.
		assertEquals("[uterineContractionSyncTime]", String.valueOf(meta.names()).replace("\"", ""));
		assertTrue(get("uterineContraction").contains("\"startTime\":\"" + (now - 60) + "\""));
	}

	@Test
	public void updateCheckEveryTwoHoursAndHourlyChannelRefresh() throws Exception {
		// The installed version name is set lower than the 1.0 the server offers.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		long checked = UiConfig.getLastCheckUpdateTime();
		startService();
		// A recent check time means creating the service does not check again.
		assertEquals(checked, UiConfig.getLastCheckUpdateTime());
		UiConfig.setLastCheckUpdateTime(checked - 2 * 3600 * 1000);
		startService();
		Phone.waitUntil(() -> broadcast(BackGroundService.ACTION_NEW_VERSION_FOUND, -1));
		assertEquals("1.0", sent(BackGroundService.ACTION_NEW_VERSION_FOUND, -1).getStringExtra(BackGroundService.EXTRA_VERSION));
		// The menu is created after the broadcast, yet it still opens the offer.
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup(); // found before it showed
		assertEquals("1.0", offered().getStringExtra(BackGroundService.EXTRA_VERSION));
		menu.pause().resume();
		// Pausing and resuming does not offer the same version again.
		assertNull(offered()); // once

		Phone.waitUntil(() -> !UiConfig.getYmkkChannel().isEmpty());
		UiConfig.setYmkkChannel("[{\"channelId\":1,\"name\":\"旧\"}]");
		// A channel list fetched 30 minutes ago is left alone; at 61 minutes old it is fetched
		// again and a channel-changed broadcast follows.
		UiConfig.setLastGetChannelTime(now * 1000 - 30 * 60 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		assertEquals(now * 1000 - 30 * 60 * 1000, UiConfig.getLastGetChannelTime());
		UiConfig.setLastGetChannelTime(now * 1000 - 61 * 60 * 1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
		Phone.waitUntil(() -> broadcast(BackGroundService.ACTION_BROADCAST_CHANNELCHANGED, -1));
	}

	@Test
	public void mergeKeepsOneCopyTakesNewerServerDataAndKeepsLocalDeletes() throws Exception {
		long uid = login();
		addGs(uid, now - 300);
		addGs(uid, now - 200);
		// Local holds −300 and −200; the server holds −300 and −100.
		put(UserConfig.getUserData().getAddingToken(), "uterineContraction", gsJson(now - 300, now - 100));
		// a fetch that gets no record array fails the sync and puts nothing over the server's records
		post(SERVER + "fail_next", "path", "/pregnantAssistantSync/uterineContraction/get");
		sync(service, 10005);
		assertTrue(broadcast(BackGroundService.ACTION_CLOUD_SYNC_FAILED, 10005));
		assertTrue(get("uterineContraction").contains("\"startTime\":\"" + (now - 100) + "\""));
		sync(service, 10005);
		// After a good sync, both sides hold the union, with −300 kept once.
		assertEquals(set(now - 300, now - 200, now - 100), localGs(uid));
		assertEquals(3, new JSONArray(get("uterineContraction")).length());

		// A local delete by its millis string is carried to the server on the next sync instead of
		// being restored from it.
		ProviderUtil.deleteGsData(app.getContentResolver(), String.valueOf((now - 200) * 1000));
		sync(service, 10005);
		assertEquals(set(now - 300, now - 100), localGs(uid));
		assertEquals(2, new JSONArray(get("uterineContraction")).length());
	}

	@Test
	public void emptyServerListKeepsLocalAndFailedCallShowsOnButton() throws Exception {
		long uid = login();
		addGs(uid, now - 300);
		// An empty server list neither clears local rows nor blocks uploading them.
		put(UserConfig.getUserData().getAddingToken(), "uterineContraction", "[]");
		sync(service, 10005);
		assertEquals(set(now - 300), localGs(uid));
		assertTrue(get("uterineContraction").contains("\"startTime\":\"" + (now - 300) + "\""));

		// A token the server refuses makes the sync fail. The button is enabled again, the last
		// cloud sync time stays 0, and local rows are untouched.
		UserConfig.getUserData().setAddingToken("expired");
		GsMainActivity gs = Robolectric.buildActivity(GsMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		gs.findViewById(R.id.tools_cloud_ib).performClick();
		Phone.waitUntil(() -> broadcast(BackGroundService.ACTION_CLOUD_SYNC_FAILED, 10005));
		assertTrue(gs.findViewById(R.id.tools_cloud_ib).isEnabled());
		assertEquals(0, UserConfig.getUserData().getLastCloudSyncTimeGs());
		assertEquals(set(now - 300), localGs(uid));
	}

	@Test
	public void fetalMovementSessionsWithoutStartOrEndAreClosedAndUploaded() throws Exception {
		long uid = login();
		// One hour ago in millis; the row offsets below are added in seconds.
		long t = now * 1000 - 3600 * 1000;
		long[][] rows = { // time offset s, type, value, state: a session missing its start, two missing their ends
				{ 0, 20101, 1, 20103 }, { 60, 20102, 1, 20103 }, { 120, 20102, 0, 20105 },
				{ 600, 20102, 0, 20104 }, { 660, 20102, 1, 20103 }, { 720, 20101, 1, 20103 },
				{ 1200, 20102, 0, 20104 }, { 1260, 20102, 1, 20103 }, { 1320, 20101, 1, 20103 } };
		for (long[] r : rows) {
			ProviderUtil.addTdInfo(app.getContentResolver(), new TdInfo(uid, String.valueOf(t + r[0] * 1000), (int) r[1], (int) r[2], 0, (int) r[3]));
		}
		// 10004 is the sync id used here with the fetalMovement list.
		sync(service, 10004);
		String server = get("fetalMovement");
		// Server entries hold time in seconds, with type and value as strings.
		assertTrue(server, server.contains("\"time\":\"" + (t / 1000 + 60) + "\",\"type\":\"20102\",\"value\":\"1\""));
		assertTrue(server, server.contains("\"time\":\"" + (t / 1000 + 660) + "\",\"type\":\"20102\",\"value\":\"1\""));
		int ends = 0;
		for (TdInfo info : ProviderUtil.getTdInfo(app.getContentResolver(), uid)) {
			ends += info.getState() == 20105 ? 1 : 0;
		}
		// One seeded row already had this state, so the sync added two more like it.
		assertEquals(3, ends);
		// 9 seeded rows plus one added start and two added ends gives 12.
		assertEquals(12, ProviderUtil.getTdInfo(app.getContentResolver(), uid).size());
	}
}
