/*
 * Tests the loan detail screens under Robolectric with the test server: InvestDetailActivity
 * reached from the home list, LoanDetailActivity opened by loan id or through the web bridge,
 * OriginalActivity, and the project, protocol and collateral pages they open. fromHome taps a home
 * row and pauses the choreographer so animations advance only with the clock, which idle then
 * moves in 100 ms frames. loanDetail waits until cksum has text, the sign that the loan's reply
 * was shown. Expected figures come from the test server's loans, read back from the intent's
 * detail where a test computes them.
 */
package com.pelranor.woshoubank.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.tochargetxwv.WVChargetxActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A loan's detail, from the home list and from the H5 bridge, and the pages it leads to. */
public class LoanDetailTest extends AppTestBase {

	/** The home list's row with this title, tapped: the detail screen the app opens for it. */
	static InvestDetailActivity fromHome(String title) {
		// The loan list is the invest fragment view's first child.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) ((ViewGroup) main.getInvestFragment().getView()).getChildAt(0);
		await("the loans", () -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Only rows between headers and footers are loans; the first whose texts start with the
		// title is tapped.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).startsWith(title)) {
				list.performItemClick(row, i, i);
				await("the loan's detail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
				// Robolectric runs a screen's animation frames at once without this; here the clock drives
				// them (a test that then awaits answers turns it off again: see PurchaseTest.typed).
				ShadowChoreographer.setPaused(true);
				return started(InvestDetailActivity.class);
			}
		}
		throw new AssertionError("no row " + title);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets time pass in steps of 100 ms, each step a frame of the animations. */
	static void idle(int seconds) {
		// seconds × 10 steps: idle(4) runs 40 frames of 100 ms.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static LoanDetailActivity loanDetail(String loanId) {
		final LoanDetailActivity a = Robolectric.buildActivity(LoanDetailActivity.class,
				new Intent().putExtra("loanId", loanId)).setup().get();
		// cksum gets text only once the detail reply is shown, so the wait ends with the screen
		// filled.
		await("loan " + loanId, () -> text(a, R.id.cksum).length() > 0);
		return a;
	}

	static String url(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void detailFromHomeListShowsFiguresProgressAndEarnings() {
		InvestDetailActivity a = fromHome("房产抵押A1601");
		// The detail the home list passed in gives the server's amounts for the expected values
		// below.
		InvestDetailResponse d = (InvestDetailResponse) a.getIntent().getSerializableExtra("investDetailResponse");
		assertEquals("房产抵押A1601", text(a, R.id.title));
		assertEquals("8.5", text(a, R.id.year_invest_rate));
		assertEquals("30天", text(a, R.id.invest_detail_cytimes));
		assertEquals("100元", text(a, R.id.invest_detail_qtmoney));
		assertEquals("100元", text(a, R.id.invest_detail_mfmoney));
		assertEquals("100,000.00", text(a, R.id.cksum));
		assertEquals("输入投资份数,100元1份", ((EditText) a.findViewById(R.id.fenshu)).getHint().toString());

		// The raised amount counts up, then the bar and its label settle on the server's figures.
		idle(1);
		// After one second the amount is still counting: commas are stripped to parse it, and it
		// must lie between zero and the final figure.
		float half = Float.parseFloat(text(a, R.id.ycsum).replace(",", ""));
		assertTrue("counting " + half, half > 0 && half < d.getBiddingAmount());
		idle(3);
		// After three more seconds it shows the final figure with grouping and two decimals in US
		// format.
		assertEquals(String.format(java.util.Locale.US, "%,.2f", d.getBiddingAmount()), text(a, R.id.ycsum));
		double progress = d.getBiddingAmount() / d.getAmount();
		assertEquals(Math.round(progress * 100) + "%", text(a, R.id.touzi));
		// The bar is 320 wide at 100%, cast down to an int: at 0.25 progress it is 80.
		assertEquals((int) (320 * progress), a.findViewById(R.id.progress).getLayoutParams().width);

		// Earnings: 100 × 10 × 8.5 × 30 / 365 / 100 = 6.986.
		EditText fenshu = (EditText) a.findViewById(R.id.fenshu);
		fenshu.setText("10");
		// Typing shares shows the amount and earnings row at once.
		assertEquals(View.VISIBLE, a.findViewById(R.id.linea_invest_shouyi).getVisibility());
		assertEquals("1,000.00", text(a, R.id.invest_money));
		assertEquals("6.99", text(a, R.id.invest_shouyi));
		// No more shares than are left.
		fenshu.setText("99999");
		// Too many shares are replaced by the shares left: the unraised amount over 100, rounded.
		assertEquals(String.valueOf(Math.round((d.getAmount() - d.getBiddingAmount()) / 100)), fenshu.getText().toString());
		// Clearing the field hides the row again.
		fenshu.setText("");
		assertEquals(View.GONE, a.findViewById(R.id.linea_invest_shouyi).getVisibility());

		a.findViewById(R.id.pro_detail).performClick();
		// Project and protocol open web pages on loan 1001; the protocol link also carries a
		// token.
		assertEquals("https://h5.app-host.example/h5/pinfo.html?id=1001", url(started(ProjectDetailActivity.class)));
		a.findViewById(R.id.protocal).performClick();
		assertTrue(url(started(InvestProtocalActivity.class)).contains("protocol.html?id=1001&token="));
		a.findViewById(R.id.lpinfo).performClick();
		assertTrue(texts(started(LpInfoActivity.class).getWindow().getDecorView()).contains("上海市浦东新区张杨路住宅一套"));
		// A loan that is not a transfer hides the original loan entry.
		assertEquals(View.GONE, a.findViewById(R.id.yuanbiaoinfo).getVisibility());
	}

	@Test
	public void loanDetailFromWebBridgeLeadsToOriginalLoanProtocolAndProject() {
		WVChargetxActivity web = Robolectric.buildActivity(WVChargetxActivity.class,
				new Intent().putExtra("url", server.url() + "/h5/activity.html")).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		// The web screen's client is handed a websdk URL with action toLoanDetail, as a page would
		// load it, and starts LoanDetailActivity.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
				server.url() + "/websdk?action=toLoanDetail&param=%7B%22loanId%22%3A%221005%22%7D");
		final LoanDetailActivity a = started(LoanDetailActivity.class);
		// The title turning to the transferred loan's marks the reply as shown.
		await("loan 1005", () -> text(a, R.id.title).equals("债权转让Z1605"));
		assertEquals("8", text(a, R.id.year_invest_rate));
		assertEquals("20天", text(a, R.id.invest_detail_cytimes));
		assertEquals("30,000.00", text(a, R.id.cksum));

		// A transfer shows the original loan entry, which opens OriginalActivity on loan 1001.
		a.findViewById(R.id.yuanbiaoinfo).performClick();
		final OriginalActivity original = started(OriginalActivity.class);
		await("loan 1001", () -> text(original, R.id.title).equals("房产抵押A1601"));
		assertEquals("8.5", text(original, R.id.year_invest_rate));
		assertEquals("100,000.00", text(original, R.id.cksum));

		// Protocol and project both show the original loan's pages.
		a.findViewById(R.id.protocal).performClick();
		assertTrue(url(started(InvestProtocalActivity.class)).contains("protocol.html?id=1001&token="));
		a.findViewById(R.id.pro_detail).performClick();
		assertEquals("https://h5.app-host.example/h5/pinfo.html?id=1001", url(started(ProjectDetailActivity.class)));
		a.findViewById(R.id.lpinfo).performClick();
		// The collateral page names the original loan the transfer came from.
		assertTrue(texts(started(LpInfoActivity.class).getWindow().getDecorView()).contains("转让自房产抵押A1601"));
	}

	@Test
	public void loanDetailEarningsAndShareCap() {
		LoanDetailActivity a = loanDetail("1003");
		EditText fenshu = (EditText) a.findViewById(R.id.fenshu);
		// 1000 × 3 × 9.6 × 90 / 365 / 100 = 71.01
		fenshu.setText("3");
		assertEquals("3,000.00", text(a, R.id.invest_money));
		assertEquals("71.01", text(a, R.id.invest_shouyi));
		fenshu.setText("999");
		int left = Integer.parseInt(fenshu.getText().toString());
		// Only a range is checked: the cap depends on what the server has left for loan 1003, and
		// must be from 1 to 200 shares.
		assertTrue("capped at " + left, left > 0 && left <= 200);
	}

	@Test
	public void screensWithoutTheirDetailStayOpenAndShowWholePerShareAmounts() throws Exception {
		// Built with no extras, the screen has no detail, and taps on project and protocol must
		// not end the test with an error.
		OriginalActivity original = Robolectric.buildActivity(OriginalActivity.class).setup().get();
		original.findViewById(R.id.pro_detail).performClick();
		original.findViewById(R.id.protocal).performClick();
		ResponseData<InvestDetailResponse> reply = new ResponseData<>();
		reply.setCode("C00000");
		// A reply built by hand with a per-share amount of 100 is shown as 100元, without decimals.
		reply.setData(InvestDetailResponse.getInvestDetailResponse(new JSONObject().put("amountShow", "1,000.00元")
				.put("purchaseAmount", "100").put("amountForEachShare", "100")));
		original.onResponse(0, reply);
		assertEquals("100元", text(original, R.id.invest_detail_mfmoney));

		// a loan the server does not know: invest, before and after the failed reply
		LoanDetailActivity loan = Robolectric.buildActivity(LoanDetailActivity.class,
				new Intent().putExtra("loanId", "9999")).setup().get();
		((EditText) loan.findViewById(R.id.fenshu)).setText("1");
		// Tapped before and after the reply for unknown loan 9999; the sleep and idle let the
		// failing reply be delivered between the taps.
		loan.findViewById(R.id.invest).performClick();
		Thread.sleep(500);
		idle(1);
		loan.findViewById(R.id.invest).performClick();
		// Neither tap starts a screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void notOpenAndFullLoansShowNoPurchase() {
		LoanDetailActivity soon = loanDetail("1006");
		// Four seconds let the animations end before the figures are read.
		idle(4);
		assertEquals("投资开始时间", text(soon, R.id.invest_opentime));
		// A loan not yet open hides the purchase row, leaves the bar at 0 width and shows
		// jingqing.
		assertEquals(View.GONE, soon.findViewById(R.id.linea_invest).getVisibility());
		assertEquals(0, soon.findViewById(R.id.progress).getLayoutParams().width);
		assertEquals(View.VISIBLE, soon.findViewById(R.id.jingqing).getVisibility());
		assertEquals("0.00", text(soon, R.id.ycsum));

		LoanDetailActivity full = loanDetail("1004");
		idle(4);
		assertEquals(View.GONE, full.findViewById(R.id.linea_invest).getVisibility());
		// A full loan fills the bar to 320 and shows the record entry.
		assertEquals(320, full.findViewById(R.id.progress).getLayoutParams().width);
		assertEquals(View.VISIBLE, full.findViewById(R.id.record).getVisibility());
		assertEquals("20,000.00", text(full, R.id.ycsum));
	}

	@Test
	public void shareRulesShowTheirMessages() {
		InvestDetailActivity a = fromHome("车辆质押C1602");
		EditText fenshu = (EditText) a.findViewById(R.id.fenshu);
		// Each input is paired with the toast it draws: empty, zero, a run of zeros, and 101,
		// which is above the loan's share limit.
		String[][] cases = { { "", "请输入投资份数" }, { "0", "投资份数只能输入数字" },
				{ "00", "投资份数不能小于起投份数" }, { "101", "投资份数不能大于限投份数" } };
		for (String[] c : cases) {
			fenshu.setText(c[0]);
			a.findViewById(R.id.invest).performClick();
			// Idling delivers the toast before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		// No case starts another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
