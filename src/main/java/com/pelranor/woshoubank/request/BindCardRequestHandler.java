/*
 * Submits a bank card binding with identity, card, phone verification and pay-password fields,
 * then reports the server's outcome. bindCard packs every argument under fixed keys and calls
 * request. onResponse forwards only the result code and message under taskID and leaves the data
 * empty.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.BindCardResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindCardRequestHandler extends RequestHandler {

	private static final String BINDCARD_API = "/bindBank/bindBankCardByQuickPay";

	private ResponseHandler<BindCardResponse> responseHandler;

	private int taskID;

	public BindCardRequestHandler(Context context,
			ResponseHandler<BindCardResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public BindCardRequestHandler(Context context,
			ResponseHandler<BindCardResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	/**
	 * Unlike several handlers here, the token comes from the caller rather than SystemCache. Null
	 * arguments go into the HashMap as null values.
	 */
	public void bindCard(String realName,String idNo,String cardNo,String bankCode,String quickCode,String phoneVerify,String payPwd,String phoneNo,String token) {
		Map<String, String> params = new HashMap<>();
		params.put("realName", realName);
		params.put("idNo", idNo);
		params.put("cardNo", cardNo);
		params.put("bankCode", bankCode);
		params.put("quickCode", quickCode);
		params.put("phoneVerify", phoneVerify);
		params.put("payPwd", payPwd);
		params.put("phoneNo", phoneNo);
		params.put("token", token);

		request(BINDCARD_API, params, true, true);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		// No data object is set, so callers decide success from the code and message alone.
		ResponseData<BindCardResponse> result = new ResponseData<>();
		result.setCode(responseData.getCode());
		result.setMsg(responseData.getMsg());
		responseHandler.onResponse(taskID, result);
	}

}
