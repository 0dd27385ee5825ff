/*
 * Walks LoginSetupActivity through the first-run and settings flows and checks what ends up in
 * UserConfig. Each test starts from Phone.setUp and opens the activity with one of its two
 * actions. Pickers are filled through choose, which can open a picker row first, sets a date only
 * on the date pickers, and presses the picker's confirm button. The save button is waited on with
 * Phone.waitUntil before it is clicked, and the test then waits for the screen to finish before
 * reading the next started intent. Dates come from day, which works relative to the current clock,
 * so they move with the run date but keep their offsets.
 */
package com.selvebex.pregnantarticles.loginsetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.FirstEntryActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;
import com.selvebex.pregnantarticles.views.Picker_BirthDay;
import com.selvebex.pregnantarticles.views.Picker_DueDate;
import com.selvebex.pregnantarticles.views.Picker_Gender;
import com.selvebex.pregnantarticles.views.Picker_PrType_Text;

@RunWith(RobolectricTestRunner.class)
public class LoginSetupActivityTest {
	/**
	 * Milliseconds in one day, 86,400,000. day multiplies it by the offset, and 300 days gives
	 * 25,920,000,000, beyond the int range, so both values are long.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = Phone.setUp();
	}

	/**
	 * setup takes the activity through create, start, resume and visible, so its views exist on
	 * return. The explicit class makes the action intent name the activity.
	 */
	private ActivityController<LoginSetupActivity> open(String action) {
		return Robolectric.buildActivity(LoginSetupActivity.class,
				new Intent(action).setClass(mApp, LoginSetupActivity.class)).setup();
	}

	private static String day(long offsetDays) {
		// Formats the current time plus the offset in days, so day(-30) is the date 30 days before
		// now, written as year-month-day.
		return CommonUtil.LongTime2StringTime("yyyy-MM-dd", System.currentTimeMillis() + offsetDays * DAY);
	}

	private static void choose(LoginSetupActivity a, int openId, int pickerId, String date) {
		// An openId of 0 means the picker is already showing, so no row is clicked first.
		if (openId != 0) {
			a.findViewById(openId).performClick();
		}
		View picker = a.findViewById(pickerId);
		// Only the two date pickers take a date string. Other pickers keep the default the test
		// set just before, and date may be null for them.
		if (picker instanceof Picker_DueDate) {
			((Picker_DueDate) picker).setTimeString(date);
		} else if (picker instanceof Picker_BirthDay) {
			((Picker_BirthDay) picker).setTimeString(date);
		}
		// The confirm button is looked up inside this picker, because findViewById on the picker
		// only searches that picker's own views.
		picker.findViewById(R.id.confirm_ib).performClick();
	}

	/** First run: skip login, pregnant with a last period date, done: saved and the main menu opens; a second start skips setup. */
	@Test
	public void setUpPregnantFromLastPeriodThenSecondStartSkipsSetup() throws Exception {
		ActivityController<LoginSetupActivity> controller = open(LoginSetupActivity.ACTION_SETUP_WITH_LOGIN);
		LoginSetupActivity a = controller.get();
		// Skipping login moves the pager from page 0 to page 1, where the status picker is used
		// next.
		a.findViewById(R.id.login_skip).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.fragment_contenter)).getCurrentItem());
		((Picker_PrType_Text) a.findViewById(R.id.pr_status_picker)).setDefaultType(1);
		choose(a, 0, R.id.pr_status_picker, null);
		// A date 30 days ago is set through the due date helper row. The stored due date must be
		// that day plus CommonUtil.duedateTimeInMillis.
		choose(a, R.id.duedate_helper_tv, R.id.pr_duedate_picker, day(-30));
		Phone.waitUntil(() -> a.findViewById(R.id.title_right_btn).isEnabled());
		a.findViewById(R.id.title_right_btn).performClick();
		Phone.waitUntil(() -> a.isFinishing());
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainMenuActivity.class.getName(), main.getComponent().getClassName());
		// The activity is destroyed and UserConfig.init is called again before the reads, so the
		// values must come from what was saved, not from the screen.
		controller.pause().stop().destroy();
		UserConfig.init(mApp);
		assertEquals(1, UserConfig.getUserData().getMode());
		// The expected string parses day(-30) back to milliseconds, adds the due date span and
		// formats the result again, so it is rounded to a whole day the same way.
		assertEquals(CommonUtil.LongTime2StringTime("yyyy-MM-dd", CommonUtil.StringTime2LongTime("yyyy-MM-dd", day(-30))
				+ CommonUtil.duedateTimeInMillis), UserConfig.getUserData().getDuedateString());

		Robolectric.buildActivity(MainMenuActivity.class, main).setup();
		// A fresh FirstEntryActivity with no extras: its skip button must now go straight to the
		// main menu.
		FirstEntryActivity splash = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
		splash.findViewById(R.id.first_entry_skip).performClick();
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opened from settings it shows the same data and edits it: now parenting, with birthday and gender, kept while the screen is off. */
	@Test
	public void setupOnlyEditsTheSameData() throws Exception {
		UserConfig.getUserData().setMode(1);
		// The data is seeded before the activity opens, so the due date row must show it on
		// creation, with dots in place of dashes.
		UserConfig.getUserData().setDuedateString(day(100));
		ActivityController<LoginSetupActivity> controller = open(LoginSetupActivity.ACTION_SETUP_ONLY);
		LoginSetupActivity a = controller.get();
		assertEquals(day(100).replace("-", "."), ((android.widget.TextView) a.findViewById(R.id.pr_duedate_tv)).getText().toString());
		a.findViewById(R.id.pa_status_rl).performClick();
		((Picker_PrType_Text) a.findViewById(R.id.pr_status_picker)).setDefaultType(2);
		choose(a, 0, R.id.pr_status_picker, null);
		choose(a, R.id.pr_babybirthday_rl, R.id.pr_babybirthday_picker, day(-10));
		a.findViewById(R.id.pr_babygender_rl).performClick();
		((Picker_Gender) a.findViewById(R.id.pr_babygender_picker)).setDefaultGender(2);
		choose(a, 0, R.id.pr_babygender_picker, null);
		// Pausing and resuming must not reset the choices made so far.
		controller.pause().resume();
		Phone.waitUntil(() -> a.findViewById(R.id.title_right_btn).isEnabled());
		a.findViewById(R.id.title_right_btn).performClick();
		Phone.waitUntil(() -> a.isFinishing());
		assertEquals(2, UserConfig.getUserData().getMode());
		assertEquals(2, UserConfig.getUserData().getGenderBaby());
		assertEquals(day(-10), UserConfig.getUserData().getBirthDayBabyString());
		assertEquals(MainMenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** With login: once a login on the first page has brought the account's data, the status page shows them. */
	@Test
	public void statusPageShowsTheDataOfTheAccountLoggedIn() throws Exception {
		ActivityController<LoginSetupActivity> controller = open(LoginSetupActivity.ACTION_SETUP_WITH_LOGIN);
		controller.pause(); // the login screen in front, its sync fills the account's data in
		// A nonzero adding id marks an account as logged in. The data written while the screen is
		// paused must show once it resumes.
		UserConfig.getUserData().setAddingId(42);
		UserConfig.getUserData().setMode(1);
		UserConfig.getUserData().setDuedateString(day(100));
		controller.resume();
		assertEquals(day(100).replace("-", "."), ((android.widget.TextView) controller.get().findViewById(R.id.pr_duedate_tv)).getText().toString());
		// The user data is reset so the logged-in id does not carry into later tests that share
		// UserConfig.
		UserConfig.resetUserData();
	}

	/** The date checks: a due date before today and a birthday after today are refused with their messages. */
	@Test
	public void dateChecksRefusePastDueDateAndFutureBirthday() throws Exception {
		LoginSetupActivity a = open(LoginSetupActivity.ACTION_SETUP_ONLY).get();
		((Picker_PrType_Text) a.findViewById(R.id.pr_status_picker)).setDefaultType(1);
		choose(a, 0, R.id.pr_status_picker, null);
		// A due date of yesterday is refused with error5, and the picker stays shown so another
		// date can be chosen.
		choose(a, R.id.pr_duedate_rl, R.id.pr_duedate_picker, day(-1));
		assertEquals(a.getString(R.string.settingduedate_error5), ShadowToast.getTextOfLatestToast());
		assertTrue(a.findViewById(R.id.pr_duedate_picker).isShown());
		// A date 300 days ahead gets the same message, so the accepted range is bounded on both
		// sides. day(0), today, passes.
		choose(a, R.id.pr_duedate_rl, R.id.pr_duedate_picker, day(300));
		assertEquals(a.getString(R.string.settingduedate_error5), ShadowToast.getTextOfLatestToast());
		// The toast record is cleared so the null check below sees only what day(0) produced.
		ShadowToast.reset();
		choose(a, R.id.pr_duedate_rl, R.id.pr_duedate_picker, day(0));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.pa_status_rl).performClick();
		((Picker_PrType_Text) a.findViewById(R.id.pr_status_picker)).setDefaultType(2);
		choose(a, 0, R.id.pr_status_picker, null);
		// Tomorrow as a birthday gets error4, and the row must keep its old text rather than show
		// tomorrow's date.
		choose(a, R.id.pr_babybirthday_rl, R.id.pr_babybirthday_picker, day(1));
		assertEquals(a.getString(R.string.settingduedate_error4), ShadowToast.getTextOfLatestToast());
		assertFalse(day(1).replace("-", ".").equals(
				((android.widget.TextView) a.findViewById(R.id.pr_babybirthday_tv)).getText().toString()));
	}
}
