/*
 * Drives the two-step bank card binding flow under Robolectric against the test server. register
 * makes a fresh account through the app's own request handlers, stepTwo fills step one and returns
 * the second screen, and chooseBank plays the bank picker's round trip by hand. Each test starts
 * from a new phone number, so each test uses a fresh account. Screens started for a result are
 * only recorded by Robolectric, so the tests build them from the recorded intent and feed their
 * results back. Steps that depend on a server reply go through await rather than asserting at
 * once.
 */
package com.pelranor.woshoubank.bindcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelranor.woshoubank.AppTestBase;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.GetVCodeRequestHandler;
import com.pelranor.woshoubank.request.RegisterCheckRequestHandler;
import com.pelranor.woshoubank.utils.Contant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class BindCardTest extends AppTestBase {

	/** Registers the phone through the app's own requests, as RegisterActivity and RegisterCheckActivity do; caches its token. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void register(Activity context, String phone, String password) {
		// A one-slot array lets the anonymous handler hand each reply back, since a local it
		// captures must be effectively final; both requests share it.
		final ResponseData[] got = new ResponseData[1];
		ResponseHandler handler = new ResponseHandler() {
			public void onResponse(int taskID, ResponseData responseData) {
				got[0] = responseData;
			}
		};
		// The code must be requested first: the registration below sends the code the test server
		// issued for this phone, read back through server.smsCode.
		new GetVCodeRequestHandler(context, handler).getCheckCode(phone, Contant.SEND_BY_REGIST_ACCOUNT);
		await("the SMS code", () -> got[0] != null);
		// Cleared so the second await waits for the registration's reply instead of passing at
		// once on the SMS reply still held here.
		got[0] = null;
		new RegisterCheckRequestHandler(context, handler).registe(phone, password, server.smsCode(phone), "");
		await("the registration", () -> got[0] != null);
		// Fails with the server's message when the registration is refused.
		assertTrue(got[0].getMsg(), got[0].isSuccessful());
	}

	/**
	 * Builds an eleven-digit number from the clock so each test gets an unregistered phone: when
	 * nanoTime % 10000000 is 45, it pads to 0000045 and the number is 13920000045.
	 */
	static String phone() {
		return "1392" + String.format("%07d", System.nanoTime() % 10000000);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Step one filled in and passed; returns step two. */
	static BindCardActivity2 stepTwo(String phone) {
		// Registration uses this activity as its context, so the token is cached before the
		// binding steps run.
		BindCardInitActivity init = Robolectric.buildActivity(BindCardInitActivity.class).setup().get();
		register(init, phone, "pass1234");
		type(init, R.id.ed_input_user_name, "李四");
		type(init, R.id.ed_input_idcard, "11010119900307123X");
		// Step one passes only with both fields filled and a valid ID number; it then finishes and
		// starts the second screen, which started returns.
		init.findViewById(R.id.next).performClick();
		assertTrue(init.isFinishing());
		return started(BindCardActivity2.class);
	}

	static void chooseBank(BindCardActivity2 form, int position, String name) {
		form.findViewById(R.id.select_banks).performClick();
		// Robolectric records the bank picker's start instead of running it, so the picker is
		// built here from that same intent.
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		BankActivity banks = Robolectric.buildActivity(BankActivity.class, asked.intent).setup().get();
		ListView list = (ListView) banks.findViewById(R.id.listview);
		await("the bank list", () -> list.getAdapter() != null);
		View row = list.getAdapter().getView(position, null, list);
		// Guards the position: the row's joined texts must begin with the expected bank, so a
		// reordered list fails here instead of binding the wrong bank.
		assertTrue(texts(row).startsWith(name));
		list.performItemClick(row, position, position);
		// The picker answers with result code 11, and the form is handed that code and the
		// picker's result intent as the system would.
		assertEquals(11, shadowOf(banks).getResultCode());
		shadowOf(form).receiveResult(asked.intent, 11, shadowOf(banks).getResultIntent());
		// Runs what the result posted on the main looper, so the form shows the chosen bank before
		// the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bindsAScannedCardWithTheSmsCode() {
		String phone = phone();
		BindCardActivity2 form = stepTwo(phone);
		chooseBank(form, 5, "招商银行");
		assertEquals("招商银行", text(form, R.id.show_bank));

		// The scan button starts card.io for a result; the test plays its answer with a card built
		// by hand.
		form.findViewById(R.id.scan).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
		Intent card = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("6225880212345678", 0, 0, null, null, null));
		shadowOf(form).receiveResult(scan.intent, CardIOActivity.RESULT_CARD_INFO, card);
		// The scanned number is shown in groups of four: 6225880212345678 becomes 6225 8802 1234
		// 5678.
		assertEquals("6225 8802 1234 5678", text(form, R.id.ed_input_pay_card));

		type(form, R.id.ed_input_left_phone, phone);
		form.findViewById(R.id.btn_get_code).performClick();
		// Bind is enabled only once the code request has been answered, while the get-code button
		// stays disabled.
		await("the SMS code", () -> form.findViewById(R.id.bind).isEnabled());
		assertFalse(form.findViewById(R.id.btn_get_code).isEnabled());
		type(form, R.id.ed_input_verify_code, server.smsCode(phone));
		type(form, R.id.ed_input_pay_pwd, "abc123");
		form.findViewById(R.id.bind).performClick();
		// A successful bind finishes the form and starts the success screen.
		await("the binding", () -> form.isFinishing());
		started(BindCardSuccessActivity.class);
	}

	@Test
	public void bankListShowsLogosAndLimits() {
		// Built without an intent, the picker still loads its list.
		BankActivity banks = Robolectric.buildActivity(BankActivity.class).setup().get();
		ListView list = (ListView) banks.findViewById(R.id.listview);
		await("the bank list", () -> list.getAdapter() != null);
		// Each row's texts joined with " | ": the bank's name, then its limit per payment and per
		// day, in list order.
		String[] shown = { "中国工商银行 | 5万/笔，5万/日 | ", "中国农业银行 | 2万/笔，10万/日 | ", "中国银行 | 5万/笔，单日无限额 | ",
				"中国建设银行 | 5万/笔，20万/日 | ", "交通银行 | 2万/笔，单日无限额 | ", "招商银行 | 5万/笔，单日无限额 | " };
		int[] logos = { R.drawable.bank_icbc, R.drawable.bank_abc, R.drawable.bank_boc, R.drawable.bank_ccb,
				R.drawable.bank_bocom, R.drawable.bank_cmb };
		// The list has exactly these six rows, each with its own logo resource in the same order.
		assertEquals(shown.length, list.getAdapter().getCount());
		for (int i = 0; i < shown.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(shown[i], texts(row));
			assertEquals(logos[i], shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void stepOneChecksNameAndIdNumber() {
		BindCardInitActivity init = Robolectric.buildActivity(BindCardInitActivity.class).setup().get();
		View next = init.findViewById(R.id.next);
		// Each click checks the fields in order and stops at the first failing one with a toast,
		// so the fields are filled one by one.
		next.performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(init, R.id.ed_input_user_name, "李四");
		next.performClick();
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		// A sixteen-character ID number is refused as invalid.
		type(init, R.id.ed_input_idcard, "1101011990030712");
		next.performClick();
		assertEquals("请输入合法的身份证号号码", ShadowToast.getTextOfLatestToast());
		// No failed check lets step one finish.
		assertFalse(init.isFinishing());
	}

	@Test
	public void stepTwoChecksItsFieldsAndShowsTheServersRefusal() {
		String phone = phone();
		BindCardActivity2 form = stepTwo(phone);
		View getCode = form.findViewById(R.id.btn_get_code);
		// The get-code button checks bank, card number and phone in that order before sending
		// anything.
		getCode.performClick();
		assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());
		chooseBank(form, 0, "中国工商银行");
		getCode.performClick();
		assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast());
		type(form, R.id.ed_input_pay_card, "6222020200998877665");
		getCode.performClick();
		assertEquals("请先输入手机号", ShadowToast.getTextOfLatestToast());
		// A seven-digit phone is refused for its format.
		type(form, R.id.ed_input_left_phone, "1380013");
		getCode.performClick();
		assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
		type(form, R.id.ed_input_left_phone, phone);
		getCode.performClick();
		View bind = form.findViewById(R.id.bind);
		// Bind is enabled only after the code request is answered, so its own checks can be
		// reached.
		await("the SMS code", () -> bind.isEnabled());

		bind.performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		// Picks a code the server did not issue: 000000 unless that is the real code, then 111111,
		// so the bind always reaches the server and is refused.
		type(form, R.id.ed_input_verify_code, "000000".equals(server.smsCode(phone)) ? "111111" : "000000");
		bind.performClick();
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		// A three-character payment password is refused for its length.
		type(form, R.id.ed_input_pay_pwd, "abc");
		bind.performClick();
		assertEquals("支付密码为8\u201420位的字母和数字", ShadowToast.getTextOfLatestToast());
		type(form, R.id.ed_input_pay_pwd, "abc123");
		bind.performClick();
		// The refusal comes back as a toast with the server's message, and the form stays open.
		await("the refusal", () -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
	}

	@Test
	public void backToReviseKeepsTheForm() {
		String phone = phone();
		BindCardActivity2 form = stepTwo(phone);
		chooseBank(form, 1, "中国农业银行");
		type(form, R.id.ed_input_pay_card, "6228480012345678");
		type(form, R.id.ed_input_left_phone, phone);
		form.findViewById(R.id.btn_get_code).performClick();
		await("the SMS code", () -> form.findViewById(R.id.bind).isEnabled());

		// Going back to revise starts step one again, with the name typed earlier still in its
		// field.
		form.findViewById(R.id.back_to_revise).performClick();
		BindCardInitActivity init = started(BindCardInitActivity.class);
		assertEquals("李四", text(init, R.id.ed_input_user_name));
		init.findViewById(R.id.next).performClick();
		// Step two comes back with the bank, the grouped card number and the enabled bind button,
		// so the code sent before the detour still binds the card.
		BindCardActivity2 again = started(BindCardActivity2.class);
		assertEquals("中国农业银行", text(again, R.id.show_bank));
		assertEquals("6228 4800 1234 5678", text(again, R.id.ed_input_pay_card));
		assertTrue(again.findViewById(R.id.bind).isEnabled());
		type(again, R.id.ed_input_verify_code, server.smsCode(phone));
		type(again, R.id.ed_input_pay_pwd, "abc123");
		again.findViewById(R.id.bind).performClick();
		await("the binding", () -> again.isFinishing());
		started(BindCardSuccessActivity.class);
	}
}
