package com.selvebex.pregnantarticles.loginsetup;

import static com.selvebex.pregnantarticles.Phone.waitUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.*;
import java.net.*;
import java.util.Random;

import org.json.JSONObject;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.selvebex.pregnantarticles.*;
import com.selvebex.pregnantarticles.mainmenu.MainMenuActivity;
import com.selvebex.pregnantarticles.service.BackGroundService;
import com.selvebex.pregnantarticles.settings.*;
import com.selvebex.pregnantarticles.util.CommonUtil;

/** Steps of the settings and login tests: server accounts, a set-up user, taps and waits. */
public final class Steps {
	/** Phone.setUp(), a set-up pregnant user not logged in, BackGroundService bound as a phone binds it. */
	public static Application setUp(String dueDate) throws Exception {
		Application app = Phone.setUp();
		// Install time set to one hour before now, not the moment of the test.
		UiConfig.setInstallTime(System.currentTimeMillis() - 3600000L);
		UserConfig.resetUserData();
		UserConfig.getUserData().setMode(1);
		UserConfig.getUserData().setDuedateString(dueDate);
		// Stored as well, so screens that read storage see the same pregnant user.
		UserConfig.updateUserDataBase(app);
		// Binding to BackGroundService then returns the binder of a real created service.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackGroundService.class),
				Robolectric.buildService(BackGroundService.class).create().get().onBind(null));
		return app;
	}

	/** POSTs a form to the stand-in and returns the body, whatever the status. */
	public static String post(String path, String form) {
		return Phone.post("http://127.0.0.1/" + path, form);
	}

	public static String newPhone() {
		// "139" plus 8 zero-padded digits is always 11 digits: 42 gives 13900000042. Two draws can
		// repeat a number.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	public static String field(String path, String form, String name) throws Exception {
		// Throws JSONException when the body is not JSON or lacks the field, for example on an
		// error status.
		return new JSONObject(post(path, form)).getString(name);
	}

	/** The last SMS code the stand-in sent to the phone. */
	public static String code(String phone) throws Exception {
		return field("test/last_sms_code", "phone=" + phone, "code");
	}

	/** Registers the phone on the stand-in; returns a token. */
	public static String register(String phone, String password) throws Exception {
		String codeId = field("account/phone_send_code", "type=register&phone=" + phone, "codeId");
		// The register reply is ignored. If registration failed, the token request below fails
		// through field().
		post("account/register", "phone=" + phone + "&password=" + password + "&codeId=" + codeId + "&code=" + code(phone));
		return field("oauth2/token", "username=" + phone + "&password=" + password, "access_token");
	}

	/** A new account, logged in through the app's CommonUtil.getUserInfo; returns its token. */
	public static String login() throws Exception {
		String token = register(newPhone(), "secret1");
		assertTrue(CommonUtil.getUserInfo(RuntimeEnvironment.getApplication(), token));
		return token;
	}

	/** Another user replies to a comment of the token's user on article 1001: a message for that user. */
	public static void replyToCommentOf(String token) throws Exception {
		String mine = field("adcomment/createComment", "contentId=1001&commentBody=a&oauth_token=" + token, "commentId");
		// The reply is posted with a second account's token, so it comes from another user.
		post("adcomment/createComment", "contentId=1001&commentBody=b&replyCommentId=" + mine + "&oauth_token="
				+ register(newPhone(), "secret1"));
	}

	/** Main menu, settings tab, a tap on the row: the intent that starts. */
	public static Intent fromSettingsTab(int row) throws Exception {
		MainMenuActivity menu = build(MainMenuActivity.class, null);
		tap(menu, R.id.mainmenu_tab_setup);
		// Runs the work the tab switch posted before the row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		tap(menu, row);
		return started();
	}

	public static <T extends Activity> T build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the view the ids lead to, each inside the one before. */
	public static String text(Activity activity, int... ids) {
		// Starts from the decor view. Each id is searched inside the previous match, and an id
		// that is not found throws NullPointerException.
		View view = activity.getWindow().getDecorView();
		for (int id : ids) {
			view = view.findViewById(id);
		}
		return ((TextView) view).getText().toString();
	}

	/** id, text, id, text... */
	public static void type(Activity activity, Object... idsAndTexts) {
		// Arguments go in id/text pairs. An odd count throws ArrayIndexOutOfBoundsException, and a
		// wrong type throws ClassCastException.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	public static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the view and waits for its toast. */
	public static String toastOf(Activity activity, int id) throws Exception {
		// Cleared first so that an earlier toast does not satisfy the wait.
		ShadowToast.reset();
		tap(activity, id);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next screen started, passing over the main menu's notice page (MainMenuActivityTest looks at that). */
	public static Intent started() throws Exception {
		// A one-element array, because the lambda cannot assign a local. Each poll takes one
		// started intent, so PopUpWebViewActivity intents are used up and dropped.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& !String.valueOf(next[0].getComponent()).contains("PopUpWebViewActivity"));
		return next[0];
	}

	public static int resultOf(Activity activity) throws Exception {
		// The result code is read only once the activity is finishing, after it has set the code.
		waitUntil(activity::isFinishing);
		return shadowOf(activity).getResultCode();
	}
}
