package com.pelranor.woshoubank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.account.AccountFlowMainActivity;
import com.pelranor.woshoubank.activity.ADChartActivity;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.charge.ChargeSuccessActivity;
import com.pelranor.woshoubank.fragment.MyInfoFragment3;
import com.pelranor.woshoubank.invest.InvestActivity;
import com.pelranor.woshoubank.invest.InvestProtocalActivity;
import com.pelranor.woshoubank.invest.InvestToChargeActivity;
import com.pelranor.woshoubank.invest.ProDetailActivity;
import com.pelranor.woshoubank.invest.ProjectDetailActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.tobindwv.ToBindWVActivity;
import com.pelranor.woshoubank.tochargewv.ToChargeActivity;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The smaller web screens: the page each loads, and what its bridge and back actions do. */
public class WebScreensTest extends WebTestBase {

	private static final String H5 = "https://h5.app.example/h5/";

	private static <T extends Activity> T open(Class<T> type, String key, String value) {
		return open(type, new Intent().putExtra(key, value));
	}

	@Test
	public void loanPagesLoadWithTokenAndCallBackAfterLogin() throws Exception {
		ProDetailActivity pro = open(ProDetailActivity.class, "url", enc(H5 + "pdetail.html?id=1003"));
		assertEquals(H5 + "pdetail.html?id=1003", loaded(web(pro)));
		go(web(pro), H5 + "websdk?action=login&callback=onLogin");
		String token = logIn(pro);
		assertEquals("javascript:onLogin('" + loginJson(token) + "')", loaded(web(pro)));
		go(web(pro), H5 + "native?pagename=home");
		asked(MainActivity.class);
		assertTrue(pro.isFinishing());

		pro = open(ProDetailActivity.class, "url", H5 + "pdetail.html?id=1003");
		assertEquals(H5 + "pdetail.html?id=1003&token=" + token, loaded(web(pro)));
		InvestProtocalActivity protocol = open(InvestProtocalActivity.class, "id", "1003");
		assertEquals("https://wx.sample-bank.example/h5/protocol.html?id=1003&token=" + token, loaded(web(protocol)));
		ProjectDetailActivity project = open(ProjectDetailActivity.class, "id", "1003");
		assertEquals("https://h5.app-host.example/h5/pinfo.html?id=1003", loaded(web(project)));
		project.findViewById(R.id.back).performClick();
		assertTrue(project.isFinishing());

		InvestActivity invest = open(InvestActivity.class, "loanId", "1003");
		assertEquals(H5 + "pdetail.html?id=1003", loaded(web(invest)));
		go(web(invest), H5 + "websdk?action=recharge&callback=onCharge");
		shadowOf(invest).receiveResult(asked(ToChargeActivity.class), 44, new Intent().putExtra("isCharged", true));
		assertEquals("javascript:onCharge('" + loginJson(token) + "')", loaded(web(invest)));
		go(web(invest), H5 + "native?pagename=home");
		assertTrue(shadowOf(invest).getResultIntent().getBooleanExtra("isToIndex", false));
		assertTrue(invest.isFinishing());
	}

	@Test
	public void loginLeftOnLoanPageClosesIt() {
		InvestProtocalActivity protocol = open(InvestProtocalActivity.class, "id", "1003");
		go(web(protocol), "https://wx.sample-bank.example/h5/websdk?action=login&callback=again");
		shadowOf(protocol).receiveResult(next(), Activity.RESULT_CANCELED, null);
		assertTrue(protocol.isFinishing());

		// with a gesture lock set, the page hears of the login once the lock is passed
		SystemCache.getInstance().putBoolean("isSet", true);
		SystemCache.getInstance().putInt("loginStatus", 1);
		SystemCache.getInstance().put("token", "t-8");
		protocol = open(InvestProtocalActivity.class, "id", "1003");
		go(web(protocol), "https://wx.sample-bank.example/h5/websdk?action=login&callback=again");
		shadowOf(protocol).receiveResult(asked(VerifyLockPatternActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("javascript:again('" + loginJson("t-8") + "')", loaded(web(protocol)));
	}

	@Test
	public void bindAndChargePages() {
		SystemCache.getInstance().put("token", "t-7");
		ToBindWVActivity bind = open(ToBindWVActivity.class, new Intent());
		assertEquals("https://wx.bank.example/h5/bindbank.html?token=t-7", loaded(web(bind)));
		go(web(bind), "https://wx.bank.example/h5/websdk?action=notify&callback=app.onBind");
		assertEquals("javascript:app.onBind(\"{\\\"success\\\":1,\\\"data\\\":{\\\"token\\\":\\\"t-7\\\"}}\")",
				loaded(web(bind)));
		assertEquals(33, shadowOf(bind).getResultCode());
		assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra("isBinded", false));
		bind = open(ToBindWVActivity.class, new Intent());
		go(web(bind), "https://wx.bank.example/h5/websdk?action=notify&callback=f(1)");
		assertEquals("https://wx.bank.example/h5/bindbank.html?token=t-7", loaded(web(bind)));
		assertTrue(bind.isFinishing());

		InvestToChargeActivity charge = open(InvestToChargeActivity.class, new Intent());
		assertEquals("https://wx.sample-bank.example/h5/recharge.html?re=pdetail.html&token=t-7", loaded(web(charge)));
		go(web(charge), "https://wx.sample-bank.example/h5/native?pagename=webview&url=x");
		asked(ProDetailActivity.class);

		ChargeSuccessActivity done = open(ChargeSuccessActivity.class, new Intent());
		done.findViewById(R.id.invest).performClick();
		asked(MainActivity.class);
		assertTrue(texts(open(AccountFlowMainActivity.class, new Intent()).getWindow().getDecorView()).contains("资金流水"));

		ADChartActivity ad = open(ADChartActivity.class, "URL", "https://h5.example/h5/ad.html");
		assertEquals("https://h5.example/h5/ad.html", shadowOf((WebView) ad.findViewById(R.id.webview)).getLastLoadedUrl());
		ad.findViewById(R.id.back).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void oldAccountFragmentJavaScriptInterface() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MyInfoFragment3()).commit();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = web(main);
		assertEquals("https://wx.app.example/h5/userinfo.html", loaded(web));
		MyInfoFragment3.JavaScripdtObject js = (MyInfoFragment3.JavaScripdtObject) shadowOf(web).getJavascriptInterface("androidjs");
		assertTrue(js.isAndroid());
		assertNull(js.getToken());
		assertEquals(-1, js.getStatus());
		js.toLogin();
		assertEquals(logIn(main), js.getToken());
		assertEquals(2, js.getStatus());
		assertEquals("javascript:MOBILE.notify('xxxxx')", loaded(web));
		js.toBindBank();
		asked(BindCardInitActivity.class);
		js.toIndex();
		asked(MainActivity.class);
	}
}
