package com.selvebex.pregnantarticles.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvebex.pregnantarticles.activity.BncMainActivity;
import com.selvebex.pregnantarticles.activity.CjdaMainActivity;
import com.selvebex.pregnantarticles.activity.CjrlMainActivity;
import com.selvebex.pregnantarticles.activity.GsMainActivity;
import com.selvebex.pregnantarticles.activity.TdMainActivity;
import com.selvebex.pregnantarticles.activity.TmjmMainActivity;
import com.selvebex.pregnantarticles.activity.WebViewActivity;
import com.selvebex.pregnantarticles.activity.ZyzMainActivity;
import com.selvebex.pregnantarticles.cloud.CloudSyncData;
import com.selvebex.pregnantarticles.data.CjdaData;
import com.selvebex.pregnantarticles.data.CjrlData;
import com.selvebex.pregnantarticles.data.TdInfo;
import com.selvebex.pregnantarticles.data.UserData;
import com.selvebex.pregnantarticles.data.YmtcResultData;
import com.selvebex.pregnantarticles.receiver.AlarmReceiver;
import com.selvebex.pregnantarticles.settings.UserConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared helpers: time and pregnancy-date arithmetic (times in ms), sorting, fetal movement
 * statistics, the tools collection, alarms, account and text helpers.
 */
public class CommonUtil {

	/**
	 * The L keeps all of these in long arithmetic. 280 days is 24,192,000,000 ms, well beyond int.
	 */
	public static final long hourTimeInMillis = 60 * 60 * 1000L;
	public static final long halfDayTimeInMillis = 12 * hourTimeInMillis;
	public static final long dayTimeInMillis = 24 * hourTimeInMillis;
	/** 280 days: from the last menstruation to the due date. */
	public static final long duedateTimeInMillis = 280 * dayTimeInMillis;

	private static final String ACTION_PREFIX = "com.selvebex.pregnantarticles.";
	private static final int MIN_TOOLS_COUNT = 5;
	private static final int ALARM_CJRL = 1;
	private static final int ALARM_APP_COUNT = 2;

	/**
	 * getMaxTdInfo appends to this one shared list and returns it, so results pile up until
	 * clearMaxTdInfo runs.
	 */
	private static ArrayList<TdInfo> maxTdInfos = new ArrayList<TdInfo>();

	/** Today at 00:00, in ms. */
	public static long getToadyLongTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static String LongTime2StringTime(String format, long time) {
		// A new formatter on each call, because SimpleDateFormat is not safe to share across
		// threads. Default locale and time zone.
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/** time is a ms number in text form. */
	public static String LongTime2StringTime(String format, String time) {
		// Text that is not a number throws NumberFormatException.
		return LongTime2StringTime(format, Long.valueOf(time));
	}

	/** 0 when the text is empty or does not match the format. */
	public static long StringTime2LongTime(String format, String time) {
		if (TextUtils.isEmpty(time)) {
			return 0;
		}
		try {
			return new SimpleDateFormat(format).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** Whole days of pregnancy at time, counted from the due date minus 280 days. */
	private static long getPregnancyDays(long time, String duedate) {
		// An empty or unmatched due date parses as 0, so days are then counted from 280 days
		// before 1970.
		long startTime = StringTime2LongTime("yyyy-MM-dd", duedate) - duedateTimeInMillis;
		// Integer division drops the part-day. Example: due 2016-10-10 gives start 2016-01-04, so
		// 2016-03-31 is 87 days, shown as 12 weeks 3 days.
		return (time - startTime) / dayTimeInMillis;
	}

	/** A checkup date (ms text) with its pregnancy week and day, e.g. "2016-05-03  孕12周3天". */
	public static String StringTime2CjrlTime(String time, String duedate) {
		long timeL = Long.valueOf(time);
		long days = getPregnancyDays(timeL, duedate);
		return LongTime2StringTime("yyyy-MM-dd", timeL) + "  孕" + days / 7 + "周" + days % 7
				+ "天";
	}

	/** Pregnancy week and day as a chart label, e.g. "12w3d". */
	public static String getCjdaDate(long time, String duedate) {
		long days = getPregnancyDays(time, duedate);
		return days / 7 + "w" + days % 7 + "d";
	}

	/** Current pregnancy week from the due date, or from the baby's birthday when none is set. */
	public static int getDueWeek() {
		String dueDateString = UserConfig.getUserData().getDuedateString();
		if (TextUtils.isEmpty(dueDateString)) {
			dueDateString = UserConfig.getUserData().getBirthDayBabyString();
		}
		// With only a baby birthday set, the birthday stands in for the due date.
		return (int) (getPregnancyDays(getToadyLongTime(), dueDateString) / 7);
	}

	/** True in pregnant mode once the due date has come. */
	public static boolean isDuedate() {
		UserData userData = UserConfig.getUserData();
		String dueDateString = userData.getDuedateString();
		return userData.getMode() == UserData.MODE_PREGNANT
				&& !TextUtils.isEmpty(dueDateString)
				&& getToadyLongTime() >= StringTime2LongTime("yyyy-MM-dd", dueDateString);
	}

	/** A "yyyy-MM-dd" due date more than 280 days after today. */
	public static boolean isLagerThanDueDate(String time) {
		return StringTime2LongTime("yyyy-MM-dd", time) > getToadyLongTime() + duedateTimeInMillis;
	}

	public static boolean isLagerThanToday(String time) {
		return StringTime2LongTime("yyyy-MM-dd", time) > getToadyLongTime();
	}

	public static boolean isSmallThanToday(String time) {
		return StringTime2LongTime("yyyy-MM-dd", time) < getToadyLongTime();
	}

	/** Age in whole years for a "yyyy-MM-dd" birthday, e.g. "28岁". */
	public static String getSettingAge(String birthday) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(StringTime2LongTime("yyyy-MM-dd", birthday));
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year is taken off until this year's birthday is reached: born 1990-06-15, on
		// 2018-06-14 the age is 27.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH) && now
						.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age + "岁";
	}

	/** Checkup records by time, earliest first. */
	public static class SortByTime implements Comparator<CjrlData> {
		@Override
		public int compare(CjrlData lhs, CjrlData rhs) {
			return Long.valueOf(lhs.getTime()).compareTo(Long.valueOf(rhs.getTime()));
		}
	}

	public static class SortByTimeL implements Comparator<Long> {
		@Override
		public int compare(Long lhs, Long rhs) {
			return lhs.compareTo(rhs);
		}
	}

	/** Checkup record entries by time, earliest first. */
	public static class SortByCjdaTime implements Comparator<CjdaData> {
		@Override
		public int compare(CjdaData lhs, CjdaData rhs) {
			return Long.valueOf(lhs.getTime()).compareTo(Long.valueOf(rhs.getTime()));
		}
	}

	/** Checkup record entries by id, so the last is the latest added. */
	public static class SortByCjdaId implements Comparator<CjdaData> {
		@Override
		public int compare(CjdaData lhs, CjdaData rhs) {
			return lhs.getId() - rhs.getId();
		}
	}

	/** Fetal movement records (TdInfo) by time, earliest first. */
	public static class SortByTdTime implements Comparator<CloudSyncData> {
		@Override
		public int compare(CloudSyncData lhs, CloudSyncData rhs) {
			// The list must hold only TdInfo, or the cast throws.
			return Long.valueOf(((TdInfo) lhs).getTime()).compareTo(
					Long.valueOf(((TdInfo) rhs).getTime()));
		}
	}

	/**
	 * Sums records (ms times, in time order) per clock hour; each result's time is
	 * "yyyy-MM-dd HH:00:00".
	 */
	public static ArrayList<TdInfo> TdInfo2HourInfos(ArrayList<TdInfo> infos)
			throws ParseException {
		ArrayList<TdInfo> hourInfos = new ArrayList<TdInfo>();
		TdInfo hourInfo = null;
		for (TdInfo info : infos) {
			String hour = LongTime2StringTime("yyyy-MM-dd HH:00:00", info.getTime());
			// Only the previous group is compared, so the input must be in time order. Unordered
			// records give several entries for the same hour.
			if (hourInfo != null && hourInfo.getTime().equals(hour)) {
				hourInfo.setValue(hourInfo.getValue() + info.getValue());
			} else {
				// The group takes the first record's uuid, type, timezone and state. Its time is
				// the hour text, not ms, so it cannot be fed back to getMaxTdInfo.
				hourInfo = new TdInfo(info.getUuid(), hour, info.getType(), info.getValue(),
						info.getTimezone(), info.getState());
				hourInfos.add(hourInfo);
			}
		}
		return hourInfos;
	}

	/**
	 * Adds the one-hour window holding the most movements to the kept list, labelled
	 * "HH:mm-HH:mm" with its count as value; with all, repeats on the records left until none
	 * remain, so the list goes from the busiest window down. Call clearMaxTdInfo after reading.
	 */
	public static ArrayList<TdInfo> getMaxTdInfo(ArrayList<TdInfo> infos, boolean all) {
		// A copy, so the caller's list is left untouched.
		ArrayList<TdInfo> rest = new ArrayList<TdInfo>(infos);
		while (!rest.isEmpty()) {
			long maxStart = 0;
			// Starting at -1 lets a window with count 0 still be chosen. On ties the earlier start
			// in list order is kept.
			int maxCount = -1;
			for (TdInfo start : rest) {
				long startTime = Long.valueOf(start.getTime());
				int count = 0;
				for (TdInfo info : rest) {
					long time = Long.valueOf(info.getTime());
					// Windows are half-open, [start, start + TD_HOUR_PERIOD), and start only at
					// record times.
					if (time >= startTime && time < startTime + TdMainActivity.TD_HOUR_PERIOD) {
						count += info.getValue();
					}
				}
				if (count > maxCount) {
					maxCount = count;
					maxStart = startTime;
				}
			}
			ArrayList<TdInfo> left = new ArrayList<TdInfo>();
			for (TdInfo info : rest) {
				long time = Long.valueOf(info.getTime());
				// The chosen window includes its own start record, so each pass removes at least
				// one record when TD_HOUR_PERIOD is positive, and the loop ends.
				if (time < maxStart || time >= maxStart + TdMainActivity.TD_HOUR_PERIOD) {
					left.add(info);
				}
			}
			rest = left;
			String label = LongTime2StringTime("HH:mm", maxStart) + "-"
					+ LongTime2StringTime("HH:mm", maxStart + TdMainActivity.TD_HOUR_PERIOD);
			// A window starting at 09:40 is labelled "09:40-10:40", with its movement total as the
			// value.
			maxTdInfos.add(new TdInfo(0, label, TdMainActivity.TD_TYPE_NORMAL, maxCount, 0,
					TdMainActivity.TD_STATE_NORMAL));
			if (!all) {
				break;
			}
		}
		// Empty input adds nothing and returns the list as it stands.
		return maxTdInfos;
	}

	public static void clearMaxTdInfo() {
		maxTdInfos = new ArrayList<TdInfo>();
	}

	/** Opens the screen of a tool; an unknown id does nothing. */
	public static void toolsClick(Context context, int toolId) {
		Intent intent = new Intent(context, WebViewActivity.class);
		switch (toolId) {
		// Web tools keep WebViewActivity and pass the page as the action; native tools below
		// replace the target class instead.
		case 100001:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOLS_TOOL_HCG");
			break;
		case 100002:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOL_YUNTONG");
			break;
		case 100006:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOL_TAIERTIZHONG");
			break;
		case 100008:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOL_BCHAODAN");
			break;
		case 100009:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOL_YUNQITIZHONG");
			break;
		case 100012:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOL_TAIERFAYUPINGCE");
			break;
		case 100016:
			intent.setAction(ACTION_PREFIX + "ACTION_TOOL_YUNQIJISUANQI");
			break;
		case 100017:
			intent.setAction(ACTION_PREFIX + "ACTION_MEASURE_SHENGNANSHENGNV");
			break;
		case 100018:
			intent.setAction(ACTION_PREFIX + "ACTION_MEASURE_TANGSHAICHA");
			break;
		case 100005:
			intent.setClass(context, CjrlMainActivity.class);
			break;
		case 100007:
			intent.setClass(context, BncMainActivity.class);
			break;
		case 100010:
			intent.setClass(context, GsMainActivity.class);
			break;
		case 100014:
			intent.setClass(context, ZyzMainActivity.class);
			break;
		case 100015:
			intent.setClass(context, TdMainActivity.class);
			break;
		case 100019:
			intent.setClass(context, TmjmMainActivity.class);
			break;
		case 100021:
			intent.setClass(context, CjdaMainActivity.class);
			break;
		default:
			return;
		}
		context.startActivity(intent);
	}

	/** The tool with this id from the tool lists, or null. */
	public static Tools getToolsByToolsId(int toolId) {
		// The lists are searched in this order, and the first match wins.
		Tools[][] lists = { Constants.RAISING_TOOLS, Constants.REFERENCE_TOOLS,
				Constants.RECORD_TOOLS, Constants.TEST_TOOLS };
		for (Tools[] list : lists) {
			for (Tools tools : list) {
				if (tools.getId() == toolId) {
					return tools;
				}
			}
		}
		return null;
	}

	/** The user's tools collection: a JSON object from slot "0", "1", ... to tool id. */
	private static JSONObject getToolsCollection() {
		String toolsString = UserConfig.getUserData().getToolsCollection();
		try {
			// Empty or unreadable stored text is read as an empty collection; the next add or
			// delete then overwrites it.
			return new JSONObject(TextUtils.isEmpty(toolsString) ? "{}" : toolsString);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	public static boolean hasTools(int toolId) {
		JSONObject tools = getToolsCollection();
		// Slots are read from "0" up to length - 1, so the keys must stay dense; a missing slot
		// reads as 0.
		for (int index = 0; index < tools.length(); index++) {
			if (tools.optInt(String.valueOf(index)) == toolId) {
				return true;
			}
		}
		return false;
	}

	/** Appends the tool to the collection. */
	public static void addTools(int toolId) {
		JSONObject tools = getToolsCollection();
		try {
			// The next slot is the count, which works because deleteTools renumbers. Duplicates
			// are not checked; callers use hasTools.
			tools.put(String.valueOf(tools.length()), toolId);
			UserConfig.getUserData().setToolsCollection(tools.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Removes the tool; false, with nothing changed, when only MIN_TOOLS_COUNT or fewer remain. */
	public static boolean deleteTools(int toolId) {
		JSONObject tools = getToolsCollection();
		// With 6 tools a delete goes ahead, with 5 it is refused. An id that is not present still
		// returns true, and every copy of the id is removed.
		if (tools.length() <= MIN_TOOLS_COUNT) {
			return false;
		}
		JSONObject newTools = new JSONObject();
		try {
			int newIndex = 0;
			for (int index = 0; index < tools.length(); index++) {
				int id = tools.optInt(String.valueOf(index));
				if (id != toolId) {
					// Renumbering keeps the slots dense from "0".
					newTools.put(String.valueOf(newIndex++), id);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Only the in-memory UserData changes, as in addTools. UserConfig.updateUserDataBase
		// stores it.
		UserConfig.getUserData().setToolsCollection(newTools.toString());
		return true;
	}

	/** Daily alarm to AlarmReceiver, first one a day after the first run. */
	public static void registAppCountAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the alarm fires when the device is next awake. The
		// separate request code keeps this alarm apart from the checkup reminder.
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + dayTimeInMillis,
				AlarmManager.INTERVAL_DAY, getAlarmIntent(context, ALARM_APP_COUNT));
	}

	/**
	 * Checkup reminder for the checkup day timeL (00:00): fires at 20:00 the evening before and
	 * tells AlarmReceiver the day.
	 */
	public static void setAlarm(Context context, long timeL) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class).putExtra(AlarmReceiver.EXTRA_CJRL_TIME, timeL);
		// Checkup day 2016-05-03 00:00 fires at 2016-05-02 20:00. The same request code with
		// FLAG_UPDATE_CURRENT replaces any earlier reminder, so only one is pending.
		alarmManager.set(AlarmManager.RTC_WAKEUP, timeL - dayTimeInMillis + 20 * hourTimeInMillis,
				PendingIntent.getBroadcast(context, ALARM_CJRL, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	public static void cancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this plain intent still cancels the reminder
		// that setAlarm made with an extra.
		alarmManager.cancel(getAlarmIntent(context, ALARM_CJRL));
	}

	private static PendingIntent getAlarmIntent(Context context, int requestCode) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		return PendingIntent.getBroadcast(context, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetWorkHelper.isNetworkConnected(context);
	}

	/** The last known network or GPS position, or null. */
	public static Location getLocation(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		return location;
	}

	/**
	 * Reads the account of a fresh token ({"uid":N,"nickname":..,"faceUrl":..}), loads that
	 * account's stored data if any and keeps the token, nickname and avatar in it. False when the
	 * request fails or the reply has an error_code.
	 */
	public static boolean getUserInfo(Context context, String token) throws JSONException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oauth_token", token));
		String result = HttpUtils.httpPost("https://api.service.example/account/user_info",
				params, context);
		if (TextUtils.isEmpty(result)) {
			return false;
		}
		JSONObject json = new JSONObject(result);
		if (json.has("error_code")) {
			return false;
		}
		// The id is set before init, so init loads this account's row and not the guest's. A reply
		// without "uid" throws JSONException to the caller.
		UserConfig.getUserData().setAddingId(json.getLong("uid"));
		UserConfig.init(context);
		UserData userData = UserConfig.getUserData();
		// These are set after init, so a reloaded stored row cannot overwrite them. Nothing is
		// persisted here.
		userData.setAddingToken(token);
		userData.setNickName(json.optString("nickname"));
		userData.setAvatarUrl(json.optString("faceUrl"));
		return true;
	}

	/**
	 * An empty reply is an ERROR_EMPTY error; a JSON object with "error_code" is an error of that
	 * code; anything else is a result.
	 */
	public static YmtcResultData handleYmtcResult(String result, Context context) {
		if (TextUtils.isEmpty(result)) {
			return new YmtcResultData(true, result, YmtcResultData.ERROR_EMPTY);
		}
		// Only object-shaped replies are checked. Arrays, plain text and unparsable "{..." replies
		// all count as results.
		if (result.trim().startsWith("{")) {
			try {
				JSONObject json = new JSONObject(result);
				if (json.has("error_code")) {
					// An error_code that is not an int becomes ERROR_UNKNOW.
					return new YmtcResultData(true, result, json.optInt("error_code",
							YmtcResultData.ERROR_UNKNOW));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return new YmtcResultData(false, result, 0);
	}

	public static int getFontHeight(float textSize) {
		// Rounded up, so the whole-pixel size never cuts off text.
		return (int) Math.ceil(getFontHeight1(textSize));
	}

	public static float getFontHeight1(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// ascent is negative, so this difference is the full line height.
		return fontMetrics.descent - fontMetrics.ascent;
	}

	public static int GetTextWidth(String text, float textSize) {
		return (int) Math.ceil(GetTextWidth1(text, textSize));
	}

	public static float GetTextWidth1(String text, float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	/** Shows a comment or collect count, capped at "9999+". */
	public static void seCountText(TextView textView, int count) {
		textView.setText(count > 9999 ? "9999+" : String.valueOf(count));
	}

	/** Shows server text, which may carry HTML highlighting. */
	public static void setLabelText(TextView textView, String text) {
		textView.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
	}

	/** "12.50" gives "12.5", "12.0" gives "12". */
	public static String subZeroAndDot(String s) {
		// Runs only with a dot after the first character, so "100" keeps its zeros and ".5" stays
		// as it is.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "");
			s = s.replaceAll("\\.$", "");
		}
		return s;
	}

	/** timeCost in seconds: a video (type 1) shows "mm:ss", other items "N分钟"; 0 shows nothing. */
	public static String getReadTime(long timeCost, int feedType) {
		if (timeCost <= 0) {
			return "";
		}
		if (feedType == 1) {
			// 125 seconds shows "02:05".
			return String.format("%02d:%02d", timeCost / 60, timeCost % 60);
		}
		// Minutes round up: 60 seconds gives 1, 61 seconds gives 2.
		return (timeCost + 59) / 60 + "分钟";
	}

	/** A ms time in text form as "刚刚", "N分钟前", "N小时前", "MM-dd" this year, else "yyyy-MM-dd". */
	public static String getYmkkTime(String time) {
		long timeL = Long.valueOf(time);
		long diff = System.currentTimeMillis() - timeL;
		// A future time has a negative difference and also shows "刚刚".
		if (diff < 60 * 1000L) {
			return "刚刚";
		} else if (diff < hourTimeInMillis) {
			return diff / (60 * 1000L) + "分钟前";
		} else if (diff < dayTimeInMillis) {
			return diff / hourTimeInMillis + "小时前";
		} else if (LongTime2StringTime("yyyy", timeL).equals(
				LongTime2StringTime("yyyy", System.currentTimeMillis()))) {
			return LongTime2StringTime("MM-dd", timeL);
		}
		return LongTime2StringTime("yyyy-MM-dd", timeL);
	}

	public static int boolean2int(boolean b) {
		return b ? 1 : 0;
	}

	public static boolean int2boolean(int i) {
		return i != 0;
	}
}
