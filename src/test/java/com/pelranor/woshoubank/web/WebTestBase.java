package com.pelranor.woshoubank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.utils.SystemCache;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

/** What an H5 page does to the app: navigate to bridge URLs, and what the app loads back. */
abstract class WebTestBase extends AppTestBase {

	static final String DEMO = "13800138000";

	/** The page navigates to url; true when the app's WebViewClient takes it over. */
	static boolean go(WebView web, String url) {
		boolean taken = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		shadowOf(Looper.getMainLooper()).idle();
		return taken;
	}

	/** The URL the screen loaded last, after checking the page may run JavaScript. */
	static String loaded(WebView web) {
		assertTrue("JavaScript off", web.getSettings().getJavaScriptEnabled());
		return shadowOf(web).getLastLoadedUrl();
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webView);
	}

	static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	static <T extends Activity> T open(Class<T> type, Intent extras) {
		return Robolectric.buildActivity(type, extras.setClassName("com.pelranor.woshoubank", type.getName())).setup().get();
	}

	/** The activity the app started last, checked to be of the given type. */
	static Intent asked(Class<?> type) {
		Intent intent = next();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String token() {
		return SystemCache.getInstance().get("token");
	}

	/** The login screen the page asked for: the demo user signs in, and the caller gets its result. */
	static String logIn(Activity caller) {
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		final LoginActivity login = started(LoginActivity.class);
		((EditText) login.findViewById(R.id.ed_input_number)).setText(DEMO);
		((EditText) login.findViewById(R.id.ed_input_pwd)).setText("test1234");
		login.findViewById(R.id.login).performClick();
		await("login", () -> login.isFinishing());
		assertEquals(1, SystemCache.getInstance().getInt("loginStatus", 0));
		next(); // the gesture set-up that follows a login
		shadowOf(caller).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		return token();
	}

	/** {"success":1,"data":{"token":...}} handed to a page callback. */
	static String loginJson(String token) {
		return "{\"success\":1,\"data\":{\"token\":\"" + token + "\"}}";
	}
}
