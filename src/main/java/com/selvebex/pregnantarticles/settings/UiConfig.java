/*
 * Every setting lives in one private SharedPreferences file reached through a static handle that
 * init sets. Each getter reads its own key with a fixed default: 0 for times and numbers, the
 * empty string for text, and true or false per flag. Each setter writes through one of the private
 * put helpers, which commit with apply. Several setters have no matching getter here.
 */
package com.selvebex.pregnantarticles.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * App-wide settings and timestamps kept in SharedPreferences; init(Context) must run first
 * (PaApplication does it at process start).
 */
public class UiConfig {

	/**
	 * Name of the preferences file; renaming it leaves stored values behind in the old file.
	 */
	private static final String PREFERENCES_NAME = "ui_config";

	/**
	 * Null until init runs, so any getter or setter called before that throws
	 * NullPointerException.
	 */
	private static SharedPreferences sPreferences;

	/**
	 * Running it again only swaps in the handle to the same file, which keeps its values.
	 */
	public static void init(Context context) {
		sPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	private static void putLong(String key, long value) {
		// A new editor per call; apply updates the in-memory values at once and writes the file in
		// the background, so a following get already sees the new value.
		sPreferences.edit().putLong(key, value).apply();
	}

	private static void putInt(String key, int value) {
		sPreferences.edit().putInt(key, value).apply();
	}

	private static void putString(String key, String value) {
		sPreferences.edit().putString(key, value).apply();
	}

	private static void putBoolean(String key, boolean value) {
		sPreferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * 0 until MainMenuActivity stores the time of the first run that reached it.
	 */
	public static long getInstallTime() {
		return sPreferences.getLong("install_time", 0L);
	}

	public static void setInstallTime(long timeMillis) {
		putLong("install_time", timeMillis);
	}

	/**
	 * The daily article push switch; on by default, as after a logout.
	 */
	public static boolean getKankanTuisongFlag() {
		return sPreferences.getBoolean("kankan_tuisong_flag", true);
	}

	public static void setKankanTuisongFlag(boolean enabled) {
		putBoolean("kankan_tuisong_flag", enabled);
	}

	public static long getLastAddTagTime() {
		// 0 until the first set, as for the other last-time values below.
		return sPreferences.getLong("last_add_tag_time", 0L);
	}

	public static void setLastAddTagTime(long timeMillis) {
		putLong("last_add_tag_time", timeMillis);
	}

	public static long getLastAutoCloudSyncTime() {
		return sPreferences.getLong("last_auto_cloud_sync_time", 0L);
	}

	public static void setLastAutoCloudSyncTime(long timeMillis) {
		putLong("last_auto_cloud_sync_time", timeMillis);
	}

	public static long getLastCheckUpdateTime() {
		return sPreferences.getLong("last_check_update_time", 0L);
	}

	public static void setLastCheckUpdateTime(long timeMillis) {
		putLong("last_check_update_time", timeMillis);
	}

	public static long getLastGetChannelTime() {
		return sPreferences.getLong("last_get_channel_time", 0L);
	}

	public static void setLastGetChannelTime(long timeMillis) {
		putLong("last_get_channel_time", timeMillis);
	}

	public static long getLastMessageCountTime() {
		return sPreferences.getLong("last_message_count_time", 0L);
	}

	public static void setLastMessageCountTime(long timeMillis) {
		putLong("last_message_count_time", timeMillis);
	}

	public static String getLastPopupNotificationUrl() {
		// Empty string, not null, before any pop-up address has been stored.
		return sPreferences.getString("last_popup_notification_url", "");
	}

	public static void setLastPopupNotificationUrl(String url) {
		putString("last_popup_notification_url", url);
	}

	public static String getLastProvince() {
		return sPreferences.getString("last_province", "");
	}

	public static void setLastProvince(String province) {
		putString("last_province", province);
	}

	public static String getLastCity() {
		return sPreferences.getString("last_city", "");
	}

	public static void setLastCity(String city) {
		putString("last_city", city);
	}

	public static long getLastTdTime() {
		return sPreferences.getLong("last_td_time", 0L);
	}

	public static void setLastTdTime(long timeMillis) {
		putLong("last_td_time", timeMillis);
	}

	/**
	 * 1 pregnant, 2 new birth, 0 not set yet (as UserData's mode).
	 */
	public static int getPregnantType() {
		return sPreferences.getInt("pregnant_type", 0);
	}

	public static void setPregnantType(int type) {
		putInt("pregnant_type", type);
	}

	public static String getWechartLoginUserName() {
		return sPreferences.getString("wechart_login_user_name", "");
	}

	public static void setWechartLoginUserName(String name) {
		putString("wechart_login_user_name", name);
	}

	/**
	 * The last channel list reply (a JSON array); empty until the first one arrives.
	 */
	public static String getYmkkChannel() {
		return sPreferences.getString("ymkk_channel", "");
	}

	public static void setYmkkChannel(String channels) {
		putString("ymkk_channel", channels);
	}

	public static int getYmtcUUID() {
		// 0 until a value is stored.
		return sPreferences.getInt("ymtc_uuid", 0);
	}

	public static void setYmtcUUID(int uuid) {
		putInt("ymtc_uuid", uuid);
	}

	public static void setYmtcWxToken(String token) {
		putString("ymtc_wx_token", token);
	}

	public static void setYmtcLastCommentBody(String body) {
		putString("ymtc_last_comment_body", body);
	}

	public static boolean isFirstEntryTool() {
		// True until something stores false, so the first call after a fresh install sees true.
		return sPreferences.getBoolean("first_entry_tool", true);
	}

	public static void setFirstEntryTool(boolean first) {
		putBoolean("first_entry_tool", first);
	}

	public static boolean isFirstShowBirthdayRedtip() {
		return sPreferences.getBoolean("first_show_birthday_redtip", true);
	}

	public static void setFirstShowBirthdayRedtip(boolean first) {
		putBoolean("first_show_birthday_redtip", first);
	}

	public static void setFirstShowSplash(boolean first) {
		putBoolean("first_show_splash", first);
	}

	public static void setFirstReturn(boolean first) {
		putBoolean("first_return", first);
	}

	public static boolean isItemRecentlyRead(String actionCommand) {
		// With nothing stored the default is an empty set, so every item counts as unread.
		return sPreferences.getStringSet("recently_read_items", new HashSet<String>())
				.contains(actionCommand);
	}

	/** Marks the item opened with this action command as read, so the lists show its title as read. */
	public static void setItemRecentlyRead(String actionCommand) {
		// Copied because the set that getStringSet returns must not be changed in place; a new set
		// is what gets stored.
		HashSet<String> items = new HashSet<String>(sPreferences.getStringSet("recently_read_items", new HashSet<String>()));
		items.add(actionCommand);
		sPreferences.edit().putStringSet("recently_read_items", items).apply();
	}

	public static boolean isNeedRefreshRssArticleList() {
		// False by default, unlike the first-run flags above.
		return sPreferences.getBoolean("need_refresh_rss_article_list", false);
	}

	public static void setNeedRefreshRssArticleList(boolean needRefresh) {
		putBoolean("need_refresh_rss_article_list", needRefresh);
	}

	public static String getIgnoreUpdateVersion() {
		// Empty until a version is stored to be skipped.
		return sPreferences.getString("ignore_update_version", "");
	}

	public static void setIgnoreUpdateVersion(String version) {
		putString("ignore_update_version", version);
	}

	public static void setTopYmkkFirstTime(long timeMillis) {
		putLong("top_ymkk_first_time", timeMillis);
	}

	public static void setTopYmtcFirstTime(long timeMillis) {
		putLong("top_ymtc_first_time", timeMillis);
	}

	public static void setDueDate(String dueDate) {
		// Stored as text, with no parsing or checking here.
		putString("due_date", dueDate);
	}

	public static void setBabyGender(int gender) {
		putInt("baby_gender", gender);
	}

	public static void setUserAge(String birthday) {
		// Stores the given birthday text under the "user_age" key.
		putString("user_age", birthday);
	}

	public static void setUserArea(String cityId) {
		putString("user_area", cityId);
	}

	public static void setUserHeight(String height) {
		putString("user_height", height);
	}

	public static void setUserWeight(String weight) {
		putString("user_weight", weight);
	}

	public static void setmIsFocusOneHour(boolean focus) {
		// Written under "is_focus_one_hour"; no getter for it exists here.
		putBoolean("is_focus_one_hour", focus);
	}
}
