package com.selvebex.pregnantarticles.loginsetup;

import static com.selvebex.pregnantarticles.R.id.*;
import static com.selvebex.pregnantarticles.loginsetup.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.selvebex.pregnantarticles.R;
import com.selvebex.pregnantarticles.settings.UserConfig;
import com.selvebex.pregnantarticles.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/** Phone login, registration with an SMS code, forgotten password, WeChat and Weibo login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Before
	public void setUp() throws Exception {
		// The fixed due date is passed to Steps.setUp, which stores it with mode 1 before any
		// screen opens.
		Steps.setUp("2030-01-01");
	}

	/** The login chooser the settings tab's account row opens. */
	private static LoginSetupActivity chooser() throws Exception {
		return build(LoginSetupActivity.class, fromSettingsTab(user_info_panel));
	}

	private static LoginAdMainActivity phoneLogin(LoginSetupActivity chooser) throws Exception {
		tap(chooser, ymtc_ad_btn);
		// started waits for the next launch, so this returns only once the chooser has started the
		// phone login screen.
		return build(LoginAdMainActivity.class, started());
	}

	private static boolean loggedIn() {
		// Being logged in is judged only by a stored token that is not empty.
		return !UserConfig.getUserData().getAddingToken().isEmpty();
	}

	@Test
	public void phoneLoginGetsTokenAndUserInfo() throws Exception {
		String phone = newPhone();
		// The account is made on the server first, so the screen under test only has to log in.
		register(phone, "secret1");
		LoginSetupActivity chooser = chooser();
		LoginAdMainActivity login = phoneLogin(chooser);
		type(login, login_ad_phone_et, phone, login_ad_pwd_et, "secret1");
		tap(login, login_ad_confirm_tv);
		// resultOf waits for the login screen to finish, and 55912 is the code it finishes with
		// after this login.
		assertEquals(55912, resultOf(login));
		// The nickname fetched after login is the fixed prefix plus the last four digits. For
		// 13912345678, substring(7) gives 5678.
		assertEquals("用户" + phone.substring(7), UserConfig.getUserData().getNickName());
		// Handing the login result to the chooser makes it start the main menu.
		shadowOf(chooser).receiveResult(login.getIntent(), 55912, null);
		assertEquals(".mainmenu.MainMenuActivity", started().getComponent().getShortClassName());
	}

	@Test
	public void registrationWithSmsCode() throws Exception {
		String phone = newPhone();
		tap(phoneLogin(chooser()), title_right_btn);
		LoginAdRegistActivity regist = build(LoginAdRegistActivity.class, started());
		type(regist, login_ad_phone_et, phone, login_ad_pwd_et, "secret1");
		tap(regist, login_ad_confirm_tv);
		LoginAdCaptchaActivity captcha = build(LoginAdCaptchaActivity.class, started());
		// The resend link starts out not clickable. Moving the main looper 90 seconds ahead makes
		// it clickable, and tapping it gives the resend toast.
		assertFalse(captcha.findViewById(login_ad_resend_tv).isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertTrue(captcha.findViewById(login_ad_resend_tv).isClickable());
		assertEquals("验证码已重新发至您的手机", toastOf(captcha, login_ad_resend_tv));
		// The code is read back from the server for this phone, so the confirm succeeds.
		type(captcha, login_ad_number_et, code(phone));
		tap(captcha, login_ad_confirm_tv);
		assertEquals(55912, resultOf(captcha));
		assertTrue(loggedIn());
		// The captcha screen's result is passed to the registration screen, which then finishes
		// with the same code.
		shadowOf(regist).receiveResult(captcha.getIntent(), 55912, null);
		assertEquals(55912, resultOf(regist)); // which the phone login screen passes on
	}

	@Test
	public void forgottenPasswordThenTheNewOneLogsIn() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		tap(phoneLogin(chooser()), login_ad_frogetpwd_bt);
		LoginAdForgetPwdActivity forget = build(LoginAdForgetPwdActivity.class, started());
		type(forget, login_ad_phone_et, phone);
		tap(forget, login_ad_confirm_tv);
		LoginAdCaptchaActivity captcha = build(LoginAdCaptchaActivity.class, started());
		type(captcha, login_ad_number_et, code(phone));
		tap(captcha, login_ad_confirm_tv);
		LoginAdSetNewPwdActivity newPwd = build(LoginAdSetNewPwdActivity.class, started());
		type(newPwd, login_ad_pwd_et, "another2");
		tap(newPwd, login_ad_confirm_tv);
		// 55914 is the code the new-password screen finishes with. The phone login is then built
		// directly, without the chooser, to try the new password.
		assertEquals(55914, resultOf(newPwd));
		LoginAdMainActivity login = build(LoginAdMainActivity.class, null);
		type(login, login_ad_phone_et, phone, login_ad_pwd_et, "another2");
		tap(login, login_ad_confirm_tv);
		assertEquals(55912, resultOf(login));
	}

	@Test
	public void wechatAndWeiboSayTheyAreNotInstalled() throws Exception {
		LoginSetupActivity chooser = chooser();
		// Two different toasts come from the same button: the first when no package with the
		// client's name exists, the second once the package manager shadow reports one.
		assertEquals("请安装微信后再使用微信登陆！", toastOf(chooser, ymtc_wx_btn));
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(chooser.getPackageManager()).installPackage(wechat);
		assertEquals("未安装微信", toastOf(chooser, ymtc_wx_btn));
		tap(chooser, ymtc_wb_btn);
		// The screen that ymtc_wb_btn starts finishes at once and leaves its toast.
		assertTrue(build(LoginWbMainActivity.class, started()).isFinishing());
		assertEquals("未安装微博客户端", ShadowToast.getTextOfLatestToast());

		// only WeChat could send an answer, and the server can't check its code with WeChat
		SendAuth.Resp answer = new SendAuth.Resp();
		answer.code = "wx-code";
		WXEntryActivity entry = build(WXEntryActivity.class, null);
		entry.onResp(answer);
		resultOf(entry);
		// The failed code exchange shows the network error toast, and no token is stored.
		assertEquals(entry.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertFalse(loggedIn());
	}

	/** Login and register input checks, register-verify codes 20003/20004, captcha codes 20006/20007. */
	@Test
	public void inputChecksAndServerErrorCodes() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		LoginAdMainActivity login = build(LoginAdMainActivity.class, null);
		// Dropping the first digit leaves a ten-digit number. It gets the same toast as a wrong
		// password.
		type(login, login_ad_phone_et, phone.substring(1), login_ad_pwd_et, "secret1");
		assertEquals("手机号或密码错误", toastOf(login, login_ad_confirm_tv));
		type(login, login_ad_phone_et, phone, login_ad_pwd_et, "wrong-pw");
		assertEquals("手机号或密码错误", toastOf(login, login_ad_confirm_tv));

		LoginAdRegistActivity regist = build(LoginAdRegistActivity.class, null);
		type(regist, login_ad_phone_et, phone.substring(1), login_ad_pwd_et, "secret1");
		assertEquals("请输入正确的手机号", toastOf(regist, login_ad_confirm_tv));
		type(regist, login_ad_phone_et, phone, login_ad_pwd_et, "secret1");
		// A phone already registered on the server is refused, and the screen finishes with 55913.
		assertEquals("该手机号已注册，请直接登录", toastOf(regist, login_ad_confirm_tv));
		assertEquals(55913, resultOf(regist));

		String fresh = newPhone();
		// A send-code request gives a real codeId. The wrong code is the right one plus 1, modulo
		// 10000, padded to four digits: 0420 becomes 0421 and 9999 becomes 0000.
		String codeId = field("account/phone_send_code", "type=register&phone=" + fresh, "codeId");
		String wrong = String.format("%04d", (Integer.parseInt(code(fresh)) + 1) % 10000);
		// The captcha screen is built directly with the action and extras a registration would
		// pass, with the phone prefixed by +86.
		Intent intent = new Intent(LoginAdCaptchaActivity.ACTION_CAPTCHA_NEW_REGIEST).putExtra("phone", "+86" + fresh)
				.putExtra("password", "secret1").putExtra("codeId", codeId);
		LoginAdCaptchaActivity captcha = build(LoginAdCaptchaActivity.class, intent);
		type(captcha, login_ad_number_et, wrong);
		assertEquals("验证码输入错误，请重新输入", toastOf(captcha, login_ad_confirm_tv));
		// With codeId replaced by 0, the same wrong code gets the expired message instead of the
		// wrong-code one.
		captcha = build(LoginAdCaptchaActivity.class, intent.putExtra("codeId", "0"));
		type(captcha, login_ad_number_et, wrong);
		assertEquals("验证码已过期，请重新获取", toastOf(captcha, login_ad_confirm_tv));
	}
}
