package com.selvebex.pregnantarticles.ymkk;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selvebex.pregnantarticles.Phone;
import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.activity.FirstEntryActivity;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.settings.UiConfig;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.util.CommonUtil;

/** Setup for the feed tests: a set-up user on the main menu, sign-in, taps by text and waiting. */
public final class Feed {
	private Feed() {
	}

	/** A guest pregnant user as after setup; AsyncTasks run one after another, results via the looper. */
	public static void setUp() throws Exception {
		Application app = Phone.setUp();
		UserConfig.resetUserData(); // whatever an earlier test in this JVM left
		// Background work then runs inline inside execute(); onPostExecute is still posted to the
		// main looper, so nothing lands until the looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		UiConfig.setInstallTime(1000L);
		UserConfig.getUserData().setMode(1);
		UserConfig.getUserData().setDuedateString("2027-03-01");
		UserConfig.updateUserDataBase(app);
	}

	public static MainMenuActivity open() throws Exception {
		setUp();
		return main();
	}

	/** Splash -> skip -> the main menu with its feed loaded. */
	public static MainMenuActivity main() throws Exception {
		Activity first = Robolectric.buildActivity(FirstEntryActivity.class).setup().get();
		first.findViewById(R.id.first_entry_skip).performClick();
		MainMenuActivity main = next();
		// The result of until is not checked: after 10 s main returns anyway.
		until(() -> find(main, "孕早期需要注意的十件事") != null);
		return main;
	}

	public static String token() throws Exception {
		// getString throws JSONException when the answer has no access_token, so a failed sign-in
		// stops the test here.
		return new JSONObject(post("http://api.service.example/oauth2/token", // the seed account
				"username=%2B8613800000000&password=123456")).getString("access_token");
	}

	/** Signs in with a fresh token, as the login screens do. */
	public static String login() throws Exception {
		return login(token());
	}

	public static String login(String token) throws Exception {
		CommonUtil.getUserInfo(RuntimeEnvironment.getApplication(), token);
		// The task's result is posted to the main looper; without idle() getAddingToken would be
		// read before that result is applied.
		new UserConfig.UpdateUserDataAsyncTask(RuntimeEnvironment.getApplication()).execute();
		idle();
		return UserConfig.getUserData().getAddingToken();
	}

	/** Posts a form to the server stand-in (setup done as on another phone, or a look at its state). */
	public static String post(String url, String form) {
		return Phone.post(url, form);
	}

	public static void idle() {
		// Advances the paused main looper's clock by 20 ms and runs what falls due by then; work
		// delayed further stays queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper (and its frames) until the condition holds, at most 10 s. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds: 200 × 50 ms of real sleep is the 10 s limit, while the looper clock
		// moves 200 × 20 ms = 4 s.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(50);
		}
		// Checked once more after the loop, so the result is the condition's final state.
		return condition.getAsBoolean();
	}

	/**
	 * Takes the intent off the queue, so each started activity is read once; null when none is
	 * queued.
	 */
	public static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * The same intent, left on the queue.
	 */
	public static Intent peek() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/**
	 * Throws NullPointerException when no activity was started since the last read.
	 */
	public static <T extends Activity> T next() throws Exception {
		return start(started());
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		// Needs an explicit component: the class is loaded by that name, and an intent without one
		// fails here.
		return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
				intent.getComponent().getClassName()), intent).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type, String extra, long value) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, value));
	}

	/** Opens the article of a feed row and waits for its collected state. */
	public static YmkkArticalActivity article(Activity main, String title) throws Exception {
		tap(main, title);
		YmkkArticalActivity article = next();
		until(() -> article.findViewById(R.id.ymkkartical_bottom_bookmark_ly).isEnabled());
		return article;
	}

	public static TextView find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	/** The first shown text view containing the text, or null. */
	public static TextView find(View root, String text) {
		ArrayList<View> views = new ArrayList<View>();
		// Only visible children are searched, and a view matches when its text contains the
		// string, ignoring case. This flag finds only TextViews, so the cast holds.
		root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		return views.isEmpty() ? null : (TextView) views.get(0);
	}

	/** The nearest view around the shown text that passes the test. */
	public static View around(Activity activity, String text, Predicate<View> test) {
		View view = find(activity, text);
		// The text must be shown and some ancestor must pass. A null start, or climbing past the
		// view tree, throws instead of returning null.
		while (!test.test(view)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Taps the nearest view with a click listener around the shown text. */
	public static void tap(Activity activity, String text) {
		around(activity, text, View::hasOnClickListeners).performClick();
		// Lets work posted by the click run before the caller looks at the result.
		idle();
	}
}
