/*
 * Requests the SMS verification code for binding a card by quick pay and hands the server's answer
 * to a caller-supplied handler. The caller builds the handler with a callback and calls
 * getCheckCode, and the superclass later calls onResponse, which repackages the result and
 * forwards it with the stored task ID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.QuickPaySMSResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QuickPaySMSRequestHandler extends RequestHandler {
	
	private static final String BIND_CARD_VCODE = "/bindBank/sendVCodeByQuickPay";//获取验证码
	
	private ResponseHandler<QuickPaySMSResponse> responseHandler;
	
	/**
	 * Tells the callback which call a response belongs to; it stays 0 when the two-argument
	 * constructor is used.
	 */
	private int taskID;
	
	public QuickPaySMSRequestHandler(Context context,ResponseHandler<QuickPaySMSResponse> responseHandler){
		super(context);
		this.responseHandler = responseHandler;
	}
	
	public QuickPaySMSRequestHandler(Context context,ResponseHandler<QuickPaySMSResponse> responseHandler,int taskID){
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}
	
	/**
	 * 快捷支付绑卡获取短信验证码
	 */
	public void getCheckCode(String userName, String idCard,String payCard,String bankCode,
			String quickCode,String phoneNo,String token) {
		// Each argument goes in unchanged under the server's field names, with userName sent as
		// realName and payCard as cardNo.
		Map<String, String> map = new HashMap<String, String>();
		map.put("realName", userName);
		map.put("idNo", idCard);
		map.put("cardNo", payCard);
		map.put("bankCode", bankCode);
		map.put("quickCode", quickCode);
		map.put("phoneNo", phoneNo);
		map.put("token", token);
		request(BIND_CARD_VCODE, map, true,true);
	}




	@Override
	protected void onResponse(ResponseData<JSONObject> rd) {
		// Only the code and message are copied, and no data object is parsed or set, so the
		// callback gets a result with no data.
		ResponseData<QuickPaySMSResponse> reponseData= new ResponseData<QuickPaySMSResponse>();
		reponseData.setCode(rd.getCode());
		reponseData.setMsg(rd.getMsg());
		responseHandler.onResponse(taskID, reponseData);
	}

}
