package com.pelranor.woshoubank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.bindcard.BindCardSuccessActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The "found" and "my account" tabs: their pages and what the pages ask of the app. */
public class TabPagesTest extends WebTestBase {

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static WebView tab(MainActivity main, int button) {
		main.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (WebView) main.findViewById(R.id.webView);
	}

	@Test
	public void accountPageSignsInAndBindsThenFoundPageOpensLinks() throws Exception {
		MainActivity main = main();
		WebView account = tab(main, R.id.rb_my_info);
		assertEquals("https://wx.app.example/h5/userinfo.html?token=", loaded(account));

		assertTrue(go(account, "https://wx.app.example/h5/websdk?action=login&callback=onLogin"));
		String token = logIn(main);
		assertEquals("javascript:onLogin('" + loginJson(token) + "')", loaded(account));

		go(account, "https://wx.app.example/h5/websdk?action=bindbank&callback=onBind");
		Intent bind = shadowOf(main).peekNextStartedActivity();
		BindCardInitActivity init = started(BindCardInitActivity.class);
		assertTrue(bind.getBooleanExtra("fromUser", false));
		((EditText) init.findViewById(R.id.ed_input_user_name)).setText("张三");
		((EditText) init.findViewById(R.id.ed_input_idcard)).setText("110101199003071234");
		init.findViewById(R.id.next).performClick();
		// the binding screens hand the result of the last one back to the page's tab
		assertTrue((next().getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0);
		BindCardSuccessActivity done = Robolectric.buildActivity(BindCardSuccessActivity.class,
				new Intent(main, BindCardSuccessActivity.class)).setup().get();
		go(web(done), "https://h5.example/h5/websdk?action=notify&callback=onDone");
		shadowOf(main).receiveResult(bind, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		assertEquals("javascript:onBind('" + loginJson(token) + "')", loaded(account));

		WebView found = tab(main, R.id.rb_found);
		assertEquals("https://h5.example/h5/activity.html?token=" + token, loaded(found));
		go(found, "https://h5.example/h5/native?pagename=webview&url=" + enc("https://h5.example/h5/regist.html"));
		Intent page = asked(WVChargetxActivity.class);
		assertEquals(enc("https://h5.example/h5/regist.html"), page.getStringExtra("url"));
		assertTrue(page.getBooleanExtra("ifRegister", false));
		assertFalse(page.getBooleanExtra("isFromFound", true));

		go(found, "https://h5.example/h5/native?pagename=home");
		assertTrue(((RadioButton) main.findViewById(R.id.rb_invest)).isChecked());
		assertNotNull(main.getInvestFragment());
	}

	@Test
	public void foundPageTakesOnlyWholeBridgeLinksFromItsOwnHost() throws Exception {
		WebView found = tab(main(), R.id.rb_found);
		assertFalse(go(found, "https://other.example/h5/native?pagename=webview&url=" + enc("https://other.example/x.html")));
		assertFalse(go(found, "https://h5.example/h5/alternative.html"));
		// no query, a share with no param or a param with no value: nothing opens
		assertTrue(go(found, "https://h5.example/h5/native"));
		assertTrue(go(found, "https://h5.example/h5/websdk?action=share"));
		assertTrue(go(found, "https://h5.example/h5/websdk?action=share&param"));
		assertNull(next());
	}

	@Test
	public void accountLoginLeftOrLockedGoesElsewhere() {
		MainActivity main = main();
		WebView account = tab(main, R.id.rb_my_info);
		go(account, "https://wx.app.example/h5/websdk?action=login&callback=onLogin");
		Intent asked = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = started(LoginActivity.class);
		login.findViewById(R.id.login).performClick();
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
		// back on the login screen without signing in: home tab, no callback
		login.findViewById(R.id.back).performClick();
		shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.rb_invest)).isChecked());
		assertNotNull(main.getInvestFragment());

		account = tab(main, R.id.rb_my_info);
		SystemCache.getInstance().putBoolean("isSet", true);
		go(account, "https://wx.app.example/h5/websdk?action=login&callback=onLogin");
		assertTrue(asked(VerifyLockPatternActivity.class).getBooleanExtra("Touserinfo", false));
		assertEquals("https://wx.app.example/h5/userinfo.html?token=", loaded(account));
		// the back key steps back inside the account page first
		shadowOf(account).setCanGoBack(true);
		main.onBackPressed();
		assertEquals(1, shadowOf(account).getGoBackInvocations());
	}
}
