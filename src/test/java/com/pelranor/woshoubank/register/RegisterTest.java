/*
 * Exercises registration against the test server: the phone screen, the SMS code and password
 * screen with its resend countdown, the agreement page, and the success page's web bridge. Every
 * RegisterCheckActivity built here is kept in checks, so that stopCountdowns can cancel its timer
 * after each test, because the activities are never destroyed. freshPhone gives each test an
 * unused number so the server does not report it as registered. toastAfterClick and tap capture
 * what a click leads to.
 */
package com.pelranor.woshoubank.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.utils.Contant;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/** Registration: phone check and SMS code, the code and password rules, the resend countdown and the success page. */
public class RegisterTest extends AppTestBase {

	/**
	 * This counter is added to the clock in freshPhone, so two numbers drawn in the same
	 * millisecond still differ.
	 */
	private static int count;

	private final List<RegisterCheckActivity> checks = new ArrayList<>();

	/** The countdown's Timer runs until its screen is destroyed, which these tests leave undone: stop it so it cannot tick into later tests. */
	@After
	public void stopCountdowns() throws Exception {
		// The private field is read by name, so renaming it in RegisterCheckActivity breaks this
		// cleanup.
		Field timer = RegisterCheckActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		for (RegisterCheckActivity check : checks) {
			if (timer.get(check) != null) {
				((Timer) timer.get(check)).cancel();
			}
		}
	}

	private static String freshPhone() {
		// Keeps the last eight digits of the clock plus count, zero-padded. With millis
		// 1700000012345 and count 0, the remainder is 12345, giving 13700012345: eleven digits
		// starting 137, which passes the mobile rule.
		return "137" + String.format("%08d", (System.currentTimeMillis() + count++) % 100000000);
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the toast it leads to, waiting for the server's answer if need be. */
	private static String toastAfterClick(View view) {
		// The toast record is reset first so a toast left by an earlier click cannot satisfy the
		// wait.
		ShadowToast.reset();
		view.performClick();
		await("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private RegisterCheckActivity checkScreen(String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterCheckActivity.class);
		intent.putExtra(Contant.INPUT_PHONE_NUM, phone);
		// Each screen is kept in checks so stopCountdowns can cancel its timer.
		checks.add(Robolectric.buildActivity(RegisterCheckActivity.class, intent).setup().get());
		return checks.get(checks.size() - 1);
	}

	/** A finger's tap in the middle of the view (unlike performClick, it respects setClickable(false)). */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point make a click through the view's own touch handling.
		// Idling afterwards runs anything the click posted.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registerWithSmsCodeOpensSuccessPage() {
		String phone = freshPhone();
		RegisterActivity start = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(start, R.id.ed_input_number, phone);
		start.findViewById(R.id.next).performClick();
		// The code screen opens only after the check has been answered, so its start is awaited
		// before started fetches it.
		await("the code screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);

		RegisterCheckActivity check = started(RegisterCheckActivity.class);
		checks.add(check);
		// The notice masks the fourth to seventh digits, so 13700012345 shows as 137****2345.
		assertEquals("已向" + phone.substring(0, 3) + "****" + phone.substring(7) + "的手机发送验证码，请注意查收",
				((TextView) check.findViewById(R.id.sms_send)).getText().toString());
		// server.smsCode reads back the code the test server issued for this number, so the
		// registration uses the real code.
		type(check, R.id.ed_input_check_code, server.smsCode(phone));
		type(check, R.id.ed_input_pwd, "abcd1234");
		type(check, R.id.ed_input_repwd, "abcd1234");
		check.findViewById(R.id.register).performClick();
		// The wait is keyed on the screen finishing, which happens once the account is created.
		await("the account", check::isFinishing);

		String token = SystemCache.getInstance().get(Contant.TOKEN);
		// A non-empty token and a login status of 1 show that registering also logged the user in.
		assertFalse(token.isEmpty());
		assertEquals(1, SystemCache.getInstance().getInt(Contant.LOGINSTATUS, 0));
		RegisterSuccessActivity page = started(RegisterSuccessActivity.class);
		WebView web = (WebView) page.findViewById(R.id.webView);
		// the page is handed the token only once it has loaded
		String url = "https://wx.sampleapp.example/h5/registSuccess.html";
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The WebView here loads nothing, so onPageFinished is called by hand to set off the token
		// hand-off.
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The login state reaches the page as a JSON string in single quotes, passed to the page's
		// function.
		assertEquals("javascript:registSuccess('{\"success\":1,\"data\":{\"token\":\"" + token + "\"}}')",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void phoneMustBeGivenMobileAndNew() {
		RegisterActivity start = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View next = start.findViewById(R.id.next);
		// Each click stops at a different check: an empty number, then a number not starting with
		// 13 to 19, then a number the test server already knows. No screen starts for any of them.
		assertEquals("请输入您注册的手机号", toastAfterClick(next));
		type(start, R.id.ed_input_number, "12800138000");
		assertEquals("您输入的手机号码不正确", toastAfterClick(next));
		type(start, R.id.ed_input_number, "13800138000");
		assertEquals("该手机号已注册", toastAfterClick(next));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void codeAndPasswordRules() {
		RegisterCheckActivity check = checkScreen(freshPhone());
		View register = check.findViewById(R.id.register);
		// Each row holds the code, the password, the repeat and the expected toast. Each row
		// breaks one rule, so the toast names that rule.
		String[][] cases = {
				{"", "abcd1234", "abcd1234", "请输入验证码"},
				{"123456", "", "", "请输入密码"},
				{"123456", "abcd123", "abcd123", "密码长度为8-20位"},
				{"123456", "abcd1234abcd1234abcd1", "abcd1234abcd1234abcd1", "密码长度为8-20位"},
				{"123456", "abcd 1234", "abcd 1234", "密码不可为字母或纯数字，不可包含空格"},
				{"123456", "abcd1234", "", "请再次输入密码"},
				{"123456", "abcd1234", "abcd12345", "两次输入的密码不一致"},
				// 8 and 20 characters pass the checks and reach the server, which refuses the code
				{"123456", "abcd1234", "abcd1234", "短信验证码错误"},
				{"123456", "abcd1234abcd1234abcd", "abcd1234abcd1234abcd", "短信验证码错误"},
		};
		for (String[] c : cases) {
			type(check, R.id.ed_input_check_code, c[0]);
			type(check, R.id.ed_input_pwd, c[1]);
			type(check, R.id.ed_input_repwd, c[2]);
			// The message names the password pair so a failing row can be identified.
			assertEquals(c[1] + "/" + c[2], c[3], toastAfterClick(register));
		}
	}

	@Test
	public void agreementMustBeTickedAndCanBeRead() {
		RegisterCheckActivity check = checkScreen(freshPhone());
		View register = check.findViewById(R.id.register);
		// The agreement starts ticked, so this click unticks it and the following tap must produce
		// no toast. The second click ticks it again, and the same tap then reaches the code check.
		check.findViewById(R.id.check).performClick();
		tap(register);
		assertNull(ShadowToast.getTextOfLatestToast());
		check.findViewById(R.id.check).performClick();
		tap(register);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// The agreement text opens RegisterProActivity on the agreement page, whose back button
		// finishes it.
		check.findViewById(R.id.text_desc).performClick();
		RegisterProActivity agreement = started(RegisterProActivity.class);
		assertEquals("https://wx.sampleapp.example/h5/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
		agreement.findViewById(R.id.back).performClick();
		assertTrue(agreement.isFinishing());
	}

	@Test
	public void resendWaitsOutTheCountdown() throws Exception {
		String phone = freshPhone();
		RegisterCheckActivity check = checkScreen(phone);
		final Button resend = (Button) check.findViewById(R.id.btn);
		// The pattern matches any label from 50 to 59 seconds, so the wait passes during the
		// countdown's first ticks whichever one it catches. The button stays disabled while the
		// countdown runs.
		await("the countdown", () -> resend.getText().toString().matches("5\\d秒"));
		assertFalse(resend.isEnabled());

		// the countdown runs on a java.util.Timer in real time: skip to its last second
		Field seconds = RegisterCheckActivity.class.getDeclaredField("seconds");
		seconds.setAccessible(true);
		// Setting the private seconds field to 1 leaves a single tick before the button enables
		// again, instead of waiting out the countdown in real time.
		seconds.setInt(check, 1);
		await("the end of the countdown", resend::isEnabled);
		assertEquals("重新发送", resend.getText().toString());

		resend.performClick();
		resend.performClick(); // a second quick tap: both codes are sent, one countdown runs
		await("a new countdown", () -> !resend.isEnabled());
		assertTrue(server.smsCode(phone) != null);
		// One second of wall time passes so both send requests have been answered before the
		// countdown is cut short.
		long answered = System.currentTimeMillis() + 1000;
		await("both answers", () -> System.currentTimeMillis() > answered);
		seconds.setInt(check, 1);
		await("the end of the countdown", resend::isEnabled);
		// If the double tap had started a second countdown, the label would have changed again
		// within these two seconds.
		long later = System.currentTimeMillis() + 2000;
		await("two more seconds", () -> System.currentTimeMillis() > later);
		assertEquals("重新发送", resend.getText().toString());
	}

	@Test
	public void successPageBindsCardOrGoesInvesting() {
		SystemCache.getInstance().put(Contant.TOKEN, "t0ken");
		SystemCache.getInstance().putInt(Contant.LOGINSTATUS, 1);
		// The token and login status are set beforehand, because the page hands that state to its
		// callbacks.
		RegisterSuccessActivity page = Robolectric.buildActivity(RegisterSuccessActivity.class).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView);
		// True means the app takes the bridge link itself instead of loading it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://wx.sampleapp.example/h5/websdk?action=bindbank&callback=bound"));
		ShadowActivity.IntentForResult bind = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(BindCardInitActivity.class.getName(), bind.intent.getComponent().getClassName());
		// receiveResult below must hand back the same request code for the page to treat the
		// result as the binding answer.
		assertEquals(33, bind.requestCode);
		assertFalse(page.isFinishing());
		// the binding screens hand back isBinded; the page's callback then gets the login state
		shadowOf(page).receiveResult(bind.intent, 33, new Intent().putExtra("isBinded", true));
		// The page's callback name comes from the link's callback parameter.
		assertEquals("javascript:bound('{\"success\":1,\"data\":{\"token\":\"t0ken\"}}')", shadowOf(web).getLastLoadedUrl());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://wx.sampleapp.example/h5/websdk?action=toInvest");
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The index is left at 0 for MainActivity to open on, and the page finishes itself behind
		// the home screen.
		assertEquals(0, SystemCache.getInstance().getInt("index", -1));
		assertTrue(page.isFinishing());
	}
}
