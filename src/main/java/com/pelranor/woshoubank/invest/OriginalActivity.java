/*
 * Shows the details of one investment item. onCreate wires the clicks, starts a scale animation on
 * iv_yuan and records the screen width. It then asks InvestDetailRequestHandler for the detail of
 * each id extra that is present and not "0", with this activity as the reply handler. onResponse
 * fills the text fields, runs a counting animation on the amount and widens the progress image to
 * the full screen width over three seconds. The stored response and house list are the state that
 * onClick reads before it opens the project, house or protocol pages.
 */
package com.pelranor.woshoubank.invest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.invest.risenum.RiseNumberTextView;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.InvestDetailRequestHandler;
import com.pelranor.woshoubank.response.data.House;
import com.pelranor.woshoubank.response.data.InvestDetailResponse;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.List;

public class OriginalActivity extends Activity implements ResponseHandler<InvestDetailResponse>, View.OnClickListener {

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.protocal)
	private RelativeLayout protocal;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.year_invest_rate)
	private TextView year_invest_rate;
	@ViewInject(R.id.invest_detail_rctime)
	private TextView invest_detail_rctime;
	@ViewInject(R.id.invest_detail_cytime)
	private TextView invest_detail_cytime;
	@ViewInject(R.id.invest_detail_qtmoney)
	private TextView invest_detail_qtmoney;
	@ViewInject(R.id.invest_detail_mfmoney)
	private TextView invest_detail_mfmoney;
	@ViewInject(R.id.invest_detail_cytimes)
	private TextView invest_detail_cytimes;
	@ViewInject(R.id.ycsum)
	private RiseNumberTextView ycsum;
	@ViewInject(R.id.cksum)
	private TextView cksum;
	@ViewInject(R.id.progress)
	private ImageView investProgress;
	@ViewInject(R.id.record)
	private TextView record;
	@ViewInject(R.id.pro_detail)
	private RelativeLayout pro_detail;
	@ViewInject(R.id.lpinfo)
	private RelativeLayout lpinfo;

	@ViewInject(R.id.iv_yuan)
	private ImageView iv_yuan;

	@ViewInject(R.id.yuanbiaoinfo)
	private RelativeLayout yuanbiaoinfo;
	
	private InvestDetailRequestHandler investDetailRequestHandler;
	/**
	 * Holds the latest reply's data. It is null before any reply and after a failed one, and
	 * onClick checks it before opening pages.
	 */
	private InvestDetailResponse investDetailResponse;
	/**
	 * Both ids come from the launching intent. Either may be absent or "0", and then no request is
	 * made for it.
	 */
	private String investOriginalId;
	private String recordOriginalId;
	/**
	 * Set from a successful reply. lpinfo gets its click listener only when this list is
	 * non-empty, so onClick can always read element 0.
	 */
	private List<House> houseInfo;
	/**
	 * Screen width in pixels, read in onCreate. The progress image grows until it reaches this
	 * width.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_original);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		pro_detail.setOnClickListener(this);
		protocal.setOnClickListener(this);
		startAnim();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		investDetailRequestHandler = new InvestDetailRequestHandler(this, this);
		investOriginalId = getIntent().getStringExtra("investOriginalId");
		recordOriginalId = getIntent().getStringExtra("recordOriginalId");
		// The two ids are checked separately, so when both are set two requests are sent and each
		// reply rewrites the same views.
		if (investOriginalId != null && !investOriginalId.equals("0")) {
			investDetailRequestHandler.getInvestDetail(investOriginalId);
		} 
		if (recordOriginalId != null && !recordOriginalId.equals("0")) {
			investDetailRequestHandler.getInvestDetail(recordOriginalId);
		}
	}

	private void startAnim() {
		// With float pivots this constructor treats them as absolute pixels, so the image grows
		// from half to full size anchored at its top-left corner.
		Animation anim = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, 0.5f, 0.5f);
		anim.setDuration(1000);
		anim.setRepeatCount(0);
		anim.setRepeatMode(Animation.REVERSE);
		// Keeps the final full-size frame once the single run ends.
		anim.setFillAfter(true);
		iv_yuan.startAnimation(anim);
	}

	@Override
	public void onResponse(int taskID,
			ResponseData<InvestDetailResponse> responseData) {
		// A failed reply leaves the detail null.
		investDetailResponse = responseData.isSuccessful() ? responseData.getData() : null;
		if (investDetailResponse != null) {
			title.setText(investDetailResponse.getTitle());
			title.setTextSize(16f);
			houseInfo = investDetailResponse.getHouseInfo();
			if (houseInfo != null && houseInfo.size() != 0) {
				lpinfo.setVisibility(View.VISIBLE);
				lpinfo.setOnClickListener(this);
			}
			year_invest_rate.setText(PelraNorUtils
					.dealAnnal(investDetailResponse.getAnnualInterestRate()));
			// The last character of amountShow is dropped, and amountShow must have at least one
			// character or substring throws. For example, "1,250.00x" is shown as "1,250.00", and
			// after the commas are removed it is parsed as 1250.0 for the counter.
			final String amountShow = investDetailResponse.getAmountShow();
			final int length = amountShow.length();
			cksum.setText(amountShow.substring(0, length - 1));
			float amount = Float.valueOf(amountShow.substring(0, length - 1).replace(",", ""));
			ycsum.withNumber(amount);
			ycsum.setDuration(2000);
			ycsum.start();
			// When the count ends, the view is set back to the original formatted text with its
			// commas.
			ycsum.setOnEnd(new RiseNumberTextView.EndListener() {
				@Override
				public void onEndFinish() {
					ycsum.setText(amountShow.substring(0, length - 1));
				}
			});

			final ViewGroup.LayoutParams layoutParams = investProgress
					.getLayoutParams();

			// Ticks every 200 ms for 3000 ms, about fifteen ticks, each adding 70 px while the
			// width is below the screen width. From 0 on a 1080 px screen that gives 1050 px, and
			// onFinish snaps it to exactly 1080 and reveals record.
			CountDownTimer countDownTimer = new CountDownTimer(3000, 200) {
				@Override
				public void onTick(long millisUntilFinished) {
					if (layoutParams.width < width) {
						layoutParams.width += 70;
						investProgress.setLayoutParams(layoutParams);
					}
				}

				@Override
				public void onFinish() {
					layoutParams.width = width;
					investProgress.setLayoutParams(layoutParams);
					record.setVisibility(View.VISIBLE);
				}
			};
			countDownTimer.start();

			invest_detail_rctime.setText(investDetailResponse
					.getOpenEndTime());
			invest_detail_cytime.setText("("
					+ investDetailResponse.getBorrowBearingStartDate() + "至"
					+ investDetailResponse.getBorrowBearingEndDate() + ")");
			invest_detail_cytimes.setText(investDetailResponse
					.getTermCount() + "天");
			// A fraction of 0, 00 or 000 is removed and any other fraction is kept as is. For
			// example, "5000.00" becomes "5000" and "5000.50" stays "5000.50".
			String purchaseAmount = investDetailResponse.getPurchaseAmount();
			String[] strings;
			if (purchaseAmount.contains(".")) {
				strings = purchaseAmount.split("\\.");
				if (strings[1].equals("0") || strings[1].equals("00")
						|| strings[1].equals("000")) {
					purchaseAmount = strings[0];
				} else {
					purchaseAmount = strings[0] + "." + strings[1];
				}
			}
			invest_detail_qtmoney.setText(purchaseAmount + "元");
			String amountForEachShare = investDetailResponse
					.getAmountForEachShare();
			if (amountForEachShare.contains(".")) {
				strings = amountForEachShare.split("\\.");
				if (strings[1].equals("0") || strings[1].equals("00")
						|| strings[1].equals("000")) {
					amountForEachShare = strings[0];
				} else {
					amountForEachShare = strings[0] + "." + strings[1];
				}
			}
			invest_detail_mfmoney.setText(amountForEachShare + "元");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.pro_detail:
			// Project and protocol need the detail, so taps before it has arrived do nothing.
			if (investDetailResponse == null) {
				break;
			}
			Intent proDetailIntent = new Intent(this, ProjectDetailActivity.class);
			// Sends the loan id under "id", which ProjectDetailActivity puts into its page
			// address.
			proDetailIntent.putExtra("id", investDetailResponse.getLoanId());
			startActivity(proDetailIntent);
			break;
		case R.id.lpinfo:
			Intent lpInfoIntent = new Intent(this, LpInfoActivity.class);
			lpInfoIntent.putExtra("description", houseInfo.get(0).getDescription());
			startActivity(lpInfoIntent);
			break;
		case R.id.protocal:
			if (investDetailResponse == null) {
				break;
			}
			Intent protocalIntent = new Intent(this, InvestProtocalActivity.class);
			protocalIntent.putExtra("id", investDetailResponse.getLoanId());
			startActivity(protocalIntent);
			break;
		}
	}
}
