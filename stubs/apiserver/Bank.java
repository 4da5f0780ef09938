// Stand-in for the platform's API server: the bank's state (accounts, tokens, SMS and captcha codes,
// loans, coupons, bound cards, investments) and the logic of every API the app calls.
package apiserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Bank {
	static final String OK = "C00000", FAIL = "C00002", DOING = "C00007", NOT_LOGGED_IN = "W00020";
	static final String MERCHANT_KEY = "shidi";
	static final long DAY = 24L * 3600 * 1000;
	static final int CAPTCHA_AFTER = 3;

	static class Card {
		String bankCode, quickCode, realName, idNo, cardNo, phoneNo;
	}

	static class Sms {
		String purpose, code;
		Card card; // what a card-binding code was issued for
	}

	static class User {
		String userId, phone, password, payPwd, recommended;
		double cash;
		Card card;
		List<Coupon> coupons = new ArrayList<>();
		List<Investment> investments = new ArrayList<>();
	}

	static class Loan {
		String loanId, title, rate, term, originalId = "0";
		double amount, share, bidding;
		int minUnit, maxUnit;
		long openStart, openEnd;
		List<String> houseInfo = new ArrayList<>();
	}

	static class Coupon {
		String userCouponId, couponId, typeCode, rate, amountLimit, haveTime, loanname, loanId;
		String status; // "0" usable, "1" used; "3" (expired) is derived from expire
		long expire;
	}

	static class Investment {
		String id, loanId, payType;
		int units;
		double sum;
		long time;
	}

	static class BankInfo {
		String code, quickCode, name;
		int singleLimit, oneDayLimit; // 0 = no daily limit
	}

	private final String baseUrl;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>(); // by phone
	private final Map<String, User> tokens = new HashMap<>();
	private final Map<String, Sms> sms = new HashMap<>(); // last code by phone
	private final Map<String, Integer> failedLogins = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final Map<String, Loan> loans = new LinkedHashMap<>();
	private final Map<String, BankInfo> banks = new LinkedHashMap<>();
	private int nextId = 1;

	public Bank(String baseUrl) {
		this.baseUrl = baseUrl;
		bank("102", "ICBC", "中国工商银行", 50000, 50000);
		bank("103", "ABC", "中国农业银行", 20000, 100000);
		bank("104", "BOC", "中国银行", 50000, 0);
		bank("105", "CCB", "中国建设银行", 50000, 200000);
		bank("301", "BOCOM", "交通银行", 20000, 0);
		bank("308", "CMB", "招商银行", 50000, 0);
		long now = System.currentTimeMillis() / 60000 * 60000;
		loan("1001", "房产抵押A1601", 100000, 100, "8.5", "30", 1, 0, 35000, now - 2 * DAY, "0",
				"上海市浦东新区张杨路住宅一套，建筑面积89平方米，评估价320万元，一押。");
		loan("1002", "车辆质押C1602", 50000, 100, "7.2", "15", 1, 100, 12000, now - DAY, "0",
				"2015款大众帕萨特一辆，评估价18万元，车辆已入库质押。");
		loan("1003", "房产抵押A1603", 200000, 1000, "9.6", "90", 1, 50, 0, now - 3600 * 1000L, "0",
				"北京市朝阳区望京西园住宅一套，建筑面积120平方米，评估价600万元，一押。");
		loan("1004", "新手专享N1604", 20000, 100, "10.0", "7", 1, 10, 20000, now - 3 * DAY, "0",
				"杭州市西湖区文三路商铺一间，建筑面积45平方米，评估价150万元。");
		loan("1005", "债权转让Z1605", 30000, 100, "8.0", "20", 1, 0, 29800, now - DAY, "1001",
				"转让自房产抵押A1601，抵押物同原标。");
		loan("1000", "房产抵押A1512", 60000, 100, "8.0", "30", 1, 0, 60000, now - 60 * DAY, "0",
				"南京市鼓楼区中山路住宅一套，建筑面积66平方米，评估价210万元，已还款。");
		loan("1006", "房产抵押A1606", 80000, 100, "8.8", "60", 1, 200, 0, now + 2 * 3600 * 1000L, "0",
				"广州市天河区体育西路住宅一套，建筑面积76平方米，评估价280万元，一押。");
		// A demo account with a bound card and two investments already counted in the seeded loans.
		User demo = newUser("13800138000", "test1234", "");
		demo.cash = 50000;
		Card card = new Card();
		card.bankCode = "102"; card.quickCode = "ICBC"; card.realName = "张三";
		card.idNo = "110101199003071234"; card.cardNo = "6222020200112233445"; card.phoneNo = "13800138000";
		demo.card = card;
		demo.payPwd = "123456";
		record(demo, loans.get("1004"), 10, "0");
		record(demo, loans.get("1001"), 5, "0");
	}

	// ---- accessors for the person or test running the server

	public synchronized String smsCode(String phone) {
		Sms s = sms.get(phone);
		return s == null ? null : s.code;
	}

	public synchronized String captcha(String phone) {
		return captchas.get(phone);
	}

	/** The captcha served as an image: the current one, or a fresh one when there is none. */
	public synchronized String captchaForImage(String phone) {
		String c = captchas.get(phone);
		if (c == null) {
			c = newCaptcha(phone);
		}
		return c;
	}

	/** Checks a signed /activity/redirect link; returns the user's phone, or null when it is not genuine. */
	public synchronized String checkRedirect(String merchantKey, String key, String data, String sign) {
		if (merchantKey == null || key == null || data == null || sign == null
				|| !sign.equals(ApiServer.md5(merchantKey + key + data + ApiServer.SALT))) {
			return null;
		}
		try {
			return new JSONObject(ApiServer.decryptHex(data)).getString("mobile");
		} catch (Exception e) {
			return null;
		}
	}

	// ---- API dispatch

	public synchronized JSONObject call(String api, JSONObject p) throws JSONException {
		switch (api) {
			case "/message/sendVeirfyCode": return sendVerifyCode(p);
			case "/regist/regAccount": return register(p);
			case "/login/userLogin": return login(p);
			case "/homePage/getBanners": return banners(p);
			case "/loan/getLoanList": return loanList(p);
			case "/loan/getLoanDetail": return loanDetail(p);
			case "/user/getUserMessage": return userMessage(p);
			case "/userCoupon/getMyCoupons": return myCoupons(p);
			case "/userCoupon/getIncome": return couponIncome(p);
			case "/invest/doInvest": return invest(p);
			case "/bindBank/getInfo": return bankInfo();
			case "/bindBank/sendVCodeByQuickPay": return sendBindCode(p);
			case "/bindBank/bindBankCardByQuickPay": return bindCard(p);
			case "/activity/redirect": return redirect(p);
			default: return fail(FAIL, "接口不存在");
		}
	}

	private JSONObject sendVerifyCode(JSONObject p) throws JSONException {
		String mobile = s(p, "mobile");
		if (!isPhone(mobile)) {
			return fail(FAIL, "请输入正确的手机号码");
		}
		if (!"1".equals(s(p, "businessType"))) {
			return fail(FAIL, "不支持的短信业务类型");
		}
		if (users.containsKey(mobile)) {
			return fail(FAIL, "该手机号已注册");
		}
		issueSms(mobile, "1", null);
		return ok(new JSONObject());
	}

	private JSONObject register(JSONObject p) throws JSONException {
		String phone = s(p, "phone"), password = s(p, "password"), code = s(p, "phoneVerify");
		if (!isPhone(phone)) {
			return fail(FAIL, "请输入正确的手机号码");
		}
		if (users.containsKey(phone)) {
			return fail(FAIL, "该手机号已注册");
		}
		if (password == null || password.length() < 8 || password.length() > 20 || password.contains(" ")) {
			return fail(FAIL, "密码须为8-20位且不含空格");
		}
		Sms issued = sms.get(phone);
		if (code == null || issued == null || !"1".equals(issued.purpose) || !issued.code.equals(code)) {
			return fail(FAIL, "短信验证码错误");
		}
		sms.remove(phone);
		User user = newUser(phone, password, s(p, "recommended"));
		return ok(new JSONObject().put("token", newToken(user)));
	}

	private JSONObject login(JSONObject p) throws JSONException {
		String phone = s(p, "userName"), password = s(p, "password"), vcode = s(p, "vcode");
		if (phone == null || password == null) {
			return fail(FAIL, "请输入手机号码和密码");
		}
		int failed = failedLogins.containsKey(phone) ? failedLogins.get(phone) : 0;
		if (failed >= CAPTCHA_AFTER) {
			String expected = captchas.containsKey(phone) ? captchas.get(phone) : newCaptcha(phone);
			if (vcode == null) {
				return fail(FAIL, "请输入验证码", new JSONObject().put("isVerfyCode", 1));
			}
			if (!expected.equalsIgnoreCase(vcode)) {
				newCaptcha(phone); // each failure shows a new captcha
				return fail(FAIL, "验证码错误", new JSONObject().put("isVerfyCode", 1));
			}
		}
		User user = users.get(phone);
		if (user == null || !user.password.equals(password)) {
			failedLogins.put(phone, ++failed);
			if (failed >= CAPTCHA_AFTER) {
				newCaptcha(phone);
				return fail(FAIL, "用户名或密码错误", new JSONObject().put("isVerfyCode", 1));
			}
			return fail(FAIL, "用户名或密码错误", new JSONObject().put("isVerfyCode", 0));
		}
		failedLogins.remove(phone);
		captchas.remove(phone);
		return ok(new JSONObject().put("token", newToken(user)).put("status", user.card == null ? 1 : 2)
				.put("isVerfyCode", 0));
	}

	private JSONObject banners(JSONObject p) throws JSONException {
		JSONArray list = new JSONArray();
		String type = s(p, "type");
		if ("7".equals(type)) {
			list.put(banner("splash.png", ""));
		} else if ("1".equals(type)) {
			list.put(banner("banner1.png", baseUrl + "/h5/activity.html"));
			list.put(banner("banner2.png", baseUrl + "/h5/share.html?androidShare=1"));
			list.put(banner("banner3.png", baseUrl + "/h5/pdetail.html?id=1003"));
		} else if ("2".equals(type)) {
			list.put(banner("ad1.png", baseUrl + "/h5/proxy.html"));
			list.put(banner("ad2.png", ""));
		}
		return ok(new JSONObject().put("bannerList", list));
	}

	private JSONObject banner(String image, String trigger) throws JSONException {
		return new JSONObject().put("bannerPic", baseUrl + "/img/" + image).put("triggerContent", trigger);
	}

	private JSONObject loanList(JSONObject p) throws JSONException {
		int page = Math.max(1, i(p, "currentPage", 1)), size = Math.max(1, i(p, "pageSize", 10));
		List<JSONObject> rows = new ArrayList<>();
		// "0": the loans on sale; "1": the platform's investment records, every loan that has opened, newest first.
		boolean records = "1".equals(s(p, "queryType"));
		List<Loan> all = new ArrayList<>(loans.values());
		if (records) {
			Collections.reverse(all);
		}
		for (Loan loan : all) {
			int status = status(loan);
			if (records ? status != 0 : status != 3) {
				rows.add(listRow(loan));
			}
		}
		JSONArray list = new JSONArray();
		for (int k = (page - 1) * size; k < Math.min(rows.size(), page * size); k++) {
			list.put(rows.get(k));
		}
		JSONObject data = new JSONObject().put("pageCount", (rows.size() + size - 1) / size)
				.put("currentPage", page).put("pageSize", size).put("recordCount", rows.size())
				.put("systemTime", System.currentTimeMillis()).put("loanList", list);
		return ok(data);
	}

	private JSONObject listRow(Loan loan) throws JSONException {
		return new JSONObject().put("loanId", loan.loanId).put("title", loan.title)
				.put("annualInterestRate", loan.rate).put("termCount", loan.term)
				.put("purchaseAmount", money(loan.share * loan.minUnit)).put("loanStatus", String.valueOf(status(loan)))
				.put("biddingAmount", loan.bidding).put("oldAmount", loan.amount).put("originalId", loan.originalId)
				.put("openStartDate", loan.openStart).put("amount", money(loan.amount));
	}

	private JSONObject loanDetail(JSONObject p) throws JSONException {
		Loan loan = loans.get(s(p, "loanId"));
		if (loan == null) {
			return fail(FAIL, "标的不存在");
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		long bearingStart = (loan.openEnd / DAY + 1) * DAY;
		JSONArray house = new JSONArray();
		for (String d : loan.houseInfo) {
			house.put(new JSONObject().put("description", d));
		}
		return ok(new JSONObject().put("loanId", loan.loanId).put("title", loan.title).put("houseInfo", house)
				.put("accrualBenchmark", 365).put("amount", loan.amount).put("amountForEachShare", money(loan.share))
				.put("investableAmount", (int) (loan.amount - loan.bidding))
				.put("amountShow", new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US))
						.format(loan.amount) + "元")
				.put("annualInterestRate", loan.rate).put("biddingAmount", loan.bidding)
				.put("borrowBearingStartDate", day.format(new Date(bearingStart)))
				.put("borrowBearingEndDate", day.format(new Date(bearingStart + Long.parseLong(loan.term) * DAY)))
				.put("loanStatus", status(loan)).put("minInvestUnit", loan.minUnit).put("maxInvestUnit", loan.maxUnit)
				.put("openTime", time.format(new Date(loan.openStart))).put("openEndTime", time.format(new Date(loan.openEnd)))
				.put("purchaseAmount", money(loan.share * loan.minUnit)).put("termCount", loan.term)
				.put("originalId", loan.originalId).put("systemTime", System.currentTimeMillis()));
	}

	private JSONObject userMessage(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		JSONObject data = new JSONObject().put("userId", user.userId).put("mobile", user.phone)
				.put("status", user.card == null ? "1" : "2")
				.put("cash", new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(user.cash))
				.put("cashnum", money(user.cash));
		if (user.card != null) {
			BankInfo b = banks.get(user.card.bankCode);
			data.put("cardNo", user.card.cardNo.substring(user.card.cardNo.length() - 4)).put("bankName", b.name)
					.put("realName", user.card.realName).put("singleLimit", String.valueOf(b.singleLimit))
					.put("oneDayLimit", b.oneDayLimit == 0 ? "" : String.valueOf(b.oneDayLimit));
		}
		return ok(data);
	}

	private JSONObject myCoupons(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		int page = Math.max(1, i(p, "currentPage", 1)), size = Math.max(1, i(p, "pageSize", 20));
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		JSONArray list = new JSONArray();
		for (int k = (page - 1) * size; k < Math.min(user.coupons.size(), page * size); k++) {
			Coupon c = user.coupons.get(k);
			list.put(new JSONObject().put("status", couponStatus(c)).put("amount", c.rate)
					.put("amountLimit", c.amountLimit).put("haveTime", c.haveTime).put("loanname", c.loanname)
					.put("expireTimeStr", day.format(new Date(c.expire))).put("couponTypeCode", c.typeCode)
					.put("couponId", c.couponId).put("userCouponId", c.userCouponId));
		}
		return ok(list);
	}

	private JSONObject couponIncome(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		Loan loan = loans.get(s(p, "loanId"));
		if (loan == null) {
			return fail(FAIL, "标的不存在");
		}
		int units = i(p, "investCount", -1);
		if (units < 0) {
			return fail(FAIL, "投资份数有误");
		}
		Coupon c = coupon(user, s(p, "userCouponId"));
		String income = usable(c, loan) ? money(couponIncome(c, loan, units)) : "";
		return ok(new JSONObject().put("totalIncome", income));
	}

	private JSONObject invest(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		Loan loan = loans.get(s(p, "loanId"));
		if (loan == null) {
			return fail(FAIL, "标的不存在");
		}
		int status = status(loan);
		if (status != 1) {
			return fail(FAIL, status == 0 ? "该标的尚未开售" : "该标的已满标");
		}
		if (user.card == null || user.payPwd == null) {
			return fail(FAIL, "请先绑定银行卡并设置支付密码");
		}
		if (!user.payPwd.equals(s(p, "payPwd"))) {
			return fail(FAIL, "支付密码错误");
		}
		int units = i(p, "investUnit", 0);
		int left = (int) Math.round((loan.amount - loan.bidding) / loan.share);
		if ("1".equals(s(p, "buyLeftAll"))) {
			units = left;
		}
		if (units <= 0) {
			return fail(FAIL, "请输入投资份数");
		}
		if (units > left) {
			return fail(FAIL, "剩余份数:" + left + "份");
		}
		if (left >= loan.minUnit && units < loan.minUnit) {
			return fail(FAIL, "投资份数不能小于起投份数");
		}
		if (left < loan.minUnit && units != left) {
			return fail(FAIL, "剩余份数:" + left + "份");
		}
		if (loan.maxUnit != 0 && units > loan.maxUnit) {
			return fail(FAIL, "投资份数不能大于限投份数");
		}
		double sum = units * loan.share;
		String payType = "1".equals(s(p, "payType")) ? "1" : "0";
		if (payType.equals("0") && sum > user.cash + 0.001) {
			return fail(FAIL, "账户余额不足");
		}
		if (payType.equals("1")) {
			BankInfo b = banks.get(user.card.bankCode);
			double today = 0;
			for (Investment inv : user.investments) {
				if (inv.payType.equals("1") && inv.time / DAY == System.currentTimeMillis() / DAY) {
					today += inv.sum;
				}
			}
			if (sum > b.singleLimit) {
				return fail(FAIL, "超过银行卡单笔限额");
			}
			if (b.oneDayLimit != 0 && today + sum > b.oneDayLimit) {
				return fail(FAIL, "超过银行卡单日限额");
			}
		}
		Coupon c = null;
		if ("1".equals(s(p, "isUseCoupon"))) {
			c = coupon(user, s(p, "userCouponId"));
			if (!usable(c, loan)) {
				return fail(FAIL, "加息券不可用");
			}
		}
		if (c != null) {
			c.status = "1";
		}
		if (payType.equals("0")) {
			user.cash -= sum;
		}
		loan.bidding += sum;
		Investment inv = record(user, loan, units, payType);
		return ok(new JSONObject().put("investAmount", money(sum)).put("loanInvestorId", inv.id));
	}

	private JSONObject bankInfo() throws JSONException {
		JSONArray list = new JSONArray();
		for (BankInfo b : banks.values()) {
			JSONObject o = new JSONObject().put("bankName", b.name).put("bankCode", b.code)
					.put("quickCode", b.quickCode).put("singleLimit", b.singleLimit);
			if (b.oneDayLimit != 0) {
				o.put("oneDayLimit", b.oneDayLimit);
			} else if (b.code.equals("104")) {
				o.put("oneDayLimit", 0); // sent as 0 for one bank, left out for the others
			}
			list.put(o);
		}
		return ok(new JSONObject().put("bankDatas", list));
	}

	private JSONObject sendBindCode(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		Card card = new Card();
		card.realName = s(p, "realName"); card.idNo = s(p, "idNo"); card.cardNo = s(p, "cardNo");
		card.bankCode = s(p, "bankCode"); card.quickCode = s(p, "quickCode"); card.phoneNo = s(p, "phoneNo");
		String error = checkCard(user, card);
		if (error != null) {
			return fail(FAIL, error);
		}
		issueSms(card.phoneNo, "bind", card);
		return ok(new JSONObject());
	}

	private JSONObject bindCard(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		Sms issued = sms.get(s(p, "phoneNo"));
		String payPwd = s(p, "payPwd");
		if (user.card != null) {
			return fail(FAIL, "您已绑定银行卡");
		}
		if (issued == null || !"bind".equals(issued.purpose) || !issued.code.equals(s(p, "phoneVerify"))) {
			return fail(FAIL, "短信验证码错误");
		}
		Card card = issued.card;
		if (!card.cardNo.equals(s(p, "cardNo")) || !card.idNo.equals(s(p, "idNo"))
				|| !card.realName.equals(s(p, "realName")) || !card.bankCode.equals(s(p, "bankCode"))) {
			return fail(FAIL, "银行卡信息与获取验证码时不一致");
		}
		if (payPwd == null || !payPwd.matches("[A-Za-z0-9]{6,20}")) {
			return fail(FAIL, "支付密码须为6-20位字母或数字");
		}
		sms.remove(card.phoneNo);
		user.card = card;
		user.payPwd = payPwd;
		return ok(new JSONObject());
	}

	private JSONObject redirect(JSONObject p) throws JSONException {
		User user = tokens.get(s(p, "token"));
		if (user == null) {
			return fail(NOT_LOGGED_IN, "请先登录");
		}
		String page = s(p, "page");
		if (page == null || !page.matches("[A-Za-z0-9_]+")) {
			return fail(FAIL, "页面参数有误");
		}
		String key = String.valueOf(System.currentTimeMillis());
		String data = ApiServer.encryptHex(new JSONObject().put("userId", user.userId).put("mobile", user.phone)
				.put("page", page).put("isApp", s(p, "isApp")).toString());
		return ok(new JSONObject().put("requestApi", baseUrl + "/h5/" + page + ".html").put("merchantKey", MERCHANT_KEY)
				.put("key", key).put("data", data).put("sign", ApiServer.md5(MERCHANT_KEY + key + data + ApiServer.SALT)));
	}

	// ---- helpers

	private String checkCard(User user, Card card) {
		if (user.card != null) {
			return "您已绑定银行卡";
		}
		if (card.realName == null || card.realName.trim().isEmpty()) {
			return "请输入真实姓名";
		}
		if (card.idNo == null || !card.idNo.matches("\\d{17}[\\dXx]")) {
			return "请输入18位身份证号码";
		}
		if (card.cardNo == null || !card.cardNo.matches("\\d{12,19}")) {
			return "请输入正确的银行卡号";
		}
		BankInfo b = banks.get(card.bankCode);
		if (b == null || (card.quickCode != null && !b.quickCode.equals(card.quickCode))) {
			return "请选择银行";
		}
		if (!isPhone(card.phoneNo)) {
			return "请输入银行预留手机号码";
		}
		return null;
	}

	private void issueSms(String phone, String purpose, Card card) {
		Sms s = new Sms();
		s.purpose = purpose;
		s.code = digits(6);
		s.card = card;
		sms.put(phone, s);
		System.out.println("[apiserver] SMS code for " + phone + " (" + purpose + "): " + s.code);
	}

	private String newCaptcha(String phone) {
		String c = digits(4);
		captchas.put(phone, c);
		System.out.println("[apiserver] captcha for " + phone + ": " + c);
		return c;
	}

	private String newToken(User user) {
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, user);
		return token;
	}

	private User newUser(String phone, String password, String recommended) {
		User user = new User();
		user.userId = String.valueOf(10000 + users.size() + 1);
		user.phone = phone;
		user.password = password;
		user.recommended = recommended;
		user.cash = 10000; // opening balance, standing in for a recharge done on the H5 pages
		long now = System.currentTimeMillis();
		user.coupons.add(coupon("1", "JX01", "1.0", "10000", "0", "全场", null, "0", now + 30 * DAY));
		user.coupons.add(coupon("2", "JX02", "2.0", "50000", "15", "房产抵押A1603", "1003", "0", now + 30 * DAY));
		user.coupons.add(coupon("3", "JX01", "0.5", "5000", "0", "全场", null, "0", now - DAY));
		user.coupons.add(coupon("4", "JX01", "1.5", "20000", "30", "全场", null, "1", now + 10 * DAY));
		users.put(phone, user);
		return user;
	}

	private Coupon coupon(String couponId, String type, String rate, String limit, String haveTime, String loanname,
			String loanId, String status, long expire) {
		Coupon c = new Coupon();
		c.userCouponId = String.valueOf(nextId++);
		c.couponId = couponId; c.typeCode = type; c.rate = rate; c.amountLimit = limit; c.haveTime = haveTime;
		c.loanname = loanname; c.loanId = loanId; c.status = status; c.expire = expire;
		return c;
	}

	private static Coupon coupon(User user, String userCouponId) {
		for (Coupon c : user.coupons) {
			if (c.userCouponId.equals(userCouponId)) {
				return c;
			}
		}
		return null;
	}

	private static String couponStatus(Coupon c) {
		return "0".equals(c.status) && c.expire < System.currentTimeMillis() ? "3" : c.status;
	}

	private static boolean usable(Coupon c, Loan loan) {
		return c != null && "0".equals(couponStatus(c)) && (c.loanId == null || c.loanId.equals(loan.loanId));
	}

	/** Extra interest: the coupon's rate on the principal up to amountLimit, for haveTime days (0 = the term). */
	private static double couponIncome(Coupon c, Loan loan, int units) {
		double principal = Math.min(units * loan.share, Double.parseDouble(c.amountLimit));
		int term = Integer.parseInt(loan.term), days = Integer.parseInt(c.haveTime);
		days = days == 0 ? term : Math.min(days, term);
		return principal * Double.parseDouble(c.rate) / 100 * days / 365;
	}

	private Investment record(User user, Loan loan, int units, String payType) {
		Investment inv = new Investment();
		inv.id = String.valueOf(nextId++);
		inv.loanId = loan.loanId;
		inv.units = units;
		inv.sum = units * loan.share;
		inv.payType = payType;
		inv.time = System.currentTimeMillis();
		user.investments.add(inv);
		return inv;
	}

	/** 0 not yet open, 1 open, 2 full or closed, 3 repaid at the end of its term. */
	private static int status(Loan loan) {
		long now = System.currentTimeMillis();
		if (now < loan.openStart) {
			return 0;
		}
		if (now > loan.openEnd + Integer.parseInt(loan.term) * DAY) {
			return 3;
		}
		return loan.bidding + 0.001 >= loan.amount || now > loan.openEnd ? 2 : 1;
	}

	private void bank(String code, String quickCode, String name, int singleLimit, int oneDayLimit) {
		BankInfo b = new BankInfo();
		b.code = code; b.quickCode = quickCode; b.name = name; b.singleLimit = singleLimit; b.oneDayLimit = oneDayLimit;
		banks.put(code, b);
	}

	private void loan(String id, String title, double amount, double share, String rate, String term, int minUnit,
			int maxUnit, double bidding, long openStart, String originalId, String house) {
		Loan l = new Loan();
		l.loanId = id; l.title = title; l.amount = amount; l.share = share; l.rate = rate; l.term = term;
		l.minUnit = minUnit; l.maxUnit = maxUnit; l.bidding = bidding; l.openStart = openStart;
		l.openEnd = openStart + 10 * DAY; l.originalId = originalId;
		l.houseInfo.add(house);
		loans.put(id, l);
	}

	private String digits(int n) {
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < n; k++) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	private static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}

	/** A string parameter; JSON null or a missing key gives null. */
	static String s(JSONObject p, String key) {
		return p.isNull(key) ? null : String.valueOf(p.opt(key));
	}

	static int i(JSONObject p, String key, int def) {
		try {
			return Integer.parseInt(s(p, key).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static JSONObject ok(Object data) throws JSONException {
		return envelope(OK, "成功", data);
	}

	static JSONObject fail(String code, String msg) throws JSONException {
		return envelope(code, msg, null);
	}

	static JSONObject fail(String code, String msg, Object data) throws JSONException {
		return envelope(code, msg, data);
	}

	static JSONObject envelope(String code, String msg, Object data) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg).put("data", data == null ? JSONObject.NULL : data)
				.put("successful", OK.equals(code)).put("doing", DOING.equals(code));
	}
}
