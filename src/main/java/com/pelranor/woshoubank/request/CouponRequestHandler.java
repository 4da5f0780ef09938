/*
 * Loads one page of the user's coupons. getCoupon sends the cached token, the page index as
 * currentPage, and the page size. onResponse turns the data into a List of Coupon and forwards it
 * under taskID without code or message.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.Coupon;
import com.pelranor.woshoubank.response.data.CouponResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CouponRequestHandler extends RequestHandler {

	private static final String COUPON_API = "/userCoupon/getMyCoupons";

	private ResponseHandler<CouponResponse> responseHandler;

	private int taskID;

	public CouponRequestHandler(Context context,
			ResponseHandler<CouponResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public CouponRequestHandler(Context context,
			ResponseHandler<CouponResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	/**
	 * Both paging values are passed as strings exactly as given, with no parsing or range check
	 * here.
	 */
	public void getCoupon(String pageIndex,String pageSize) {
		Map<String, String> params = new HashMap<>();
		params.put("token", SystemCache.getInstance().get("token"));
		params.put("currentPage", pageIndex);
		params.put("pageSize", pageSize);
		request(COUPON_API, params, true, false);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		// Raw type: the data is a coupon list, not a CouponResponse
		ResponseData result = new ResponseData<>();

		// The handler is typed for CouponResponse but receives a List of Coupon as data, so
		// callers must cast to the list; casting to CouponResponse throws ClassCastException.
		List<Coupon> couponResponse = CouponResponse.getCouponResponse(responseData.getData());
		result.setData(couponResponse);
		responseHandler.onResponse(taskID, result);
	}

}
