/*
 * Drives the web activity pages through their bridge links, then checks what loaded next, what
 * SystemCache now holds, or which activity was asked to start. Helpers from WebTestBase open the
 * screens, log in and read the last loaded address. fetch downloads a page from the test server,
 * so its body shows which user the signed redirect logged in. The tests cover login with redirect,
 * saving the token and exiting, opening the loan and product screens, links the app must ignore,
 * and the back arrow.
 */
package com.pelranor.woshoubank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.activity.EventActivity;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.invest.LoanDetailActivity;
import com.pelranor.woshoubank.invest.ProDetailActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.response.data.LoginRedirectResponse;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Activity pages (WVChargetxActivity, EventActivity): login with redirect, token, exit, loan detail. */
public class ActivityPageTest extends WebTestBase {

	/**
	 * This is the host the pages are opened on. Bridge links on any other host are loaded as
	 * ordinary pages, as the third test checks.
	 */
	private static final String H5 = "https://h5.example/h5/";

	/** Whom the server's signed /activity/redirect page shows as logged in. */
	private static String fetch(String url) throws Exception {
		// The whole body is read as UTF-8, and the stream is closed by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static WVChargetxActivity page(String url) {
		return open(WVChargetxActivity.class, new Intent().putExtra("url", url));
	}

	@Test
	public void activityPageLogsInAndRedirectsToSignedPage() throws Exception {
		WVChargetxActivity page = open(WVChargetxActivity.class,
				new Intent().putExtra("url", enc(H5 + "activity.html")).putExtra("isFromFound", true));
		final WebView web = web(page);
		// The page loads the plain address, whatever form the url extra was passed in.
		assertEquals(H5 + "activity.html", loaded(web));
		// isActivity=1 with a pageName asks for a signed redirect to that page after login,
		// instead of a callback.
		go(web, H5 + "websdk?action=login&isActivity=1&pageName=edetail&callback=cb");
		String token = logIn(page);
		await("the redirect", () -> loaded(web).startsWith(server.url() + "/h5/edetail.html?merchantKey=shidi&key="));
		// The redirect's address ends with the token from the login just made.
		assertTrue(loaded(web).endsWith("&token=" + token));
		assertTrue(fetch(loaded(web)).contains("用户 " + DEMO));

		// the event page opened with such a redirect, logging in again, gets a fresh proxy link
		Uri link = Uri.parse(loaded(web));
		LoginRedirectResponse redirect = new LoginRedirectResponse();
		// The redirect's fields are rebuilt from the signed link's query, with everything before
		// the query used as the request API.
		redirect.setRequestApi(loaded(web).split("\\?")[0]);
		redirect.setMerchantKey(link.getQueryParameter("merchantKey"));
		redirect.setKey(link.getQueryParameter("key"));
		redirect.setSign(link.getQueryParameter("sign"));
		redirect.setData(link.getQueryParameter("data"));
		EventActivity event = open(EventActivity.class, new Intent().putExtra("loginRedirectResponse", redirect)
				.putExtra("IsProxy", true).putExtra("isActicity", true));
		final WebView eventWeb = (WebView) event.findViewById(R.id.webview);
		// In proxy mode EventActivity loads the address built from those fields unchanged.
		assertEquals(loaded(web), loaded(eventWeb));
		go(eventWeb, server.url() + "/h5/websdk?action=login&isActivity=1&callback=cb");
		logIn(event);
		await("the redirect", () -> loaded(eventWeb).startsWith(server.url() + "/h5/proxy.html?merchantKey=shidi"));
		assertTrue(fetch(loaded(eventWeb)).contains("用户 " + DEMO));
		go(eventWeb, server.url() + "/h5/native?pagename=home");
		asked(MainActivity.class);
		// The native home link asks for MainActivity and finishes the event page.
		assertTrue(event.isFinishing());
	}

	@Test
	public void pageActionsTokenExitLoanDetailAndLinks() throws Exception {
		WVChargetxActivity page = page(enc(H5 + "a.html?x=1"));
		WebView web = web(page);
		go(web, H5 + "websdk?action=savetoken&param=" + enc("{\"token\":\"t-42\"}"));
		// savetoken stores the token from the JSON param in the cache.
		assertEquals("t-42", token());

		// a login asked without isActivity=1 goes back to the page's callback
		go(web, H5 + "websdk?action=login&isActivity=0&callback=onLogin");
		String token = logIn(page);
		// The login JSON reaches the page's named callback in single quotes.
		assertEquals("javascript:onLogin('" + loginJson(token) + "')", loaded(web));

		go(web, H5 + "native?pagename=webview&url=" + enc(H5 + "proxy.html"));
		assertTrue(asked(ProDetailActivity.class).getBooleanExtra("isFromUser", false));
		go(web, H5 + "websdk?action=toLoanDetail&param=" + enc("{\"loanId\":\"1003\"}"));
		assertEquals("1003", asked(LoanDetailActivity.class).getStringExtra("loanId"));
		// Asking for the loan detail also finishes the page.
		assertTrue(page.isFinishing());

		WVChargetxActivity again = page(H5 + "a.html");
		// A page opened while logged in gets the token appended as a query parameter.
		assertEquals(H5 + "a.html?token=" + token, loaded(web(again)));
		SystemCache.getInstance().putBoolean("isSet", true);
		go(web(again), H5 + "websdk?action=exit");
		// exit clears the token, sets the login status to 0, clears isSet, and sends home with
		// index 0.
		assertEquals("", token());
		assertEquals(0, SystemCache.getInstance().getInt("loginStatus", -1));
		assertFalse(SystemCache.getInstance().getBoolean("isSet", true));
		asked(MainActivity.class);
		assertEquals(0, SystemCache.getInstance().getInt("index", -1));
	}

	@Test
	public void brokenOrForeignBridgeLinksAndCallbacksDoNothing() {
		LoginRedirectResponse redirect = new LoginRedirectResponse();
		redirect.setRequestApi(H5 + "edetail.html");
		EventActivity event = open(EventActivity.class, new Intent().putExtra("loginRedirectResponse", redirect));
		WebView web = (WebView) event.findViewById(R.id.webview);
		// no action, a share with no param or an empty one, no query: taken, and nothing opens
		assertTrue(go(web, H5 + "websdk?callback=cb"));
		assertTrue(go(web, H5 + "websdk?action=share"));
		assertTrue(go(web, H5 + "websdk?action=share&param="));
		assertTrue(go(web, H5 + "native"));
		// a bridge link on a host the app did not load, and a page whose name holds the word, load as pages
		assertFalse(go(web, "https://other.example/h5/native?pagename=home"));
		assertFalse(go(web, H5 + "alternative.html"));
		assertNull(next());
		assertFalse(event.isFinishing());

		// a callback that is not a plain name is not run after login or binding
		WVChargetxActivity page = page(H5 + "a.html");
		go(web(page), H5 + "websdk?action=login&isActivity=0&callback=f(1)");
		logIn(page);
		// A javascript call would have replaced the last loaded address, so it still starting with
		// the page's own address shows that nothing ran.
		assertTrue(loaded(web(page)).startsWith(H5 + "a.html"));
		go(web(page), H5 + "websdk?action=bindbank&callback=f(1)");
		// 33 is the same request code the register success page uses for card binding.
		shadowOf(page).receiveResult(asked(BindCardInitActivity.class), 33, new Intent().putExtra("isBinded", true));
		assertTrue(loaded(web(page)).startsWith(H5 + "a.html"));
	}

	@Test
	public void leftLoginAndBackArrow() {
		WVChargetxActivity page = page(H5 + "a.html");
		go(web(page), H5 + "websdk?action=login&isActivity=1&pageName=edetail&callback=cb");
		// Leaving the login screen cancelled sends the user home with index 1 and finishes the
		// page.
		shadowOf(page).receiveResult(asked(LoginActivity.class), Activity.RESULT_CANCELED, null);
		asked(MainActivity.class);
		assertEquals(1, SystemCache.getInstance().getInt("index", -1));
		assertTrue(page.isFinishing());

		page = page(H5 + "a.html");
		shadowOf(web(page)).setCanGoBack(true);
		// When the WebView has history, the back arrow steps back within it and keeps the page
		// open. Without history, the page finishes.
		page.findViewById(R.id.back).performClick();
		assertEquals(1, shadowOf(web(page)).getGoBackInvocations());
		assertFalse(page.isFinishing());
		shadowOf(web(page)).setCanGoBack(false);
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
