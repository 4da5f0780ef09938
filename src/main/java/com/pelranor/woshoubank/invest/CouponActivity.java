/*
 * Shows the user's rate-boost coupons and returns the one picked to the calling screen. onCreate
 * injects the views, wires both back buttons and asks CouponRequestHandler for coupons, which come
 * back through onResponse with this activity as the listener. Only a non-empty result gets an
 * adapter and footer, so with no coupons the list stays blank. A tap on a coupon row ends the
 * activity with result code 11 and the coupon under the "coupon" extra.
 */
package com.pelranor.woshoubank.invest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelranor.woshoubank.R;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.request.CouponRequestHandler;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.response.data.CouponResponse;

import java.util.List;

/**
 * 
 * 加息优惠券
 */
public class CouponActivity extends Activity implements
		ResponseHandler<CouponResponse>, AdapterView.OnItemClickListener, View.OnClickListener {
	// 上方的返回按钮
	@ViewInject(R.id.back)
	private ImageView back;
	// 中间的页面标题
	@ViewInject(R.id.title)
	private TextView title;
	// 右边的按钮
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	// 底下显示加息券信息的listview
	@ViewInject(R.id.coupon_list)
	private ListView coupon_list;

	/**
	 * Holds the coupons from the last response and is indexed by list position in onItemClick.
	 */
	private List<Coupon> couponList;

	private CouponAdapter couponAdapter;

	private CouponRequestHandler couponRequestHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_coupon);
		ViewUtils.inject(this);
		back.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		title.setText(R.string.app_name);

		initData();

	}

	private void initData() {

		// This activity is both the context and the handler that receives onResponse.
		couponRequestHandler = new CouponRequestHandler(this, this);
		getCouponList();
		coupon_list.setOnItemClickListener(this);

	}

	private void getCouponList() {

		couponRequestHandler.getCoupon("1", "20");
	}

	@Override
	public void onResponse(int taskID, ResponseData<CouponResponse> responseData) {

		// The raw cast relies on the response data being a list of Coupon; a null or empty result
		// skips the setup below.
		couponList = (List) responseData.getData();

		if (couponList != null && couponList.size() > 0) {
			couponAdapter = new CouponAdapter(couponList, CouponActivity.this);

			View view = View
					.inflate(this, R.layout.coupon_listview_foot, null);
			// The footer is added before setAdapter, which older ListView versions require; it
			// takes the position just after the last coupon.
			coupon_list.addFooterView(view);
			coupon_list.setAdapter(couponAdapter);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// 点击底部的footer时没有对应的优惠券
		if (position >= couponList.size()) {
			return;
		}

		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		Coupon coupon = couponList.get(position);
		bundle.putSerializable("coupon", coupon);
		intent.putExtras(bundle);
		// Result code 11 plus the serialized coupon is what the caller receives; the back buttons
		// finish without setting a result.
		setResult(11, intent);

		finish();

	}

	@Override
	public void onClick(View v) {
		// Both the back image and the right-hand button end up here and close the screen with no
		// result.
		finish();
	}

}
