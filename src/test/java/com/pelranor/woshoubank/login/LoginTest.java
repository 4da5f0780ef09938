/*
 * Tests the login screen against the test server, and each test gets a fresh LoginActivity.
 * newAccount registers a phone through the app's SMS and registration requests, so failed logins
 * are counted for that phone alone. tapLogin clears the last toast before tapping, so its wait
 * ends only on the toast that tap causes. The captcha text comes from the test server by phone,
 * and images are compared by identity to spot a new one.
 */
package com.pelranor.woshoubank.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.lockpattern.pattern.SetLockPatternActivity;
import com.pelranor.woshoubank.request.GetVCodeRequestHandler;
import com.pelranor.woshoubank.request.RegisterCheckRequestHandler;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Login: the captcha the server asks for after repeated failures, the field checks and the forgotten-password page. */
public class LoginTest extends AppTestBase {

	/**
	 * JUnit builds a new test instance for each test, so every test starts with its own screen;
	 * loginFromRegistrationOpensHomeOnly replaces it.
	 */
	private LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	/** Taps "login" and returns the toast it leads to, waiting for the server's answer if need be. */
	private String tapLogin() {
		// Without the reset, an earlier toast would end the wait at once.
		ShadowToast.reset();
		login.findViewById(R.id.login).performClick();
		await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private Bitmap captchaImage() {
		ImageView image = (ImageView) login.findViewById(R.id.vcodeImage);
		// null while the image view holds no bitmap, as before the first captcha arrives.
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	/** Waits for a captcha image other than the one shown before. */
	private void awaitCaptchaImage(final Bitmap before) {
		// Compared by identity, not by pixels: a new bitmap object counts as a new image.
		await("the captcha image", () -> captchaImage() != null && captchaImage() != before);
	}

	private static String freshPhone() {
		// Milliseconds modulo 100,000,000, padded to eight digits, give an eleven-digit phone
		// starting 136.
		return "136" + String.format("%08d", System.currentTimeMillis() % 100000000);
	}

	/** An account of its own (so no other test's failed logins count), opened through the app's registration requests. */
	private String newAccount(String password) {
		final String phone = freshPhone();
		// The answer is ignored; the wait below is on the server holding a code for the phone.
		new GetVCodeRequestHandler(login, (id, r) -> { }).getCheckCode(phone, Contant.SEND_BY_REGIST_ACCOUNT);
		await("the SMS code", () -> server.smsCode(phone) != null);
		// An array, so the lambda can set the flag.
		final boolean[] done = {false};
		new RegisterCheckRequestHandler(login, (id, r) -> done[0] = r.isSuccessful()).registe(phone, password, server.smsCode(phone), "");
		await("the account", () -> done[0]);
		return phone;
	}

	@Test
	public void captchaAfterThreeWrongPasswordsThenLoginOpensGestureSetup() {
		String phone = newAccount("test1234");
		type(R.id.ed_input_number, phone);
		type(R.id.ed_input_pwd, "wrong-pass");
		for (int i = 1; i <= 3; i++) {
			assertEquals("用户名或密码错误", tapLogin());
			// The captcha row appears only after the third failure.
			assertEquals(i < 3 ? View.GONE : View.VISIBLE, login.findViewById(R.id.ll_vcode).getVisibility());
		}
		awaitCaptchaImage(null);

		type(R.id.ed_input_pwd, "test1234");
		// The server gives back the captcha it issued for this phone.
		type(R.id.ed_input_vcode, server.captcha(phone));
		login.findViewById(R.id.login).performClick();
		await("the login", login::isFinishing);
		// A successful login caches the phone, the password, status 1 and a token.
		assertEquals(phone, SystemCache.getInstance().get("userName"));
		assertEquals("test1234", SystemCache.getInstance().get("password"));
		assertEquals(1, SystemCache.getInstance().getInt(Contant.LOGINSTATUS, 0));
		assertFalse(SystemCache.getInstance().get(Contant.TOKEN).isEmpty());
		started(SetLockPatternActivity.class);
	}

	@Test
	public void loginFromRegistrationOpensHomeOnly() {
		String phone = newAccount("test1234");
		login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("ifRegister", true)).setup().get();
		type(R.id.ed_input_number, phone);
		type(R.id.ed_input_pwd, "test1234");
		login.findViewById(R.id.login).performClick();
		await("the login", login::isFinishing);
		started(MainActivity.class);
		// Home is the only screen started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRefusedBeforeAnyRequest() {
		// With no number the login is refused before any request; the second tap has a number but
		// no password.
		assertEquals("请输入您的手机号码", tapLogin());
		type(R.id.ed_input_number, "13800138000");
		assertEquals("请输入您的密码", tapLogin());
	}

	@Test
	public void captchaMustBeTypedAndRight() {
		// This phone was never registered, yet its failures still count and bring up the captcha.
		String phone = freshPhone();
		type(R.id.ed_input_number, phone);
		type(R.id.ed_input_pwd, "whatever1");
		for (int i = 1; i <= 3; i++) {
			tapLogin();
		}
		// The fourth tap, with the captcha field empty, is refused.
		assertEquals("请您输入验证码", tapLogin());

		String shown = server.captcha(phone);
		awaitCaptchaImage(null);
		Bitmap first = captchaImage();
		type(R.id.ed_input_vcode, "abcd");
		assertEquals("验证码错误", tapLogin());
		// A wrong captcha makes the server issue another one, and the screen loads a new image.
		assertNotEquals(shown, server.captcha(phone));
		awaitCaptchaImage(first);
	}

	@Test
	public void forgottenPasswordPageLeadsBackHome() {
		login.findViewById(R.id.forget_pwd).performClick();
		// The page is started for a result that login acts on.
		ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(ForgetPwdActivity.class.getName(), next.intent.getComponent().getClassName());

		ForgetPwdActivity page = Robolectric.buildActivity(ForgetPwdActivity.class, next.intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		assertEquals("https://wx.lender.example/h5/backpass.html", shadowOf(web).getLastLoadedUrl());
		// Returns true for a link to the home page, and that link finishes the page with
		// RESULT_OK.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://wx.lender.example/h5/native?pagename=home"));
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		// Robolectric does not pass results back by itself, so the page's result is handed to
		// login here.
		shadowOf(login).receiveResult(next.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(login.isFinishing());
		Intent result = shadowOf(login).getResultIntent();
		// The result asks the caller to show the home page.
		assertTrue(result.getBooleanExtra("isToIndex", false));
	}
}
