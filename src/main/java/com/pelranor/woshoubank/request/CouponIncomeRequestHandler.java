/*
 * Asks the server for the income a coupon would add to an investment. getCouponIncome sends the
 * loan id, investCount and coupon id together with the cached token. onResponse parses the data
 * into a CouponIncomeResponse and forwards it, with code and message, under taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.CouponIncomeResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CouponIncomeRequestHandler extends RequestHandler {

	private static final String COUPON_INCOME_API = "/userCoupon/getIncome";

	private ResponseHandler<CouponIncomeResponse> responseHandler;
	
	private int taskID;

	public CouponIncomeRequestHandler(Context context,
			ResponseHandler<CouponIncomeResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}
	
	public CouponIncomeRequestHandler(Context context,
			ResponseHandler<CouponIncomeResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void getCouponIncome(String loanId,String investCount,String userCouponId) {
		Map<String, String> params = new HashMap<>();
		params.put("loanId", loanId);
		params.put("investCount", investCount);
		params.put("userCouponId", userCouponId);
		// The token is read from SystemCache when the call is made, so a login that completes
		// afterwards does not change this request.
		params.put("token", SystemCache.getInstance().get("token"));
		request(COUPON_INCOME_API, params, true,true);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		ResponseData<CouponIncomeResponse> result = new ResponseData<>();
		// Parsing runs whatever the code is, so the handler should check the code before relying
		// on the data.
		CouponIncomeResponse couponIncomeResponse = CouponIncomeResponse
				.getCouponIncomeResponse(responseData.getData());

		result.setCode(responseData.getCode());
		result.setMsg(responseData.getMsg());
		result.setData(couponIncomeResponse);
		responseHandler.onResponse(taskID, result);
	}

}
