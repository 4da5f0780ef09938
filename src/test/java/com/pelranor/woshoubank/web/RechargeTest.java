package com.pelranor.woshoubank.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.invest.ProDetailActivity;
import com.pelranor.woshoubank.invest.ToInvestActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.tochargewv.ToChargeActivity;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The recharge page: what its "notify", "login" and "userinfo" lead to. */
public class RechargeTest extends WebTestBase {

	private static final String PAGE = "https://h5.app.example/h5/recharge.html?re=pdetail.html&token=";

	private static ToChargeActivity charge(boolean fromInvest) {
		return open(ToChargeActivity.class, new Intent().putExtra("fromToInvestact", fromInvest).putExtra("investSum", "1,000.00"));
	}

	@Test
	public void rechargedForAnInvestmentGoesOnToInvest() {
		ToChargeActivity start = charge(false);
		go(web(start), "https://h5.app.example/h5/websdk?action=login&callback=cb");
		String token = logIn(start);

		ToChargeActivity charge = charge(true);
		final WebView web = web(charge);
		assertEquals(PAGE + token, loaded(web));
		go(web, "https://h5.app.example/h5/websdk?action=notify");
		await("the user's details", () -> shadowOf(charge).peekNextStartedActivity() != null);
		Intent invest = asked(ToInvestActivity.class);
		assertTrue(invest.getBooleanExtra("isToCharge", false));
		assertEquals("1,000.00", invest.getStringExtra("investSum"));
		UserMessageResponse user = (UserMessageResponse) invest.getSerializableExtra("userMessageResponse");
		assertEquals("2", user.getStatus());
		assertEquals("3445", user.getCardNo());
	}

	@Test
	public void rechargeRulesAndExpiredLogin() {
		// recharge on its own: notify hands "charged" back; the back arrow hands "not charged"
		ToChargeActivity charge = charge(false);
		go(web(charge), "https://h5.app.example/h5/websdk?action=notify");
		ShadowActivity shadow = shadowOf(charge);
		assertTrue(charge.isFinishing());
		assertEquals(44, shadow.getResultCode());
		assertTrue(shadow.getResultIntent().getBooleanExtra("isCharged", false));
		charge = charge(false);
		charge.findViewById(R.id.back).performClick();
		assertFalse(shadowOf(charge).getResultIntent().getBooleanExtra("isCharged", true));

		// "userinfo" opens the account tab
		charge = charge(false);
		go(web(charge), "https://h5.app.example/h5/websdk?action=userinfo");
		asked(MainActivity.class);
		assertEquals(2, SystemCache.getInstance().getInt("index", -1));
		assertTrue(charge.isFinishing());

		// asked to log in while investing: the withdrawal agreement page
		charge = charge(true);
		go(web(charge), "https://h5.app.example/h5/websdk?action=login");
		assertEquals("https://h5.app.example/h5/drawAgreement.html", asked(ProDetailActivity.class).getStringExtra("url"));

		// an expired token: the server's W00020 sends the user to log in
		SystemCache.getInstance().put("token", "expired");
		final ToChargeActivity expired = charge(true);
		go(web(expired), "https://h5.app.example/h5/websdk?action=notify");
		await("the user's details", () -> shadowOf(expired).peekNextStartedActivity() != null);
		asked(LoginActivity.class);
	}
}
