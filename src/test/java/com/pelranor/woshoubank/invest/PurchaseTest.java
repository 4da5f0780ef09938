/*
 * Drives a loan purchase end to end against the test server. newUser registers a user through the
 * app's own request handlers and can also bind a card. typed and payScreen open a loan's detail
 * from home and press invest, and tapCoupon picks a coupon with a synthetic tap and hands its
 * result back to the pay screen. Every request reports through the shared static answer field, so
 * reply must finish one request before the next one starts. The tests then check the amounts, the
 * pay type, the coupon income, the pay button's checks and which screen each user state leads to.
 */
package com.pelranor.woshoubank.invest;

import static com.pelranor.woshoubank.invest.LoanDetailTest.fromHome;
import static com.pelranor.woshoubank.invest.LoanDetailTest.text;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.MainActivity;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.BindCardRequestHandler;
import com.pelranor.woshoubank.request.GetVCodeRequestHandler;
import com.pelranor.woshoubank.request.QuickPaySMSRequestHandler;
import com.pelranor.woshoubank.request.RegisterCheckRequestHandler;
import com.pelranor.woshoubank.request.UserMessageRequestHandler;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Random;

/** Buying shares of a loan, from the detail's invest button to the success screen and home. */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PurchaseTest extends AppTestBase {

	// Holds the last response KEEP received. It is static so the static helpers and lambdas can
	// read it, and every request the tests send shares it.
	static ResponseData answer;
	static final ResponseHandler KEEP = new ResponseHandler() {
		@Override
		public void onResponse(int taskID, ResponseData responseData) {
			answer = responseData;
		}
	};

	// Clearing answer before sending matters: a leftover answer from the previous call would end
	// the wait at once, and the success check would look at the wrong response. A failed answer
	// ends the test with its message.
	static void reply(String what, Runnable send) {
		answer = null;
		send.run();
		await(what, () -> answer != null);
		assertTrue(what + ": " + answer.getMsg(), answer.isSuccessful());
	}

	/** A new user registered through the app's requests, its token cached; with card: bound with pay password 123456. */
	static void newUser(boolean card) {
		final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// nextInt(100000000) gives 0 to 99,999,999, padded to eight digits, so the phone always
		// has eleven digits starting 137; for example, 42 gives 13700000042.
		final String phone = String.format("137%08d", new Random().nextInt(100000000));
		reply("sms", () -> new GetVCodeRequestHandler(a, KEEP).getCheckCode(phone, "1"));
		// The SMS request must have been answered first, since the code passed here is read from
		// the test server for that phone.
		reply("register", () -> new RegisterCheckRequestHandler(a, KEEP).registe(phone, "pass1234", server.smsCode(phone), ""));
		// Read after registration, which leaves the token in the cache; the card requests below
		// need it.
		final String token = SystemCache.getInstance().get("token");
		if (card) {
			// The card number ends in 6543, which the pay screen shows as the card's tail. The pay
			// password set at binding is 123456, the one the purchase test types.
			reply("card sms", () -> new QuickPaySMSRequestHandler(a, KEEP).getCheckCode("李四", "110101199001011234",
					"6222020200119876543", "102", "ICBC", phone, token));
			reply("bind", () -> new BindCardRequestHandler(a, KEEP).bindCard("李四", "110101199001011234",
					"6222020200119876543", "102", "ICBC", server.smsCode(phone), "123456", phone, token));
		}
	}

	static InvestDetailActivity typed(String title, String shares) {
		InvestDetailActivity detail = fromHome(title);
		// Frames run by themselves again, else the window's traversal barrier holds back the answers.
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		((EditText) detail.findViewById(R.id.fenshu)).setText(shares);
		detail.findViewById(R.id.invest).performClick();
		// Any started screen ends the wait. Which screen it is depends on the user's state, so
		// callers check it with started.
		await("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return detail;
	}

	static ToInvestActivity payScreen(String title, String shares) {
		typed(title, shares);
		// Fails unless the invest button led to the pay screen, which needs a logged-in user with
		// a bound card.
		return started(ToInvestActivity.class);
	}

	static CheckBox box(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	@Test
	public void purchaseWithCouponEndsOnSuccessAndHome() {
		newUser(true);
		// Two shares at 100 each give the 200.00 sum below.
		final ToInvestActivity pay = payScreen("房产抵押A1601", "2");
		assertEquals("房产抵押A1601", text(pay, R.id.loan));
		assertEquals("2", text(pay, R.id.invest_fenshu));
		assertEquals("200.00", text(pay, R.id.invest_sum));
		// 100 × 2 × 8.5 × 30 / 365 / 100 = 1.397
		assertEquals("1.40", text(pay, R.id.invest_shouyi1));
		// The tail is the last four digits of the card bound in newUser.
		assertEquals("(尾号6543)限额:单次5万,单日5万", text(pay, R.id.card_info));
		assertEquals("¥10,000.00", text(pay, R.id.cash));
		// 200.00 fits within the new user's 10,000.00 balance, so the balance is chosen over the
		// card.
		assertTrue(box(pay, R.id.check_yue).isChecked());
		assertFalse(box(pay, R.id.check_card).isChecked());

		// The first coupon: 1% on all loans; the server's income for it is 200 × 1% × 30 / 365 = 0.16.
		assertTrue(tapCoupon(pay, 0).isFinishing());
		// The income row appears only after the server answers for the coupon, hence the wait.
		await("the coupon's income", () -> pay.findViewById(R.id.linea_jxj).getVisibility() == View.VISIBLE);
		assertEquals("加息1.00%  >", text(pay, R.id.select_jxj));
		assertEquals("0.16", text(pay, R.id.invest_shouyi2));

		((EditText) pay.findViewById(R.id.ed_input_pay_pwd)).setText("123456");
		pay.findViewById(R.id.btnok).performClick();
		// The payment goes to the server, so the success screen starts only after its answer.
		await("the investment", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		InvestSuccessActivity success = started(InvestSuccessActivity.class);
		// The server took 200.00 from the balance.
		reply("the user", () -> new UserMessageRequestHandler(pay, KEEP).getUserMessage());
		// 10,000.00 − 200.00 = 9,800.00.
		assertEquals("9,800.00", ((UserMessageResponse) answer.getData()).getCash());
		success.findViewById(R.id.invest).performClick();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// The mask checks that CLEAR_TOP is set, whatever other flags the intent carries.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MainActivity main = started(MainActivity.class);
		assertTrue(success.isFinishing());
		// Home opens on its invest tab.
		assertTrue(main.getInvestFragment().isAdded());
	}

	@Test
	public void loanDetailFromBridgeBuysToo() {
		newUser(true);
		LoanDetailActivity detail = LoanDetailTest.loanDetail("1003");
		detail.findViewById(R.id.invest).performClick();
		// With no share count the toast shows at once, with no wait and no screen started.
		assertEquals("请输入投资份数", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.fenshu)).setText("2");
		detail.findViewById(R.id.invest).performClick();
		await("the pay screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		ToInvestActivity pay = started(ToInvestActivity.class);
		assertEquals("2,000.00", text(pay, R.id.invest_sum));
		// 1000 × 2 × 9.6 × 90 / 365 / 100 = 47.34
		assertEquals("47.34", text(pay, R.id.invest_shouyi1));
		assertEquals(View.VISIBLE, pay.findViewById(R.id.relative_jxj).getVisibility());
	}

	@Test
	public void userCheckSendsToLoginPatternOrCardBinding() {
		// No token is cached yet, so the invest button leads to login.
		typed("房产抵押A1601", "1");
		started(LoginActivity.class);
		SystemCache.getInstance().putBoolean("isSet", true);
		// With isSet true, the user check asks for the pattern instead.
		typed("房产抵押A1601", "1");
		started(VerifyLockPatternActivity.class);
		newUser(false);
		// Once newUser(false) has cached a token, the check sends a user with no card to card
		// binding, even though isSet is still true.
		typed("房产抵押A1601", "1");
		started(BindCardInitActivity.class);
	}

	@Test
	public void payPasswordAndShareRulesShowTheirMessages() {
		newUser(true);
		ToInvestActivity pay = payScreen("车辆质押C1602", "1");
		EditText pwd = (EditText) pay.findViewById(R.id.ed_input_pay_pwd);
		EditText shares = (EditText) pay.findViewById(R.id.invest_fenshu);
		// Each row is the shares, the password and the toast expected. 101 shares are refused even
		// with the right password; an empty password, a five-digit one and a wrong six-digit one
		// are refused too.
		String[][] cases = { { "101", "123456", "投资份数不能大于限投份数" }, { "1", "", "请输入支付密码" },
				{ "1", "12345", "支付密码位数太短" }, { "1", "654321", "支付密码错误" } };
		for (String[] c : cases) {
			shares.setText(c[0]);
			pwd.setText(c[1]);
			pay.findViewById(R.id.btnok).performClick();
			// A toast may follow an answer rather than the click itself, so each one is awaited.
			await(c[2], () -> c[2].equals(ShadowToast.getTextOfLatestToast()));
		}
		// None of the cases led to another screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void backFromRechargeShowsIncomeOfAThousandOrMore() {
		newUser(true);
		// The user's data goes into the intent below, as it would come back from recharge.
		reply("the user", () -> new UserMessageRequestHandler(Robolectric.buildActivity(Activity.class).setup().get(), KEEP).getUserMessage());
		// With isToCharge, the pay screen shows the sum and income from these extras as given,
		// grouping comma included.
		Intent back = new Intent().putExtra("isToCharge", true).putExtra("investFenshu", "600")
				.putExtra("investSum", "600,000.00").putExtra("investShouyi", "1,420.27").putExtra("title", "房产抵押A1603")
				.putExtra("list", new ArrayList<Coupon>()).putExtra("userMessageResponse", (Serializable) answer.getData());
		ToInvestActivity pay = Robolectric.buildActivity(ToInvestActivity.class, back).setup().get();
		assertEquals("600,000.00", text(pay, R.id.invest_sum));
		assertEquals("1,420.27", text(pay, R.id.invest_shouyi1));
	}

	@Test
	public void sumAndIncomeFollowSharesAndChoosePayType() {
		newUser(true);
		ToInvestActivity pay = payScreen("房产抵押A1601", "1");
		EditText shares = (EditText) pay.findViewById(R.id.invest_fenshu);
		// 10,100.00 is more than the 10,000.00 balance: the card pays.
		shares.setText("101");
		// 101 shares × 100 = 10,100.00.
		assertEquals("10,100.00", text(pay, R.id.invest_sum));
		// 100 × 101 × 8.5 × 30 / 365 / 100 = 70.56, by the same formula as the two-share purchase.
		assertEquals("70.56", text(pay, R.id.invest_shouyi1));
		// The sum is over the balance, so the card is chosen without a click.
		assertTrue(box(pay, R.id.check_card).isChecked());
		pay.findViewById(R.id.check_yue).performClick();
		// Choosing a balance that is too small shows the recharge link.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.tocharge).getVisibility());
		// 100 shares give 10,000.00, equal to the balance, which is enough to pay from it again.
		shares.setText("100");
		assertTrue(box(pay, R.id.check_yue).isChecked());
		assertFalse(box(pay, R.id.check_card).isChecked());
		assertEquals(View.GONE, pay.findViewById(R.id.tocharge).getVisibility());
		shares.setText("");
		// An empty share count shows as a zero sum and zero income.
		assertEquals("0.00", text(pay, R.id.invest_sum));
		assertEquals("0.00", text(pay, R.id.invest_shouyi1));
	}

	/** Taps the coupon at this row on the coupon screen; a coupon picked goes back to the pay screen. */
	static CouponActivity tapCoupon(ToInvestActivity pay, final int row) {
		pay.findViewById(R.id.select_jxj).performClick();
		// peek leaves the intent queued so started can take it next. The intent is kept to pair
		// the coupon screen's result with its request.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		CouponActivity coupons = started(CouponActivity.class);
		final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
		await("the coupons", () -> list.getChildCount() > row);
		// The list must hold exactly five rows.
		assertEquals(4 + 1, list.getAdapter().getCount());
		View item = list.getChildAt(row);
		// The row's centre in the list's coordinates: half its width across, and its top plus half
		// its height down.
		float x = item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, make a tap, which the list turns into
		// an item click.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Robolectric does not hand a finished screen's result to its caller, so the pay screen is
		// given it here; a screen still open has returned nothing.
		if (coupons.isFinishing()) {
			shadowOf(pay).receiveResult(asked, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		}
		return coupons;
	}

	@Test
	public void couponForAnotherLoanGivesNoIncome() {
		newUser(true);
		final ToInvestActivity pay = payScreen("房产抵押A1601", "2");
		// An expired coupon cannot be picked.
		assertFalse(tapCoupon(pay, 2).isFinishing());
		assertTrue(tapCoupon(pay, 0).isFinishing());
		await("the first coupon's income", () -> pay.findViewById(R.id.linea_jxj).getVisibility() == View.VISIBLE);
		// The second coupon holds only for 房产抵押A1603: the server gives no income for it here.
		tapCoupon(pay, 1);
		await("the second coupon's income", () -> pay.findViewById(R.id.linea_jxj).getVisibility() == View.GONE);
		// The label follows the coupon picked, even when the server gives that coupon no income.
		assertEquals("加息2.00%  >", text(pay, R.id.select_jxj));
	}
}
