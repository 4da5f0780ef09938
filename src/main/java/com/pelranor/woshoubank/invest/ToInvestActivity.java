/*
 * Confirms an investment in a loan: it shows the share count, amount, expected income, card limits
 * and balance, then lets the user edit the share count, pick a payment source, choose a rate-boost
 * coupon and submit with a pay password. onCreate calls initData on first arrival or fromCharge on
 * return from the top-up screen, where amounts arrive as display text instead of being recomputed.
 * A TextWatcher recomputes amount, income and payment source after each edit. A chosen coupon
 * flows from onActivityResult through a Handler into a coupon-income request. Both network
 * requests report to onResponse, keyed by task ID 0 (invest) or 1 (coupon income).
 */
package com.pelranor.woshoubank.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.CouponIncomeRequestHandler;
import com.pelranor.woshoubank.request.ToInvestRequestHandler;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.response.data.CouponIncomeResponse;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.tochargewv.ToChargeActivity;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for its views and as the ResponseHandler for both request handlers
 * built in onCreate.
 */
public class ToInvestActivity extends Activity implements View.OnClickListener,ResponseHandler {
	
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.btnback)
	private Button btnback;
	@ViewInject(R.id.title)
	private TextView txtTitle;
	@ViewInject(R.id.loan)
	private TextView loanTitle;
	@ViewInject(R.id.card_info)
	private TextView card_info;
	@ViewInject(R.id.cash)
	private TextView cash;
	@ViewInject(R.id.invest_fenshu)
	private EditText invest_fenshu;
	@ViewInject(R.id.invest_sum)
	private TextView invest_sum;
	@ViewInject(R.id.invest_shouyi1)
	private TextView invest_shouyi1;
	@ViewInject(R.id.invest_shouyi2)
	private TextView invest_shouyi2;
	@ViewInject(R.id.ed_input_pay_pwd)
	private EditText ed_input_pay_pwd;
	@ViewInject(R.id.check_card)
	private CheckBox check_card;
	@ViewInject(R.id.check_yue)
	private CheckBox check_yue;
	@ViewInject(R.id.btnok)
	private Button btnok;
	@ViewInject(R.id.relative_jxj)
	private RelativeLayout relative_jxj;
	@ViewInject(R.id.select_jxj)
	private TextView select_jxj;
	@ViewInject(R.id.linea_jxj)
	private LinearLayout linea_jxj;
	@ViewInject(R.id.tocharge)
	private TextView tocharge;
	
	/**
	 * Submits the investment; its result arrives in onResponse as task 0.
	 */
	private ToInvestRequestHandler toInvestRequestHandler;
	private InvestDetailResponse investDetailResponse;
	/**
	 * Share count as text, kept in step with the input by the watcher ("0" when empty); validation
	 * and the invest request read it.
	 */
	private String fenshu;
	private UserMessageResponse userMessageResponse;
	private List<Coupon> couponList = new ArrayList<>();
	private String investOriginalId;
	/**
	 * Null until a coupon is picked; submit sends "0" in that case.
	 */
	private String couponId;
	/**
	 * 1 pays by bank card, 0 by balance; set by the default rule, the checkboxes and the watcher.
	 */
	private int payType;
	/**
	 * Fetches income with a coupon; its result arrives as task 1.
	 */
	private CouponIncomeRequestHandler couponIncomeRequestHandler;
	/**
	 * Matched in onActivityResult to recognise the coupon picker's result.
	 */
	private final int REQUEST_JXQ_CODE = 100;
	private int isUseCoupon;//是否使用加息券 0不使用，1使用
	public static final int RECHARGERCODE = 44;
	/**
	 * True when the launching Intent carries "isToCharge", meaning the user is back from the
	 * top-up flow.
	 */
	private boolean isToCharge = false;
	/**
	 * Rebuilds the screen from extras carried through the top-up flow; sum and income come back as
	 * formatted text, so they are parsed rather than recalculated from the loan details.
	 */
	private void fromCharge(){
		Intent intent=getIntent();
		fenshu=intent.getStringExtra("investFenshu");
		investDetailResponse = (InvestDetailResponse) intent.getSerializableExtra("investDetailResponse");
		userMessageResponse = (UserMessageResponse) intent.getSerializableExtra("userMessageResponse");
		loanTitle.setText(intent.getStringExtra("title"));
		couponList = (List<Coupon>) intent.getSerializableExtra("list");;
		investOriginalId =intent.getStringExtra("investOriginalId") ;
		// The coupon row appears only when coupons exist and investOriginalId is null or "0", the
		// same rule initData applies.
		if (couponList.size() > 0) {
			if (investOriginalId != null && !investOriginalId.equals("0")) {
				
			}else{
				relative_jxj.setVisibility(View.VISIBLE);
			}
		}
		invest_fenshu.setText(fenshu);
		invest_fenshu.addTextChangedListener(watcher);
		loanTitle.setText(getIntent().getStringExtra("title"));
		String investSum = getIntent().getStringExtra("investSum");
		// Grouping commas must go before parsing, e.g. "12,000.00" becomes "12000.00".
		if (investSum.contains(",")) {
			investSum = investSum.replace(",", "");
		}
		double moneyD = Double.valueOf(investSum);
		String money = PelraNorUtils.DataFormat(moneyD);				
		// The integer part gets grouping via numberWithDelimiter and the fraction is appended
		// unchanged; indexing [1] needs a dot in the formatted text.
		String[] moneys = money.split("\\.");
		invest_sum.setText(PelraNorUtils.numberWithDelimiter(Long.valueOf(moneys[0]))+"."+moneys[1]);
		// The income is passed as displayed too, so its grouping commas are dropped as well.
		String shouyi = getIntent().getStringExtra("investShouyi").replace(",", "");
		String shouyiFormat = PelraNorUtils.DataFormat(Double.valueOf(shouyi));		
		String shouyiFormats[] = shouyiFormat.split("\\.");
		invest_shouyi1.setText(PelraNorUtils.numberWithDelimiter(Long.valueOf(shouyiFormats[0]))+"."+shouyiFormats[1]);			
		String singleLimit = userMessageResponse.getSingleLimit();
		String oneDayLimit = userMessageResponse.getOneDayLimit();
		boolean isNoLimit = false;
		// A missing daily limit can arrive as null, the text "null" or empty; each shows the
		// no-daily-limit wording.
		if (oneDayLimit == null || oneDayLimit.equals("null") || oneDayLimit.equals("")) {
			isNoLimit = true;
		}
		if (isNoLimit) {
			card_info.setText("(尾号" + userMessageResponse.getCardNo() + ")"
					+ "限额:单次" +PelraNorUtils.formatDoubleToWanyuan(Double.valueOf(singleLimit))+ "," + "单日无限额");
			cash.setText("¥" + userMessageResponse.getCash());
		} else {
			card_info.setText("(尾号" + userMessageResponse.getCardNo() + ")"
					+ "限额:单次" +PelraNorUtils.formatDoubleToWanyuan(Double.valueOf(singleLimit))+ "," + "单日" + PelraNorUtils.formatDoubleToWanyuan(Double.valueOf(oneDayLimit)));
			cash.setText("¥" + userMessageResponse.getCash());
		}
		// Default payment source: an amount above cashnum selects the card (payType 1), otherwise
		// the balance (payType 0); e.g. 500 against 300 picks the card.
		String trim = invest_sum.getText().toString().trim();
		if (trim.contains(",")) {
			trim = trim.replace(",","");
		}
		double sum = Double.valueOf(trim);
		if (sum > Double.valueOf(userMessageResponse.getCashnum())) {
			check_card.setChecked(true);
			payType = 1;
		}else{
			check_yue.setChecked(true);
			payType = 0;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toinvest);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		invest_fenshu.setOnClickListener(this);
		btnback.setOnClickListener(this);
		btnok.setOnClickListener(this);
		select_jxj.setOnClickListener(this);
		check_card.setOnClickListener(this);
		check_yue.setOnClickListener(this);
		
		// Both handlers call back into this activity; the IDs 0 and 1 select the branch in
		// onResponse.
		toInvestRequestHandler = new ToInvestRequestHandler(ToInvestActivity.this, this, 0);
		couponIncomeRequestHandler = new CouponIncomeRequestHandler(ToInvestActivity.this, this, 1);
		
		isToCharge = getIntent().getBooleanExtra("isToCharge", false);
		
		txtTitle.setText(R.string.app_name);
		
		if(isToCharge){
			fromCharge();
		}else {
			initData();
		}
	}
	/**
	 * First-arrival setup: amount and income are computed from the loan details and the passed
	 * share count.
	 */
	private void initData(){
		Intent intent = getIntent();
		investDetailResponse = (InvestDetailResponse) intent.getSerializableExtra("investDetailResponse");
		fenshu = intent.getStringExtra("fenshu");
		userMessageResponse = (UserMessageResponse) intent.getSerializableExtra("userMessageResponse");
		couponList = (List<Coupon>) intent.getSerializableExtra("list");
		investOriginalId = intent.getStringExtra("investOriginalId");
		if (investOriginalId == null || investOriginalId.equals("0")) {
			if (couponList.size() > 0) {
				relative_jxj.setVisibility(View.VISIBLE);
			}
		}
		invest_fenshu.setText(fenshu);
		invest_fenshu.addTextChangedListener(watcher);
		loanTitle.setText(investDetailResponse.getTitle());
		// Amount = shares × per-share amount, e.g. 5 × 100 = 500.0.
		double investSum = Double.valueOf(fenshu)* Double.valueOf(investDetailResponse.getAmountForEachShare());
		String money = String.valueOf(investSum);
		if (money.contains(",")) {
			money = money.replace(",", "");
		}
		double moneyD = Double.valueOf(money);
		String moneyFormat = PelraNorUtils.DataFormat(moneyD);		
		String[] moneys = moneyFormat.split("\\.");
		invest_sum.setText(PelraNorUtils.numberWithDelimiter(Long.valueOf(moneys[0]))+"."+moneys[1]);
		// Income = amount × annual rate × termCount / accrualBenchmark / 100; e.g. 500 × 12 × 30 /
		// 360 / 100 = 5.0.
		double shouyi = Double.valueOf(investDetailResponse.getAmountForEachShare())* Double.valueOf(fenshu) * 
				Double.valueOf(investDetailResponse.getAnnualInterestRate()) *Double.valueOf(investDetailResponse.getTermCount())/
				investDetailResponse.getAccrualBenchmark()  / 100;
		// Rounds half up to cents for non-negative values: 5.126 gives 512.6 + 0.5 = 513.1,
		// truncated to 513, so 5.13.
		shouyi = (int)(shouyi*100+0.5)/100.0;
		String shouyiFormat = PelraNorUtils.DataFormat(shouyi);		
		String shouyiFormats[] = shouyiFormat.split("\\.");
		invest_shouyi1.setText(PelraNorUtils.numberWithDelimiter(Long.valueOf(shouyiFormats[0]))+"."+shouyiFormats[1]);			
		String singleLimit = userMessageResponse.getSingleLimit();
		String oneDayLimit = userMessageResponse.getOneDayLimit();
		boolean isNoLimit = false;
		if (oneDayLimit == null || oneDayLimit.equals("null") || oneDayLimit.equals("")) {
			isNoLimit = true;
		}
		if (isNoLimit) {
			card_info.setText("(尾号" + userMessageResponse.getCardNo() + ")" + "限额:单次"
					+ PelraNorUtils.formatDoubleToWanyuan(Double.valueOf(singleLimit)) + "," + "单日无限额");
			cash.setText("¥" + userMessageResponse.getCash());
		} else {
			card_info.setText("(尾号" + userMessageResponse.getCardNo() + ")" + "限额:单次"
					+ PelraNorUtils.formatDoubleToWanyuan(Double.valueOf(singleLimit)) + "," + "单日" + PelraNorUtils.formatDoubleToWanyuan(Double.valueOf(oneDayLimit)));
			cash.setText("¥" + userMessageResponse.getCash());
		}
		// Same default payment rule as fromCharge, compared on the numeric sum.
		if (investSum > Double.valueOf(userMessageResponse.getCashnum())) {
			check_card.setChecked(true);
			payType = 1;
		}else{
			check_yue.setChecked(true);
			payType = 0;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		case R.id.btnback:
			finish();
			break;
		case R.id.invest_fenshu:
			invest_fenshu.setCursorVisible(true);
			break;
		// The coupon list goes to CouponActivity; the chosen coupon returns through
		// onActivityResult under REQUEST_JXQ_CODE.
		case R.id.select_jxj:
			Intent intent = new Intent(ToInvestActivity.this, CouponActivity.class);
			intent.putExtra("list", (Serializable) couponList);
			startActivityForResult(intent, REQUEST_JXQ_CODE);
			break;
		case R.id.check_card:
			check_card.setChecked(true);
			check_yue.setChecked(false);
			tocharge.setVisibility(View.GONE);
			payType = 1;
			break;
		// Picking balance shows the top-up link only when the amount exceeds cashnum; picking the
		// card hides it.
		case R.id.check_yue:
			check_card.setChecked(false);
			check_yue.setChecked(true);
			payType = 0;
			String checkMonye = invest_sum.getText().toString().trim();
			if (checkMonye.contains(",")) {
				checkMonye = checkMonye.replace(",","");
			}
			double checkInvestSum = Double.valueOf(checkMonye);
			if (checkInvestSum > Double.valueOf(userMessageResponse.getCashnum())) {
				tocharge.setVisibility(View.VISIBLE);
				// The link's click listener is attached only here, so it responds only after this
				// branch has run.
				tocharge.setOnClickListener(this);
			}
			break;
		case R.id.tocharge:
			Intent tochargeintent = new Intent(this,ToChargeActivity.class);
			tochargeintent.putExtra("fromToInvestact", true);
			// Sends the displayed texts, commas included; fromCharge strips them when this screen
			// is reopened.
			tochargeintent.putExtra("investSum",invest_sum.getText().toString().trim());
			tochargeintent.putExtra("investShouyi", invest_shouyi1.getText().toString().trim());
			tochargeintent.putExtra("investFenshu", invest_fenshu.getText().toString().trim());
			tochargeintent.putExtra("title", loanTitle.getText().toString().trim());
			tochargeintent.putExtra("list", (Serializable)couponList);
			tochargeintent.putExtra("investOriginalId", investOriginalId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("investDetailResponse", investDetailResponse);
			tochargeintent.putExtras(bundle);
			startActivity(tochargeintent);
			break;
		case R.id.btnok:
			// Checks run in order and the first failure shows a toast and stops; only when all
			// pass is the request sent.
			String pay_pwd = ed_input_pay_pwd.getText().toString().trim();
			// Remaining whole shares, truncated: investable 650 at 100 per share gives 6.
			int  remainFenshu =  (int)(investDetailResponse.getInvestableAmount() / Double.valueOf(investDetailResponse.getAmountForEachShare()));
			// Entering less than the minimum is refused only while more than the minimum remains;
			// with fewer left (minimum 10, 6 remaining) the count must equal the remainder
			// exactly.
			if (Integer.valueOf(fenshu) < investDetailResponse.getMinInvestUnit() && remainFenshu > investDetailResponse.getMinInvestUnit()) {
				PelraNorUtils.showToast(this, "投资份数不能小于起投份数");
			} else if (remainFenshu < investDetailResponse.getMinInvestUnit() &&  Integer.valueOf(fenshu) != remainFenshu) {
				PelraNorUtils.showToast(this, "剩余份数:"+remainFenshu+"份");
			} else if(investDetailResponse.getMaxInvestUnit() !=0 && Integer.valueOf(fenshu) > investDetailResponse.getMaxInvestUnit()){
				PelraNorUtils.showToast(this, "投资份数不能大于限投份数");
			}else if(TextUtils.isEmpty(pay_pwd)){
				PelraNorUtils.showToast(this, "请输入支付密码");
			}else if(pay_pwd.length() < 6){
				PelraNorUtils.showToast(this, "支付密码位数太短");
			}else{
				
			if (couponId == null) {
				couponId = "0";
			}
				toInvestRequestHandler.toInvest(investDetailResponse.getLoanId(), fenshu, pay_pwd, "0", isUseCoupon,payType,couponId);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so it handles messages there: it labels the coupon,
	 * stores its id and requests the coupon income for the current share count.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Coupon coupon = (Coupon) msg.obj;
			select_jxj.setText("加息" + PelraNorUtils.DataFormat(Double.valueOf(coupon.getAmount())) + "%  >");
			couponId = coupon.getUserCouponId();
			String investFenshu = invest_fenshu.getText().toString().trim();
			couponIncomeRequestHandler.getCouponIncome(investDetailResponse.getLoanId(),investFenshu, couponId);		
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_JXQ_CODE:
			// With no result data the current coupon choice stays as it was.
			if (data != null) {
				Coupon coupon = (Coupon) data.getSerializableExtra("coupon");
				Message message = Message.obtain();
				message.obj = coupon;
				handler.sendMessage(message);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponse(int taskID, ResponseData responseData) {
		switch (taskID) {
		case 0:
			if (responseData.isSuccessful()) {
				Intent intent = new Intent(ToInvestActivity.this, InvestSuccessActivity.class);
				startActivity(intent);
			} else {
				PelraNorUtils.showToast(this, responseData.getMsg());
			}
			break;
		case 1:
			CouponIncomeResponse couponIncomeResponse = (CouponIncomeResponse) responseData.getData();
			String totalIncome =  couponIncomeResponse.getTotalIncome();
				// An empty total hides the extra-income row and sets isUseCoupon to 0; otherwise
				// the row shows the total and isUseCoupon becomes 1, which the invest request
				// sends.
				if (totalIncome.equals("")) {
					linea_jxj.setVisibility(View.GONE);
					isUseCoupon = 0;
				} else {
					isUseCoupon = 1;
					linea_jxj.setVisibility(View.VISIBLE);
					invest_shouyi2.setText(totalIncome);
				}
			break;
		default:
			break;
		}
	}
	/**
	 * onTextChanged records the raw text into fenshu; afterTextChanged does all recalculation from
	 * it.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {		
			if (s.length() == 0) {
				fenshu = "0";
			}else{
			fenshu = s.toString();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// A non-zero count recalculates everything; an empty or zero count falls to the reset
			// branch.
			if (!fenshu.equals("0") && fenshu != null) {
				double sum = investDetailResponse.getAmount();
				double biddingAmount = investDetailResponse.getBiddingAmount();
				double each = Double.valueOf(investDetailResponse.getAmountForEachShare());
				// Shares still open = (amount − biddingAmount) / per-share amount, truncated to
				// whole shares. For example, (10000 − 9350) / 100 = 6.5, which becomes 6. Input
				// above this is clamped down.
				double enableFenshu = (sum - biddingAmount) / each;
				int enableFenshuInt = (int) enableFenshu; 
				// setText here re-enters this watcher with the clamped value, which no longer
				// exceeds the limit, so the recursion stops after one pass; the selection call
				// keeps the cursor at the end.
				if (Integer.valueOf(fenshu) > enableFenshuInt) {
					invest_fenshu.setText(String.valueOf(enableFenshuInt));
					Selection.setSelection(invest_fenshu.getText(),invest_fenshu.getText().length());
					fenshu = String.valueOf(enableFenshuInt);				
				}
				// Same amount and income formulas and cent rounding as initData, applied to the
				// edited count.
				String money = PelraNorUtils.DataFormat(Double.valueOf(investDetailResponse.getAmountForEachShare())
						* Double.valueOf(fenshu));				
				String[] moneys = money.split("\\.");
				invest_sum.setText(PelraNorUtils.numberWithDelimiter(Long.valueOf(moneys[0]))+"."+moneys[1]);
				double shouyi = Double.valueOf(investDetailResponse.getAmountForEachShare())* Double.valueOf(fenshu) * 
						Double.valueOf(investDetailResponse.getAnnualInterestRate()) *Double.valueOf(investDetailResponse.getTermCount())/
						investDetailResponse.getAccrualBenchmark()  / 100;
				shouyi = (int)(shouyi*100+0.5) / 100.0;
				String shouyiFormat = PelraNorUtils.DataFormat(shouyi);		
				String shouyiFormats[] = shouyiFormat.split("\\.");
				invest_shouyi1.setText(PelraNorUtils.numberWithDelimiter(Long.valueOf(shouyiFormats[0]))+"."+shouyiFormats[1]);
				String trim = invest_sum.getText().toString().trim();
				if (trim.contains(",")) {
					trim = trim.replace(",","");
				}
				double investSum = Double.valueOf(trim);
				String cashnum = userMessageResponse.getCashnum();
				// Reapplies the default payment rule on every edit, overriding a manual choice;
				// the balance path also hides the top-up link.
				if (investSum > Double.valueOf(cashnum)) {
					check_card.setChecked(true);
					check_yue.setChecked(false);
					payType = 1;
				}else{
					check_yue.setChecked(true);
					check_card.setChecked(false);
					payType = 0;
					tocharge.setVisibility(View.GONE);
				}
				String investFenshu = invest_fenshu.getText().toString().trim();
				// Coupon income is refreshed for the new count only once a coupon has been chosen.
				if (couponId != null) {
					couponIncomeRequestHandler.getCouponIncome(investDetailResponse.getLoanId(),investFenshu, couponId);
				}

			}else {
				// Zeroes both displays and hides the coupon-income row; payType and isUseCoupon
				// keep their last values.
				invest_sum.setText("0.00");
				invest_shouyi1.setText("0.00");
				linea_jxj.setVisibility(View.GONE);
			}
		}
	};
	
}
