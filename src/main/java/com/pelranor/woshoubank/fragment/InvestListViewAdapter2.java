/*
 * Binds Loan items to invest_list_view_item rows. For loans that have not opened yet, it runs a
 * countdown to the loan's start time on the row's invest button. The countdown base is the server
 * time given to setData, not the device clock. Each tick writes the remaining time back into the
 * loan, so a rebind resumes from that point. Timers live in a WeakHashMap keyed by button: setData
 * cancels them all, and getView cancels a reused button's timer when the button is bound to a loan
 * that is already open.
 */
package com.pelranor.woshoubank.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.response.data.Loan;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 投资列表的适配器
 */
public class InvestListViewAdapter2 extends BaseAdapter {

	// 上下文
	private Context mContext = null;
	
	// 体验金对应的数据集合
	private List<Loan> mData = null;
	
	// 记录当前页面中每个体验金的定时器（用于释放定时器）
	private Map<Object, CountDownTimer> mLockTimerMap = new WeakHashMap<Object, CountDownTimer>();
	
	/**
	 * Server time from the last setData call; every countdown measures a start date against it.
	 */
	private long systemTime;

	class ViewHolder_invest {
		RelativeLayout click_detail;
		TextView item_title;
		TextView invest_return_rate;
		TextView invest_day_sum;
		TextView qitou_jine;
		TextView item_current_progress;
		Button invest;
		TextView percent;
	}
	
	/**
	 * 构造方法
	 */
	public InvestListViewAdapter2(Context context, List<Loan> data) {
		mContext = context;
		mData = data;
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return (mData != null && mData.size() > 0) ? mData.size() : 0;
	}

	/**
	 * 设置数据
	 */
	public void setData(List<Loan> data, long systemTime) {
		// The list is replaced, not copied, so the fragment and the adapter share one list.
		this.mData = data;
		this.systemTime = systemTime;
		
		// 清空倒计时集合
		if (mLockTimerMap.size() > 0) {
			// 首先取消所有的定时器
			for(Object key : mLockTimerMap.keySet()) {
				CountDownTimer countDownTimer = mLockTimerMap.get(key);
				// Timers are cancelled before the map is cleared; clearing the map alone would
				// leave them ticking on their buttons.
				countDownTimer.cancel();
			}
			// 清空定时器
			mLockTimerMap.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder_invest holder_invest = null;
		if (convertView == null) {
			holder_invest = new ViewHolder_invest();
			// Views are looked up once per inflated row and cached in the holder, which is set as
			// the row's tag.
			convertView = View.inflate(mContext, R.layout.invest_list_view_item, null);
			holder_invest.click_detail = (RelativeLayout)convertView.findViewById(R.id.click_detail);
			holder_invest.item_title = (TextView)convertView.findViewById(R.id.item_title);
			holder_invest.invest_return_rate = (TextView)convertView.findViewById(R.id.invest_return_rate);
			holder_invest.invest_day_sum = (TextView)convertView.findViewById(R.id.invest_day_sum);
			holder_invest.qitou_jine = (TextView)convertView.findViewById(R.id.qitou_jine);
			holder_invest.item_current_progress = (TextView)convertView.findViewById(R.id.item_current_progress);
			holder_invest.invest = (Button)convertView.findViewById(R.id.invest);
			holder_invest.percent = (TextView) convertView.findViewById(R.id.percent);
			convertView.setTag(holder_invest);
		} else {
			holder_invest = (ViewHolder_invest) convertView.getTag();
		}
		Loan loan = mData.get(position);
		//1.设置投资标题
		holder_invest.item_title.setText(loan.getTitle());//设置投资标题
		//2.年化收益
		String annualInterestRate = loan.getAnnualInterestRate();
		holder_invest.invest_return_rate.setText(annualInterestRate);//设置年化收益率
		//3.持有期
		holder_invest.invest_day_sum.setText("持有"+loan.getTermCount()+"天");//设置持有期
		//起投金额
		String purchaseAmount = loan.getPurchaseAmount();
		// Drops an all-zero fraction of up to three digits: "100.00" shows as "100", while
		// "100.50" shows unchanged.
		if (purchaseAmount.contains(".")) {
			String[] strings = purchaseAmount.split("\\.");
			if (strings[1].equals("0") || strings[1].equals("00") || strings[1].equals("000")) {
				purchaseAmount = strings[0];	
			}else {
				purchaseAmount = strings[0]+"."+strings[1];
			}
		}
		holder_invest.qitou_jine.setText(purchaseAmount+"元起投");//设置起投金额
		//当创建标进入进度才会显示
		if (loan.getLoanStatus().equals("0")) {
			// Status "0" means not yet open: the button shows the time until opening instead of a
			// progress figure.
			countDown(loan,systemTime,holder_invest.invest);//倒计时时间
			holder_invest.item_current_progress.setText("当前进度"+"0%");//设置投资进度，
			holder_invest.invest.setBackgroundResource(R.drawable.rec);
		}else {
			// A reused row's button may still count down for its former loan.
			CountDownTimer oldTimer = mLockTimerMap.remove(holder_invest.invest);
			if (oldTimer != null) {
				oldTimer.cancel();
			}
			holder_invest.invest.setText("立即投资");
			holder_invest.invest.setTextColor(Color.parseColor("#FFFFFF"));
			double progress = loan.getBiddingAmount() / loan.getOldAmount(); 
			// A ratio between 0.99 and 1 shows as 99% instead of rounding up: 0.996 would round to
			// 100 but shows 99, so 100% appears only at a ratio of at least 1.
			if (progress < 1 && progress > 0.99) {
				holder_invest.item_current_progress.setText("当前进度"+"99%");
			}else {
				int currProgress = (int) Math.round(progress * 100);
				holder_invest.item_current_progress.setText("当前进度"+currProgress + "%");//设置投资进度，已投除以总金额
			}
			holder_invest.invest.setBackgroundResource(R.drawable.solid_rec);
		}
		
		return convertView;
	}
	
	/**
	 * 倒计时
	 */
	private void countDown(final Loan loan,final long nowTime,final Button button) {
		
		// 获取当前标开始时间
		long openStartDate = loan.getOpenStartDate();
	
		// 获取需要count时间
		final long timeLong = openStartDate - nowTime;
		// The label is set at once so the button shows the time before the first tick.
		button.setText(getLabel(timeLong));
		button.setTextColor(Color.parseColor("#4EAEF2"));
		
		// There is one timer per button. Binding a button to a loan cancels the timer it ran for
		// its former loan before a new one is started.
		CountDownTimer mLockTimer = mLockTimerMap.get(button);
		if (mLockTimer != null) {
			// 取消该标已有的定时器
			mLockTimer.cancel();
		}
			
		// Ticks every second for timeLong milliseconds, then calls onFinish.
		mLockTimer = new CountDownTimer(timeLong, 1000) {
		
			@Override
			public void onTick(long millisUntilFinished) {
				Log.i("", Thread.currentThread().getId()+"===ontick----"+loan.getTitle());
				// systemTime stays fixed while the loan's start date is set to systemTime plus the time
				// left. A later rebind therefore computes the remaining time less the elapsed time.
				loan.setOpenStartDate(nowTime + millisUntilFinished);
				button.setText(getLabel(millisUntilFinished));
				button.setTextColor(Color.parseColor("#4EAEF2"));
			
			}
			
			@Override
			public void onFinish() {
				// Only the button changes here; the loan keeps status "0".
				button.setText("立即投资");
				button.setTextColor(Color.parseColor("#FFFFFF"));
				button.setBackgroundResource(R.drawable.solid_rec);
			}
		};
		mLockTimer.start();
		// Stored under the button so that setData or the next bind of this button can cancel it.
		mLockTimerMap.put(button, mLockTimer);
	}
	
	private String getLabel(long millisUntilFinished) {
		// Splits the milliseconds into days, hours, minutes and seconds; 90061000 gives
		// "1天1时1分1秒后开始发售".
		int mDay = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));//天
		int mHour = (int) ((millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));//时
		int mMin = (int) ((millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60));//分
		int mSecond = (int) ((millisUntilFinished % (1000 * 60 * 60)) % (1000 * 60) / 1000);//秒
		
		StringBuffer sb = new StringBuffer();
		// Zero days, hours or minutes are left out, but seconds are always shown: 3605000 gives
		// "1时5秒后开始发售".
		if (mDay > 0) {
			sb.append(mDay);
			sb.append("天");
		}
		if (mHour > 0) {
			sb.append(mHour);
			sb.append("时");
		}
		if (mMin > 0) {
			sb.append(mMin);
			sb.append("分");
		}
		sb.append(mSecond);
		sb.append("秒后开始发售");
		return sb.toString();
	}
}
