/*
 * Shows the details of one investment loan, received as a serialized InvestDetailResponse, and
 * lets the user choose how many shares to buy. The loan status sets the screen's layout: an
 * animated progress bar, a percentage label and a rising funded-amount counter. A text watcher
 * previews the cost and expected earnings while the share count is typed. Tapping invest validates
 * the count and then chains two requests through onResponse: the user-message reply (task 0) leads
 * to login, lock-pattern check, card binding or a coupon request, and the coupon reply (task 1)
 * opens ToInvestActivity. checkedFenshu and userMessageResponse carry state from the earlier steps
 * into the final intent.
 */
package com.pelranor.woshoubank.invest;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.bindcard.BindCardInitActivity;
import com.pelranor.woshoubank.invest.risenum.RiseNumberTextView;
import com.pelranor.woshoubank.lockpattern.pattern.VerifyLockPatternActivity;
import com.pelranor.woshoubank.login.LoginActivity;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.CouponRequestHandler;
import com.pelranor.woshoubank.request.UserMessageRequestHandler;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.response.data.House;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.io.Serializable;
import java.util.List;

public class InvestDetailActivity extends Activity implements View.OnClickListener,
		ResponseHandler {

	private InvestDetailResponse investDetailResponse;
	private UserMessageRequestHandler userMessageRequestHandler;
	private UserMessageResponse userMessageResponse;
	private CouponRequestHandler couponRequestHandler;

	/**
	 * Written by the watcher on every edit, with empty text stored as "0", and overwritten with
	 * the trimmed text when invest is tapped.
	 */
	private String edFenshu;
	// The share count checked by the last invest tap; the purchase screen gets this one.
	private String checkedFenshu;

	/**
	 * Set only in initData; onClick reads element 0, and that click handler is registered only
	 * when the list is non-empty.
	 */
	private List<House> houseInfo;

	/**
	 * Display width in pixels; treated as the length of a full progress bar.
	 */
	private int width;

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.linea_invest)
	private LinearLayout linea_invest;
	@ViewInject(R.id.linea_invest_shouyi)
	private LinearLayout linea_invest_shouyi;
	@ViewInject(R.id.progress)
	private ImageView investProgress;
	@ViewInject(R.id.touzi)
	private TextView touzi;
	@ViewInject(R.id.jingqing)
	private TextView jingqing;
	@ViewInject(R.id.record)
	private TextView record;
	@ViewInject(R.id.ycsum)
	private RiseNumberTextView ycsum;
	@ViewInject(R.id.cksum)
	private TextView cksum;
	@ViewInject(R.id.year_invest_rate)
	private TextView year_invest_rate;
	@ViewInject(R.id.invest_detail_cytimes)
	private TextView invest_detail_cytimes;
	@ViewInject(R.id.invest_detail_cytime)
	private TextView invest_detail_cytime;
	@ViewInject(R.id.invest_detail_rctime)
	private TextView invest_detail_rctime;
	@ViewInject(R.id.invest_detail_qtmoney)
	private TextView invest_detail_qtmoney;
	@ViewInject(R.id.invest_detail_mfmoney)
	private TextView invest_detail_mfmoney;
	@ViewInject(R.id.fenshu)
	private EditText fenshu;
	@ViewInject(R.id.invest_money)
	private TextView invest_money;
	@ViewInject(R.id.invest_shouyi)
	private TextView invest_shouyi;
	@ViewInject(R.id.invest_opentime)
	private TextView invest_opentime;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.invest)
	private Button invest;
	@ViewInject(R.id.pro_detail)
	private RelativeLayout pro_detail;
	@ViewInject(R.id.lpinfo)
	private RelativeLayout lpinfo;
	@ViewInject(R.id.protocal)
	private RelativeLayout protocal;
	@ViewInject(R.id.yuanbiaoinfo)
	private RelativeLayout yuanbiaoinfo;

	@ViewInject(R.id.iv_yuan)
	private ImageView iv_yuan;

	/**
	 * Both come from intent extras; null or "0" means the loan has no original record of that
	 * kind.
	 */
	private String investOriginalId;
	private String recordOriginalId;

	/**
	 * views must be injected before startAnim and initData touch them. initData runs only when the
	 * intent carried a response. The ints passed to the two request handlers are the task IDs that
	 * onResponse switches on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_detail);
		ViewUtils.inject(this);
		startAnim();
		investDetailResponse = (InvestDetailResponse) getIntent()
				.getSerializableExtra("investDetailResponse");
		pro_detail.setOnClickListener(this);
		protocal.setOnClickListener(this);
		back.setOnClickListener(this);
		invest.setOnClickListener(this);
		String amountForEachShare = investDetailResponse
				.getAmountForEachShare();
		// Drops an all-zero fraction, so "100.00" becomes "100", while "1.50" keeps its fraction;
		// the same rule is repeated in initData.
		if (amountForEachShare.contains(".")) {
			String[] strings = amountForEachShare.split("\\.");
			if (strings[1].equals("0") || strings[1].equals("00")
					|| strings[1].equals("000")) {
				amountForEachShare = strings[0];
			} else {
				amountForEachShare = strings[0] + "." + strings[1];
			}
		}
		fenshu.setHint("输入投资份数," + amountForEachShare + "元1份");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		if (investDetailResponse != null) {
			initData();
		}
		couponRequestHandler = new CouponRequestHandler(this, this, 1);
		userMessageRequestHandler = new UserMessageRequestHandler(this, this, 0);
	}

	/**
	 * Scales the image from half to full size about its centre over one second; fillAfter keeps it
	 * at full size when the animation ends.
	 */
	private void startAnim() {
		Animation scaleAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 0.5f, 0.5f);
		scaleAnimation.setDuration(1000L);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setFillAfter(true);

		iv_yuan.startAnimation(scaleAnimation);

	}

	/**
	 * Registered in initData, so the live preview exists only when a loan response was supplied.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Empty input is stored as "0" so that afterTextChanged hides the preview panel
			// instead of parsing an empty string.
			if (s.length() == 0) {
				edFenshu = "0";
			} else {
				edFenshu = s.toString();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (edFenshu.equals("0") || edFenshu == null) {
				linea_invest_shouyi.setVisibility(View.GONE);
			} else {
				// The count is capped at the shares still unsold, rounded to the nearest whole
				// share; e.g. amount 100000, bidding 60000 and 100 per share give 400, so typing
				// 500 is rewritten to 400.
				double loanAmount = investDetailResponse.getAmount();
				double loanBiddingAmount = investDetailResponse
						.getBiddingAmount();
				double loanForEachShare = Double
						.valueOf(investDetailResponse.getAmountForEachShare());
				double enableFenshuD = (loanAmount - loanBiddingAmount)
						/ loanForEachShare;
				int enableFenshu = (int) Math.round(enableFenshuD);
				// The setText below fires this watcher again, but the new value equals the cap, so
				// the second pass does not rewrite. Moving the selection keeps the cursor at the
				// end of the replaced text.
				if (Integer.valueOf(edFenshu) > enableFenshu) {
					fenshu.setText(String.valueOf(enableFenshu));
					Selection.setSelection(fenshu.getText(), fenshu.getText()
							.length());
					edFenshu = String.valueOf(enableFenshu);
				}
				linea_invest_shouyi.setVisibility(View.VISIBLE);

				// 投资金额
				String money = String
						.valueOf(Double.valueOf(investDetailResponse
								.getAmountForEachShare())
								* Double.valueOf(edFenshu));
				// Cost is price per share times shares, e.g. 100 × 3 = 300.0. The integer part
				// before the point gets digit grouping from numberWithDelimiter, and the fraction
				// is appended unchanged.
				money = PelraNorUtils.DataFormat(Double.valueOf(money));
				String[] moneys = money.split("\\.");
				invest_money.setText(PelraNorUtils.numberWithDelimiter(Long
						.valueOf(moneys[0])) + "." + moneys[1]);

				// 投资收益
				double shouyi = (Double.valueOf(investDetailResponse
						.getAmountForEachShare())
						* Double.valueOf(edFenshu)
						* Double.valueOf(investDetailResponse
								.getAnnualInterestRate())
						* Double.valueOf(investDetailResponse.getTermCount()) / investDetailResponse
						.getAccrualBenchmark()) / 100.0;
				// 精确到2位小数
				String investShouyi = PelraNorUtils
						.DataFormat((int) (shouyi * 100 + 0.5) / 100.0);
				// Expected earnings = price × shares × annual rate × term / accrual benchmark /
				// 100; e.g. 100 × 10 × 8 × 90 / 360 / 100 = 20.0. Adding 0.5 before truncating to
				// hundredths rounds half up to two decimals, so 20.005 becomes 20.01.
				String[] investShouyis = investShouyi.split("\\.");
				invest_shouyi.setText(PelraNorUtils.numberWithDelimiter(Long
						.valueOf(investShouyis[0]))
						+ "." + investShouyis[1]);
			}

		}
	};

	/**
	 * Fills the labels from the response and configures the progress area for loan status 0, 1 or
	 * 2.
	 */
	@SuppressLint("NewApi")
	private void initData() {
		fenshu.addTextChangedListener(watcher);
		year_invest_rate.setText(PelraNorUtils.dealAnnal(investDetailResponse
				.getAnnualInterestRate()));
		invest_detail_cytimes.setText(investDetailResponse.getTermCount()
				+ "天");
		houseInfo = investDetailResponse.getHouseInfo();
		// The house-info row is shown and made clickable only when there is at least one House.
		if (!(houseInfo == null || houseInfo.size() == 0)) {
			lpinfo.setVisibility(View.VISIBLE);
			lpinfo.setOnClickListener(this);
		}

		Intent intent = getIntent();
		investOriginalId = intent.getStringExtra("investOriginalId");
		recordOriginalId = intent.getStringExtra("recordOriginalId");
		// Either original ID being present reveals the same row; the two checks differ only in
		// which extra they test.
		if (!(investOriginalId == null || investOriginalId.equals("0"))) {
			yuanbiaoinfo.setVisibility(View.VISIBLE);
			yuanbiaoinfo.setOnClickListener(this);
		}
		if (!(recordOriginalId == null || recordOriginalId.equals("0"))) {
			yuanbiaoinfo.setVisibility(View.VISIBLE);
			yuanbiaoinfo.setOnClickListener(this);
		}

		// The statuses are checked with separate ifs; a status other than 0, 1 or 2 leaves the
		// progress area in its layout defaults.
		int loanStatus = investDetailResponse.getLoanStatus();
		// 即将开始
		if (loanStatus == 0) {
			// Status 0: shows the opening time, hides the invest area, sets an empty bar and a
			// zero funded amount.
			invest_opentime.setText("投资开始时间");
			invest_detail_rctime.setText(investDetailResponse.getOpenTime());
			linea_invest.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = investProgress
					.getLayoutParams();
			layoutParams.width = 0;
			jingqing.setVisibility(View.VISIBLE);
			ycsum.setText("0.00");
		}
		// 投资中
		if (loanStatus == 1) {
			// Status 1: the bar's target length is the funded fraction of the display width, and
			// one of four branches is chosen by the rounded percentage.
			final double biddingAmount = investDetailResponse
					.getBiddingAmount();
			invest_detail_rctime.setText(investDetailResponse.getOpenEndTime());
			double progress = biddingAmount / investDetailResponse.getAmount();
			// Clamps nearly full loans to 99 percent; e.g. 99500 / 100000 = 0.995 would round to
			// 100 and be drawn as full although the loan is still open.
			if (progress < 1 && progress > 0.99) {
				progress = 0.99;
			}
			final int currProgress = (int) Math.round(progress * 100);

			// 0 percent shows the empty bar with jingqing, and exactly 100 draws the full width
			// with the record label.
			if (currProgress == 0) {
				ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				layoutParams.width = 0;
				jingqing.setVisibility(View.VISIBLE);
			} else if (currProgress == 100) {
				ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				layoutParams.width = width;
				record.setVisibility(View.VISIBLE);
			} else if (currProgress < 5) {

				// Below 5 percent the bar is too short to hold the label, so onFinish places the
				// label just past the bar's end with its own background.
				final ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				final int totalWidth = (int) (width * progress);
				// Ticks every 100 ms for 3 s, growing by 10 px each, so at most about 300 px of
				// growth; onFinish always snaps to totalWidth. E.g. width 1080 and 3 percent give
				// totalWidth 32, reached after four ticks at 40 and then snapped back to 32.
				CountDownTimer countDownTimer = new CountDownTimer(3000, 100) {

					@Override
					public void onTick(long millisUntilFinished) {

						if (layoutParams.width < totalWidth) {
							layoutParams.width += 10;
						}
					}

					@Override
					public void onFinish() {
						layoutParams.width = totalWidth;

						RelativeLayout.LayoutParams touziParams = (RelativeLayout.LayoutParams) touzi
								.getLayoutParams();
						int w = View.MeasureSpec
								.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec
								.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED);
						touzi.measure(w, h);
						// The label is measured with UNSPECIFIED specs so its measured size is
						// known before it is positioned.
						touziParams.setMargins(layoutParams.width + 2, 0, 0, 0);
						touzi.setVisibility(View.VISIBLE);
						touzi.setBackgroundResource(R.drawable.wu_jindu);
						touzi.setText(currProgress + "%");
					}
				};
				countDownTimer.start();
			} else if (currProgress > 97) {
				// Above 97 percent the label would run off the right edge, so the percentage goes
				// into record instead of touzi.
				final ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				final int totalWidth = (int) (width * progress);
				CountDownTimer countDownTimer = new CountDownTimer(3000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {

						// Grows 70 px every 200 ms toward the full display width; onFinish then
						// sets the true funded length.
						if (layoutParams.width < width) {
							layoutParams.width += 70;
						}
					}

					@Override
					public void onFinish() {
						layoutParams.width = totalWidth;

						RelativeLayout.LayoutParams touziParams = (RelativeLayout.LayoutParams) touzi
								.getLayoutParams();
						int w = View.MeasureSpec
								.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec
								.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED);
						touzi.measure(w, h);
						touziParams.setMargins(layoutParams.width - 2, 0, 0, 0);
						record.setText(currProgress + "%");
						record.setVisibility(View.VISIBLE);
					}
				};
				countDownTimer.start();
			} else {
				// Between 5 and 97 percent the label is centred on the bar's end: left margin =
				// bar width − half the label's measured width.
				final ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				final int totalWidth = (int) (width * progress);
				CountDownTimer countDownTimer = new CountDownTimer(3000, 100) {

					@Override
					public void onTick(long millisUntilFinished) {

						if (layoutParams.width < totalWidth) {
							layoutParams.width += 10;
						}
					}

					@Override
					public void onFinish() {
						layoutParams.width = totalWidth;

						RelativeLayout.LayoutParams touziParams = (RelativeLayout.LayoutParams) touzi
								.getLayoutParams();
						int w = View.MeasureSpec
								.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec
								.makeMeasureSpec(0,
										View.MeasureSpec.UNSPECIFIED);
						touzi.measure(w, h);
						int textviewWidth = touzi.getMeasuredWidth();
						touziParams.setMargins(layoutParams.width
								- textviewWidth / 2, 0, 0, 0);
						touzi.setVisibility(View.VISIBLE);
						touzi.setText(currProgress + "%");
					}
				};
				countDownTimer.start();
			}

			// 逐步增加的金额
			ycsum.withNumber((float) biddingAmount);
			// The counter rises from its start value to the funded amount over two seconds; on
			// completion the float text is replaced by the grouped, two-part formatted value of
			// the exact double.
			ycsum.setDuration(2000);
			ycsum.start();
			ycsum.setOnEnd(new RiseNumberTextView.EndListener() {
				@Override
				public void onEndFinish() {
					String numFormat = String.valueOf(biddingAmount);
					String[] numFormats = PelraNorUtils.DataFormat(
							Double.valueOf(numFormat)).split("\\.");
					ycsum.setText(PelraNorUtils.numberWithDelimiter(Long
							.valueOf(numFormats[0])) + "." + numFormats[1]);
				}
			});
		}
		// 已满标
		if (loanStatus == 2) {
			// Status 2, fully funded: hides the invest area and grows the bar to full width, then
			// shows record.
			invest_detail_rctime.setText(investDetailResponse.getOpenEndTime());
			linea_invest.setVisibility(View.GONE);
			final ViewGroup.LayoutParams layoutParams = investProgress
					.getLayoutParams();
			CountDownTimer countDownTimer = new CountDownTimer(3000, 200) {

				@Override
				public void onTick(long millisUntilFinished) {

					if (layoutParams.width < width) {
						layoutParams.width += 70;
					}
				}

				@Override
				public void onFinish() {
					layoutParams.width = width;
					record.setVisibility(View.VISIBLE);
				}
			};
			// amountShow is parsed as its text without the final character and with commas
			// removed; e.g. "1,200.00" plus one trailing character gives 1200.0. The end listener
			// restores that text as shown, commas kept.
			final String amountShow = investDetailResponse.getAmountShow();
			final int length = amountShow.length();
			final float amount = Float.valueOf(amountShow.substring(0,
					length - 1).replace(",", ""));
			countDownTimer.start();

			// 逐步增加的金额
			ycsum.withNumber(amount);
			ycsum.setDuration(2000);
			ycsum.start();
			ycsum.setOnEnd(new RiseNumberTextView.EndListener() {
				@Override
				public void onEndFinish() {
					ycsum.setText(amountShow.substring(0, length - 1));
				}
			});
		}

		// The remaining labels are filled for every status.
		title.setText(investDetailResponse.getTitle());
		title.setTextSize(16);

		// The total amount label shows amountShow without its last character.
		String amountShow = investDetailResponse.getAmountShow();
		int length = amountShow.length();
		cksum.setText(amountShow.substring(0, length - 1));
		invest_detail_cytime.setText("(" + investDetailResponse
				.getBorrowBearingStartDate()
				+ "至"
				+ investDetailResponse.getBorrowBearingEndDate() + ")");
		// Minimum purchase amount gets the same zero-fraction trimming as the per-share price.
		String purchaseAmount = investDetailResponse.getPurchaseAmount();
		if (purchaseAmount.contains(".")) {
			String[] strings = purchaseAmount.split("\\.");
			if (strings[1].equals("0") || strings[1].equals("00")
					|| strings[1].equals("000")) {
				purchaseAmount = strings[0];
			} else {
				purchaseAmount = strings[0] + "." + strings[1];
			}
		}
		invest_detail_qtmoney.setText(purchaseAmount + "元");
		String amountForEachShare = investDetailResponse.getAmountForEachShare();
		if (amountForEachShare.contains(".")) {
			String[] strings = amountForEachShare.split("\\.");
			if (strings[1].equals("0") || strings[1].equals("00")
					|| strings[1].equals("000")) {
				amountForEachShare = strings[0];
			} else {
				amountForEachShare = strings[0] + "." + strings[1];
			}
		}
		invest_detail_mfmoney.setText(amountForEachShare + "元");
	}

	/**
	 * Routes taps on the registered views. Invest only validates and starts the user-message
	 * request; navigation happens later in onResponse.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.protocal:
			Intent protocolIntent = new Intent(this, InvestProtocalActivity.class);
			protocolIntent.putExtra("id", investDetailResponse.getLoanId());
			startActivity(protocolIntent);
			break;

		case R.id.back:
			this.finish();
			break;
		case R.id.pro_detail:
			Intent projectIntent = new Intent(this, ProjectDetailActivity.class);
			// The project screen gets the first present ID, in this order: investOriginalId,
			// recordOriginalId, loan ID.
			if (!(investOriginalId == null || investOriginalId.equals("0"))) {
				projectIntent.putExtra("id", investOriginalId);
			} else if (!(recordOriginalId == null || recordOriginalId
					.equals("0"))) {
				projectIntent.putExtra("id", recordOriginalId);
			} else {
				projectIntent.putExtra("id", investDetailResponse.getLoanId());
			}
			startActivity(projectIntent);

			break;
		case R.id.invest:
			// 投资份数不能为空
			edFenshu = fenshu.getText().toString().trim();
			// The count is read from the field again rather than trusting the watcher's value, and
			// it is trimmed.
			if (TextUtils.isEmpty(edFenshu)) {
				PelraNorUtils.showToast(this, "请输入投资份数");
				break;
			}
			if (edFenshu.equals("0")) {
				PelraNorUtils.showToast(this, "投资份数只能输入数字");
				break;
			}
			// Whole shares left to buy: the investable amount divided by the share price,
			// truncated; e.g. 250 / 100 gives 2.
			int leftFenshu = (int) (investDetailResponse.getInvestableAmount() / Double
					.valueOf(investDetailResponse.getAmountForEachShare()));

			// A count below the minimum is refused only while more shares than the minimum remain.
			if (Integer.valueOf(edFenshu) < investDetailResponse
					.getMinInvestUnit()
					&& leftFenshu > investDetailResponse.getMinInvestUnit()) {
				PelraNorUtils.showToast(this, "投资份数不能小于起投份数");
				break;
			}
			// When fewer shares than the minimum remain, only the exact remainder is accepted;
			// e.g. minimum 5 and 3 left means the input must be 3.
			if (leftFenshu < investDetailResponse.getMinInvestUnit()) {
				if (Integer.valueOf(edFenshu) != leftFenshu) {
					PelraNorUtils.showToast(this, "剩余份数:" + leftFenshu + "份");
					break;
				}
			}
			// A maximum of 0 means no upper limit is applied.
			if (investDetailResponse.getMaxInvestUnit() != 0 ) {
				if (Integer.valueOf(edFenshu) > investDetailResponse
						.getMaxInvestUnit()) {
					PelraNorUtils.showToast(this, "投资份数不能大于限投份数");
					break;
				}
			}
			// The validated count is saved before the request, because onResponse task 1 puts it
			// into the purchase intent.
			checkedFenshu = edFenshu;
			userMessageRequestHandler.getUserMessage();

			break;
		case R.id.lpinfo:
			Intent intent = new Intent(this, LpInfoActivity.class);
			intent.putExtra("description", houseInfo.get(0).getDescription());
			startActivity(intent);
			break;
		case R.id.yuanbiaoinfo:
			Intent originalIntent = new Intent(this, OriginalActivity.class);
			originalIntent.putExtra("investOriginalId", investOriginalId);
			originalIntent.putExtra("recordOriginalId", recordOriginalId);
			startActivity(originalIntent);
			break;
		}
	}

	/**
	 * Task IDs match the ints given to the handlers in onCreate: 0 for user messages, 1 for
	 * coupons.
	 */
	@Override
	public void onResponse(int taskID, ResponseData responseData) {
		switch (taskID) {
		case 0:
			userMessageResponse = (UserMessageResponse) responseData.getData();
			// Code "W00020" leads to re-authentication: the lock-pattern check if the cached
			// "isSet" flag is true, otherwise login. The invest flow stops there.
			if (responseData.getCode().equals("W00020")) {
				boolean isSet = SystemCache.getInstance().getBoolean("isSet",
						false);
				if (isSet) {
					Intent intent = new Intent(this,
							VerifyLockPatternActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
			} else {
				// Status "1" sends the user to bind a bank card; any other status moves on to the
				// coupon request, whose reply arrives as task 1.
				if (userMessageResponse.getStatus().equals("1")) {
					//跳转到绑定银行卡
					Intent intent = new Intent(InvestDetailActivity.this,
							BindCardInitActivity.class);
					startActivity(intent);
				} else {
					couponRequestHandler.getCoupon("1","20");
				}
			}
			break;
		case 1:
			// A null coupon list ends the flow without opening the purchase screen.
			// userMessageResponse, stored in task 0, travels with the loan details and the
			// coupons.
			List<Coupon> couponList = (List<Coupon>) responseData.getData();
			if (couponList != null) {
				Intent intent = new Intent(InvestDetailActivity.this,
						ToInvestActivity.class);
				// checkedFenshu is the trimmed value validated in onClick.
				intent.putExtra("fenshu", checkedFenshu);
				Bundle bundle = new Bundle();
				bundle.putSerializable("investDetailResponse",
						investDetailResponse);
				bundle.putSerializable("userMessageResponse",
						userMessageResponse);
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable) couponList);
				intent.putExtra("investOriginalId", investOriginalId);
				startActivity(intent);
			}
			break;
		}

	}

}
