/*
 * Places an investment in a loan and hands the parsed reply to a caller-supplied handler. toInvest
 * reads the current token from SystemCache under the key "token", adds it to the form fields and
 * sends them. The superclass then calls onResponse, which parses the data into a ToInvestResponse
 * and forwards it with the stored task ID, or 0 if none was given.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.ToInvestResponse;
import com.pelranor.woshoubank.utils.SystemCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToInvestRequestHandler extends RequestHandler {
	
	private static final String TO_INVEST_API = "/invest/doInvest";//投资
	
	private ResponseHandler<ToInvestResponse> responseHandler;
	
	private int taskID;
	
	public ToInvestRequestHandler(Context context,ResponseHandler<ToInvestResponse> responseHandler){
		super(context);
		this.responseHandler = responseHandler;
	}
	
	public ToInvestRequestHandler(Context context,ResponseHandler<ToInvestResponse> responseHandler,int taskID){
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}
	
	
	/**
	 * 
	 * @param loanId 标的ID
	 * @param investUnit 投资份数
	 * @param payPwd 支付密码
	 * @param buyLeftAll 是否购买剩余全部
	 * @param isUseCoupon 是否使用优惠券
	 * @param payType 支付方式
	 * @param userCouponId 优惠券ID
	 */
	public void toInvest(String loanId, String investUnit,String payPwd,String buyLeftAll,
			int isUseCoupon,int payType,String userCouponId) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", SystemCache.getInstance().get("token"));
		map.put("loanId", loanId);
		map.put("investUnit", investUnit);
		map.put("payPwd", payPwd);
		map.put("buyLeftAll", buyLeftAll);
		// The two int flags are sent as decimal text, so a payType of 2 goes out as "2", while the
		// string arguments go in unchanged.
		map.put("isUseCoupon",String.valueOf(isUseCoupon));
		map.put("payType", String.valueOf(payType));
		map.put("userCouponId", userCouponId);
		request(TO_INVEST_API, map, true,true);
	}
	

	

	@Override
	protected void onResponse(ResponseData<JSONObject> rd) {
		ResponseData<ToInvestResponse> reponseData= new ResponseData<ToInvestResponse>();
		// Parsing runs whatever the code is, and the code and message are copied alongside, so the
		// handler must check success itself before trusting the data.
		ToInvestResponse toInvestResponse = ToInvestResponse.getToInvestResponse(rd.getData());
		reponseData.setCode(rd.getCode());
		reponseData.setMsg(rd.getMsg());
		reponseData.setData(toInvestResponse);
		responseHandler.onResponse(taskID, reponseData);
	}

}
