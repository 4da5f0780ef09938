/*
 * Requests that a verification code be sent to a mobile number for a given business type.
 * getCheckCode posts the mobile number and businessType. onResponse parses the data with
 * GetVCodeResponse and forwards it, with code and message, tagged with taskID.
 */
package com.pelranor.woshoubank.request;

import android.content.Context;

import com.pelranor.woshoubank.network.RequestHandler;
import com.pelranor.woshoubank.network.ResponseData;
import com.pelranor.woshoubank.network.ResponseHandler;
import com.pelranor.woshoubank.response.data.GetVCodeResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetVCodeRequestHandler extends RequestHandler {

	private static final String REGISTER_GETVCODE_API = "/message/sendVeirfyCode";
	private ResponseHandler<GetVCodeResponse> responseHandler;
	private int taskID;

	public GetVCodeRequestHandler(Context context,
			ResponseHandler<GetVCodeResponse> responseHandler) {
		super(context);
		this.responseHandler = responseHandler;
	}

	public GetVCodeRequestHandler(Context context,
			ResponseHandler<GetVCodeResponse> responseHandler, int taskID) {
		super(context);
		this.responseHandler = responseHandler;
		this.taskID = taskID;
	}

	public void getCheckCode(String phoneNum, String businessType) {
		Map<String, String> params = new HashMap<>();
		params.put("businessType", businessType);
		params.put("mobile", phoneNum);
		// No token is put into the params, unlike the coupon and login-redirect requests.
		request(REGISTER_GETVCODE_API, params, true,true);
	}

	@Override
	protected void onResponse(ResponseData<JSONObject> responseData) {
		ResponseData<GetVCodeResponse> result = new ResponseData<GetVCodeResponse>();
		GetVCodeResponse register1Response = GetVCodeResponse.getRegister1Response(responseData
				.getData());
		// The code and message are copied so that the caller can show the server's text when
		// sending fails.
		result.setCode(responseData.getCode());
		result.setMsg(responseData.getMsg());
		result.setData(register1Response);
		responseHandler.onResponse(taskID, result);
	}

}
