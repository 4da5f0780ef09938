/*
 * Shows one loan's investment details, fetched by the loanId extra, and takes the user from
 * entering a share count to the purchase screen. onCreate sends the detail request. Its reply
 * (task 0) fills the labels, animates the funding bar and counter according to loan status, and
 * only then attaches the share-count watcher, which caps the count and previews cost and yield.
 * Tapping invest checks the count against the detail's limits, then chains a user-info request
 * (task 1) and a coupon request (task 2) through onResponse. Each reply decides whether to go to
 * login, the lock-pattern check, card binding or the purchase screen.
 */
package com.pelranor.woshoubank.invest;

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
import com.pelranor.woshoubank.request.InvestDetailRequestHandler;
import com.pelranor.woshoubank.request.UserMessageRequestHandler;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.response.data.House;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.response.data.UserMessageResponse;
import com.pelranor.woshoubank.utils.SystemCache;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.io.Serializable;
import java.util.List;

public class LoanDetailActivity extends Activity implements ResponseHandler,
		View.OnClickListener {

	/**
	 * Task ID 0; its reply fills the screen through initData.
	 */
	private InvestDetailRequestHandler investDetailRequestHandler;
	/**
	 * Task ID 1; sent only after an invest tap passes every check in onClick.
	 */
	private UserMessageRequestHandler userMessageRequestHandler;
	/**
	 * Task ID 2; requested with arguments "1" and "20" when the user-info reply allows it, and its
	 * list is handed to the purchase screen.
	 */
	private CouponRequestHandler couponRequestHandler;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.linea_invest)
	private LinearLayout linea_invest;
	@ViewInject(R.id.linea_invest_shouyi)
	private LinearLayout linea_invest_shouyi;
	@ViewInject(R.id.invest)
	private Button invest;
	@ViewInject(R.id.protocal)
	private RelativeLayout protocal;
	/**
	 * Stays null until a successful task-0 reply. The watcher is attached only after this is set,
	 * and the invest tap returns early while it is null.
	 */
	private InvestDetailResponse investDetailResponse;
	private UserMessageResponse userMessageResponse;
	/**
	 * Non-empty exactly when lpinfo is shown and clickable, which is why the lpinfo click can read
	 * the first entry.
	 */
	private List<House> houseInfo;
	/**
	 * Null or "0" means no original listing: the original-info row stays hidden, and the project
	 * and protocol screens get loanId instead.
	 */
	private String originalId;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.yuanbiaoinfo)
	private RelativeLayout yuanbiaoinfo;
	@ViewInject(R.id.lpinfo)
	private RelativeLayout lpinfo;
	@ViewInject(R.id.invest_shouyi)
	private TextView invest_shouyi;
	@ViewInject(R.id.invest_money)
	private TextView invest_money;
	private String recordOriginalId;
	@ViewInject(R.id.record)
	private TextView record;
	@ViewInject(R.id.fenshu)
	private EditText fenshu;
	@ViewInject(R.id.year_invest_rate)
	private TextView year_invest_rate;
	@ViewInject(R.id.iv_yuan)
	private ImageView iv_yuan;
	@ViewInject(R.id.invest_detail_cytimes)
	private TextView invest_detail_cytimes;
	@ViewInject(R.id.invest_detail_cytime)
	private TextView invest_detail_cytime;
	@ViewInject(R.id.invest_detail_qtmoney)
	private TextView invest_detail_qtmoney;
	@ViewInject(R.id.invest_detail_mfmoney)
	private TextView invest_detail_mfmoney;
	@ViewInject(R.id.cksum)
	private TextView cksum;
	@ViewInject(R.id.pro_detail)
	private RelativeLayout pro_detail;
	@ViewInject(R.id.ycsum)
	private RiseNumberTextView ycsum;
	private String loanId;
	@ViewInject(R.id.touzi)
	private TextView touzi;
	@ViewInject(R.id.invest_detail_rctime)
	private TextView invest_detail_rctime;
	@ViewInject(R.id.invest_opentime)
	private TextView invest_opentime;
	/**
	 * Latest text of the share field, with an empty field stored as "0"; rewritten by the watcher
	 * on each edit and by the invest tap.
	 */
	private String edFenshu;
	// The share count checked by the last invest tap; the purchase screen gets this one.
	private String checkedFenshu;
	@ViewInject(R.id.jingqing)
	private TextView jingqing;
	@ViewInject(R.id.progress)
	private ImageView investProgress;
	/**
	 * Screen width in pixels; a bar of this width stands for 100 percent funded.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_detail);
		ViewUtils.inject(this);
		pro_detail.setOnClickListener(this);
		protocal.setOnClickListener(this);
		back.setOnClickListener(this);
		invest.setOnClickListener(this);

		startAnim();

		loanId = getIntent().getStringExtra("loanId");
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		investDetailRequestHandler = new InvestDetailRequestHandler(this, this,
				0);
		userMessageRequestHandler = new UserMessageRequestHandler(this, this,
				1);
		couponRequestHandler = new CouponRequestHandler(this, this, 2);
		// Only the detail request is sent at start; every later request waits for its reply or for
		// the invest tap.
		getData();

	}

	private void getData() {
		investDetailRequestHandler.getInvestDetail(loanId);
	}


	@Override
	public void onResponse(int taskID, ResponseData responseData) {
		// Task IDs match those given to the three handlers in onCreate.
		switch (taskID) {
		case 0:
			// A failed reply leaves the detail null.
			if (!responseData.isSuccessful()) {
				break;
			}
			investDetailResponse = (InvestDetailResponse) responseData
					.getData();
			String amountForEachShare = investDetailResponse
					.getAmountForEachShare();
			// Drops an all-zero decimal part of one to three digits, so "100.00" becomes "100"
			// while "100.50" stays "100.50".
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
			initData();
			break;
		case 1:
			userMessageResponse = (UserMessageResponse) responseData.getData();
			// The reply code alone picks the route here. W00020 leads to the lock-pattern check if
			// the cached isSet flag is true, otherwise to login, and neither path continues the
			// purchase.
			if (responseData.getCode().equals("W00020")) {
				boolean isSet = SystemCache.getInstance().getBoolean("isSet",
						false);
				if (isSet) {
					Intent intent = new Intent(
							LoanDetailActivity.this,
							VerifyLockPatternActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(LoanDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			} else {
				// Status "1" goes to card binding instead; any other status moves on to the coupon
				// request (task 2).
				if (userMessageResponse.getStatus().equals("1")) {
					Intent intent = new Intent(
							LoanDetailActivity.this,
							BindCardInitActivity.class);
					startActivity(intent);
				} else {
					couponRequestHandler.getCoupon("1", "20");
				}
			}
			break;
		case 2:
			List<Coupon> list = (List<Coupon>) responseData.getData();
			// A null list ends the chain with nothing shown. Otherwise the checked count, both
			// responses, the coupons and originalId go to the purchase screen.
			if (list != null) {
				Intent intent = new Intent(LoanDetailActivity.this,
						ToInvestActivity.class);
				intent.putExtra("fenshu", checkedFenshu);
				Bundle bundle = new Bundle();
				bundle.putSerializable("investDetailResponse",
						investDetailResponse);
				bundle.putSerializable("userMessageResponse",
						userMessageResponse);
				intent.putExtras(bundle);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("investOriginalId", originalId);
				startActivity(intent);
			}
			break;
		}
	}

	private void startAnim() {

		// Scales from half to full size in one second; this six-argument constructor takes the
		// pivot as absolute pixels. Fill-after keeps the full-size end state.
		ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
				0.5f, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setRepeatCount(0);
		scaleAnimation.setRepeatMode(Animation.REVERSE);
		scaleAnimation.setFillAfter(true);
		iv_yuan.startAnimation(scaleAnimation);

	}

	private void initData() {
		// Attached here rather than in onCreate so the watcher's cap and yield math always has a
		// detail to read.
		fenshu.addTextChangedListener(watcher);
		year_invest_rate.setText(PelraNorUtils.dealAnnal(investDetailResponse.getAnnualInterestRate()));
		invest_detail_cytimes.setText(investDetailResponse.getTermCount() + "天");
		houseInfo = investDetailResponse.getHouseInfo();
		if (null != houseInfo && houseInfo.size() != 0) {
			lpinfo.setVisibility(View.VISIBLE);
			lpinfo.setOnClickListener(this);
		}
		originalId = investDetailResponse.getOriginalId();
		if (null != originalId && !originalId.equals("0")) {
			yuanbiaoinfo.setVisibility(View.VISIBLE);
			yuanbiaoinfo.setOnClickListener(this);
		}
		final int loanStatus = investDetailResponse.getLoanStatus();

		// Status 0 shows the start time, hides the input area, and leaves the bar empty with the
		// placeholder label and a zero counter.
		if (loanStatus == 0) {
			invest_opentime.setText("投资开始时间");
			invest_detail_rctime.setText(investDetailResponse.getOpenTime());
			linea_invest.setVisibility(View.GONE);

			investProgress.getLayoutParams().width = 0;
			jingqing.setVisibility(View.VISIBLE);
			ycsum.setText("0.00");

		}
		// Status 1 sizes the bar by the funded fraction.
		if (loanStatus == 1) {
			double biddingAmount = investDetailResponse.getBiddingAmount();

			invest_detail_rctime.setText(investDetailResponse.getOpenEndTime());

			final double progress = biddingAmount
					/ investDetailResponse.getAmount();

			// Example: 30,000 bid of 100,000 gives 0.3, so currProgress is 30 and the target width
			// is 324 px on a 1080 px screen.
			final int currProgress = (int) Math.round(progress * 100);

			// 0 and 100 set the width at once. Below 5, above 97 and the middle range each grow
			// the bar on a three-second CountDownTimer, then snap it to the exact width in
			// onFinish.
			if (currProgress == 0) {

				investProgress.getLayoutParams().width = 0;
				jingqing.setVisibility(View.VISIBLE);
			} else if (currProgress == 100) {

				ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				layoutParams.width = width;
				record.setVisibility(View.VISIBLE);
			} else if (currProgress < 5) {
				final ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				final int totalWidth = (int) (width * progress);
				// At 10 px per 100 ms tick, about 30 ticks add at most about 300 px, so a longer
				// bar jumps to its target when the timer finishes.
				new CountDownTimer(3000, 100) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (layoutParams.width < totalWidth) {
							layoutParams.width += 10;
						}

					}

					@Override
					public void onFinish() {
						layoutParams.width = totalWidth;
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) touzi
								.getLayoutParams();
						// Measuring with UNSPECIFIED specs gives the label's natural size before
						// it has been laid out.
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						touzi.measure(w, h);
						// Near the empty end the label sits 2 px right of the bar's end, on its
						// own background, rather than centred on a thin bar.
						layoutParams2.setMargins(layoutParams.width + 2, 0, 0,
								0);
						touzi.setVisibility(View.VISIBLE);
						touzi.setBackgroundResource(R.drawable.wu_jindu);
						touzi.setText(currProgress + "%");

					}
				}.start();
			} else if (currProgress > 97) {

				final ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				final int totalWidth = (int) (width * progress);

				// Grows 70 px per 200 ms toward full screen width, about 15 ticks or up to 1050
				// px, then onFinish sets the exact fraction. The percentage goes in record instead
				// of the floating label.
				new CountDownTimer(3000, 200) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (layoutParams.width < width) {
							layoutParams.width += 70;
						}

					}

					@Override
					public void onFinish() {
						layoutParams.width = totalWidth;
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) touzi
								.getLayoutParams();
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						touzi.measure(w, h);
						layoutParams2.setMargins(layoutParams.width - 2, 0, 0,
								0);
						record.setText(currProgress + "%");
						record.setVisibility(View.VISIBLE);

					}
				}.start();

			} else {
				final ViewGroup.LayoutParams layoutParams = investProgress
						.getLayoutParams();
				final int totalWidth = (int) (width * progress);
				new CountDownTimer(3000, 100) {

					@Override
					public void onTick(long millisUntilFinished) {
						if (layoutParams.width < totalWidth) {
							layoutParams.width += 10;
						}

					}

					@Override
					public void onFinish() {
						layoutParams.width = totalWidth;
						RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) touzi
								.getLayoutParams();
						int w = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						int h = View.MeasureSpec.makeMeasureSpec(0,
								View.MeasureSpec.UNSPECIFIED);
						touzi.measure(w, h);
						int textviewWidth = touzi.getMeasuredWidth();
						// In the middle range the label is centred on the bar's end by shifting it
						// left by half its measured width.
						layoutParams2.setMargins(layoutParams.width
								- textviewWidth / 2, 0, 0, 0);
						touzi.setVisibility(View.VISIBLE);

						touzi.setText(currProgress + "%");

					}
				}.start();

			}

			// The counter rises to the bid amount over two seconds. The end listener then replaces
			// the float text with DataFormat's output split at the dot, integer part delimited, so
			// it relies on that output containing a dot.
			ycsum.withNumber((float) biddingAmount);
			ycsum.setDuration(2000);
			ycsum.start();
			ycsum.setOnEnd(new RiseNumberTextView.EndListener() {

				@Override
				public void onEndFinish() {
					String numFormat = String.valueOf(biddingAmount);
					String[] numFormats = PelraNorUtils.DataFormat(
							Double.valueOf(numFormat)).split("\\.");
					ycsum.setText(PelraNorUtils.numberWithDelimiter(Long
							.valueOf(numFormats[0]))
							+ "." + numFormats[1]);
				}
			});
		}
		// Status 2 hides the input area, grows the bar to full width and shows record when the
		// timer ends.
		if (loanStatus == 2) {
			invest_detail_rctime.setText(investDetailResponse.getOpenEndTime());
			linea_invest.setVisibility(View.GONE);
			final ViewGroup.LayoutParams layoutParams = investProgress
					.getLayoutParams();
			
				new CountDownTimer(3000, 200) {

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
				}.start();

			String amountShow = investDetailResponse.getAmountShow();
			int length = amountShow.length();
			// The last character and the commas are removed before parsing, so "12,500.00" plus
			// one trailing character parses as 12500.0. The end listener shows the same text with
			// only the last character removed, commas kept.
			float amount = Float.valueOf(amountShow.substring(0,
					length - 1).replace(",", ""));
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

		title.setText(investDetailResponse.getTitle());
		title.setTextSize(16);
		String amountShow = investDetailResponse.getAmountShow();
		int length = amountShow.length();
		// The same last-character trim as for status 2, applied for every status.
		cksum.setText(amountShow.substring(0, length - 1));

		invest_detail_cytime.setText("("
				+ investDetailResponse.getBorrowBearingStartDate() + "至"
				+ investDetailResponse.getBorrowBearingEndDate() + ")");
		String purchaseAmount = investDetailResponse.getPurchaseAmount();
		// Same zero-decimal trimming as the per-share amount.
		if (purchaseAmount.contains(".")) {
			String[] strings = purchaseAmount.split("\\.");
			if (!strings[1].equals("0") && !strings[1].equals("00")
					&& !strings[1].equals("000")) {
				purchaseAmount = strings[0] + "." + strings[1];
			} else {
				purchaseAmount = strings[0];
			}
		}
		invest_detail_qtmoney.setText(purchaseAmount + "元");
		// Repeats the hint's trimming so the per-share label matches the hint.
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

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty field is stored as "0" so afterTextChanged hides the preview row instead of
			// parsing empty text.
			if (s.length() == 0) {
				edFenshu = "0";
			} else
				edFenshu = s.toString();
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
				// Cap the entered share count at the shares still available
				int enableFenshu = (int) ((investDetailResponse.getAmount() - investDetailResponse
						.getBiddingAmount()) / Double
						.valueOf(investDetailResponse.getAmountForEachShare()));
				// Example: amount 100,000 minus bid 70,000 at 100 per share allows 300
				// (truncated), so entering 350 rewrites the field to "300" with the cursor at the
				// end. setText re-enters this watcher, and the second pass sees 300, which is not
				// above the cap, so it stops.
				if (Integer.valueOf(edFenshu) > enableFenshu) {
					fenshu.setText(String.valueOf(enableFenshu));
					Selection.setSelection(fenshu.getText(),
							fenshu.getText().length());
					edFenshu = String.valueOf(enableFenshu);
				}
				linea_invest_shouyi.setVisibility(View.VISIBLE);
				// Cost is per-share amount times count, shown with a thousands delimiter.
				String money = String.valueOf((Double.valueOf(investDetailResponse
						.getAmountForEachShare()))
						* (Double.valueOf(edFenshu)));
				String[] moneys = PelraNorUtils.DataFormat(Double.valueOf(money))
						.split("\\.");
				invest_money.setText(PelraNorUtils.numberWithDelimiter(Long
						.valueOf(moneys[0]))
						+ "."
						+ moneys[1]);
				
				double investShouyi;
					 // Example: 100 per share, 5 shares, rate 8, term 30 and a benchmark of 365
					 // give 500*8*30/365/100 = 3.2877.
					 investShouyi = (Double.valueOf(investDetailResponse
							.getAmountForEachShare()))
							* (Double.valueOf(edFenshu))
							* (Double.valueOf(investDetailResponse
									.getAnnualInterestRate()))
							* (Double.valueOf(investDetailResponse
									.getTermCount()))
							/ investDetailResponse.getAccrualBenchmark()
							/ 100;


				// Round to two decimal places
				int scale = 100;
				// Continuing the example, 328.77 + 0.5 truncates to 329, giving 3.29; adding 0.5
				// before truncating rounds half up only for positive values.
				investShouyi = (int) (investShouyi * scale + 0.5) / (double) scale;
				String[] investShouyis = PelraNorUtils.DataFormat(investShouyi)
						.split("\\.");
				invest_shouyi.setText(PelraNorUtils.numberWithDelimiter(Long
						.valueOf(investShouyis[0]))
						+ "." + investShouyis[1]);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.invest:
			// Rereads the field rather than trusting edFenshu, since an empty field would have
			// stored "0" there.
			edFenshu = fenshu.getText().toString().trim();
			if (TextUtils.isEmpty(edFenshu)) {

				PelraNorUtils.showToast(this, "请输入投资份数");
				return;
			}
			if (edFenshu.equals("0")) {

				PelraNorUtils.showToast(this, "投资份数只能输入数字");
				return;
			}
			// Nothing to check the count against until the detail has arrived.
			if (investDetailResponse == null) {
				return;
			}
			// Shares left, truncated: 650 investable at 100 per share gives 6.
			int leftFenshu = (int) ((investDetailResponse.getInvestableAmount()) / Double
					.valueOf(investDetailResponse.getAmountForEachShare()));
			// The minimum applies only while more than the minimum remains.
			if (Integer.valueOf(edFenshu) < investDetailResponse
					.getMinInvestUnit()
					&& leftFenshu > investDetailResponse.getMinInvestUnit()) {

				PelraNorUtils.showToast(this, "投资份数不能小于起投份数");
				return;
			}

			// When fewer than the minimum remain, only the exact remainder is accepted: with a
			// minimum of 10 and 6 left, only 6 passes and the toast shows 6.
			if (leftFenshu < investDetailResponse.getMinInvestUnit()
					&& Integer.valueOf(edFenshu) != leftFenshu) {

				PelraNorUtils.showToast(this, "剩余份数:" + leftFenshu + "份");
				return;
			}
			// A maximum of 0 means no upper limit.
			if (investDetailResponse.getMaxInvestUnit() != 0
					&& Integer.valueOf(edFenshu) > investDetailResponse
							.getMaxInvestUnit()) {

				PelraNorUtils.showToast(this, "投资份数不能大于限投份数");
				return;
			}
			checkedFenshu = edFenshu;
			// Starts the task 1 then task 2 chain in onResponse, which ends on the purchase
			// screen.
			userMessageRequestHandler.getUserMessage();

			break;
		case R.id.pro_detail:
			Intent projectIntent = new Intent(this, ProjectDetailActivity.class);
			// Uses the original listing's ID when there is one, otherwise the loan's own ID; the
			// protocol case below follows the same rule.
			if (null != originalId && !originalId.equals("0")) {
				projectIntent.putExtra("id", originalId);
			} else
				projectIntent.putExtra("id", loanId);
			startActivity(projectIntent);
			break;
		case R.id.lpinfo:
			Intent intent = new Intent(this, LpInfoActivity.class);
			// Safe to read the first entry because this row is clickable only when houseInfo is
			// non-empty.
			intent.putExtra("description", houseInfo.get(0).getDescription());
			startActivity(intent);
			break;
		case R.id.protocal:
			Intent protocolIntent = new Intent(this, InvestProtocalActivity.class);
			if (null != originalId && !originalId.equals("0")) {
				protocolIntent.putExtra("id", originalId);
			} else
				protocolIntent.putExtra("id", loanId);

			startActivity(protocolIntent);
			break;
		case R.id.yuanbiaoinfo:
			Intent originalIntent = new Intent(this, OriginalActivity.class);
			originalIntent.putExtra("investOriginalId", originalId);
			startActivity(originalIntent);
			break;
		}

	}

}
