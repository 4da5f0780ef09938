/*
 * Binds each coupon to a recycled row, turning its raw string fields into rate, limit, scope and
 * expiry text. Rows are inflated once and their TextViews cached in a ViewHolder kept as the view
 * tag, so every call must reset all visual state for the current coupon. The status field picks
 * the card background, text colours and whether the row takes its own taps.
 */
package com.pelranor.woshoubank.invest;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.adapter.ListViewAdapter;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.utils.PelraNorUtils;

import java.util.List;

/**
 * 优惠券详情界面 的listView的适配器
 * 
 * 
 */
public class CouponAdapter extends ListViewAdapter<Coupon> {

	private Context context;

	/**
	 * Same list handed to the superclass; getView indexes it by position.
	 */
	private List<Coupon> itemList;

	public CouponAdapter(List<Coupon> itemList, Context context) {

		super(itemList);

		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		View item;
		if (convertView == null) {
			item = View.inflate(context, R.layout.coupon_item_new, null);
			viewHolder = new ViewHolder();

			// 这是存放加息券的信息textview
			viewHolder.jx_rate = (TextView) item.findViewById(R.id.jx_rate);
			viewHolder.amount_limit = (TextView) item
					.findViewById(R.id.amount_limit);

			viewHolder.loan_name = (TextView) item.findViewById(R.id.loan_name);

			viewHolder.expire_name = (TextView) item
					.findViewById(R.id.expire_name);

			viewHolder.card = (TextView) item.findViewById(R.id.card);

			// Stores the holder so a recycled convertView skips the findViewById lookups.
			item.setTag(viewHolder);
		} else {
			item = convertView;

			viewHolder = (ViewHolder) convertView.getTag();
		}

		Coupon coupon = itemList.get(position);

		// 加息券利率
		String amount = coupon.getAmount();
		// The amount must parse as a number, else Double.valueOf throws; the formatted value gets
		// a percent sign.
		viewHolder.jx_rate.setText(PelraNorUtils.DataFormat1(Double
				.valueOf(amount))
				+ "%");

		// 是否加息券有效期

		String haveTime = coupon.getHaveTime();

		String amountLimit = coupon.getAmountLimit();

		// Limits of five or more characters, such as "50000", go through formatDoubleToWanyuan;
		// shorter ones, such as "5000", are shown as they are.
		if (amountLimit.length() >= 5) {
			amountLimit = PelraNorUtils.formatDoubleToWanyuan(Double
					.valueOf(amountLimit));
		} else {
			amountLimit = coupon.getAmountLimit();
		}

		// A haveTime of "0" drops the period suffix; any other value, such as "30", appends it as
		// a 30-day period.
		if (haveTime.equals("0")) {

			viewHolder.amount_limit.setText("最高可为您单笔投资金额中的"
					+ amountLimit + "元本金加息");
		} else {

			viewHolder.amount_limit.setText("最高可为您单笔投资金额中的"
					+ amountLimit + "元本金加息，加息期" + haveTime + "天");

		}

		// 优惠券适用范围 全场or 部分项目

		if (coupon.getLoanname().equals("全场")) {

			viewHolder.loan_name.setText("(全场项目有效)");

		} else {

			viewHolder.loan_name.setText("(部分项目有效)");
		}

		// 格式化加息券的有效期
		String expireTime = coupon.getExpireTimeStr();

		viewHolder.expire_name.setText("有效期至" + expireTime);


		String status = coupon.getStatus();
		
		
		// Each branch sets background, both colours and clickability, because a recycled row would
		// otherwise keep the previous coupon's look.
		if(status.equals("0")){
			
			item.setBackgroundResource(R.drawable.jxcard);
			
			viewHolder.jx_rate.setTextColor(Color.parseColor("#FF5151"));
			
            viewHolder.card.setTextColor(Color.parseColor("#FF5151"));
			
			// A non-clickable row lets the tap reach the ListView's item click listener, so only
			// status "0" coupons reach CouponActivity.onItemClick; the clickable rows in the other
			// branches consume taps themselves.
			item.setClickable(false);
			
		}else if(status.equals("3")){
			// Status "3" gets its own card image; every other value besides "0" shares the last
			// branch.
			item.setBackgroundResource(R.drawable.jxcardgq);
			
			viewHolder.jx_rate.setTextColor(Color.parseColor("#767684"));
			viewHolder.card.setTextColor(Color.parseColor("#FF000000"));
			
			item.setClickable(true);
			
		}else{
			
			item.setBackgroundResource(R.drawable.jxcardused);
			
			viewHolder.jx_rate.setTextColor(Color.parseColor("#767684"));
	        viewHolder.card.setTextColor(Color.parseColor("#FF000000"));
		
	        item.setClickable(true);
		}
		
		

		return item;
	}

	/**
	 * Caches the five text views of one inflated row.
	 */
	class ViewHolder {

		TextView jx_rate;
		TextView amount_limit;
		TextView loan_name;
		TextView expire_name;
		TextView card;
	}

}
